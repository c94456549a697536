/*
 * Lists record log files that a server holds for one user email, and downloads a chosen file into
 * local storage. requestData sends a signed search through HubApi; callBack parses the reply into
 * dataList and posts message 3 to MHandler, which refreshes the page label and the ListView. Each
 * row of RCListAdapter shows the last path segment of one entry; its download button fetches that
 * file with FinalHttp on a worker thread, then either unzips it or imports it through
 * insertToDataBase, and reports the result back as message 2 or 1. showWait opens and closes the
 * wait dialog around every request, and onDestroy stops the last download.
 */
package com.elnotix.ui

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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.activities.home.CommActivity
import com.dordalix.hbsdrone.dialogs.RecordCleanDialog
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse
import com.dordalix.hbsdrone.alretra501M.view.widgets.WaitDialog
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.google.gson.Gson
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.lxj.feedback.helper.SystemErrorUpload
import com.elnotix.file.FileRecord
import com.elnotix.util.RecordUtil

import java.io.File
import java.lang.ref.WeakReference

import net.tsz.afinal.FinalHttp
import net.tsz.afinal.http.AjaxCallBack
import net.tsz.afinal.http.HttpHandler

import org.jetbrains.anko.find

/**
 * Message codes sent to mHandler: 3 redraws the list, 2 reports a finished import, 1 reports a
 * failed download. Worker threads and HTTP callbacks never touch views directly; they post one of
 * these codes instead.
 */
