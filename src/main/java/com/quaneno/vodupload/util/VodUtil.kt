/*
 * Builds the OkHttp form bodies and endpoint URLs for a topic and video sharing backend, and holds
 * the status codes that callers pass around. Every form body starts with the same device fields
 * (ostype, versioncode, deviceid) and then adds the stored user's id and token. The user fields
 * are re-read from preferences on each call, and the token is passed through
 * RSAsecurity.DESAndRSAEncrypt before it is sent. Each endpoint function appends a fixed name to a
 * base path that getService chooses from a preference at call time. synFormBody also reads the
 * shared coverimageName and durationVideo fields, so callers must set those first.
 */
package com.quaneno.vodupload.util

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.alretra501M.api.ApiHttpClient
import com.dordalix.hbsdrone.alretra501M.api.RSAsecurity
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.alretra501M.hutils.DeviceIdUtil
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.quaneno.utils.LogX
import com.quaneno.utils.TVUtil
import com.bridalor.application.AlretraApplication

import okhttp3.FormBody

/**
 * A singleton whose fields are all mutable vars, so any value set here is shared by the whole
 * process.
 */
object VodUtil {
    /**
     * Nothing in this object reads or writes this flag; callers keep it up to date.
     */
    var stsIsRequestSuccess: Boolean = false

    var serviceUrl = "http://oss-cn-shanghai.aliyuncs.com "
    var bucket = "hubtv"
    /**
     * The endpoint functions join their name to this base with no separator, so the path must keep
     * its trailing slash. For example, "hubtv/Cn/index/" plus "addTopic" gives
     * ".../hubtv/Cn/index/addTopic".
     */
    var aliyunService = "hubtv/Cn/index/"
    var awsService = "hbstv/index/"
    //授权服务参数
    var httpstsServer: String = ApiHttpClient.getAbsoluteApiUrl("hubtv/index/getsts")
    //stsToken码标记
    var stsRequestSuccess: Int = 400 //sts请求授权成功
    /**
     * The STS codes sit in the 400 range, apart from the 100 range for upload codes and the 200
     * range for VOD codes.
     */
    var stsRequestFailed: Int = 401 //sts请求授权失败
    var stsTokenRequestSuccess: Int = 402 //sts授权token成功
    var stsTokenRequestFailed: Int = 403 //sts授权token失败

    //上传标记
    var oosUploadSuccess: Int = 100  //oss上传成功
    var oosUploadFailure: Int = 101  //oss上传失败
    var oosUploadTokenException: Int = 102  //oss上传token过期
    //vod上传标记
    var vodUploadSuccess: Int = 200 //vod上传成功
    var vodUploadFailure: Int = 201 //vod上传失败
    var vodUploadTokenException: Int = 202  //vod上传token过期
    var synServiceSuccess: Int = 203  //synService上传成功
    var synServiceFailure: Int = 204  //synService失败
    /**
     * The timeout and connection codes share the 200 range with the VOD upload results, so a
     * handler for VOD results also receives them.
     */
    var requestTimeout: Int = 205  //requestTimeout失败
    var requestConnExcepiton: Int = 206  //请求连接异常

    //后台服务上传标记
    var upLoadMore: Int = 9  //上传更多数据
    var downLoadLatest: Int = 10  //下载最新数据
    var requestUserInfoTag: Int = 11  //请求个人信息数据
    var synUploadVodSuccess: Int = 12  //上传视频并同步成功
    var shareLine: Int = 13  //分享
    
