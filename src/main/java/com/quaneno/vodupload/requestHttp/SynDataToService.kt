/*
 * Sends a form POST to a given URL and reports the outcome only through EventBus, never by return
 * value. Before sending, it checks whether the STS credentials have lapsed and, unless
 * TVUtil.switchService is set, posts a token-expired event and stops. The call runs
 * asynchronously. Its callback turns network errors and non-2xx responses into failure events, and
 * turns a successful body into an event type chosen by requestType, so each screen can subscribe
 * to its own result.
 */
package com.quaneno.vodupload.requestHttp

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.quaneno.selectpic.UploadImageEvent
import com.quaneno.utils.LogX
import com.quaneno.utils.TVUtil
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.util.VodUtil
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

class SynDataToService {

    /**
     * The !! makes construction throw if the application instance is null.
     */
    private val app = AlretraDroneApplication.getInstance()!!

    //同步上传信息到我们自己的服务器
    fun synUploadInfo(mUrl: String, formBody: FormBody, requestType: Int) {
        // A new client is built on every call, so each request gets its own client with 30-second
        // connect and read timeouts.
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()

        LogX.e("--------------->mUrl:$mUrl     ,requestType: $requestType")

        // The method returns early only when the credentials are overdue and switchService is
        // false; with switchService true the request is still sent.
        if (TVUtil.stsIsOverdue()) {
            if (!TVUtil.switchService) {

                val message = OSSMessageEvent(EventType.OSS_UPLOAD_TOKEN_EXPIRED.toString(),
                        VodUtil.oosUploadTokenException)

                EventBus.getDefault().post(message)

                return
            }
        }

        val request = Request.Builder()
                .url(mUrl)
                .post(formBody)
                .build()

        val call = okHttpClient.newCall(request)

        // enqueue returns at once, and both callbacks run on OkHttp's background thread, so
        // subscribers receive these events there unless their EventBus thread mode says otherwise.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // For a timeout both events are posted, first the timeout message and then the
                // connection message, because the next check matches every IOException.
                if (e is SocketTimeoutException) {
                    LogX.e("----------->判断超时异常")
                    EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), VodUtil.requestTimeout))
                }
                if (e is Exception) {
                    EventBus.getDefault().post(OSSMessageEvent(EventType.NETWORK_EXCEPTION.toString(), VodUtil.requestConnExcepiton))
                    LogX.e("----------->判断连接异常")
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The body is read before the status check, so it is consumed on both paths; on
                // failure only the generic sync-failure message is posted.
                val result = response.body()?.string()
                if (!response.isSuccessful) {
                    LogX.e("====>请求失败:$response")
                    EventBus.getDefault().post(OSSMessageEvent(EventType.SYN_UPLOAD_FAILURE.toString(), VodUtil.synServiceFailure))
                    return
                }

                when {
                    // Each requestType routes the raw body string to its own event type, and the
                    // first matching branch wins. For example, requestType 2 posts
                    // HOME_REQUEST_SUCCESS with the body, while a value matching no branch posts
                    // nothing.
                    requestType == 1 -> EventBus.getDefault().post(OSSMessageEvent(EventType.SYN_UPLOAD_SUCCESS.toString(), result!!))
                    requestType == 2 -> EventBus.getDefault().post(OSSMessageEvent(EventType.HOME_REQUEST_SUCCESS.toString(), result!!))//首页数据请求成功
                    requestType == 3 -> EventBus.getDefault().post(OSSMessageEvent(EventType.TOUCH_SMALL_BUTTON.toString(), result!!))
                    requestType == 4 -> EventBus.getDefault().post(OSSMessageEvent(EventType.GET_SINGLE_CONNMENTS.toString(), result!!))
                    requestType == 5 -> EventBus.getDefault().post(OSSMessageEvent(EventType.PUBLISH_CONNMENTS.toString(), result!!))
                    requestType == 6 -> EventBus.getDefault().post(OSSMessageEvent(EventType.USERINFO_TITLE_DATA_SUCCESS.toString(), result!!))//获取UserInfo标题
                    requestType == 7 -> EventBus.getDefault().post(OSSMessageEvent(EventType.USERINFO_CONTENT_DATA_SUCCESS.toString(), result!!))//获取UserInfo内容
                    requestType == 8 -> EventBus.getDefault().post(OSSMessageEvent(EventType.DELETE_USER_WORKS.toString(), result!!))//删除我的作品
                    requestType == VodUtil.upLoadMore -> EventBus.getDefault().post(OSSMessageEvent(EventType.HOME_UP_LOAD_MORE.toString(), result!!))//分页加载
                    requestType == VodUtil.downLoadLatest -> EventBus.getDefault().post(OSSMessageEvent(EventType.HOME_DONW_LOAD_LATEST.toString(), result!!))//下拉刷新
                    requestType == VodUtil.requestUserInfoTag -> EventBus.getDefault().post(OSSMessageEvent(EventType.REQUEST_USER_INFO.toString(), result!!))//请求用戶信息
                    // Only this branch posts an UploadImageEvent, with 0 as its second argument,
                    // instead of an OSSMessageEvent, so its subscribers must listen for that event
                    // class.
                    requestType == VodUtil.synUploadVodSuccess -> EventBus.getDefault().post(UploadImageEvent(EventType.SYN_UPLOAD_VOD_SUCCESS.toString(), 0, result!!))

                    requestType == VodUtil.shareLine -> EventBus.getDefault().post(OSSMessageEvent(EventType.SHARE_LINE.toString(), result!!))
                }
            }
        })
    }

}
