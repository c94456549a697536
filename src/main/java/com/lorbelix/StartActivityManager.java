/*
 * Starts the flight screen chosen at the end of the guide through one shared, eagerly created
 * instance. selectmap writes the map-type preference from MapCommonUtil.isInArea and then starts
 * one of two activities. The other two methods hand off to ActivitysManager, the first after
 * setting two preferences and building a bundle.
 */
package com.lorbelix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dordalix.hbsdrone.activities.Alretra501AActivity;
import com.dordalix.hbsdrone.activities.AlretraGoogleActivity;
import com.dordalix.hbsdrone.alretra501M.ActivitysManager;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.MapCommonUtil;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

/**
 * Opens the flight screen of the chosen model at the end of the connection guide: the map screen
 * for H501A/H507A/H216A (AMap inside its area, Google outside), H501MActivity for H501M and
 * H117SActivity for H117A/H117P.
 */
public class StartActivityManager {

    private static final StartActivityManager manager = new StartActivityManager();

    public static StartActivityManager getActivityManager() {
        return manager;
    }

    public void selectmap(Context context) {
        // 需先设置值，然后再跳入相应的activity里面
        boolean isAMap = MapCommonUtil.isInArea();
        LogX.e("isAMap:" + isAMap);
        // Inside the area the preference is stored as false and the first activity is started;
        // outside, it is stored as true and the second is started. The intent has no new-task
        // flag, so context is expected to be an activity.
        if (isAMap) {
            PreferenceUtils.setPrefBoolean(context, "CURRENT_MAP_TYPE", false);
            context.startActivity(new Intent(context, Alretra501AActivity.class));
        } else {
            PreferenceUtils.setPrefBoolean(context, "CURRENT_MAP_TYPE", true);
            context.startActivity(new Intent(context, AlretraGoogleActivity.class));
        }
    }

    public void startH501MActivity(Context context) {
        PreferenceUtils.setPrefInt(context, "SHOW_WINDOW_TAG", 2);
        Bundle bundle = new Bundle();
        bundle.putString("airType", "H501M");
        ActivitysManager.startH501MActivity(context, bundle);
        PreferenceUtils.setPrefString(context, "ALRETRA_AIR_NAME", "H501M");
    }

    public void startH117SActivity(Context context) {
        ActivitysManager.startH117SActivity(context);
    }
}
