/*
 * Shows a paged list of flight log files kept on a server, with search by key, and downloads a
 * chosen file into local storage. requestData shows the wait dialog and calls a HubApi list
 * endpoint with callBack. callBack stores the server's page numbers and file list, then posts
 * message 3 to MHandler, which redraws the page label and the list. A row's download button
 * fetches the file with FinalHttp on a background thread: a zip is unzipped, and any other file is
 * imported through insertToDataBase. Messages 1 and 2 report the outcome. The "type" extra "2"
 * sends every list and clear request to the fault-log endpoints instead of the plain log
 * endpoints.
 */
package com.elnotix.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.activities.home.CommActivity
import com.dordalix.hbsdrone.cut.uitls.CutConstants
import com.dordalix.hbsdrone.dialogs.RecordCleanDialog
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.alretra501M.view.widgets.WaitDialog
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.elnotix.bean.ServiceRecordResponse
import com.elnotix.file.FileRecord

import java.io.File
import java.lang.ref.WeakReference

import net.tsz.afinal.FinalHttp
import net.tsz.afinal.http.AjaxCallBack
import net.tsz.afinal.http.HttpHandler

class LogListActivity : CommActivity() {
    /**
     * Created in onCreate; if it were null, a download would start no request and would leave
     * downHandler null.
     */
    private var fh: FinalHttp? = null
    /**
     * Receives the status codes posted by the callbacks and the download threads: 1 for a failed
     * download, 2 for a finished import, 3 to refresh the list.
     */
    private var mHandler: MHandler? = null
    private var drone: AlretraDrone? = null
    private var app: AlretraDroneApplication? = null

    /**
     * Full file paths or URLs for the current page only; the callback replaces the whole list, and
     * RCListAdapter reads it by position.
     */
    private var dataList = ArrayList<String>()
    private var currentPage = 1 // 当前页 记录
    private var totalPage = 1 // 总页数
    private var rcListAdapter: RCListAdapter? = null
    /**
     * Search key sent with every page request; an empty key means no filter, and a non-empty key
     * makes message 3 show the result count.
     */
    private var shearKey = ""
    private var horizontalDialog: RecordCleanDialog? = null
        set(horizontalDialog) {
            field = horizontalDialog
        }
    /**
     * Handle of the most recently started download, kept so that onDestroy can stop it.
     */
    internal var downHandler: HttpHandler<*>? = null

