package com.dordalix.hbsdrone.alretra117S

import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.joystick.H501MRCFragment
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.alretra.drone.alretra117S.view.optionFragment.H117SAireAttitudeFragment
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone

class H117SActivity : BaseActivity(), H117SContract.View,
        H501MGestureMapFragment.OnPathFinishedListener,
        FlyOptionFragment.FlyOptionListener,
        ModeFragment.ModeListener,
        RightOptionFragment.RightOptionListener,
        H117SRockMapDataFragment.RockMapDataListener,
        OnMapInteraction,H501MEditorMapFragment.OnCameraCoordListener,
        GoogleEditorMapFragment.GOnCameraCoordListener,
        H501MStudyFragment.OnStudyVoerListener,
        MissionDetailFragment.OnWayPointTypeChangeListener,
        HeadDataFragment.HeadDataListener,
        H501MMapFragment.MapFragmentListener,
        GoogleMapFragment.GoogleMapFragmentListener,
        FollowModeDialogFragment.FollowModeDialogListener,
        SurroundModeDialogFragment.SurroundModeDialogListener,
        WaypointModeDialogFragment.WaypointModeDialogListener,
        WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
        FingerDrawView.FingerDrawViewListener,
        H117AVideoFragment.VideoFragmentListener,
        LineModeDialogFragment.LineModeDialogListener,
        ParkController.PCListener,
        RaderShowView.CompassRotateCallBack{


    lateinit var hpresenter: H117SPresenter
    private lateinit var drone: AlretraDrone
    private lateinit var app: AlretraDroneApplication

    //fragment
    private var headDataFragment: HeadDataFragment? = null
    private var aireAttitudeFragment: H117SAireAttitudeFragment? = null
    private var rockMapDataFragment: H117SRockMapDataFragment? = null
    private var waypointHisModeDialogFragment: WaypointHisModeDialogFragment? = null


    private var currentEditorTool: Common.EditorTools? = null


    private var airBattery: Int = 0
    private var airGPSNum: Int = 0
    private var airIsConnection: Boolean = false

    private var isPicGZRuning: Boolean = false
    private var isGZing: Boolean = false
    private var isDelayModeClick: Boolean = false
    private var isFSceneryModeClick: Boolean = false

    private var gestureMapFragment: H501MGestureMapFragment? = null
    private var modeFragment: ModeFragment? = null
    private var dist: Int = 0
    private var delayCamRunning: Boolean = false

    private var isFSceneryModeRunning: Boolean = false
    private var flyOptionFragment: FlyOptionFragment? = null
    private var rcFragment: H501MRCFragment? = null

    private var rockType = 1
    private var windowsTag = 2
    private var windowTag = 1

    override fun onMapClick(point: LatLng) {
        // Any open item detail is removed before the click is handled. The tools not listed below
        // ignore the click.
        removeItemDetail()

        when(currentEditorTool) {
            Common.EditorTools.LIGHTHOUSE -> hpresenter.addFocus(point)
            Common.EditorTools.MARKER -> {
                // Adding a waypoint by hand clears the waypoint history flag on the drone's button
                // status.
                hpresenter.addOneWayPoint(point)
                (drone.commonButtonStatus).setWaypointHistory(false)
            }
        }
    }

    override fun onFocusClick() {
        when(currentEditorTool){
            Common.EditorTools.TRASH -> {
                // The trash tool disables the focus and zeroes the stored focus coordinates. After
                // that, waypoints are no longer marked for sending.
                app.getCameraFocus()?.let { it.disable() }
                //清除Focus经纬度
                app.getLocalLatLon()?.let { it.setFocusLat(0.0) }
                app.getLocalLatLon()?.let { it.setFocusLon(0.0) }
                hpresenter.setisSendWaypoint(false)
            }
        }
    }

    override fun onLatLonClick(lat: Double, lon: Double) {
        hpresenter.dealCalibration(lat, lon)
        // Calibration is handed to the presenter first, and then the top map calibration mode is
        // switched off. rockMapDataFragment must already be set, or this call throws.
        setTopMapCalibration(false)
    }

    private fun setTopMapCalibration(status: Boolean) {
        rockMapDataFragment!!.setTopMapCalibration(status)
    }



    lateinit var view: View

    override fun addMMarkerMap(lat: Double, lon: Double, rotate: Double, isSelect: Boolean) {
        gestureMapFragment?.let {
            it.addMMarkerMap(lat, lon, rotate, isSelect)
        }
        val radar = findViewById<RaderShowView>(R.id.radarBg)
        radar?.setPlaneLocation(lat, lon)

    }

    override fun isGestureDetection(enable: Boolean) {
        gestureMapFragment?.isGestureDetection(enable)
        // When gestures are enabled, map scrolling is switched off at the same time.
        if (enable) {
            gestureMapFragment?.isScrollGestures(false)
        }
    }

    override fun setRemoteSignalImg(status: Int) {
        headDataFragment?.setRemoteSignalImg(status)
    }

    override fun setBatteryView(mBattery: Int, dist: Int) {
        // The distance and battery are kept in fields as well as shown, so later code can read the
        // last values.
        this.dist = dist
        airBattery = mBattery
        headDataFragment?.let {
            it.setBatteryView(mBattery, dist)
        }

    }

    var remoteTypeChangeOne = false
    var remoteTypeChangeTwo = false

    /**
     * Status 101 marks the aircraft as disconnected. Any other value counts as connected, and this
     * shown code gives no other code a special meaning.
     */
    override fun setairConnectionStatusView(status: Int) {

        // 101 表示飞机断开连接
        if(status == 101){
            airIsConnection = false
            OnDisconnectionStatus()
        }else{
            // The video size switch is sent only on the change from disconnected to connected, and
            // never while isGZing is set. Repeated status updates while connected do not send it
            // again.
            if(!airIsConnection && !isGZing){
                sendSwichVideoSize(0)
            }
            airIsConnection = true
        }

        // While isPicGZRuning is set, statuses 1, 2 and 3 are shown as 47 in the header. Every
        // other status, 101 included, is passed through unchanged.
        if(isPicGZRuning && (status == 3 || status == 2 || status == 1)){
            headDataFragment?.let {
                it.setairConnectionStatusView(47)
            }
        }else{
            headDataFragment?.let {
                it.setairConnectionStatusView(status)
            }
        }

        updatedk()

        // The delay surround is stopped only when the delay mode is neither running nor clicked.
        // This runs on every status update, so the presenter gets stopDCamSurround repeatedly
        // while both flags stay false.
        if(!delayCamRunning && !isDelayModeClick){
            hpresenter?.let {
                it.stopDCamSurround()
            }
            modeFragment?.let {
                it.setDelaynMode(false)
            }
        }else{
            modeFragment?.let {
                it.setDelaynMode(true)
            }
        }

        // The full scenery mode view is lit while the mode is running or has been clicked. This is
        // refreshed on every connection status update.
        if(isFSceneryModeRunning || isFSceneryModeClick){
            modeFragment?.let {
                it.setFullSceneryMode(true)
            }
        }else{
            modeFragment?.let {
                it.setFullSceneryMode(false)
            }
        }
    }

    override fun isCalibrationWrong(status: Boolean) {
        headDataFragment?.let {
            it.isCalibrationWrong(status)
        }
    }

    override fun toCalibration() {
        hpresenter.toCalibrationSetting()
    }

    override fun setGPSNum(number: Int) {
        // The satellite count is kept before updating the header icon.
        airGPSNum = number
        // 处理GPS
        headDataFragment?.let {
            it.setGPSImg(number)
        }

    }

    override fun setWifiState(i: Int, mBSSID: String?) {
        headDataFragment?.let {
            it.setWifiState(i, mBSSID)
        }

    }

    private val vbgsDelayedHandler = Handler()
    var showingVideoBackgroun = false

    override fun videoWifiSignal(wifiSingal: Int) {
        headDataFragment?.let {
            it.videoWifiSignal(wifiSingal)
        }
        // A signal of zero or less counts as lost video and asks for the background to be shown.
        showVideoBackground(wifiSingal <= 0)
    }

    private fun showVideoBackground(show: Boolean) {
        // A repeated call with the same value returns here. So a steady zero signal posts the
        // delayed runnable only once, not on every update.
        if (showingVideoBackgroun == show) {
            return
        }

        if (show) {
            // Showing the background waits 3000 ms. A signal that comes back within that window
            // does not remove the posted runnable here, so the runnable still fires.
            vbgsDelayedHandler.postDelayed(vbgsDelayedRunnable, 3000)
        } else {
            // Hiding depends on the layout: windowsTag 1 makes the switch frame transparent, and
            // any other value hides videoBg. windowsTag starts at 2.
            if (windowsTag == 1) {
                findViewById<FrameLayout>(R.id.hbsSwitchs).setBackgroundResource(R.drawable.h501m_switch_transparent_bg)
            } else {
                findViewById<ImageView>(R.id.videoBg).visibility = View.GONE
            }
        }

        showingVideoBackgroun = show
    }










    override fun setAttitude(roll: Float, pitch: Float, yaw: Float, rotates: Float) {
        aireAttitudeFragment?.let {
            it.setAttitude(roll, pitch, yaw)
        }
        findViewById<RaderShowView>(R.id.radarBg)?.let { view ->
            view.setRollAngle(roll.toFloat())
        }
        findViewById<RaderShowView>(R.id.radarBg)?.let { view ->
            view.setPitchAngle(pitch.toFloat())
        }
        findViewById<RaderShowView>(R.id.radarBg)?.let { view ->
            view.setYawAngle(yaw.toFloat())
        }

    }

    override fun setAirLatLon(data: String) {
        aireAttitudeFragment?.let {
            it.setAlretraTopAirLatLon(data)
        }
    }

    override fun setHNAValue_AlretraHeight(alitude: String, alitudeT: String) {
        aireAttitudeFragment?.let {
            it.setHNAValue(alitude)
        }

        waypointHisModeDialogFragment?.let {
            // The inner let is redundant: it is already non-null here.
            it?.let {
                it.setAirHight(alitudeT)
            }
        }

    }

    override fun setSpeakAirhight(vx: String, dist: String) {
        aireAttitudeFragment?.let {
            it.setSpeak(vx)
        }
        aireAttitudeFragment?.let {
            it.setAirhight(dist)
        }

        findViewById<RaderShowView>(R.id.radarBg)?.let { view ->
            view.setDistance(dist)
        }
    }

    override fun showSelectModle(result: Boolean) {
        rockMapDataFragment?.let {
            it.isShowModeView(result)
        }
        modeFragment?.let {
            it.showModeView(result)
        }

    }

    override fun showRightMapHistoryView(show: Boolean) {
        // The right drawer and map half view open only when show is false and windowTag is 1.
        // Every other combination closes them.
        if (!show && (windowTag == 1)) {
            rockMapDataFragment?.let {
                rockMapDataFragment!!.showMapHalp(true)
            }
            showSlidingDrawerRight(true)
        } else {
            rockMapDataFragment?.let {
                rockMapDataFragment!!.showMapHalp(false)
            }
            showSlidingDrawerRight(false)
        }

    }

    override fun setMode(mode: Int) {
        hpresenter.setMode(mode)
    }

    override fun setRockerType(rockType: Int) {
        // Fragment changes happen only while this activity is in the foreground. rockType is still
        // stored below either way, so openRocker sees the latest type when it runs later.
        if (Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra117S.H117SActivity")) {
            flyOptionFragment?.let {
                flyOptionFragment!!.setRockerType(rockType)
            }
            // Types 2 and 4 hide both rocker panels. Types 1 and 3 leave the panels as they are.
            // Any other type opens the rocker.
            if ((rockType == 2) || (rockType == 4)) {
                touchRockerTwo(false)
                touchRockerOne(false)
            } else if (!(rockType == 1 || rockType == 3)) {
                openOrCloseRocker(true)
            }
        }

        this.rockType = rockType
    }

    var rockerStatus = false
    override fun openOrCloseRocker(result: Boolean) {
        rockerStatus = result
        if (result) {
            openRocker()
        } else {
            closeRocker()
        }
    }

    private fun openRocker() {
        setOpenRockerView(true)
        // For rocker types 2 and 4 only the views are toggled, and no rocker panel is shown. For
        // the other types, the stored preference picks which of the two panels is shown.
        if ((rockType != 2) && (rockType != 4)) {
            if (PreferenceUtils.getPrefBoolean(this, "SETTING_REMOTE_OPEN_CLOSE_207s", false)) {
                touchRockerOne(false)
                touchRockerTwo(true)
            } else {
                touchRockerOne(true)
                touchRockerTwo(false)
            }
        }
    }

    private fun closeRocker() {
        setOpenRockerView(false)
        touchRockerTwo(false)
        touchRockerOne(false)
    }

    private fun setOpenRockerView(show: Boolean) {
        rockMapDataFragment?.let {
            it.showRockData(show)
        }
        flyOptionFragment?.let {
            it.openRocker(show)
        }
    }

    private fun touchRockerOne(open: Boolean) {
        if (open) {
            // The existing fragment is reused only if it exists and no remote type change is
            // pending. Otherwise a new one replaces the container and clears the pending flag.
            if ((this.rcFragment != null) && !remoteTypeChangeOne) {
                supportFragmentManager?.let {
                    it.beginTransaction()?.show(rcFragment!!)?.commit()
                }
            } else {
                remoteTypeChangeOne = false
                this.rcFragment = H501MRCFragment()
                supportFragmentManager?.let {
                    it.beginTransaction()?.replace(R.id.containerRC, rcFragment!!)?.commit()
                }
            }

        } else {
            // Hiding is skipped when no rocker fragment was ever created. Exceptions from the
            // transaction are logged and swallowed.
            rcFragment?.let {
                try {
                    supportFragmentManager?.let {
                        it.beginTransaction()?.hide(rcFragment!!)?.commit()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogX.e(e.message)
                }
            }
        }
    }



}
