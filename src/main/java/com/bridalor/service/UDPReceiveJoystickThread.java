/*
 * Listens on the joystick receive port for datagrams from the relay address, decodes them as
 * MAVLink and hands each message to the app's MavLinkMsgHandler. run() first tells MAVLinkService
 * to yield the port, then opens the socket and feeds every byte of each datagram through one
 * Parser, so a message split across datagrams still completes. Each finished message is posted to
 * ReceiveHandler, so it is handled on the Looper thread that built this object, not on the receive
 * thread. The loop ends on setListenStatus(false) or on any datagram from another address.
 */
package com.bridalor.service;

import android.os.Handler;
import android.os.Message;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.bean.CommonUrl;
import com.bridalor.mavlink.MavLinkMsgHandler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPReceiveJoystickThread extends Thread {

    private DatagramSocket receiveSocket;
    private boolean listenStatus = true;// 停止标识位
    private InetAddress serverAddr;
    /**
     * Created in a field initializer, so it binds to the Looper of the constructing thread; build
     * this object on a thread that has one.
     */
    private ReceiveHandler receiveHandler = new ReceiveHandler();
    private MavLinkMsgHandler mavLinkMsgHandler;
    protected Parser parser = new Parser();
    protected byte[] inBuf = new byte[4096];
    protected MAVLinkPacket receivedPacket;
    private byte[] receiveInfo;

    public boolean isListenStatus() {
        return listenStatus;
    }

    public void setListenStatus(boolean listenStatus) {
        this.listenStatus = listenStatus;
        // Closing the socket here unblocks receive() in run(), which then throws and leaves
        // through the finally block.
        if (!listenStatus) {
            if (null != receiveSocket) {
                receiveSocket.close();
                receiveSocket = null;
            }
        }
    }


    public UDPReceiveJoystickThread() {
        this.mavLinkMsgHandler = ((AlretraDroneApplication)AlretraApplication.getApplication()).getMavLinkMsgHandler();
    }


    public void run() {
        MAVLinkService.screenReceiver(true); // the app's link leaves the port to this receiver
        try {
            receiveSocket = new DatagramSocket(CommonUrl.H_JOYSTICK_RECEIVE_PORT);
            serverAddr = InetAddress.getByName(CommonUrl.alretraRelayIp);
            while (isListenStatus()) {
                DatagramPacket receivePacket = new DatagramPacket(inBuf, inBuf.length);
                receiveSocket.receive(receivePacket);
                // A sender other than the relay IP ends the whole receiver rather than just
                // skipping that packet.
                if (receivePacket.getAddress().equals(serverAddr)) {
                    receiveInfo = receivePacket.getData();
                    for (int iix = 0; iix < receivePacket.getLength(); iix++) {
                        // Masking turns the signed byte into 0-255, e.g. byte -2 becomes 254; the
                        // parser returns a packet only when a byte completes a frame.
                        receivedPacket = parser.mavlink_parse_char(receiveInfo[iix] & 0xff);
                        if (receivedPacket != null) {
                            MAVLinkMessage message = receivedPacket.unpack();
                            Message msg = new Message();
                            msg.obj = message;
                            receiveHandler.sendMessage(msg);
                        }
                    }
                } else {
                    throw new IOException("非指定ip报文");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Reads the field once, since setListenStatus may already have closed it and set it to
            // null.
            DatagramSocket socket = receiveSocket;
            if (socket != null) {
                socket.close(); // ended (stopped, or a packet from another address): the port goes back to the app's link
            }
            MAVLinkService.screenReceiver(false);
        }


    }

    class ReceiveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mavLinkMsgHandler != null) {
                mavLinkMsgHandler.dealUDPJoystickData((MAVLinkMessage) msg.obj);
            }
        }
    }

}
