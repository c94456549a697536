/*
 * Resolves the launcher intent from the manifest, checks that it names WelcomeActivity and builds
 * that activity from it. The welcome entry is expected to start WelcomeTwoActivity, finish itself,
 * and store the display's pixel width and height under the screen-size keys.
 */
package com.dordalix.hbsdrone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

/**
 * The app's start: the manifest's launcher saves the screen's size (the flight screens' small
 * window and swap button are sized from it) and opens the welcome (log in / register / guest) screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void launcherOpensTheWelcomeScreenAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        // The class is loaded from the intent's component, so the screen built is the one the
        // manifest launches.
        Activity welcome = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals("com.dordalix.hbsdrone.ucenter.newUserCenter.WelcomeTwoActivity", next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The stored values must equal the current display metrics, and the default of 0 makes a
        // missing key fail.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, PreferenceUtils.getPrefInt(app, Constants.SCREEN_WIDTH, 0));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, PreferenceUtils.getPrefInt(app, Constants.SCREEN_HEIGHT, 0));
    }
}
