package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MReturnBackDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

class H501MPresenter(private val context: Context, private val view: H501MContract.View, private val drone: AlretraDrone, private val app: AlretraDroneApplication) : H501MContract.Presenter, AlretraDroneInterfaces.OnDroneListener {

    //Air status
    private var airIsConnection = false //图传连接状态

    private var motorStatus: Int = 0

    //wifi-------------------------------------------------------------
    private var wifiManager: WifiManager? = null

    private var wifiInfo: WifiInfo? = null
    private var mBSSID: String? = null
    private var level: Int = 0
    private var addressIp = ""


    private var bearing = 0.00f //方向，磁场方向
    private var unloackTag: Int = 0

    private var isLockConfirmDialog: IsLockConfirmDialog? = null

    private var isLock: Boolean = false

    private var isShowLockDialog: Boolean = false

    private var backType: Int? = null

    private var downing = false

    var turnBackDialog: H501MCommonDialog? = null

    var downDialog: H501MCommonDialog? = null

    private fun setIsUnLockDialog(context: Context, message: String, confirmTitle: String, cancelTitle: String) {
        isLockConfirmDialog = IsLockConfirmDialog(context, message, confirmTitle, cancelTitle)
        isLockConfirmDialog?.show(context as H501MActivity)
        isLockConfirmDialog?.setClicklistener(object : IsLockConfirmDialog.ClickListenerInterface {
            override fun doConfirm() {
                if (isEquipmentCertification()) {
                    var isCanUnlock = false
                    var noGpsNoUnlock: Boolean? = PreferenceUtils.getPrefBoolean(context, Constants.ALRETRA_NO_GPS_CAN_UNLOCK_H501M, false)
                    // A missing preference reads as false, so by default a weak GPS does not block
                    // this path; only when the setting is on does a weak fix stop here with a
                    // notice and no unlock or lock is sent.
                    if (!drone.airGPS.isGpsSignalGood && noGpsNoUnlock!!) {
                        commNotify(context.getString(R.string.alretra_501_no_gps_dialog_title), 1000)
                    } else {
                        if (isLock) {
                            setSelectUnLock(true)
                            unloackTag = 0
                            val airGPS = drone.airGPS
                            // Weak GPS never sends the unlock directly; it routes to the
                            // forced-flight prompt instead, while a good fix still has to pass the
                            // battery check first.
                            if (!airGPS.isGpsSignalGood) {//定位不好 ,提示强制飞行
                                forceFlyTips()
                                unloackTag = 0
                            } else {
                                //定位好
                                isCanUnlock = !lowBatteryWarning()//判断电量是否足够飞行，不可以解锁时提示

                                if (isCanUnlock) {
                                    sendUnLock(true)
                                }
                            }
                        } else {
                            LogX.e("======发送上锁的命令=============")
                            unloackTag = 0
                            sendUnLock(false)
                        }
                    }
                }
                // The dialog is closed and the showing flag cleared even when certification
                // failed, so a refused unlock leaves no dialog waiting for a second tap.
                isShowLockDialog = false
                isLockConfirmDialog()?.dismiss()
            }

            override fun doCancel() {
                setSelectUnLock(false) //解锁的dialog中点击取消，不发送解锁
                isShowLockDialog = false
                isLockConfirmDialog()?.dismiss()
            }
        })
    }

