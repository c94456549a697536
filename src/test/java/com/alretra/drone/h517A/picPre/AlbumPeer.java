package com.alretra.drone.h517A.picPre;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;
import com.MAVLink.common.msg_file_transfer_protocol;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicDecodeDatas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * The drone's album end of the H117P link for the tests: it reads the app's MAVLink requests on
 * UDP 8856 and answers in album frames ("C0XF", timestamp, length, checksum, typed payload, "FX0C").
 */
final class AlbumPeer implements AutoCloseable {
    private final DatagramSocket socket;
    private SocketAddress app;
    /** Frame timestamps go on across peers: the app drops a frame that repeats the last one. */
    private static int stamp = 1;

    AlbumPeer() throws IOException {
        socket = new DatagramSocket(8856, InetAddress.getByName("127.0.0.1"));
        socket.setSoTimeout(50);
    }

    /** The next request of the app (within 5 s); the app's main looper runs while it waits. */
    MAVLinkMessage receive() throws IOException {
        DatagramPacket in = new DatagramPacket(new byte[2048], 2048);
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                socket.receive(in);
                break;
            } catch (SocketTimeoutException e) {
                if (System.currentTimeMillis() > end) throw e;
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        app = in.getSocketAddress();
        Parser parser = new Parser();
        MAVLinkPacket packet = null;
        for (int i = 0; i < in.getLength() && packet == null; i++) {
            packet = parser.mavlink_parse_char(in.getData()[i] & 0xff);
        }
        return packet.unpack();
    }

    /** The next request of the given type (others, such as the stream switch, are passed over). */
    <T extends MAVLinkMessage> T receive(Class<T> type) throws IOException {
        while (true) {
            MAVLinkMessage msg = receive();
            if (type.isInstance(msg)) return type.cast(msg);
        }
    }

    void send(MAVLinkMessage msg) throws IOException {
        send(0, msg.pack().encodePacket());
    }

    /** A file-transfer notice (message 110), e.g. TRANSCOMPLETE or FREMOVED. */
    void notice(String text) throws IOException {
        msg_file_transfer_protocol msg = new msg_file_transfer_protocol();
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < bytes.length; i++) msg.payload[i] = bytes[i];
        send(msg);
    }

    /** One frame of type (0 MAVLink, 2 file data) to the app. */
    void send(int type, byte[] data) throws IOException {
        byte[] payload = new byte[data.length + 1];
        payload[0] = (byte) type;
        System.arraycopy(data, 0, payload, 1, data.length);
        int sum = PicDecodeDatas.checkSum(payload, payload.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("C0XF".getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(new byte[] {(byte) stamp++, 0, 0, 0});
        out.write(payload.length & 0xff);
        out.write(payload.length >> 8);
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
}
