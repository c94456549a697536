/*
 * Static helpers the flight screens call for display sizes and immersive mode: the two real-size
 * methods read the display's full metrics on every call, the status-bar height comes from the
 * platform's own dimension resource, and hideNavigationBar sets the decor view's system UI flags.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen sizes and the full-screen mode of the flight screens.
 */
public class HViewUtils {

    /**
     * The width of the whole display in pixels, navigation and status bars included.
     */
    public static int getRealWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics, unlike getMetrics, does not subtract the system bars, so on a phone with
        // on-screen navigation keys the result is larger than the app window.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * The height of the whole display in pixels, navigation and status bars included.
     */
    public static int getRealHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * The height of the status bar in pixels, 0 when the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no resource of that name, which is why the
        // check below falls back to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Hides the navigation and status bars; they come back for a while on a swipe from the edge.
     */
    public static void hideNavigationBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
