package com.dordalix.hbsdrone.alretra501M.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Parser;
import com.MAVLink.alretra.msg_alretra_set_wifi;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.view.setting.relayControl.H501MRelayFragment;
import com.dordalix.hbsdrone.alretra501M.view.setting.relayControl.H501MRelayWifiFragment;
import com.dordalix.hbsdrone.utils.AddressSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The 501M settings window: its "todo" extra picks the page, and the relay page reaches the relay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraDroneApplication.class)
public class H501MSettingDialogTest {

    /**
     * setup() runs create, start and resume, so the pages are already in place when the controller
     * is returned. They are found through the platform getFragmentManager, not the support one.
     */
    private ActivityController<H501MSettingDialog> open(String todo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H501MSettingDialog.class);
        intent.putExtra("todo", todo);
        return Robolectric.buildActivity(H501MSettingDialog.class, intent).setup();
    }

    @Test
    public void airConnectOpensTheRelayPageOnItsWifiList() {
        H501MSettingDialog dialog = open("airConnect").get();
        assertTrue(dialog.getFragmentManager().findFragmentById(R.id.settingPageLay) instanceof H501MRelayFragment);
        assertTrue(dialog.getFragmentManager().findFragmentById(R.id.connectFragment) instanceof H501MRelayWifiFragment);

        H501MSettingDialog other = open("Calibration").get();
        assertTrue(other.getFragmentManager().findFragmentById(R.id.settingPageLay) instanceof H501MOtherFragment);
    }

    @Test
    public void relayWifiIsSentToTheRelayAtTheAddressSetting() throws Exception {
        // Set before the activity opens, so the relay page connects to the loopback listener
        // below.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        // Bound to loopback only, with a backlog of 1. The five-second timeouts on accept and on
        // reads make a missing connection or message fail the test instead of hanging it.
        try (ServerSocket relay = new ServerSocket(8811, 1, InetAddress.getByName("127.0.0.1"))) {
            relay.setSoTimeout(5000);
            ActivityController<H501MSettingDialog> controller = open("airConnect");
            H501MRelayFragment page = (H501MRelayFragment) controller.get().getFragmentManager()
                    .findFragmentById(R.id.settingPageLay);
            // The key comes first and the SSID second, as the assertion on "ALRETRA-9" shows.
            page.sendData("12345678", "ALRETRA-9");
            try (Socket link = relay.accept()) {
                link.setSoTimeout(5000);
                InputStream in = link.getInputStream();
                Parser parser = new Parser();
                MAVLinkPacket packet = null;
                // The parser takes one byte per call and returns null until a whole packet has
                // arrived. That packet is then unpacked as msg_alretra_set_wifi.
                while (packet == null) {
                    packet = parser.mavlink_parse_char(in.read());
                }
                assertEquals("ALRETRA-9", ((msg_alretra_set_wifi) packet.unpack()).getWifi_Ssid());
            } finally {
                // The activity is destroyed in finally, before the server socket's
                // try-with-resources closes the listener.
                controller.destroy();
            }
        }
    }
}
