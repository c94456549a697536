/*
 * Opens H117SActivity under Robolectric for the H117A model, with the USB link on and the host
 * property set to loopback. The first test feeds a parameter message naming the aircraft H117P,
 * plus a heartbeat, through the USB decoder, then checks that the model error dialog shows and
 * that its positive button finishes the screen. The second gives the sensor manager an orientation
 * sensor and checks that a SensorEventHelper is registered while the screen is up and is gone once
 * it is destroyed.
 */
package com.dordalix.hbsdrone.alretra117S;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.MAVLink.common.msg_heartbeat;
import com.MAVLink.common.msg_param_value;
import com.bridalor.drone.AlretraDrone;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.widgets.SensorEventHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The 117S flight screen, opened for the model the user chose (H117A, Zino) with the USB remote. */
@RunWith(RobolectricTestRunner.class)
public class H117SActivityTest {

    @Test
    public void aDroneOfAnotherModelGetsTheModelDialogThatClosesTheScreen() throws Exception {
        // Set before the screen is built.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        AlretraDrone drone = ((AlretraDroneApplication) RuntimeEnvironment.getApplication()).drone;
        // The model the user chose, which differs from the one the aircraft reports below.
        drone.airBaseParameters.setAirSelectMode("H117A");
        // over the USB remote, so the screen opens no video socket of its own
        drone.airConnectionStatus.setUSBConnect(true);
        H117SActivity screen = Robolectric.buildActivity(H117SActivity.class).setup().get();

        // the aircraft names itself a Zino Pro (H117P), then beats
        msg_param_value model = new msg_param_value();
        model.compid = 1;
        model.param_type = 11;
        model.param_index = 1;
        model.param_count = 1;
        // Exactly the name's 9 bytes; the rest of param_id keeps its zeros, which end the string.
        System.arraycopy("ModelName".getBytes(StandardCharsets.UTF_8), 0, model.param_id, 0, 9);
        // The model name's 5 bytes go into param_value2, likewise ended by the zeros after them.
        System.arraycopy("H117P".getBytes(StandardCharsets.UTF_8), 0, model.param_value2, 0, 5);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Both packets go into one buffer, as if read from USB in one go.
        bytes.write(model.pack().encodePacket());
        bytes.write(new msg_heartbeat().pack().encodePacket());
        drone.mavLinkClient.dealUSBMAV(bytes.toByteArray());
        // Runs the main-thread work the messages queued, which is what shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message text is compared with the string resource, not with a literal.
        assertEquals(screen.getString(R.string.h_error_air1),
                ((TextView) dialog.findViewById(R.id.customDialogMessage)).getText().toString());
        // The screen stays open until the dialog is answered.
        assertFalse(screen.isFinishing());
        dialog.findViewById(R.id.customDialogPositive).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRadarStopsReadingTheCompassWhenTheScreenCloses() {
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        AlretraDrone drone = ((AlretraDroneApplication) RuntimeEnvironment.getApplication()).drone;
        drone.airBaseParameters.setAirSelectMode("H117A");
        drone.airConnectionStatus.setUSBConnect(true);
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // Robolectric's sensor manager lists no sensors until one is added, so the radar needs
        // this to register.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        ActivityController<H117SActivity> screen = Robolectric.buildActivity(H117SActivity.class).setup();
        // Registered by the time setup() returns.
        assertTrue(sensors.getListeners().stream().anyMatch(l -> l instanceof SensorEventHelper));

        screen.pause().stop().destroy();
        // Destroying the screen unregisters it.
        assertFalse(sensors.getListeners().stream().anyMatch(l -> l instanceof SensorEventHelper));
    }
}
