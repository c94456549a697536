package com.dordalix.hbsdrone.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordalix.hbsdrone.ucenter.newUserCenter.WelcomeTwoActivity;

/**
 * The launcher: opens the welcome screen (log in, register or go on as a guest) and closes.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, WelcomeTwoActivity.class));
        finish();
    }
}
