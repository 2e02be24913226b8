package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK (see com.google.android.gms.maps.SupportMapFragment): the
 * drawable resource a marker shows.
 */
public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
