package com.dordalix.hbsdrone.alretra117S

import android.content.Context
import android.os.Handler
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.OriginalityVideoDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.SurroundModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointHisMode.WaypointHisModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.WaypointModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.study.H501MStudyFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleEditorMapFragment
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleMapFragment
import com.dordalix.hbsdrone.alretra501M.view.waypoint.EditWaypointListFragment501M
import com.dordalix.hbsdrone.alretra501M.view.waypoint.MissionDetailFragment
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.picDetection.TargetPosition
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.alretra.drone.detectionControl.DetectionControl
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone

class H117SActivity : BaseActivity(), H117SContract.View,
    H501MGestureMapFragment.OnPathFinishedListener,
    FlyOptionFragment.FlyOptionListener,
    ModeFragment.ModeListener,
    RightOptionFragment.RightOptionListener,
    H117SRockMapDataFragment.RockMapDataListener,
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
    H117AVideoFragment.VideoFragmentListener,
    LineModeDialogFragment.LineModeDialogListener,
    ParkController.PCListener,
    RaderShowView.CompassRotateCallBack {

    private var x1 = 0
    private var y1 = 0
    private var x2 = 0
    private var y2 = 0
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var scBmpW: Int = 0
    private var scBmpH: Int = 0
    private var showGO = false
    private var showPicSetting = false
    private var maxDetectLimixTExit = 110
    private var maxDetectLimixTTip = 55
    private var maxDetectSurfaceLimixT = 110

    lateinit var hpresenter: H117SPresenter

    private lateinit var app: AlretraDroneApplication
    private lateinit var drone: AlretraDrone
    private var videoFragment: H117AVideoFragment? = null
    private var gestureMapFragment: H501MGestureMapFragment? = null
    private var editWaypointListFragment: EditWaypointListFragment501M? = null
    private var rightOptionFragment: RightOptionFragment? = null
    internal lateinit var view: View

    var itemDetailFragment: MissionDetailFragment? = null
    private lateinit var targetPosition: TargetPosition
    private var disControl: DetectionControl? = null
    private var orgVideoMemuDialog: OriginalityVideoDialog? = null
    private var angleElevator = 0.0
    private var delayCamRunning = false
    private var hadUseRocket = false
    private var isAutoParking = false
    private var isDetectionMode = false
    private var isFSceneryModeRunning = false
    private var isOnRadarView = false
    private var pjSurfaceTime2 = 0L
    private var servo_rawCurrent = 0.0
    private var totalDetectTime = 0L
    private var yPosition = 0.0
    private var yToCenterP = 0.0
    private var airName = "H117A"
    private var videoSize = 0
    private var GZ_SEGMENTING_LINE = 0.0
    private var forwardMaxRock = 0
    private var forwardMaxRockParaTwo = 0
    private var turnMaxRock = 0
    private var baseRockDataInt = 0
    private var GZ_CLOUD_R = 0
    private var GZ_CLOUD_EX_ADD = 0.0
    private var INTERPOLATION_ROCKET_TIME = 0
    private var INTERPOLATION_ROCKET = 0.0
    private var xPositionDismissScale = 0.0
    private var canShow_heigt_error = false
    private var gz_back_rate = 0.0
    private var checkThreshold = 0
    private var dealTimeThreshold = 0
    private var rocketDistance = 0
    private var FORWARD2P = 0
    private var BACK2P = 0
    private var EX_CLOUD_DATA = 0
    private var adjustSize = 0.0
    private var forwardCloundStr = 0
    private var mMyDetetionHandler: MyHandlerDetectin? = null
    private var gzHeightLimitHander: Handler? = null
    private var dkStr: String? = null
    private var firstShowSDCam = false

    /**
     * Wraps the base context so the activity's resources use the language picked in the app, not
     * the system locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase))
    }

    override fun toSettingCamera() {
        // Camera settings are refused while a delayed capture or the scenery mode is running.
        // showPicSetting is set before the presenter call, so it is already true while the
        // presenter handles it.
        if (!delayCamRunning && !isFSceneryModeRunning) {
            showPicSetting = true
            hpresenter.toSettingCamera()
        }
    }

    override fun toSetting() {
        //设置界面不在前台时才打开
        if (!Utils.isForeground(
                AlretraApplication.getApplication(),
                "com.dordalix.hbsdrone.alretra501M.view.setting.H501MSettingDialog"
            )
        ) {
            hpresenter.toSetting()
        }
    }

    /**
     * Every touch the child views leave unhandled is consumed here. A finger going down closes the
     * item detail view and hides the navigation bar again; move and up events are ignored.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                removeItemDetail()
                Utils.hideNavigationBar(this@H117SActivity)
            }
        }
        return true
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //电机状态不为3时先弹出确认对话框
            if (drone.airMode.motorStatus != 3
            ) {
                showExitDialog()
            } else {
                mFinish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Built as a modal prompt: it cannot be cancelled by the back key or by touching outside, so
     * the only way out is one of its two buttons.
     */
    private fun showExitDialog() {
        val exitDialog = H501MCommonDialog(
            this@H117SActivity,
            this@H117SActivity.getString(R.string.hubsna_zino_exit_title),
            this@H117SActivity.getString(R.string.hubsna_zino_exit_content),
            this@H117SActivity.getResources()?.getString(R.string.hubsna_zino_exit_next),
            this@H117SActivity.getResources()?.getString(R.string.cancel),
            R.drawable.alretra_zino_exit_pic, R.drawable.alretra_lock_logo
        )
        exitDialog.setCanceledOnTouchOutside(false)
        exitDialog.setCancelable(false)
        exitDialog.show(this)
        // The listener is attached after show, so the buttons only take effect once this call has
        // run. Both paths dismiss the dialog before anything else happens.
        exitDialog.setClicklistener(object : H501MCommonDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                //退出界面
                exitDialog.dismiss()
                mFinish()
            }

            override fun doCancel() {
                exitDialog.dismiss()
            }
        })
    }

    override fun mFinish() {
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The radar sizing runs inside post so it happens after layout, when the view has its real
        // size; calling it directly on a focus change could read a width and height of zero. The
        // view is looked up again inside the block and null-checked, so a layout without radarBg
        // just skips this.
        findViewById<RaderShowView>(R.id.radarBg)?.post {
            findViewById<RaderShowView>(R.id.radarBg)?.setPlaneWidthAndHeight()
            // The home location is reset to 0.0, 0.0 on every focus change, gained or lost, not
            // only when focus comes back.
            findViewById<RaderShowView>(R.id.radarBg)?.setHomeLocation(0.0, 0.0)
        }

        // The navigation bar is hidden again only when focus is gained, because dialogs and other
        // windows taking focus can bring it back.
        if (hasFocus) {
            hideNavigationBar()
        }
    }

    /**
     * Callback used by option windows to report the chosen editor tool and to ask for their dialog
     * to be closed.
     */
    interface OptionListener {
        fun windowsClick(tools: Common.EditorTools)
        fun dismisDialog()
    }

    private var listener: OptionListener? = null

    override fun setCameraType(type: Int) {
        // Does nothing until rightOptionFragment has been set, so camera type changes before that
        // point are lost.
        rightOptionFragment?.setCameraType(type)
    }

    override fun enableCameraPhotosOrVideo(enable: Boolean) {
        rightOptionFragment?.enablecameraPhotosOrVideo(enable)

    }

    override fun currentCompassAngle(compassRotate: Float) {
        // When airBaseParameters is null the compass angle is dropped without any error.
        drone.airBaseParameters?.setCurrentCompassAngle(compassRotate)
    }

    private var dealTime = 0L

}
