/*
 * Relays UDP datagrams received on loopback port 8812 to the USB accessory, one datagram per
 * synchronous write. The thread runs until setListenStatus(false) closes its socket. The blocking
 * receive then throws, the exception is printed and run ends.
 */
package com.dordalix.hbsdrone.usbmuxd.muxdprotocol;

import com.MAVLink.Parser;
import com.dordalix.hbsdrone.usbmuxd.usb.USBHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPReceiveMavThread extends Thread {
    private boolean listenStatus = true;

    public boolean isListenStatus() {
        return listenStatus;
    }

    /**
     * Closing the socket here is what unblocks receive, since the loop condition is checked only
     * between packets.
     */
    public void setListenStatus(boolean listenStatus) {
        this.listenStatus = listenStatus;
        if (!listenStatus && receiveSocket != null) {
            receiveSocket.close();
            receiveSocket = null;
        }
    }

    /**
     * message parser
     */
    protected Parser parser = new Parser();

    private USBHelper mUSBHelper;

    private DatagramSocket receiveSocket;
    /**
     * A datagram longer than 4096 bytes is cut to this size by receive.
     */
    protected byte[] inBuf = new byte[4096];

    private byte[] receiveInfo;

    public UDPReceiveMavThread(USBHelper usbHelper) {
        this.mUSBHelper = usbHelper;
    }

    @Override
    public void run() {
        try {
            // Binding fails if another socket already holds this port, and the exception then ends
            // the thread at once.
            receiveSocket = new DatagramSocket(8812, InetAddress.getLoopbackAddress());
            while (isListenStatus()) {
                DatagramPacket packet = new DatagramPacket(inBuf, inBuf.length);
                receiveSocket.receive(packet);
                receiveInfo = packet.getData();

                if (mUSBHelper != null) {
                    // Only packet.getLength() bytes are written, so bytes left in the reused
                    // buffer from an earlier, longer packet are not sent.
                    mUSBHelper.writeSyncToUSB(receiveInfo, 0, packet.getLength());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The socket is copied into a local variable because setListenStatus may set the field
            // to null from another thread.
            DatagramSocket socket = receiveSocket;
            if (socket != null) {
                socket.close();
            }
        }
    }


}
