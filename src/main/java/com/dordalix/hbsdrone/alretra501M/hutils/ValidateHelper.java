/*
 * Reports whether the device has a connected network, returning false instead of failing when the
 * context or the connectivity service is missing.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks used before the app calls its servers.
 */
public class ValidateHelper {

    /**
     * True when the phone has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
