/*
 * Sends Google Analytics events, but only while the boolean resource release is true. Trackers are
 * created lazily for each TrackerType and cached in a map, so each type gets one tracker for the
 * life of this object. Every type is built from the same global_tracker XML config. sendEvent
 * always goes through the APP_TRACKER entry.
 */
package ar.gob.quaronor.helpers;

import android.content.Context;

import ar.gob.quaronor.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;
import java.util.HashMap;

public class AnalyticsTracker {

    private Context context;
    private Calendar calendar;
    private GoogleAnalytics googleAnalytics;
    private HashMap<TrackerType, Tracker> trackers;

    public enum TrackerType {APP_TRACKER, GLOBAL_TRACKER}

    public AnalyticsTracker(Context context) {
        calendar = Calendar.getInstance();
        trackers = new HashMap<>();
        googleAnalytics = GoogleAnalytics.getInstance(context);
        this.context = context;
    }

    /***
     * Captura de tracker especifico por parámetro
     * @param trackerType TrackerType
     * @return Tracker
     */
    synchronized private Tracker getTracker(TrackerType trackerType) {

        // The lookup and the insert both run inside this synchronized method, so two threads
        // cannot create two trackers for the same type.
        if (!trackers.containsKey(trackerType)) {
            Tracker t = googleAnalytics.newTracker(R.xml.global_tracker);
            trackers.put(trackerType, t);
        }

        // Advertising-ID collection is switched on at every lookup, not only when the tracker is
        // first created.
        trackers.get(trackerType).enableAdvertisingIdCollection(true);

        return trackers.get(trackerType);
    }

    /***
     * Evento de Google Analytics
     * @param category String
     * @param action String
     * @param label String
     */
    public void sendEvent(String category, String action, String label) {
        // The label is prefixed with the action: action "tap" and label "favorito" send the label
        // "tap_favorito".
        if (context.getResources().getBoolean(R.bool.release)) {
            getTracker(TrackerType.APP_TRACKER)
                    .send(new HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(action + "_" + label)
                            .build());
        }

    }

}
