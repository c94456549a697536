package com.dordalix.hbsdrone.alretra117S

import android.os.Bundle
import android.support.percent.PercentFrameLayout
import android.view.View
import android.widget.TextView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.joystick.H501mRCFragmentTwo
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
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.alretra.drone.alretra117S.view.optionFragment.H117SAireAttitudeFragment
import com.bridalor.drone.AlretraDrone

class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener, H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener, SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener, RaderShowView.CompassRotateCallBack {

    private var aireAttitudeFragment: H117SAireAttitudeFragment? = null
    var currentMode = 1
    private var firstNoSdcard = false
    private var flyOptionFragment: FlyOptionFragment? = null
    private var gestureMapFragment: H501MGestureMapFragment? = null
    private var isFirstSync = false
    private var isSendWaypoint = false
    private var listener: OptionListener? = null
    private var modeFragment: ModeFragment? = null
    private var rcFragmentTwo: H501mRCFragmentTwo? = null
    private var remoteTypeChangeOne = false
    private var remoteTypeChangeTwo = false
    private var rightOptionFragment: RightOptionFragment? = null
    private var airIsConnection: Boolean = false
    private lateinit var drone: AlretraDrone
    private var headDataFragment: HeadDataFragment? = null
    private var isFirstConnection: Boolean = false
    private var isPhotoGraph = true
    private var isShowCalibration: Boolean = false
    private var isShowCurrent: Boolean = false
    private var isFirstComputeDiffer: Boolean = false
    private var isDetectionMode: Boolean = false
    private var rockMapDataFragment: H117SRockMapDataFragment? = null
    private var showingFollowDialog = false
    private var showingSurroundDialog = false
    private var showingWaypointDialog = false
    lateinit var view: View
    var windowTag = 1

    interface OptionListener {
        fun dismisDialog()

        fun windowsClick(tools: Common.EditorTools)
    }

    private var isFullScreen = false
    private lateinit var app: AlretraDroneApplication
    private var isToastHeadMode = false


    //虚拟摇杆的方向控制
    override fun remoteTypeChange(change: Boolean) {
        // Both flags are set together, and only the second one is consumed, by touchRockerTwo.
        remoteTypeChangeOne = change
        remoteTypeChangeTwo = change
    }

    // Shows, recreates or hides the second joystick fragment
    private fun touchRockerTwo(open: Boolean) {
        if (open) {
            // The fragment is reused only while no remote-type change is pending; a change set by
            // remoteTypeChange forces a fresh instance so the new control direction takes effect.
            if (rcFragmentTwo != null && !remoteTypeChangeTwo) {
                supportFragmentManager.beginTransaction().show(rcFragmentTwo!!).commit()
            } else {
                // Clearing the flag here means one change rebuilds the joystick once; later opens
                // show the same instance again.
                remoteTypeChangeTwo = false
                rcFragmentTwo = H501mRCFragmentTwo()
                // The fragment is registered under the tag "rcFragmentTwo" and replaces whatever
                // occupies alretraRockerFrame.
                supportFragmentManager.beginTransaction().replace(R.id.alretraRockerFrame, rcFragmentTwo!!, "rcFragmentTwo").commit()
                // Arguments are set after commit() is called; this works because commit only
                // schedules the transaction, so the fragment has not been attached yet when the
                // bundle is assigned.
                val bundle = Bundle()
                bundle.putBoolean("showMode", isFullScreen)
                rcFragmentTwo?.arguments = bundle
            }
        } else {
            if (rcFragmentTwo != null) {
                // Hiding can throw, for example when the fragment is no longer attached to this
                // manager; the error is logged and the joystick state is left as is.
                try {
                    supportFragmentManager.beginTransaction().hide(rcFragmentTwo!!).commit()
                } catch (e: Exception) {
                    LogX.e(e.message)
                }
            }
        }
    }

    //全屏的时候 是否显示
    private fun movercFragmentTwo(move: Boolean) {
        rcFragmentTwo?.onShowModeView(move)
    }

