/*
 * Drives the firmware sender against the app's drone under Robolectric with the USB link selected.
 * The first test binds a UDP socket on loopback at the USB send port, sends a 500-byte file and
 * reads the first three datagrams; each carries a text prefix and then a MAVLink file-transfer
 * message whose payload gives the chunk number and offset. It then waits for the MD5 callback and
 * checks it against MD5Util's digest of the same file. The second test gives the sender a path
 * with no file and waits for the update manager, set as the sender's listener, to report failure
 * type 2.
 */
package com.alretra.drone.h517A.firmwareUpdate;

import static com.alretra.drone.h517A.picPre.AlbumPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Parser;
import com.MAVLink.common.msg_file_transfer_protocol;
import com.bridalor.application.AlretraApplication;
import com.bridalor.application.AlretraHandleMessageApp;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.service.MAVLinkService;
import com.dordalix.hbsdrone.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * With the remote on USB, a firmware file leaves as 240-byte numbered chunks (framed for the USB
 * link on 127.0.0.1:8812), then its MD5 is handed to the update manager; a file that cannot be
 * read fails the upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraHandleMessageApp.class)
public class FirmwareFileSendTest {

    @Test
    public void aFileLeavesAsNumberedChunksThenItsMd5() throws Exception {
        AlretraDrone drone = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone;
        drone.airConnectionStatus.setUSBConnect(true);
        File file = File.createTempFile("firmware", ".bin");
        byte[] data = new byte[500];
        // A known pattern that wraps at 256, so the file is not all one value.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(data); }

        // One-element array because the anonymous listener may only write through an effectively
        // final variable.
        final short[][] md5 = new short[1][];
        // Bound before sendFile so no chunk goes out before anyone listens; the port is released
        // at the end of the block.
        try (DatagramSocket usb = new DatagramSocket(MAVLinkService.USB_SEND_PORT, InetAddress.getLoopbackAddress())) {
            // A lost chunk ends the test with a timeout after 20 s instead of hanging.
            usb.setSoTimeout(20000);
            FirmwareFileSend send = FirmwareFileSend.getInstance(AlretraApplication.getApplication());
            send.setListener(new FirmwareFileSend.SendFilelistener() {
                public void sendProcess(long totalPackage, int sendIndex) { }
                public void sendMD5(short[] m, short[] payload) { md5[0] = m; }
                public void sendFinish() { }
                public void sendFailed(String error) { }
            });
            send.exit(false);
            send.sendFile(file.getPath(), 1, drone);

            // 500 bytes in 240-byte chunks make three: offsets 0, 240 and 480, the last only 20
            // bytes long.
            for (int index = 0; index < 3; index++) {
                DatagramPacket frame = new DatagramPacket(new byte[1024], 1024);
                usb.receive(frame);
                // ISO-8859-1 maps each byte to exactly one char, so positions in the string are
                // byte positions in the datagram.
                String text = new String(frame.getData(), 0, frame.getLength(), "ISO-8859-1");
                assertTrue(text.startsWith("F0E1"));
                // 0xFE and 0xFD are the MAVLink v1 and v2 start bytes; parsing begins at whichever
                // appears.
                int start = text.indexOf((char) 0xFE) >= 0 ? text.indexOf((char) 0xFE) : text.indexOf((char) 0xFD);
                Parser parser = new Parser();
                MAVLinkPacket packet = null;
                // The parser takes one byte at a time and returns a packet only once a whole one
                // has been read.
                for (int i = start; i < frame.getLength() && packet == null; i++) {
                    packet = parser.mavlink_parse_char(frame.getData()[i] & 0xFF);
                }
                assertNotNull("chunk " + index, packet);
                msg_file_transfer_protocol chunk = (msg_file_transfer_protocol) packet.unpack();
                assertEquals(index, chunk.payload[3]);
                // Offsets are compared by their low byte: 0, 240 and 480 give 0, 240 and 224.
                assertEquals((byte) (index * 240), (byte) chunk.payload[4]);
            }
        }
        // The digest arrives through the listener after the chunks, so it is awaited rather than
        // read at once.
        waitFor(() -> md5[0] != null);
        StringBuilder hex = new StringBuilder();
        // Each short is one character of the hex digest.
        for (short c : md5[0]) hex.append((char) c);
        assertEquals(MD5Util.getFileMD5String(file), hex.toString());
    }

    @Test
    public void aFirmwareFileThatCannotBeReadFailsTheUpgrade() throws Exception {
        AlretraDrone drone = ((AlretraHandleMessageApp) AlretraApplication.getApplication()).drone;
        drone.airConnectionStatus.setUSBConnect(true);
        // Set as the sender's listener below, so the sender's failure reaches the manager, which
        // reports it through its own listener.
        FirmwareUpdateManager manager = new FirmwareUpdateManager(drone, AlretraApplication.getApplication());
        final int[] failed = {0};
        manager.setListener(new FirmwareUpdateManager.FirmwareSendListener() {
            public void upProcess(int process) { }
            public void onFailed(int type) { failed[0] = type; }
            public void upCurrentStep(int step) { }
            public void statusStr(String statusStr) { }
        });
        FirmwareFileSend send = FirmwareFileSend.getInstance(AlretraApplication.getApplication());
        send.setListener(manager);
        send.exit(false);
        File gone = new File(System.getProperty("java.io.tmpdir"), "firmware-gone.bin");
        // Deleted first so the path surely does not exist.
        gone.delete();
        send.sendFile(gone.getPath(), 1, drone);

        waitFor(() -> failed[0] == 2);   // "the firmware update failed", not a wait without end
        // Once the failure has been seen, the manager is torn down.
        manager.ondestroy();
    }
}
