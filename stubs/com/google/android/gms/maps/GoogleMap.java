/*
 * Unlike the SDK's map, it draws no tiles and scales both axes flatly at 256·2^zoom/360 dp per
 * degree instead of by Mercator; at zoom 2 that is about 2.84 dp per degree.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps SDK (see SupportMapFragment). It keeps the markers, the camera and
 * the listeners, and lays each marker's icon out on its view by a flat projection around the
 * camera target; a tap on an icon goes to the marker listener, a tap elsewhere to the map listener.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    final FrameLayout view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0F);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private float touchX, touchY;

    GoogleMap(Context context) {
        view = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                placeMarkers();
            }
        };
        view.setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) {
                    double scale = pixelsPerDegree();
                    mapClickListener.onMapClick(new LatLng(camera.target.latitude - (touchY - view.getHeight() / 2.0) / scale,
                            camera.target.longitude + (touchX - view.getWidth() / 2.0) / scale));
                }
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * No traffic layer is drawn here.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        placeMarkers();
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once, where the SDK animates the move.
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(view.getContext());
        final Marker marker = new Marker(this, icon, options.getPosition());
        if (options.getIcon() != null) {
            icon.setImageResource(options.getIcon().resourceId);
        }
        icon.setContentDescription(options.getTitle());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener or a false result this only recentres on the marker, where the
                // SDK's default also opens the marker's info window.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
            }
        });
        view.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Adding the icon lays the panel out again, which places it.
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        view.removeAllViews();
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, camera.zoom) / 360 * view.getResources().getDisplayMetrics().density;
    }

    /**
     * Centres each icon on its position; the camera target is the middle of the view.
     */
    public void placeMarkers() {
        double scale = pixelsPerDegree();
        for (Marker marker : markers) {
            View icon = marker.icon;
            icon.setTranslationX((float) (view.getWidth() / 2.0 + (marker.getPosition().longitude - camera.target.longitude) * scale - icon.getWidth() / 2.0));
            icon.setTranslationY((float) (view.getHeight() / 2.0 - (marker.getPosition().latitude - camera.target.latitude) * scale - icon.getHeight() / 2.0));
        }
    }
}
