/*
 * Carries MAVLink traffic and album data between the app and the aircraft. Outgoing packets go
 * over USB through PicUSBSendClient, or as UDP datagrams to CommonUrl.picIp on a background
 * thread. A receive thread hands each incoming datagram to PicDecodeDatas, which calls
 * dataCallBack with a payload, its ACK bytes and a data type. dataCallBack then acknowledges the
 * packet, drops repeats and routes the payload by type. setDecodeData must be called before
 * sending.
 */
package com.alretra.drone.h517A.picPre.service;

import android.os.Handler;
import android.os.Message;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;
import com.dordalix.hbsdrone.file.fileUtils.PicFileSave;
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils;
import com.dordalix.hbsdrone.utils.LogX;
import com.alretra.drone.h517A.picPre.EvenbusMessage.MessageEvent;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicDecodeDatas;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.bean.CommonUrl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * MAVLINK 数据接收和发送
 */
public class PicUDPSendSocket implements PicDecodeDatas.DecodeCallBackListener {

    private AlretraDrone drone;
    DatagramSocket socket;
    DatagramPacket sendPacket;
    private ExecutorService mSingleThreadExecutor;
    /**
     * One 20,971,520-byte buffer (80 × 1024 × 256) is reused for every datagram received.
     */
    private byte inBuf[] = new byte[80 * 1024 * 256];
    long timerT = 0l;
    /**
     * The receive loop keeps running while this is true; onClose sets it to false to end the
     * thread.
     */
    boolean stopReceive = true;
    int lastTimeStamp=0;

    protected Parser parser2 = new Parser();

    protected MAVLinkPacket receivedPacket2;
    public PicDecodeDatas decodeDatas;

    private final static PicUDPSendSocket ourInstance = new PicUDPSendSocket();

    public static PicUDPSendSocket getInstance() {
        return ourInstance;
    }
    /**
     * new Handler() without arguments binds to the Looper of the thread that creates the
     * singleton, which is whichever thread first uses this class, so that thread must have a
     * Looper.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Playback is checked again here because it may have stopped between posting and
            // handling; the native result is posted under the key ONLINEVIDEO_REUSLT.
            if (drone.airAlbumManager.airvideoManager.isOnlinePlaying()) {

                byte[] b = (byte[]) msg.obj;

                int ret = drone.onLineJNI.inputData(b, b.length);
                EventBus.getDefault().post(new MessageEvent(ret, "ONLINEVIDEO_REUSLT"));
            }

        }
    };

    /**
     * Starts the receive thread before decodeDatas is created. A datagram arriving in that gap
     * is dropped.
     */
    public void setDecodeData(AlretraDrone drone) {
        this.drone = drone;
        stopReceive = true;
        receiveData();//开启数据接收
        decodeDatas = new PicDecodeDatas();
        decodeDatas.setListener(this);
    }

    private PicUDPSendSocket() {
    }

    public void sendPicMAVLinkData(final MAVLinkPacket packet) {

        if(drone.airConnectionStatus.isUSBConnect()){
            PicUSBSendClient.getInstance().sendPicMAVLinkData(packet);
        }else {

            if (mSingleThreadExecutor == null) {
                mSingleThreadExecutor = Executors.newSingleThreadExecutor();


            }
            mSingleThreadExecutor.execute(new Runnable() {


                @Override
                public void run() {
                    byte[] data = packet.encodePacket();
                    SendData(data);
                }
            });

        }

    }


