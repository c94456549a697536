/*
 * Carries framed data from a USB accessory into the app and relays loopback UDP traffic back out
 * to USB. start registers a callback that runs once the accessory streams open. That callback
 * starts a ReciveTask thread and a fresh UDPReceiveMavThread. Each chunk read goes through
 * uncodedata. It collects bytes in retBuf across reads, finds a frame header, checks the end
 * marker and passes the payload to sendReallyData, which routes it by type. The parse state fields
 * are carried from one call to the next, so chunks must be fed in stream order.
 */
package com.dordalix.hbsdrone.usbmuxd.muxdprotocol;

import android.content.Context;
import android.hardware.usb.UsbAccessory;

import com.dordalix.hbsdrone.usbmuxd.muxdprotocol.utils.USBComm;
import com.dordalix.hbsdrone.usbmuxd.muxdprotocol.utils.USBConstant;
import com.dordalix.hbsdrone.usbmuxd.usb.OnUSBConnStatusChanged;
import com.dordalix.hbsdrone.usbmuxd.usb.USBHelper;
import com.dordalix.hbsdrone.utils.LogX;
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon;
import com.alretra.drone.h517A.picPre.service.PicUDPSendSocket;
import com.bridalor.service.VideoLocalSocket;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

public class DataEngine implements ISimpleTcpManager {

    private Context mContext;

    private USBHelper mUSBHelper;

    private Thread mRecieveThread;
    private UDPReceiveMavThread mUDPReceiveMavThread;

    private ReciveTask mReciveTask;

    /**
     * Set to true after a failed or lost connection, so that a later openUSBAsync(false) will try
     * again.
     */
    private boolean mForceOpenUSB = false;
    private boolean mReadTaskRun = false;
    private byte[] mReciveBuffer;
    /**
     * 204800 bytes at most per read from the accessory.
     */
    private static final int RECIVE_BUF_SIZE = 50 * 1024 * 4;

    /**
     * Collects partial frames across reads and holds up to 512000 bytes. A chunk that would go
     * past this makes arraycopy throw, and the catch in uncodedata then drops everything.
     */
    private byte[] retBuf = new byte[50 * 1024 * 10];
    /**
     * Staging area for the bytes that follow a complete frame, while they are moved to the front
     * of retBuf.
     */
    private byte[] retBufTemp = new byte[50 * 1024 * 10];
    private int index = 0;
    private int startPosition = 0;
    private boolean needSearchHead = true;
    /**
     * Number of bytes already held in retBuf before the current chunk is appended.
     */
    private int getDataLength = 0;
    private boolean getHead = false;

    private int moreLength = 0;
    private int dataLength = 0;


    /**
     * Header fields decoded from the most recent header. They are kept while needSearchHead is
     * false, so a frame split over several reads is finished with the same values.
     */
    private byte[] fixStartb;
    private byte[] fixEnd;
    private byte[] typeOneB;
    private byte[] lengthOneB;
    private byte[] dataNumberB;
    private int typeOne;
    private int lengthOne;
    private long dataNumber;

    private DecodeData decodeData;

    public DataEngine(Context context) {
        mContext = context;
        mUSBHelper = new USBHelper(mContext);
        decodeData = new DecodeData(mContext);
        VideoLocalSocket.getInstance().setContext(mContext);
    }

    /**
     * Must be called before the accessory opens, or the read thread and relay thread are never
     * started.
     */
    public void start() {

        mUSBHelper.setOnDataTranPrepared(new USBHelper.OnDataTranPrepared() {
            @Override
            public void onDataTranPrepared(FileInputStream inputStream, FileOutputStream ignored) {
                LogX.e("USB--> 创建读取数据的线程accessory opened: inputStream " + inputStream + " outputStream "
                        + ignored);

                // The old loop flag is cleared before the new task sets it again in run.
                mReadTaskRun = false;
                mReciveTask = new ReciveTask(inputStream);
                mRecieveThread = new Thread(mReciveTask);
                mRecieveThread.start();
                // The previous relay is closed before a new one is started, because both bind
                // loopback port 8812 and a second bind would fail.
                if (mUDPReceiveMavThread != null) {
                    mUDPReceiveMavThread.setListenStatus(false);
                }
                myReceiveMavThread();
            }
        });
    }