    //api
    fun vodSynUploadUrl() = getService() + "addTopic"//同步上传的主题
    /**
     * Each URL function calls getService again, so changing the preference affects the next URL
     * built without a restart.
     */
    fun linkUrl() = getService() + "niceTopic"//点赞功能
    fun collectionUrl() = getService() + "collectTopic"//收藏功能
    fun followUrl() = getService() + "followUser"//关注功能
    fun commentUrl() = getService() + "addComment"//评论功能
    fun singleCommentUrl() = getService() + "getOneComment"//获取对应存个评论
    fun deleteCommentUrl() = getService() + "deleteComment"//删除评论
    fun allTopNewUrl() = getService() + "getAllTopic"//获取最新主题,包含视频，图片等
    fun allFollowTopicUrl() = getService() + "getFollowTopic"//获取已关注用户主题数据
    fun userInfoUrl() = getService() + "getOwninfo"//拉取个人信息
    fun deleteWorksUrl() = getService() + "deleteTopic"//删除作品
    fun ownWorksUrl() = getService() + "getOwnTopic"//获取自己的作品
    fun collectUrl() = getService() + "getCollectTopic"//获取自己的收藏
    fun niceUrl() = getService() + "getNiceTopic"//喜欢的作品
    fun shareTopic() = getService() + "shareTopic"//分享的作品

    /**
     * Only synFormBody reads these two fields, and only for type "2". Nothing here resets them, so
     * a later upload reuses the old values unless a caller overwrites them.
     */
    var coverimageName = ""//封面图片名称
    var durationVideo = ""//视频时长信息