    fun isEquipmentCertification(): Boolean {
        var isCertification = false
        // With no air link this returns false and shows nothing, so the confirm handler above does
        // nothing. Connection type 0 checks the aircraft's own certification; any other type
        // checks the repeater's.
        if (airIsConnection) {
            if (drone.airConnectionStatus.connectionType == 0) {
                isCertification = drone.airRelayEquipmentCertification.isAirEquipmentCertification
                if (!isCertification) {
                    // The certification screen is opened only when motorStatus is 3 and
                    // checkEquipment returns false; otherwise an uncertified device is refused
                    // silently.
                    if (motorStatus == 3) {
                        val getCTip = checkEquipment()
                        if (!getCTip) {
                            startCDialog()
                            isLockConfirmDialog?.dismiss()
                        }
                    }
                }
            } else {
                //图传中继模式
                isCertification = drone.airRelayEquipmentCertification.isRepeaterEquipmentCertification
                if (!isCertification) {
                    if (motorStatus == 3) {
                        val getCTip = checkEquipment()
                        if (!getCTip) {
                            startCDialog()
                            isLockConfirmDialog?.dismiss()
                        }
                    }
                }
            }
        }
        return isCertification
    }

    private fun startCDialog() {
        // The single-top flag plus the foreground check keep a second certification screen from
        // stacking when this is reached repeatedly.
        if (!Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog")) {
            var certificationDialog = Intent(context, EquipmentCertificationDialog::class.java)
            certificationDialog.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(certificationDialog)
        }
    }

    /**
     * The dialog's title shows the opposite action, and isLock is flipped to match it, so a later
     * confirm sends the action the title names. Nothing changes while the dialog is hidden.
     */
    private fun updateLockConfirmDialog(isLock: Boolean) {
        if (isLock) {
            if (isLockConfirmDialog != null && isLockConfirmDialog!!.isShowing) {
                isLockConfirmDialog!!.setContextTitle(app.resources.getString(R.string.alretra_603_lock_dron))
                this.isLock = false
            }
        } else {
            if (isLockConfirmDialog != null && isLockConfirmDialog!!.isShowing) {
                isLockConfirmDialog!!.setContextTitle(app.resources.getString(R.string.alretra_603_unlock_dron))
                this.isLock = true
            }
        }

    }


    private fun turnBack() {
        val dialog = H501MCommonDialog(
                context, context.resources.getString(R.string.alretra_501_no_gps_dialog_title),
                context.getString(R.string.alretra_501_turn_back_dialog_gps_weak),
                context.resources.getString(R.string.alretra_501_turn_back_auto_manually),
                context.resources.getString(R.string.alretra_501_turn_back_manually),
                R.drawable.alretra_501_gps_dialog_bg, 0
        )
        dialog.show(context as H501MActivity)
        dialog.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                startReturnBack(2)
                dialog.dismiss()
            }

