/*
 * A singleton holding shared mutable UI state (the selected topic, share links, click timing,
 * selected photos) alongside stateless helpers. The helpers parse server JSON replies, format
 * durations, grab, scale and save video frames, hide the soft keyboard, track the age of STS
 * credentials in preferences and build Glide options. The share flow depends on call order:
 * mAlltopicsBean and shareImageUrl (via setShareImageUrl) must be set before resuleShareJson. That
 * method fills shareUrl and calls showDialog, which reads all three. setStsUpdateTime writes the
 * timestamp that stsIsOverdue compares against.
 */
package com.quaneno.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.media.ThumbnailUtils
import android.os.Message
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.ShareDialogFragment
import com.dordalix.hbsdrone.alretra501M.api.ApiHttpClient
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.quaneno.bean.TVAllJson
import com.quaneno.selectpic.SelectPhotoEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet

import org.json.JSONException
import org.json.JSONObject

object TVUtil {
    /**
     * Request codes for startActivityForResult; the caller's onActivityResult must match against
     * these same values, and since they are vars a runtime change alters what callers see.
     */
    var PHOTO_REQUEST_CAREMA = 1
    var PHOTO_REQUEST_GALLERY = 2

    /* 记录进入相应的中心Fragment  类型*/
    var mCenterFragmentTag = 0
    /**
     * lateinit: showDialog reads it, so calling that before any assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAlltopicsBean : TVAllJson.AlltopicsBean
    //存取选中PhotoView的集合
    var selectedPhotosSet = HashSet<SelectPhotoEntity>(9)
    var functionTag = -1
    /**
     * selectItemData leaves this list holding exactly the one bean it was given.
     */
    var listItemList: MutableList<TVAllJson.AlltopicsBean> = ArrayList()
    //true 为以进入Center   Fragment
    var enterCenterStatus = false

    var artworkID = ""
    var touchItemPosition = -1

    //上一次点击的时间
    private var lastClickTime: Long = 0
    var shareViewTag = 0

    var selectTouchModel = 0
    //record current  page
    var fragmentCurrentPage = 0

    var switchService = false

    /**
     * shareUrl is written by resuleShareJson and shareImageUrl by setShareImageUrl; showDialog
     * reads both.
     */
    var shareUrl = ""
    var shareImageUrl = ""

    var LODING_RESOUR_TYPE = false

    var gridViewNumberList = ArrayList<TVAllJson.AlltopicsBean>()

    /**
     * galleryPhoto
     */
    fun galleryPhoto(context: Activity) {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )

