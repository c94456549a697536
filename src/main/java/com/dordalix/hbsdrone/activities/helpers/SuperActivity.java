package com.dordalix.hbsdrone.activities.helpers;

import android.app.ActionBar;
import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dordalix.hbsdrone.DroidPlannerApp;
import com.dordalix.hbsdrone.R;

import unnamed.Drone;

/**
 * Base activity: onCreate hides the action-bar title, loads default preferences and publishes the
 * application's drone into the static droneApi.
 */
public abstract class SuperActivity extends Activity {

    public DroidPlannerApp app;
    public static Drone droneApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Hide the title on the actionBar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        super.onCreate(savedInstanceState);

        PreferenceManager.setDefaultValues(this, R.xml.preferences_main, false); // Called for first time only
        app = ((DroidPlannerApp) this.getApplication());
        // droneApi is static, so each activity's onCreate overwrites it; SuperUI relies on it
        // being set here before its onStart runs.
        droneApi = app.drone;

        // Add the ability to control the music stream with the volume keys
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
