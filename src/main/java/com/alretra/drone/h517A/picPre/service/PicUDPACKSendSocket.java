/*
 * Sends acknowledgement bytes back to the aircraft through one shared instance. Each payload is
 * framed with the text FF in front and EE behind, then routed by connection type. Over USB it goes
 * to PicUSBSendClient; otherwise a background thread sends it as a UDP datagram to CommonUrl.picIp
 * on port 8866. setPicACKSend must run before any send, because the route check reads the stored
 * drone.
 */
package com.alretra.drone.h517A.picPre.service;

import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.bean.CommonUrl;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ACK发送
 */
public class PicUDPACKSendSocket {

    private AlretraDrone drone;
    DatagramSocket socket;
    private ExecutorService mSingleThreadExecutor;
    DatagramPacket sendPacket;

    private final static PicUDPACKSendSocket ourInstance = new PicUDPACKSendSocket();

    public static PicUDPACKSendSocket getInstance() {
        return ourInstance;
    }

    public void setPicACKSend(AlretraDrone drone) {
        this.drone = drone;
    }

    private PicUDPACKSendSocket() {

    }



    public void sendPicMAVLinkData(byte[] mByte) {

        // Over USB the framing runs on the caller's thread, and PicUSBSendClient queues the result
        // on its own executor.
        if(drone.airConnectionStatus.isUSBConnect()) {

            byte[] send = getBytes(mByte);
            //帧头 帧尾
            PicUSBSendClient.getInstance().sendByteData(send);
        }else {

            // The executor is created on the first UDP send and then reused, so acknowledgements
            // leave one at a time in the order they were submitted.
            if (mSingleThreadExecutor == null) {

                //只针对同一份数据
                mSingleThreadExecutor = Executors.newSingleThreadExecutor();

            }

            mSingleThreadExecutor.execute(new Runnable() {


                @Override
                public void run() {

                    byte[] send = getBytes(mByte);
                    //帧头 帧尾
                    SendData(send);
                }
            });
        }

    }


    //加上帧头和帧尾
    private byte[] getBytes(byte[] mByte) {

        byte[] start = "FF".getBytes();
        byte[] end = "EE".getBytes();
        // The frame is the payload plus four bytes: a 10-byte ACK becomes 14 bytes, F and F, then
        // the ten bytes, then E and E.
        byte[] send = new byte[start.length + mByte.length + end.length];
        System.arraycopy(start, 0, send, 0, start.length);
        System.arraycopy(mByte, 0, send, start.length, mByte.length);
        System.arraycopy(end, 0, send, start.length + mByte.length, end.length);
       return send;
    }

    public void SendData(byte[] data) {

        try {
            InetAddress ipAddr = InetAddress.getByName(CommonUrl.picIp);
            if (socket == null) {
                socket = new DatagramSocket();
                socket.setSoTimeout(3000);
            }
            sendPacket = new DatagramPacket(data, data.length, ipAddr, 8866);
            socket.send(sendPacket);
            sendPacket =null;
        } catch (Exception e) {
            LogX.e("发送UDP数据Exception--->  " + e.toString());
            e.printStackTrace();
            // Any send failure closes and drops the socket, so the next call builds a fresh one
            // instead of reusing a broken one.
            if (socket != null) {
                socket.close();
            }
            sendPacket = null;
            socket = null;
        }

    }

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
