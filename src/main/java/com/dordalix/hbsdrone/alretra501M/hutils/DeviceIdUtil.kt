/*
 * Two static helpers that @JvmStatic on the companion object makes callable from Java as plain
 * static methods.
 */
package com.dordalix.hbsdrone.alretra501M.hutils

import android.content.Context
import android.provider.Settings

/** The device id sent with the account calls: the phone's ANDROID_ID. */
class DeviceIdUtil {
    companion object {
        /**
         * Settings.Secure.getString may return null, which the elvis operator turns into an empty
         * string, so callers always get a String.
         */
        @JvmStatic
        fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        /** The app's own version code, sent as versioncode. */
        @JvmStatic
        fun getLocalVersion(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }
}