class NewLogListActivity : CommActivity() {
    var gson: Gson? = null
    var userInfo: UserInfoResponse? = null
    private var horizontalDialog: RecordCleanDialog? = null
    private var rcListAdapter: RCListAdapter? = null
    private var mHandler: MHandler? = null
    /**
     * Server-side file paths from the last search, one per row. callBack may replace the whole
     * list instance, and the adapter always reads it through this field, so it sees the new list.
     */
    private var dataList = ArrayList<String>()
    /**
     * currentPage and totalPage feed the "current/total" label and bound the next button; an empty
     * search result sets both to 0.
     */
    private var currentPage = 1
    /**
     * Non-empty after a search, which makes the result count and the clear button visible.
     */
    private var shearKey = ""
    private var isShearClick = false
    private var totalPage = 1
    private var fh: FinalHttp? = null
    private var app: AlretraDroneApplication? = null
    private var drone: AlretraDrone? = null
    protected var dialog: WaitDialog? = null
    /**
     * Holds only the most recent download; starting another download overwrites it, so onDestroy
     * can stop only that last one.
     */
    internal var downHandler: HttpHandler<*>? = null
    /**
     * Read from the "type" intent extra; "2" routes every list and clean call to the fall-log
     * endpoints, anything else to the normal ones.
     */
    internal var logType: String? = null
    /**
     * Email sent with every list and delete request, and the input to their signature digest.
     */
    internal var queryEmail = ""

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds it, which
     * is the main thread because onCreate creates it, so handleMessage can update views even when
     * background threads post the messages.
     */
    inner class MHandler(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity>

        init {
            mActivityReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages are acted on only while the weakly held activity can still be reached.
            if (mActivityReference.get() != null) {
                when (msg.what) {
                    3 -> {
                        // For example, page 1 of 1 shows "1/1", and an empty result shows "0/0".
                        find<TextView>(R.id.currentPageText).text = "" + currentPage + "/" + totalPage
                        if ("" != shearKey) {
                            find<TextView>(R.id.shearResult).visibility = View.VISIBLE
                            find<TextView>(R.id.shearClean).visibility = View.VISIBLE
                            find<TextView>(R.id.shearResult).text = "共" + dataList!!.size + "条"
                        }
                        // The adapter is reattached before the notify call so the ListView reads
                        // the current dataList.
                        find<ListView>(R.id.logoList).adapter = rcListAdapter
                        rcListAdapter?.notifyDataSetChanged()
                    }
                    2 -> {
                        // After an import, if the old-record folder exists, its entry count is
                        // stored in RecordActivity.oldVersionCount.
                        if (File(FileRecord.txtrecordFilePathOld).exists()) {
                            val recordFiles = File(FileRecord.txtrecordFilePathOld)
                                .listFiles()
                            RecordActivity.oldVersionCount = recordFiles.size
                        }

                        Toast.makeText(this@NewLogListActivity, "导入成功", Toast.LENGTH_LONG)
                            .show()
                        showWait(false)
                    }
                    1 -> {
                        Toast.makeText(this@NewLogListActivity, "下载失败", Toast.LENGTH_LONG)
                            .show()
                        showWait(false)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Needs intent extras to be present, since the "!!" on getExtras throws without them. The
     * first request goes out before any listener is attached, using whatever queryEmail holds at
     * that point.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.record_log_list_activity)

        userInfo = PreferenceUtils.getPrefUserInfo(this)
        mHandler = MHandler(this)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        drone = app!!.drone
        intent.getExtras()!!.let {
            logType = it.getString("type");
        }
        rcListAdapter = RCListAdapter()
        find<ListView>(R.id.logoList).adapter = rcListAdapter
        fh = FinalHttp()
        gson = Gson()

        // With no saved user info, queryEmail stays empty for the first request.
        if (userInfo != null) {
            queryEmail = RecordActivity.currentUserEmail
        }
        requestData(1)

        find<LinearLayout>(R.id.RecordBack)?.apply {
            setOnClickListener { finish() }
        }



        find<TextView>(R.id.first).setOnClickListener { requestData(1) }
        find<TextView>(R.id.next).setOnClickListener {
            // Next advances only while below totalPage, so after an empty result (0/0) it does
            // nothing.
            if (currentPage < totalPage) {
                currentPage = currentPage + 1
                requestData(currentPage)
            }
        }
        find<TextView>(R.id.forward).setOnClickListener {
            if (currentPage > 1) {
                currentPage = currentPage - 1
                requestData(1)
            }
        }
        find<TextView>(R.id.last).setOnClickListener { requestData(totalPage) }
        find<TextView>(R.id.jump).setOnClickListener {
            val t = find<EditText>(R.id.jumpPageEdit).text.toString()

            // Empty input is ignored, and so is any page number of 0 or less.
            if ("" != t) {
                val i = Integer.parseInt(t)
                if (i > 0) {
                    requestData(i)
                }
            }
        }
        // Clears the search key and hides the result views, but queryEmail keeps the last searched
        // value, so the reload still queries that email.
        find<TextView>(R.id.shearClean).setOnClickListener {
            find<EditText>(R.id.shearEdit).setText("")
            shearKey = ""
            requestData(1)
            find<TextView>(R.id.shearResult).text = "共0条"
            find<TextView>(R.id.shearResult).visibility = View.GONE
            find<TextView>(R.id.shearClean).visibility = View.GONE


        }

        find<RelativeLayout>(R.id.bottom_layout).visibility = View.GONE

        // The search text is used as both the key and the query email, so a search means listing
        // another email's files.
        find<Button>(R.id.shearBt).setOnClickListener {
            isShearClick = true
            shearKey = find<EditText>(R.id.shearEdit).text.toString()
            queryEmail = find<EditText>(R.id.shearEdit).text.toString()
            requestData(1)
        }
        // Pre-fills the search box with the current user's email, matching the queryEmail used by
        // the first request.
        find<EditText>(R.id.shearEdit).setText(RecordActivity.currentUserEmail.toString())

    }


    /**
     * getItem and getItemId return placeholders; every row reads dataList by position directly.
     */
    inner class RCListAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return dataList!!.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row view is inflated on every call; convertView is not reused.
            val v = View.inflate(this@NewLogListActivity, R.layout.service_record_list_item, null)!!

            val item_text = v.findViewById<View>(R.id.item_text) as TextView
            val download = v.findViewById<View>(R.id.download) as ImageView
            val delete = v.findViewById<View>(R.id.delete) as TextView
            delete.visibility = View.GONE
            val s = dataList!![position] as String

            // Shows the last path segment. With dropLastWhile, "dir/sub/a.txt" gives "a.txt" and a
            // trailing slash is ignored, so "dir/a/" gives "a".
            val _tmps = (s as CharSequence).split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            item_text.text = _tmps[_tmps.size - 1]
            delete.setOnClickListener {
                showWait(true)

                val _tmps = (dataList!![position] as CharSequence).split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray();
                val fileName = _tmps[_tmps.size - 1]
                userInfo = PreferenceUtils.getPrefUserInfo(this@NewLogListActivity)
                // The request signature is a digest of the file name plus a fixed suffix, made
                // with the same scheme requestData uses for the email.
                val secretString = SystemErrorUpload.digest(fileName + "YOUR_SIGN_SALT")
                val email = queryEmail;
                if ("2" == logType) {
                    HubApi.getRecordLogClean_FallLog_new(cleanBack, fileName, secretString, email)
                } else {
                    HubApi.getRecordLogClean_new(cleanBack, fileName, secretString, email)
                }
            }
            download.setOnClickListener {
                showWait(true)
                val _tmps = (dataList!![position] as CharSequence).split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray();
                val s = _tmps[_tmps.size - 1]
                var filename = ""
                // Turns the server name into a local one. "a_b_123.zip.txt" loses its last 4
                // characters and becomes "a_b_123.zip", ".zip" names stay as they are, and any
                // other ending leaves filename empty. Names without "zip" then lose their colons,
                // so "log 12:30.txt.txt" becomes "log 1230.txt".
                if (s.endsWith(".txt.txt") || s.endsWith(".zip.txt")) {
                    filename = s.substring(0, s.length - 4)
                } else if (s.endsWith(".zip")) {
                    filename = s
                }
                if (!filename.contains("zip")) {
                    filename = filename.replace(":", "")
                }

                var saveTempPath = ""
                var zipTempPathone = ""
                // Zip branch: the temp folder is created if needed and cleared through
                // cleanDownlad. The unzip subfolder name is the last "_" part before ".zip", so
                // "a_b_123.zip" gives "123".
                if (s.contains("zip")) {
                    if (!File(FileRecord.downloadZipTemp).exists()) {
                        File(FileRecord.downloadZipTemp).mkdirs()
                    }
                    FileRecord.cleanDownlad()
                    saveTempPath = FileRecord.downloadZipTemp + filename
                    val temps = filename.split(".zip")[0].split("_")
                    zipTempPathone = temps[temps.size - 1]
                    val file = File(saveTempPath)
                    if (file.exists()) {
                        LogX.e("飞行记录zip下载 文件存在 ")
                        file.delete()
                    }
                } else {
                    // Text branch: the record folder is created if missing, and any old copy of
                    // the file is deleted so the download starts fresh.
                    filename = filename.replace(":", "")
                    saveTempPath = RecordUtil.recordFilePath + filename
                    val file = File(RecordUtil.recordFilePath)

                    if (!file.exists() && !file.isDirectory()) {
                        LogX.e("飞行记录下载 文件夹不存在 ")
                        file.mkdir()
                    }
                    val tmpfile = File(saveTempPath)
                    if (tmpfile.exists()) {
                        LogX.e("飞行记录下载 文件存在 ")
                        tmpfile.delete()
                    }
                }

                Thread(Runnable {
                    try {
                        // Spaces in the URL are encoded as %20 before the request is made.
                        val path = (dataList!![position] as CharSequence).replace(" ".toRegex(), "%20")
                        downHandler = if (fh != null) fh!!.download(path, saveTempPath, object : AjaxCallBack<File>() {

                            override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
                                super.onFailure(t, errorNo, strMsg)
                                LogX.e("飞行记录下载 onFailure ${strMsg}")
                                showWait(false)
                                val message = Message()
                                message.what = 1
                                mHandler?.sendMessage(message)
                            }

                            override fun onSuccess(t: File?) {
                                super.onSuccess(t)
                                LogX.e("飞行记录下载 onSuccess")
                                // A zip is unpacked into the downloadZipTemp subfolder, with
                                // txtrecordFilePathOld passed as the third unzip argument, and the
                                // downloaded archive is then deleted.
                                if (saveTempPath.contains(".zip")) {
                                    if (!File(FileRecord.downloadZipTemp + zipTempPathone).exists()) {
                                        File(FileRecord.downloadZipTemp + zipTempPathone).mkdir()
                                    }
                                    FileRecord.unzip(saveTempPath, FileRecord.downloadZipTemp + zipTempPathone,
                                        FileRecord.txtrecordFilePathOld)
                                    if (t!!.exists()) {
                                        t.delete()
                                    }
                                    val message = Message()
                                    message.what = 2
                                    mHandler?.sendMessage(message)

                                    showWait(false)
                                } else {
                                    // The text-log import runs on its own thread. A success posts
                                    // 2, and any exception posts 1; either message also closes the
                                    // wait dialog inside MHandler.
                                    Thread(object : Runnable {
                                        override fun run() {
                                            try {
                                                insertToDataBase(t)
                                                val message = Message()
                                                message.what = 2
                                                mHandler?.sendMessage(message)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                mHandler?.sendEmptyMessage(1)
                                            }

                                        }
                                    }).start()
                                }
                            }
                        }) else null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }).start()


            }

            return v
        }

    }

    /**
     * Opens the wait dialog; callBack closes it. The query covers the 3600 days up to now, with
     * both ends sent as whole seconds, and it is signed with a digest of queryEmail plus a fixed
     * suffix.
     */
    private fun requestData(page: Int) {
        showWait(true)
        var curtimes = System.currentTimeMillis()

        // query window: the last 3600 days, in seconds
        var beginTime: String = ((curtimes - 311040000000L + 0.0f) / 1000).toLong().toString()
        var endTime: String = ((curtimes + 0.0f) / 1000).toLong().toString()
        val secretString = SystemErrorUpload.digest(queryEmail + "YOUR_SIGN_SALT")
        // Fall-log requests send "1" as the type flag, normal logs send "0".
        if ("2" == logType) {
            HubApi.getRecordLogList_FallLog_new(callBack, "search", "1", queryEmail, beginTime, endTime, secretString)
        } else {
            HubApi.getRecordLogList_new(callBack, "search", "0", queryEmail, beginTime, endTime, secretString)
        }
    }

    internal var callBack: AjaxCallBack<*> = object : AjaxCallBack<String>() {

        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            // Only replies containing "status":"100" are parsed. Any other reply just closes the
            // wait dialog and leaves the list unchanged.
            if (t!!.contains("\"status\":\"100\"")) {
                val _queryBean = gson!!.fromJson(t, RecordActivity.QueryBean::class.java)
                if (_queryBean != null) {
                    if (_queryBean.files != null && _queryBean.files.size > 0) {
                        // A non-empty files array replaces dataList; an empty or missing one
                        // clears it and zeroes both page counters. Both cases post message 3 so
                        // the view redraws.
                        dataList = _queryBean.files as ArrayList<String>
                        val message = Message()
                        message.what = 3
                        mHandler?.sendMessage(message)
                    } else {
                        totalPage = 0
                        currentPage = 0
                        dataList!!.clear()
                        val message = Message()
                        message.what = 3
                        mHandler?.sendMessage(message)
                    }
                }
            }
            showWait(false)
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            showWait(false)
            AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), "数据获取失败，请检查网络是否正常", 2000)
        }
    }
    /**
     * Keeps one WaitDialog, created on first use and reused after that. Hiding does nothing if the
     * dialog was never created.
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
     * Shared by the per-file and the bulk clean calls. A status-100 reply reloads page 1 so
     * deleted entries disappear from the list.
     */
    internal var cleanBack: AjaxCallBack<*> = object : AjaxCallBack<String>() {

        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            showWait(false)
            if (t!!.contains("\"status\":\"100\"")) {
                requestData(1)
            }
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            showWait(false)
            AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), "clean failure", 2000)
        }
    }

    /**
     * Asks for confirmation before calling the bulk clean endpoint chosen by logType. The dialog
     * is dismissed on both confirm and cancel.
     */
    private fun showDeleteDialog() {
        horizontalDialog = RecordCleanDialog(this, resources.getString(R.string.title_alert), getString(R.string.record_clear), resources.getString(R.string.ok), resources.getString(R.string.cancel), 0)
        horizontalDialog!!.show(this)

        horizontalDialog?.setClicklistener(object : RecordCleanDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                if ("2" == logType) {
                    HubApi.getRecordLogClean_FallLog(cleanBack)
                } else {
                    HubApi.getRecordLogClean(cleanBack)
                }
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

    /**
     * Runs on a worker thread from the download callback. Any exception it throws is turned into
     * failure message 1 there.
     */
    internal fun insertToDataBase(file: File?) {
        app!!.mTrackUtil.insertFromFile(file)
    }

    fun hideNavigationBar() {
        var uiOptions: Int
        // From API 19 the bars use sticky immersive mode; older versions fall back to low-profile
        // mode. Errors while setting the flags are printed and ignored.
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }

        try {
            val decorView = window.decorView
            decorView.systemUiVisibility = uiOptions
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Stops the in-flight download, if there is one, so its callbacks do not run after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (downHandler != null) {
            downHandler!!.stop()
        }
    }

}
