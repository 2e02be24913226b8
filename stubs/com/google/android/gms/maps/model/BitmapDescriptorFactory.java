package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK (see com.google.android.gms.maps.SupportMapFragment).
 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
