/*
 * Opens the system Wi-Fi settings screen from the given activity, so the intent needs no new-task
 * flag.
 */
package com.lxj.feedback.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/** Opens the phone's Wi-Fi settings, to join a network with internet. */
public class OpenWifiCookie {
    public void openWifiCookie(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
