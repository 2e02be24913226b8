package ar.gob.quaronor.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Wraps runtime permission checks and requests for one activity. Permissions are identified by
 * their AppPermission request codes.
 */
public class PermissionHelper {

    private Activity activity;

    /**
     * Constructor of PermissionHelper
     */
    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }


    /**
     * Return true if the permission was previously granted. If the app is bellow Marshmallow,
     * then permission is granted during installation time.
     *
     * @return true if permission is already granted.
     */
    public static boolean hasPermission(int requestCode) {
        if (AppInfo.isMarshmallowOrLater()) {
            AppPermission appPermission = AppPermission.get(requestCode);
            // The application context is used, so the check needs no activity. The manifest
            // permission name comes from the AppPermission mapped to requestCode.
            int permissionCheck = ContextCompat.checkSelfPermission(AppApplication.getInstance().getApplicationContext(), appPermission.getManifest());

            return !(permissionCheck != PackageManager.PERMISSION_GRANTED);
        }

        return true; // permissions are granted during installation time
    }

    public static boolean hasCoarseLocationPermission() {
        return hasPermission(AppPermission.ACCESS_COARSE_LOCATION.getRequestCode());
    }

    public static boolean hasFineLocationPermission() {
        return hasPermission(AppPermission.ACCESS_FINE_LOCATION.getRequestCode());
    }

    public boolean hasCallPermission() {
        return hasPermission(AppPermission.CALL_PHONE.getRequestCode());
    }

    /**
     * Request permission if not granted and display snackbar to redirect user to
     * app settings screen otherwise.
     */
    public void requestPermission(@NonNull int requestCode) {
        AppPermission appPermission = AppPermission.get(requestCode);

        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, appPermission.getManifest());

        // The system reports a rationale as due after an earlier denial. In that case no dialog is
        // shown, and the snackbar points to app settings instead.
        if (shouldProvideRationale) {
            showSettingsSnackbar(appPermission.getMessageNoPermission());
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{appPermission.getManifest()}, requestCode);
        }
    }

    /**
     * Request permission only when no rationale has to be shown; does nothing otherwise.
     */
    public void requestPermissionSilently(@NonNull int requestCode) {
        AppPermission appPermission = AppPermission.get(requestCode);

        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(activity, appPermission.getManifest());

        if (!shouldProvideRationale) {
            ActivityCompat.requestPermissions(activity, new String[]{appPermission.getManifest()}, requestCode);
        }
    }

    /**
     * Request to provide fine location permissions.
     */
    public void requestFineLocationPermission() {
        // Location goes through the silent variant, so after an earlier denial nothing is shown at
        // all. Calls use requestPermission and fall back to the settings snackbar.
        requestPermissionSilently(AppPermission.ACCESS_FINE_LOCATION.getRequestCode());
    }

    /**
     * Request to provide call phone permissions.
     */
    public void requestCallPermission() {
        requestPermission(AppPermission.CALL_PHONE.getRequestCode());
    }

    /**
     * Show snackbar asking the user to enable the permission from settings
     *
     * @param message to show
     */
    public void showSettingsSnackbar(String message) {
        // The snackbar attaches to the activity's root content view.
        View contentView = activity.findViewById(android.R.id.content);
        // The LENGTH_SHORT given here is replaced by setDuration below, so the snackbar stays
        // until it is dismissed or its action is tapped.
        Snackbar.make(contentView, message, Snackbar.LENGTH_SHORT)
                .setAction("Configuración", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAppSettings();
                    }
                })
                .setDuration(Snackbar.LENGTH_INDEFINITE)
                .show();
    }


    public void openAppSettings() {
        Navigator.openAppSettings(activity);
    }

}
