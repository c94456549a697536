/*
 * Wraps the resumable VOD upload client and relays its callbacks to EventBus as UploadImageEvents.
 * Credentials come from the application's stsOrVodModel and must be passed in through initUpload
 * before files are queued with addPath and started with startUpload. resumeWithToken hands the
 * client the model's current values again. Each queued file gets metadata built from the file name
 * of the most recently added path.
 */
package com.quaneno.vodupload.requestHttp

import com.alibaba.sdk.android.vod.upload.ResumableVODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClient
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.quaneno.selectpic.UploadImageEvent
import com.quaneno.utils.AWSUtil
import com.quaneno.utils.LogX
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.util.VodUtil
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class VodMultiUpload {

    private val app = AlretraDroneApplication.getInstance()!!

    private val resVodUploader: VODUploadClient
    private var fileName: String? = null

    init {
        resVodUploader = VODUploadClientImpl(app)
    }

    fun initUpload() {
        // The callback object is handed over here, so reassigning resVodCallback afterwards does
        // not reach the client.
        resVodUploader.init(app.stsOrVodModel!!.accessKeyId, app.stsOrVodModel!!.accessKeySecret, app.stsOrVodModel!!.securityToken, app.stsOrVodModel!!.expiration, resVodCallback)
        resVodUploader.setPartSize(512000)
    }

    fun addPath(videoPath: String) {
        // Sets fileName before addFile reads vodInfo, whose title depends on it. For example,
        // "/a/b/clip.mp4" gives "clip.mp4", while a path without "/" gives lastIndexOf -1 and
        // keeps the whole path.
        this.fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length)
        LogX.e("addPath--->$fileName,videoPath:$videoPath")
        resVodUploader.addFile(videoPath, vodInfo)
    }

    fun startUpload() {
        resVodUploader.start()
    }

    fun resumeWithToken() {
        // Re-reads stsOrVodModel at call time, so it only helps once that model holds refreshed
        // credentials; it pairs with the token-expired event posted below.
        resVodUploader.resumeWithToken(app.stsOrVodModel!!.accessKeyId, app.stsOrVodModel!!.accessKeySecret, app.stsOrVodModel!!.securityToken, app.stsOrVodModel!!.expiration)
    }

    fun stopUpload() {
        resVodUploader.stop()
    }

    fun pauseUpload() {
        resVodUploader.pause()
    }

    fun resumeUpload() {
        resVodUploader.resume()
    }

    fun cancelUpload() {
        // Cancels only the last listed file; with an empty list the index is -1 and nothing
        // happens.
        val index = resVodUploader.listFiles().size - 1
        if (index >= 0)
            resVodUploader.cancelFile(index)
    }

    /**
     * 获取点播上传信息
     *
     * @return 点播信息实体
     */
    private val vodInfo: VodInfo
        get() {
            val vodInfo = VodInfo()
            vodInfo.title = fileName
            vodInfo.desc = "描述"
            vodInfo.cateId = 341682376
            vodInfo.isProcess = true
            val tags = ArrayList<String>()
            tags.add("RanHou")
            vodInfo.tags = tags
            vodInfo.isShowWaterMark = false
            vodInfo.priority = 7
            vodInfo.userData = "自定义数据"
            return vodInfo
        }

    internal var resVodCallback: ResumableVODUploadCallback = object : ResumableVODUploadCallback() {
        // Only logged here; the success event is posted from onUploadFinished, which carries the
        // VodUploadResult.
        override fun onUploadSucceed(info: UploadFileInfo?) {
            super.onUploadSucceed(info)
            LogX.e("------------->上传完成！")
        }


        override fun onUploadFailed(info: UploadFileInfo, code: String?, message: String?) {
            LogX.e("onfailed ------------------ " + info.filePath + " " + code + " " + message)

            EventBus.getDefault().post(UploadImageEvent(EventType.VOD_UPLOAD_FAILURE.toString(), 0, VodUtil.vodUploadFailure))
        }

        override fun onUploadProgress(info: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
            // The byte counts pass through AWSUtil.getUploadSize before posting, so subscribers
            // receive that value rather than the raw sizes.
            val uploadSize = AWSUtil.getUploadSize(uploadedSize, totalSize)
            EventBus.getDefault().post(UploadImageEvent(EventType.OSS_UPLOAD_UPLOAD_SIZE.toString(), 2, uploadSize))

            LogX.e("onProgress ------------------ " + info.filePath + " " + uploadedSize + " " + totalSize)
        }

        override fun onUploadTokenExpired() {
            LogX.e("onExpired ------------- ")
            EventBus.getDefault().post(UploadImageEvent(EventType.VOD_UPLOAD_TOKEN_EXPIRED.toString(), 3, VodUtil.vodUploadTokenException))
        }

        override fun onUploadRetry(code: String?, message: String?) {
            // 上传重试
            LogX.e("onUploadRetry ------------- ")
        }

        override fun onUploadFinished(info: UploadFileInfo, result: VodUploadResult) {
            super.onUploadFinished(info, result)
            //上传完成
            EventBus.getDefault().post(UploadImageEvent(EventType.VOD_UPLOAD_SUCCESS.toString(), 0, result))
            LogX.e("上传完成 ------------------>$result")
        }
    }
}