            override fun doCancel() {
                dialog.dismiss()
            }
        })
    }

    private fun returnBackDialog(title: String, message: String, image: Int) {
        val dialog = H501MReturnBackDialog(
                context, title, message,
                context.resources.getString(R.string.ok), context.resources.getString(R.string.cancel),
                image
        )
        dialog.show(context as H501MActivity)
        dialog.setClicklistener(object : H501MReturnBackDialog.OnCommonClickListenerInterface {
            override fun doConfirm(tag: Int, isFaster: Boolean) {
                if (getAirIsConnection()) {
                    // Tag 1 is handled as a landing: the unlock state is reset and downing is set
                    // before airBackInstructions(1) is sent. Other tags go to startReturnBack with
                    // the tag unchanged.
                    if (tag == 1) {
                        unloackTag = 0
                        isLock = false
                        downing = true
                        airBackInstructions(1)
                    } else {
                        startReturnBack(tag)
                    }


                } else {
                    val mTipmsg = app.resources.getString(R.string.disconnected)
                    commNotify(mTipmsg, 1000)
                }
                dialog.dismiss()
            }

            override fun doCancel() {
                dialog.dismiss()
            }
        })
    }

    private fun turnBackOrCancelBack(isTurnBack: Boolean, title: String, message: String, image: Int) {
        turnBackDialog = H501MCommonDialog(
                context, title, message,
                context.resources.getString(R.string.ok), context.resources.getString(R.string.cancel),
                image, 0
        )
        turnBackDialog?.show(context as H501MActivity)
        turnBackDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                // isTurnBack selects the action: false starts a return, true stops one already
                // under way.
                if (!isTurnBack) {//未在返航中
                    if (getAirIsConnection()) {
                        val airHeartBeat = drone.airHeartBeat
                        // A return is only started with the motors running; otherwise the user is
                        // told to take off first and the dialog closes early.
                        if (airHeartBeat.isMotorStatus) {
                            // A good fix returns with mode 0; a weak fix opens a second dialog
                            // whose confirm uses mode 2 instead.
                            if (drone.airGPS.isGpsSignalGood) {
                                startReturnBack(0)
                            } else {
                                turnBack()
                            }
                        } else {
                            val message = app.resources.getString(R.string.alretra_501_open_fly)
                            commNotify(message, 1000)
                            turnBackDialog?.dismiss()
                            return
                        }
                    }
                } else {
                    stopReturnBack()
                }
                turnBackDialog?.dismiss()
            }

            override fun doCancel() {
                turnBackDialog?.dismiss()
            }
        })

    }

    private fun downCancel(isTurnBack: Boolean, title: String, message: String, image: Int) {
        downDialog = H501MCommonDialog(
                context, title, message,
                context.resources.getString(R.string.ok), context.resources.getString(R.string.cancel),
                image, 0
        )
        downDialog?.show(context as H501MActivity)
        downDialog?.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                // Confirming here sends airBackInstructions(0), the counterpart of the value 1
                // sent when a landing starts.
                airBackInstructions(0)
                downDialog?.dismiss()
            }

            override fun doCancel() {
                downDialog?.dismiss()
            }
        })

    }


    private fun setUplaodStatu(): Boolean {
        // The upload state shown in the view always matches the return value: true only when the
        // stored mission list is not empty.
        if (app.getH501mMission().isEmpty()) {
            view.setUplaodStatu(false)
            return false
        } else {
            view.setUplaodStatu(true)
            return true
        }
    }


    override fun setBearing(mBearing: Float) {
        bearing = mBearing
    }

    private fun wifiInfo() {
        wifiManager = AlretraApplication.getApplication().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiInfo = wifiManager?.connectionInfo
        // The phone's BSSID and MAC are handed to the drone object before the link check, so they
        // are refreshed on every call even while disconnected.
        addressIp = Utils.intToIp(wifiManager?.connectionInfo?.ipAddress!!)
        mBSSID = wifiInfo?.bssid
        level = wifiInfo?.rssi!!
        drone.airPhoneBSSID.phoneBSSID = mBSSID
        drone.airPhoneBSSID.phoneMAC = wifiInfo?.macAddress
        val airConnection = drone.airConnectionStatus.isAirConnection
        var wifiStrlevel = "0"
        // With no air link the bars are forced to 0 whatever the phone's own RSSI, but the raw
        // level is still recorded for tracking below.
        if (!airConnection) {
            view.setWifiState(0, mBSSID)
        } else {
            when {
                // The signal level is an RSSI in dBm, mapped to 4..1 bars: -55..0 is 4, -75..-56
                // is 3, -85..-76 is 2, -100..-86 is 1; e.g. -60 gives 3. Anything above 0 or below
                // -100 falls to 0 bars and leaves the tracked string at "0".
                level >= -55 && level <= 0 -> {
                    view.setWifiState(4, mBSSID)
                    wifiStrlevel = "4"
                }
                level < -55 && level >= -75 -> {
                    view.setWifiState(3, mBSSID)
                    wifiStrlevel = "3"
                }
                level < -75 && level >= -85 -> {
                    view.setWifiState(2, mBSSID)
                    wifiStrlevel = "2"
                }
                level < -85 && level >= -100 -> {
                    view.setWifiState(1, mBSSID)
                    wifiStrlevel = "1"
                }

                else -> {
                    view.setWifiState(0, mBSSID)
                }
            }
        }
        app.mTrackUtil.airWifiSignal = level
        app.mTrackUtil.airWifiSignalStr = wifiStrlevel
    }


}
