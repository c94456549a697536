/*
 * Receives datagrams on fixed UDP port 8813 and passes each non-empty payload, trimmed to its real
 * length, to the drone's mavLinkClient.dealUSBMAV. The loop runs while the status flag is true;
 * setUSBMavUDPReceiveStatus(false) closes the socket, which makes the blocked receive throw, so
 * run() ends through the catch.
 */
package com.bridalor.service;

import com.MAVLink.Parser;
import com.bridalor.drone.AlretraDrone;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

public class USBMavUDPReceiveThread extends Thread {
    private DatagramSocket receiveSocket;
    private boolean USBMavUDPReceiveStatus = true;// 停止标识位
    protected Parser parser = new Parser();
    protected byte[] inBuf = new byte[4096];
    private byte[] receiveInfo;
    private AlretraDrone drone;

    public boolean isUSBMavUDPReceiveStatus() {
        return USBMavUDPReceiveStatus;
    }

    public void setUSBMavUDPReceiveStatus(boolean USBMavUDPReceiveStatus) {
        this.USBMavUDPReceiveStatus = USBMavUDPReceiveStatus;
        if (!USBMavUDPReceiveStatus) {
            if (null != receiveSocket) {
                receiveSocket.close();
                receiveSocket = null;
            }
        }
    }


    public USBMavUDPReceiveThread(AlretraDrone drone) {
        this.drone = drone;
    }


    public void run() {
        try {
            receiveSocket = new DatagramSocket(8813);
            while (isUSBMavUDPReceiveStatus()) {
                // A fresh packet each pass gives every receive the full 4096-byte buffer.
                DatagramPacket receivePacket = new DatagramPacket(inBuf, inBuf.length);
                receiveSocket.receive(receivePacket);
                receiveInfo = receivePacket.getData();
                // With no drone set, datagrams are still read but dropped.
                if(drone != null) {
                    if (receivePacket.getLength() > 0) {
                        //非最大长度的进行拷贝
                        byte[] receivedBuffer = Arrays.copyOfRange(receiveInfo, 0, receivePacket.getLength());
                        drone.mavLinkClient.dealUSBMAV(receivedBuffer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
