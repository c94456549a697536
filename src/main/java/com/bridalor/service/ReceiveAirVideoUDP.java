/*
 * Receives video datagrams on fixed UDP port 8856 in its own thread and passes each one to the
 * VideoLocalSocket singleton with channel type 1, then signals the registered listener without a
 * payload. The loop runs while the stop flag is true, so setStop(false) ends it only after the
 * next datagram arrives; any socket error ends it at once. closeAllSocket closes and nulls every
 * socket, so calling it twice is harmless.
 */
package com.bridalor.service;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 视频通信udp
 **/
public class ReceiveAirVideoUDP extends Thread {
    private DatagramSocket receiveSocket;
    private boolean stop = true;// 停止标识位
    /**
     * Receive buffer of 2,048,000 bytes, reused for every datagram.
     */
    private byte[] inBuf = new byte[1024*1000*2];
    private VedioConnectionListener listener;
    private ServerSocket serverSocket = null;
    private Socket serverClientSocket = null;
    public void setVideoUDPListener(VedioConnectionListener listener){
        this.listener = listener;
    }

    public interface VedioConnectionListener {
        public void onReceiveVedio(byte[] bufs, int length);
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public ReceiveAirVideoUDP() {

    }

    public void closeAllSocket() {
        try {
            if (this.receiveSocket != null) {
                receiveSocket.close();
                receiveSocket = null;
            }
            if (this.serverSocket != null) {
                serverSocket.close();
                this.serverSocket = null;
            }
            if (serverClientSocket != null) {
                serverClientSocket.close();
                this.serverClientSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void run() {

        try {
            if (receiveSocket == null) {
                receiveSocket = new DatagramSocket(8856);
            }
            DatagramPacket receivePacket = new DatagramPacket(inBuf, inBuf.length);
            while (isStop()) {
                receiveSocket.receive(receivePacket);
                // getData returns the whole shared buffer, so the real datagram size travels
                // separately through getLength and the decoder reads only that many bytes.
                byte[] bufs = receivePacket.getData();
                if (bufs.length > 0) {
                    VideoLocalSocket.getInstance().sendData(bufs, receivePacket.getLength(), 1);
                    // The listener gets a null buffer and zero length, so it works only as a
                    // per-datagram signal; set it before start().
                    listener.onReceiveVedio(null,0);
                }

            }
        } catch (Exception e) {
            closeAllSocket();
            e.printStackTrace();
        }
        closeAllSocket();
    }
}
