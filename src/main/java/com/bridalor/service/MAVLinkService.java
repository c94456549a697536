package com.bridalor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.MAVLink.MAVLinkPacket;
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
 */
public class MAVLinkService extends Service {

    /** The local port that the USB link forwards to the remote. */
    public static final int USB_SEND_PORT = 8812;

    private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "mavlink-send");
        t.setDaemon(true);
        return t;
    });
    private static DatagramSocket socket;
    private static int sequence;

    /** Sends a packet to the aircraft. */
    public static void setAirkData(MAVLinkPacket packet) {
        send(packet);
    }

    /** Sends a packet to the relay (it carries the relay's system id). */
    public static void sendRelayData(MAVLinkPacket packet) {
        send(packet);
    }

    private static void send(final MAVLinkPacket packet) {
        if (packet == null) {
            return;
        }
        AlretraDrone drone = AlretraDrone.getAlretraDroneInstance();
        final boolean usb = drone != null && drone.airConnectionStatus.isUSBConnect();
        sender.execute(() -> {
            try {
                packet.seq = sequence;
                sequence = (sequence + 1) & 0xFF;
                byte[] data = usb ? CodeData.usbSendData(packet, Constants.USB_MAVLINK) : packet.encodePacket();
                InetAddress address = usb ? InetAddress.getLoopbackAddress() : InetAddress.getByName(CommonUrl.alretraRelayIp);
                int port = usb ? USB_SEND_PORT : CommonUrl.H_JOYSTICK_SEND_PORT;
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

    /** Closes the sending socket; the next packet opens a new one. */
    public static synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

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
