/*
 * Builds the accessory-attached entry twice. The first time no other screen is open, and the entry
 * is expected to start the welcome screen and finish. The second time the home screen has been
 * built and its USB client closed, as when the remote is unplugged. The entry is then expected to
 * start nothing, reopen the client and finish.
 */
package com.dordalix.hbsdrone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.activities.home.NewSelectTableActivity;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The USB remote plugged in (Android opens the accessory entry): start the app, or open the link. */
@RunWith(RobolectricTestRunner.class)
public class AlretraAoAActivityTest {

    /**
     * Only create is run, so the assertions rely on the entry deciding what to do and finishing
     * within it.
     */
    private static AlretraAoAActivity plugIn() {
        return Robolectric.buildActivity(AlretraAoAActivity.class,
                new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)).create().get();
    }

    @Test
    public void theRemoteStartsTheAppWhenItIsNotRunningElseOpensTheUSBLink() {
        AlretraAoAActivity first = plugIn();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefBoolean(app, "IS_CUSTOMER_MODE", true);
        Robolectric.buildActivity(NewSelectTableActivity.class).setup();
        // After this call the client reads as stopped, which the second plug-in has to reverse.
        app.getMAlretraUSBClient().closeUsbOnActivityStop(); // the remote was unplugged
        AlretraAoAActivity again = plugIn();
        assertNull(shadowOf(again).getNextStartedActivity());
        // mIsStoped being false after the second plug-in shows that the client was opened again.
        assertFalse(app.getMAlretraUSBClient().mIsStoped);
        assertTrue(again.isFinishing());
    }
}
