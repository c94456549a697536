/*
 * Checks the relay page against two loopback server sockets that act as the relay: one carries
 * MAVLink setting messages, the other takes the raw image. Tapping reset sends the Wi-Fi settings;
 * each ack from the fake relay moves the upload on one step, from opening the image link to
 * sending the file, then to a done command carrying its size. The reads run on the test thread, so
 * every step blocks until the page sends, with socket timeouts to stop a hang.
 */
package com.dordalix.hbsdrone.fragments.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;
import com.MAVLink.alretra.msg_alretra_set_wifi;
import com.MAVLink.common.msg_command_ack;
import com.MAVLink.common.msg_command_long;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/** The relay page sends the relay's Wi-Fi to its settings socket, then uploads the relay image on the relay's request. */
@RunWith(RobolectricTestRunner.class)
public class RelayFragmentTest {

    @Test
    public void wifiGoesToTheRelayAndTheImageFollowsItsAcks() throws Exception {
        // The host is set before the page is made, so it connects to the loopback sockets below.
        System.setProperty("hbsdrone.host", "127.0.0.1");
        byte[] image = new byte[2500];
        // Byte i holds i mod 256, so a dropped, repeated or misplaced chunk of the 2500 bytes
        // changes the array and fails the compare.
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        // The image goes where the page reads its upload from, and the folder is made first
        // because the write fails without it.
        File file = new File(Utils.DOWNLAOD_SHARE_IMAGE, "root_uImage");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), image);
        InetAddress local = InetAddress.getLoopbackAddress();
        // Both sockets are bound to loopback with a backlog of 1; the page is expected to open one
        // link to each.
        try (ServerSocket settings = new ServerSocket(8811, 1, local); ServerSocket images = new ServerSocket(8822, 1, local)) {
            // Without timeouts a page that never connects would block accept forever instead of
            // failing the test.
            settings.setSoTimeout(5000);
            images.setSoTimeout(5000);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RelayFragment page = new RelayFragment();
            // commitNow makes the view exist at once, so the fields can be filled before the
            // click.
            activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            ((TextView) page.getView().findViewById(R.id.settingRelayID)).setText("Relay-5G");
            ((EditText) page.getView().findViewById(R.id.settingRelayPassword)).setText("secret99");
            page.getView().findViewById(R.id.settingRelayReset).performClick();

            try (Socket relay = settings.accept()) {
                InputStream in = relay.getInputStream();
                OutputStream out = relay.getOutputStream();
                msg_alretra_set_wifi wifi = (msg_alretra_set_wifi) read(in);
                assertEquals("Relay-5G", wifi.getWifi_Ssid());

                // Ack 0 answers the Wi-Fi message, and the page opens the image link only after
                // it, so the accept below follows the write.
                out.write(ack(0));
                out.flush();
                try (Socket imageLink = images.accept()) {
                    // Command 1 comes over the settings link while the image link is open; its ack
                    // 1 is what starts the byte stream.
                    assertEquals(1, ((msg_command_long) read(in)).command);
                    out.write(ack(1));
                    out.flush();
                    byte[] got = new byte[image.length];
                    int n = 0;
                    while (n < got.length) n += imageLink.getInputStream().read(got, n, got.length - n);
                    assertArrayEquals(image, got);
                    msg_command_long done = (msg_command_long) read(in);
                    assertEquals(2, done.command);
                    // param1 carries the byte count sent, 2500 here, matching the file.
                    assertEquals(2500f, done.param1, 0f);
                }
                // Ack 7 ends the session on the main thread.
                out.write(ack(7));
                out.flush();
                // The ack is read on a background thread that posts to the main thread, so the
                // test waits, then drains the looper to run the end of the session.
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * A new parser per call takes one byte at a time until it has a whole packet, so each call
     * returns the next message and leaves later bytes unread.
     */
    private static MAVLinkMessage read(InputStream in) throws Exception {
        Parser parser = new Parser();
        MAVLinkPacket packet = null;
        while (packet == null) packet = parser.mavlink_parse_char(in.read());
        return packet.unpack();
    }

    private static byte[] ack(int command) {
        msg_command_ack ack = new msg_command_ack();
        ack.command = command;
        // Only the command field is set, so the page tells the acks apart by that number alone.
        return ack.pack().encodePacket();
    }
}
