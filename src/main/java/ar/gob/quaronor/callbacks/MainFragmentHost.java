/*
 * Location progress callbacks; GPSTracker.notifyLocationCallback calls onLocationLoading, then
 * onLocationReady, then onLocationCallback.
 */
package ar.gob.quaronor.callbacks;

public interface MainFragmentHost {
    void onLocationCallback(boolean ready);
    void onLocationLoading();
    void onLocationReady();
}