    /**
     * Result of a clear request; on success it shows a toast and closes the activity, and on
     * failure it only shows a toast.
     */
    internal var cleanBack: AjaxCallBack<*> = object : AjaxCallBack<String>() {
        override fun onSuccess(datas: String?) {
            super.onSuccess(datas)
            LogX.e("清空飞行记录 获取到是log数据：${datas!!}")
            AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.application, "clean success", 2000)
            finish()
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.application, "clean failure", 2000)
        }
    }

    /**
     * Result of a list request; the literal body "nofiles" means no files at all, and any other
     * body is parsed as ServiceRecordResponse JSON.
     */
    internal var callBack: AjaxCallBack<*> = object : AjaxCallBack<String>() {
        override fun onSuccess(datas: String?) {
            super.onSuccess(datas)
            LogX.e("获取到是log数据：${datas!!}")
            if ("nofiles" == datas) {

                // For "nofiles" both page counters become 0, so the page label reads "0/0" and the
                // list empties.
                currentPage = 0
                totalPage = 0
                dataList.clear()


                val message = Message()
                message.what = 3
                if (mHandler != null) {
                    mHandler!!.sendMessage(message)
                }
            } else {
                // If parsing gives null or the response has no files, nothing changes and no
                // refresh is posted, but the wait dialog is still hidden below.
                val result = ApiResponse.get(datas, ServiceRecordResponse::class.java)
                if (result != null) {
                    val res = result as ServiceRecordResponse?
                    if (res!!.files != null) {

                        // Both page fields are force-unwrapped, so a response that has files but
                        // lacks current_page or pages throws here.
                        currentPage = res.current_page!!

                        totalPage = res.pages!!

                        dataList = res.files!!

                        val message = Message()
                        message.what = 3
                        if (mHandler != null) {
                            mHandler!!.sendMessage(message)
                        }
                    }
                }
            }
            // Hides the wait dialog that requestData opened; onFailure hides it as well.
            showWait(false)
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            showWait(false)
            AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.application, "数据获取失败，请检查网络是否正常", 2000)
        }
    }

    var userInfo: UserInfoResponse? = null

    private var isShearClick = false
    internal var logType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.record_log_list_activity)
        userInfo = PreferenceUtils.getPrefUserInfo(this@LogListActivity)
        // The handler must exist before the first requestData call, because callBack posts to it.
        mHandler = MHandler(this@LogListActivity)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        drone = app!!.drone

        val intent = intent

        val bundle = intent.extras
        // The "type" extra is required; a missing extras bundle throws here.
        logType = bundle!!.getString("type")

        // 只获取日志 与 故障日志

        rcListAdapter = RCListAdapter()
        val logoList = findViewById<View>(R.id.logoList) as ListView
        logoList.adapter = rcListAdapter
        fh = FinalHttp()

        // Loads page 1 on start, with an empty search key.
        requestData(1)

        val RecordBack = findViewById<View>(R.id.RecordBack) as LinearLayout?
        if (RecordBack != null) {
            RecordBack.setOnClickListener { finish() }
        }

        findViewById<View>(R.id.first)!!.setOnClickListener { requestData(1) }

        findViewById<View>(R.id.next)!!.setOnClickListener {
            // Next page moves on only while below the last page; for example, 2 of 5 requests page
            // 3, and 5 of 5 does nothing.
            if (currentPage < totalPage) {
                currentPage++

                requestData(currentPage)
            }
        }

        findViewById<View>(R.id.forward)!!.setOnClickListener {
            // Previous page never goes below 1.
            if (currentPage > 1) {
                currentPage--
                requestData(currentPage)
            }
        }

        // Asks for totalPage as it stands; after a "nofiles" reply that value is 0.
        findViewById<View>(R.id.last)!!.setOnClickListener { requestData(totalPage) }

        findViewById<View>(R.id.jump)!!.setOnClickListener {
            val jumpPage = findViewById<View>(R.id.jumpPageEdit) as EditText
            val pageString = jumpPage.text.toString()
            // Empty input and values of 0 or less are ignored, and a larger number is not checked
            // against totalPage; Integer.parseInt throws for text that is not an integer.
            if ("" != pageString) {
                val page = Integer.parseInt(pageString)
                if (page > 0) {
                    requestData(page)
                }
            }
        }

        (findViewById<View>(R.id.shearClean) as TextView).setOnClickListener {
            (findViewById<View>(R.id.shearEdit) as EditText).setText("")
            // Clears the key before reloading, so this and later page requests are not filtered.
            shearKey = ""
            requestData(1)

            (findViewById<View>(R.id.shearResult) as TextView).text = "共0条"
            (findViewById<View>(R.id.shearResult) as TextView).visibility = View.GONE
            (findViewById<View>(R.id.shearClean) as TextView).visibility = View.GONE
        }

        // 搜索 按钮
        val shearBt = findViewById<View>(R.id.shearBt) as Button
        shearBt.setOnClickListener {
            isShearClick = true
            // A new search always starts again from page 1 with the text currently typed.
            shearKey = (findViewById<View>(R.id.shearEdit) as EditText).text.toString()
            requestData(1)
        }

    }

    /**
     * 请求数据 分页

     * @param page
     */
    private fun requestData(page: Int) {
        // Every request opens the wait dialog, and callBack closes it on success or failure;
        // logType "2" picks the fault-log endpoint.
        showWait(true)
        if ("2" == logType) {
            // 故障日志
            HubApi.getRecordLogList_FallLog(callBack, page, shearKey)
        } else {
            // 日志
            HubApi.getRecordLogList(callBack, page, shearKey)
        }
    }

    private fun showDeleteDialog() {
        // Builds the confirm dialog for clearing records; confirming sends the clear request that
        // matches logType.
        horizontalDialog = RecordCleanDialog(this@LogListActivity, resources.getString(R.string.title_alert),
                getString(R.string.record_clear), resources.getString(R.string.ok),
                resources.getString(R.string.cancel), 0)
        if (horizontalDialog != null) {
            horizontalDialog!!.show(this@LogListActivity)
        }
        if (horizontalDialog != null) {
            horizontalDialog!!.setClicklistener(object : RecordCleanDialog.OnCommonClickListenerInterface {
                override fun doConfirm() {
                    if ("2" == logType) {
                        // 故障日志 清空
                        HubApi.getRecordLogClean_FallLog(cleanBack)
                    } else {
                        //  清空  飞行记录
                        HubApi.getRecordLogClean(cleanBack)
                    }

                    // The dialog closes as soon as the request is sent, without waiting for
                    // cleanBack.
                    if (horizontalDialog != null) {
                        horizontalDialog!!.dismiss()
                    }
                }

                override fun doCancel() {
                    if (horizontalDialog != null) {
                        horizontalDialog!!.dismiss()
                    }
                }
            })
        }
    }


    /**
     * Stops a download that is still running so that it does not outlive the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (downHandler != null) {
            downHandler!!.stop()
        }
    }

    /**
     * Handles a message only while the weakly held activity has not been collected; it then
     * updates this activity's views and state.
     */
    @SuppressLint("HandlerLeak")
    internal inner class MHandler(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity>

        init {
            mActivityReference = WeakReference(activity)
        }

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (mActivityReference.get() != null) {
                when (msg.what) {
                    1 -> {
                        Toast.makeText(this@LogListActivity, "下载失败", Toast.LENGTH_LONG).show()
                        // Code 1 is also posted when the import after a download throws, so the
                        // "download failed" toast covers both cases.
                        showWait(false)
                    }
                    2 -> {
                        run {
                            Toast.makeText(this@LogListActivity, "导入成功", Toast.LENGTH_LONG).show()
                            showWait(false)
                            RecordActivity.oldVersionCount = 1
                        }
                    }
                    3 -> {
                        (findViewById<View>(R.id.currentPageText) as TextView).text = currentPage.toString() + "/" + totalPage
                        // The result count "共N条" counts only the files on the current page; it
                        // appears only while a search key is set.
                        if ("" != shearKey) {
                            (findViewById<View>(R.id.shearResult) as TextView).visibility = View.VISIBLE
                            (findViewById<View>(R.id.shearClean) as TextView).visibility = View.VISIBLE
                            (findViewById<View>(R.id.shearResult) as TextView).text = "共" + dataList.size + "条"
                        }
                        (findViewById<View>(R.id.logoList) as ListView).adapter = rcListAdapter
                        rcListAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * One row per entry in dataList; getItem and getItemId return placeholders, so nothing here
     * may depend on them.
     */
    inner class RCListAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return dataList.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        @SuppressLint("SetTextI18n")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A fresh row is inflated on every call and convertView is ignored, so each row gets
            // its own click listener bound to its position.
            val item = View.inflate(this@LogListActivity, R.layout.service_record_list_item, null)
            val item_text = item.findViewById<View>(R.id.item_text) as TextView
            val download = item.findViewById<View>(R.id.download) as ImageView
            val delete = item.findViewById<View>(R.id.delete) as TextView
            delete.visibility = View.GONE
            // The row shows the last non-empty path segment: "a/b/log1.txt" gives "log1.txt", and
            // for "a/b/" the trailing empty part is dropped, giving "b".
            item_text.text = dataList[position].split("/".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[dataList[position].split("/".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray().size - 1]
            download.setOnClickListener(View.OnClickListener {
                showWait(true)
                val s = dataList[position].split("/".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[dataList[position].split("/".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray().size - 1]
                var fileName = ""
                // The extra ".txt" is removed from doubled names: "x.txt.txt" gives "x.txt",
                // "x.zip.txt" gives "x.zip", a plain "x.zip" is kept, and any other name leaves
                // fileName empty.
                if (s.endsWith(".txt.txt")) {
                    fileName = s.substring(0, s.length - 4)
                } else if (s.endsWith(".zip.txt")) {
                    fileName = s.substring(0, s.length - 4)
                } else if (s.endsWith(".zip")) {
                    fileName = s
                }
                // Colons are removed from names that are not zips; for example, "12:30.txt" gives
                // "1230.txt".
                if (!fileName.contains("zip")) {
                    fileName = fileName.replace(":", "")
                }
                var savePath = ""
                var filename = ""
                // Zips go to the temp folder, which is created if missing and emptied through
                // FileRecord.cleanDownlad before use.
                if (s.contains("zip")) {
                    if (!File(FileRecord.downloadZipTemp).exists()) {
                        File(FileRecord.downloadZipTemp).mkdirs()
                    }
                    FileRecord.cleanDownlad()
                    savePath = FileRecord.downloadZipTemp + fileName

                    // The unzip subfolder is the text after the last underscore before ".zip"; for
                    // example, "rec_A_42.zip" gives "42".
                    val str = fileName.split(".zip")[0].split("_")
                    filename = str[str.size - 1]


                    val file = File(savePath)
                    // Deletes an older copy so that the download writes a fresh file.
                    if (file.exists()) {
                        run {
                            LogX.e("飞行记录zip下载 文件存在 ")
                            file.delete()
                        }
                    }
                } else {
                    // Other files are saved under oldrecordFilePath, and any earlier copy with the
                    // same name is deleted first.
                    savePath = CutConstants.oldrecordFilePath + fileName
                    if (!File(CutConstants.oldrecordFilePath).exists()) {
                        File(CutConstants.oldrecordFilePath).mkdirs()
                    }
                    val file = File(savePath)
                    if (file.exists()) {
                        run {
                            LogX.e("飞行记录下载 文件存在 ")
                            file.delete()
                        }
                    }
                }
                val downloadTask = Thread(Runnable {
                    try {
                        // Spaces in the URL are encoded; for example, "a b.txt" becomes
                        // "a%20b.txt".
                        var ns = dataList[position].replace(" ".toRegex(), "%20")
                        // Kept in downHandler so that onDestroy can stop the transfer.
                        downHandler = if (fh != null) {
                            fh!!.download(ns, savePath, object : AjaxCallBack<File>() {
                                override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
                                    super.onFailure(t, errorNo, strMsg)
                                    LogX.e("飞行记录下载 onFailure " + strMsg)
                                    // Hides the wait dialog and also posts code 1 so that the
                                    // handler shows the failure toast.
                                    showWait(false)
                                    val message = Message()
                                    message.what = 1
                                    if (mHandler != null) {
                                        mHandler!!.sendMessage(message)
                                    }
                                }

                                override fun onSuccess(file: File?) {
                                    super.onSuccess(file)
                                    LogX.e("飞行记录下载 onSuccess")
                                    // A zip is unpacked into its numbered temp subfolder, passing
                                    // txtrecordFilePathOld as the third argument, and the archive
                                    // is deleted afterwards.
                                    if (savePath.contains(".zip")) {
                                        if (!File(FileRecord.downloadZipTemp + filename).exists()) {
                                            File(FileRecord.downloadZipTemp + filename).mkdirs()
                                        }
                                        FileRecord.unzip(savePath, FileRecord.downloadZipTemp + filename,
                                                FileRecord.txtrecordFilePathOld)
                                        if (file!!.exists()) {
                                            run {
                                                file.delete()
                                            }
                                        }
                                        val message = Message()
                                        message.what = 2
                                        if (mHandler != null) {
                                            mHandler!!.sendMessage(message)
                                        }
                                        showWait(false)
                                    } else {
                                        // Other files are imported on their own thread; success
                                        // posts code 2, and any exception posts code 1.
                                        Thread(Runnable {
                                            try {
                                                run { insertToDataBase(file) }
                                                // 子线程Toast通知UI线程导入成功
                                                val message = Message()
                                                message.what = 2
                                                if (mHandler != null) {
                                                    mHandler!!.sendMessage(message)
                                                }
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                mHandler?.sendEmptyMessage(1)
                                            }

                                        }).start()
                                    }
                                }
                            })
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
                downloadTask.start()
            })
            return item
        }
    }

    /**
     * Delegates to the application's track utility; app is set in onCreate, so calling this
     * earlier throws.
     */
    internal fun insertToDataBase(file: File?) {
        app!!.mTrackUtil.insertFromFile(file)
    }

    /**
     * Lazily creates one WaitDialog and reuses it for all later calls; a null argument throws, and
     * hiding a dialog that was never created does nothing.
     */
    protected fun showWait(isShow: Boolean?) {
        if (isShow!!) {
            if (dialog == null) {
                dialog = WaitDialog(this)
            }
            dialog!!.show()
        } else {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Shared by every showWait call, whether from the UI or from the callbacks.
     */
    protected var dialog: WaitDialog? = null

    /** 隐藏虚拟按键  */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun hideNavigationBar() {
        // From API 19 the bars are hidden with the immersive flag; older versions use low profile
        // instead. Errors from the window are only printed.
        val uiOptions: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE // hide nav bar
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }

        try {
            val v = this.window.decorView
            v.systemUiVisibility = uiOptions
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
