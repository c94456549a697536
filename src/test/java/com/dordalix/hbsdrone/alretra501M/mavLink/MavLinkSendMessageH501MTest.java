package com.dordalix.hbsdrone.alretra501M.mavLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.MAVLink.alretra.msg_alretra_set_wifi;
import com.MAVLink.common.msg_command_long;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonUrl;
import com.dordalix.hbsdrone.utils.AddressSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.drone.StandInDrone;

/** Commands of the app's sender reach the (stand-in) aircraft and relay as MAVLink over UDP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraHandleMessageApp.class)
public class MavLinkSendMessageH501MTest {

    private StandInDrone standIn;

    @Before
    public void startStandIn() throws Exception {
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        standIn = new StandInDrone(CommonUrl.H_JOYSTICK_RECEIVE_PORT + 100, CommonUrl.H_JOYSTICK_SEND_PORT);
        standIn.setPeriodMs(60_000);
        standIn.start();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void returnHomeAndRelayWifiArriveAsTheirMessages() throws Exception {
        AlretraDrone drone = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone;

        // The arguments arrive reordered. Command 20 is MAVLink's return-to-launch, with param1 =
        // 3, param2 = 22.5 (the third argument), param3 = 113.9 (the second argument) and param4 =
        // 1 for true.
        drone.mavLinkSendMessageh501m.sendOpenReturn(3, 113.9f, 22.5f, true);
        msg_command_long ret = standIn.await(msg_command_long.class, 3000);
        assertNotNull(ret);
        assertEquals(20, ret.command);
        assertEquals(3f, ret.param1, 0f);
        assertEquals(22.5f, ret.param2, 0f);
        assertEquals(113.9f, ret.param3, 0f);
        assertEquals(1f, ret.param4, 0f);

        // The SSID and key are stored on relayList first. sendRelayerInstruction takes the SSID
        // from there, as the assertion on the received message shows.
        drone.relayList.setRelayerSSID("ALRETRA-123");
        drone.relayList.setRelayerKey("12345678");
        drone.alretraSendInstructionAir.sendRelayerInstruction(AlretraDroneInterfaces.RelayerType.ALRETRA_SET_WIFI);
        msg_alretra_set_wifi wifi = standIn.await(msg_alretra_set_wifi.class, 3000);
        assertNotNull(wifi);
        assertEquals("ALRETRA-123", wifi.getWifi_Ssid());
    }
}
