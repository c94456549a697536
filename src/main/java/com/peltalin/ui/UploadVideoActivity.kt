/*
 * Uploads a list of selected image or video paths with a text message, through Alibaba Cloud OSS
 * or VOD or through AWSUplaod, then syncs the result to a server. A tap on the share button runs
 * startUplaod, which picks the service from VodUtil and TVUtil flags. Progress and results arrive
 * as EventBus UploadImageEvent posts, and many are turned into uploadHandler messages so that
 * status steps, dialog changes, toasts and finish run through one Handler. For OSS images,
 * imgPathList shrinks as each file succeeds while imgName gathers "userId/fileName," entries, and
 * the Temp copies let event 5 restore both. Registration in initEvents is undone in onDestroy.
 */
package com.peltalin.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult
import com.dordalix.hbsdrone.R
import com.quaneno.aws.AWSUplaod
import com.quaneno.base.BaseTVActivity
import com.quaneno.selectpic.UploadImageEvent
import com.quaneno.utils.LogX
import com.quaneno.utils.RequestUtil
import com.quaneno.utils.TVUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.util.UpLoadWaitDialog
import com.quaneno.vodupload.util.VodUtil
import kotlinx.android.synthetic.main.hubsan_new_cut_post.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

class UploadVideoActivity : BaseTVActivity(), View.OnClickListener {

    /**
     * Toggled by taps on cutUploadIsOpen; the shown code reads it only to choose which icon to
     * show next.
     */
    private var isOpen: Boolean = false// 开

    private lateinit var mAWSUplaod: AWSUplaod
    private var mVodUploadResult: VodUploadResult? = null
    private var waitDialog: UpLoadWaitDialog? = null
    /**
     * Paths still waiting to upload; ossUploadFile removes each path once it succeeds, so an empty
     * list means every image is done.
     */
    private var imgPathList = ArrayList<String>()
    private var imgPathListTemp = ArrayList<String>()
    /**
     * Comma-separated "userId/fileName," entries; the last comma is removed before the list is
     * sent to the server.
     */
    private val imgName = StringBuffer()
    private var imgNameTemp = StringBuffer()
    /**
     * Set from events 1 and 5 and read by handler message 5; the starting -1 matches no branch in
     * uploadFileStatus, so that dispatch would do nothing.
     */
    private var indexStatus: Int = -1

    override fun getContentViewId(): Int {
        return R.layout.alretra_new_cut_post
    }

