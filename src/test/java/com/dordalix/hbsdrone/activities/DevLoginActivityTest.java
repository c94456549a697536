/*
 * Opens the developer log-in screen with inType 1 and clicks its log-in button with different
 * passwords. The first test stores a developer key in preferences, where the screen reads it. A
 * wrong entry is expected to leave the screen open with nothing started, and the matching key to
 * start FortesterActivity and finish. The second test stores no key and expects a click with no
 * password to open nothing.
 */
package com.dordalix.hbsdrone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.devMode.FortesterActivity;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developer gate of the personal centre: only the server's developer key opens the switches. */
@RunWith(RobolectricTestRunner.class)
public class DevLoginActivityTest {

    @Test
    public void onlyTheDeveloperKeyOpensTheSwitches() {
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "DEV_DEVELOPER_PASSWORD", "k-2024");
        // inType 1 leads to the developer switches, while the home's inType 12 leads to the test
        // screen.
        DevLoginActivity login = Robolectric.buildActivity(DevLoginActivity.class,
                new Intent().putExtra("inType", 1)).setup().get();
        EditText password = login.findViewById(R.id.lgpassword);

        password.setText("wrong");
        login.findViewById(R.id.loginBt).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected password leaves the screen open.
        assertFalse(login.isFinishing());

        password.setText("k-2024");
        login.findViewById(R.id.loginBt).performClick();
        assertEquals(FortesterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void anEmptyPasswordOpensNothingBeforeAKeyIsKnown() {
        DevLoginActivity login = Robolectric.buildActivity(DevLoginActivity.class,
                new Intent().putExtra("inType", 1)).setup().get();
        login.findViewById(R.id.loginBt).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
