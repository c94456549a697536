/*
 * Checks that under Robolectric the application built from the manifest is
 * AlretraDroneApplication, that getInstance and getApplication return that same object, and that
 * starting it registered a USBConnectBroadcastReceiver.
 */
package com.dordalix.hbsdrone;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.dordalix.hbsdrone.usbmuxd.usb.USBConnectBroadcastReceiver;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AlretraDroneApplicationTest {

    @Test
    public void startBuildsTheSharedObjects() {
        AlretraDroneApplication app = (AlretraDroneApplication) AlretraDroneApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(app, AlretraDroneApplication.getApplication());
        // Robolectric records every receiver registered on the application, and one of them must
        // be the USB receiver.
        assertTrue(Shadows.shadowOf((android.app.Application) app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof USBConnectBroadcastReceiver));
    }
}
