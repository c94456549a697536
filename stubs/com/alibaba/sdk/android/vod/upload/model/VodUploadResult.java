// Stand-in for the Aliyun VOD upload SDK's com.alibaba.sdk.android.vod.upload.model.VodUploadResult:
// the id the storage gave the uploaded video.
package com.alibaba.sdk.android.vod.upload.model;

public class VodUploadResult {
    private final String videoid;

    public VodUploadResult(String videoid) {
        this.videoid = videoid;
    }

    public String getVideoid() {
        return videoid;
    }

    @Override
    public String toString() {
        return "VodUploadResult{videoid=" + videoid + "}";
    }
}
