package com.dordalix.hbsdrone.alretra501M

import android.content.pm.ActivityInfo
import android.support.percent.PercentFrameLayout
import android.support.percent.PercentLinearLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.AireAttitudeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RockMapDataFragment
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone

class H501MActivity : BaseActivity(), H501MContract.View,
        H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener,
        RightOptionFragment.RightOptionListener,
        RockMapDataFragment.RockMapDataListener, OnMapInteraction,
        H501MEditorMapFragment.OnCameraCoordListener,
        GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener,
        MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener,
        H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener,
        FollowModeDialogFragment.FollowModeDialogListener,
        SurroundModeDialogFragment.SurroundModeDialogListener,
        WaypointModeDialogFragment.WaypointModeDialogListener,
        WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
        FingerDrawView.FingerDrawViewListener,
        H501MVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener {

    private var airIsConnection = false
    private var aireAttitudeFragment: AireAttitudeFragment? = null
    private lateinit var app: AlretraDroneApplication
    private var currentEditorTool: Common.EditorTools? = null
    private lateinit var drone: AlretraDrone
    private var flyOptionFragment: FlyOptionFragment? = null
    private var gestureMapFragment: H501MGestureMapFragment? = null
    private var headDataFragment: HeadDataFragment? = null
    lateinit var hpresenter: H501MContract.Presenter
    private var isDetectionMode = false
    private var isFirstComputeDiffer = false
    private var isFirstConnection = false
    private var isFirstSync = false
    private var isShowCalibration = false
    private var isShowCurrent = false
    private var listener: OptionListener? = null
    private var modeFragment: ModeFragment? = null
    private var rightOptionFragment: RightOptionFragment? = null
    private var rockMapDataFragment: RockMapDataFragment? = null
    private var showingFollowDialog = false
    private var showingSurroundDialog = false
    private var showingWaypointDialog = false
    private var videoFragment: H501MVideoFragment? = null
    lateinit var view: View
    private var isPhotoGraph = true

    var windowTag = 1
    /**
     * Holds the mode number last passed to setRightFragment. The value 1 is used until the first
     * call.
     */
    var currentMode = 1//哪个模式
    private var isToastHeadMode = false
    private var isSendWaypoint = false
    private var isFullScreen = false

    interface OptionListener {
        fun dismisDialog()

        fun windowsClick(tools: Common.EditorTools)
    }

    /**
     * Only the dialogs marked as showing are closed. The line-mode and waypoint-history dialogs
     * are not handled here.
     */
    override fun closeAllModeDialog() {
        if (showingFollowDialog)
            backFollow()
        if (showingSurroundDialog)
            backSurround()
        if (showingWaypointDialog)
            backWaypoint()
    }

    override fun clearWaypointLine() {
        isSendWaypoint = false
        // Assumes the gesture map fragment is already set; if it is null here, the !! throws.
        gestureMapFragment!!.clearWaypointLine()
    }

    override fun setRightFragment(window: Int, mode: Int) {
        currentMode = mode
        windowTag = window
        // Window 2 hides the half map in the rocker panel; any other window value shows it.
        if (window == 2)
            rockMapDataFragment?.showMapHalp(false)
        else
            rockMapDataFragment?.showMapHalp(true)

        when (mode) {
            // These mode codes count as a running flight mode: the fly option buttons switch to
            // status 2, which blocks photo, record and video mode actions, and the mode panel
            // shows the running state.
            3, 4, 5, 11, 12, 15, 14 -> {
                //模式中禁止 拍照 录像 视频模式操作
                flyOptionFragment?.modeButtonStatu(2)
                modeFragment?.runningMode(true, mode)
            }
            else -> {
                flyOptionFragment?.modeButtonStatu(1)
                // While obstacle detection mode is on, the mode panel keeps its current text, so a
                // mode change from the presenter does not overwrite it.
                if (!isDetectionMode)//如果在障碍物检测模式 模式信息不变化
                    modeFragment?.runningMode(false, mode)
            }
        }
        // In mode 5 the right sliding drawer button is disabled so the drawer cannot be opened;
        // every other mode enables it again.
        if (mode == 5) {
            showSlidingDrawerRightEnable(false)
        } else
            showSlidingDrawerRightEnable(true)

        rockMapDataFragment?.setModeImage(mode)
        rightOptionFragment?.currentStatus(window, mode)

    }

    override fun dismissRightOption() {
        rightOptionFragment?.dismissAllSecondView()
    }

    private var firstNoSdcard = false
    /**
     * Hides the wait overlay before the one-second toast, so it closes whether sending succeeded
     * or failed.
     */
    override fun sendWayPointResult(result: Boolean) {
        showWaitDialogLay(false)
        if (result) {
            commNotify(
                    AlretraApplication.getApplication().resources.getString(R.string.tip_send_successfully),
                    1000
            )
        } else {
            commNotify(
                    AlretraApplication.getApplication().resources.getString(R.string.tip_send_fail),
                    1000
            )
        }

    }

    override fun showWaitDialogLay(show: Boolean) {
        if (show) {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay).visibility = View.VISIBLE
        } else {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay).visibility = View.GONE
        }
    }

    /**
     * On hide the title goes back to the default text, so a later call to the single-argument
     * overload shows that text rather than the last custom one.
     */
    override fun showWaitDialogLay(show: Boolean, textStr: String) {
        if (show) {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.alretraCommTitle).text = textStr
        } else {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay).visibility = View.GONE
            findViewById<TextView>(R.id.alretraCommTitle).text = getString(R.string.alretra_603_coordinates_ing)
        }
    }

    override fun setUplaodStatu(enable: Boolean) {
        rightOptionFragment?.setUplaodStatu(enable)
    }

    override fun setAlretraCameraRecTime(recTime: String) {
        rightOptionFragment?.setAlretraCameraRecTime(recTime)
    }

    override fun showRecTime(show: Boolean) {
        rightOptionFragment?.showRecTime(show)
    }

    /**
     * Saves the map type before applying it, so onResume reads the same value back; the default
     * there is 1.
     */
    override fun maptype(type: Int) {
        PreferenceUtils.setPrefInt(this, "mapNormalSatelliteNightModel_207s", type)
        gestureMapFragment?.setMapType(type)
    }

    override fun findLocationClick(type: Int) {
        findLocation(type)
    }

    override fun setHeadModel(status: Int) {
        rockMapDataFragment?.showhubsanHeadImage(status)
    }

    override fun setRockerData() {
        rockMapDataFragment?.setRockerData()
    }

    override fun setAlretraTopRockerLatLon(latlonstr: String) {
        aireAttitudeFragment?.setAlretraTopRockerLatLon(latlonstr)
    }

    /**
     * Resets every per-connection flag so the next connection runs its first-connection,
     * first-sync and calibration prompts again. Some flags are cleared twice, which has no further
     * effect.
     */
    private fun OnDisconnectionStatus() {
        isFirstConnection = false
        isShowCalibration = false
        isShowCurrent = false
        headDataFragment?.disconnectionStatus()
        rightOptionFragment?.onDisconnection()
        isShowCalibration = false
        isShowCurrent = false
        isFirstSync = false
        airIsConnection = false
        isPhotoGraph = true
        isFirstConnection = false
        // Zeroing the stored coordinate marks it as not yet received until the aircraft reports a
        // new position.
        app.freshcoordinate.lat = 0.0
        app.freshcoordinate.lon = 0.0
        isToastHeadMode = false
        // The shared drone state is cleared too, so screens that read it do not keep showing
        // recording, return, surround, follow or waypoint modes from the lost link.
        drone.airConnectionStatus.airConnection = false
        drone.airMode.record = false//关闭正在录像
        drone.airConnectionStatus.receiveBSSID = false
        drone.airMode.returnBackMode = false
        drone.airMode.surroundFly = false
        drone.airMode.followMode = false
        drone.airMode.waypointMode = false//关闭飞机正在飞航点模式
        // Empty version strings mean the versions are read again after reconnecting.
        drone.airBaseParameters.autopilotVer = ""
        drone.airBaseParameters.cloudVersion = ""
        listener?.dismisDialog()
        drone.compassCalibration.horizontalCalibration = false
        isFirstComputeDiffer = false
        firstNoSdcard = false
        rightOptionFragment?.showRecTime(false)
    }

    override fun hintRockmapSecondeView() {
        rockMapDataFragment?.dismissRockMapOption()
    }

    override fun showSlidingDrawerRight(show: Boolean) {
        if (show) {
            findViewById<PercentLinearLayout>(R.id.SlidingDrawerRight).visibility = View.VISIBLE
            // In full screen the drawer can be visible while its slide button stays disabled, so
            // it cannot be toggled.
            if (isFullScreen)
                showSlidingDrawerRightEnable(false)
            else
                showSlidingDrawerRightEnable(true)
        } else {
            findViewById<PercentLinearLayout>(R.id.SlidingDrawerRight).visibility = View.GONE
        }
    }

    fun showSlidingDrawerRightEnable(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.slideButtonLeft).isEnabled = true
        } else {
            findViewById<ImageView>(R.id.slideButtonLeft).isEnabled = false
        }
    }

    override fun editorToolChanged(tool: Common.EditorTools) {
        currentEditorTool = tool
        // stopDetectionMode only ends detection mode and is never forwarded to the presenter;
        // PreviewPic is dropped while isDetectionMode is true, and every other tool is passed to
        // hpresenter.option.
        if (tool == Common.EditorTools.stopDetectionMode) {
            startOrStopDetectionMode(false)
        } else if (tool != Common.EditorTools.PreviewPic || !isDetectionMode) {
            // preview is not forwarded while detection mode is running
            hpresenter.option(tool)
        }
        // MODE is forwarded to the presenter first and then also opens the mode dialog, so both
        // happen for the same tap.
        if (tool == Common.EditorTools.MODE) {
            showModeDialog()
        }
    }

    var isPlayMov = true

    public override fun onResume() {
        super.onResume()
        // Flags are added on resume and cleared in onStop, so they only apply while the screen is
        // visible.
        Utils.addFlagsOrClearFlags(this, true)
        drone.commonButtonStatus.closeSettingDialog = false
        // Orientation is fixed landscape by default; when the rotate-screen setting is on, it
        // follows the sensor but stays within landscape.
        requestedOrientation = if (!PreferenceUtils.getPrefBoolean(
                        this,
                        "SETTING_ROTATING_SCREEN_117a",
                        false
                )
        ) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        videoFragment?.isPlayVideo()
        isPlayMov = PreferenceUtils.getPrefBoolean(this, Constants.ALRETRA_IS_PLAY_501M, true)
        hpresenter.onResume()
        // Applies the saved map type, map line setting and calibration switch again each time the
        // screen resumes, so changes made on other screens take effect.
        maptype(PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel_207s", 1))
        setMapLineSeekBar()
        if (PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "mapCalibrationRadioOpenClose_207s", false))
            setTopMapCalibration(true)
        else
            setTopMapCalibration(false)
    }

    override fun onStop() {
        super.onStop()
        Utils.addFlagsOrClearFlags(this, false)
    }
}
