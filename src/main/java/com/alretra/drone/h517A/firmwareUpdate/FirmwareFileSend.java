/*
 * Streams a firmware file to the drone as numbered packets over the drone's MAVLink sender, and
 * resends single packets or a list of lost ones on request. Public calls only store the drone and
 * firmware type and queue a task on a single worker thread, so sends run one at a time in the
 * order requested. The worker reads the file in 240-byte chunks, prefixes each with a 4-byte
 * packet index and hands it to sendFileDatas. Progress, the file's MD5, completion and errors are
 * posted to a main-thread Handler that forwards them to the listener.
 */
package com.alretra.drone.h517A.firmwareUpdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.MD5Util;
import com.bridalor.drone.AlretraDrone;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirmwareFileSend {
    /**
     * MD5 hex string of the last fully sent file as one short per ASCII byte, and the same values
     * zero-padded to 251 shorts; both are read on the main thread when SENDMD5 is handled.
     */
    short[] md5S;
    short[] md5SPayload;

    private static final int SENDPROCESS = 1;
    private static final int SENDFINISH = 2;
    private static final int SENDMD5 = 3;
    private static final int SENDFAILED = 4;

    AlretraDrone drone;
    private final int SEND_ONE_FILE = 3;
    private final int SEND_ONE_PACKAGE = 2;
    private final int SEND_MANY_PACKAGES = 1;


    int firmwareType;
    long timeTemp;

    private Context context;
    private static FirmwareFileSend instance;
    private String errorStr;
    private volatile boolean isSuccess;
    List<Integer> lostPackage = new ArrayList<Integer>();
    ExecutorService mSingleThreadExecutor;
    int packageIndex = 0;
    int mPackageIndex = 0;
    long totalSize = 0;
    SendFilelistener sendFilelistener;
    boolean isSendFinish = false;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread; messages are
     * dropped while no listener is set. SENDPROCESS carries the sent count in arg1 and the
     * expected total as a Long in obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (sendFilelistener != null) {
                if (msg.what == SENDPROCESS) {
                    long totalPackage = (long) msg.obj;
                    int send = msg.arg1;
                    sendFilelistener.sendProcess(totalPackage, send);
                }
                if (msg.what == SENDFINISH) {
                    sendFilelistener.sendFinish();
                }
                if (msg.what == SENDMD5) {
                    sendFilelistener.sendMD5(md5S, md5SPayload);
                }
                if (msg.what == SENDFAILED) {
                    sendFilelistener.sendFailed((String) msg.obj);
                }

            }
        }
    };
    /**
     * Starts true, and the full-file loop only runs while it is false, so exit(false) must be
     * called before sendFile for any packet to go out; setting it true later ends the loop after
     * the current packet, and the MD5 step still runs.
     */
    boolean isExit = true;

    private FirmwareFileSend(Context context) {
        super();
        this.context = context;
    }

    /**
     * Lazily creates one shared instance; the context passed on the first call is kept and later
     * contexts are ignored.
     */
    public static FirmwareFileSend getInstance(Context context) {
        if (instance == null) {
            instance = new FirmwareFileSend(context);
        }
        return instance;
    }

    public void setListener(SendFilelistener sendFilelistener) {
        this.sendFilelistener = sendFilelistener;
    }

    public FirmwareFileSend sendFile(String path, int firmwareType, AlretraDrone mAlretraDrone) {
        this.drone = mAlretraDrone;
        this.firmwareType = firmwareType;
        sendThread(path, 0, SEND_ONE_FILE);
        return this;
    }

    /**
     * 重发包
     *
     * @param path
     * @param firmwareType
     * @param mAlretraDrone
     * @param lostPackage
     */
    public synchronized void sendFileLose(String path, int firmwareType, AlretraDrone mAlretraDrone, List<Integer> lostPackage) {
        // The list is stored as given and read later on the worker thread; because this method and
        // sendMavFileLose lock the same instance, a call made while a previous resend batch is
        // running waits until that batch ends.
        this.drone = mAlretraDrone;
        this.firmwareType = firmwareType;
        this.lostPackage = lostPackage;
        sendThread(path, 0, SEND_MANY_PACKAGES);
    }

    /**
     * 重发一个包
     *
     * @param path
     * @param firmwareType
     * @param mAlretraDrone
     */
    public void sendOnePackage(String path, int firmwareType, AlretraDrone mAlretraDrone, int packageIndex) {
        // packageIndex is taken as the last index acknowledged; the worker sends the packet after
        // it (packageIndex + 1), not this one.
        this.drone = mAlretraDrone;
        this.firmwareType = firmwareType;
        sendThread(path, packageIndex, SEND_ONE_PACKAGE);
    }

    /**
     * 在单线程池中执行发送任务
     *
     * @param srcPath
     */
    final private void sendThread(final String srcPath, final int ackPackageIndex, final int type) {
        // Created on first use and reused, so all queued tasks share one thread and run strictly
        // one after another; a resend queued during a full-file send waits for that send to
        // finish.
        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (type == SEND_MANY_PACKAGES) {
                    sendMavFileLose(srcPath);
                } else if (type == SEND_ONE_PACKAGE) {
                    sendOneMavFile(srcPath, ackPackageIndex, 1);
                } else if (type == SEND_ONE_FILE) {
                    sendMavFile(srcPath);
                }
            }
        });
    }

    /**
     * 文件传输 正常
     */
    private void sendMavFile(String srcPath) {
        timeTemp = System.currentTimeMillis();
        // Packet numbering restarts at zero for each full send.
        packageIndex = 0;
        try {
            File file = new File(srcPath);
            totalSize = file.length();
            LogX.e( "firmware ===》  开始发送文件 ");
            InputStream is = new FileInputStream(file);
            // Each chunk becomes one packet: 240 data bytes, or fewer for the last chunk of the
            // file.
            byte[] buffer = new byte[240];
            int count = 0;
            while ((count = is.read(buffer)) != -1 && !isExit) {
                sendFileDatas(encodeShorts(buffer, count, packageIndex));
                packageIndex++;

                //用handler发送进度
                Message message = new Message();
                message.what = SENDPROCESS;
                message.arg1 = packageIndex;
                // Expected total by integer division: a 1000-byte file reports 1000 / 240 = 4,
                // while five packets (four full plus one of 40 bytes) are sent, so arg1 reaches 5
                // on the last packet.
                message.obj = (totalSize / 240);
                handler.sendMessage(message);
                // Holds the stream while the drone reports firmware streaming off or the USB link
                // is down, polling every 300 ms until the link returns or exit(true) is called.
                while ((drone.airBaseParameters.firmwareStreamOff || !drone.airConnectionStatus.isUSBConnect()) && !isExit) {
                    LogX.e( "firmware========暂停发送====StreamOff=" + drone.airBaseParameters.firmwareStreamOff);
                    Thread.sleep(300);
                }

                Thread.sleep(1);
            }
            // After the last packet, waits 50 ms and then hands the MD5 to the listener; isSuccess
            // becomes true only if reading, sending and the MD5 step all ran without an exception.
            Thread.sleep(50);
            sendMD5(file);
            LogX.e( "firmware ===》  发送完成整个文件  耗时：" + (System.currentTimeMillis() - timeTemp) + " srcPath=" + srcPath);
            is.close();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            errorStr = e.getMessage();
            isSuccess = false;
            // Any exception, including an interrupted sleep, is reported once to the listener
            // through SENDFAILED with its message.
            handler.obtainMessage(SENDFAILED, errorStr).sendToTarget();
        }
    }

    /**
     * 发送校验值
     *
     * @param file
     */
    private String sendMD5(File file) {
        // Nothing goes to the drone here: the MD5 string's bytes are widened to shorts and copied
        // into the start of a 251-short buffer whose other entries stay zero. Both arrays are left
        // in fields for the listener, which receives them on SENDMD5.
        String mf5 = MD5Util.getFileMD5String(file);
        md5S = FirmwareUtils.bytesToShort(mf5.getBytes());
        md5SPayload = new short[251];
        System.arraycopy(md5S, 0, md5SPayload, 0, md5S.length);
        Message message = new Message();
        message.what = SENDMD5;
        handler.sendMessage(message);
        return mf5;
    }

    /**
     * 重发文件
     */
    private synchronized void sendMavFileLose(String srcPath) {
        try {
            LogX.e( "firmware ===》  Lose开始发送文件 lostPackage：一共" + lostPackage.size());
            // Entries are packet indices; each value v above zero is passed as v - 1 so that
            // sendOneMavFile sends packet v, while zero and negative entries are skipped. Type 3
            // keeps sendOneMavFile from posting SENDFINISH for any of them.
            for (int i = 0; i < lostPackage.size(); i++) {
                if (lostPackage.get(i) > 0) {
                    sendOneMavFile(srcPath, lostPackage.get(i) - 1, 3);
                    Thread.sleep(1);
                }
            }

        } catch (Exception e) {
            // Failures here only set errorStr and isSuccess; unlike the other send paths, nothing
            // is posted to the listener.
            e.printStackTrace();
            errorStr = e.getMessage();
            isSuccess = false;
        }

    }

    /**
     * 发送一个包
     */
    private void sendOneMavFile(String srcPath, int ackPackageIndex, int type) {
        timeTemp = System.currentTimeMillis();
        try {
            File file = new File(srcPath);
            totalSize = file.length();
            InputStream is = new FileInputStream(file);
            byte[] buffer = new byte[240];
            int count = 0;
            // Marks the finish when the packet about to be sent is the last: for a 1000-byte file,
            // ackPackageIndex 3 gives (3 + 2) * 240 = 1200 >= 1000, so packet 4 (bytes 960 to 999)
            // is final, while ackPackageIndex 2 gives 960 < 1000.
            if ((ackPackageIndex + 1 + 1) * 240 >= totalSize) {
                isSendFinish = true;
            } else {
                isSendFinish = false;
            }
            mPackageIndex = ackPackageIndex + 1;
            // Skips to the start of packet mPackageIndex so that only its 240-byte slice is read.
            is.skip(mPackageIndex * 240);
            if ((count = is.read(buffer)) != -1) {
                sendFileDatas(encodeShorts(buffer, count, mPackageIndex));
                LogX.e( "firmware ===》  发送文件 mPackageIndex：" + mPackageIndex);
            } else {
                // Past the end of the file nothing is read or sent, and the finish flag is
                // cleared.
                isSendFinish = false;
                LogX.e( "firmware ===》  发送文件 最后超的" + mPackageIndex);
            }
            is.close();
            isSuccess = true;
            // Only single resends (type 1 from sendOnePackage) announce completion; lost-list
            // resends pass 3 and never do.
            if (isSendFinish && type != 3) {
                Message message = new Message();
                message.what = SENDFINISH;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorStr = e.getMessage();
            isSuccess = false;
            handler.obtainMessage(SENDFAILED, errorStr).sendToTarget();
        }
    }

    /**
     * @param data    文件数据
     * @param count   长度
     * @param counter 每次加1包的序号
     * @return
     */
    private short[] encodeShorts(byte[] data, int count, int counter) {
        // The packet is the 4-byte big-endian counter followed by count data bytes; counter 2 with
        // 240 bytes gives 244 bytes starting 0, 0, 0, 2. Each byte is then widened to a short from
        // 0 to 255.
        byte[] pack;
        if (count < 240)
            pack = new byte[count + 4];
        else
            pack = new byte[244];
        byte[] coutBy = FirmwareUtils.intToByteArray(counter);
        System.arraycopy(coutBy, 0, pack, 0, 4); //包的序号是4 byte
        byte[] dataPackBeyte = Arrays.copyOfRange(data, 0, count);
        System.arraycopy(dataPackBeyte, 0, pack, 4, count);
        return FirmwareUtils.bytesToShort(pack);
    }


    private void sendFileDatas(short[] data) {
        // Every packet goes out with the TRANS upgrade step code, the firmware type of the current
        // request and its length in shorts.
        drone.mavLinkSendMessageh501m.sendFirmwareFile(FirmwareParameter.HBS_FIRWARE_UPGRADE_STEP.HBS_FIRWARE_UPGRADE_TRANS.getValue(), firmwareType, data.length, data);
    }

    /**
     * 重置发送状态
     */
    public void reset() {
        // Clears only the single-packet state; sendMavFile resets packageIndex for a full send
        // itself.
        mPackageIndex = 0;
        isSendFinish = false;
    }

    /**
     * 退出
     *
     * @param isExit
     */
    public void exit(boolean isExit) {
        this.isExit = isExit;
    }

    interface SendFilelistener {
        void sendProcess(long totalPackage, int sendIndex);

        void sendMD5(short[] md5, short[] md5SPayload);

        void sendFinish();

        /** The file could not be read or sent; the transfer has stopped. */
        void sendFailed(String error);
    }

}
