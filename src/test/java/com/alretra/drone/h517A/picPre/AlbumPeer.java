/*
 * Plays the drone's side of the album link on loopback UDP 8856. receive reads the app's MAVLink
 * requests, pumping the main looper while it waits, and records the sender's address. The send
 * methods then wrap MAVLink messages or raw file bytes in album frames addressed to that sender,
 * so a test must receive something before it sends. waitFor is the shared polling wait used by the
 * album and firmware tests.
 */
package com.alretra.drone.h517A.picPre;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;
import com.MAVLink.common.msg_file_transfer_protocol;
import com.MAVLink.common.msg_param_value;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicDecodeDatas;
import com.dordalix.hbsdrone.utils.AddressSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The drone's album end of the H117P link for the tests: it reads the app's MAVLink requests on
 * UDP 8856 and answers in album frames ("C0XF", timestamp, length, checksum, typed payload, "FX0C").
 * Also the album tests' wait: {@link #waitFor}.
 */
public final class AlbumPeer implements AutoCloseable {
    /** How long a test waits for the app (a slow machine included) before it fails. */
    private static final long PATIENCE_MS = 20000;
    private final DatagramSocket socket;
    /**
     * The app's address, taken from the last datagram received, and the destination of every send.
     */
    private SocketAddress app;
    /** Frame timestamps go on across peers: the app drops a frame that repeats the last one. */
    private static int stamp = 1;

    /** Points the app at 127.0.0.1, where the peer listens. */
    AlbumPeer() throws IOException {
        // The property is set before any screen is built, so the app sends its requests to this
        // peer.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        // Binding fixes the port: only one peer at a time can exist, and tests close theirs with
        // try-with-resources.
        socket = new DatagramSocket(8856, InetAddress.getByName("127.0.0.1"));
        // The short timeout lets receive pump the main looper about every 50 ms while it waits.
        socket.setSoTimeout(50);
    }

    /** The next request of the app; the app's main looper runs while it waits. */
    MAVLinkMessage receive() throws IOException {
        DatagramPacket in = new DatagramPacket(new byte[2048], 2048);
        long end = System.currentTimeMillis() + PATIENCE_MS;
        while (true) {
            try {
                socket.receive(in);
                break;
            } catch (SocketTimeoutException e) {
                // After PATIENCE_MS without a datagram, the timeout is rethrown and fails the
                // test.
                if (System.currentTimeMillis() > end) throw e;
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        app = in.getSocketAddress();
        // A new parser for each datagram: bytes are fed until the first complete packet comes out,
        // and the rest of the datagram is ignored.
        Parser parser = new Parser();
        MAVLinkPacket packet = null;
        for (int i = 0; i < in.getLength() && packet == null; i++) {
            packet = parser.mavlink_parse_char(in.getData()[i] & 0xff);
        }
        return packet.unpack();
    }

    /** The next request of the given type (others, such as the stream switch, are passed over). */
    <T extends MAVLinkMessage> T receive(Class<T> type) throws IOException {
        // Each inner receive still times out on its own, so a type that never comes fails the test
        // rather than looping forever.
        while (true) {
            MAVLinkMessage msg = receive();
            if (type.isInstance(msg)) return type.cast(msg);
        }
    }

    /** The card's list: one PARAM_VALUE (type 11) a file name, numbered from 1. */
    void list(String... names) throws IOException {
        for (int i = 0; i < names.length; i++) {
            msg_param_value item = new msg_param_value();
            // Each name travels in param_value2 with type 11. The index counts from 1 and the
            // count gives the total, so the app can tell when the list is complete.
            item.param_type = 11;
            item.param_index = i + 1;
            item.param_count = names.length;
            byte[] name = names[i].getBytes(StandardCharsets.US_ASCII);
            // The name is copied raw, so it must fit in param_value2.
            System.arraycopy(name, 0, item.param_value2, 0, name.length);
            send(item);
        }
    }

    /** A thumbnail: an 8x8 JPEG. */
    static byte[] thumbnail() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An empty 8x8 bitmap compressed at quality 80. The tests compare only file lengths, so
        // the content does not matter.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        return jpeg.toByteArray();
    }

    void send(MAVLinkMessage msg) throws IOException {
        // Type 0 marks a frame whose payload is an encoded MAVLink packet.
        send(0, msg.pack().encodePacket());
    }

    /** A file-transfer notice (message 110), e.g. TRANSCOMPLETE or FREMOVED. */
    void notice(String text) throws IOException {
        msg_file_transfer_protocol msg = new msg_file_transfer_protocol();
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        // The text is copied into the payload as ASCII and must fit in it.
        for (int i = 0; i < bytes.length; i++) msg.payload[i] = bytes[i];
        send(msg);
    }

    /** One frame of type (0 MAVLink, 2 file data) to the app. */
    void send(int type, byte[] data) throws IOException {
        // The type byte goes first, so a 4-byte JPEG becomes a 5-byte payload.
        byte[] payload = new byte[data.length + 1];
        payload[0] = (byte) type;
        System.arraycopy(data, 0, payload, 1, data.length);
        // The checksum covers the type byte as well as the data.
        int sum = PicDecodeDatas.checkSum(payload, payload.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("C0XF".getBytes(StandardCharsets.US_ASCII));
        // Only the lowest of the four timestamp bytes changes, taken from the shared counter.
        out.writeBytes(new byte[] {(byte) stamp++, 0, 0, 0});
        // The length is written little-endian: a 5-byte payload gives the bytes 5 then 0.
        out.write(payload.length & 0xff);
        out.write(payload.length >> 8);
        // The checksum is written low byte first, like the length.
        out.write(sum & 0xff);
        out.write(sum >> 8);
        out.writeBytes(payload);
        out.writeBytes("FX0C".getBytes(StandardCharsets.US_ASCII));
        byte[] frame = out.toByteArray();
        socket.send(new DatagramPacket(frame, frame.length, app));
    }

    @Override
    public void close() {
        socket.close();
    }

    /** No album socket of the app is receiving (a closed album screen has closed them). */
    static boolean noAlbumReceiver() {
        // Scans every live thread's stack for the send socket class. No match means the album's
        // receive loop has ended.
        return Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("PicUDPSendSocket"));
    }

    /** Runs the main looper until done holds; the app's other threads work meanwhile. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + PATIENCE_MS;
        // Polls every 20 ms and idles the main looper each time, so posted callbacks run while
        // background threads keep working.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails as an assertion.
        assertTrue(done.getAsBoolean());
    }
}
