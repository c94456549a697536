/*
 * Feeds MAVLink frames into the drone held by the test application and checks the drone state and
 * listener events that result. The first test packs four messages into one byte stream for the USB
 * entry point, so the handler has to split several frames from one buffer. The second sends a
 * single heartbeat through the joystick entry point and then lets the main looper's clock run with
 * no further traffic. Both tests idle the main looper before asserting, because state changes and
 * events are delivered through it.
 */
package com.bridalor.mavlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.MAVLink.alretra.msg_alretra_sd_status;
import com.MAVLink.common.msg_command_ack;
import com.MAVLink.common.msg_gps_raw_int;
import com.MAVLink.common.msg_heartbeat;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** MAVLink from the aircraft, as the USB link hands it on, becomes the drone's state and events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraHandleMessageApp.class)
public class MavLinkMsgHandlerTest {

    @Test
    public void heartbeatAndTelemetryUpdateTheDroneAndReachListeners() throws Exception {
        AlretraDrone drone = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone;
        List<DroneEventsType> events = new ArrayList<>();
        // The listener is added before any message arrives, so every event raised below is
        // recorded.
        drone.events.addDroneListener((event, d, obj) -> events.add(event));

        msg_heartbeat hb = new msg_heartbeat();
        // 0x80 is MAVLink's armed flag in base_mode; with it set, the test expects the motors to
        // be reported as started.
        hb.base_mode = 0x80;
        hb.system_status = 4; // MAV_STATE_ACTIVE: the motors run
        msg_gps_raw_int gps = new msg_gps_raw_int();
        // GPS_RAW_INT carries degrees times 10^7, so 225431000 becomes the 22.5431 asserted below.
        gps.lat = 225431000;
        gps.lon = 1139581000;
        // The test expects nine satellites to count as a good GPS signal.
        gps.satellites_visible = 9;
        msg_alretra_sd_status sd = new msg_alretra_sd_status();
        // With this status, the test expects the SD card to read as not ready.
        sd.sd_status = 3;
        msg_command_ack ack = new msg_command_ack();
        // The test expects this acknowledgement to raise the failed-waypoint-sending event.
        ack.command = 39;
        ack.result = 1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(hb.pack().encodePacket());
        bytes.write(gps.pack().encodePacket());
        bytes.write(sd.pack().encodePacket());
        bytes.write(ack.pack().encodePacket());
        drone.mavLinkClient.dealUSBMAV(bytes.toByteArray());
        // Runs the work posted to the main looper, so the listeners have fired before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(drone.airConnectionStatus.isAirConnection());
        assertTrue(drone.airHeartBeat.isMotorStatus());
        assertEquals(4, drone.airMode.getMotorStatus());
        assertEquals(22.5431, drone.airGPS.getAirLat(), 1e-6);
        assertEquals(9, drone.airGPS.getGpsNumber());
        assertTrue(drone.airGPS.isGpsSignalGood());
        assertFalse(drone.sdCardStatus.isSdcardStatus());
        assertTrue(events.contains(DroneEventsType.ALRETRA_CONNECTION_AIR));
        assertTrue(events.contains(DroneEventsType.ALRETRA_MOTOR_START));
        assertTrue(events.contains(DroneEventsType.ALRETRA_GPS_NUMBER));
        assertTrue(events.contains(DroneEventsType.ALRETRA_SDCARD_STATUS));
        assertTrue(events.contains(DroneEventsType.ALRETRA_SEND_WAYPOINT_FAILED));
    }

    @Test
    public void silenceAfterTheHeartbeatDisconnectsTheAircraft() {
        AlretraDrone drone = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone;
        List<DroneEventsType> events = new ArrayList<>();
        drone.events.addDroneListener((event, d, obj) -> events.add(event));

        ((AlretraHandleMessageApp) AlretraApplication.getApplication()).getMavLinkMsgHandler()
                .dealUDPJoystickData(new msg_heartbeat());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drone.airConnectionStatus.isAirConnection());

        // Advances the looper's clock four seconds with no message in between; the test expects
        // that to be long enough for the connection to drop and the disconnection event to fire.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertFalse(drone.airConnectionStatus.isAirConnection());
        assertTrue(events.contains(DroneEventsType.ALRETRA_AIR_DISCONNECTION));
    }
}
