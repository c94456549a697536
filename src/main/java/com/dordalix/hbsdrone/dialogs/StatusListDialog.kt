/*
 * Shows a full-screen status list for the relay and the aircraft: link state, firmware versions,
 * SD card, battery, gimbal and compass calibration, plus buttons that start calibrations or open
 * settings. On first show, onCreate registers the dialog as a drone listener and runs init, which
 * inflates the layout, wires the buttons and fills every row through initData. Later drone events
 * either rerun initData or patch the gimbal and calibration rows directly. The calibration flag is
 * written by the event handler and read by initData for the overall system row. setTitle and
 * setError must be called before the first show, and mDismiss is the only place the listener is
 * removed.
 */
package com.dordalix.hbsdrone.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.view.setting.H501MSettingDialog
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces

/**
 * A Dialog that also receives drone events. It registers itself in onCreate, and dismiss() does
 * not unregister it; only mDismiss does.
 */
class StatusListDialog : Dialog, AlretraDroneInterfaces.OnDroneListener {
    /**
     * Set when the dialog is built and set again in onCreate, so the listener is registered on the
     * drone that is current at that moment.
     */
    var app: AlretraDroneApplication = AlretraApplication.getApplication() as AlretraDroneApplication
    private var drone = app.drone

    var mView: View? = null
    /**
     * Any nonzero value makes init scroll the status list to its end once layout has finished;
     * zero leaves the list at the top.
     */
    private var errorType: Int = 0
    private var title: String? = null
    /**
     * Passed to setCancelable, so the back key does not close the dialog. Only the close icon or
     * an action button closes it.
     */
    private var isDismiss = false
    /**
     * Height of the header block, measured in a post() callback and subtracted from the scroll
     * target in init.
     */
    private var statusHeadHeight = 0
    private var scrollHeight = 0
    /**
     * Set true by ALRETRA_CALIBRATION_WRONG and false only by ALRETRA_CALIBRATION_NORMAL. initData
     * reads it, so the system row stays "bad" until a normal event arrives.
     */
    private var callCalibrationWrong = false

    private var mTitle: TextView? = null
    private var relayNameText: TextView? = null

