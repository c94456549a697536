/*
 * Wi-Fi queries: whether the connected network's name contains ALRETRA, and whether the device
 * reports dual-band support.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dordalix.hbsdrone.utils.LogX;

import java.lang.reflect.Method;

public class NetWorkUtils {

    public static boolean isAlretraWifi(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // Android reports a UTF-8 SSID wrapped in double quotes, and only such names
                // longer than two characters are checked, so an unquoted or empty name gives
                // false. A quoted ALRETRA_501 is stripped to ALRETRA_501 and matches; the test is
                // case-sensitive.
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    String s = ssid.substring(1, ssid.length() - 1);
                    if (s.contains("ALRETRA")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 判断是否支持5G
     *
     * @param mContext
     * @return 是否支持5G
     */
    public static boolean mIs5GHzBandSupported(Context mContext) {
        WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean is5GHzBandSupported = false;
        try {
            // isDualBandSupported is reached through reflection; if the method is missing or the
            // call fails, the exception is logged and false is returned.
            Class<?> WifiManagerClass = Class.forName("android.net.wifi.WifiManager");
            Method isDualBandSupportedMethod = WifiManagerClass.getMethod("isDualBandSupported");
            is5GHzBandSupported = (Boolean) isDualBandSupportedMethod.invoke(mWifiManager);

        } catch (Exception e) {
            LogX.e("5G是否支持5GException");
            e.printStackTrace();
        }
        LogX.e("5G是否支持5G" + is5GHzBandSupported);
        return is5GHzBandSupported;
    }
}