    public void openUSBAsync(boolean force) {
        // Does nothing unless the caller forces it or an earlier failure or disconnect set
        // mForceOpenUSB.
        if (!mForceOpenUSB && !force) {
            return;
        }

        // The flag is cleared first, so repeated calls do not reopen the connection until a
        // callback sets it again.
        mForceOpenUSB = false;
        mUSBHelper.openAsync(new OnUSBConnStatusChanged() {

            @Override
            public void onUSBConnect(UsbAccessory accessory) {

            }

            @Override
            public void onUSBConnectFailed(UsbAccessory accessory) {
                mUSBHelper.close();
                mForceOpenUSB = true;
            }

            @Override
            public void onUSBDisconnect(UsbAccessory accessory) {
                LogX.e("USB-->connect state ### onUSBDisconnect ###");
                mUSBHelper.close();
                mForceOpenUSB = true;
                closeUSB();
            }
        });

    }

    public void closeUSB() {
        // The read loop stops at its next check; a blocking read is not woken by this flag.
        mReadTaskRun = false;

        if (mRecieveThread != null) {
            Thread.State state = mRecieveThread.getState();

            // Interrupts the read thread only when its state shows it waiting or blocked.
            if (state == Thread.State.BLOCKED || state == Thread.State.TIMED_WAITING || state == Thread.State.TIMED_WAITING) {
                mRecieveThread.interrupt();
            }
            mRecieveThread = null;
        }

        if (mUSBHelper != null) {
            mUSBHelper.close();
        }

        // Closing the relay socket makes its blocking receive fail, which ends that thread.
        if (mUDPReceiveMavThread != null) {
            mUDPReceiveMavThread.setListenStatus(false);
        }
    }


    /**
     * UDPReceiveMavThread start after chanel connected
     */
    public void myReceiveMavThread() {
        mUDPReceiveMavThread = new UDPReceiveMavThread(mUSBHelper);
        mUDPReceiveMavThread.start();
    }


    @Override
    public int readTcpData(byte[] b, int len) {
        return 0;
    }

    @Override
    public void writeRawData(byte[] b, int len) {
    }


    public class ReciveTask implements Runnable {
        private FileInputStream mInputStream;

        public ReciveTask(FileInputStream inputStream) {
            mInputStream = inputStream;
        }

