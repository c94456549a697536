/*
 * Reports whether the activity's window has a display cutout by reading the root window insets,
 * which exist from API 28; older systems and a null activity count as having no cutout.
 */
package com.dordalix.hbsdrone.utils.immersionbar;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Notch (display cutout) checks for full-screen layouts.
 */
public class NotchUtils {

    /** Whether the screen the activity's window is on has a cutout at its edge. */
    public static boolean hasNotchScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets is null until the decor view is attached, so a call before the
        // window is shown returns false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
