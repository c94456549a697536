/*
 * Requests temporary STS credentials by posting a form asynchronously with OkHttp. It copies the
 * four credential fields into the application's shared stsOrVodModel, then posts
 * STS_REQUEST_SUCCESS or STS_REQUEST_FAILURE on EventBus. The tokenExpired flag travels through
 * the callbacks and picks which VodUtil value goes with the event, so subscribers can tell a first
 * request from a renewal after an upload token expiry.
 */
package com.quaneno.vodupload.requestHttp

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.google.gson.Gson
import com.quaneno.utils.LogX
import com.quaneno.vodupload.bean.EventType
import com.quaneno.vodupload.bean.OSSMessageEvent
import com.quaneno.vodupload.bean.StsOrVodModel
import com.quaneno.vodupload.util.VodUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * 用于请求，talking sts临时授权信息
 */
class RequestStsAuthorization {
    private val app: AlretraDroneApplication
    private val client: OkHttpClient

    init {
        app = AlretraDroneApplication.instance!!
        // 只接受与服务地址一致的主机名
        client = OkHttpClient.Builder().hostnameVerifier { hostname, _ -> VodUtil.serviceUrl == hostname }.build()
    }


    /**
     * 请求Sts授权信息，并设置OSS信息
     */
    fun getOSSUploadInfo(mUrl: String, formBody: FormBody, tokenExpired: Boolean) {
        LogX.e("--------------->mUrl:$mUrl")
        val request = Request.Builder()
                .url(mUrl)
                .post(formBody)
                .build()
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, and the EventBus
        // posts below are made from that thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (e is SocketTimeoutException) {
                    LogX.e("sts判断超时异常")
                }
                if (e is ConnectException) {
                    LogX.e("sts判断连接异常")
                }
                // Every IOException ends in a failure event; timeout and connect errors differ
                // only in the log line.
                sendRequestStatus(tokenExpired)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body()
                // The body is read before the status check. string() reads the whole body and
                // closes it on both the success and the failure path.
                val string = responseBody?.string()
                if (!response.isSuccessful) {
                    LogX.e("====>" + "请求失败:" + response)
                    sendRequestStatus(tokenExpired)
                    return
                }

                try {
                    // Expects a top-level "Credentials" object, for example {"Credentials":{...}}.
                    // getString returns that nested object as JSON text, which Gson then maps to
                    // StsOrVodModel.
                    val jsonObject = JSONObject(string)
                    val data = jsonObject.getString("Credentials")
                    val jsonBean = Gson().fromJson<StsOrVodModel>(data, StsOrVodModel::class.java)
                    // The fields are copied into the existing shared model rather than replacing
                    // it, so OSSMultiUpload reads the new values on its next initUpload or
                    // resumeWithToken.
                    app.stsOrVodModel!!.accessKeyId = jsonBean.accessKeyId
                    app.stsOrVodModel!!.accessKeySecret = jsonBean.accessKeySecret
                    app.stsOrVodModel!!.securityToken = jsonBean.securityToken
                    app.stsOrVodModel!!.expiration = jsonBean.expiration
                    LogX.e("Expiration :${jsonBean.expiration}   ,SecurityToken${jsonBean.securityToken}")
                    if (tokenExpired) {
                        EventBus.getDefault().post(OSSMessageEvent(EventType.STS_REQUEST_SUCCESS.toString(), VodUtil.stsTokenRequestSuccess))
                    } else {
                        EventBus.getDefault().post(OSSMessageEvent(EventType.STS_REQUEST_SUCCESS.toString(), VodUtil.stsRequestSuccess))
                    }
                } catch (e: JSONException) {
                    e.fillInStackTrace()
                    sendRequestStatus(tokenExpired)
                    LogX.e("====>" + "请求失败:" + e.message)
                }


            }
        })
    }


    /**
     * Used by network failures, non-2xx responses and JSON errors alike. The flag selects the
     * renewal or first-request failure value.
     */
    private fun sendRequestStatus(tokenExpired: Boolean) {
        LogX.e("sendRequestStatus" + " 请求失败 ")
        if (tokenExpired) {
            EventBus.getDefault().post(OSSMessageEvent(EventType.STS_REQUEST_FAILURE.toString(), VodUtil.stsTokenRequestFailed))
        } else {
            EventBus.getDefault().post(OSSMessageEvent(EventType.STS_REQUEST_FAILURE.toString(), VodUtil.stsRequestFailed))
        }
    }


}
