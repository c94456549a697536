/*
 * Queues every outgoing MAVLink packet onto one daemon sender thread, which stamps a wrapping
 * sequence number and writes through one shared, lazily opened socket. The USB framing to loopback
 * or the raw encoding to the relay is chosen when send is called. Receiving is a separate path:
 * startReceive marks receiving as wanted, screenReceiver counts the screens that hold the port,
 * and startReceiving/stopReceiving open or close the bound socket and its reader thread to match.
 * These run under the class lock, so the flags and sockets change together; close tears down both
 * sides, and onDestroy calls it.
 */
package com.bridalor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;
import com.bridalor.mavlink.MavLinkMsgHandler;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.bean.CommonUrl;
import com.bridalor.utils.Constants;
import com.dordalix.hbsdrone.usbmuxd.muxdprotocol.utils.CodeData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the app's MAVLink packets: over Wi-Fi to the relay (CommonUrl.alretraRelayIp, port
 * CommonUrl.H_JOYSTICK_SEND_PORT), or, while the USB remote is connected, framed for USB
 * (CodeData, type Constants.USB_MAVLINK) to 127.0.0.1:8812, where the USB link takes them on. Packets go out in order on one sender thread.
 * From the app's start (MAVLinkClient.bindService) it takes in the MAVLink that the relay sends
 * to the phone's port CommonUrl.H_JOYSTICK_RECEIVE_PORT (the aircraft's and the relay's own) and
 * hands each message to the message handler on the main thread; while a screen's own receiver
 * (UDPReceiveJoystickThread) holds that port, it leaves the port to it.
 */
public class MAVLinkService extends Service {

    /** The local port that the USB link forwards to the remote. */
    public static final int USB_SEND_PORT = 8812;

    /**
     * A single thread keeps packets in call order, and it is the only writer of sequence; as a
     * daemon it does not keep the process alive.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mavlink-send");
        t.setDaemon(true);
        return t;
    });
    private static DatagramSocket socket;
    /**
     * The next MAVLink sequence number, 0..255; it is read and advanced only inside tasks on the
     * sender thread.
     */
    private static int sequence;

    /** Sends a packet to the aircraft. */
    public static void setAirkData(MAVLinkPacket packet) {
        send(packet);
    }

    /** Sends a packet to the relay (it carries the relay's system id). */
    public static void sendRelayData(MAVLinkPacket packet) {
        send(packet);
    }

    /**
     * usb is read on the caller's thread, so a packet queued just before the USB link changes
     * still goes the way that was current at the call; a null packet is dropped without using a
     * sequence number.
     */
    private static void send(final MAVLinkPacket packet) {
        if (packet == null) {
            return;
        }
        AlretraDrone drone = AlretraDrone.getAlretraDroneInstance();
        final boolean usb = drone != null && drone.airConnectionStatus.isUSBConnect();
        sender.execute(() -> {
            try {
                packet.seq = sequence;
                // Masking with 0xFF wraps like MAVLink's one-byte seq: after the packet stamped
                // 255, the next gets 0.
                sequence = (sequence + 1) & 0xFF;
                byte[] data = usb ? CodeData.usbSendData(packet, Constants.USB_MAVLINK) : packet.encodePacket();
                InetAddress address = usb ? InetAddress.getLoopbackAddress() : InetAddress.getByName(CommonUrl.alretraRelayIp);
                int port = usb ? USB_SEND_PORT : CommonUrl.H_JOYSTICK_SEND_PORT;
                // Shares the class lock with close(), so a socket that close() cleared is replaced
                // here on the next send.
                synchronized (MAVLinkService.class) {
                    if (socket == null || socket.isClosed()) {
                        socket = new DatagramSocket();
                    }
                }
                socket.send(new DatagramPacket(data, data.length, address, port));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /** Closes the sockets; the next packet opens a new sending one, the next bind the receiving one. */
    public static synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        // receiving is cleared before stopReceiving, so a later screenReceiver(false) does not
        // rebind the port until startReceive is called again.
        receiving = false;
        stopReceiving();
    }

    private static boolean receiving;
    /**
     * The number of screens whose own receiver holds the port.
     */
    private static int screenReceivers;
    private static DatagramSocket receiveSocket;
    private static Thread receiver;

    /** Starts taking in the relay's MAVLink (the app's link is bound). */
    public static synchronized void startReceive() {
        receiving = true;
        startReceiving();
    }

    /** A screen's own receiver takes the port (true) or has let it go (false). */
    public static synchronized void screenReceiver(boolean open) {
        // The count is clamped at zero, so an extra release does no harm. Example: two screens
        // open (count 2); one closes (1) and the port stays released; the other closes (0) and the
        // service rebinds if receiving is set.
        screenReceivers = Math.max(0, screenReceivers + (open ? 1 : -1));
        if (screenReceivers > 0) {
            stopReceiving();
        } else {
            startReceiving();
        }
    }

    private static void startReceiving() {
        // Does nothing when receiving is not wanted, when a screen holds the port, or when a
        // socket is already open, so repeated calls never open a second socket.
        if (!receiving || screenReceivers > 0 || receiveSocket != null) {
            return;
        }
        try {
            receiveSocket = new DatagramSocket(CommonUrl.H_JOYSTICK_RECEIVE_PORT);
        } catch (IOException e) {
            Log.e("MAVLinkService", "cannot take in the relay's MAVLink on port " + CommonUrl.H_JOYSTICK_RECEIVE_PORT, e);
            return;
        }
        // The reader gets its own reference, so after stopReceiving nulls the field the loop still
        // checks and reads the socket it was started with.
        final DatagramSocket s = receiveSocket;
        receiver = new Thread(() -> receive(s), "mavlink-receive");
        receiver.setDaemon(true);
        receiver.start();
    }

    /**
     * Closing the socket makes the blocked receive throw, which ends the reader; join then waits
     * up to one second for that thread before a new one can be started.
     */
    private static void stopReceiving() {
        if (receiveSocket != null) {
            receiveSocket.close();
            receiveSocket = null;
            try {
                receiver.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void receive(DatagramSocket s) {
        // One parser per reader thread carries partial frames from one datagram to the next; it is
        // fed byte by byte and returns a packet only when a frame completes.
        Parser parser = new Parser();
        Handler main = new Handler(Looper.getMainLooper());
        // A datagram longer than 4096 bytes is cut to the buffer; only p.getLength() bytes are
        // parsed.
        byte[] buf = new byte[4096];
        while (!s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
            } catch (IOException e) {
                return;
            }
            for (int i = 0; i < p.getLength(); i++) {
                MAVLinkPacket packet = parser.mavlink_parse_char(buf[i] & 0xff);
                final MAVLinkMessage message = packet == null ? null : packet.unpack();
                if (message != null) {
                    // Handling runs on the main thread, and the handler is looked up when the task
                    // runs, so messages that arrive while MAVLinkClient has no handler are
                    // dropped.
                    main.post(() -> {
                        MavLinkMsgHandler handler = MAVLinkClient.handler();
                        if (handler != null) {
                            handler.dealUDPJoystickData(message);
                        }
                    });
                }
            }
        }
    }

    /**
     * A plain Binder: binding only keeps the service alive, and all work goes through the static
     * methods.
     */
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }
}
