/*
 * Both static getters go through one lookup of the app's own package; a failed lookup is logged
 * and becomes null, which each getter turns into its fallback value.
 */
package com.dordalix.hbsdrone.drone.variables;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dordalix.hbsdrone.utils.LogX;

/** The app's own version, from its package: the name shown to the user and the code compared with the update server's. */
public class Version {

    /** The version name, or "" when it cannot be read. */
    public static String getVersionNamse(Context context) {
        PackageInfo info = packageInfo(context);
        // versionName may be null even when the lookup succeeds, so both cases give the empty
        // string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code, or 0 when it cannot be read (callers then skip the update check). */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package fields, which include both the name and the
            // code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogX.e("Version: " + e);
            return null;
        }
    }
}