    private fun getService() :String{
        // The "SWITH_TV_SERVICE" preference picks the path. False, which is also the default when
        // the key is unset, selects aliyunService and true selects awsService. The log on the next
        // line prints TVUtil.switchService, which is read separately and may not match this
        // flag.
        val isOpen = PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "SWITH_TV_SERVICE",false)
        LogX.e("====111判断当前服务器=======>"+TVUtil.switchService+",isOpen:"+isOpen)
        // With the flag false, the base is getAbsoluteApiUrl("hubtv/Cn/index/"). With it true, the
        // base is getAbsoluteApiUrl("hbstv/index/").
        return if (!isOpen) {
            ApiHttpClient.getAbsoluteApiUrl(aliyunService)
        } else {
            ApiHttpClient.getAbsoluteApiUrl(awsService)
        }
    }

    /**
     * The app parameter only supplies the version and device id. The user id and token come
     * through AlretraApplication.baseApp inside the getters.
     */
    fun stsFormBody(app: AlretraDroneApplication)  : okhttp3.FormBody{
        val  builder= FormBody.Builder()
        builder.add("ostype","Adnroid")
        builder.add("versioncode",DeviceIdUtil.getLocalVersion(app).toString())
        builder.add("deviceid",DeviceIdUtil.getDeviceId(app))
        // The getters return "" instead of null, so FormBody.Builder.add never receives a null
        // value. A missing user still produces the field, just with an empty value.
        builder.add("id", getUserId())
        builder.add("token", getUserToken())

        LogX.e("请求授权封装的参数--->已生成")
        return builder.build()
    }

    /**
     * Always sends 11 fields. For example, type "2" with TVUtil.switchService true adds coverimage
     * and duration for 13 fields, while type "1" sends 11.
     */
    fun synFormBody(app: AlretraDroneApplication,type:String,content:String,videoid:String,imgname:String)  : okhttp3.FormBody{
        val  builder= FormBody.Builder()
        builder.add("ostype","Adnroid")
        builder.add("versioncode",DeviceIdUtil.getLocalVersion(app).toString())
        builder.add("deviceid",DeviceIdUtil.getDeviceId(app))
        builder.add("id", getUserId())
        builder.add("token", getUserToken())
        builder.add("username", getUserName())
        builder.add("nickname", getUserNick())
        builder.add("content", content)
        builder.add("videoid", videoid)
        builder.add("imgname", imgname)
        builder.add("type", type)
        // This test reads TVUtil.switchService, not the SWITH_TV_SERVICE preference that
        // getService uses. The chosen URL and the extra fields can therefore disagree.
        if (type == "2" &&TVUtil.switchService) {
            LogX.e("coverimageName:"+ coverimageName+"  ,duration:"+ durationVideo)
            builder.add("coverimage", coverimageName)
            builder.add("duration", durationVideo)
        }
        return builder.build()
    }

    /**
     * The log line calls getUserId a second time, which loads the stored user info again.
     */
    fun newAirworkFormBody(app: AlretraDroneApplication,dytid:String)  : okhttp3.FormBody{
        val  builder= FormBody.Builder()
        builder.add("ostype","Adnroid")
        builder.add("versioncode",DeviceIdUtil.getLocalVersion(app).toString())
        builder.add("deviceid",DeviceIdUtil.getDeviceId(app))
        builder.add("id", getUserId())
        builder.add("token", getUserToken())
        builder.add("dytid", dytid)
        LogX.e("dytid===>："+ dytid +"   ,getUserId:"+getUserId())
        return builder.build()
    }

    /**
     * The operator value is forwarded unchanged, with no check on what it contains.
     */
    fun likeFormBody(app: AlretraDroneApplication,tid:String,operator:String): okhttp3.FormBody {
        val builder = FormBody.Builder()
        builder.add("ostype","Adnroid")
        builder.add("versioncode",DeviceIdUtil.getLocalVersion(app).toString())
        builder.add("deviceid",DeviceIdUtil.getDeviceId(app))
        builder.add("token", getUserToken())
        builder.add("id", getUserId())
        builder.add("tid", tid)
        builder.add("operator", operator)
        LogX.e("***********>点赞状态operator:  "+operator+"   ,tid:  "+tid)
        return builder.build()
    }
    /**
     * uid is supplied by the caller and sent alongside id, which is always the stored user's own
     * id.
     */
    fun followFormBody(app: AlretraDroneApplication,uid:String,operator:String):okhttp3.FormBody{
        val builder = FormBody.Builder()
            builder.add("ostype","Adnroid")
            builder.add("versioncode",DeviceIdUtil.getLocalVersion(app).toString())
            builder.add("deviceid",DeviceIdUtil.getDeviceId(app))
            builder.add("token", getUserToken())
            builder.add("id", getUserId())
            builder.add("uid", uid)
            builder.add("operator", operator)
        return builder.build()
    }
    /**
     * Builds the same fields in the same order as likeFormBody; only the log text differs.
     */
    fun favoriteFormBody(app: AlretraDroneApplication,tid:String,operator:String):okhttp3.FormBody{
        val builder = FormBody.Builder()
            builder.add("ostype","Adnroid")
            builder.add("versioncode",DeviceIdUtil.getLocalVersion(app).toString())
            builder.add("deviceid",DeviceIdUtil.getDeviceId(app))
            builder.add("token", getUserToken())
            builder.add("id", getUserId())
            builder.add("tid", tid)
            builder.add("operator", operator)
        LogX.e("***********>收藏状态operator:  "+operator+"   ,tid:  "+tid)
        return builder.build()
    }
    /**
     * The only body besides synFormBody that sends the nickname. It sends no username.
     */
    fun commentFormBody(app: AlretraDroneApplication,comtid:String,content:String):okhttp3.FormBody{
        val builder = FormBody.Builder()
        builder.add("ostype","Adnroid")
        builder.add("versioncode",DeviceIdUtil.getLocalVersion(app).toString())
        builder.add("deviceid",DeviceIdUtil.getDeviceId(app))
        builder.add("token", getUserToken())
        builder.add("id", getUserId())
        builder.add("nickname", getUserNick())
        builder.add("comtid", comtid)
        builder.add("content", content)
        return builder.build()
    }

    /**
     * The only body here without the user id field; it sends just the token plus tid and dytid.
     */
    fun singleCommentFormBody(app: AlretraDroneApplication,tid:String,dytid:String):okhttp3.FormBody{
        val builder = FormBody.Builder()
        builder.add("ostype","Adnroid")
        builder.add("versioncode",DeviceIdUtil.getLocalVersion(app).toString())
        builder.add("deviceid",DeviceIdUtil.getDeviceId(app))
        builder.add("token", getUserToken())
        builder.add("tid", tid)
        builder.add("dytid", dytid)
        return builder.build()
    }
    /**
     * Holds the same fields as shareFormBody; the two differ only in which caller uses them.
     */
    fun deleteWorksFormBody(app:AlretraDroneApplication,tid:String):okhttp3.FormBody{
        val builder = FormBody.Builder()
        builder.add("ostype","Adnroid")
        builder.add("versioncode",DeviceIdUtil.getLocalVersion(app).toString())
        builder.add("deviceid",DeviceIdUtil.getDeviceId(app))
        builder.add("token", getUserToken())
        builder.add("id", getUserId())
        builder.add("tid", tid)
        return builder.build()
    }

    /**
     * Sends the common device fields plus the token and id, with nothing specific to a request.
     */
    fun userInfoFormBody(app:AlretraDroneApplication):okhttp3.FormBody{
        val builder = FormBody.Builder()
        builder.add("ostype","Adnroid")
        builder.add("versioncode",DeviceIdUtil.getLocalVersion(app).toString())
        builder.add("deviceid",DeviceIdUtil.getDeviceId(app))
        builder.add("token", getUserToken())
        builder.add("id", getUserId())
        return builder.build()
    }
    fun shareFormBody(app:AlretraDroneApplication,tid:String):okhttp3.FormBody{
        val builder = FormBody.Builder()
        builder.add("ostype","Adnroid")
        builder.add("versioncode",DeviceIdUtil.getLocalVersion(app).toString())
        builder.add("deviceid",DeviceIdUtil.getDeviceId(app))
        builder.add("token", getUserToken())
        builder.add("id", getUserId())
        builder.add("tid", tid)
        return builder.build()
    }
    /**
     * Each call loads the full UserInfoResponse from preferences and encrypts the token again, so
     * every form body pays for one load and one encryption.
     */
    fun getUserToken() : String {
        // baseApp is cast to AlretraDroneApplication, and the cast throws if the application object
        // is of any other type.
        var user_token: UserInfoResponse= PreferenceUtils.getPrefUserInfo(AlretraApplication.baseApp as AlretraDroneApplication)
        val token:String
        // A null token returns "" without encrypting. Any other value, even an empty one, goes
        // through formatUserToken.
        if(user_token.token != null){
            token=formatUserToken(user_token.token)
            return token
        }
        return ""
    }
    /**
     * Unlike the token, the id is returned as stored, with no encryption.
     */
    fun getUserId() : String {
        var user_id:UserInfoResponse= PreferenceUtils.getPrefUserInfo(AlretraApplication.baseApp as AlretraDroneApplication)
        if(user_id.id != null){
            return user_id.id
        }
        return ""
    }

    /**
     * The nickname is logged on every call, once for each body that includes it.
     */
    fun getUserNick() : String {
        var user_username: UserInfoResponse= PreferenceUtils.getPrefUserInfo(AlretraApplication.baseApp as AlretraDroneApplication)
        if(user_username.app_nick != null){
            LogX.e("userInfo.app_nick-->" + user_username.app_nick)
            return user_username.app_nick
        }
        return ""
    }

    /**
     * Only synFormBody uses the username, so this getter and its log run only during uploads.
     */
    fun getUserName() : String {
        var user_username: UserInfoResponse= PreferenceUtils.getPrefUserInfo(AlretraApplication.baseApp as AlretraDroneApplication)
        if(user_username.username != null){
            LogX.e("userInfo.username-->" + user_username.username)
            return user_username.username
        }
        return ""
    }

    /**
     * Returns the encryption result unchanged. Because it is public, callers can pass any string,
     * not just the stored token.
     */
    fun formatUserToken(user_token:String) : String {
        val usertoken_DES: String = RSAsecurity.DESAndRSAEncrypt(user_token)
        return  usertoken_DES
    }


}
