/*
 * Follows the guest route from the app's launcher activity to the home screen, with no account
 * server. The launcher's class is read from the package manager's launch intent, so the test
 * follows whatever the manifest declares. The intent that screen starts opens WelcomeTwoActivity.
 * The guest button works only after the terms box is ticked, and the home opens only after the
 * storage permission request is answered.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.home.NewSelectTableActivity;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The way in without an account: welcome, tick the terms, go on as a guest, and the home opens. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTwoActivityTest {

    @Test
    public void guestAfterTickingTheTermsOpensTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher class; Class.forName turns that name into something
        // buildActivity accepts.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent second = shadowOf(welcome).getNextStartedActivity();

        WelcomeTwoActivity welcomeTwo = Robolectric.buildActivity(WelcomeTwoActivity.class, second).setup().get();
        TextView guest = welcomeTwo.findViewById(R.id.customerMode);
        // Guest stays disabled until the terms box is ticked.
        assertFalse(guest.isEnabled());
        welcomeTwo.findViewById(R.id.dealCheck).performClick();
        assertTrue(guest.isEnabled());
        guest.performClick();
        // The storage permissions are asked for first; the home opens once they are granted.
        String[] asked = shadowOf(welcomeTwo).getLastRequestedPermission().requestedPermissions;
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS; reading it removes it from the queue, so the next read
        // returns the home.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcomeTwo).getNextStartedActivity().getAction());
        // Answers with the request code and permission names the screen asked with, and one grant
        // for each of the two requested permissions.
        welcomeTwo.onRequestPermissionsResult(shadowOf(welcomeTwo).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent home = shadowOf(welcomeTwo).getNextStartedActivity();
        assertEquals(NewSelectTableActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(welcomeTwo.isFinishing());
        // Guest mode stored as true; the default false proves it was written.
        assertTrue(PreferenceUtils.getPrefBoolean(app, "IS_CUSTOMER_MODE", false));

        NewSelectTableActivity table = Robolectric.buildActivity(NewSelectTableActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The home, built from the welcome screen's intent in guest mode, is still open after
        // posted work runs.
        assertFalse(table.isFinishing());
    }
}
