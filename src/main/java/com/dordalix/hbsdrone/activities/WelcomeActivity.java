/*
 * Runs once at launch. It reads the display metrics, stores the width and height as ints in
 * preferences, starts the welcome screen by its class name and finishes itself.
 */
package com.dordalix.hbsdrone.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

/**
 * The launcher: saves the screen's size (Constants.SCREEN_WIDTH/SCREEN_HEIGHT, which the flight
 * screens and dialogs size themselves by, and the app's exit resets), opens the welcome screen (log
 * in, register or go on as a guest) and closes.
 */
public class WelcomeActivity extends Activity {

    /** The welcome screen of the user centre. */
    static final String WELCOME_SCREEN = "com.dordalix.hbsdrone.ucenter.newUserCenter.WelcomeTwoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // widthPixels and heightPixels follow the orientation at launch, so in portrait the saved
        // width is the shorter side.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        PreferenceUtils.setPrefInt(this, Constants.SCREEN_WIDTH, metrics.widthPixels);
        PreferenceUtils.setPrefInt(this, Constants.SCREEN_HEIGHT, metrics.heightPixels);
        startActivity(new Intent().setClassName(this, WELCOME_SCREEN));
        // Finishing keeps the launcher off the back stack, so Back on the welcome screen does not
        // return here.
        finish();
    }
}
