// Stand-in for the drone (a device, not rebuilt): one UDP port of the stand-in drone on
// 127.0.0.1. It reads MAVLink packets sent to it and hands each message to the drone; what it
// sends goes to a fixed port of the app, or back to the sender when no port is given.
package standin.drone;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class Link {

    public final int port;
    private final Integer replyPort;
    private final StandInDrone drone;
    private DatagramSocket socket;
    private volatile SocketAddress lastSender;
    private int seq;

    Link(StandInDrone drone, int port, Integer replyPort) {
        this.drone = drone;
        this.port = port;
        this.replyPort = replyPort;
    }

    void open() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(StandInDrone.HOST, port));
        Thread t = new Thread(this::receive, "standin-drone-" + port);
        t.setDaemon(true);
        t.start();
    }

    void close() {
        if (socket != null) socket.close();
    }

    private void receive() {
        Parser parser = new Parser();
        byte[] buf = new byte[4096];
        DatagramSocket s = socket;
        while (!s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                return;
            }
            lastSender = p.getSocketAddress();
            for (int i = 0; i < p.getLength(); i++) {
                MAVLinkPacket packet = parser.mavlink_parse_char(buf[i] & 0xFF);
                if (packet != null) {
                    MAVLinkMessage msg = packet.unpack();
                    if (msg != null) drone.dispatch(msg, this);
                }
            }
        }
    }

    /** Sends a message to the app (to the reply port, else to whoever sent last). */
    public synchronized void send(MAVLinkMessage msg) {
        SocketAddress to;
        try {
            to = replyPort != null
                    ? new InetSocketAddress(InetAddress.getByName(StandInDrone.HOST), replyPort)
                    : lastSender;
            if (to == null || socket == null || socket.isClosed()) return;
            MAVLinkPacket packet = msg.pack();
            packet.seq = seq++ & 0xFF;
            byte[] bytes = packet.encodePacket();
            socket.send(new DatagramPacket(bytes, bytes.length, to));
        } catch (IOException e) {
            // the app is not listening (yet): a drone's datagram is simply lost
        }
    }
}
