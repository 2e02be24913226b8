/*
 * Static helpers for package and platform queries, all using the application context captured once
 * when the class is first loaded.
 */
package ar.gob.quaronor.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInfo {

    /**
     * Read at class load, so touching this class before AppApplication.onCreate leaves the context
     * null.
     */
    private static Context context = AppApplication.getInstance();

    public static String getVersionName() {

        String versionName = "";

        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Stays the empty string when the package lookup fails.
        return String.format("%s",versionName);

    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /**
     * Gives false for any package name the package manager cannot find; GET_ACTIVITIES only widens
     * what is fetched, not the answer.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