        @Override
        public void run() {
            int mReciveSize = 0;
            // A new buffer is made for each task and stored in the shared field.
            mReciveBuffer = new byte[RECIVE_BUF_SIZE];

            mReadTaskRun = true;

            LogX.e("USB-->接收数据线程运行,等待usb数据·····");
            while (mReadTaskRun) {
                try {
                    // Blocks until the accessory delivers data.
                    mReciveSize = mInputStream.read(mReciveBuffer, 0, RECIVE_BUF_SIZE);

                    uncodedata(mReciveBuffer, 0, mReciveSize);
                    // Bytes kept after a complete frame may already hold further frames; fewer
                    // than a 13-byte header wait for the next read.
                    while (needSearchHead && getDataLength >= 13) {
                        uncodedata(mReciveBuffer, 0, 0);
                    }

                } catch (Exception e) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e1) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    /**
     * A frame is laid out as a 4-byte start marker, a 1-digit ASCII type, a 5-digit ASCII payload
     * length, a 3-digit ASCII sequence number, the payload, and a 4-byte end marker. That makes 17
     * bytes plus the payload. For example, with the header at 0 and a length of 100, the payload
     * takes bytes 13 to 112 and the end marker takes bytes 113 to 116.
     */
    public void uncodedata(byte[] src, int offset, int src_length) {
        try {
            // The new chunk is appended after the bytes already held.
            System.arraycopy(src, offset, retBuf, getDataLength, src_length);

            if (needSearchHead) {

                index = 0;
                // The scan steps 4 bytes at a time (offsets 0, 4, 8 and so on), so a header is
                // matched only when it starts at a multiple of 4.
                while (index < retBuf.length - 4) {

                    fixStartb = Arrays.copyOfRange(retBuf, index, index + 4);

                    if (USBConstant.mav_startFix.equals(new String(fixStartb)) || USBConstant.img_startFix.equals(new String(fixStartb))) {
                        startPosition = index;
                        getHead = true;
                        break;
                    }
                    index += 4;
                }
                // If no header is found, every byte held is dropped.
                if (!getHead) {
                    getDataLength = 0;
                    return;
                }
                getHead = false;

                typeOneB = Arrays.copyOfRange(retBuf, startPosition + 4, startPosition + 4 + 1);
                // The header fields are ASCII digits, and a non-digit byte makes Integer.valueOf
                // throw, which resets the parse state.
                typeOne = Integer.valueOf(new String(typeOneB));

                lengthOneB = Arrays.copyOfRange(retBuf, startPosition + 4 + 1, startPosition + 4 + 1 + 5);
                lengthOne = Integer.valueOf(new String(lengthOneB));

                dataNumberB = Arrays.copyOfRange(retBuf, startPosition + 4 + 1 + 5, startPosition + 4 + 1 + 5 + 3);
                dataNumber = Integer.valueOf(new String(dataNumberB));

            }

            // Tests whether the whole frame, including its end marker, is now in retBuf.
            if (getDataLength + src_length >= startPosition + lengthOne + 10 + 4 + 3) {

                fixEnd = Arrays.copyOfRange(retBuf, startPosition + lengthOne + 10 + 3, startPosition + lengthOne + 10 + 4 + 3);

                if (USBConstant.mav_endFix.equals(new String(fixEnd)) || USBConstant.img_endFix.equals(new String(fixEnd))) {

                    needSearchHead = true;
                    // A zero-length frame is consumed but nothing is sent.
                    if (lengthOne > 0) {
                        sendReallyData(Arrays.copyOfRange(retBuf, startPosition + 10 + 3, startPosition + 10 + 3 + lengthOne), typeOne, dataNumber);
                    }
                    if (getDataLength + src_length > startPosition + lengthOne + 10 + 4 + 3) {

                        // Example: holding 0 bytes and receiving 150, with the header at 0 and a
                        // length of 100, the frame ends at 117, so 33 leftover bytes move to the
                        // front.
                        moreLength = getDataLength + src_length - (startPosition + lengthOne + 10 + 4 + 3);

                        System.arraycopy(retBuf, startPosition + +lengthOne + 10 + 4 + 3, retBufTemp, 0, moreLength);
                        System.arraycopy(retBufTemp, 0, retBuf, 0, moreLength);

                        getDataLength = moreLength;

                    } else {
                        getDataLength = 0;
                    }
                } else {
                    // If the end marker does not match, the whole frame and anything after it are
                    // dropped.
                    needSearchHead = true;
                    getDataLength = 0;
                }

            } else {
                // When the frame is incomplete, the header values are kept and the bytes are
                // counted, so the next chunk is added after them.
                needSearchHead = false;
                getDataLength += src_length;
            }
        } catch (Exception e) {
            // Any exception during parsing resets the state, so the next chunk starts a fresh
            // header search.
            needSearchHead = true;
            getDataLength = 0;
            LogX.e("SJYIC===解析异常");
            e.printStackTrace();
        }
    }

    /**
     * Type 1 goes to the album decoder or to video socket channel 2, depending on
     * TypeCommon.isInAblum. Type 3 is broadcast. Any other type is dropped.
     */
    private void sendReallyData(byte[] src, int type, long dataNumber) {
        dataLength = src.length;
        if (type == 1) {
            if (TypeCommon.isInAblum) {
                PicUDPSendSocket.getInstance().decodeDatas.uncodedata(src, 0, src.length);
            } else {
                VideoLocalSocket.getInstance().sendData(src, dataLength, 2);
            }
        } else if (type == 3) {
            USBComm.INSTANCE.broadcastUSBData(mContext, src);
        }
    }


}
