package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics, a reporting service this app cannot reach here: its trackers log
 * the hits they are given instead of sending them.
 */
public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
