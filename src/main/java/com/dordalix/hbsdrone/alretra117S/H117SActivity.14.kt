package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.dialogs.MapChooseDialog
import com.dordalix.hbsdrone.dialogs.NewGuideDialog
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.SurroundModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointHisMode.WaypointHisModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.study.H501MStudyFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleMapFragment
import com.dordalix.hbsdrone.alretra501M.view.waypoint.MissionDetailFragment
import com.dordalix.hbsdrone.alretra501M.view.widgets.AlphaTextView
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.alretra501M.view.widgets.HalfCircleFrameLayout
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.alretra.drone.detectionControl.DetectionControl
import com.bridalor.drone.AlretraDrone

class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener,
    FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener,
    RightOptionFragment.RightOptionListener,
    H117SRockMapDataFragment.RockMapDataListener,
    OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener,
    GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener,
    MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener,
    H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener,
    FollowModeDialogFragment.FollowModeDialogListener,
    SurroundModeDialogFragment.SurroundModeDialogListener,
    WaypointModeDialogFragment.WaypointModeDialogListener,
    WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
    FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener,
    LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener,
    RaderShowView.CompassRotateCallBack {

    private lateinit var app: AlretraDroneApplication
    
    lateinit var hpresenter: H117SPresenter
    private lateinit var drone: AlretraDrone

    private var airName = "H117A"

    lateinit var view: View
    private var windowsTag = 2
    var tagWidth: Int = 0
    var tagHeight: Int = 0

    //hint left view
    private fun hintLeftView(hint: Boolean) {
        if (hint) {
            findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.h501m_option_left_fragment).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.hbsSwitchs).visibility = View.INVISIBLE
            LogX.e("windowsTag=" + windowsTag)
            // windowsTag selects which half-circle view to hide: 1 hides cameraCircleLay, any
            // other value hides mapview. Restoring with hint=false makes both visible again,
            // whichever one was hidden.
            if (windowsTag == 1)
                findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay).visibility = View.GONE
            else {
                findViewById<HalfCircleFrameLayout>(R.id.mapview).visibility = View.GONE
            }
            findViewById<HalfCircleFrameLayout>(R.id.radarButton).visibility = View.GONE
            findViewById<HalfCircleFrameLayout>(R.id.radarAir).visibility = View.GONE
            findViewById<RaderShowView>(R.id.radarBg).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.h501m_option_left_fragment).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.hbsSwitchs).visibility = View.VISIBLE
            findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay).visibility = View.VISIBLE
            findViewById<HalfCircleFrameLayout>(R.id.mapview).visibility = View.VISIBLE
            findViewById<HalfCircleFrameLayout>(R.id.radarButton).visibility = View.VISIBLE
            findViewById<HalfCircleFrameLayout>(R.id.radarAir).visibility = View.VISIBLE
            findViewById<RaderShowView>(R.id.radarBg).visibility = View.VISIBLE
        }
    }


    private var maxDetectLimixTExit = 110
    private var originalityType = 1
    private var i: Int = 0

    var CVChange: Double = 0.toDouble()
    var EleVChange: Double = 0.toDouble()
    private var gzStart: Boolean = false
    private var gzBCloundRate: Int = 0
    var gzDThreaRunning: Boolean = false
    private var isPicGZRuning: Boolean = false
    private var rocketModeRunning: Boolean = false
    private var circleModeRunning: Boolean = false
    private var disControl: DetectionControl? = null
    private var mMyDetetionHandler: MyHandlerDetectin? = null

    private var lastServo_raw: Int = 0
    private var speekLastServo_raw: Int = 0
    private var servo_rawCurrent: Double = 0.toDouble()
    private var gzCurrentServoRaw = 0.0

    internal var backStr = "原地后方向"
    internal var closeStr = "旋转"
    internal var rocketCameraStr = "火箭飞行摄影"
    internal var circleCameraStr = "环绕拍摄"
    internal var helixCameraStr = "螺旋拍摄"

    private fun showGuideDialog() {

        var newGuideDialog: NewGuideDialog? = null
        // The guide content depends on the selected flight mode at the moment the dialog is built.
        newGuideDialog = NewGuideDialog(this, app.drone.airBaseParameters.airSelectMode)
        newGuideDialog?.setClicklistener(object : NewGuideDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                newGuideDialog?.dismiss()
            }

            override fun doCancel() {
                newGuideDialog?.dismiss()
            }
        })
        newGuideDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener{
            // Every dismissal, from confirm, cancel or otherwise, reports the guide as finished to
            // the presenter.
            override fun onDismiss(di: DialogInterface?) {
                hpresenter.showGuideOver()
            }
        })
        newGuideDialog?.show(this)
    }

    private fun openGPSTips() {// 判断定位是否打开
        //检查手机是否处于开启定位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断定位是否打开
            if (!checkGPSIsOpen()) {
                val gpsTips = MapChooseDialog(this, resources.getString(R.string.title_alert),
                        resources.getString(R.string.alretra_GPS_dont_opoen),
                        resources.getString(R.string.go_to_setting),
                        resources.getString(R.string.cancel), 0)
                gpsTips.show(this)
                gpsTips.setClicklistener(object : MapChooseDialog.OnCommonClickListenerInterface {
                    override fun doConfirm() {
                        //跳转打开gps页面
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        // Request code 1 is not checked in onActivityResult, which re-reads the
                        // GPS provider state on any result.
                        startActivityForResult(intent, 1)
                        gpsTips.dismiss()
                    }

                    override fun doCancel() {
                        gpsTips.dismiss()
                    }
                })
            }
        }
    }

    private fun checkGPSIsOpen(): Boolean {
        if (!Utils.hasGPSDevice(this)) {
            noticeTip(resources.getString(R.string.alretra_no_gps_drvier), 1, 3000)
            // With no GPS hardware this reports location as open after showing the notice, so
            // openGPSTips never offers the settings dialog on such devices.
            return true
        }

        val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isOpen = false
        if (locationManager != null) {
            isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
        return isOpen
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        LogX.e("---------->requestCode:" + requestCode + "  ,resultCode:" + resultCode)
        val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                LogX.e("-----定位已打开的处理-----")
                // Location tracking starts only when the user actually enabled GPS in settings;
                // otherwise nothing changes.
                drone.gpsManager.openLocation()
            } else {
                LogX.e("-----定位依然没有打开的处理-----")
            }

        }
    }

    private fun initDetection() {
        DEV_DEVELOPER_MODE = PreferenceUtils.getPrefBoolean(this, "DEVELOPER_MODE", false)
        if (DEV_DEVELOPER_MODE){
            // Without developer mode the limit stays at its default of 110; with it, the stored
            // value is used, falling back to 150 when none is saved.
            maxDetectLimixTExit = PreferenceUtils.getPrefInt(this, Constants.MAX_DETECTION_TIME, 150)
        }
        if(PreferenceUtils.getPrefBoolean(this, Constants.SHOW_DETECTION_TEST, false)){
            findViewById<RelativeLayout>(R.id.detetionButton).visibility = View.VISIBLE
        }
        initDetectionSO()
        findViewById<RelativeLayout>(R.id.detetionTest).visibility = View.VISIBLE
        findViewById<Button>(R.id.gzparamter).setOnClickListener {
            setGZParas()
        }
        findViewById<FingerDrawView>(R.id.fingerDrawView).setFingerDrawListener(this)
        findViewById<AlphaTextView>(R.id.originalityGO).setOnClickListener {
            // originalityType picks the action for the GO button: 1 starts image following, 11 the
            // rocket shot, 12 the circle shot. Any other value only dismisses.
            when (originalityType){
                1 -> {
                    LogX.e("===========go=============")
                    // A new DetectionControl is built on every GO press in follow mode, replacing
                    // any earlier instance held in disControl.
                    disControl = DetectionControl(mMyDetetionHandler, airName)
                    gzStart = true
                    noticeTip(getString(R.string.h_gz_start), AnimMessage.DESC_TYPE, 3000)
                    // All three gimbal trackers start from the last servo value, so following
                    // begins at the current camera angle instead of jumping.
                    gzCurrentServoRaw = lastServo_raw.toDouble()
                    gzBCloundRate = lastServo_raw
                    servo_rawCurrent = lastServo_raw.toDouble()
                }
                11 ->{
                    rocketModeRunning = true
                    // The rocket shot sets its running flag, zeroes the stick input, then starts
                    // recording; the circle shot starts recording before zeroing the sticks.
                    dealRock(0,0,0,0)
                    startOriginalityVideo()
                }
                12 ->{
                    circleModeRunning = true
                    startCircleVideo()
                    dealRock(0,0,0,0)
                }
            }
            // The GO button is dismissed in every branch, including the follow start.
            goDismiss()
        }
    }

    override fun choosePicFollow() {
        // With the new raw format the spoken servo value replaces lastServo_raw and is sent to the
        // gimbal first, so the follow start in initDetection reads the updated angle.
        if(drone.airBaseParameters.isNewRaw ){
            lastServo_raw = speekLastServo_raw
            hpresenter.sendCloudPlatform(lastServo_raw)
        }
        commNiticeMessage(getString(R.string.zino_gz_tips1), 1,5000)
        commNiticeMessage(getString(R.string.h_gz_error_6), 1,5000)
        // The SHOW_IMAG_FOLLOW preference skips the explanation screen and starts following at
        // once.
        if(PreferenceUtils.getPrefBoolean(this, "SHOW_IMAG_FOLLOW", false)){
            goImageFollow()
        }
        else {
            showImageFollowMe()
        }
    }

    private fun goImageFollow(){
        // Image following needs an altitude above 5 (exactly 5 is refused); developer mode
        // bypasses this check.
        if(drone.airBaseParameters.altitude > 5 || DEV_DEVELOPER_MODE) {
            sendSwichVideoSize(50)
            // When windowsTag is 1 the playback view is switched before detection starts.
            if(windowsTag == 1)
                hpresenter.switchPlay()
            startOrStopDetectionMode(true)
            // Resetting originalityType to 1 makes the next GO press start image following rather
            // than a rocket or circle shot left over from before.
            originalityType = 1
            startFingerDraw()
            isPicGZRuning = true
        }
        else
            noticeTip(resources.getString(R.string.gz_low_heigt_error_one), 1, 3000)
    }

    fun sendSwichVideoSize(size: Int){
        drone.mavLinkSendMessageh501m.sendSwichVideoSize(size)
    }

    /**
     * Read from preferences in initDetection; until then it is false, so the altitude check and
     * detection limit use their normal values.
     */
    private var DEV_DEVELOPER_MODE = false
    var cloundRunTime = 0
    var rocketRunTime = 0

}
