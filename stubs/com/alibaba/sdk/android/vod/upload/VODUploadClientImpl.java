// Stand-in for the Aliyun VOD upload SDK's com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
// (the SDK is not served, and the cloud storage is not reachable here): uploads the queued files
// one at a time, on its own thread, by PUTting their bytes to the local stand-in server
// (http://127.0.0.1:AddressSetting.SERVER_PORT/<bucket>/<object>, or /vod/<title> for a video)
// while the hbsdrone.host setting is on. Without it, or when the PUT fails, each file is reported
// as failed. A video's id is what the server answers.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;
import com.dordalix.hbsdrone.utils.AddressSetting;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Queues files and sends each whole file in a single HTTP PUT from one worker thread; the real
 * client uploads in parts using the credentials given to init, which this class ignores.
 */
public class VODUploadClientImpl implements VODUploadClient {
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final OkHttpClient http = new OkHttpClient();
    private VODUploadCallback callback = new VODUploadCallback();
    private Thread worker;
    private volatile boolean paused;
    private volatile boolean stopped;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(String accessKeyId, String accessKeySecret, String securityToken, String expireTime, VODUploadCallback callback) {
        if (callback != null) this.callback = callback;
    }

    /**
     * The part size is ignored here, while the real client splits uploads into parts of this size.
     */
    @Override
    public void setPartSize(long partSize) {
    }

    @Override
    public synchronized void addFile(String filePath, VodInfo vodInfo) {
        String name = vodInfo != null && vodInfo.getTitle() != null ? vodInfo.getTitle() : new File(filePath).getName();
        files.add(new UploadFileInfo(filePath, null, "vod", name, vodInfo));
    }

    @Override
    public synchronized void addFile(String filePath, String endpoint, String bucket, String object, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, endpoint, bucket, object, vodInfo));
    }

    @Override
    public synchronized List<UploadFileInfo> listFiles() {
        return new ArrayList<>(files);
    }

    @Override
    public synchronized void cancelFile(int index) {
        UploadFileInfo info = files.get(index);
        if ("INIT".equals(info.getStatus())) info.setStatus("CANCELED");
    }

    @Override
    public synchronized void start() {
        stopped = false;
        paused = false;
        if (worker != null && worker.isAlive()) return;
        worker = new Thread(this::run, "vod-upload");
        worker.start();
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        start();
    }

    /**
     * The credentials are ignored, unlike in the real client; this only restarts the worker.
     */
    @Override
    public void resumeWithToken(String accessKeyId, String accessKeySecret, String securityToken, String expireTime) {
        start();
    }

    private synchronized UploadFileInfo next() {
        if (stopped || paused) return null;
        for (UploadFileInfo info : files) {
            if ("INIT".equals(info.getStatus())) return info;
        }
        return null;
    }

    private void run() {
        for (UploadFileInfo info; (info = next()) != null; ) {
            info.setStatus("UPLOADING");
            callback.onUploadStarted(info);
            File file = new File(info.getFilePath());
            String host = System.getProperty(AddressSetting.HOST_PROPERTY);
            if (host == null || host.isEmpty()) {
                fail(info, "NoService", "no storage server is set");
                continue;
            }
            if (!file.isFile()) {
                fail(info, "FileNotExist", "no file " + file);
                continue;
            }
            String url = "http://" + host + ":" + AddressSetting.SERVER_PORT + "/" + info.getBucket() + "/" + info.getObject();
            Request request = new Request.Builder().url(url)
                    .put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
            try (Response response = http.newCall(request).execute(); ResponseBody body = response.body()) {
                String answer = body == null ? "" : body.string().trim();
                if (!response.isSuccessful()) {
                    fail(info, String.valueOf(response.code()), answer);
                    continue;
                }
                // Progress is reported once, after the whole file is sent, unlike the real client,
                // which reports it as parts go out.
                callback.onUploadProgress(info, file.length(), file.length());
                info.setStatus("SUCCESS");
                callback.onUploadSucceed(info);
                if (callback instanceof ResumableVODUploadCallback) {
                    ((ResumableVODUploadCallback) callback).onUploadFinished(info,
                            new VodUploadResult(answer.isEmpty() ? info.getObject() : answer));
                }
            } catch (IOException e) {
                fail(info, "NetworkError", String.valueOf(e.getMessage()));
            }
        }
    }

    private void fail(UploadFileInfo info, String code, String message) {
        info.setStatus("FAILURE");
        callback.onUploadFailed(info, code, message);
    }
}
