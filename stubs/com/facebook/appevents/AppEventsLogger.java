package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Facebook's app events, a service this app cannot reach here: it logs each
 * activation and deactivation.
 */
public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEvents", "activate " + context.getClass().getSimpleName());
    }

    public static void deactivateApp(Context context) {
        Log.i("AppEvents", "deactivate " + context.getClass().getSimpleName());
    }
}
