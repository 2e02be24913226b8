/*
 * Tracks the device location for the app by registering one LocationListener with both the GPS and
 * the network providers. The latest coordinates are kept in fields that start at a fixed default
 * point. Each fix and each change in provider availability is forwarded through
 * notifyLocationCallback to the HomeActivity held by AppApplication, used as a MainFragmentHost.
 * Provider flags are refreshed only when updateProviderStatus or isLocationEnabled runs, and
 * listener registration is retried there, so it can succeed once permission has been granted.
 */
package ar.gob.quaronor.helpers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import ar.gob.quaronor.callbacks.MainFragmentHost;

import com.google.android.gms.maps.model.LatLng;

public class GPSTracker extends BroadcastReceiver {

    private final static String TAG = GPSTracker.class.getName();
    /**
     * Static, so it is shared by every listener. It keeps repeated disabled or enabled events from
     * notifying twice: disabling GPS and then the network notifies only once.
     */
    private static boolean providerDisabled;
    private LocationManager locationManager;
    public boolean gpsEnabled = false;
    public boolean networkEnabled = false;
    public boolean anyProviderEnabled = false;
    /**
     * Set true only after both provider registrations return without throwing.
     */
    private boolean updatesRequested;
    private LocationListener locationListener;
    /**
     * Default coordinates that getLatLng returns until the first fix arrives.
     */
    private double latitude = -34.6170363d;
    private double longitude = -58.5061442d;
    private Location lastLocation = null;

    /**
     * Leaves locationManager and the listener unset, so registration attempts through this
     * instance fail inside the try blocks and register nothing.
     */
    public GPSTracker(){

    }

    public GPSTracker(Context context) {
        updatesRequested = false;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The listener must exist before the registration below, which hands it to the
        // LocationManager.
        initLocationListener();
        requestLocationUpdates();
    }

    /**
     * Static so the listener can call it. It does nothing when no HomeActivity is set.
     */
    public static void notifyLocationCallback(boolean locationUpdate) {
        MainFragmentHost host = AppApplication.getInstance().getHomeActivity();
        if (host != null) {
            host.onLocationLoading();
            host.onLocationReady();
            host.onLocationCallback(locationUpdate);
        }
    }

    public void initLocationListener() {
        locationListener = new LocationListener() {

            public void onLocationChanged(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                setLastLocation(location);
                // true marks a real position update; provider changes pass false.
                GPSTracker.notifyLocationCallback(true);
            }

            public void onProviderDisabled(String provider) {
                if (!providerDisabled) {
                    providerDisabled = true;
                    GPSTracker.notifyLocationCallback(false);
                }
            }

            public void onProviderEnabled(String provider) {
                if (providerDisabled) {
                    // Notifies only after a disabled event has been seen, then clears the shared
                    // flag.
                    GPSTracker.notifyLocationCallback(false);
                    providerDisabled = false;
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
    }

    public void setLastLocation(Location l) {
        lastLocation = l;
    }

    public void requestLocationUpdates() {
        // Either the fine or the coarse permission is enough. Without both, nothing is registered
        // and updatesRequested stays false, so a later call can retry.
        if (ActivityCompat.checkSelfPermission(AppApplication.getInstance().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(AppApplication.getInstance().getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            try {
                if (!updatesRequested) {
                    // Minimum interval of 500000 ms (about 8.3 minutes) and minimum distance of
                    // 100 m between updates.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500000, 100, locationListener);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500000, 100, locationListener);
                    updatesRequested = true;

                }
            } catch (Exception ex) {
                // Failures, such as a provider absent on the device, are logged and leave
                // updatesRequested false.
                Log.e(TAG, "setUpdateLocation");
            }

        }
    }

    public void updateProviderStatus() {

        requestLocationUpdates();

        // Without permission the flags keep their previous values rather than being reset.
        if (PermissionHelper.hasCoarseLocationPermission() || PermissionHelper.hasFineLocationPermission()) {

            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
                Log.e(TAG, "isGPSEnabled");
            }

            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
                Log.e(TAG, "isNetworkEnabled");
            }

            // For example, GPS off and network on gives true.
            anyProviderEnabled = gpsEnabled || networkEnabled;

        }
    }

    /**
     * The last fix received, or null before any has arrived.
     */
    public Location getLocation() {
        return lastLocation;
    }

    /**
     * Builds a new LatLng on each call, from the last fix or the defaults, so unlike getLocation
     * it is never null.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Refreshes the flags first, so each call also retries listener registration.
     */
    public boolean isLocationEnabled() {
        updateProviderStatus();
        return anyProviderEnabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
