package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK (see SupportMapFragment). The stand-in's map draws no controls
 * and takes no gestures, so these settings change nothing on it.
 */
public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
