package ar.gob.quaronor.helpers;

import android.Manifest;

/**
 * The runtime permissions the app asks for, each with its request code and the text shown when it
 * was denied.
 */
public enum AppPermission {

    ACCESS_COARSE_LOCATION(100, Manifest.permission.ACCESS_COARSE_LOCATION,
            "Para ver la distancia a cada paso, permití el acceso a tu ubicación."),
    ACCESS_FINE_LOCATION(101, Manifest.permission.ACCESS_FINE_LOCATION,
            "Para ver la distancia a cada paso, permití el acceso a tu ubicación."),
    CALL_PHONE(102, Manifest.permission.CALL_PHONE,
            "Para llamar al paso, permití que la app haga llamadas.");

    private int requestCode;
    private String manifest;
    private String messageNoPermission;

    AppPermission(int requestCode, String manifest, String messageNoPermission) {
        this.requestCode = requestCode;
        this.manifest = manifest;
        this.messageNoPermission = messageNoPermission;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getManifest() {
        return manifest;
    }

    public String getMessageNoPermission() {
        return messageNoPermission;
    }

    /**
     * Null when no permission has that request code.
     */
    public static AppPermission get(int requestCode) {
        for (AppPermission permission : values()) {
            if (permission.requestCode == requestCode) {
                return permission;
            }
        }
        return null;
    }
}