    /**
     * Synchronized on this instance, the same lock the receive thread takes before it creates the
     * socket, so sending and receiving never build two separate sockets. After a failure the
     * socket is closed and nulled, and whichever side runs next recreates it.
     */
    public synchronized void SendData(byte[] data) {


        try {
            InetAddress ipAddr = InetAddress.getByName(CommonUrl.picIp);
            if (socket == null) {
                socket = new DatagramSocket();
                socket.setReceiveBufferSize(1024 * 1024);
                socket.setSendBufferSize(1024 * 1024);
                socket.setSoTimeout(3000);
            }
            sendPacket = new DatagramPacket(data, data.length, ipAddr, 8856);
            socket.send(sendPacket);
            sendPacket =null;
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


    public void receiveData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramPacket rePack=new DatagramPacket(inBuf,inBuf.length);
                while (isStopReceive()){
                    try {
                        DatagramSocket s;
                        synchronized (PicUDPSendSocket.this) {
                            if (socket == null) {
                                socket = new DatagramSocket();
                                socket.setReceiveBufferSize(1024 * 1024);
                                socket.setSendBufferSize(1024 * 1024);
                            }
                            s = socket;
                        }

                        // This reads from the same socket SendData sends from. If SendData created
                        // the socket, it has a 3000 ms timeout, so receive throws
                        // SocketTimeoutException and the loop rechecks its flag. A socket created
                        // here has no timeout and blocks until data arrives or onClose closes it.
                        s.receive(rePack);
                        // getData returns the whole reused buffer, so only the first getLength
                        // bytes belong to this datagram; the copy keeps just that many.
                        byte[] data = rePack.getData();
                        if (data.length > 0) {
                            timerT = System.currentTimeMillis();
                            byte[] b = Arrays.copyOfRange(data, 0, rePack.getLength());
                            PicDecodeDatas d = decodeDatas;
                            if (d != null) {
                                d.uncodedata(b, 0, rePack.getLength());
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    public boolean isStopReceive() {
        return stopReceive;
    }

    public void setStopReceive(boolean stopReceive) {
        this.stopReceive = stopReceive;
    }

    @Override
    public void dataCallBack(byte[] data, byte[] Ackdata, int dataType) {

        //回复 ack
        PicUDPACKSendSocket.getInstance().sendPicMAVLinkData(Ackdata);
        // The ACK is sent before the repeat check, so a retransmitted packet is still acknowledged
        // even though its data is dropped. Only back-to-back repeats are caught: the values 5, 5
        // drop the second packet, while 5, 6, 5 process all three.
        int timeStamp=FileUtils.byteArrayToInt(Ackdata);
        if(timeStamp==lastTimeStamp){

            LogX.e("pic=====> sendFile ===》  重复包 " +timeStamp);
            return;
        }
        lastTimeStamp=timeStamp;



        if (dataType == PicFileParameter.DATATYPE.DATA_TYPE_MAV.getValue() || dataType == PicFileParameter.DATATYPE.DATA_TYPE_FMETA.getValue()) {

            //mavlink 数据
            dealUSBMAVHandler(data);

        } else if (dataType == PicFileParameter.DATATYPE.DATA_TYPE_FDATA.getValue()) {

            PicFileSave.getInstance().receiveData(data,Ackdata);

        } else if (dataType == PicFileParameter.DATATYPE.DATA_TYPE_FSTREAM.getValue()) {

            if (drone.airAlbumManager.airvideoManager.isOnlinePlaying()) {

                try {
                    Message mes = new Message();
                    mes.obj = data;
                    mhandler.sendMessage(mes);
                } catch (Exception ex) {
                    LogX.e("pic========onLineJNI=Exception==============");
                    ex.printStackTrace();
                }
            }

        } else {


            LogX.e("pic=====>  数据类型异常==");

        }


    }


    public void dealUSBMAVHandler(byte[] buffer) {

        try {

            for (int i = 0; i < buffer.length; i++) {
                // Bytes are fed one at a time as unsigned values, so -1 becomes 255. The parser
                // keeps its state between calls and returns a packet only when a frame completes,
                // so a frame split across two buffers still completes.
                receivedPacket2 = parser2.mavlink_parse_char(buffer[i] & 0xff);
                if (receivedPacket2 != null) {
                    MAVLinkMessage msg = receivedPacket2.unpack();
                    listener.dataCallBack(msg);

                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    CallBackListener listener;


    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }


    public interface CallBackListener {

        void dataCallBack(MAVLinkMessage msg);

    }

    public void onClose(){
        try{
            // The flag is cleared before the socket is closed, so the SocketException that wakes
            // the blocked receive lands in a loop that then exits. All steps share one try, so a
            // failure at any step skips the steps after it.
            setStopReceive(false);
            if (socket != null) {
                socket.close();
            }


            PicUSBSendClient.getInstance().onClose();
            sendPacket = null;
            socket = null;
            decodeDatas.onClose();
            decodeDatas=null;
            mhandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
