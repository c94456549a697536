/*
 * Lets the user choose a video, upload it through the app's multi-upload helper, and then report
 * the uploaded video id to a server. On startup it requests upload credentials. Every result after
 * that arrives as a VodMessageEvent on EventBus, and onVodMessageEvent dispatches it by message
 * string. Progress and success are passed to mHandler, which updates the view and starts the
 * server sync on the thread whose looper created it.
 */
package com.quaneno.ui

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.alibaba.sdk.android.vod.upload.model.VodUploadResult
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.share.newManager.PhotoManagerActivity
import com.quaneno.base.BaseTVFragment
import com.quaneno.utils.LogX
import com.quaneno.utils.RequestUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.VodMessageEvent
import com.quaneno.vodupload.util.VodUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UploadVodFragment : BaseTVFragment() {
    private lateinit var uploadPath: String
    /**
     * Set only by a VOD_UPLOAD_UPLOAD_SIZE event just before message 1 is sent, so the handler
     * never reads it uninitialized.
     */
    private lateinit var uploadSize: String

    override fun getContentViewId(): Int {
        return R.layout.quaneno_upload_vod
    }

    override fun initEvents() {
        // Requests credentials with the last argument false. The STS_REQUEST_FAILURE branch
        // repeats this request with true.
        app.stsAuthorization?.getOSSUploadInfo(VodUtil.httpstsServer, VodUtil.stsFormBody(app),false);

        initView()
    }

    private fun initView() {

        mView?.let {
            it.findViewById<Button>(R.id.tvSelectVoideoExit)?.let {
                it.setOnClickListener (object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // onVodMessageEvent below has no branch for SELECT_VOD_PATH_EXIT, so this
                        // fragment does not react to its own post.
                        EventBus.getDefault().post(VodMessageEvent(EventType.SELECT_VOD_PATH_EXIT.toString(),"0"))
                    }
                })
            }

        }

        mView?.let {
            it.findViewById<Button>(R.id.tvSelectVoideoUrl)?.let {
                it.setOnClickListener (object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // The chosen path comes back only as a SELECT_VOD_PATH event, not as an
                        // activity result.
                        startActivity(Intent(activity, PhotoManagerActivity::class.java))
                    }
                })
            }
        }
        mView?.let {
            it.findViewById<Button>(R.id.tvStartUploadVoideo)?.let {
                it.setOnClickListener (object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!this@UploadVodFragment::uploadPath.isInitialized) return
                        // The uploader is reinitialized on every press, then given the single
                        // chosen path and started.
                        app.mVodMultiUpload.initUpload()
                        // uploadPath is lateinit and only set by a SELECT_VOD_PATH event; pressing
                        // start before a video is chosen is ignored.
                        app.mVodMultiUpload.addPath(uploadPath)
                        app.mVodMultiUpload.startUpload()
                    }
                })
            }
        }
    }

    @Subscribe
    fun onVodMessageEvent( msg:VodMessageEvent) {
        // Matches on the string form of each EventType. Messages with no branch are ignored.
        when (msg.message) {
            EventType.STS_REQUEST_SUCCESS.toString()-> {
                // Two success values tell a token refresh, which resumes the OSS upload, apart
                // from the first authorization, which only sets the flag.
                if (msg.mObject == VodUtil.stsTokenRequestSuccess) { //重新获取Token
                    LogX.e("重新获取Token成功----> " + msg.mObject.toString())
                    app?.let {
                        it.ossMultiUpload?.resumeWithToken()
                    }
                    VodUtil.stsIsRequestSuccess = true

                } else if (msg.mObject == VodUtil.stsRequestSuccess) { //sts请求成功
                    LogX.e(" sts授权成功--->getOSSUploadInfo"+ "  accessKeyId:"+app?.stsOrVodModel?.accessKeyId
                            +" \n"+  ",expiration:"+  app?.stsOrVodModel?.expiration +" \n"+ ",message.mObject:" + msg.mObject.toString())
                    VodUtil.stsIsRequestSuccess = true
                }
            }

            EventType.STS_REQUEST_FAILURE.toString()-> {
                LogX.e("message---> 请求失败！！！！")
                app?.let {
                    // Every failure event triggers another credential request, so repeated
                    // failures keep requesting.
                    it.stsAuthorization?.getOSSUploadInfo(VodUtil.httpstsServer, VodUtil.stsFormBody(app),true);
                }

                VodUtil.stsIsRequestSuccess = false
            }

            EventType.VOD_UPLOAD_UPLOAD_SIZE.toString()->{
                uploadSize= msg.mObject.toString()
                val message = Message()
                message.what = 1
                mHandler.sendMessage(message)
            }
            EventType.VOD_UPLOAD_SUCCESS.toString()->{//视频上传成功
                // Set before message 2 is sent, so the handler's read of videoid finds it
                // initialized.
                mVodUploadResult = msg.mObject as VodUploadResult
                val message = Message()
                message.what = 2
                mHandler.sendMessage(message)
            }

            EventType.VOD_UPLOAD_FAILURE.toString()-> {
                 // A failed upload is cancelled rather than retried here.
                 app.mVodMultiUpload.cancelUpload()

            }
            EventType.VOD_UPLOAD_TOKEN_EXPIRED.toString()-> { //Token超过期
                // Unlike the token-refresh branch above, this resumes mVodMultiUpload rather than
                // ossMultiUpload.
                app.mVodMultiUpload.resumeWithToken()

            }
            EventType.SELECT_VOD_PATH.toString()-> { //得到选择视频路径
                uploadPath = msg.mObject.toString()
                LogX.e("得到选择视频路径:${uploadPath}")
            }
            EventType.SYN_UPLOAD_SUCCESS.toString()-> { //同步视频到服务器成功
                LogX.e("===========>同步视频到服务器成功")
            }
        }
    }

    private lateinit var mVodUploadResult: VodUploadResult
    /**
     * Message 1 shows the latest progress text, and message 2 syncs the uploaded video to the
     * server.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {

            when (msg.what) {
                1 -> {
                    mView?.let {
                        it.findViewById<TextView>(R.id.tvUploadVoideoSeek)?.let {
                            it.text = "上传进度："+uploadSize
                        }
                    }
                }
                2 -> {
                    LogX.e("视频同步到服务器synUploadInfo")
                    val videoid = mVodUploadResult.videoid
                    // Sends the video id from the upload result, and a SYN_UPLOAD_SUCCESS event is
                    // logged below.
                    RequestUtil.synDataToServer("2","视频",videoid,"",VodUtil.synUploadVodSuccess)
                }
                else -> {
                }
            }
            super.handleMessage(msg)
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Unregistering first keeps a repeated onResume from registering twice, which EventBus
            // rejects with an exception.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Events keep arriving while the fragment is paused or stopped, because the subscription
        // ends only here.
        EventBus.getDefault().unregister(this)
    }


}
