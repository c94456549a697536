package com.dordalix.hbsdrone.utils;

import android.content.Context;

/** Whether the phone is online (see NetworkDetector). */
public class NetUtil {

    public static boolean isConnected(Context context) {
        return context != null && NetworkDetector.detect(context);
    }
}
