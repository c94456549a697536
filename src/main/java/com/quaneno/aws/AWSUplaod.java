/*
 * Uploads local files to S3 one at a time through the AWS TransferUtility, under keys of the form
 * userId/timestamp.ext, and reports progress and outcome over EventBus. forImagePathUpload starts
 * the head of imgPathList, and beginUpload names the file, records it in fileName and filePath,
 * and attaches an UploadListener. synUploadFile then records that name, drops the path and either
 * starts the next upload or, once the list is empty, sends the joined names to the app server
 * through RequestUtil. For a video, beginUpload also saves a first-frame thumbnail; while its path
 * sits in videoPicPath the listener posts SYN_UPLOAD_SUCCESS rather than OSS_UPLOAD_SUCCESS, and
 * uploadVideoPicToAWS uploads that cover and clears the path.
 */
package com.quaneno.aws;

import android.graphics.Bitmap;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.quaneno.selectpic.UploadImageEvent;
import com.quaneno.utils.AWSUtil;
import com.quaneno.utils.RequestUtil;
import com.quaneno.utils.TVUtil;
import com.quaneno.vodupload.bean.EventType;
import com.quaneno.vodupload.bean.OSSMessageEvent;
import com.quaneno.vodupload.util.VodUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AWSUplaod {
    /**
     * Path of the upload begun last; synUploadFile removes exactly this entry from imgPathList.
     */
    private String filePath;
    /**
     * Timestamp-based name of the current upload, used in its S3 key and appended to imgName by
     * synUploadFile.
     */
    private String fileName;

    //是否是视频
    private boolean uploadType = false;

    /**
     * Queue of pending local paths; its head is the file being uploaded.
     */
    public ArrayList<String> imgPathList = new ArrayList<>();
    /**
     * Accumulates uploaded names as "name," entries; the trailing comma is cut just before the
     * list is sent to the server.
     */
    private StringBuffer imgName = new StringBuffer();
    private AlretraDroneApplication app;
    /**
     * Static, so every instance shares them; each constructor replaces them, and the newest
     * instance's AWSUtil and TransferUtility serve all later calls.
     */
    static TransferUtility transferUtility;
    static List<TransferObserver> observers;
    static AWSUtil mAWSUtil;

    public AWSUplaod() {
        app = (AlretraDroneApplication) AlretraDroneApplication.getInstance();
        mAWSUtil = new AWSUtil();
        transferUtility = mAWSUtil.getTransferUtility(AlretraDroneApplication.getInstance());
    }
    /**
     * Reloads every UPLOAD transfer known to transferUtility into the static observers list and
     * refreshes each one's stored state; cleanObserver works on this list.
     */
    public void initObservers() {
        observers = transferUtility.
                getTransfersWithType(TransferType.UPLOAD);
        LogX.e("observers1111：" + observers.size() + "    ,transferUtility:" + transferUtility);
        for (TransferObserver observer : observers) {
            observer.refresh();
            HashMap<String, Object> jobj = new HashMap<String, Object>();
            mAWSUtil.fillMap(jobj, observer, false);
            LogX.e("===observers=====>" + observers.size());
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later removals show in the caller's
     * list too, then starts the first upload.
     */
    public void setAWSUploadList(ArrayList<String> imgPathList) {
        this.imgPathList = imgPathList;
        LogX.e("上传文件的大小：" + imgPathList.size());
        forImagePathUpload();
    }

    /**
     * 同步图片到自己的服务器
     */
    public void synUploadFile(String userId) {
        // Example: with two queued images, after the first finishes imgName is "T1.jpg," and one
        // path remains, so the next upload starts; after the second it is "T1.jpg,T2.jpg," and the
        // comma is cut before syncing.
        imgName.append(fileName + ",");
        imgPathList.remove(filePath);
        // The type is decided from the path just finished, so for a mixed list only the last file
        // decides which sync call is made.
        if(filePath.indexOf(".mp4") != -1) {
            uploadType = true;
        } else if(filePath.indexOf(".avi") != -1) {
            uploadType = true;
        } else {
            uploadType = false;
        }
        if (imgPathList.size() <= 0) {
            imgName.deleteCharAt(imgName.length() - 1);
            LogX.e("开始同步数据到服务器：" + imgName.toString() + "     ,uploadType:" + uploadType);
            if (!uploadType) {
                LogX.e("=======同步到自己服务:" + imgName.toString());
                // Images go as type "1" with the names in the fourth argument; videos go as type
                // "2" with the names in the third.
                RequestUtil.INSTANCE.synDataToServer("1", userId, "", imgName.toString(),1);
            } else if (uploadType) {
                RequestUtil.INSTANCE.synDataToServer(
                        "2", userId, imgName.toString(), "",1);
            }
            return;
        } else {
            forImagePathUpload();
            LogX.e("继续遍历上传到亚马逊服务器");
        }

    }

    /**
     * Holds the saved cover thumbnail path between a video upload and its cover upload; its
     * emptiness steers UploadListener's success event.
     */
    public String videoPicPath = "";

// 上传视频封面图
    public void uploadVideoPicToAWS(){
        LogX.e("===>111:"+videoPicPath + "      ,getCoverimageName:" + VodUtil.INSTANCE.getCoverimageName());
        File file = new File(videoPicPath);
        // Uploads the cover under the name beginUpload set in VodUtil, then clears videoPicPath
        // before completion, so this upload reports OSS_UPLOAD_SUCCESS.
        TransferObserver transferObserver = transferUtility.upload(
                VodUtil.INSTANCE.getUserId() + "/" + VodUtil.INSTANCE.getCoverimageName(),
                file);
        videoPicPath = "";

        transferObserver.setTransferListener(new UploadListener());
        initObservers();
        LogX.e("===>222:"+videoPicPath);
    }

    /**
     * Starts only the head of the list; does nothing when it is empty.
     */
    public void forImagePathUpload() {

        if (imgPathList.size() > 0) {
            if (imgPathList.size() > 0) {
                LogX.e("遍历并开始上传图片----> " + imgPathList.get(0));
                beginUpload(imgPathList.get(0).toString());
            }

        }
    }

    private void beginUpload(String filePathName) {
        //必须选择文件
        if (filePathName == null) {
            LogX.e("Could not find the filepath of the selected file");
            return;
        }

        // Sets up the SDK's network-loss handler, which the TransferUtility expects before
        // transfers start.
        TransferNetworkLossHandler.getInstance(app);
        /**
         * 以当前时间作为上传文件名
         */
        String fileName1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());

        // Names have one-second resolution; .mp4 and .avi paths also get a matching "_cover.jpg"
        // name, a stored duration and a thumbnail.
        if(filePathName.indexOf(".mp4") != -1) {
            fileName = fileName1 + ".mp4";
            VodUtil.INSTANCE.setCoverimageName(fileName1 + "_cover.jpg");
            VodUtil.INSTANCE.setDurationVideo(""+ Utils.getVideoDetial(filePathName));
            saveVideoPic(filePathName);
        }
        else if(filePathName.indexOf(".avi") != -1) {
            fileName = fileName1 + ".avi";
            VodUtil.INSTANCE.setCoverimageName(fileName1 + "_cover.jpg");
            VodUtil.INSTANCE.setDurationVideo(""+ Utils.getVideoDetial(filePathName));
            saveVideoPic(filePathName);

        } else {
            // Any path without .mp4 or .avi, whatever its extension, is stored as .jpg.
            fileName = fileName1 + ".jpg";
            LogX.e("fileName:" + fileName);
        }

        File file = new File(filePathName);
        // Recorded so synUploadFile can later remove this entry from the queue.
        filePath = filePathName;

        LogX.e("fileName:" + VodUtil.INSTANCE.getUserId() + "/"
                + fileName + ",filePath：" + filePathName);
        // The key puts each file under the user's id folder, e.g. "u1/T1.jpg".
        TransferObserver transferObserver = transferUtility.upload(
                VodUtil.INSTANCE.getUserId() + "/" + fileName,
                file);

        transferObserver.setTransferListener(new UploadListener());
        initObservers();
    }

    /**
     * Empties the queue and forgets the current path; imgName keeps its earlier entries, since
     * appending "" leaves it unchanged.
     */
    public void uploadFailed() {
        imgPathList.clear();
        imgName.append("");
        filePath = "";
    }

    /**
     * Turns TransferUtility callbacks into EventBus events; it reads the outer videoPicPath at
     * callback time, not at creation time.
     */
    class UploadListener implements TransferListener {

        @Override
        public void onError(int id, Exception e) {
            com.quaneno.utils.LogX.INSTANCE.e("Error during upload: " + id + "  ,e:"+e);
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // Percent rounded down: 512 of 2048 bytes gives 25; with bytesTotal 0 the double
            // division gives NaN (0) or Infinity (Integer.MAX_VALUE).
            int progress = (int) ((double) (bytesCurrent * 100) / bytesTotal);
            EventBus.getDefault().post(new UploadImageEvent(EventType.OSS_UPLOAD_UPLOAD_SIZE.toString(),2,progress));
            com.quaneno.utils.LogX.INSTANCE.e(String.format("onProgressChanged: %d, total: %d, current: %d",
                    id, bytesTotal, bytesCurrent)+"     ,$progress:"+progress);
        }

        @Override
        public void onStateChanged(int id, TransferState newState) {
            com.quaneno.utils.LogX.INSTANCE.e("onStateChanged: " + id + ", " + newState.name());
            String state = newState.name();
            // Only COMPLETED and FAILED post events; other states are only logged.
            if(state.equals("COMPLETED") || state == "COMPLETED") {
                LogX.e("=======>:"+videoPicPath);
                //没有视频封面图时为普通上传成功，否则通知同步
                if (videoPicPath == "" && (videoPicPath.equals(""))){
                    EventBus.getDefault().post(new OSSMessageEvent(EventType.OSS_UPLOAD_SUCCESS.toString(),""));
                }else{
                    EventBus.getDefault().post(new OSSMessageEvent(EventType.SYN_UPLOAD_SUCCESS.toString(),"1"));
                }
            } else if(state.equals("FAILED") || state == "FAILED") {
                EventBus.getDefault().post(new OSSMessageEvent(EventType.OSS_UPLOAD_FAILURE.toString(),""));
            }



        }
    }


    /**
     * Detaches listeners from the observers loaded by the last initObservers; before any load the
     * list is null and nothing happens.
     */
    public void cleanObserver() {
        if (null != observers && !observers.isEmpty()) {
            LogX.e("---->observers:"+observers.size());
            for (TransferObserver observer : observers
            ) {
                observer.cleanTransferListener();
            }
        }
    }




    //========保存视频第一幅图片==================
    public String saveVideoPic(String videoPath) {

        // On success stores the saved thumbnail path in videoPicPath and returns it; with no
        // thumbnail it returns "" and leaves videoPicPath unchanged.
        Bitmap bitmap = TVUtil.INSTANCE.getVideoThumbnail(videoPath);
        if (bitmap != null) {
            return videoPicPath = TVUtil.INSTANCE.saveFile(app, bitmap, Utils.SAVE_WAYPOINT_FILE_LOG + "aws/", "temp.jpg");
        }


        return "";
    }


}
