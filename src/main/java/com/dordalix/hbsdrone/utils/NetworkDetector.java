/*
 * Asks the connectivity service for the default network and reports whether that network is
 * connected.
 */
package com.dordalix.hbsdrone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the phone has a working network connection (Wi-Fi or mobile). */
public class NetworkDetector {

    public static boolean detect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no default network the info is null, so the answer is false. A network that is
        // still connecting also gives false.
        return info != null && info.isConnected();
    }
}
