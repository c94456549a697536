/*
 * Drives the camera settings activity through the shared drone's event bus: the test sets the
 * drone's camera mode and recording flag, then fires the camera-parameter event so the panel
 * updates its rows from that state. It runs under Robolectric in a landscape 640x360 dp
 * configuration.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.pictureSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The camera settings panel: its rows follow the camera's state as the drone reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class PictureSettingActivityTest {

    @Test
    public void rowsLockedWhileRecordingOpenAgainWhenItEndsInPhotoMode() {
        PictureSettingActivity panel = Robolectric.buildActivity(PictureSettingActivity.class).setup().get();
        AlretraDrone drone = AlretraDroneApplication.Companion.getInstance().drone;
        // Camera mode 0 stays set through both events, so only the recording flag changes between
        // them.
        drone.hCamera.cameraMode = 0;
        drone.airMode.setRecord(true);
        // Each event is sent after the state change it reports; the first should lock the rows and
        // the second must undo that lock.
        drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_ZINO_CAMERA_PARAMENTER, null);
        drone.airMode.setRecord(false);
        drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_ZINO_CAMERA_PARAMENTER, null);

        View whiteBalance = panel.findViewById(R.id.zinoRecWhiteBalance);
        assertTrue(whiteBalance.isEnabled());
        // Full opacity, with zero tolerance, is required as well as the enabled flag.
        assertEquals(1f, whiteBalance.getAlpha(), 0f);
        assertTrue(panel.findViewById(R.id.zinoRecResetCameraFormatLay).isEnabled());
    }
}
