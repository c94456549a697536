/*
 * Wraps the VOD upload client to send a file to an OSS bucket and turns each SDK callback into an
 * EventBus event. The calls must run in order: initUpload loads credentials from the application's
 * shared stsOrVodModel, then addPath queues the file, then startUpload begins the transfer. When
 * OSS_UPLOAD_TOKEN_EXPIRED arrives, the credentials in that same model must be refreshed before
 * resumeWithToken is called. addPath writes fileName and getOSSVodInfo reads it, so the queued
 * metadata title always matches the most recent name.
 */
package com.quaneno.vodupload.requestHttp

import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClient
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.quaneno.selectpic.UploadImageEvent
import com.quaneno.utils.AWSUtil
import com.quaneno.utils.LogX
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.util.VodUtil
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date

class OSSMultiUpload {
    /**
     * Null until the first addPath call. After that it holds the timestamp name used both in the
     * object key and as the VodInfo title.
     */
    var fileName: String? = null
    private lateinit var app: AlretraDroneApplication
    private lateinit var vodUploader: VODUploadClient
    internal lateinit var vodCallback: VODUploadCallback


    init {
        // Throws if the application instance is not set yet, so this class can only be built after
        // the application has been created.
        app = AlretraDroneApplication.instance!!
        vodUploader = VODUploadClientImpl(app)
        vodCallback = object : VODUploadCallback() {
            override fun onUploadSucceed(info: UploadFileInfo) {
                // Subscribers receive the SDK's UploadFileInfo as the event object, which gives
                // them the bucket and object of the finished file.
                EventBus.getDefault().post(OSSMessageEvent(EventType.OSS_UPLOAD_SUCCESS.toString(), info))
            }

            /**
             * 上传失败，如果设置重试，当前文件（分片）重试次数超过上限后，sdk会回调该接口通知上传失败，如果是断点类型，设置了错误重试，已经超过错误重试上限，也会回调该接口通知失败。
             *
             * @param info    上传的文件信息
             * @param code    上传错误码
             * @param message 上传错误描述
             */
            override fun onUploadFailed(info: UploadFileInfo, code: String?, message: String?) {
                // Only the SDK's message text reaches subscribers; the error code is not
                // forwarded.
                EventBus.getDefault().post(OSSMessageEvent(EventType.OSS_UPLOAD_FAILURE.toString(), message!!))
            }

            /**
             * 上传文件进度回调，以byte为单位
             * 断点续传时，该进度会有回退，即上传过程中失败，恢复后，进度为上次保存的进度。
             * @param info    上传的文件信息
             * @param uploadedSize 已上传大小
             * @param totalSize 总大小
             */
            override fun onUploadProgress(info: UploadFileInfo?, uploadedSize: Long, totalSize: Long) {
                val progress = AWSUtil.getUploadSize(uploadedSize, totalSize)
                LogX.e("uploadedSize:$uploadedSize   ,totalSize:$totalSize")
                // Progress goes out as UploadImageEvent, so subscribers that listen only for
                // OSSMessageEvent never see it. One event is posted per SDK progress report.
                EventBus.getDefault().post(UploadImageEvent(EventType.OSS_UPLOAD_UPLOAD_SIZE.toString(), 2, progress))
            }

            /**
             * 上传凭证或STS token过期，需要更新令牌，使用resumeWithToken或者resumeWithAuth方法更新
             */
            override fun onUploadTokenExpired() {
                // The upload waits after this event until resumeWithToken supplies new
                // credentials.
                EventBus.getDefault().post(OSSMessageEvent(EventType.OSS_UPLOAD_TOKEN_EXPIRED.toString(), VodUtil.oosUploadTokenException))
            }

            /**
             * 上传重试
             * @param code
             * @param message
             */
            override fun onUploadRetry(code: String?, message: String?) {
                LogX.e("onUploadRetry ------------- ")
            }

            /**
             * 当前上传重试后开始重新上传
             */
            override fun onUploadRetryResume() {
                LogX.e("onUploadRetryResume ------------- ")
            }

            /**
             * 开始上传
             * @param uploadFileInfo
             */
            override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
                LogX.e("onUploadStarted ------------- ")
                LogX.e("file path:" + uploadFileInfo.filePath
                        + ", endpoint: " + uploadFileInfo.endpoint
                        + ", bucket:" + uploadFileInfo.bucket
                        + ", object:" + uploadFileInfo.`object`
                        + ", status:" + uploadFileInfo.status)
            }
        }
    }


    /**
     * sdk lib方式初始化
     */
    fun initUpload() {
        // init is skipped when stsOrVodModel or its accessKeyId is null, so the STS request must
        // already have filled in the credentials before this call.
        if (app.stsOrVodModel?.accessKeyId != null) {
            vodUploader.init(app.stsOrVodModel?.accessKeyId, app.stsOrVodModel?.accessKeySecret, app.stsOrVodModel?.securityToken, app.stsOrVodModel?.expiration, vodCallback)
        }
    }


    /**
     * 添加上传提交信息，OSS方式，点播：addFile方法
     */
    fun addPath(videoPath: String) {
        // The pattern has one-second resolution. Two files added within the same second get the
        // same name and therefore the same object key.
        val format = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
        val date = Date()
        val mTime = format.format(date)
        val end = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length)
        // The name always ends in .jpg and does not depend on the source file's own name or
        // extension.
        fileName = mTime + ".jpg"
        LogX.e("----文件名--->$fileName      $mTime   ,fileNames:$end")
        // The object key is the user id, a slash and the timestamp name, for example
        // <userId>/<yyyy-MM-dd-HH-mm-ss>.jpg, which groups uploads under one prefix per user.
        val fileNames = VodUtil.getUserId() + "/" + fileName
        LogX.e("addPath---> $videoPath  \n ,serviceUrl-->${VodUtil.serviceUrl}  \n, VodUtil.bucket--> ${VodUtil.bucket}   \n, ossName--> $fileNames\"")
        // getOSSVodInfo reads fileName, so this call must stay after the assignment above.
        vodUploader.addFile(videoPath, VodUtil.serviceUrl, VodUtil.bucket, fileNames, getOSSVodInfo())
    }

    /**
     * 启动上传，成功与否在callback中通知
     */
    fun startUpload() {
        // Any exception from start is printed and swallowed. Callers learn the outcome only
        // through the callbacks.
        try {
            vodUploader.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 更新上传凭证或凭证过期，重新设置上传凭证（Token）
     */
    fun resumeWithToken() {
        // Reads the four fields that RequestStsAuthorization writes into the shared model, and
        // throws if that model is null.
        vodUploader.resumeWithToken(app.stsOrVodModel!!.accessKeyId, app.stsOrVodModel!!.accessKeySecret, app.stsOrVodModel!!.securityToken, app.stsOrVodModel!!.expiration)
    }

    //用户停止上传，失败回调
    fun stopUpload() {
        vodUploader.stop()
    }

    /**
     * 用户暂停上传，如果失败回调
     * 暂停上传，暂停成功与否在callback中通知
     */
    fun pauseUpload() {
        vodUploader.pause()
    }

    /**
     * 用户恢复上传，如果失败回调，在callback中通知
     */
    fun resumeUpload() {
        vodUploader.resume()
    }

    /**
     * 用户取消上传，在callback中通知
     */
    fun cancelUpload() {
        // Only the most recently added file is cancelled, at index size - 1. With an empty list
        // the index is -1 and nothing happens.
        val index = vodUploader.listFiles().size - 1
        if (index >= 0) {
            vodUploader.cancelFile(index)
        }
    }


    /**
     * 配置vod上传信息，具体可参数 VodInfo类
     *
     * @return 配置对象
     */
    private fun getOSSVodInfo(): VodInfo {
        // Every field is fixed except the title, which takes the current fileName, so addPath must
        // run first for the title to be non-null.
        val vodInfo = VodInfo()
        vodInfo.title = fileName
        vodInfo.desc = "描述"
        vodInfo.cateId = 0
        vodInfo.isProcess = true
        vodInfo.coverUrl = "http://www.taobao.com/1.jpg"
        val tags = arrayListOf<String>()
        tags.add("标签")
        vodInfo.tags = tags
        vodInfo.isShowWaterMark = false
        vodInfo.priority = 7
        vodInfo.userData = "自定义数据"
        return vodInfo
    }

}