    override fun initEvents() {
        LogX.e("------------------------> 上传图片")
        mAWSUplaod = AWSUplaod()
        imgPathListTemp.clear()
        imgNameTemp.append("")
        // Needed for onUploadMessageEvent to receive posts; onDestroy unregisters, so the two must
        // stay paired.
        EventBus.getDefault().register(this)
        cutPostTitle.findViewById<LinearLayout>(R.id.tvNewPostBackLay)?.setOnClickListener(this)
        cutPostTitle.findViewById<LinearLayout>(R.id.tvNewPostShareLay)?.setOnClickListener(this)
        cutUploadIsOpen?.setOnClickListener(this)
        cutPostTitle.findViewById<TextView>(R.id.tvNewPostTitle)!!.setText(R.string.cut_text12)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cutUploadIsOpen -> {// 是否同步
                if (isOpen) {
                    isOpen = false
                    cutUploadIsOpen.setImageResource(R.drawable.quaneno_works_close)
                } else {
                    isOpen = true
                    cutUploadIsOpen.setImageResource(R.drawable.quaneno_works_open)
                }
            }
            R.id.tvNewPostBackLay -> {// 返回
                finish()
            }
            R.id.tvNewPostShareLay -> {// 上传
                // The upload starts only when TVUtil.isFastClick(1000) returns true, which gates
                // repeated taps on the share button.
                if (TVUtil.isFastClick(1000)) startUplaod()
            }
        }
    }

    fun startUplaod() {
        LogX.e("startUplaod:  " + VodUtil.stsIsRequestSuccess + "     , switchService:" + TVUtil.switchService + " ")
        // For example, with STS ready, switchService false and LODING_RESOUR_TYPE false, images go
        // to OSS; with LODING_RESOUR_TYPE true, video goes to VOD; with switchService true, AWS is
        // used whatever the STS state; with STS not ready and switchService false, nothing
        // happens.
        if (VodUtil.stsIsRequestSuccess) {
            if (!TVUtil.switchService) {
                if (!TVUtil.LODING_RESOUR_TYPE) {//图片
                    app.ossMultiUpload?.initUpload()
                    LogX.e("===>阿里云分享上传图片")
                    forAliYunIamgePath()
                } else {//视频
                    LogX.e("===>阿里云分享上传视频")
                    app.mVodMultiUpload.initUpload()
                    forAliYunVideoPath()
                }
            } else {
                LogX.e("imgPathList:" + imgPathList.size)
                // The wait dialog appears only when there are paths, but the list is handed to
                // AWSUplaod even when it is empty.
                if (imgPathList.size > 0) {
                    val message = getString(R.string.quaneno_uploading)
                    showWait(true, message)
                }
                mAWSUplaod.setAWSUploadList(imgPathList)
            }
        } else {
            if (TVUtil.switchService) {
                LogX.e("imgPathList:" + imgPathList.size)
                if (imgPathList.size > 0) {
                    val message = getString(R.string.quaneno_uploading)
                    showWait(true, message)
                }
                mAWSUplaod.setAWSUploadList(imgPathList)
            }
        }
    }

    fun startUploadAWSFile() {
        // The text typed in cutUploadEditText is sent along as the post's message.
        var message = cutUploadEditText.text.toString()
        mAWSUplaod.synUploadFile(message)
    }

    fun uploadVideoPic() {
        mAWSUplaod.uploadVideoPicToAWS()
    }

    fun uploadFailed() {
        // The dialog is closed first, then AWSUplaod is told about the failure and a failure toast
        // is shown.
        showWait(false, "")
        mAWSUplaod.uploadFailed()
        app.toastUtil.showLongToast(resources?.getString(R.string.quaneno_upload_failure))
    }

    /**
     * 阿里云上传图片
     */
    private fun forAliYunIamgePath() {
        LogX.e("循环遍历上传的图片路径:" + imgPathList.size)
        if (imgPathList.size > 0) {
            val message = getString(R.string.quaneno_uploading)
            showWait(true, message)
            // The loop breaks after the first path, so each call queues and starts a single file;
            // ossUploadFile calls this method again after each success, chaining the files one by
            // one.
            for (mPath in imgPathList) {
                LogX.e("遍历并开始上传图片----> $mPath")
                app.ossMultiUpload?.addPath(mPath)
                app.ossMultiUpload?.startUpload()
                break
            }
        }
    }


    /**
     * 阿里云上传视频
     */
    private fun forAliYunVideoPath() {
        if (imgPathList.size > 0) {
            val message = getString(R.string.quaneno_uploading)
            showWait(true, message)
            for (mPath in imgPathList) {
                LogX.e("遍历并开始上传视频----> $mPath")
                app.mVodMultiUpload?.addPath(mPath)
                app.mVodMultiUpload?.startUpload()
                break
            }
        }
    }

    /**
     * 阿里云图片上传成功后记录文件名
     */
    fun ossUploadFile(msg: UploadFileInfo) {
        val fileName = app.ossMultiUpload?.fileName
        LogX.e("ApiResponse.mUserInfo.id : ${VodUtil.getUserId()}$fileName   -->  $fileName")
        // With user id 42 and file a.jpg this appends "42/a.jpg,"; a second file b.jpg makes
        // imgName "42/a.jpg,42/b.jpg,". The same entry also goes into imgNameTemp so event 5 can
        // restore it.
        imgName.append(VodUtil.getUserId()).append("/").append("$fileName").append(",")
        imgNameTemp.append(VodUtil.getUserId()).append("/").append("$fileName").append(",")
        // Removal compares msg.filePath with the stored path strings, so the list only shrinks
        // when the reported path equals one in the list.
        imgPathList.remove(msg.filePath)
        LogX.e("上传成功----> " + msg.filePath + "    " + imgName.toString())
        if (imgPathList.size <= 0) {
            // Removes the trailing comma, turning "42/a.jpg,42/b.jpg," into "42/a.jpg,42/b.jpg".
            imgName.deleteCharAt(imgName.length - 1)
            var message = cutUploadEditText.text.toString()
            RequestUtil.synDataToServer("1", message, "", imgName.toString(), 1)// 1-图片类型
        } else forAliYunIamgePath()
    }

    fun showWait(isShow: Boolean, string: String) {
        if (isShow) {
            if (waitDialog == null) {
                waitDialog = UpLoadWaitDialog(this)
            }
            // When the dialog is already showing, its message is left alone; setUploadSize updates
            // the text while an upload is running.
            if (!waitDialog!!.isShowing) {
                waitDialog!!.setCancelable(false)
                waitDialog!!.setCanceledOnTouchOutside(false)
                waitDialog!!.show()
                waitDialog!!.setMessageInfo(string)
            }
        } else waitDialog?.dismiss()
    }

    fun setUploadSize(size: Int) {
        // A size of 37 shows the uploading string followed by " 37%".
        waitDialog?.setMessageInfo(getString(R.string.quaneno_uploading) + " " + size + "%")
    }

    /**
     * 返回结果后操作
     */
    fun resuleJson(string: String) {
        try {
            // A reply whose top level is not a JSON object, or that lacks the "code" or "message"
            // key, is logged and reported as an unknown result, which closes the wait dialog.
            val jsonObject = JSONObject(string)
            // getString also returns a numeric code as text, so both "200" and 200 count as
            // success.
            val code = jsonObject.getString("code")
            val message2 = jsonObject.getString("message")
            val message = Message()
            // Any code other than "200" is treated as a failure and becomes message 2.
            if (code == "200") message.what = 1
            else message.what = 2
            uploadHandler.sendMessage(message)
            LogX.e("--->message    $message2")
        } catch (e: JSONException) {
            e.printStackTrace()
            LogX.e("--->messageJSONException    " + e.message)
            uploadHandler.sendEmptyMessage(3)
        }
    }

    /**
     * Reached from handler message 5, using the indexStatus stored by event 1 or 5.
     */
    fun uploadFileStatus(index: Int) {
        when (index) {
            1 -> {// 1-上传图片，2-保存信息 3-图片状态 4-视频上传
                startUplaod()
            }
            2 -> {
                startUploadAWSFile()
            }
            3 -> {// 图片上传失败
                uploadFailed()
            }
            4 -> {
                uploadVideoPic()
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private val uploadHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    app.toastUtil.showLongToast(resources?.getString(R.string.quaneno_upload_success))
                    showWait(false, "")
                    imgNameTemp?.append("")
                    imgPathListTemp?.clear()
                    // The activity finishes before SYN_UPLOAD_OVER is posted, so other listeners
                    // learn of completion after this screen is closing.
                    finish()
                    EventBus.getDefault().post(OSSMessageEvent(EventType.SYN_UPLOAD_OVER.toString(), ""))
                }
                2 -> {
                    app.toastUtil.showLongToast(resources?.getString(R.string.quaneno_upload_failure))
                    showWait(false, "")
                }
                3 -> {
                    app.toastUtil.showLongToast(resources?.getString(R.string.quaneno_upload_result_unknown))
                    showWait(false, "")
                }
                4 -> {
                    LogX.e("视频同步到服务器synUploadInfo")
                    // mVodUploadResult is set by the VOD_UPLOAD_SUCCESS event just before it sends
                    // message 4, which supplies the video id.
                    RequestUtil.synDataToServer("2", "视频", mVodUploadResult!!.videoid, "", VodUtil.synUploadVodSuccess)
                }
                5 -> {// 按indexStatus处理上传状态
                    uploadFileStatus(indexStatus)
                }
            }
            super.handleMessage(msg)
        }
    }

    // ---------EventBus--------
    @Subscribe()
    fun onUploadMessageEvent(msg: UploadImageEvent) {
        if (msg.index == EventType.UPLOAD_IMAGE_OR_VIDEO.toString()) {// 上传图片、视频、请求参数
            // mObject1 is cast to Int, so a post whose first object is not an Int throws a
            // ClassCastException here.
            when (msg.getmObject1() as Int) {
                1 -> {// msg.mObject2-上传状态
                    // The status is stored in a field and then dispatched through the handler, so
                    // uploadFileStatus runs on the handler's thread.
                    indexStatus = msg.getmObject2() as Int
                    var message = Message()
                    message.what = 5
                    uploadHandler.sendMessage(message)
                }
                2 -> {// msg.mObject2-返回的JSON
                    resuleJson(msg.getmObject2() as String)
                }
                3 -> {// 阿里云网络上传
                    ossUploadFile(msg.getmObject2() as UploadFileInfo)
                }
                4 -> {// 阿里云停止上传
                    showWait(false, "")
                }
                5 -> {// 用暂存的路径和文件名继续处理上传状态
                    indexStatus = msg.getmObject2() as Int
                    // Both the path list and the name buffer are rebuilt from their Temp copies
                    // before the stored status is dispatched again.
                    imgPathList.clear()
                    // imgPathList is refilled with the paths kept in imgPathListTemp; the two
                    // lists stay separate.
                    imgPathList.addAll(imgPathListTemp)

                    // setLength(0) empties the buffer before the saved names are copied in, so no
                    // entries are listed twice.
                    imgName.setLength(0)
                    imgName.append(imgNameTemp.toString())

                    var message = Message()
                    message.what = 5
                    uploadHandler.sendMessage(message)
                }
            }
        } else if (msg.index == EventType.VOD_UPLOAD_TOKEN_EXPIRED.toString()) {// 视频上传-停止上传
            // The VOD upload continues through resumeWithToken instead of being restarted.
            app.mVodMultiUpload.resumeWithToken()
            var vodMessage = msg.getmObject2() as String
        } else if (msg.index == EventType.VOD_UPLOAD_FAILURE.toString()) {// 视频上传-上传失败
            showWait(false, "")
            // The dialog is closed and the VOD upload is cancelled on failure.
            app.mVodMultiUpload.cancelUpload()
        } else if (msg.index == EventType.VOD_UPLOAD_UPLOAD_SIZE.toString()) {// 视频上传-上传进度
            var vodMessage = msg.getmObject2() as String
            LogX.e("上传进度视频----> $vodMessage")
        } else if (msg.index == EventType.VOD_UPLOAD_SUCCESS.toString()) {// 视频上传-上传成功
            mVodUploadResult = msg.getmObject2() as VodUploadResult
            var message = Message()
            message.what = 4
            uploadHandler.sendMessage(message)
        } else if (msg.index == EventType.VOD_UPLOAD_TOKEN_EXPIRED.toString()) {// 视频上传-上传凭证过期
            app.mVodMultiUpload.resumeWithToken()
        } else if (msg.index == EventType.SYN_UPLOAD_VOD_SUCCESS.toString()) {// 视频上传-上传到服务器返回参数
            resuleJson(msg.getmObject2().toString())
        } else if (msg.index == EventType.OSS_UPLOAD_UPLOAD_SIZE.toString()) {// OSS-上传进度
            var size = msg.getmObject2() as Int
            // EventBus calls a plain @Subscribe method on the posting thread, so the dialog text
            // is updated through runOnUiThread.
            runOnUiThread { setUploadSize(size) }
            LogX.e("上传进度----> $size")
        }
    }

    //销毁Eventbus监听
    override fun onDestroy() {
        // Clears the shared set of selected photos kept in TVUtil before the observer is removed
        // and EventBus is unregistered.
        TVUtil.selectedPhotosSet.clear()
        mAWSUplaod.cleanObserver()
        EventBus.getDefault().unregister(this)
        LogX.e("=========>onDestroy")
        super.onDestroy()
    }

}
