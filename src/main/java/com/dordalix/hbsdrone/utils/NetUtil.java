/*
 * Wraps the connectivity check for callers with or without a context of their own.
 */
package com.dordalix.hbsdrone.utils;

import android.content.Context;

import com.bridalor.application.AlretraApplication;

/** Whether the phone is online (see NetworkDetector). */
public class NetUtil {

    public static boolean isConnected(Context context) {
        // A null context answers false instead of reaching NetworkDetector.
        return context != null && NetworkDetector.detect(context);
    }

    /** Whether the phone is online now; the Application keeps one NetUtil for this. */
    public boolean isNetWork() {
        return isConnected(AlretraApplication.getApplication());
    }
}