        context.startActivityForResult(
            intent, PHOTO_REQUEST_GALLERY
        )
    }

    /**
     * 距上次调用是否已过去至少 tiem 毫秒
     */
    fun isFastClick(tiem: Int): Boolean {
        // Returns true when at least tiem ms have passed since the previous call, and updates
        // lastClickTime either way. With tiem 500, calls at 1000 and 1300 give false for the
        // second, and a steady stream under 500 ms apart keeps returning false. The first call
        // compares against 0, so it returns true.
        val time = System.currentTimeMillis()
        val timeD = time - lastClickTime
        return if (timeD >= tiem) {
            lastClickTime = time
            true
        } else {
            lastClickTime = time
            false
        }
    }

    //记录选中的item数据
    fun selectItemData(mAlltopicsBean: TVAllJson.AlltopicsBean) {
        listItemList.clear()
        listItemList.add(mAlltopicsBean)
    }

    //解析上传返回来的Json

    fun resuleUploadJson(string: String,type:Int): String {
        var message = ""
        var code = ""
        // The !! throws NullPointerException if no application instance exists, and this happens
        // before parsing, so even bad JSON cannot avoid it.
        val app = AlretraDroneApplication.getInstance()!!
        try {
            // A top-level value that is not an object, or a missing code or message key, is
            // caught and makes the method return "".
            val jsonobject = JSONObject(string)
            code = jsonobject.getString("code") //text为返回的code
            message = jsonobject.getString("message") //text为返回的message
        } catch (e: JSONException) {
            e.printStackTrace()
            LogX.e("--->messageJSONException    " + e.message)
            return ""
        }

        // The server's own message is always replaced by a localized string; note that 200 maps to
        // quaneno_table_follow, and any code not listed gets the unknown-result text.
        if (code == "200") {
            message = app.resources
                .getString(R.string.quaneno_table_follow)
        } else if (code == "404") {
            message = app.resources.getString(R.string.quaneno_upload_result_404)
        }else if (code == "417") {
            message = app.resources.getString(R.string.quaneno_upload_result_417)
        }else if (code == "418") {
            message = app.resources.getString(R.string.quaneno_upload_result_418)
        } else if (code == "500") {
            message = app.resources.getString(R.string.quaneno_upload_result_500)
        } else if (code == "501") {
            message = app.resources.getString(R.string.quaneno_upload_result_501)
        } else {
            message = app.resources.getString(R.string.quaneno_upload_result_unknown)
        }
        return message

    }


    /**
     * 格式化秒  00:00:25
     */
    fun formatSecond(second: Int): String {
        // Example: 3725 gives hour 1, minute 62 - 60 = 2, second1 3725 - 120 - 3600 = 5, so
        // "01:02:05". All three branches build the same string, and hours above 99 print with more
        // than two digits.
        if (second <= 0) {
            return "00:00:00"
        }
        val hour = second / 3600
        val minute = second / 60 - hour * 60
        val min = unitFormat(minute)
        val second1 = second - minute * 60 - hour * 60 * 60
        return if (hour > 0) {
            unitFormat(hour) + ":" + min + ":" + unitFormat(second1)
        } else if (minute > 0) {
            unitFormat(hour) + ":" + min + ":" + unitFormat(second1)
        } else {
            unitFormat(hour) + ":" + min + ":" + unitFormat(second1)
        }
    }

    /**
     * Pads 0..9 to two digits; negative values and values of 10 or more are returned unchanged.
     */
    private fun unitFormat(second: Int): String {
        return if (second in 0..9) {
            "0" + second.toString()
        } else {
            second.toString()
        }
    }

    /**
     * 解析返回信息的 code，200 时返回 true
     */
    fun resuleJson(string: String): Boolean {
        var code = ""
        var message = ""
        try {
            // If parsing fails or either key is missing, code stays "", so the method returns
            // false.
            val jsonobject = JSONObject(string)
            code = jsonobject.getString("code") //text为返回的code
            message = jsonobject.getString("message") //text为返回的message
        } catch (e: JSONException) {
            e.printStackTrace()
            LogX.e("--->messageJSONException    " + e.message)
        }

        val msg = Message()

        if (code == "200") {
            return true
        } else {
            return false
        }
    }

    /**
     * 解析分享返回的链接
     */
    fun resuleShareJson(messages: String, activity: FragmentActivity): String {
        var code = ""
        var message = ""
        var url = ""
        try {
            // All three keys are required; if any is missing the method returns "" and no dialog
            // appears.
            val jsonobject = JSONObject(messages)
            code = jsonobject.getString("code") //text为返回的code
            url = jsonobject.getString("url") //text为返回的url
            message = jsonobject.getString("message") //text为返回的message
        } catch (e: JSONException) {
            e.printStackTrace()
            LogX.e("--->messageJSONException    " + e.message)
            return ""
        }
        if (code == "200") {
            // The base is API_URL cut at its last "/", e.g. "x/api/v1" becomes "x/api" before url
            // is appended; with no "/" present, lastIndexOf gives -1 and substring throws.
            val path = ApiHttpClient.API_URL()
            val index = path.lastIndexOf("/")
            val strMatching = path.substring(0, index)
            shareUrl = strMatching + url
            LogX.e("shareUrl:$shareUrl")
            // Opens the share dialog before returning, so mAlltopicsBean must already be set.
            showDialog(activity)
            return shareUrl
        }
        return ""
    }

    fun finishRefresh(mSmartRefreshLayout: SmartRefreshLayout) {
        // Only the directions enabled on the layout are finished, so a list without load-more does
        // not get a finishLoadMore call.
        if (mSmartRefreshLayout.isEnableRefresh) {
            mSmartRefreshLayout.finishRefresh()
        }
        if (mSmartRefreshLayout.isEnableLoadMore) {
            mSmartRefreshLayout.finishLoadMore()
        }
    }

    //判断铁总是否包含 当前需要跟新数据
    fun isContains(
        centerDataList: ArrayList<TVAllJson.AlltopicsBean>,
        mAlltopics: TVAllJson.AlltopicsBean
    ): Boolean {
        // Linear scan that stops at the first element whose id matches mAlltopics.id.
        // Collections.replaceAll then swaps every element equal to that one, not only the one at
        // this index, so the list is updated in place.
        for (mLong in centerDataList.indices) {
            val value = centerDataList[mLong]?.id
            if (value == mAlltopics.id) {
                LogX.e("-------包含---------->")
                Collections.replaceAll(
                    centerDataList,
                    centerDataList[mLong],
                    mAlltopics
                )
                return true
            }
        }
        LogX.e("-------默认---------->")
        return false
    }

    fun showDialog(activity: FragmentActivity) {
        // Builds a new dialog on each call, tagged "dalogFragment", and passes it the current
        // shareImageUrl, shareUrl and topic content.
        LogX.e("shareUrl:  $shareUrl  ，shareImageUrl："+ shareImageUrl+"  ,content:"+mAlltopicsBean.content)
        val content = mAlltopicsBean.content
        val dalogFragment = ShareDialogFragment()
        dalogFragment.show(activity.supportFragmentManager, "dalogFragment")
        dalogFragment.setSharePath("", shareImageUrl, shareUrl, content, 1)
    }

    //set Share Image
    fun setShareImageUrl(mAlltopicsBean: TVAllJson.AlltopicsBean) {
        /**
         * shareImageUrl:详情中视频为cover  图片为img_address
         */
        if (mAlltopicsBean.type.equals("1")) {
            // Type "1" takes the first image address, which throws if img_address is empty; every
            // other type uses coverURL.
            shareImageUrl = mAlltopicsBean.img_address.get(0)
        } else {
            shareImageUrl = mAlltopicsBean.coverURL
        }
    }

    //隐藏键盘
    fun hideSoftKeyboard(context: Context, viewList: List<View>?) {
        // A null list does nothing; otherwise each view's window token is used to request hiding.
        if ( viewList!=null) {
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            for (mView in viewList) {
                inputMethodManager.hideSoftInputFromWindow(mView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }



    }

    fun hideSoftKeyboard(activity: Activity) {
        // Works only through the currently focused view; if nothing has focus the keyboard is left
        // as is.
        var view = activity.currentFocus
        if (view != null) {
            var mInputMethodManager: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            mInputMethodManager.hideSoftInputFromWindow(
                    view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun setStsUpdateTime(){
        val timeMillis = System.currentTimeMillis()
        // Stores now in ms under "STS_UPDATA_TIME", the key stsIsOverdue reads.
        PreferenceUtils.setSettingLong(AlretraDroneApplication.getApplication(),"STS_UPDATA_TIME",timeMillis)
    }

    fun stsIsOverdue() : Boolean{
        // Elapsed ms is integer-divided down to minutes. 9 min 59 s gives 9, so not overdue, while
        // exactly 600000 ms gives 10, so overdue. With nothing stored the default 0 makes the
        // elapsed time huge, so it is overdue.
        val preLong = System.currentTimeMillis() - PreferenceUtils.getPrefLong(AlretraDroneApplication.getApplication(),"STS_UPDATA_TIME",0)
        if(preLong/1000/60>=10){
            return true
        }else{
            return false
        }

    }


    /**
     * 根据当前视频文件地址获取第一帧图片
     * @param videoPath 当前 视频文件位置
     */
    fun readVideoThumbnail(videoPath:String) :Bitmap?{
        // Returns null when no frame can be read from an unreadable video.
        var bitmap: Bitmap = getVideoThumbnail(videoPath) ?: return null
        LogX.e("11bitmap w:${bitmap.width}  ,h:${bitmap.height} ")
        //按 16:9 缩放为 1920x1080
        bitmap = ThumbnailUtils.extractThumbnail(bitmap,1920,1080, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)

        LogX.e("22bitmap w:${bitmap.width}  ,h:${bitmap.height} ")
        return bitmap

    }
    /**
     * 获取帧缩略图
     * @param filePath
     * @return
     */
     fun getVideoThumbnail(filePath: String): Bitmap? {
        var bitmap: Bitmap? = null
        //MediaMetadataRetriever 是android中定义好的一个类，提供了统一
        //的接口，用于从输入的媒体文件中取得帧和元数据；
        val retriever = MediaMetadataRetriever()
        // Any exception from setDataSource or frame extraction is swallowed and leaves bitmap
        // null.
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(filePath)
            //获得第一帧图片
            bitmap = retriever.frameAtTime
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // release runs in finally so the native retriever is freed on both success and
                // failure.
                retriever.release()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }

        }
        LogX.e("22bitmap w:${bitmap?.width}  ,h:${bitmap?.height} ")
        return bitmap
    }

    /**
     * param
     * mContext      上下文环境
     * mBitmap       要保存的bitmap
     * dirPath         要保存到的文件夹
     * fileName     保存的文件名
     * @return 保存成功返回文件路径，失败返回空字符串
     */
     fun saveFile(
            mContext: Context,
            mBitmap: Bitmap?,
            dirPath: String,
            fileName: String
    ): String {
        var status = ""

        try {
            try {
                val file = File(dirPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The path is plain concatenation, so dirPath must end with a separator, e.g. "/a/b/"
            // + "c.jpg".
            val mFile = File(dirPath + fileName)

            mFile.exists()

            // FileOutputStream creates or truncates the file. With a null bitmap nothing is
            // written, yet the empty file's path is still returned.
            val os = FileOutputStream(mFile)
            val bos = BufferedOutputStream(os)

            if (mBitmap != null) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            }

            // Asks the media scanner to index the file so it shows up in gallery apps.
            MediaScannerConnection.scanFile(mContext, arrayOf(dirPath + fileName), null, null)

            bos.flush()
            bos.close()
            // status is set only after flush and close succeed; any earlier exception leaves it
            // "".
            status = dirPath + fileName
            LogX.e("---->视频图片保存完成:$status")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return status
    }

    /**
     * Takes milliseconds, not seconds. Example: 3725000 gives second 3725 and minute 62, so hour
     * 1, minute 2 and 3725 - 3600 - 120 = 5, producing "01:02:05". Any input under 1000 ms yields
     * "00:00:00".
     */
    fun secToTime(time: Int): String {
        var timeStr = ""
        var hour = 0
        var minute = 0
        var second = 0
        if (time <= 0)
            return "00:00:00"
        else {
            second = time / 1000
            minute = second / 60

            if (second < 60) {
                timeStr = "00:00:" + unitFormat(second)
            } else if (minute < 60) {
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second % 60)
            } else {
                hour = minute / 60
                minute = minute % 60
                timeStr = (unitFormat(hour) + ":" + unitFormat(minute) + ":"
                        + unitFormat(second - hour * 3600 - minute * 60))
            }
        }
        return timeStr
    }

    //===== 图片显示加载配置
    val requestOptions: RequestOptions get() {
         // A fresh RequestOptions is built on every access. Images skip the memory cache but have
         // their decoded, transformed result cached on disk, with the same drawable used as
         // placeholder and on error.
         val mRequestOptions = RequestOptions().placeholder(R.drawable.alretra_photo_bg)
                .error(R.drawable.alretra_photo_bg)
                .priority(Priority.HIGH)
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        return mRequestOptions
    }

}
