package com.dordalix.hbsdrone.alretra117S

import android.graphics.drawable.Drawable
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.joystick.H501MRCFragment
import com.dordalix.hbsdrone.alretra501M.view.joystick.H501mRCFragmentTwo
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.DelayCamFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FullSceneryFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogStepTwoFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeChooseDialog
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.CloundMoveListener
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.picDetection.TargetPosition
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.alretra.drone.detectionControl.DetectionControl
import com.alretra.drone.alretra117S.view.optionFragment.H117SAireAttitudeFragment
import com.bridalor.drone.AlretraDrone
import com.bridalor.service.UDPReceiveJoystickThread

import net.tsz.afinal.http.AjaxCallBack

/**
 * Main flight screen. It implements each fragment's and dialog's listener interface so that those
 * fragments can call back into this one activity.
 */
class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener, H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener, SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener, RaderShowView.CompassRotateCallBack {

    private lateinit var flyOptionFragment: FlyOptionFragment
    private lateinit var modeFragment: ModeFragment
    private lateinit var rightOptionFragment: RightOptionFragment
    private lateinit var videoFragment: H117AVideoFragment
    private lateinit var gestureMapFragment: H501MGestureMapFragment
    private  var editWaypointListFragment: EditWaypointListFragment501M? =null
    private lateinit var studyFragment: H501MStudyFragment
    private lateinit var itemDetailFragment: MissionDetailFragment
    private lateinit var fManager: FragmentManager
    private lateinit var headDataFragment: HeadDataFragment
    private var rockMapDataFragment: H117SRockMapDataFragment? = null
    private var aireAttitudeFragment: H117SAireAttitudeFragment? = null
    private var delayCamFragment: DelayCamFragment? = null
    private var followModeDialogFragment: FollowModeDialogFragment? = null
    private var surrowDialogFragment: SurroundModeDialogFragment? = null
    private var waypointDialogFragment: WaypointModeDialogFragment? = null
    private var waypointHisModeDialogFragment: WaypointHisModeDialogFragment? = null
    private var lineDialogFragment: LineModeDialogFragment? = null
    private var lineModeStepTwo: LineModeDialogStepTwoFragment? = null
    private var rcFragment: H501MRCFragment? = null
    private var rcFragmentTwo: H501mRCFragmentTwo? = null

    private var minWindowWidth: Int = 0
    private var minWindowHeight: Int = 0
    private var minWindowRadius = 0f


    private var needCloseTip = false

    private  var fSceneryFragment: FullSceneryFragment? =null

    /**
     * Stored as an Int counter rather than a Boolean. It starts at 1.
     */
    private var isFirstEnter = 1

    private lateinit var app: AlretraDroneApplication

    lateinit var hpresenter: H117SPresenter

    lateinit var view: View

    private var drone: AlretraDrone? = null

    private var mission: H501MMission? = null

    private var UDPRecJoyThread: UDPReceiveJoystickThread? = null

    /**
     * Callback to whichever fragment is currently registered in listener. windowsClick passes the
     * editor tool that was triggered, and dismisDialog asks it to close its dialog.
     */
    interface OptionListener {
        fun windowsClick(tools: Common.EditorTools)
        fun dismisDialog()
    }
    private var switchBlackkBg: Drawable? = null
    /**
     * Chooses the background that vbgsDelayedRunnable shows. A value of 1 darkens the hbsSwitchs
     * frame, and any other value shows videoBg. It starts at 2, so the video background is the
     * default.
     */
    var windowsTag = 2
    /**
     * Read when vbgsDelayedRunnable runs, not when it is posted. Clearing this flag before the
     * delay ends stops the background from appearing.
     */
    var showingVideoBackgroun = false

    private var topMargin: Int = 0
    /**
     * Left margin that starts at 40, while topMargin starts at 0.
     */
    private var leftMargin = 40

    private lateinit var horizontalDialog: ModeChooseDialog

    private var gzDThreaRunning = false
    private var gzCurrentServoRaw = 0.0
    private var lastServo_raw = 0
    private var picCutScale = 0.0
    private var videoSize = 0
    private var autoVideoSize = 1

    private var firstNoSdcard = false

    private var rockType = 1

    private var windowTag = 1


    private var currentEditorTool: Common.EditorTools? = null


    private var orgVideoMemuDialog: OriginalityVideoDialog? = null
    private var originalityType = 1

    private var firstShowSDCam = false

    private var needdelayCamShowFinish = false

    private var showPicSetting = false

    /**
     * Nullable. While it is unset, the window-touch handler still does its other work and just
     * skips the windowsClick notification.
     */
    private var listener: OptionListener? = null

