package ar.gob.quaronor.helpers;

import com.google.android.gms.maps.model.LatLng;

public class DistanceUtils {

    /***
     * Devuelve la distancia en Km
     * @param lat double
     * @param lng double
     * @return double
     */

    public static double distanceKm(double lat, double lng) {
        // Measured from the tracker's last fix, or from its fallback coordinates before any fix
        // has arrived.
        LatLng latLng = AppApplication.getInstance().getGpsTracker().getLatLng();
        double theta = latLng.longitude - lng;
        double dist = Math.sin(toRadians(latLng.latitude))
                * Math.sin(toRadians(lat))
                + Math.cos(toRadians(latLng.latitude))
                * Math.cos(toRadians(lat))
                * Math.cos(toRadians(theta));
        dist = Math.acos(dist);
        dist = toDegrees(dist);
        // Converts degrees to nautical miles (60 per degree), then to statute miles, then to km,
        // so 1 degree is about 111.2 km.
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;
        return dist;
    }

    /***
     * Devuelve la distancia truncada a entero
     * @param lat double
     * @param lng double
     * @return int
     */
    public static int distanceKmRounded(double lat, double lng) {
        // The cast truncates toward zero, so 9.99 km becomes 9.
        return (int) distanceKm(lat,lng);
    }

    private static double toRadians(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double toDegrees(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