    override fun setLockFly(status: Int) {
        if (flyOptionFragment != null) {
            flyOptionFragment!!.setLockFly(status)
        }
        if (rightOptionFragment != null) {
            // The album button is enabled only when status is 1 and the delay camera is not
            // running.
            rightOptionFragment!!.albumBtEnable(status == 1 && !drone.airMode.originalityMode.isDelayCamRunning)
        }
    }


    override fun closeAllModeDialog() {
        if (showingFollowDialog) {
            backFollow()
        }
        if (showingSurroundDialog) {
            backSurround()
        }
        if (showingWaypointDialog) {
            backWaypoint()
        }
    }

    override fun clearWaypointLine() {
        this.isSendWaypoint = false
        // The !! assumes the gesture map fragment exists whenever waypoints can be cleared; a null
        // fragment throws here.
        this.gestureMapFragment!!.clearWaypointLine()
    }

    /**
     * Window 2 turns the grid lines on and hides the map half of the rocker data view; every other
     * window does the opposite.
     */
    override fun setRightFragment(window: Int, mode: Int) {
        this.currentMode = mode
        this.windowTag = window
        if (window == 2) {
            setGridLine(true)
            if (rockMapDataFragment != null) {
                rockMapDataFragment!!.showMapHalp(false)
            }
        } else {
            setGridLine(false)
            if (rockMapDataFragment != null) {
                rockMapDataFragment!!.showMapHalp(true)
            }
        }
        // Modes 3, 4, 5, 11, 12, 14 and 15 are treated as running modes: the mode button gets
        // status 2 and the mode fragment is marked running.
        if (mode == 3 || mode == 4 || mode == 5 || 11 == mode || 12 == mode || 15 == mode || 14 == mode) {
            if (flyOptionFragment != null) {
                flyOptionFragment!!.modeButtonStatu(2)
            }
            if (modeFragment != null) {
                modeFragment!!.runningMode(true, mode)
            }
        } else {
            if (flyOptionFragment != null) {
                flyOptionFragment!!.modeButtonStatu(1)
            }
            // While detection mode is active, the mode fragment is left in its current state
            // instead of being marked as not running.
            if (!isDetectionMode) {
                if (modeFragment != null) {
                    modeFragment!!.runningMode(false, mode)
                }
            }
        }

        // Only mode 5 disables the right sliding drawer.
        if (mode == 5) {
            showSlidingDrawerRightEnable(false)
        } else {
            showSlidingDrawerRightEnable(true)
        }
        if (rockMapDataFragment != null) {
            rockMapDataFragment!!.setModeImage(mode)
        }
        if (rightOptionFragment != null) {
            rightOptionFragment!!.currentStatus(window, mode)
        }
    }

    /**
     * 提示关闭右侧相机参数
     */
    override fun dismissRightOption() {
        if (rightOptionFragment != null) {
            rightOptionFragment!!.dismissAllSecondView()
        }
    }

    // Result of sending the waypoints
    override fun sendWayPointResult(result: Boolean) {
        // The wait overlay is hidden before the result is shown. Success stays visible for 5000 ms
        // with type 0, failure for 3000 ms with type 1.
        showWaitDialogLay(false)
        if (result) {
            noticeTip(getString(R.string.tip_send_successfully), 0, 5000)
        } else {
            noticeTip(getString(R.string.tip_send_fail), 1, 3000)
        }
    }

