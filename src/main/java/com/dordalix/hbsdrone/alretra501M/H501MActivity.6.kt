package com.dordalix.hbsdrone.alretra501M

import android.os.Bundle
import android.widget.FrameLayout

import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.joystick.H501MRCFragment
import com.dordalix.hbsdrone.alretra501M.view.joystick.H501mRCFragmentTwo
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
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone

class H501MActivity: BaseActivity(), H501MContract.View,
        H501MGestureMapFragment.OnPathFinishedListener,
        FlyOptionFragment.FlyOptionListener,
        ModeFragment.ModeListener,
        RightOptionFragment.RightOptionListener,
        RockMapDataFragment.RockMapDataListener,
        OnMapInteraction,
        H501MEditorMapFragment.OnCameraCoordListener,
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
        H501MVideoFragment.VideoFragmentListener ,
        LineModeDialogFragment.LineModeDialogListener {

    private var airBattery: Int = 0
    private var aireAttitudeFragment: AireAttitudeFragment? = null
    private lateinit var app: AlretraDroneApplication
    private var bearing: Float = 0f
    private var gestureMapFragment: H501MGestureMapFragment? = null
    private var headDataFragment: HeadDataFragment? = null

    private var modeFragment: ModeFragment? = null
    private var rockMapDataFragment: RockMapDataFragment? = null
    private var itemDetailFragment: MissionDetailFragment? = null
    private var currentEditorTool: Common.EditorTools? = null

    private var flyOptionFragment: FlyOptionFragment? = null

    private var rcFragment: H501MRCFragment? = null
    private var rcFragmentTwo: H501mRCFragmentTwo? = null

    private var waypointHisModeDialogFragment: WaypointHisModeDialogFragment? = null

    private lateinit var drone: AlretraDrone
    lateinit var hpresenter: H501MContract.Presenter

    var rockerStatus :Boolean =false
    private var isFullScreen: Boolean = false
    private var windowTag=1;

    override fun removeItemDetail() {
        itemDetailFragment?.let {

            // Without the containerItemDetail frame the detail is shown as a dialog and must be
            // dismissed; with it, it is an embedded fragment and is removed by transaction.
            if (findViewById<FrameLayout>(R.id.containerItemDetail) == null) {
                it.dismiss()
            } else {
                supportFragmentManager?.beginTransaction()?.remove(it)?.commit()
            }
            // Cleared in both cases so a second call does nothing.
            itemDetailFragment = null
        }
    }
    override fun onMapClick(point: LatLng) {
        // Any map tap first closes an open waypoint detail.
        removeItemDetail()

        when (currentEditorTool) {
            Common.EditorTools.MARKER -> {
                hpresenter.addOneWayPoint(point)
                // A newly placed marker means the mission is no longer the loaded history one.
                drone.commonButtonStatus.isWaypointHistory = false

            }
            Common.EditorTools.LIGHTHOUSE ->{
                hpresenter.addFocus(point)
            }
            Common.EditorTools.TRASH -> {
            }
            else -> {}
        }

    }

    override fun onFocusClick() {
        when (currentEditorTool) {

            Common.EditorTools.TRASH -> {
                // Removing the focus point zeroes its stored coordinates and stops the waypoint
                // send, so a stale focus is not uploaded with the mission.
                app.cameraFocus?.disable()
                app.localLatLon?.focusLat=0.0
                app.localLatLon?.focusLon=0.0
                hpresenter.setisSendWaypoint(false)

            }
            Common.EditorTools.MARKER -> {

            }
            Common.EditorTools.LIGHTHOUSE -> {
            }
            else -> { }
        }

    }

    override fun onLatLonClick(lat: Double, lon: Double) {

        hpresenter.dealCalibration(lat,lon)
        // The calibration picker is closed once a point has been passed to the presenter;
        // rockMapDataFragment must already exist here.
        setTopMapCalibration(false)
    }

    private fun setTopMapCalibration(status: Boolean) {
        rockMapDataFragment!!.setTopMapCalibration(status)
    }

    override fun addMMarkerMap(lat: Double, lon: Double, rotate: Double, isSelect: Boolean) {
        // The marker rotation is offset by the current map bearing, e.g. rotate 30 with bearing 90
        // draws at 120.
        gestureMapFragment?.addMMarkerMap(lat, lon, Utils.add(rotate,bearing.toDouble())!!, isSelect)

    }

    override fun isGestureDetection(enable: Boolean) {
        gestureMapFragment?.isGestureDetection(enable)
        // Turning gesture detection on also turns map scrolling off, so drags draw instead of
        // panning; turning it off leaves scrolling as it was.
        if(enable ){
            gestureMapFragment?.isScrollGestures(false)
        }

    }

    private var isGZing:Boolean=false;
    override fun setRemoteSignalImg(status: Int) {
        headDataFragment?.setRemoteSignalImg(status)

    }

    private var dist: Int = 0
    override fun setBatteryView(mBattery: Int, dist: Int) {
        this.dist=dist
        airBattery=mBattery
        headDataFragment?.setBatteryView(mBattery,dist)

    }

    private  var airIsConnection:Boolean =false
    // 101: disconnected
    override fun setairConnectionStatusView(status: Int) {
        // Any status other than 101 counts as connected.
        if (status == 101) {
            airIsConnection = false
            OnDisconnectionStatus()
        } else{
            // Only the transition from disconnected to connected sends the video size request, and
            // not while isGZing is set; repeated connected reports do nothing more.
            if (!airIsConnection && !isGZing) {
                sendSwichVideoSize(0)
            }
            airIsConnection = true
        }
        headDataFragment?.setairConnectionStatusView(status)
    }

    override fun isCalibrationWrong(status: Boolean) {
        headDataFragment?.isCalibrationWrong(status)
    }

    override fun toCalibration() {
        hpresenter.toCalibrationSetting()

    }

    private var airGPSNum=0
    override fun setGPSNum(number: Int) {
        airGPSNum=number
        headDataFragment?.setGPSImg(number)

    }

    override fun setWifiState(i: Int, mBSSID: String?) {
        headDataFragment?.setWifiState(i,mBSSID)

    }
    override fun setAttitude(roll: Float, pitch: Float, yaw: Float,rotates:Float) {
        aireAttitudeFragment?.setAttitude(roll,pitch,yaw)

    }

    override fun setAirLatLon(data: String) {
        aireAttitudeFragment?.setAlretraTopAirLatLon(data)

    }

    override fun setHNAValue_AlretraHeight(alitude: String, alitudeT: String) {
        aireAttitudeFragment?.setHNAValue(alitude)
        // The history waypoint dialog gets the second altitude string only while it is open.
        waypointHisModeDialogFragment?.let { it.setAirHight(alitudeT) }

    }


    override fun setSpeakAirhight(vx: String, dist: String) {
        aireAttitudeFragment?.setSpeak(vx)
        aireAttitudeFragment?.setAirhight(dist)

    }

    override fun showSelectModle(result: Boolean) {
        rockMapDataFragment?.isShowModeView(result)
        modeFragment?.showModeView(result)

    }

    override fun showRightMapHistoryView(show: Boolean) {
        // The half map and right drawer show only when show is false and windowTag is 1; every
        // other case hides both.
        if (!show && windowTag==1) {
            rockMapDataFragment?.showMapHalp(true)
            showSlidingDrawerRight(true)

        } else {
            rockMapDataFragment?.showMapHalp(false)
            showSlidingDrawerRight(false)

        }
    }

    override fun setMode(mode: Int) {
        hpresenter.setMode(mode)

    }

    private var rockType =1
    override fun setRockerType(rockType: Int) {
        // Views are touched only while this activity is in the foreground; rockType is still
        // stored below either way, so openRocker uses the latest type when the screen returns.
        if (Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra501M.H501MActivity")) {
            flyOptionFragment?.setRockerType(rockType)

            // Types 2 and 4 hide both joysticks; 1 and 3 leave them as they are; any other value
            // opens the joystick view.
            when(rockType){
                3,1->{
                }
                4,2->{
                    touchRockerTwo(false)
                    touchRockerOne(false)
                }
                else->{
                    openOrCloseRocker(true)
                }
            }
        }
        this.rockType=rockType
    }

    override fun openOrCloseRocker(result: Boolean) {
        rockerStatus = result
        if (result) {
            openRocker()
        }else{
            closeRocker()
        }
    }

    private fun openRocker() {
        setOpenRockerView(true)
        // For types 2 and 4 only the rocker data views are shown, with no on-screen joystick;
        // otherwise the one-hand preference picks exactly one of the two joysticks.
        when(rockType){
            2,4->{
            }
            else->{
                // False by default, so the first joystick (containerRC) is shown unless the
                // one-hand setting is on.
                val isOneHand=PreferenceUtils.getPrefBoolean(this,  "SETTING_REMOTE_OPEN_CLOSE_207s",false)
                if(isOneHand){
                    touchRockerOne(false)
                    touchRockerTwo(true)
                }else{
                    touchRockerOne(true)
                    touchRockerTwo(false)
                }
            }
        }
    }


    private fun closeRocker(){
        setOpenRockerView(false)
        // Both joysticks are hidden whatever the rocker type, so closing is safe after a type
        // change.
        touchRockerTwo(false)
        touchRockerOne(false)
    }

    private fun setOpenRockerView(show: Boolean) {
        rockMapDataFragment?.showRockData(show)
        flyOptionFragment?.openRocker(show)
    }

    private fun touchRockerOne(open: Boolean) {
        if (open) {
            //显示摇杆
            if (rcFragment != null&&!remoteTypeChangeOne) {
                supportFragmentManager?.beginTransaction()?.show(rcFragment!!)?.commit()
            } else {
                remoteTypeChangeOne=false
                rcFragment = H501MRCFragment()
                supportFragmentManager?.beginTransaction()?.replace(R.id.containerRC, rcFragment!!)?.commit()
            }
        } else {
            //隐藏摇杆
            try {
                if (rcFragment != null) {
                    supportFragmentManager?.beginTransaction()?.hide(rcFragment!!)?.commit()
                }
            }catch (e:Exception){
                LogX.e(e.message)
            }
        }
    }




    var remoteTypeChangeOne:Boolean=false
    var remoteTypeChangeTwo:Boolean=false
    /**
     * Sets both rebuild flags together, so each joystick is recreated once, on its own next open,
     * independent of the other.
     */
    override fun remoteTypeChange(change: Boolean) {
        remoteTypeChangeOne=change
        remoteTypeChangeTwo=change
    }

    private fun touchRockerTwo(open: Boolean) {
        if (open) {
            // The fragment is reused only while no remote type change is pending; after
            // remoteTypeChange(true) a fresh H501mRCFragmentTwo replaces the old one and the flag
            // is cleared, so the next open reuses it again.
            if (rcFragmentTwo != null&&!remoteTypeChangeTwo) {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.show(rcFragmentTwo!!).commit()
            } else {
                remoteTypeChangeTwo=false
                rcFragmentTwo = H501mRCFragmentTwo()
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                // replace() is committed before the arguments are set; this works only because
                // commit() is asynchronous and the fragment is not yet attached when the Bundle is
                // assigned, so "showMode" carries the current isFullScreen value.
                fragmentTransaction.replace(R.id.alretraRockerFrame, rcFragmentTwo!!, "rcFragmentTwo").commit()

                val b = Bundle()
                b.putBoolean("showMode", isFullScreen)
                rcFragmentTwo?.arguments = b
            }
        } else {
            try {
                if (rcFragmentTwo != null) {
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.hide(rcFragmentTwo!!).commit()
                }
            }catch (e:Exception){
                LogX.e(e.message)
            }
        }
    }
    private fun movercFragmentTwo(move:Boolean){
        rcFragmentTwo?.onShowModeView(move)
    }

    override fun setLockFly(status: Int) {
        flyOptionFragment?.setLockFly(status)

    }


}
