/*
 * Reads raw video bytes from a TCP socket on its own thread and hands each chunk to a listener.
 * run opens the connection once, then loops reading until closeConnection clears stopThread, which
 * despite its name is true while the thread should keep going. If opening fails, the stream stays
 * null and the loop keeps spinning without reading until stopped.
 */
package com.bridalor.tcp;

import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.drone.bean.CommonUrl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

public class ReceiveAirVideoTCP extends Thread
{

    private Socket          socket;
    private InputStream     airInputStream;
    private ByteArrayOutputStream bytestream;
    private boolean stopThread = true;
    /**
     * One 2,048,000-byte buffer is reused for every read, so a single read returns at most this
     * much.
     */
    private byte[] readData = new byte[2048000];
    private VedioDataListener listener;


    @Override
    public void run() {
        openConnection();
        while (stopThread) {
            if (airInputStream != null) {
                inputStreamToByte();
            }
        }
    }

    public interface VedioDataListener{
        void onReceiveAirVideoData(byte[] videoByte);
    }

    public void setVideoDataListener(VedioDataListener videoDataListener){
        this.listener = videoDataListener;
    }

    private void inputStreamToByte() {
        try {
            InputStream in = airInputStream;
            if (in == null) {
                return;
            }
            // Blocks until data arrives. A result of -1 at end of stream, or 0, is skipped. Each
            // chunk of n bytes is copied into a new n-byte array, so the listener can keep it
            // after the buffer is refilled.
            int readSize = in.read(readData);
            if (readSize > 0) {
                listener.onReceiveAirVideoData(Arrays.copyOfRange(readData, 0, readSize));
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogX.e("-------------->读取数据IOException:");
        }

    }


    //建立socket连接
    public void openConnection() {
    	try {
			InetAddress destAddr = InetAddress.getByName(CommonUrl.alretraHeadIp);
        	// Host and port come from CommonUrl. A non-numeric port throws and is caught below
        	// like any connection failure, leaving the streams null.
        	socket = new Socket(destAddr, Integer.parseInt(CommonUrl.alretraVideoPort));
        	// Linger on with timeout 0 makes close reset the connection at once rather than wait
        	// to flush.
        	socket.setSoLinger(true, 0);
        	
        	airInputStream = new BufferedInputStream(socket.getInputStream());
         	bytestream =new ByteArrayOutputStream();
        	
        	LogX.e("连接socket成功！");
        } catch(Exception ex){
        	ex.printStackTrace();
        }
    }
    
    //关闭连接
    public void closeConnection() {
    	// Cleared before closing, so that when the blocked read fails on the closed socket the
    	// loop exits instead of reading again.
    	stopThread = false;

        try {
            if(socket != null) {
            	socket.close();
            	socket = null;
            }
            if (airInputStream != null) {
            	airInputStream.close();
            	airInputStream = null;
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }


    public boolean isStopThread()
    {
        return stopThread;
    }


    public void setStopThread(boolean stopThread)
    {
        this.stopThread = stopThread;
    }
}