    /** Touching the small window closes the side drawer and the waypoint list. */
    private val onTouchListener = View.OnTouchListener { _, _ ->
        hpresenter.onTouchListener()
        // The safe call makes this a no-op when no OptionListener is registered. The drawer and
        // list cleanup below still runs.
        listener?.windowsClick(Common.EditorTools.MSWITCH)
        // The drawer is hidden and the left slide button is reset together, so the button's
        // background matches the closed drawer.
        findViewById<FrameLayout>(R.id.sliding_drawer_content).visibility = View.GONE
        findViewById<ImageView>(R.id.slideButtonLeft).setBackgroundResource(R.drawable.h501m_bar_left_bg)
        // editWaypointListFragment is nullable, so this check keeps the !! below from throwing
        // when the list was never created.
        if (editWaypointListFragment != null) {
            val trans = supportFragmentManager.beginTransaction()
            // The reference is not cleared after removal. A later touch will build and commit
            // another remove transaction for the same fragment.
            trans.remove(editWaypointListFragment!!).commit()
        }
        // Returning false leaves the touch unconsumed, so the view's own touch and click handling
        // still receives the event.
        false
    }

    private var eTemp = 0.0

    private var angleElevator = 0.0

    private var cdif = 0.0



    /**
     * Both latitudeSize and zoomSize stay null until assigned, so readers must handle the unset
     * case.
     */
    private var latitudeSize: Double? = null
    private var zoomSize: Float? = null
    private var isFullScreen = false

    private var firstShowLine = true



    private var targetPosition: TargetPosition? = null

    private var isSendWaypoint = false

    private var toShowGo = false

    private var isAutoParking = false

    private var showingWaypointDialog = false
    private var showingSurroundDialog = false
    private var showingFollowDialog = false
    private var showingDecetionDialog = false

    private var showingLine = false



    private var needSetGZCloud = false
    private var settingGZCloudUp = false
    private var gzStart = false
    private var isGZing = false
    private var gzBCloundRate = 0

    private var disControl: DetectionControl? = null

    private var dist = 0

    private var tagX = 0

    private var screenWidth = 0

    private var screenHeight = 0

    private var bearing = 0f

    private var tagY = 0

    private var tagHeight = 0

    private var tagWidth = 0

    private var radius = 0

    private var positonY = 0


    private var yHeight = 0

    private var xWidth = 0


    private var yToCenterP = 0.0

    private var yPosition = 0.0

    private var xPositionScale = 0.0

    private var tagRadius = 0

    private var x1 = 0

    private var y1 = 0

    private var x2 = 0

    private var y2 = 0

    private var Y1 = 0

    private var Y2 = 0

    private var scBmpW = 0

    private var scBmpH = 0

    private var currentMode = 1

    private var backRType = 0

    private var count = 0
    private var count2 = 0
    private var i = 0
    private var tdkCount = 0
    private var noPositionCount = 0

    private var currentElevator = 0.0

    private var remoteTypeChangeOne = false
    private var remoteTypeChangeTwo = false

    private var dealTime: Long = 0

    private var hadUseRocket = false

    private var circleModeRunning = false
    private var delayCamRunning = false
    private var fullSceneryRunning = false
    private var isDelayModeClick = false
    private var isFSceneryModeClick = false
    private var isFSceneryModeRunning = false
    private var elevator = 0.0
    private var CVChange = 0.0
    private var EleVChange = 0.0

    private var paraOneLine = 0.0
    private var paraTwoLine = 0.0
    private var paraThreeLine = 0.0

    private var isFirstComputeDiffer = false

    private var isShowCurrent = false

    private var isShowCalibration = false

    private var rocketModeRunning = false
    private var frequencyTestOpen = false

    private var yuntaiTestOpen = false

    private var isPicGZRuning = false

    private var isOnRadarView = false

    private var rockerStatus = false

    private var DEV_DEVELOPER_MODE = false

    private var isFirstConnection = false

    private var airIsConnection = false
    private var airBattery = 0
    private var airGPSNum = 0
    /**
     * Default aircraft name used until a connection supplies another.
     */
    private var airName = "H117A"

    private var article = ""
    private var distance = ""
    private var speed = ""

    private var isPhotoGraph = true


    private var parkController: ParkController? = null
    private var parkHandler: MyparkHandler? = null

    private var isLost = false

    private var parkCR = false

    private var mMyHandler: MyHandler? = null

    private var speekLastServo_raw = 0

    private var isToastHeadMode = false
    private var isFirstSync = false

    /**
     * Handler() with no arguments binds to the looper of the thread that builds this activity, so
     * the runnable below runs on that thread.
     */
    private val vbgsDelayedHandler = Handler()

