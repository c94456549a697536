/*
 * Writes incoming image-transfer data to a file as it arrives, through one shared instance
 * returned by getInstance. Callers set the target path with setFilename, pass packets to
 * receiveData and finish with transmissionComplete. A packet whose timestamp equals the previous
 * one is dropped. The rest are appended in call order on a single background thread, which opens
 * the stream lazily, keeps a running byte count and reports it to the registered callback.
 */
package com.dordalix.hbsdrone.file.fileUtils;

import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils;
import com.dordalix.hbsdrone.utils.LogX;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图传数据 处理
 */

public class PicFileSave {

    /**
     * Created on the first getInstance call, with no locking around the null check.
     */
    private static PicFileSave instance;

    /**
     * Read on the executor thread when the stream is first opened, so it must be set before the
     * first queued write runs.
     */
    String filePaht;

    private FileOutputStream fos;
    private ExecutorService mSingleThreadExecutor;

    private PicFileSave() {
    }

    public static PicFileSave getInstance() {
        if (instance == null) {
            instance = new PicFileSave();
        }
        return instance;
    }

    private FileOperateCallback callback;


    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
    }

    public void receiveData(final byte[] receiveInfo,final byte[] timeStampByte) {
        int timeStamp=FileUtils.byteArrayToInt(timeStampByte);

        // Only the single previous stamp is kept, so stamps 5, 5, 6 write two packets, while 5, 6,
        // 5 write all three.
        if(timeStamp==lastTimeStamp){
            //重复包
            LogX.e("pic=====> sendFile ===》文件  重复包 "+timeStamp);
            return;
        }

        lastTimeStamp=timeStamp;


        LogX.e("sendFile ===》  接收文件");
        if(mSingleThreadExecutor==null){
            // Created once and reused; having one thread keeps writes in the same order as the
            // receiveData calls.
            mSingleThreadExecutor=Executors.newSingleThreadExecutor();
        }
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (fos == null) {
                        // This constructor truncates an existing file; after transmissionComplete
                        // sets fos to null, the next packet reopens the file from the start.
                        fos = new FileOutputStream(filePaht);
                    }
                    if (receiveInfo.length > 0) {
                        fos.write(receiveInfo, 0, receiveInfo.length);
                    }
                    // The total counts bytes for the current file, and process receives it on the
                    // executor thread, not the caller's.
                    totalReceive += receiveInfo.length;
                    LogX.e("sendFile ===》 总接收长度:" + totalReceive + "  接收到的长度：" + receiveInfo.length);

                    if (callback != null) {
                        callback.process(totalReceive);
                    }
                } catch (Exception e) {

                    LogX.e("sendFile ===》  receiveData  Exception");
                    e.printStackTrace();
                }
            }
        });
    }

    long totalReceive=0;
    /**
     * Not reset by setFilename, so the first packet of a new file is dropped if its stamp matches
     * the last one from the previous file.
     */
    int lastTimeStamp=0;


    /**
     * Resets only the byte count; the new path takes effect the next time the stream is opened
     * after a close.
     */
    public  void  setFilename(String fullFilename){
        filePaht=fullFilename;
        totalReceive=0;
    }

    /**
     * This closes on the executor after all queued writes and waits for it, so the file is
     * complete when this returns.
     */
    public void transmissionComplete() {
        LogX.e("sendFile ===》 接收结束" + filePaht);
        Runnable closeTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (fos != null) {
                        fos.close();
                        fos = null;
                    }
                } catch (IOException e) {
                    LogX.e("sendFile ===》  receiveData  Exception");
                    e.printStackTrace();
                }
            }
        };
        if (mSingleThreadExecutor != null) {
            try {
                mSingleThreadExecutor.submit(closeTask).get();
            } catch (Exception e) {
                LogX.e("sendFile ===》  receiveData  Exception");
                e.printStackTrace();
            }
        } else {
            // With no executor, no write was ever queued, so the close runs directly on the
            // caller's thread.
            closeTask.run();
        }
    }

    public interface FileOperateCallback {

        void onSuccess();

        void onFailed(String error);

        void process(long curLen);
    }
}
