package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/**
 * Stand-in for the Google Maps SDK (see com.google.android.gms.maps.SupportMapFragment): a marker
 * shown by its icon view on the map's panel.
 */
public final class Marker {
    private final GoogleMap map;
    public final View icon;
    private LatLng position;
    private Object tag;

    public Marker(GoogleMap map, View icon, LatLng position) {
        this.map = map;
        this.icon = icon;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.placeMarkers();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setVisible(boolean visible) {
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