    override fun showWaitDialogLay(show: Boolean) {
        if (show) {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay).visibility = View.VISIBLE
        } else {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay).visibility = View.GONE
        }
    }

    override fun showWaitDialogLay(show: Boolean, textStr: String) {
        if (show) {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.alretraCommTitle).text = textStr
        } else {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay).visibility = View.GONE
            // On hide, the title is reset to the default coordinates text, so a later call to the
            // one-argument overload does not show an old custom title.
            findViewById<TextView>(R.id.alretraCommTitle).text = getString(R.string.alretra_603_coordinates_ing)
        }
    }

    override fun setUplaodStatu(enable: Boolean) {
        if (rightOptionFragment != null) {
            rightOptionFragment!!.setUplaodStatu(enable)
        }
    }

    //设置当前录像时间
    override fun setAlretraCameraRecTime(recTime: String) {
        if (rightOptionFragment != null) {
            rightOptionFragment!!.setAlretraCameraRecTime(recTime)
        }
    }

    override fun showRecTime(show: Boolean) {
        if (rightOptionFragment != null) {
            rightOptionFragment!!.showRecTime(show)
        }
    }

    /**
     * 保存地图类型
     */

    override fun maptype(type: Int) {
        // The map type is saved under the key "mapNormalSatelliteNightModel_207s" before it is
        // applied to the live map, so the choice persists even if no map fragment exists yet.
        PreferenceUtils.setPrefInt(this, "mapNormalSatelliteNightModel_207s", type)
        if (gestureMapFragment != null) {
            gestureMapFragment!!.setMapType(type)
        }
    }

    override fun findLocationClick(type: Int) {
        findLocation(type)
    }

    override fun setHeadModel(status: Int) {
        if (rockMapDataFragment != null) {
            rockMapDataFragment!!.showhubsanHeadImage(status)
        }
    }

    override fun setRockerData() {
        if (rockMapDataFragment != null) {
            rockMapDataFragment!!.setRockerData()
        }
    }


    override fun setAlretraTopRockerLatLon(latlonstr: String) {
        if (aireAttitudeFragment != null) {
            aireAttitudeFragment!!.setAlretraTopRockerLatLon(latlonstr)
        }
    }

    /**
     * This resets all connection-dependent state to its initial values so the next connection
     * starts fresh. It is called when the aircraft link drops.
     */
    private fun OnDisconnectionStatus() {
        //这里所有东西全部归零

        isFirstConnection = false
        isShowCalibration = false
        isShowCurrent = false

        if (headDataFragment != null) {
            headDataFragment!!.disconnectionStatus()
        }
        if (rightOptionFragment != null) {
            rightOptionFragment!!.onDisconnection()
        }
        // These two flags are cleared a second time after the fragment callbacks.
        isShowCalibration = false
        isShowCurrent = false

        isFirstSync = false
        airIsConnection = false
        isPhotoGraph = true
        isFirstConnection = false
        // The location is reset to 0.0/0.0, which acts as the "no position" value.
        app.freshcoordinate.setLat(0.0)
        app.freshcoordinate.setLon(0.0)
        isToastHeadMode = false

        drone.airConnectionStatus.isAirConnection = false
        drone.airMode.isRecord = false
        drone.airConnectionStatus.isReceiveBSSID = false

        drone.airMode.isReturnBackMode = false

        drone.airMode.isSurroundFly = false
        drone.airMode.isFollowMode = false
        drone.airMode.isWaypointMode = false

        // Version strings are emptied so they are read again from the aircraft after reconnecting.
        drone.airBaseParameters.autopilotVer = ""
        drone.airBaseParameters.cloudVersion = ""

        if (listener != null) {
            listener!!.dismisDialog()
        }
        drone.compassCalibration.isHorizontalCalibration = false

        isFirstComputeDiffer = false
        firstNoSdcard = false

        if (rightOptionFragment != null) {
            rightOptionFragment!!.showRecTime(false)
        }

        drone.hCamera.cameraVessionID = 0
        drone.hCamera.delayCamStatus = 0

        // -1 is passed to signal the disconnected state to the delay and full-scenery camera
        // handlers; the running flags are then cleared below, after those handlers have run.
        isDelayCamRUn(-1)
        fullSceneryCamOnDisC(-1)
        startOrStopDetectionMode(false)

        drone.airMode.originalityMode.isFullSceneryCamRunning = false
        drone.airMode.originalityMode.isDelayCamRunning = false

    }

    override fun hintRockmapSecondeView() {
        if (rockMapDataFragment != null) {
            rockMapDataFragment!!.dismissRockMapOption()
        }
    }
}
