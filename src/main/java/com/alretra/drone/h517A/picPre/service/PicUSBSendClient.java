/*
 * Forwards album traffic as UDP datagrams to port 8812 on localhost. MAVLink packets are wrapped
 * by CodeData.usbSendData and raw byte arrays by CodeData.encodeData, both tagged
 * Constants.USB_ALBUM. Both send methods share one single-thread executor, created on first use,
 * so everything leaves in submission order.
 */
package com.alretra.drone.h517A.picPre.service;

import com.MAVLink.MAVLinkPacket;
import com.dordalix.hbsdrone.usbmuxd.muxdprotocol.utils.CodeData;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.utils.Constants;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PicUSBSendClient {

    private DatagramSocket socket = null;
    private DatagramPacket sendPacket = null;
    private final static PicUSBSendClient picUSBInstance = new PicUSBSendClient();
    private ExecutorService mSingleThreadExecutor;

    public static PicUSBSendClient getInstance() {
        return picUSBInstance;


    }

    public void sendPicMAVLinkData(final MAVLinkPacket packet) {

        if (mSingleThreadExecutor == null) {
            //只针对数据一份数据
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                sendData(CodeData.usbSendData(packet, Constants.USB_ALBUM));
            }
        });

    }

    public void sendByteData(final byte[] mByte) {

        if (mSingleThreadExecutor == null) {
            //只针对数据一份数据
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                sendData(CodeData.encodeData(mByte, Constants.USB_ALBUM));
            }
        });

    }


    /**
     * UDP发送MavLink数据
     */
    private void sendData(byte[] data) {
        // localhost is resolved on every call, while the socket is created once with a 3000 ms
        // timeout. On any exception the socket is closed and nulled so the next send starts with a
        // new one, and the failed data is not retried.
        try {
            InetAddress ipAddr = InetAddress.getByName("localhost");
            if (socket == null) {
                socket = new DatagramSocket();
                socket.setSoTimeout(3000);
            }
            sendPacket = new DatagramPacket(data, data.length, ipAddr, 8812);
            socket.send(sendPacket);
            sendPacket = null;
        } catch (Exception e) {
            LogX.e("发送UDP数据Exception--->  " + e.toString());
            e.printStackTrace();
            if (socket != null) {
                socket.close();
            }
            sendPacket = null;
            socket = null;
        }
    }

    /**
     * Only the socket is released; the executor stays, so a later send recreates the socket and
     * still works.
     */
    public void onClose(){
        try{
            if (socket != null) {
                socket.close();
            }
            sendPacket = null;
            socket = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
