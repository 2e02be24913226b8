package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics (see GoogleAnalytics): logs what it is given.
 */
public class Tracker {

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.i("GoogleAnalytics", "advertising id collection: " + enabled);
    }

    public void send(Map<String, String> params) {
        Log.i("GoogleAnalytics", "hit: " + params);
    }
}
