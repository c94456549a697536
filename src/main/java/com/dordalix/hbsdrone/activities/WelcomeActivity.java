package com.dordalix.hbsdrone.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the welcome screen (log in, register or go on as a guest) and closes.
 */
public class WelcomeActivity extends Activity {

    /** The welcome screen of the user centre. */
    static final String WELCOME_SCREEN = "com.dordalix.hbsdrone.ucenter.newUserCenter.WelcomeTwoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent().setClassName(this, WELCOME_SCREEN));
        finish();
    }
}
