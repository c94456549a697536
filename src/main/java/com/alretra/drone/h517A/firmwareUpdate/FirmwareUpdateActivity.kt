/*
 * Drives a firmware update screen: it fetches firmware info from a server, downloads the package
 * files to local storage, then hands them to FirmwareUpdateManager to push over USB while showing
 * progress and steps. Server results arrive through getFirmwareCallBack, download progress through
 * FinalDownFile's callbacks, and update progress through FirmwareSendListener. All of these post
 * Messages to MyHandler, which is the only place their results reach the views. Drone events
 * re-check the link state, and a repeating Runnable watches for a USB drop during an update.
 * onDestroy undoes the global flags that onCreate and the update set.
 */
package com.alretra.drone.h517A.firmwareUpdate

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.View

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.activities.home.CommActivity
import com.dordalix.hbsdrone.dialogs.TipsDialog
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.utils.AddressSetting
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.MapCommonUtil
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CommonNotify

import java.io.File
import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.firmware_update_activity.*
import net.tsz.afinal.http.AjaxCallBack

/**
 * Acts as the listener for three sources: the send manager, drone events, and the file downloader.
 */
class FirmwareUpdateActivity : CommActivity(), FirmwareUpdateManager.FirmwareSendListener,
        AlretraDroneInterfaces.OnDroneListener, FinalDownFile.DownFileCallBack {

    private var app: AlretraDroneApplication? = null
    private var drone: AlretraDrone? = null
    private var firmwareUpdateManager: FirmwareUpdateManager? = null
    internal var mMyHandler: MyHandler? = null
    private var productBean: ProductUpdateBean? = null
    //（1、plane 2、remote）
    private var productType = 1
    //H517A HT016P
    private var productName: String? = ""
    //平面 or 遥控
    private var firmwares = ArrayList<FirmwareBean>()
    /**
     * Message codes shared by the callback methods below and MyHandler.handleMessage; a new code
     * needs a branch there, or the message is dropped.
     */
    private val WHAT_STATUS: Int = 1
    private val WHAT_DOWLOAD_PROCESS: Int = 2
    private val WHAT_DOWLOAD_SUCCES: Int = 3
    private val WHAT_DOWLOAD_FALSE: Int = 4
    private val WHAT_STEP: Int = 5
    private val WHAT_UPDATE_PROCESS: Int = 6
    private val WHAT_DOWNLOAD_ENABLE: Int = 7
    /**
     * Local folder of the current package: the firmware root, then the product name, then the
     * version. readyUpdate sets it and onDestroy may delete it.
     */
    var fOnePaht: String = ""
    /**
     * True only after the user taps download, so a later fetch result goes on to start the
     * download instead of just refreshing the screen.
     */
    private var isClickDownlad = false
    private var isUpdating = false
    /**
     * Set while a download is in progress and cleared on success; if it is still true in
     * onDestroy, the partial folder is deleted.
     */
    private var downFalse = false
    /**
     * Stops connectStatus from starting the disconnect watcher again while the same USB drop
     * persists; it is reset once USB returns.
     */
    var hasShowTip = false
    /**
     * Number of one-second ticks delayRunnable has counted while USB is down.
     */
    var disconnectTime = 0


    /**
     * Registers for drone events and creates the handler before any request can post back. A fetch
     * is then fired with isClickDownlad false, so its result only refreshes the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.hideNavigationBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.firmware_update_activity)
        Utils.addFlagsOrClearFlags(this, true)

        app = AlretraApplication.getApplication() as AlretraDroneApplication
        drone = app?.drone
        drone?.events?.addDroneListener(this)
        mMyHandler = MyHandler(this)
        getFirmwareUpdate()

        // Because productType is assigned 2 just before the check, the HT016P remote-controller
        // branch is the one that runs.
        productType = 2
        if (productType == 1) {
            fTitle.text = getString(R.string.h517_fw_1)
            productName = "H517A"
            airName.text = "H517A"
        } else {
            fTitle.text = getString(R.string.h517_fw_2)
            productName = "HT016P"
            airName.text = "HT016P"
            typeImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.firmware117prock))
        }

        initData()
        // Created after initData so the manager gets the same drone, and the activity is attached
        // as its listener before any send starts.
        firmwareUpdateManager = FirmwareUpdateManager(drone, this)
        if (firmwareUpdateManager != null) {
            firmwareUpdateManager?.setListener(this)
        }
        stepLay.setUpateType(1)
        stepLay.setUpdateStep(0)
        fClose.visibility = View.GONE
        fBack.visibility = View.GONE
        fClose.setOnClickListener {
            this.finish()
        }
        fBack.setOnClickListener {
            this.finish()
        }
        // Step 0 leaves every step label grey, since updateStep highlights only steps 1 to 3.
        updateStep(0)
        connectStatus()
        //关闭图传
        drone?.mavLinkSendMessageh501m?.requestPicStream(PicFileParameter.STREAM_ON_OFF.STREAM_OFF.value)
        // Set here and cleared in onDestroy, so it stays true exactly while this screen exists.
        TypeCommon.isInUpdate = true
        // Returns false, so the touch is not consumed; the bar is hidden again on every touch.
        updateLay.setOnTouchListener { v, mEvent ->
            Utils.hideNavigationBar(this)
            false
        }

    }

    /**
     * Rebuilds the firmware list from a fresh ProductUpdateBean, so calling it again after a fetch
     * replaces entries rather than adding to them.
     */
    fun initData() {
        firmwares.clear()
        productBean = ProductUpdateBean(this, productName)
        val locatLanguage: String = AppLanguageUtils.getSupportLanguage(
                AppLanguageUtils.getAppLanguage(this))
        LogX.e("----language-----------$locatLanguage")
        // Any language code ending in "zh" gets the Chinese notes; every other language gets the
        // English ones.
        if (locatLanguage.endsWith("zh")) {
            updateTips.text = productBean?.getCn_update_info()
        } else {
            updateTips.text = productBean?.getEn_update_info()
        }


        if (productType == 1) {
            // Each enum value is looked up, and values the bean returns null for are skipped, so
            // the list holds only the parts this package includes.
            FirmwareCommon.PlaneFW.values().forEach {
                val firmwareBean = productBean?.getFirmware(it.value)
                if (firmwareBean != null) firmwares.add(firmwareBean)
            }
        } else {
            FirmwareCommon.RemoteFW.values().forEach {
                val firmwareBean = productBean?.getFirmware(it.value)
                if (firmwareBean != null) firmwares.add(firmwareBean)
            }
        }
        fversion.text = productBean?.getVersion()
        // The size label is left as it is when the bean has no total size.
        if (productBean?.total_size != null) {
            fSize.text = Utils.FormetFileSize(productBean?.total_size!!)
        }
        readyUpdate()
    }

    private var getFirmwareCallBack: AjaxCallBack<String> = object : AjaxCallBack<String>() {
        // The response is saved to preferences before initData runs, so the rebuilt bean is
        // created after the new data is stored.
        override fun onSuccess(s: String?) {
            super.onSuccess(s)
            LogX.e("固件信息：$s")
            PreferenceUtils.setPrefString(this@FirmwareUpdateActivity, "FIRMWARE_VERSIONS", s)
            this@FirmwareUpdateActivity.initData()
            if (isClickDownlad) downLoadF()
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
            LogX.e("onFailure----------------$errorNo  $strMsg")
            // A failed fetch only re-enables the button when the user started it; a failed fetch
            // at start-up is just logged.
            if (isClickDownlad) mMyHandler?.sendEmptyMessage(WHAT_DOWLOAD_FALSE)
        }

    }

    private fun getFirmwareUpdate() {
        val url: String = if (MapCommonUtil.isCN()) {
            AddressSetting.url("https://cnfirmware.vendor.example/index/index/info")
        } else {
            AddressSetting.url("https://firmware.vendor.example/index/index/info")
        }
        HubApi.getFirmwareUpdate(url, getFirmwareCallBack)
    }

    /**
     * An empty list means nothing to download, so the user is told and the button is re-enabled
     * through WHAT_DOWLOAD_FALSE.
     */
    private fun downLoadF() {
        if (firmwares.size > 0) {
            // Marked before the download starts, so leaving mid-download removes the partial
            // folder.
            downFalse = true
            FinalDownFile(productBean!!, firmwares, this)
        } else {
            this.commNotify(this.getString(R.string.download_error_io), 2000)
            mMyHandler?.sendEmptyMessage(WHAT_DOWLOAD_FALSE)
        }
    }

    /**
     * 准备升级
     * 1、先下载到本地 2、读取文件发送到对应版本的地方
     */
    private fun readyUpdate() {
        // Example: with product name HT016P and version 1.0.2, this is the firmware root followed
        // by "HT016P1.0.2". Whether that folder exists decides the button's role.
        fOnePaht = Constants.ALRETRA_FIRMWARE + productBean?.productName + productBean?.version
        if (File(fOnePaht).exists()) {
            fDownLoad.text = getString(R.string.h517_fw_4)
            fDownLoad.setOnClickListener {
                // Starting needs a USB link; without one the user only gets a toast and nothing is
                // sent.
                if (drone?.airConnectionStatus?.isUSBConnect()!!) {
                    fClose.visibility = View.GONE
                    fBack.visibility = View.GONE
                    fDownLoad.isEnabled = false
                    fDownLoad.alpha = 0.5F
                    fDownLoad.setTextColor(ContextCompat.getColor(this, R.color.grey_white_bc))
                    // The list, product type and version are handed over before sendCleanVersion,
                    // which starts the send sequence that reports back through upCurrentStep and
                    // upProcess.
                    firmwareUpdateManager?.setFirmwares(firmwares, productType, productBean?.version!!)
                    firmwareUpdateManager?.sendCleanVersion()
                    // From here on, a USB drop makes connectStatus start the disconnect watcher.
                    isUpdating = true
                } else {
                    this.commNotify(getString(R.string.h117_relay_no_connect), 2000)
                }
            }
        } else {
            // No local package yet: a tap fetches the info again with isClickDownlad set, so the
            // success callback goes on to downLoadF. The button stays disabled until a success or
            // failure message re-enables it.
            fDownLoad.setOnClickListener {
                isClickDownlad = true
                getFirmwareUpdate()
                fDownLoad.isEnabled = false
                fDownLoad.alpha = 0.5F
            }
        }

    }


    /**
     * Each of the four link events just re-reads the connection state; all other events are
     * ignored.
     */
    override fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType, drone: AlretraDrone, mObjece: Any) {

        when (event) {
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_USB_CONNECTED_STATUS -> {
                connectStatus()
            }

            AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_DISCONNECTION -> {
                connectStatus()
            }
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_HEARTBEAT -> {
                connectStatus()
            }
            AlretraDroneInterfaces.DroneEventsType.ALRETRA_RELAYER_HEARTBEAT -> {
                connectStatus()
            }
            else -> {}
        }
    }

    /**
     * Shows the link state and starts the disconnect watcher once for each drop while an update
     * runs. Product 2 needs only USB; product 1 also checks the air link, which changes only the
     * text colour.
     */
    fun connectStatus() {
        if (!drone?.airConnectionStatus?.isUSBConnect()!!) {
            usbConn.text = getString(R.string.h517_fw_21)
            usbConn.setTextColor(ContextCompat.getColor(this, R.color.grey_white_bc))
            // Posting with zero delay runs the first check at once, then delayRunnable reposts
            // itself each second.
            if (!hasShowTip && isUpdating) mMyHandler?.postDelayed(delayRunnable, 0)
            hasShowTip = true
        } else {
            hasShowTip = false
            if (productType == 2) {
                usbConn.text = getString(R.string.h517_fw_22)
                usbConn.setTextColor(ContextCompat.getColor(this, R.color.pic_title))
            } else {
                if (drone?.airConnectionStatus?.isAirConnection()!!) {
                    usbConn.text = getString(R.string.h517_fw_22)
                    usbConn.setTextColor(ContextCompat.getColor(this, R.color.pic_title))
                } else {
                    usbConn.text = getString(R.string.h517_fw_22)
                    usbConn.setTextColor(ContextCompat.getColor(this, R.color.v2_photo_editor_save_color))
                }
            }

        }
    }

    /**
     * The send and download callbacks post Messages rather than touching views, so every view
     * update runs in MyHandler.handleMessage. Status text and download progress travel in obj;
     * step and update progress travel in arg1.
     */
    override fun statusStr(statusStr: String) {
        val message = Message()
        message.obj = statusStr
        message.what = WHAT_STATUS
        mMyHandler?.sendMessage(message)
    }

    override fun upCurrentStep(step: Int) {
        val message = Message()
        message.arg1 = step
        message.what = WHAT_STEP
        mMyHandler?.sendMessage(message)
    }

    override fun upProcess(process: Int) {
        val message = Message()
        message.arg1 = process
        message.what = WHAT_UPDATE_PROCESS
        mMyHandler?.sendMessage(message)
    }

    override fun downProcess(process: Int) {
        val message = Message()
        // The Int is boxed into obj, and the handler shows it with toString, so 42 is displayed as
        // the progress string followed by "42%".
        message.obj = process
        message.what = WHAT_DOWLOAD_PROCESS
        mMyHandler?.sendMessage(message)
    }

    override fun downSuccess() {
        val message = Message()
        message.what = WHAT_DOWLOAD_SUCCES
        mMyHandler?.sendMessage(message)
    }

    /**
     * The error text is not passed on; the handler only re-enables the button.
     */
    override fun downFailure(err: String) {
        val message = Message()
        message.what = WHAT_DOWLOAD_FALSE
        mMyHandler?.sendMessage(message)
    }

    /**
     * 1、传版本 2、板子信息清空返回 3、发送升级包 4、升级完成返回
     */
    private fun updateStep(step: Int) {
        LogX.e("当前升级步骤 $step")
        stepLay.setUpdateStep(step)
        if (productType != 1) {
            step1.text = getString(R.string.h517_fw_5)
            step1.setTextColor(ContextCompat.getColor(this, R.color.grey_white_bc))
            step1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            step2.text = getString(R.string.h517_fw_6)
            step2.setTextColor(ContextCompat.getColor(this, R.color.grey_white_bc))
            step2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            step3.text = getString(R.string.h517_fw_8)
            step3.setTextColor(ContextCompat.getColor(this, R.color.grey_white_bc))
            step3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            step4.visibility = View.GONE

            when (step) {
                1 -> {
                    step1.setTextColor(ContextCompat.getColor(this, R.color.login_bg))
                    step1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                }
                2 -> {
                    step2.setTextColor(ContextCompat.getColor(this, R.color.login_bg))
                    step2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                }
                // Reaching step 3 is the only place the close and back controls become visible
                // again, since both are hidden while an update runs.
                3 -> {
                    step3.setTextColor(ContextCompat.getColor(this, R.color.login_bg))
                    step3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    // 已升级成功
                    fClose.visibility = View.VISIBLE
                    fBack.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Runs on every exit, and it reports FIRMWARE_UPDATE_SUCCESS whatever the outcome. Clearing
     * the handler first stops a queued message or the disconnect watcher from touching views
     * afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (downFalse) FileUtils.deleteDir(fOnePaht)
        TypeCommon.updatingType = 0
        drone?.events?.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.FIRMWARE_UPDATE_SUCCESS, CommonNotify.DEFAUL)
        mMyHandler?.removeCallbacksAndMessages(null)
        firmwareUpdateManager?.ondestroy()
        drone?.events?.removeDroneListener(this)
        FirmwareCommon.sendingType = 0
        TypeCommon.isInUpdate = false

    }

    /**
     * Screen flags are set when the screen is shown and cleared in onStop, as a pair.
     */
    override fun onResume() {
        super.onResume()
        Utils.addFlagsOrClearFlags(this, true)
    }

    override fun onStop() {
        super.onStop()
        Utils.addFlagsOrClearFlags(this, false)
    }

    fun commNotify(text: String, duration: Int) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), text, duration)
    }

    /**
     * 1、MCU重启长时间未连接上 2、MCU升级固件失败 请关闭重启
     */
    override fun onFailed(type: Int) {
        if (type == 1) {
            tipDialog(getString(R.string.h517_fw_19))
        } else if (type == 2) {
            tipDialog(getString(R.string.h517_fw_13))
        }

    }

    private fun tipDialog(msgStr: String) {
        val builder = TipsDialog.Builder(this)
        builder.setMessage(msgStr)
        builder.setTitle(R.string.title_alert)
        builder.setButtonVisibility(false)
        // The dialog button both dismisses it and finishes the activity, which is the way out when
        // back is blocked.
        builder.setPositiveButton(R.string.setting_map_calibration_close) { di, _ ->
            di.dismiss()
            this@FirmwareUpdateActivity.finish()
        }
        builder.create().show(this)
        builder.setCancelable(false)
    }


    /**
     * Counts seconds while USB stays down. On the 101st run, about 100 seconds after the first,
     * the count exceeds 100: the timeout dialog is shown, the queue is cleared and the count is
     * reset. A reconnect also ends the loop early and resets the count.
     */
    private val delayRunnable: Runnable = object : Runnable {
        override fun run() {
            disconnectTime++
            if (disconnectTime > 100) {
                tipDialog(getString(R.string.h517_fw_20))
            }
            if (disconnectTime <= 100 && !drone?.airConnectionStatus?.isUSBConnect()!!) {
                mMyHandler?.postDelayed(this, 1000)
            } else {
                mMyHandler?.removeCallbacksAndMessages(null)
                disconnectTime = 0
            }
        }
    }

    /**
     * Returning true consumes the back key, so the user can leave only through fClose, fBack or a
     * dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                LogX.e("点击了返回")
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Every message is dropped once the weakly held activity is gone; otherwise the message code
     * picks which views to update.
     */
    inner class MyHandler(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity>
        override fun handleMessage(msg: Message) {
            val activity = mActivityReference.get()
            if (activity != null) {
                when (msg.what) {
                    WHAT_STATUS -> {
                        info.text = msg.obj.toString()
                    }

                    WHAT_DOWLOAD_PROCESS -> {
                        fDownLoad.text = getString(R.string.h517_fw_15) + msg.obj.toString() + "%"
                    }
                    // A finished download clears the deletion mark. readyUpdate then finds the
                    // folder and turns the button into the start-update action.
                    WHAT_DOWLOAD_SUCCES -> {
                        downFalse = false
                        fDownLoad.isEnabled = true
                        fDownLoad.alpha = 1.0F
                        readyUpdate()
                    }
                    WHAT_DOWLOAD_FALSE -> {
                        fDownLoad.isEnabled = true
                        fDownLoad.alpha = 1.0F
                    }
                    WHAT_STEP -> {
                        updateStep(msg.arg1)
                    }
                    WHAT_UPDATE_PROCESS -> {
                        stepLay.setUpdateProcess(msg.arg1)
                    }
                    // This branch also shows obj as a toast, so a sender must put the text in obj.
                    WHAT_DOWNLOAD_ENABLE -> {
                        fDownLoad.isEnabled = true
                        fDownLoad.alpha = 1.0F
                        commNotify(msg.obj.toString(), 1000)
                    }
                }
            }
        }

        init {
            mActivityReference = WeakReference(activity)
        }
    }


}