    /** Shows the dark background behind the switch or the video once the delay has passed. */
    private val vbgsDelayedRunnable = object : Runnable {
        override fun run() {
            // Passing null removes every pending callback and message on vbgsDelayedHandler, not
            // only this runnable. Any extra posts queued before this one fires are therefore
            // dropped, and the background is applied only once.
            vbgsDelayedHandler.removeCallbacksAndMessages(null)
            if (showingVideoBackgroun) {
                // The layout views are looked up again on every run, so this depends on the
                // content view already being set when the delay ends.
                if (windowsTag == 1) {
                    findViewById<FrameLayout>(R.id.hbsSwitchs).setBackgroundResource(R.drawable.h501m_switch_blackk_bg)
                } else {
                    findViewById<ImageView>(R.id.videoBg).visibility = View.VISIBLE
                }
            }
        }
    }

    private var isPlayMov = true

    /**
     * Translates drag gestures on the camera-mount control. Each move forwards its distance to
     * sentClound, and pressing down gives haptic feedback through vibrate().
     */
    private var cloundMoveListener: CloundMoveListener = object : CloundMoveListener {
        override fun OnMoved(dis: Float) {
            sentClound(dis)
        }

        override fun OnDown() {
            vibrate()
        }
    }

    private var pjSurfaceTime2 = 0L
    private var tSurfaceCount = 0
    private var totalSurfaceTime2 = 0L

    private var maxDetectSurfaceLimixT = 110

    private var isDetectionMode = false

    /**
     * Paired limits. checkThreshold starts at 15, and dealTimeThreshold starts at 500, sized to
     * compare against Long time values such as dealTime.
     */
    private var checkThreshold = 15
    private var dealTimeThreshold = 500

    private var setRockerTimerHander: Handler? = null
    private var setRockerTimerRun: Runnable? = null

    private var canShow_heigt_error = false


    private var dkStr: String? = null

    private var serviceConfigCallBack: AjaxCallBack<*>? = null

    /**
     * A ratio that starts at 0.5.
     */
    private var gz_back_rate = 0.5

    private val handlerShowGO: Handler? = null
    private val runnableShowGo: Runnable? = null

    private var overCountTip = 0
    private var overCountExt = 0

    /**
     * The tip limit, 55, is half the exit limit, 110. It has the same value as
     * maxDetectSurfaceLimixT.
     */
    private var maxDetectLimixTTip = 55
    private var maxDetectLimixTExit = 110
    private var tCount = 0
    private var pjDetectTime = 0L
    private var totalDetectTime = 0L

    private var mMyDetetionHandler: MyHandlerDetectin? = null


    private var lostHandler: Handler? = null
    private var lostRunnable: Runnable? = null

    private var delayDrawHandler: Handler? = null
    private var delayDrawRunnable: Runnable? = null

    private var gzHeightLimitHander: Handler? = null
    private var gzHeightLimitRun: Runnable? = null

    private val parkCHandler: Handler? = null
    private val parkCRunnable: Runnable? = null




    private val yuntaiTestHandler: Handler? = null
    private val yuntaiTestRunnable: Runnable? = null

    private var setBeforeGZCloudHander: Handler? = null
    private var setBeforeGZCloudRun: Runnable? = null

    private var sfParams: Int = 0

    /**
     * These starting values are ordered as GZ_SEGMENTING_LINE 20.0 < forwardLine 40.0 < backLine
     * 60.0. Keep that order if any of them is retuned.
     */
    private var GZ_SEGMENTING_LINE = 20.0
    private var forwardLine = 40.0
    private var backLine = 60.0
    private var forwardMaxRock = 15
    private var forwardMaxRockParaTwo = 5
    private var turnMaxRock = 25
    /**
     * INTERPOLATION_ROCKET (5.0) is paired with INTERPOLATION_ROCKET_TIME (250). If the time is in
     * milliseconds, that is 5 units per 250 ms, or 20 per second.
     */
    private var INTERPOLATION_ROCKET = 5.0
    private var INTERPOLATION_ROCKET_TIME = 250
    private var GZ_CLOUD_EX_ADD = 3.0


    private var GZ_CLOUD_R = 60

    private var baseRockDataInt = 0

    /**
     * A ratio that starts at 0.9.
     */
    private var xPositionDismissScale = 0.9

    private var rudderRawTemp = 0.0


    private var servo_rawCurrent = 0.0

    private var backStr: String? = null
    private var closeStr: String? = null
    private var rocketCameraStr: String? = null
    private var circleCameraStr: String? = null
    private var helixCameraStr: String? = null


    private var rocketRunTime = 0
    private var cloundRunTime = 0
    private var showGO = false

    private var rocketDistance = 0
    private var FORWARD2P = 0
    private var BACK2P = 0
    private var EX_CLOUD_DATA = 0
    private var adjustSize = 0.0

    /**
     * Negative starting value of -20. It is an Int, unlike the Double line values above.
     */
    private var forwardCloundStr = -20
}
