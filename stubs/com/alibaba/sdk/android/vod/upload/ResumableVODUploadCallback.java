// Stand-in for the Aliyun VOD upload SDK's
// com.alibaba.sdk.android.vod.upload.ResumableVODUploadCallback: adds the finished video's result.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;

public class ResumableVODUploadCallback extends VODUploadCallback {
    public void onUploadFinished(UploadFileInfo info, VodUploadResult result) {
    }
}
