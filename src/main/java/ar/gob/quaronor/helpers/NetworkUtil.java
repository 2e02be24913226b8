package ar.gob.quaronor.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network utility to check if device is currently online
 */
public class NetworkUtil {

    /**
     * Return the state of Internet
     */
    public static boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // True only when there is an active network and it reports connected. A missing service or
        // no active network yields false.
        return !(activeNetwork == null || !activeNetwork.isConnected());
    }

}
