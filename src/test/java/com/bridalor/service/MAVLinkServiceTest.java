/*
 * Sends one MAVLink command through the drone's client while the USB remote is marked connected,
 * then reads what arrives at the USB send port over loopback. The datagram is expected to be a
 * text frame: a five-character prefix, a five-digit decimal length, the MAVLink bytes and a
 * four-character suffix. The test strips the frame and feeds the bytes to a MAVLink parser to
 * recover the command.
 */
package com.bridalor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Parser;
import com.MAVLink.common.msg_command_long;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** With the USB remote connected, the app's MAVLink goes to the local USB link, framed for USB. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraHandleMessageApp.class)
public class MAVLinkServiceTest {

    @Test
    public void overUsbAPacketIsFramedAndSentToTheLocalLink() throws Exception {
        AlretraDrone drone = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone;
        drone.airConnectionStatus.setUSBConnect(true);
        // The socket is bound before sending so the datagram has a receiver; the ten-second
        // timeout makes a missing send fail the test instead of hanging it.
        try (DatagramSocket usbLink = new DatagramSocket(MAVLinkService.USB_SEND_PORT, InetAddress.getLoopbackAddress())) {
            usbLink.setSoTimeout(10000);
            msg_command_long cmd = new msg_command_long();
            cmd.command = 21;
            drone.mavLinkClient.sendMavPacket(cmd.pack());

            DatagramPacket got = new DatagramPacket(new byte[512], 512);
            usbLink.receive(got);
            String frame = new String(got.getData(), 0, got.getLength(), StandardCharsets.ISO_8859_1);
            assertTrue(frame.startsWith("F0E13"));
            assertTrue(frame.endsWith("1E0F"));

            // Characters 5 to 9 hold the payload length, so "00041" gives 41, and the MAVLink
            // bytes start at offset 10.
            int len = Integer.parseInt(frame.substring(5, 10));
            Parser parser = new Parser();
            MAVLinkPacket packet = null;
            for (int i = 10; i < 10 + len; i++) {
                // The parser returns a packet only when the last byte completes a frame, so after
                // the loop packet holds the decoded command.
                packet = parser.mavlink_parse_char(got.getData()[i] & 0xff);
            }
            assertEquals(21, ((msg_command_long) packet.unpack()).command);
        } finally {
            // Clears the flag even when an assertion fails.
            drone.airConnectionStatus.setUSBConnect(false);
        }
    }
}