    constructor(mContext: Context) : super(mContext, R.style.new_guide_Dialog) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = AlretraApplication.getApplication() as AlretraDroneApplication
        drone = app.drone
        // The listener is registered before init inflates mView. Until then every handler update
        // goes through mView?. and does nothing.
        drone.events.addDroneListener(this)
        init()
    }


    /**
     * Relay, aircraft, version and battery events rebuild every row through initData. Gimbal and
     * calibration events update only their own rows, and event types not listed are ignored.
     */
    override fun onDroneEvent(event: AlretraDroneInterfaces.DroneEventsType?, drone: AlretraDrone?, mObject: Any?) {
        if (null != event) {
            when (event) {
                AlretraDroneInterfaces.DroneEventsType.ALRETRA_RELAY_DISCONNECTION -> initData()
                AlretraDroneInterfaces.DroneEventsType.ALRETRA_RELAYER_VERSION_INFO -> initData()
                AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_DISCONNECTION -> initData()
                AlretraDroneInterfaces.DroneEventsType.ALRETRA_AIR_SOFT_VERSION -> initData()
                AlretraDroneInterfaces.DroneEventsType.ALRETRA_BATTERY -> initData()
                AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOUD_ERROR_TIPS -> {
                    // The !! needs both drone and airBaseParameters to be non-null. When the
                    // gimbal is good, the row shows the good text in white.
                    if (drone?.airBaseParameters?.isCloudGood!!) {
                        mView?.findViewById<TextView>(R.id.cloudStatus)?.setText(context.getString(R.string.cloudStatusGood))
                        mView?.findViewById<TextView>(R.id.cloudStatus)?.setTextColor(ContextCompat.getColor(AlretraApplication.getApplication(), R.color.white))
                    } else {
                        // Left-pads the hex text to four characters: "1A3" becomes "01A3" and "F"
                        // becomes "000F". Text of four or more characters is kept as is, and empty
                        // text stays empty.
                        val yuntaiException = Utils.IntToHex(drone.airBaseParameters.yuntaiException)
                        var mYuntaiException = yuntaiException
                        if (yuntaiException.length < 4) {
                            if (yuntaiException.length >= 3) {
                                mYuntaiException = "0" + yuntaiException
                            } else if (yuntaiException.length >= 2) {
                                mYuntaiException = "00" + yuntaiException
                            } else if (yuntaiException.length >= 1) {
                                mYuntaiException = "000" + yuntaiException
                            }
                        }
                        // The row reads as the bad-status text, then cloudErrorCode, then "0x" and
                        // the padded hex. For example, an exception value of 0x2A shows as
                        // "...0x002A".
                        mView?.findViewById<TextView>(R.id.cloudStatus)?.setText(context.getString(R.string.cloudStatusBad) + drone.airBaseParameters.cloudErrorCode + "0x" + mYuntaiException)
                        mView?.findViewById<TextView>(R.id.cloudStatus)?.setTextColor(ContextCompat.getColor(AlretraApplication.getApplication(), R.color.red))
                    }
                }
                // Marks the geomagnetic row red and gives its button the error background. The
                // flag it sets only affects the system row the next time initData runs.
                AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATION_WRONG -> {
                    mView?.findViewById<TextView>(R.id.callCalibrationWrong)?.setText(context.getString(R.string.cloudStatusBad))
                    mView?.findViewById<TextView>(R.id.callCalibrationWrong)?.setTextColor(ContextCompat.getColor(context, R.color.red))
                    mView?.findViewById<AppCompatTextView>(R.id.callCalibration_geomagnetic)?.setBackground(ContextCompat.getDrawable(context, R.drawable.h517a_setting_button_error_bg))
                    callCalibrationWrong = true
                }
                AlretraDroneInterfaces.DroneEventsType.ALRETRA_CALIBRATION_NORMAL -> {
                    mView?.findViewById<TextView>(R.id.callCalibrationWrong)?.setText(context.getString(R.string.cloudStatusGood))
                    mView?.findViewById<TextView>(R.id.callCalibrationWrong)?.setTextColor(ContextCompat.getColor(context, R.color.white))
                    mView?.findViewById<AppCompatTextView>(R.id.callCalibration_geomagnetic)?.setBackground(ContextCompat.getDrawable(context, R.drawable.h517a_setting_button_bg))
                    callCalibrationWrong = false
                }
                else -> {}
            }
        }
    }

    /**
     * The title is copied into the view once, in init, so a call made after the first show has no
     * visible effect. setError has the same limit.
     */
    fun setTitle(title: String) {
        this.title = title
    }

    fun setError(error: Int) {
        this.errorType = error
    }

    /**
     * Only unregisters the drone listener and does not close the dialog. Callers that close the
     * dialog should also call this, or events keep reaching it.
     */
    fun mDismiss() {
        drone.events.removeDroneListener(this)
    }

    fun init() {
        // Inflated with a null parent. The window attributes below then stretch the dialog to full
        // width and height, and the decor padding is removed so it reaches the screen edges.
        mView = LayoutInflater.from(context).inflate(R.layout.status_list_dialog, null)
        setContentView(mView!!)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val wl = window!!.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = wl
        mTitle = mView?.findViewById<TextView>(R.id.dialogTittleTxt)
        relayNameText = mView?.findViewById<TextView>(R.id.relayNameText)

        mTitle?.setText(title)
        (mView?.findViewById<ImageView>(R.id.dialogCancel))?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg2: View) {
                dismiss()
            }
        })
        // Sets the same view as content a second time.
        setContentView(mView!!)
        setCancelable(isDismiss)

        // Geomagnetic calibration. Because of the && short-circuit, the certification check (which
        // can open another screen) only runs when the aircraft is connected. The request is made
        // only when motorStatus equals 3; any other value shows the "air is running" toast.
        mView?.findViewById<AppCompatTextView>(R.id.callCalibration_geomagnetic)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (airIsConnection() && airIsEquipmentCertification()) {
                    val airMode = drone.airMode
                    if (airMode.motorStatus == 3) {
                        // The dialog only stores a preference flag and closes; it sends nothing to
                        // the aircraft itself.
                        PreferenceUtils.setPrefBoolean(context, Constants.H501M_REQUAST_CALLCALIBRATION_GEOMAGNETIC, true)
                        this@StatusListDialog.dismiss()
                    } else {
                        app.toastUtil.showToast(context,context.resources.getString(R.string.alretra_501_air_is_running))
                    }
                }
            }
        })

        // Level calibration works like the geomagnetic button, but stores the flag under a
        // different preference key.
        mView?.findViewById<AppCompatTextView>(R.id.callCalibration_level)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (airIsConnection() && airIsEquipmentCertification()) {
                    val airMode = drone.airMode
                    if (airMode.motorStatus == 3) {
                        PreferenceUtils.setPrefBoolean(context, Constants.H501M_CALLCALIBRATION_LEVEL, true)
                        this@StatusListDialog.dismiss()
                    } else {
                        app.toastUtil.showToast(context,context.resources.getString(R.string.alretra_501_air_is_running))
                    }
                }
            }
        })

        // Gimbal calibration, unlike the other two, sends the command straight through
        // mavLinkSendMessageh501m. It then raises ALRETRA_YUNTAI_CALIBRATION_STATUS with -1 to the
        // listeners before closing.
        mView?.findViewById<AppCompatTextView>(R.id.otherGyroscopeCalibration)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (airIsConnection() && airIsEquipmentCertification()) {
                    val airMode = drone.airMode
                    if (airMode.motorStatus == 3) {
                        drone.mavLinkSendMessageh501m.sendYunTaiCalibration()   //发送命令，通知云台校准
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_YUNTAI_CALIBRATION_STATUS, -1)
                        this@StatusListDialog.dismiss()
                    } else {
                        app.toastUtil.showToast(context,context.resources.getString(R.string.alretra_501_air_is_running))
                    }
                }
            }
        })


        //设置
        mView?.findViewById<AppCompatTextView>(R.id.settingAirModel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (drone.airConnectionStatus.connectionType == 1) {
                    val intent = Intent()
                    intent.putExtra("todo", "airConnect")
                    intent.setClass(context, H501MSettingDialog::class.java)
                    context.startActivity(intent)
                    this@StatusListDialog.dismiss()
                } else {
                    app.toastUtil.showToast(context,context.getString(R.string.h117_relay_no_connect))
                }
            }
        })

        //init
        initData()

        // Scrolls the list to its end. The post() below records the header height on the next
        // layout pass, which normally runs before this 500 ms callback. Example: list 2000 px,
        // stored screen height 1080, header 120 gives a scroll to 800.
        if (errorType != 0) {
            // Reads the screen height from preferences. If nothing was stored it defaults to 1,
            // which makes the target close to the full list height.
            val sHeight = PreferenceUtils.getPrefInt(context, "SCREENHEIGHT", 1)
            mView?.findViewById<LinearLayout>(R.id.statusLay)?.postDelayed(object : Runnable {
                override fun run() {
                    LogX.e("状态列表高度2：" + mView?.findViewById<LinearLayout>(R.id.statusLay)?.height + "  sHeight:" + sHeight)
                    // The !! throws if the layout has no statusLay view.
                    scrollHeight = mView?.findViewById<LinearLayout>(R.id.statusLay)?.height!!
                    mView?.findViewById<ScrollView>(R.id.statusScrollView)?.smoothScrollTo(0, scrollHeight - sHeight - statusHeadHeight)
                }
            }, 500)

            mView?.findViewById<RelativeLayout>(R.id.statusHeadHeight)?.post(object : Runnable {
                override fun run() {
                    LogX.e("状态列表高度2：" + mView?.findViewById<RelativeLayout>(R.id.statusHeadHeight)?.height)
                    statusHeadHeight = mView?.findViewById<RelativeLayout>(R.id.statusHeadHeight)?.height!!
                }
            })
        }


    }

    /**
     * Rebuilds every row from the drone's current state. It is called once by init and again for
     * each relay, aircraft, version and battery event.
     */
    private fun initData() {
        // The relay counts as connected only when all three hold: the model name is non-empty,
        // connectionType is 1 and the repeater link is up. Otherwise its name is red and its
        // version text is cleared.
        if ("" != drone.relayHeartBeat.getReallyModelName() && drone.airConnectionStatus.getConnectionType() == 1 && drone.airConnectionStatus.isRepeaterConnection) {
            relayNameText?.setText(context.getString(R.string.h517_fw_22))
            relayNameText?.setTextColor(ContextCompat.getColor(context, R.color.green))
            // An empty relay version shows the placeholder text in red instead of a blank.
            if ("" == drone.relayHeartBeat.getSoftwareVer()) {
                mView?.findViewById<TextView>(R.id.remoteRW)?.setText(context.getString(R.string.status_list_text20))
                mView?.findViewById<TextView>(R.id.remoteRW)?.setTextColor(ContextCompat.getColor(context, R.color.red))
            } else {
                mView?.findViewById<TextView>(R.id.remoteRW)?.setText(drone.relayHeartBeat.getSoftwareVer())
                mView?.findViewById<TextView>(R.id.remoteRW)?.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }else{
            relayNameText?.setText(context.getString(R.string.h517_fw_21))
            relayNameText?.setTextColor(ContextCompat.getColor(context, R.color.red))
            mView?.findViewById<TextView>(R.id.remoteRW)?.setText("")
        }




        // All aircraft rows below are filled only while the aircraft is connected; otherwise the
        // else branch blanks them.
        if (drone.airConnectionStatus.isAirConnection()) {
            mView?.findViewById<AppCompatTextView>(R.id.settingAirModel)?.setText(context.getString(R.string.h517_fw_22))
            mView?.findViewById<AppCompatTextView>(R.id.settingAirModel)?.setTextColor(ContextCompat.getColor(context, R.color.green))


            // A null version is not equal to "", so it takes the else branch and is passed to
            // setText as null. Only an empty string gets the red placeholder.
            val autopilotVer =drone?.airBaseParameters?.autopilotVer
            if ("" == autopilotVer) {
                mView?.findViewById<TextView>(R.id.settingAirVersion)?.setText(context.getString(R.string.status_list_text20))
                mView?.findViewById<TextView>(R.id.settingAirVersion)?.setTextColor(ContextCompat.getColor(context, R.color.red))
            } else {
                mView?.findViewById<TextView>(R.id.settingAirVersion)?.setText(drone?.airBaseParameters?.autopilotVer)
                mView?.findViewById<TextView>(R.id.settingAirVersion)?.setTextColor(ContextCompat.getColor(context, R.color.white))
            }


            val autopilotVer1 =drone?.airBaseParameters?.softwareVersion
            if ("" == autopilotVer1) {
                mView?.findViewById<TextView>(R.id.settingAutopilotVer)?.setText(context.getString(R.string.status_list_text20))
                mView?.findViewById<TextView>(R.id.settingAutopilotVer)?.setTextColor(ContextCompat.getColor(context, R.color.red))
            } else {
                mView?.findViewById<TextView>(R.id.settingAutopilotVer)?.setText(drone?.airBaseParameters?.softwareVersion)
                mView?.findViewById<TextView>(R.id.settingAutopilotVer)?.setTextColor(ContextCompat.getColor(context, R.color.white))
            }


            val cloudVersion =drone?.airBaseParameters?.cloudVersion
            if ("" == cloudVersion) {
                mView?.findViewById<TextView>(R.id.cloudVersion)?.setText(context.getString(R.string.status_list_text20))
                mView?.findViewById<TextView>(R.id.cloudVersion)?.setTextColor(ContextCompat.getColor(context, R.color.red))
            } else {
                mView?.findViewById<TextView>(R.id.cloudVersion)?.setText(drone?.airBaseParameters?.cloudVersion)
                mView?.findViewById<TextView>(R.id.cloudVersion)?.setTextColor(ContextCompat.getColor(context, R.color.white))
            }

            // With a card present, the row shows the remaining space converted by Utils.MB2GB.
            // Without one it shows the no-card text in red.
            if (drone.sdCardStatus.isSdcardStatus()) {
                mView?.findViewById<TextView>(R.id.sdCapacity)?.setText(Utils.MB2GB(drone.sdCardStatus.getSd_surplus()).toString())
                mView?.findViewById<TextView>(R.id.sdCapacity)?.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                mView?.findViewById<TextView>(R.id.sdCapacity)?.setText(context.getString(R.string.status_list_text21))
                mView?.findViewById<TextView>(R.id.sdCapacity)?.setTextColor(ContextCompat.getColor(context, R.color.red))
            }

            // Voltage gets a "V" suffix and battery level a "%" suffix, with no range checks.
            mView?.findViewById<TextView>(R.id.batteryV)?.setText(drone.airBaseParameters.getVoltage().toString() + "V")

            mView?.findViewById<TextView>(R.id.batteryM)?.setText(drone.battery.getBatteryValue().toString() + "%")

            // Level calibration status comes from needHorizontalCalibration. The same condition
            // marks the level button with the error background.
            if (drone.compassCalibration.needHorizontalCalibration) {
                mView?.findViewById<TextView>(R.id.callCalibrationStatus)?.setText(context.getString(R.string.cloudStatusBad))
                mView?.findViewById<TextView>(R.id.callCalibrationStatus)?.setTextColor(ContextCompat.getColor(context, R.color.red))
                mView?.findViewById<AppCompatTextView>(R.id.callCalibration_level)?.setBackground(ContextCompat.getDrawable(context, R.drawable.h517a_setting_button_error_bg))
            } else {
                mView?.findViewById<TextView>(R.id.callCalibrationStatus)?.setText(context.getString(R.string.cloudStatusGood))
                mView?.findViewById<TextView>(R.id.callCalibrationStatus)?.setTextColor(ContextCompat.getColor(context, R.color.white))

                mView?.findViewById<AppCompatTextView>(R.id.callCalibration_level)?.setBackground(ContextCompat.getDrawable(context, R.drawable.h517a_setting_button_bg))
            }

            // The PW row is only ever set VISIBLE here. Other modes, and the disconnected branch,
            // leave its visibility as it was and only clear its text.
            if ("H117P" == drone.airBaseParameters.airSelectMode) {
                //PW模块
                mView?.findViewById<RelativeLayout>(R.id.pwLay)?.visibility = View.VISIBLE
                if ("" == drone.airBaseParameters.pwSoftwareVer) {
                    mView?.findViewById<TextView>(R.id.pwVersion)?.setText(context.getString(R.string.status_list_text20))
                    mView?.findViewById<TextView>(R.id.pwVersion)?.setTextColor(ContextCompat.getColor(context, R.color.red))
                } else {
                    mView?.findViewById<TextView>(R.id.pwVersion)?.setText(drone.airBaseParameters.pwSoftwareVer)
                    mView?.findViewById<TextView>(R.id.pwVersion)?.setTextColor(ContextCompat.getColor(context, R.color.white))
                }
            }

            // The system row is good only when all three hold: the gimbal is good, no geomagnetic
            // error is flagged and no level calibration is needed. Any one failure turns it red.
            if (drone.airBaseParameters.isCloudGood && !callCalibrationWrong && !drone.compassCalibration.needHorizontalCalibration) {
                mView?.findViewById<TextView>(R.id.sysStatus)?.setText(context.getString(R.string.cloudStatusGood))
                mView?.findViewById<TextView>(R.id.sysStatus)?.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                mView?.findViewById<TextView>(R.id.sysStatus)?.setText(context.getString(R.string.cloudStatusBad))
                mView?.findViewById<TextView>(R.id.sysStatus)?.setTextColor(ContextCompat.getColor(context, R.color.red))
            }
        } else {
            // Aircraft disconnected: version and status rows are emptied, while SD card and
            // battery show "N/A" in white.
            mView?.findViewById<AppCompatTextView>(R.id.settingAirModel)?.setText(context.getString(R.string.h517_fw_21))
            mView?.findViewById<AppCompatTextView>(R.id.settingAirModel)?.setTextColor(ContextCompat.getColor(context, R.color.red))
            mView?.findViewById<TextView>(R.id.settingAirVersion)?.text = ""
            mView?.findViewById<TextView>(R.id.settingAutopilotVer)?.text = ""
            mView?.findViewById<TextView>(R.id.cloudVersion)?.text = ""
            mView?.findViewById<TextView>(R.id.pwVersion)?.text = ""
            mView?.findViewById<TextView>(R.id.sdCapacity)?.text = "N/A"
            mView?.findViewById<TextView>(R.id.sdCapacity)?.setTextColor(ContextCompat.getColor(context, R.color.white))
            mView?.findViewById<TextView>(R.id.batteryV)?.setText("N/A")
            mView?.findViewById<TextView>(R.id.batteryM)?.setText("N/A")
            mView?.findViewById<TextView>(R.id.callCalibrationWrong)?.text = ""
            mView?.findViewById<TextView>(R.id.callCalibrationStatus)?.text = ""

            mView?.findViewById<TextView>(R.id.cloudStatus)?.text = ""
            mView?.findViewById<TextView>(R.id.sysStatus)?.text = ""
        }
    }

    /**
     * Shows the disconnected toast and returns false when the aircraft link is down. The button
     * handlers need this to be true before anything else.
     */
    private fun airIsConnection(): Boolean {
        if (!drone.airConnectionStatus.isAirConnection) {
           app.toastUtil.showToast(context,context.resources.getString(R.string.disconnected))
            return false
        }
        return true
    }

    // 跳转到设备绑定界面
    private fun airIsEquipmentCertification(): Boolean {
        // Passes if either the aircraft or the repeater is certified. If neither is, it opens
        // EquipmentCertificationDialog and closes this dialog.
        if (!drone.airRelayEquipmentCertification.isAirEquipmentCertification && !drone.airRelayEquipmentCertification.isRepeaterEquipmentCertification) {
            context.startActivity(Intent(context, EquipmentCertificationDialog::class.java))
            this@StatusListDialog.dismiss()
            return false
        }
        return true
    }

    /**
     * Formats the gimbal error text the same way as the bad branch of the ALRETRA_CLOUD_ERROR_TIPS
     * handler: the padded hex goes after cloudErrorCode and "0x".
     */
    private fun backCloudStatus(drone: AlretraDrone) {
        val yuntaiException = Utils.IntToHex(drone.airBaseParameters.yuntaiException)
        var mYuntaiException = yuntaiException
        if (yuntaiException.length < 4) {
            if (yuntaiException.length >= 3) {
                mYuntaiException = "0" + yuntaiException
            } else if (yuntaiException.length >= 2) {
                mYuntaiException = "00" + yuntaiException
            } else if (yuntaiException.length >= 1) {
                mYuntaiException = "000" + yuntaiException
            }
        }
        mView?.findViewById<TextView>(R.id.cloudStatus)?.setText(context.getString(R.string.cloudStatusBad) + drone.airBaseParameters.cloudErrorCode + "0x" + mYuntaiException)
        mView?.findViewById<TextView>(R.id.cloudStatus)?.setTextColor(ContextCompat.getColor(AlretraApplication.getApplication(), R.color.red))
    }

    /**
     * Makes the window fullscreen. On API 19 and above it also hides the status and navigation
     * bars in sticky immersive mode.
     */
    override fun onStart() {
        super.onStart()
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= 19) {
            val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            window!!.decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * Reapplies the immersive flags each time focus returns, so bars the user swiped into view are
     * hidden again. It also adds LAYOUT_FULLSCREEN, which onStart does not set.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }
    }

    /**
     * Use this instead of plain show() to keep the activity immersive. The window is made not
     * focusable while it is shown and takes the activity's system UI flags, so showing it does not
     * bring the bars back. The first show also triggers onCreate and init.
     */
    fun show(context: Activity) {
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        window?.getDecorView()?.setSystemUiVisibility(context.getWindow().getDecorView().getSystemUiVisibility())

        super.show()
        // Focus is restored after showing so the buttons accept input. updateViewLayout pushes the
        // changed flags to the window that is already attached.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        val wm = AlretraApplication.getApplication().getSystemService(
                Context.WINDOW_SERVICE) as WindowManager
        wm.updateViewLayout(window?.getDecorView(), window?.getAttributes())
    }
}
