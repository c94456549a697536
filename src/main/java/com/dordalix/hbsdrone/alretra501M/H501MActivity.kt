/*
 * Drives the main flight screen. It builds and swaps the map, video, joystick, status and mode
 * fragments inside one layout, and implements the presenter's View contract plus the listener
 * interfaces of those fragments. User actions are relayed to hpresenter, and presenter callbacks
 * go to the fragment that shows them. Mode panels share the modeDialogView container and call
 * hintLeftRightView to hide or restore the side panels. For some aircraft names a tracking loop
 * also runs: a finger-drawn box goes to videoFragment.gzInit, results return through
 * updateGZTagPosition and MyHandlerDetectin, and dealRock turns the box position into rudder and
 * elevator values on drone.joystick.
 */
package com.dordalix.hbsdrone.alretra501M

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.provider.Settings
import android.support.percent.PercentFrameLayout
import android.support.percent.PercentLinearLayout
import android.support.percent.PercentRelativeLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.drone.AlretraDroneInterfaces
import com.bridalor.drone.bean.CommonNotify
import com.bridalor.service.UDPReceiveJoystickThread
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import com.dordalix.hbsdrone.alretra501M.hutils.HViewUtils
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.joystick.H501MRCFragment
import com.dordalix.hbsdrone.alretra501M.view.joystick.H501mRCFragmentTwo
import com.dordalix.hbsdrone.alretra501M.view.mapscaleview.MapScaleView
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.AireAttitudeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.GZParamterTestDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogStepTwoFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeChooseDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.OriginalityGuideDialog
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.AlphaTextView
import com.dordalix.hbsdrone.alretra501M.view.widgets.CircleFrameLayout
import com.dordalix.hbsdrone.alretra501M.view.widgets.CloundMoveListener
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501mCloundControlView
import com.dordalix.hbsdrone.dialogs.MapChooseDialog
import com.dordalix.hbsdrone.dialogs.NewGuideDialog
import com.dordalix.hbsdrone.picDetection.GZRockControl
import com.dordalix.hbsdrone.picDetection.SSTargetPosition
import com.dordalix.hbsdrone.picDetection.TargetPosition
import com.dordalix.hbsdrone.utils.AlretraToast
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.tandong.swichlayout.SwitchLayout
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Most overridden listener methods are one-line relays: requests go to hpresenter and results go
 * to the matching fragment field. Each fragment field stays null until its init or show method
 * creates it, so the relays use safe calls and do nothing while the target is absent.
 */
class H501MActivity : BaseActivity(), H501MContract.View,
        H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener,
        RightOptionFragment.RightOptionListener, RockMapDataFragment.RockMapDataListener, OnMapInteraction,
        H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener,
        H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener,
        HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener,
        GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener,
        SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener,
        WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener,
        H501MVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener {



    /**
     * Called through the nullable listener field: windowsClick(MSWITCH) fires on every touch of
     * the container and dismisDialog fires in OnDisconnectionStatus. With no listener set, both
     * calls are skipped by the safe call.
     */
    interface OptionListener {
        fun windowsClick(editorTools: Common.EditorTools)
        fun dismisDialog()
    }


    /**
     * Read only when MyHandlerDetectin handles message 30, so it must be assigned before such a
     * message arrives; reading an unassigned lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sstargetPosition: SSTargetPosition

    /**
     * Loaded from the "DEVELOPER_MODE" preference in initDetection; when true, maxDetectLimixT is
     * reloaded from the MAX_DETECTION_TIME preference with a default of 150.
     */
    var DEV_DEVELOPER_MODE = false


    /**
     * Assigned in onCreate by casting getApplication(), so any member that uses it must not run
     * before onCreate.
     */
    private lateinit var app: AlretraDroneApplication

    //航点对象
    private var mission: H501MMission? = null

    /**
     * The shared aircraft state object taken from app.drone in onCreate; this activity writes its
     * joystick axes in setRocketData and onPause and resets its mode flags on disconnection.
     */
    private lateinit var drone: AlretraDrone


    /**
     * Created in onCreate only after initView has run, so code reached during initView must not
     * call it; the click listeners set there read it later, on user input.
     */
    lateinit var hpresenter: H501MContract.Presenter



    /**
     * 虚拟摇杆碎片
     */
    private var rcFragment: H501MRCFragment? = null


    /**
     * Second joystick fragment, created lazily by touchRockerTwo into alretraRockerFrame under the
     * tag "rcFragmentTwo" and used when the one-hand setting is on.
     */
    private var rcFragmentTwo: H501mRCFragmentTwo? = null


    //主图碎片
    private var gestureMapFragment: H501MGestureMapFragment? = null

    //菜单
    private var modeFragment: ModeFragment? = null

    //右图区域碎片
    private var rightOptionFragment: RightOptionFragment? = null

    //底部中间系统状态区域碎片
    private var flyOptionFragment: FlyOptionFragment? = null

    //滚地游戏参数区域
    private var rockMapDataFragment: RockMapDataFragment? = null


    // 航点列表碎片
    private var editWaypointListFragment: EditWaypointListFragment501M? = null


    /**
     * Each of these fragment fields is null until the matching init or show method adds the
     * fragment; the null checks in those methods are what keep a fragment from being added twice.
     */
    private var studyFragment: H501MStudyFragment? = null

    private var videoFragment: H501MVideoFragment? = null

    private var fManager: FragmentManager? = null

    var itemDetailFragment: MissionDetailFragment? = null

    private var headDataFragment: HeadDataFragment? = null

    private var aireAttitudeFragment: AireAttitudeFragment? = null


    /**
     * Dead-band height in detection-image rows, recomputed on every dealRock call:
     * (xPositionDismissScale + 0.01) of half the image height when the target is above centre and
     * (xPositionDismissScale − 0.01) when below, i.e. 0.09 and 0.07 with the default 0.08.
     */
    var paraOneLine = 0.0


    /**
     * Side length of the small circular windows, set in initView to 19% of the landscape height;
     * for a 1080-pixel height this is 1080 * 19 / 100 = 205.
     */
    var radius: Int = 0

    /**
     * Last map bearing received through coordValue; addMMarkerMap adds it to each marker rotation.
     */
    private var bearing: Float = 0.toFloat()

    var speed: String = ""

    var distance: String = ""

    var article = ""

    /**
     * Replaced in onCreate by drone.airBaseParameters.airSelectMode; initView, sentClound,
     * setCloundBall and the mode chooser branch on this string.
     */
    private var airName = "H501M"


    /**
     * Tracks the previous link state so setairConnectionStatusView can detect the
     * disconnected-to-connected transition.
     */
    private  var airIsConnection:Boolean =false


    private var airBattery: Int = 0


    private var airGPSNum=0



    /**
     * Sample counters for pinjun and pinjun2; each counts up to its window size plus one and then
     * resets to 0.
     */
    var count = 0

    var count2 = 0

    var i = 0

    private var isToastHeadMode = false

    var entime = java.lang.Long.valueOf(0)!!


    /**
     * Processing time of the latest detection result, stored by updateGZTagPosition and printed
     * into picdealtTime by message 1.
     */
    var dealTime = 0L


    private var dist: Int = 0

    var canSwitchCamera = false


    private var firstNoSdcard = false

    private var isShowCalibration = false


    /**
     * Set by showLine and cleared by cleanLineModeMap; updateLineModeMap draws the live position
     * only while it is true.
     */
    var showingLine = false

    /**
     * Last mode number passed to setRightFragment; while it equals 5, addItemDetail and
     * switchItemDetail do nothing.
     */
    var currentMode = 1


    /**
     * Created in onCreate; until then updateSizeBar's message is dropped by the safe call.
     */
    internal var mMyHandler: MyHandler? = null

    private var isSendWaypoint = false

    private var listener: OptionListener? = null





    /**
     * When true, the next open of the matching joystick replaces the fragment with a new instance
     * instead of showing the old one; the open clears the flag again.
     */
    var remoteTypeChangeOne:Boolean=false

    var remoteTypeChangeTwo:Boolean=false

    private var switchBlackkBg: Drawable? = null


    /**
     * 触摸时关闭侧边栏和航点列表
     */
    private val onTouchListener = View.OnTouchListener { _, _ ->
        hpresenter.onTouchListener()
        listener?.windowsClick(Common.EditorTools.MSWITCH)
        findViewById<FrameLayout>(R.id.sliding_drawer_content)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.slideButtonLeft)!!.setBackgroundResource(R.drawable.h501m_bar_left_bg)
        // The transaction removes the list fragment but leaves the field set; isOpenDrawer removes
        // it again before it creates a new one.
        if (editWaypointListFragment != null) {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.remove(editWaypointListFragment!!).commit()
        }
        // Returning false leaves the event unconsumed, so the container's own touch handling still
        // runs afterwards.
        false
    }


    /**
     * 航线规划四条边的边框
     */
    var x1 = 0

    /**
     * These four values hold the last finger-drawn box in screen pixels, stored by fingerDrawOver
     * before it converts them to detection-image coordinates.
     */
    var y1 = 0

    var x2 = 0

    var y2 = 0


    /**
     * Both values are normalised in initView so that width is the longer side, whatever
     * orientation the activity had when it measured the screen.
     */
    private var screenWidth: Int = 0

    private var screenHeight: Int = 0


    /**
     * Mirrors the last flag passed to hintLeftRightView; it decides whether rcFragmentTwo must be
     * moved and whether the slide button is enabled when the right drawer shows.
     */
    private var isFullScreen = false


    var rockerStatus :Boolean =false

    /**
     * Incremented by every window swap; the swap animation runs only when the value is above 1, so
     * the first layout after start-up appears without animation.
     */
    private var isFirstEnter = 1

    private var isPhotoGraph = true //当前模式是否是拍照，true 表示拍照， false表示录像。

    /**
     * selectMap sets 1 while it enlarges mapview and shrinks the camera view into the circle;
     * selectPlayCamera sets 2 while it enlarges alretraPlayCamera and shrinks the map.
     * hintLeftView and the tracking entry points branch on it.
     */
    var windowsTag = 2 // 1 表示显示相机画面视窗，2表示 显示地图视窗


    /**
     * Stored by setRockerType; values 2 and 4 make openRocker show neither joystick fragment.
     */
    private var rockType =1


    /**
     * Window number from setRightFragment; showLine switches the view when it is 2, and
     * showRightMapHistoryView shows the half map only when it is 1.
     */
    var windowTag = 1


    var isPlayMov = true


    /**
     * 视频可以播放
     */
    private var videoBgHander = Handler()

    /**
     * The runnable only clears its own handler's queue; onDestroy clears the handler as well.
     */
    private var videoBgRun = object : Runnable {
        override fun run() {
            videoBgHander.removeCallbacksAndMessages(null)

        }
    }


    /**
     * Registered on the gimbal control view in initsetCameraFrame: drag distance goes to
     * sentClound, and a press gives a short vibration.
     */
    var cloundMoveListener = object :
        CloundMoveListener {
        override fun OnMoved(dis: Float) {
            sentClound(dis)
        }

        override fun OnDown() {
            vibrate()
        }

    }

    /**
     * Tracking sub-mode: choosePicFollow sets 1, and the rocket, circle and helix menu entries set
     * 11, 12 and 13; the GO button, fingerDrawOver and startOrStopDetectionMode branch on it.
     */
    var originalityType = 1


    /**
     * 底部 退出编辑模式-文字-图片：退出航点编辑模式
     */
    private var currentEditorTool: Common.EditorTools? = null


    private var waypointDialogFragment: WaypointModeDialogFragment? = null

    private var waypointHisModeDialogFragment: WaypointHisModeDialogFragment? = null


    /**
     * Built on the first call of modeChooseDialog and then reused, so its click listener is set
     * once.
     */
    var horizontalDialog: ModeChooseDialog? = null


    var orgVideoMemuDialog: OriginalityVideoDialog? = null


    /**
     * plane角度选择dialog
     */
    private var lineDialogFragment: LineModeDialogFragment? = null


    var lineModeStepTwo: LineModeDialogStepTwoFragment? = null

    private var followModeDialogFragment: FollowModeDialogFragment? = null

    /**
     * Together with circleModeRunning this decides whether detection results drive the joystick
     * through dealRock or are sent to the presenter as rocket or circle positions.
     */
    private var rocketModeRunning = false //正在运行火箭模式

    private var circleModeRunning = false //正在运行环绕一周模式

    var fullSceneryRunning = false // 镜头runing



    /**
     * Assigned by updateGZTagPosition right before it posts message 1, which is the only reader.
     */
    lateinit var targetPosition: TargetPosition


    private var surrowDialogFragment: SurroundModeDialogFragment? = null

    /**
     * toShowGo says the target is inside the GO zone computed by dealRock; showGO says the GO view
     * has actually become visible after the 500 ms delay of showGOLayout.
     */
    var toShowGo = false

    lateinit var view: View

    var maxDetectLimixT = 90

    var maxDetectSurfaceLimixT = 90


    /**
     * Size value sent to the aircraft through sendSwichVideoSize when tracking starts; 0 is sent
     * when tracking stops or the link returns.
     */
    var videoSize = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_VEDIO_SIZE, 20) // 拍摄面积

    var videoPlaying = false



    var zoomSize: Float? = null

    private var leftMargin = 40

    /**
     * Top offset of the small windows, set in initView: for a 1080 height, 194.4 − 102.5 + 64.8 =
     * 156.7, truncated to 156. leftMargin becomes screenWidth / 50, e.g. 38 for 1920.
     */
    private var topMargin: Int = 0

    private val handlerShowGO = Handler()

    var showGO = false


    /**
     * Horizontal offset of the target centre from the image centre, scaled so the left edge is −1
     * and the right edge is +1.
     */
    var xPositionScale = 0.0



    /**
     * Posted by showGOLayout with a 500 ms delay; it marks the GO view as shown and starts its
     * animation.
     */
    private val runnableShowGo = object : Runnable {
        override fun run() {
            val originalityGO = findViewById<AlphaTextView>(R.id.originalityGO)
            showGO = true
            originalityGO!!.setVisibility(View.VISIBLE)
            originalityGO.startAnimation()
        }
    }

    var latitudeSize: Double? = null

    var pjDetectTime = 0L

    var totalDetectTime = 0L

    var totalSurfaceTime2 = 0L

    var pjSurfaceTime2:Long = 0 // 面积的平均时间


    /**
     * Built during field initialisation with a Handler bound to the thread that constructs the
     * activity; it receives the detection results (1), screen timing (3) and box updates (2, 30).
     */
    internal var mMyDetetionHandler = MyHandlerDetectin(this)


    var showingDecetionDialog = false


    private var showingFollowDialog = false


    var showingWaypointDialog = false





    var showingSurroundDialog = false


    /**
     * Elevator value computed by the previous dealRock call, passed to
     * GZRockControl.dealBackForward when the next backward value is computed.
     */
    var currentElevator = 0.0

    /**
     * Set true by the GO button in follow tracking and cleared by startOrStopDetectionMode and
     * fingerDrawOver; only while it is true does dealRock produce a forward or backward value.
     */
    var gzStart = false


    /**
     * Window sizes for the averages: pinjun averages 15 detection times and pinjun2 averages 20
     * screen times.
     */
    var tCount = 15

    var tSurfaceCount = 20



    /**
     * Stored in the preference as a percentage and divided by 100 here; it is the fraction of half
     * the image height where the forward and backward ramps change slope, e.g. 60 gives 0.6.
     */
    var GZ_SEGMENTING_LINE = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "GZ_LINE", Constants.DGZ_SEGMENTING_LINE) / 100.0

    private var isShowCurrent = false

    var videoPlay = false

    var needDealVideoBg = false


    /**
     * Stick tuning values read once from preferences here and reloaded when the parameter dialog
     * from setGZParas closes.
     */
    var forwardMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK", Constants.DforwardMaxRock)

    var forwardMaxRockParaTwo = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK2", Constants.DforwardMaxRockParaTwo)

    var turnMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "TURN_MAX_ROCK", Constants.DturnMaxRock)

    var baseRockDataInt = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_BASE_ROCK_DATA, Constants.baseRockDataInt)

    private var isFirstComputeDiffer = false

    private var isFirstConnection = false

    private var isFirstSync = false


    /**
     * Started in onCreate; onDestroy stops it through setListenStatus(false).
     */
    private lateinit var UDPRecJoyThread: UDPReceiveJoystickThread


    /**
     * 记录上一次要转的角度
     */
    private var lastServo_raw: Int = 0

    /**
     * Vertical distance of the target centre from the image centre in detection-image rows;
     * positive means the centre is above the middle.
     */
    var yp = 0.0

    var xPositionDismissScale = 0.08



    /**
     * Counts consecutive empty detection results; it stops counting at 20 and resets to 0 on the
     * first non-empty result.
     */
    var noPositionCount = 0

    var isDetectionMode = false


    /**
     * Stage labels set by dealRock ("1" dead zone, "2" first ramp, "3" second ramp) and written to
     * the log.
     */
    var debugJieTag = ""

    var debugJieRFTag = ""


    var checkThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_CHECK_TIME, Constants.checkThreshold)//检查的时间

    var dealTimeThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_DEAL_TIME, Constants.dealTimeThreshold)//达到检查时间后，控制的时间

    /**
     * Set by dealRock while tracking is armed but not started; it keeps setGZCloudRun polling
     * until the run count passes 25.
     */
    var needSetGZCloud = false // 是结束GZ后的延迟清除定时器

    var settingGZCloudUp: Boolean = false

    var setGZCloudHander = Handler()

    /**
     * Runs first at delay 0 and then every 100 ms while needSetGZCloud stays true; on the 26th run
     * (about 2.5 s) it resets the count and clears the flag. If the flag is cleared earlier, the
     * next run just resets the count.
     */
    private var setGZCloudRun: Runnable = object : Runnable {
        override fun run() {
            checkDelayTime += 1
            LogX.e("checkDelayTime:$checkDelayTime//needSetGZCloud:$needSetGZCloud   pj=$pjSurfaceTime2")
            if (checkDelayTime > 25) {
                checkDelayTime = 0
                needSetGZCloud = false
            } else {
                if (needSetGZCloud) {
                    setGZCloudHander.postDelayed(this, 100)
                } else {
                    checkDelayTime = 0
                }
            }
        }
    }

    var setRockerTimerHander: Handler = Handler()

    /**
     * Watchdog for detection results: message 1 sets isGZing and starts this check after 1000 ms.
     * Each tick clears isGZing and checks again 500 ms later; if no result has set it again in
     * between, the sticks are set to zero and the timer stops.
     */
    private val setRockerTimerRun = object : Runnable {
        override fun run() {
            if (!isGZing) {//没有返回数据,重置清零所有数据
                setRockerTimerHander.removeCallbacksAndMessages(null)
                setRocketData(0.0,0.0)
            } else {
                isGZing = false
                setRockerTimerHander.postDelayed(this, 500.toLong())
            }
        }
    }


    var gz_back_rate =  PreferenceUtils.getPrefString(AlretraDroneApplication.application, Constants.GZ_BACK_RATE, "1").toDouble()

    var isGZing = false


    /**
     * Matched against the type string that OriginalityVideoDialog passes to selectMode, so they
     * must stay equal to the labels that dialog reports.
     */
    internal var backStr = "返回"

    internal var closeStr = "取消"

    internal var rocketCameraStr = "火箭运镜"

    internal var circleCameraStr = "环绕运镜"

    internal var helixCameraStr = "全景运镜"


    /**
     * Number of setGZCloudRun ticks since the last reset.
     */
    private var checkDelayTime = 0 // 检查的时间


    public override fun toSettingCamera() {
        hpresenter.toSettingCamera()
    }


    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase))
    }


    override fun toSetting() {
        // The settings dialog is opened only when Utils.isForeground does not report that dialog
        // class, so a second tap while it is up does nothing.
        if (!Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra501M.view.setting.H501MSettingDialog")) {
            hpresenter.toSetting()
        }
    }


    /**
     * A press anywhere not handled by a child closes the waypoint detail and hides the navigation
     * bar again; returning true consumes the whole gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                removeItemDetail()
                Utils.hideNavigationBar(this)
            }
        }

        return true
    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back closes the activity directly instead of popping fragments from the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)

    }


    override fun mFinish() {
        this.finish()
    }


    override fun setCameraType(type: Int) {
        rightOptionFragment?.setCameraType(type)
    }


    override fun enableCameraPhotosOrVideo(enable: Boolean) {
        rightOptionFragment?.enablecameraPhotosOrVideo(enable)
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The navigation bar is hidden again each time the window regains focus, for example when
        // a dialog closes.
        if (hasFocus) {
            hideNavigationBar()
        }

    }




    override fun onCreate(savedInstanceState: Bundle?) {
        // The navigation bar is hidden before super.onCreate so the first layout already has the
        // immersive size.
        hideNavigationBar()
        super.onCreate(savedInstanceState)
        app = getApplication() as AlretraDroneApplication
        // drone and airName must be set before initView, which branches on airName and hands drone
        // to the gimbal control view.
        drone = app.drone


        airName = drone.airBaseParameters.airSelectMode
        setContentView(R.layout.h501m_activity)
        Utils.addFlagsOrClearFlags(this, true)
        fManager = supportFragmentManager
        mission = app.h501mMission
        initView()
        //禁止穿透事件
        findViewById<PercentRelativeLayout>(R.id.container)!!.setOnTouchListener(onTouchListener)
        // Created after initView; the listeners registered in initView only call it once the user
        // taps.
        hpresenter = H501MPresenter(this, this)
        mMyHandler = MyHandler(this)
        hpresenter.bleautoConnect(1);
        // Page value 2 is registered here and removed with deletePageValue(2) in onDestroy.
        app.drone.commonButtonStatus.addPageValue(2);

        UDPRecJoyThread = UDPReceiveJoystickThread()
        UDPRecJoyThread.start()
        findViewById<MapScaleView>(R.id.scaleViewZino)!!.visibility= View.GONE
    }

    /**
     * Stores zoom and latitude and posts message 1, so MyHandler redraws scaleView on its handler
     * thread instead of this call touching the view.
     */
    override fun updateSizeBar(zoom: Float, latitude: Double) {
        this.zoomSize = zoom
        this.latitudeSize = latitude
        val msg = Message()
        msg.what = 1

        mMyHandler?.sendMessage(msg)
    }




    fun initView() {

        switchBlackkBg = ContextCompat.getDrawable(this, R.drawable.h501m_switch_blackk_bg)


        screenWidth = HViewUtils.getRealWidth(this)
        screenHeight = HViewUtils.getRealHeight(this)
        LogX.e("screenWidth000:" + screenWidth + "     "  + ",screenHeight:" + screenHeight)
        // A portrait measurement is swapped so screenWidth is the longer side; for 1080 × 1920
        // this yields width 1920 and height 1080.
        if (screenHeight > screenWidth) {
            //高宽反转
            val temp = screenHeight
            screenHeight = screenWidth
            screenWidth = temp

        }
        // Stored for other screens; the margins and circle size below are derived from the swapped
        // values.
        PreferenceUtils.setPrefInt(this, "SCREENWIDTH", screenWidth)
        PreferenceUtils.setPrefInt(this, "SCREENHEIGHT", screenHeight)
        leftMargin = screenWidth / 50
        LogX.e("leftMargin: $leftMargin")
        radius = screenHeight * 19 / 100
        topMargin = (screenHeight * 18.0 / 100.0 - radius / 2.0 + screenHeight * 12.0 / 200.0).toInt()


        // Must run after radius, leftMargin and topMargin are computed, since it sizes the
        // circular windows from them.
        setCameraDefult()

        initMap()
        initJoystick()
        // The gimbal control, its frame and the detection setup exist only for these four aircraft
        // names; other models never get the tracking views.
        if (airName == "H117A" || airName == "H211A" || airName == "H117S" || airName == "Zino-A") {
            findViewById<H501mCloundControlView>(R.id.setCameraLay)!!.visibility = View.VISIBLE
            initsetCameraFrame()
            initDetection()
        }
        initOption()
        initVideo()

        findViewById<FrameLayout>(R.id.hbsSwitchs)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // While the H501M_ROCKER_DOING preference is true, taps on the window switch and
                // on the drawer button are ignored.
                if (!PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "H501M_ROCKER_DOING", false)) {
                    hpresenter.switchPlay();
                }
            }
        })
        findViewById<ImageView>(R.id.slideButtonLeft)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "H501M_ROCKER_DOING", false)) {
                    hpresenter.isOpenDrawer();
                }
            }
        })


        showSelectModle(false)
    }





    /**
     * Showing the study overlays the first-run background with the study fragment; hiding it
     * removes both and then offers the GPS prompt.
     */
    override fun showStudy(show: Boolean) {
        if (show) {
            findViewById<PercentFrameLayout>(R.id.alretraFirstShowBg)?.visibility = View.VISIBLE
            addStudyFragment()
        } else {
            findViewById<PercentFrameLayout>(R.id.alretraFirstShowBg)?.visibility = View.GONE
            removerStudyFragment()
            openGPSTips()
        }
    }


    private fun initMap() {
        // The null check keeps the map fragment from being added twice; switchMap later replaces
        // it with a new instance in a different container.
        if (gestureMapFragment == null) {
            gestureMapFragment = H501MGestureMapFragment()
            supportFragmentManager.beginTransaction().add(R.id.flyContainer, gestureMapFragment as Fragment)?.commit()
            gestureMapFragment!!.setOnPathFinishedListener(this)
        }
    }



    private fun initJoystick() {
        if (rcFragment == null) {
            rcFragment = H501MRCFragment()
            supportFragmentManager.beginTransaction().add(R.id.containerRC, rcFragment as Fragment)?.commit()
        }
    }


    /**
     * Adds the six option fragments to their containers in one pass; each is created only if its
     * field is still null.
     */
    private fun initOption() {
        if (headDataFragment == null) {
            headDataFragment = HeadDataFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_option_head_view, headDataFragment as Fragment).commit()
            headDataFragment?.setHeadDataListener(this);
        }

        if (aireAttitudeFragment == null) {
            aireAttitudeFragment = AireAttitudeFragment()
            supportFragmentManager.beginTransaction().add(R.id.h501m_option_head_data_fragment, aireAttitudeFragment as Fragment).commit()
        }

        if (flyOptionFragment == null) {
            flyOptionFragment = FlyOptionFragment()
            supportFragmentManager.beginTransaction().add(R.id.modeContainer, flyOptionFragment as Fragment).commit()
        }

        if (rightOptionFragment == null) {
            rightOptionFragment = RightOptionFragment()
            supportFragmentManager.beginTransaction().add(R.id.h501m_option_right_fragment, rightOptionFragment as Fragment).commit()
        }

        if (rockMapDataFragment == null) {
            rockMapDataFragment = RockMapDataFragment()
            supportFragmentManager.beginTransaction().add(R.id.h501m_option_right_locationshow_fragment, rockMapDataFragment as Fragment).commit()
        }

        if (modeFragment == null) {
            modeFragment = ModeFragment()
            supportFragmentManager.beginTransaction().add(R.id.modeSelectContainer, modeFragment as Fragment).commit()

        }
    }


    private fun initVideo() {
        if (videoFragment == null) {
            videoFragment = H501MVideoFragment()
            supportFragmentManager.beginTransaction().add(R.id.flyTopView, videoFragment as Fragment)?.commit()
        }
    }



    private fun addStudyFragment() {
        if (studyFragment == null) {
            studyFragment = H501MStudyFragment()
            supportFragmentManager.beginTransaction().add(R.id.p207qFirstShowFragment, studyFragment as Fragment).commit()
        }
    }


    /**
     * Clears the field after removal so addStudyFragment can add a fresh instance next time.
     */
    private fun removerStudyFragment() {
        if (studyFragment != null) {
            findViewById<PercentFrameLayout>(R.id.alretraFirstShowBg)?.visibility = View.GONE
            supportFragmentManager.beginTransaction().remove(studyFragment as Fragment).commit()
            studyFragment = null
        }
    }


    /**
     * Once the study ends, ALRETRA_FIRST_207s_START is set to 1 before the guide dialog and GPS
     * tips are shown.
     */
    override fun onStudyOver() {
        removerStudyFragment()
        PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_207s_START", 1)
        showGuideDialog()
        openGPSTips()
    }









    override fun setAmapcameraFocus(marker: Marker) {
        hpresenter.setAmapcameraFocus(marker)
    }


    override fun setGmapcameraFocus(marker: com.google.android.gms.maps.model.Marker) {
        hpresenter.setGmapcameraFocus(marker)
    }


    override fun getGFocusMark(): com.google.android.gms.maps.model.Marker {
        return hpresenter.getGFocusMark()
    }


    override fun getAFocusMark(): Marker {
        return hpresenter.getAFocusMark()
    }


    override fun setTopRotateIcon(running: Boolean) {
        headDataFragment?.setTopRotateIcon(running)
    }


    /**
     * The follow panel is added to modeDialogView only when it is not already marked as showing;
     * the instance is kept and re-added by replace, and the flag is set even when nothing was
     * added.
     */
    override fun showFollowModeView(type:Int) {
        showSelectModle(false)

        isShowingSurroundDialog(false)
        hintLeftRightView(true)

        if (showingFollowDialog == false) {
            if (followModeDialogFragment == null) {
                val modeView = findViewById<View>(R.id.modeDialogView) as PercentFrameLayout
                modeView.setVisibility(View.VISIBLE)

                followModeDialogFragment = FollowModeDialogFragment()
                val fragmentManagerFollow = getSupportFragmentManager()
                if (fragmentManagerFollow != null) {
                    val transactionFollow = fragmentManagerFollow!!.beginTransaction()
                    if (transactionFollow != null) {
                        transactionFollow!!.replace(R.id.modeDialogView, followModeDialogFragment!!)?.commit()
                    }
                }
            } else {
                val  fragmentManagerFollow = getSupportFragmentManager()
                if (fragmentManagerFollow != null) {
                    val  transactionFollow = fragmentManagerFollow!!.beginTransaction()
                    if (transactionFollow != null) {
                        transactionFollow?.replace(R.id.modeDialogView, followModeDialogFragment!!)?.commit()
                    }
                }
            }
        }


        showingFollowDialog = true
    }


    override fun backFollow() {
        hintLeftRightView(false)
        // Clearing showingFollowDialog in removeFollowModeDialogFragment lets the next
        // showFollowModeView add the panel again.
        removeFollowModeDialogFragment()
    }


    private fun removeFollowModeDialogFragment() {
        if (followModeDialogFragment != null) {
            val  fragmentManagerFollow = getSupportFragmentManager()
            if (fragmentManagerFollow != null) {
                var transactionFollow = fragmentManagerFollow!!.beginTransaction()
                if (transactionFollow != null) {
                    transactionFollow?.remove(followModeDialogFragment!!)?.commit()
                }
            }
        }
        showingFollowDialog = false
    }



    override fun setFollowType(type: Int) {
        hpresenter.setFollowType(type)
    }


    override fun startFollow() {
        hpresenter.startFollow()
    }


    /**
     * On success the panel moves to its second step; on failure nothing changes.
     */
    override fun startFollowCallBack(status: Boolean) {
        if (status) {
            followModeDialogFragment?.let {
                it.stepTwo()
            }
        }
    }


    override fun cancelFollow() {
        hpresenter.cancelFollow()
    }


    /**
     * On success the panel is told to cancel and then closed; hintLeftRightView(false) runs here
     * and again inside backFollow.
     */
    override fun cancelFollowCallBack(status: Boolean) {
        if (status) {
            followModeDialogFragment?.let {
                it.cancelFollow()
            }
            hintLeftRightView(false)
            backFollow()
            showingFollowDialog = false
        }
    }


    override fun hintFollow() {
        hintLeftRightView(false)
        backFollow()
        showingFollowDialog = false
    }



    /**
     * Central toggle for mode panels: true hides the side panels and forces the joystick open,
     * false restores them and resets the presenter's follow type to 2 and surround type to 1.
     * isFullScreen is updated in the middle so the one-hand joystick moves only when the state
     * really changes.
     */
    override fun hintLeftRightView(show: Boolean) {
        flyOptionFragment?.let {
            it.hintLeft(show)
        }
        rightOptionFragment?.let {
            it.hintRight(show)
        }
        rockMapDataFragment?.let {
            it.isFullScreen(show)
        }

        // The one-hand joystick moves only when the one-hand setting is on, and only on a
        // false-to-true or true-to-false change of isFullScreen; repeated calls with the same flag
        // do not move it again.
        if(PreferenceUtils.getPrefBoolean(this, "SETTING_REMOTE_OPEN_CLOSE_207s", false)){
            if (show && !isFullScreen) {
                // 显示发控座
                movercFragmentTwo(true)
            } else if (isFullScreen && !show) {
                // 收回发控座
                movercFragmentTwo(false)
            }
        }
        isFullScreen = show

        showSlidingDrawerRightEnable(show)

        modeFragment?.let {
            // 不让中控界面打开
           it.opentBtnEnable(!show)
        }

        if(show){
            openOrCloseRocker(true)
        }

        if(!show){
            hpresenter.setFollowType(2)
            hpresenter.setSurroundType(1)
        }
    }


    /**
     * Follow readings reach the panel only while it exists and its show flag is true; the !!
     * throws if show is null.
     */
    override fun setFollowGpsSign(gpsSign: Float) {
        followModeDialogFragment?.let{
            if(followModeDialogFragment?.show!!){
                followModeDialogFragment?.setFollowGpsSign(gpsSign)
            }
        }
    }


    /**
     * 设置高度控制
     */
    override fun setFollowAirHight(airHight: Float) {
        followModeDialogFragment?.let{
            if(followModeDialogFragment?.show!!){
                followModeDialogFragment?.setFollowAirHight(airHight)
            }
        }
    }


    /**
     * 设置各种距离
     */
    override fun setFollowAirDistance(dist: Double) {
        followModeDialogFragment?.let {
            if (followModeDialogFragment?.show!!){
                followModeDialogFragment?.setFollowAirDastinct(dist)
            }
        }
    }









    /**
     * Unlike follow, the surround panel is recreated on each open while it is not showing. The
     * step number rides in its arguments, and a type of 2 moves straight to the second step.
     */
    override fun showSurroundModeView(type: Int) {
        showSelectModle(false)
        showingFollowDialog = false
        hintLeftRightView(true)

        if (showingSurroundDialog == false) {
            val modeView = findViewById<View>(R.id.modeDialogView) as PercentFrameLayout
            modeView.setVisibility(View.VISIBLE)

            surrowDialogFragment = SurroundModeDialogFragment()
            val fragmentManagerSurroud = getSupportFragmentManager()
            if (fragmentManagerSurroud != null) {
                val transactionSurroud = fragmentManagerSurroud!!.beginTransaction()
                if (transactionSurroud != null) {
                    transactionSurroud!!.replace(R.id.modeDialogView, surrowDialogFragment!!)?.commit()
                }
            }


            // The arguments are attached after commit() is queued; commit runs asynchronously, so
            // they are in place before the fragment is created.
            val bundleSurroud = Bundle()
            bundleSurroud.putInt("step", type)
            surrowDialogFragment?.let{
                it.arguments = bundleSurroud
            }
        }

        isShowingSurroundDialog(true)
        surrowDialogFragment?.let{
            if(type == 2){
                stepTwoSurround()
            }
        }


    }




    /**
     * The presenter's showing flag is cleared first, then the fragment is removed.
     */
    fun removeSurrouwModeDialogFragment() {
        isShowingSurroundDialog(false)
        if (surrowDialogFragment != null) {
            val fragmentManagerSurroud = getSupportFragmentManager()
            if (fragmentManagerSurroud != null) {
                var transactionSurroud = fragmentManagerSurroud!!.beginTransaction()
                if (transactionSurroud != null) {
                    transactionSurroud?.remove(surrowDialogFragment!!)?.commit()
                }
            }
        }
        showingSurroundDialog = false
    }



    /**
     * 返回
     */
    override fun backSurround() {
        hintLeftRightView(false)
        removeSurrouwModeDialogFragment()
    }


    override fun setSurroundType(type: Int) {
        hpresenter.setSurroundType(type)
    }




    override fun forwardSurround() {
        surrowDialogFragment?.let {
            it.stepOne()
        }

    }


    /**
     * If the panel is not open it is opened at step 1 first; that call does not come back here
     * because only type 2 calls stepTwoSurround.
     */
    override fun stepTwoSurround() {
        if(!showingSurroundDialog){
            showSurroundModeView(1)
        }
        surrowDialogFragment?.let {
            it.stepTwo()
        }
    }


    override fun stepThteeSurround() {
        hpresenter.startSurround()
    }


    override fun startSurroundCallBack(status: Boolean) {
        if (status) {
            surrowDialogFragment?.let {
                it.stepThree()
            }
        }
    }


    /**
     * On success the panel is told to cancel, the side panels return and the panel is removed; a
     * failed cancel leaves everything as it was.
     */
    override fun cancelSurroundCallBack(status: Boolean) {
        if (status) {
            surrowDialogFragment?.let {
                it.cancelFollow()
            }
            hintLeftRightView(false)
            backSurround()
            showingSurroundDialog = false
        }
    }


    override fun cancelSurround() {
        hpresenter.cancelSurround()

    }


    override fun hintSurround() {
        backSurround()
        hintLeftRightView(false)
    }


    // 暂停环绕
    override fun suspendSurround() {
        hpresenter.suspendSurroundMode()
    }


    override fun startSurround() {
        hpresenter.reStartSurround()
    }


    override fun supentCalback(status: Boolean) {
        surrowDialogFragment?.let{
            it.setSuspendText(status)
        }
    }


    override fun restartCalback(status: Boolean) {
        surrowDialogFragment?.let {
            it.setRestart(status)
        }
    }


    override fun surroundSuspend(suspend: Boolean) {
        surrowDialogFragment?.let {
            it.surroundSuspend(suspend)
        }
    }


    override fun centerSurround() {
        hpresenter.centerSurround()
    }


    override fun setSpeedSurround(speed: Float) {
        hpresenter.setSpeedSurround(speed)
    }


    override fun setMaxSpeek(speed: Float) {
        surrowDialogFragment?.let {
            it.setMaxSpeek(speed)
        }
    }

    override fun setSurrowAirHight(airHight: Float) {
        surrowDialogFragment?.let {
            surrowDialogFragment?.let {
                it.setSrroundAriHightData(airHight)
            }
        }
    }


    override fun setSrroundAriRadiusData(airRadius: Double) {
        surrowDialogFragment?.let {
            surrowDialogFragment?.let {
                it.setSrroundAriRadiusData(airRadius)
            }
        }
    }


    override fun setSrroundAriRadiusDataShow(radiu: Float, speed: Float) {
        surrowDialogFragment?.let {
            it.setSrroundAriRadiusDataShow(radiu)
        }
        surrowDialogFragment?.let {
            it.setSpeek(speed)
        }
    }

    /**
     * Keeps the local flag and the presenter's copy equal; changes to the surround showing state
     * go through here.
     */
    fun isShowingSurroundDialog(show: Boolean) {
        showingSurroundDialog = show
        hpresenter.setShowdSurroundnDialog(show)
    }

    override fun showWaypointModeView() {
        showSelectModle(false)
        isShowingSurroundDialog(false)

        // The flag is set before the panel is added, so closeAllModeDialog can close it even while
        // the transaction is still pending.
        showingWaypointDialog = true
        hintLeftRightView(true)

        if (waypointDialogFragment == null) {
            val modeView = findViewById<View>(R.id.modeDialogView) as PercentFrameLayout
            modeView.setVisibility(View.VISIBLE)

            waypointDialogFragment = WaypointModeDialogFragment()
            val fragmentManagerWaypoint = getSupportFragmentManager()
            if (fragmentManagerWaypoint != null) {
                val transactionWaypoint = fragmentManagerWaypoint!!.beginTransaction()
                if (transactionWaypoint != null) {
                    transactionWaypoint!!.replace(R.id.modeDialogView, waypointDialogFragment!!)?.commit()
                }
            }
        } else {
            val fragmentManagerWaypoint = getSupportFragmentManager()
            if (fragmentManagerWaypoint != null) {
                val transactionWaypoint = fragmentManagerWaypoint!!.beginTransaction()
                if (transactionWaypoint != null) {
                    transactionWaypoint!!.replace(R.id.modeDialogView, waypointDialogFragment!!)?.commit()
                }
            }
        }
    }


    override fun cancelWaypoint() {
        hpresenter.cancelWaypoint()
    }


    override fun hintWaypoint() {
        backWaypoint()
        hintLeftRightView(false)
    }


    /////////////////////返回按钮/////////////////////////
    fun backWaypoint() {

        hintLeftRightView(false)
        removeWaypointModeDialogFragment()
    }


    /**
     * Removes the panel but keeps the instance, so the next showWaypointModeView re-adds the same
     * object.
     */
    fun removeWaypointModeDialogFragment() {

        if (waypointDialogFragment != null) {
            val transaction = supportFragmentManager?.beginTransaction()

            transaction?.remove(waypointDialogFragment!!)?.commit()

        }
        showingWaypointDialog = false
    }



    override fun suspendWaypoint() {
        hpresenter.suspendWaypoint()
    }


    override fun startWaypoint() {
        hpresenter.reStartWaypoint()
    }


    override fun waypointSuspend(status: Boolean) {
        waypointDialogFragment?.waypointSuspend(status)
    }


    override fun setSpeedWaypoint(speed: Float) {
        hpresenter.setSpeedWaypoint(speed)
    }


    override fun setWaypointSpeekSuccess(status: Boolean) {
        waypointDialogFragment?.setSpeekSuccess(status)
    }


    override fun setWaypointAirHight(airHight: Float) {
        if (waypointDialogFragment!=null) {
            waypointDialogFragment?.setAriHightData(airHight)
        }
    }


    override fun setWaypointSpeektNextPoint(speek: Float, nextPoint: Int) {
        waypointDialogFragment?.setSpeek(speek, nextPoint)
    }


    /**
     * Only a successful cancel closes the panel.
     */
    override fun cancelWayPointCallBack(status: Boolean) {
        if (status){
            backWaypoint()
        }
    }


    /**
     * Unlike the waypoint panel it keeps no showing flag, so closeAllModeDialog does not close
     * this panel.
     */
    override fun showWaypointHisModeView(step: Int) {
        showSelectModle(false)
        hintLeftRightView(true)
        // The history fragment is created on the first open; later opens add the existing
        // instance again.
        if (waypointHisModeDialogFragment == null) {
            findViewById<PercentFrameLayout>(R.id.modeDialogView)!!.visibility = View.VISIBLE
            waypointHisModeDialogFragment = WaypointHisModeDialogFragment()
            waypointHisModeDialogFragment?.let {
                supportFragmentManager?.beginTransaction()
                        ?.replace(R.id.modeDialogView, it)?.commit()
            }
        } else {
            supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.modeDialogView, waypointHisModeDialogFragment!!)?.commit()
        }
    }


    override fun hintWaypointHis() {
        backWaypointHis()
        hintLeftRightView(false)
    }


    override fun backWaypointHis() {
        hintLeftRightView(false)
        removeWaypointHisDialogFragment()
    }


    fun removeWaypointHisDialogFragment() {

        if (waypointHisModeDialogFragment != null) {
            val transaction = supportFragmentManager?.beginTransaction()

            transaction?.remove(waypointHisModeDialogFragment!!)?.commit()

        }

    }


    /**
     * Returns whatever item the presenter records, or null, to the history panel; lastPoint may be
     * null.
     */
    override fun addWapointHis(lastPoint: Waypointh501m?): H501MMissionItem? {
        return hpresenter.recordOneWapoint(lastPoint)
    }


    override fun deletWaypoint(item: H501MMissionItem) {
        hpresenter.deleteWaypoint(item)
    }


    /**
     * Only the aircraft position is passed on; the home position is not used.
     */
    override fun updateDistanceToFirst(airLatLng: LatLng, airHomeLatLng: LatLng) {
        waypointHisModeDialogFragment?.updateDistanceToFirst(airLatLng)
    }


    override fun uploadWaypointHis(type: Int) {
        hpresenter.uploadWaypointHis(type)
    }


    override fun uploadWaypointHisResult(success: Boolean) {
        waypointHisModeDialogFragment?.uploadResult(success)
    }


    override fun startWaypointHis() {
        if (hpresenter!=null){
            hpresenter.startWaypointHis()
        }
    }


    /**
     * A successful start also closes the history panel and restores the side panels.
     */
    override fun startWaypointHisResult(success: Boolean) {
        waypointHisModeDialogFragment?.startWaypointHisResult(success)

        if (success){
            hintWaypointHis()
        }
    }




    /**
     * Opening always discards any current list fragment and adds a new one before showing the
     * drawer with a slide-in animation; closing removes the fragment, clears the field and hides
     * the drawer.
     */
    override fun isOpenDrawer(openLeft: Boolean) {
        if (openLeft){
            if (editWaypointListFragment != null) {
                supportFragmentManager.beginTransaction().remove(editWaypointListFragment!!).commit()
                editWaypointListFragment = null
            }
            if (editWaypointListFragment == null) {
                editWaypointListFragment = EditWaypointListFragment501M()
                supportFragmentManager.beginTransaction()
                        .replace(R.id.sliding_drawer_left_content_view, editWaypointListFragment!!).commit()
            }
            findViewById<FrameLayout>(R.id.sliding_drawer_content)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.slideButtonLeft)?.setBackgroundResource(R.drawable.h501m_bar_right_bg)
            findViewById<FrameLayout>(R.id.sliding_drawer_content)!!.setAnimation(AnimationUtils.makeInAnimation(this,false))
            findViewById<ImageView>(R.id.slideButtonLeft)!!.setAnimation(AnimationUtils.makeInAnimation(this,false))
        }else{
            if (editWaypointListFragment != null) {
                supportFragmentManager.beginTransaction().remove(editWaypointListFragment!!).commit()
                editWaypointListFragment = null
            }

            findViewById<FrameLayout>(R.id.sliding_drawer_content)?.visibility = View.GONE
            findViewById<ImageView>(R.id.slideButtonLeft)?.setBackgroundResource(R.drawable.h501m_bar_left_bg)
        }
    }


    /**
     * Opens the line-mode first step; an existing instance is re-added with replace.
     */
    override fun showLineModeView() {
        showSelectModle(false)
        hintLeftRightView(true)
        if (lineDialogFragment==null){
            findViewById<PercentFrameLayout>(R.id.modeDialogView)!!.visibility = View.VISIBLE
            lineDialogFragment = LineModeDialogFragment()
            lineDialogFragment?.let {
                supportFragmentManager?.beginTransaction()?.replace(R.id.modeDialogView,it)?.commit()
            }
        }else{
            lineDialogFragment?.let {
                supportFragmentManager?.beginTransaction()?.replace(R.id.modeDialogView,it)?.commit()
            }
        }

    }


    /**
     * Used after step two's re-edit button: because showLine only hid the first-step fragment, an
     * existing instance is shown again instead of replaced.
     */
    fun reshowLineModeView(){
        showSelectModle(false)
        hintLeftRightView(true)
        if (lineDialogFragment==null){
            findViewById<PercentFrameLayout>(R.id.modeDialogView)!!.visibility = View.VISIBLE
            lineDialogFragment = LineModeDialogFragment()
            lineDialogFragment?.let {
                supportFragmentManager?.beginTransaction()?.replace(R.id.modeDialogView,it)?.commit()
            }
        }else{
            lineDialogFragment?.let {
                supportFragmentManager?.beginTransaction()?.show(it)?.commit()
            }
        }

    }


    /**
     * Any type except "start" also clears the line drawn on the map; "start" keeps it for the
     * flight.
     */
    override fun closeLineDialog(type: String) {
        if ("start" != type) {
            cleanLineModeMap()
        }
        hintLeftRightView(false)
        if (lineDialogFragment != null) {
            lineDialogFragment?.let {
                supportFragmentManager?.beginTransaction()?.remove(it)?.commit()
            }
        }
    }


    /**
     * The three strings are parsed with toFloat(), so text that is not a number throws
     * NumberFormatException. The map is cleared first and showingLine is set last, so live updates
     * draw onto a clean map.
     */
    override fun showLine(rticle: String, distance: String, speed: String) {
        cleanLineModeMap()
        hintLeftRightView(false)
        if (lineDialogFragment != null) {
            lineDialogFragment?.let {
                supportFragmentManager?.beginTransaction()?.hide(it)?.commit()
            }
        }
        showLineModeStepTwoDialog()
        // When windowTag is 2 the view is switched before the preview is sent.
        if (windowTag==2){
            hpresenter.switchPlay()
        }
        hpresenter.sendShowLinePre(rticle.toFloat(), speed.toFloat(), distance.toFloat())
        showingLine = true
    }


    /**
     * A new step-two fragment replaces the previous one in originalityLay each time; its button
     * listener is attached right after the commit is queued.
     */
    private fun showLineModeStepTwoDialog() {
        val lay = findViewById<View>(R.id.originalityLay) as PercentFrameLayout
        lay.visibility = View.VISIBLE
        lineModeStepTwo = LineModeDialogStepTwoFragment()
        val manager = supportFragmentManager
        if (manager != null) {
            val transaction = manager.beginTransaction()
            transaction?.replace(R.id.originalityLay, this.lineModeStepTwo!!)?.commit()
        }
        if (lineModeStepTwo != null) {
            lineModeStepTwo!!.setClicklistener(object : LineModeDialogStepTwoFragment.LineStepTwoFragmentInterface {
                override fun lmClose() {
                }

                // Re-edit hides step two, shows the hidden first step again and tells the
                // presenter to go back to editing.
                override fun lineReEdit() {
                    reshowLineModeView()
                    val lay = findViewById<View>(R.id.originalityLay) as PercentFrameLayout
                    lay.visibility = View.GONE
                    hpresenter!!.reEditLine()
                }

                override fun lineStart() {
                    val lay = findViewById<View>(R.id.originalityLay) as PercentFrameLayout
                    lay.visibility = View.GONE
                    closeLineDialog("start")
                    hpresenter!!.sendShowLineStart()
                }
            })
        }
    }


    override fun updateLineModeMap(mLat: Double, mLon: Double) {
        LogX.e("更新位置：mLat=$mLat , mLon=$mLon")
        if (showingLine && gestureMapFragment != null) {
            gestureMapFragment!!.updateLineModeMap(mLat, mLon)
        }

    }

    override fun cleanLineModeMap() {
        showingLine = false
        if (gestureMapFragment != null) {
            gestureMapFragment!!.cleanLineModeMap()
        }
    }


    override fun startLineModeResult(success: Boolean) {
        if (success) {
            val lay = findViewById<View>(R.id.originalityLay) as PercentFrameLayout
            lay.visibility = View.GONE
        }
    }



    /**
     * Sizes switchCircleLay to a radius-square circle at the top-left margins and hbsSwitchs to
     * the same square without margins; gravity is set on the same params object after assignment
     * and applies at the next layout pass.
     */
    private fun setCameraDefult() {
        val lp9 = FrameLayout.LayoutParams(radius, radius)
        lp9.leftMargin = leftMargin
        lp9.topMargin = topMargin
        (findViewById<View>(R.id.switchCircleLay) as CircleFrameLayout).setmRadius((radius / 2).toFloat())
        val camera_detetion = findViewById<View>(R.id.switchCircleLay) as CircleFrameLayout
        if (camera_detetion != null) {
            camera_detetion.layoutParams = lp9
        }
        lp9.gravity = Gravity.TOP
        val lp4 = FrameLayout.LayoutParams(radius, radius)
        val switchss = findViewById<View>(R.id.hbsSwitchs) as FrameLayout
        if (switchss != null) {
            switchss.layoutParams = lp4
        }
    }


    /**
     * 选择地图显示
     */
    override fun selectMap() {
        // windowsTag 1: the map fills the screen with square corners (radius 0), the camera view
        // becomes the small circle, and the map scale bar is shown.
        windowsTag = 1
        val mScaleView = findViewById<View>(R.id.scaleView) as MapScaleView
        mScaleView.visibility = View.VISIBLE
        val lp7 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val mapview = findViewById<View>(R.id.mapview) as CircleFrameLayout
        if (mapview != null) {
            mapview.layoutParams = lp7
        }
        (findViewById<View>(R.id.mapview) as CircleFrameLayout).setmRadius(0f)
        val playView = findViewById<View>(R.id.alretraPlayCamera) as FrameLayout
        val lp5 = FrameLayout.LayoutParams(screenWidth / 4, radius)
        playView.layoutParams = lp5

        /**
         * 可切换的布局区域
         */
        val lp9 = FrameLayout.LayoutParams(radius, radius)
        lp9.leftMargin = leftMargin
        lp9.topMargin = topMargin
        val detetionTest = findViewById<View>(R.id.rockView) as FrameLayout
        // Each bringToFront moves a view above the ones raised before it, so this order leaves
        // otherLay on top and rockView lowest among these views.
        detetionTest?.bringToFront()
        val contextLay = findViewById<View>(R.id.contextLay) as PercentFrameLayout
        contextLay?.bringToFront()
        val five_mode = findViewById<View>(R.id.alretra_501_five_mode_dialog) as FrameLayout
        five_mode?.bringToFront()
        val camera_detetion = findViewById<View>(R.id.cameraCircleLay) as CircleFrameLayout
        camera_detetion?.bringToFront()
        val switchca = findViewById<View>(R.id.switchCircleLay) as CircleFrameLayout
        switchca?.bringToFront()
        val smallOther = findViewById<View>(R.id.otherLay) as PercentFrameLayout
        smallOther?.bringToFront()

        /**
         * 切换到小屏幕的摄像头布局
         */
        (findViewById<View>(R.id.cameraCircleLay) as CircleFrameLayout).setmRadius((radius / 2).toFloat())
        val camera_detetion2 = findViewById<View>(R.id.cameraCircleLay) as CircleFrameLayout
        if (camera_detetion2 != null) {
            camera_detetion2.layoutParams = lp9
        }
        lp9.gravity = Gravity.TOP
        // The switch button is transparent only once video is playing and no background fix is
        // pending; otherwise it gets the black background.
        if (videoPlay && !needDealVideoBg) {
            val switchss = findViewById<View>(R.id.hbsSwitchs) as FrameLayout
            switchss?.setBackgroundResource(R.drawable.h501m_switch_transparent_bg)
        } else {
            val switchss = findViewById<View>(R.id.hbsSwitchs) as FrameLayout
            switchss?.setBackgroundResource(R.drawable.h501m_switch_blackk_bg)
        }
        // The enlarge animation is skipped on the very first layout; when it runs, the animation
        // is cleared at its end so the view keeps its new frame without animation state.
        if (isFirstEnter > 1) {
            SwitchLayout.ScaleBigLeftTop(findViewById<View>(R.id.mapview) as CircleFrameLayout, false, null, 600)
            val animation = (findViewById<View>(R.id.mapview) as CircleFrameLayout).animation
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(arg0: Animation) {
                    (findViewById<View>(R.id.mapview) as CircleFrameLayout).clearAnimation()
                }

                override fun onAnimationRepeat(arg0: Animation) {

                }

                override fun onAnimationStart(arg0: Animation) {

                }
            })
        }
        isFirstEnter++
        var viewdeo = findViewById<View>(R.id.videoBg) as ImageView
        viewdeo.visibility = View.GONE
    }


    /**
     * 选择实时图传显示
     */
    override fun selectPlayCamera() {
        // windowsTag 2: the video view fills the screen, the map becomes the small circle and the
        // scale bar is hidden.
        windowsTag = 2
        val mScaleView = findViewById<View>(R.id.scaleView) as MapScaleView
        mScaleView.visibility = View.GONE

        val lp9 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val playView = findViewById<View>(R.id.alretraPlayCamera) as FrameLayout
        playView.layoutParams = lp9

        /**
         * 可切换的布局区域
         */
        val lp10 = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val camera_detetions = findViewById<View>(R.id.cameraCircleLay) as CircleFrameLayout
        if (camera_detetions != null) {
            camera_detetions.layoutParams = lp10
        }

        (findViewById<View>(R.id.cameraCircleLay) as CircleFrameLayout).setmRadius(0f)
        val detetionTests = findViewById<View>(R.id.detetionTest) as RelativeLayout
        detetionTests.bringToFront()
        val detetionTest = findViewById<View>(R.id.rockView) as FrameLayout
        detetionTest?.bringToFront()
        val contextLay = findViewById<View>(R.id.contextLay) as PercentFrameLayout
        contextLay?.bringToFront()
        val five_mode = findViewById<View>(R.id.alretra_501_five_mode_dialog) as FrameLayout
        five_mode?.bringToFront()
        val camera_detetion = findViewById<View>(R.id.mapview) as CircleFrameLayout
        camera_detetion?.bringToFront()
        val switchca = findViewById<View>(R.id.switchCircleLay) as CircleFrameLayout
        switchca?.bringToFront()
        val smallOther = findViewById<View>(R.id.otherLay) as PercentFrameLayout
        smallOther?.bringToFront()

        /**
         * 切换到小屏幕的地图布局
         */
        val lp = FrameLayout.LayoutParams(radius, radius)
        lp.leftMargin = leftMargin
        lp.topMargin = topMargin
        (findViewById<View>(R.id.mapview) as CircleFrameLayout).setmRadius((radius / 2).toFloat())
        val mapview = findViewById<View>(R.id.mapview) as CircleFrameLayout
        if (mapview != null) {
            mapview.layoutParams = lp
        }
        lp.gravity = Gravity.TOP
        if (isFirstEnter > 1) {
            SwitchLayout.ScaleBigLeftTop(findViewById<View>(R.id.alretraPlayCamera) as FrameLayout, false, null, 600)
        }
        isFirstEnter++
        val switchs = findViewById<View>(R.id.hbsSwitchs) as FrameLayout
        switchs.setBackgroundResource(R.drawable.h501m_switch_transparent_bg)
        // The placeholder image stays visible until video playback has been reported by
        // setFragmentBgStatus.
        if (videoPlay && !needDealVideoBg) {
            var viewdeo = findViewById<View>(R.id.videoBg) as ImageView
            viewdeo.visibility = View.GONE
        } else {
            var viewdeo = findViewById<View>(R.id.videoBg) as ImageView
            viewdeo.visibility = View.VISIBLE
        }

    }


    /**
     * Only the true case changes anything: it marks video as playing and removes the black switch
     * background and the placeholder; false only records the state.
     */
    override fun setFragmentBgStatus(playing: Boolean, windowsTag: Int) {
        videoPlaying = playing
        if (playing) {//准备好了
            needDealVideoBg = false
            videoPlay = true
            val switchs = findViewById<View>(R.id.hbsSwitchs) as FrameLayout
            switchs.setBackgroundResource(R.drawable.h501m_switch_transparent_bg)
            var viewdeo = findViewById<View>(R.id.videoBg) as ImageView
            viewdeo.visibility = View.GONE
        }
    }


    override fun addGPStoMapLocation(lat: Double, lon: Double) {
        if (gestureMapFragment != null) {
            gestureMapFragment!!.addGPStoMapLocation(lat, lon)
        }
    }


    override fun toWayPointLocation(latitude: Double, longitude: Double) {
        if (gestureMapFragment != null) {
            gestureMapFragment!!.findWaypointLoation(latitude, longitude)
        }
    }


    /**
     * Type 1 centres on the location saved under GET_LAT and GET_LNG, which defaults to "0" and so
     * to 0,0 when nothing was saved; any other type asks the presenter for the aircraft location.
     */
    private fun findLocation(type: Int) {
        if (type == 1) {
            var latStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LAT", "0")
            var lngStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LNG", "0")
            gestureMapFragment!!.findLocation(latStr.toDouble(), lngStr.toDouble())
        } else {
            hpresenter!!.findAriLoction()
        }
    }


    /**
     * After a drawn path is handed to the presenter, map scrolling is turned back on;
     * isGestureDetection turns it off while drawing.
     */
    override fun onPathFinished(path: List<LatLng>) {
        hpresenter.onPathFinished(path)
        if (gestureMapFragment != null) {
            gestureMapFragment!!.isScrollGestures(true)
        }
    }


    /**
     * With the TRASH tool a click deletes the waypoint and returns; otherwise the tool is reset to
     * NONE, which also reaches the presenter through editorToolChanged, and the item's detail is
     * shown.
     */
    override fun onItemClick(item: H501MMissionItem) {
        if (currentEditorTool != null) {
            when (currentEditorTool!!) {
                Common.EditorTools.TRASH -> {
                    hpresenter.deleteWaypoint(item)
                    return
                }
                else -> {
                }
            }
        }
        editorToolChanged(Common.EditorTools.NONE)
        showItemDetail(item)
    }


    private fun showItemDetail(item: H501MMissionItem) {
        if (itemDetailFragment == null) {
            addItemDetail(item)
        } else {
            switchItemDetail(item)
        }
    }


    /**
     * The detail fragment comes from the item itself; in mode 5 no detail is shown.
     */
    private fun addItemDetail(item: H501MMissionItem) {
        if (currentMode == 5)
            return
        itemDetailFragment = item.detailFragment
        val manager = supportFragmentManager
        if (manager != null) {
            val transaction = manager.beginTransaction()
            transaction?.add(R.id.rockMapdata_Lay, itemDetailFragment!!)?.commit()
        }
    }


    override fun ongmapItemClick(item: H501MMissionItem) {
        if (currentEditorTool != null) {
            when (currentEditorTool!!) {
                Common.EditorTools.TRASH -> {
                    hpresenter.deleteWaypoint(item)
                    return
                }
                else -> {
                }
            }
        }
        editorToolChanged(Common.EditorTools.NONE)
        showItemDetail(item)
    }


    override fun coordValue(bearing: Float) {
        this.bearing = bearing
        hpresenter.setBearing(bearing)
    }


    fun switchItemDetail(item: H501MMissionItem) {
        if (currentMode == 5)
            return
        itemDetailFragment = item.detailFragment
        val manager = supportFragmentManager
        if (manager != null) {
            val transaction = manager.beginTransaction()
            transaction?.replace(R.id.rockMapdata_Lay, itemDetailFragment!!)?.commit()
        }
    }


    /**
     * If the layout has no containerItemDetail view, the detail is closed with dismiss();
     * otherwise it is removed by a fragment transaction.
     */
    override fun removeItemDetail() {
        itemDetailFragment?.let {

            if (findViewById<FrameLayout>(R.id.containerItemDetail) == null) {
                it.dismiss()
            } else {
                supportFragmentManager?.beginTransaction()?.remove(it)?.commit()
            }
            itemDetailFragment = null
        }
    }

    /**
     * Any map click first closes the waypoint detail; MARKER then adds a waypoint and marks the
     * mission as not coming from history, and LIGHTHOUSE places the focus point.
     */
    override fun onMapClick(point: LatLng) {
        removeItemDetail()

        when (currentEditorTool) {
            Common.EditorTools.MARKER -> {
                hpresenter.addOneWayPoint(point)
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

            // Deleting the focus disables it, zeroes the stored focus coordinates and tells the
            // presenter that no waypoint was sent.
            Common.EditorTools.TRASH -> {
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


    /**
     * The picked coordinate is used for calibration and the calibration option in the map panel is
     * switched off.
     */
    override fun onLatLonClick(lat: Double, lon: Double) {

        hpresenter.dealCalibration(lat,lon)
        setTopMapCalibration(false)
    }


    private fun setTopMapCalibration(status: Boolean) {
        rockMapDataFragment!!.setTopMapCalibration(status)
    }


    override fun addMMarkerMap(lat: Double, lon: Double, rotate: Double, isSelect: Boolean) {
        // The marker rotation is offset by the map bearing, e.g. rotate 30 with bearing 45 is
        // drawn at 75.
        gestureMapFragment?.addMMarkerMap(lat, lon, Utils.add(rotate,bearing.toDouble())!!, isSelect)

    }


    override fun isGestureDetection(enable: Boolean) {
        gestureMapFragment?.isGestureDetection(enable)
        // While gesture detection is on, map scrolling is turned off so the drag draws a path;
        // onPathFinished turns it back on.
        if(enable ){
            gestureMapFragment?.isScrollGestures(false)
        }

    }

    override fun setRemoteSignalImg(status: Int) {
        headDataFragment?.setRemoteSignalImg(status)

    }

    override fun setBatteryView(mBattery: Int, dist: Int) {
        this.dist=dist
        airBattery=mBattery
        headDataFragment?.setBatteryView(mBattery,dist)

    }

    // 101: disconnected
    override fun setairConnectionStatusView(status: Int) {
        if (status == 101) {
            airIsConnection = false
            OnDisconnectionStatus()
        } else{
            // When the link comes back after being down and no tracking result is active, video
            // size 0 is sent to the aircraft.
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
        // The half map is shown only when the history view is hidden and windowTag is 1; every
        // other case hides it and the right drawer.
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

    override fun setRockerType(rockType: Int) {
        // The fragment and joystick updates happen only while this activity is in the foreground
        // by Utils.isForeground; the new type is stored in either case.
        if (Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra501M.H501MActivity")) {
            flyOptionFragment?.setRockerType(rockType)

            // Types 1 and 3 leave the joysticks alone, 2 and 4 hide both, and any other value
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


    /**
     * Types 2 and 4 show the rocker data but no joystick; otherwise the one-hand preference
     * chooses rcFragmentTwo instead of rcFragment.
     */
    private fun openRocker() {
        setOpenRockerView(true)
        when(rockType){
            2,4->{
            }
            else->{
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
        touchRockerTwo(false)
        touchRockerOne(false)
    }


    private fun setOpenRockerView(show: Boolean) {
        rockMapDataFragment?.showRockData(show)
        flyOptionFragment?.openRocker(show)
    }


    /**
     * When remoteTypeChangeOne is set or no fragment exists, a new instance replaces the
     * container's content and the flag is cleared; the hide path logs and swallows any exception
     * from the transaction.
     */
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

    override fun remoteTypeChange(change: Boolean) {
        remoteTypeChangeOne=change
        remoteTypeChangeTwo=change
    }


    /**
     * A newly created fragment receives isFullScreen as "showMode" in its arguments, attached
     * after the transaction is queued but before it runs.
     */
    private fun touchRockerTwo(open: Boolean) {
        if (open) {
            if (rcFragmentTwo != null&&!remoteTypeChangeTwo) {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.show(rcFragmentTwo!!).commit()
            } else {
                remoteTypeChangeTwo=false
                rcFragmentTwo = H501mRCFragmentTwo()
                val fragmentTransaction = supportFragmentManager.beginTransaction()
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


    /**
     * Only the follow, surround and waypoint panels are closed, and each only if its showing flag
     * is set.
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
        gestureMapFragment!!.clearWaypointLine()
    }


    /**
     * Modes 3, 4, 5, 11, 12, 14 and 15 lock the photo and video buttons and mark the mode as
     * running. Other modes unlock them, but the mode display is left unchanged during detection
     * mode. Mode 5 also disables the drawer button.
     */
    override fun setRightFragment(window: Int, mode: Int) {
        currentMode = mode
        windowTag = window
        if (window == 2)
            rockMapDataFragment?.showMapHalp(false)
        else
            rockMapDataFragment?.showMapHalp(true)

        when (mode) {
            3, 4, 5, 11, 12, 15, 14 -> {
                //模式中禁止 拍照 录像 视频模式操作
                flyOptionFragment?.modeButtonStatu(2)
                modeFragment?.runningMode(true, mode)
            }
            else -> {
                flyOptionFragment?.modeButtonStatu(1)
                if (!isDetectionMode)//如果在障碍物检测模式 模式信息不变化
                    modeFragment?.runningMode(false, mode)
            }
        }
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

    /**
     * The waiting overlay is hidden in either case before the result message is shown.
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
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay)!!.visibility = View.VISIBLE
        } else {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay)!!.visibility = View.GONE
        }
    }


    /**
     * Hiding resets the overlay title to the default coordinates text, so the next caller without
     * a text gets that default.
     */
    override fun showWaitDialogLay(show: Boolean, textStr: String) {
        if (show) {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.alretraCommTitle)!!.text = textStr
        } else {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay)!!.visibility = View.GONE
            findViewById<TextView>(R.id.alretraCommTitle)!!.text = getString(R.string.alretra_603_coordinates_ing)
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
     * The chosen type is saved before being applied, and onResume reapplies it with 1 as the
     * default.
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
     * Resets everything that depends on a live link: local first-time flags, the drone's mode and
     * version fields, the fresh coordinate, the listener's dialog and the recording time, so the
     * next connection starts from a clean state.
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
        app.freshcoordinate.lat = 0.0
        app.freshcoordinate.lon = 0.0
        isToastHeadMode = false
        drone.airConnectionStatus.airConnection = false
        drone.airMode.record = false//关闭正在录像
        drone.airConnectionStatus.receiveBSSID = false
        drone.airMode.returnBackMode = false
        drone.airMode.surroundFly = false
        drone.airMode.followMode = false
        drone.airMode.waypointMode = false//关闭飞机正在飞航点模式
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


    /**
     * When shown, the drawer button is disabled while a mode panel has the screen in full mode.
     */
    override fun showSlidingDrawerRight(show: Boolean) {
        if (show) {
            findViewById<PercentLinearLayout>(R.id.SlidingDrawerRight)!!.visibility = View.VISIBLE
            if (isFullScreen)
                showSlidingDrawerRightEnable(false)
            else
                showSlidingDrawerRightEnable(true)
        } else {
            findViewById<PercentLinearLayout>(R.id.SlidingDrawerRight)!!.visibility = View.GONE
        }
    }


    fun showSlidingDrawerRightEnable(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.slideButtonLeft)!!.isEnabled = true
        } else {
            findViewById<ImageView>(R.id.slideButtonLeft)!!.isEnabled = false
        }
    }


    override fun editorToolChanged(tool: Common.EditorTools) {
        currentEditorTool = tool
        // stopDetectionMode is handled here and never reaches the presenter; it ends tracking
        // through startOrStopDetectionMode(false).
        if (tool == Common.EditorTools.stopDetectionMode) {
            startOrStopDetectionMode(false)
        } else if (tool != Common.EditorTools.PreviewPic || !isDetectionMode) {
            // preview is not forwarded while detection mode is running
            hpresenter.option(tool)
        }
        // MODE is forwarded to the presenter and then also opens the local mode chooser.
        if (tool == Common.EditorTools.MODE) {
            showModeDialog()
        }
    }


    public override fun onResume() {
        super.onResume()
        // The window flags added here are cleared again in onStop.
        Utils.addFlagsOrClearFlags(this, true)
        drone.commonButtonStatus.closeSettingDialog = false
        // The SETTING_ROTATING_SCREEN_117a preference chooses between fixed landscape and
        // sensor-driven landscape.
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
        // Map type, track tolerance and the calibration option are reapplied from preferences so
        // changes made on other screens take effect.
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


    override fun onStart() {
        super.onStart()
    }


    /**
     * All four stick axes of the shared joystick are zeroed when the screen pauses, so values left
     * by tracking or the on-screen joystick do not stay in drone.joystick.
     */
    override fun onPause() {
        super.onPause()
        val joystick = drone.joystick
        if (joystick != null) {
            joystick.rudder = 0
            joystick.aileron = 0
            joystick.throttle = 0
            joystick.elevator = 0
        }
    }


    /**
     * Creates a new map fragment in frmMap, not flyContainer, and registers this activity again
     * for finished paths.
     */
    override fun switchMap() {
        gestureMapFragment = H501MGestureMapFragment()
        supportFragmentManager.beginTransaction().replace(R.id.frmMap, gestureMapFragment!!)
            .commit()
        gestureMapFragment!!.setOnPathFinishedListener(this)

    }


    override fun onDestroy() {
        // Undoes the page value registered in onCreate and stops the tracking watchdog before
        // anything else is torn down.
        app.drone.commonButtonStatus.deletePageValue(2)
        setRockerTimerHander?.removeCallbacksAndMessages(null)

        showingFollowDialog = false
        isShowingSurroundDialog(false)

        findViewById<AlphaTextView>(R.id.originalityGO)!!.destroyAlphaTextView()
        hpresenter?.destroy()
        app.stopVideoplayer()
        mMyHandler?.removeCallbacksAndMessages(null)
        videoBgHander?.removeCallbacksAndMessages(null)

        // The gimbal view and detection handler are cleaned up after super.onDestroy; UDP
        // listening is stopped last.
        super.onDestroy()

        findViewById<H501mCloundControlView>(R.id.setCameraLay)!!.recycleBitmap()
        mMyDetetionHandler?.removeCallbacksAndMessages(null)

        needSetGZCloud = false
        setGZCloudHander?.removeCallbacksAndMessages(null)
        UDPRecJoyThread.setListenStatus(false)
        System.gc()
    }


    /**
     * Only called for the four tracking-capable aircraft, whose layouts show setCameraLay.
     */
    private fun initsetCameraFrame() {
        val setCloud = findViewById<H501mCloundControlView>(R.id.setCameraLay)
        setCloud!!.setCloundMoveListener(cloundMoveListener, drone)
    }


    private fun vibrate() {
        val vib = AlretraApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vib.vibrate(60)
    }


    /**
     * H117A and Zino-A move the gimbal; H211A moves a steering servo. The H211A check reads the
     * drone's mode string directly, the same value airName was set from in onCreate.
     */
    private fun sentClound(moveY: Float) {
        if ("H117A" == airName || "Zino-A" == airName) {
            setH117AClound(moveY)
        } else if ("H211A" == drone.airBaseParameters.airSelectMode) {
            setH211ACamera(moveY)
        }

    }


    /**
     * Sets an absolute position from the drag fraction: moveY 50 of a total 200 gives 0.25 of the
     * span between the limits. H211A values also get +1000 before clamping. The result replaces
     * lastServo_raw and is sent to the presenter.
     */
    override fun sentCloundStatic(moveY: Float, total: Float) {
        if ("H117A" == airName || "Zino-A" == airName) {


            var _180y = moveY / total
            lastServo_raw = (_180y * (Constants.maxCloundAngle - Constants.minCloundAngle)).toInt()
            if (lastServo_raw > Constants.maxCloundAngle) {
                lastServo_raw = Constants.maxCloundAngle
            }
            if (lastServo_raw < Constants.minCloundAngle) {
                lastServo_raw = Constants.minCloundAngle
            }
            hpresenter.sendCloudPlatform(lastServo_raw)
        } else if ("H211A" == drone.airBaseParameters.airSelectMode) {

            var _180y = moveY / total
            lastServo_raw =
                (_180y * (Constants.maxSteerAngle - Constants.minSteerAngle)).toInt() + 1000
            if (lastServo_raw > Constants.maxSteerAngle) {
                lastServo_raw = Constants.maxSteerAngle
            }
            if (lastServo_raw < Constants.minSteerAngle) {
                lastServo_raw = Constants.minSteerAngle
            }
            hpresenter.sendCloudPlatform(lastServo_raw)
        }
    }


    /**
     * Relative move: drags above 400 are capped, every 10 units is one step of (max − min) / 90,
     * and the sum is clamped. For moveY 123, round(12.3) = 12 steps; for −55, Math.round gives −5.
     * The integer division truncates toward zero.
     */
    private fun setH117AClound(moveY: Float) {
        var y = moveY
        if (y > 400) {//大于400直接给上限
            y = 400f
        }
        val x = 10f//10f == 1度
        val s =
            Math.round(y / x) * (Constants.maxCloundAngle - Constants.minCloundAngle) / 90 //每1度在云台的角度
        lastServo_raw += s
        if (lastServo_raw > Constants.maxCloundAngle) {
            lastServo_raw = Constants.maxCloundAngle
        }
        if (lastServo_raw < Constants.minCloundAngle) {
            lastServo_raw = Constants.minCloundAngle
        }
        hpresenter.sendCloudPlatform(lastServo_raw)
        setCloundBall(lastServo_raw)
    }


    /**
     * Same scheme as the H117A handler but with 2 units per step and (max − min) / 255 per step;
     * the value is sent as a steering command rather than a gimbal command.
     */
    private fun setH211ACamera(moveY: Float) {
        var y = moveY
        if (y > 400) {//大于400直接给上限
            y = 400f
        }

        val x = 2f//2f == 1度
        val s =
            Math.round(y / x) * (Constants.maxSteerAngle - Constants.minSteerAngle) / 255 //每1度在舵机的角度
        lastServo_raw += s
        if (lastServo_raw > Constants.maxSteerAngle) {
            lastServo_raw = Constants.maxSteerAngle
        }
        if (lastServo_raw < Constants.minSteerAngle) {
            lastServo_raw = Constants.minSteerAngle
        }
        hpresenter.sendSteeringAircraft(lastServo_raw)
        setCloundBall(lastServo_raw)

    }


    /**
     * Moves the indicator ball on the right panel; the H211A value is shifted by its minimum first
     * so the ball position runs from 0 to the span.
     */
    override fun setCloundBall(output_raw: Int) {
        if ("H117A" == airName || "Zino-A" == airName) {
            rightOptionFragment?.setBall(
                output_raw.toFloat(),
                Constants.maxCloundAngle - Constants.minCloundAngle
            )
        } else if ("H211A" == drone.airBaseParameters.airSelectMode) {
            rightOptionFragment?.setBall(
                output_raw.toFloat() - Constants.minSteerAngle,
                Constants.maxSteerAngle - Constants.minSteerAngle
            )
        }

    }

    /**
     * Opens the chooser and hides the left-side views; the chooser's dismiss listener brings them
     * back unless the detection dialog is showing.
     */
    fun showModeDialog() {
        modeChooseDialog()
        hintLeftView(true)
    }


    private fun modeChooseDialog() {
        if (horizontalDialog == null) {
            horizontalDialog = ModeChooseDialog(this)
            horizontalDialog!!.setClicklistener(object :
                ModeChooseDialog.OnCommonClickListenerInterface {
                override fun selectMode(type: String) {
                    LogX.e("type=" + type)
                    if ("NORMAL" == type) {
                        editorToolChanged(Common.EditorTools.NONE)
                        setMode(1)
                    } else if ("WAYPOINT" == type) {
                        editorToolChanged(Common.EditorTools.NONE)
                        // For H117A, H211A and Zino-A the waypoint and follow entries select modes
                        // 10 and 11 instead of 2 and 3.
                        if ("H117A" == airName || "H211A" == airName || "Zino-A" == airName) {
                            setMode(10)
                        } else {
                            setMode(2)
                        }
                    } else if ("FOLLOW" == type) {
                        editorToolChanged(Common.EditorTools.NONE)
                        if ("H117A" == airName || "H211A" == airName || "Zino-A" == airName) {
                            setMode(11)
                        } else {
                            setMode(3)
                        }
                    } else if ("SURROUND" == type) {
                        editorToolChanged(Common.EditorTools.NONE)
                        setMode(4)
                    } else if ("ORIGINALITY" == type) {
                        // The SD card request is sent first; the creative menu opens only if the
                        // presenter allows line mode, and a missing card only adds a warning.
                        drone.mavLinkSendMessageh501m.sendSDCardRequestd()

                        if (hpresenter.checkCanLineMode()) {
                            showOriginalityVideoMemuDialog()

                            val SDCardStatus = drone.sdCardStatus
                            if (!SDCardStatus.isSdcardStatus()) {
                                commNotify(
                                    AlretraApplication.getApplication().resources.getString(R.string.hbs_sdcard_absence),
                                    1000
                                )
                            }
                        }
                    } else if ("GESTURE" == type) {
                        commNotify("提示：手势先不做，先不测，调试用", 2000)
                    } else if ("LINE" == type) {
                        editorToolChanged(Common.EditorTools.NONE)
                        setMode(7)
                        val SDCardStatus = drone.sdCardStatus
                        if (!SDCardStatus.isSdcardStatus()) {
                            commNotify(
                                AlretraApplication.getApplication().resources.getString(R.string.hbs_sdcard_absence),
                                1000
                            )
                        }
                    }
                    horizontalDialog?.dismiss()
                }
            })
        }
        horizontalDialog?.getWindow()?.setWindowAnimations(R.style.mode_select_anim)
        horizontalDialog?.show(this)
        // The dismiss listener is set again on every show; the new listener replaces the old one.
        horizontalDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                if (!showingDecetionDialog) {
                    hintLeftView(false)
                }
            }
        })

    }


    override fun dismissModeDialog() {
        horizontalDialog?.dismiss()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    private fun setMapLineSeekBar() {
        gestureMapFragment?.resetTolreance()
    }


    /**
     * true makes the left panels and switch button invisible and removes the small circle window
     * (camera circle when windowsTag is 1, map circle otherwise); false makes all of them visible,
     * including both circles.
     */
    fun hintLeftView(hint: Boolean){
        if(hint){
            findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog)!!.visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.h501m_option_left_fragment)!!.visibility = View.INVISIBLE // 左边的状态栏
            findViewById<FrameLayout>(R.id.hbsSwitchs)!!.visibility = View.INVISIBLE // 左上切换按钮
            LogX.e("windowsTag="+windowsTag)
            if(windowsTag==1){ // 1 表示显示相机画面视窗，2表示 显示地图视窗
                findViewById<CircleFrameLayout>(R.id.cameraCircleLay)!!.visibility = View.GONE // 右上角地图
            } else {
                findViewById<CircleFrameLayout>(R.id.mapview)!!.visibility = View.GONE // 右上角地图
            }
        }
        else {
            findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog)!!.visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.h501m_option_left_fragment)!!.visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.hbsSwitchs)!!.visibility = View.VISIBLE
            findViewById<CircleFrameLayout>(R.id.cameraCircleLay)!!.visibility = View.VISIBLE // 右上角地图
            findViewById<CircleFrameLayout>(R.id.mapview)!!.visibility = View.VISIBLE // 右上角地图
        }
    }

    /**
     * 展示新手指导
     */
    private fun showGuideDialog(){
        // A new guide dialog is built on each call; both buttons only dismiss it.
        var newGuideDialog:NewGuideDialog? = null
        newGuideDialog = NewGuideDialog(this, app.drone.airBaseParameters.airSelectMode)
        newGuideDialog?.setClicklistener(object : NewGuideDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                newGuideDialog?.dismiss()
            }
            override fun doCancel() {
                newGuideDialog?.dismiss()
            }
        })
        newGuideDialog?.show(this)
    }


    /**
     * 打开GPS逻辑
     */
    private fun openGPSTips(){
        // The prompt appears only on API 23 and later when GPS is off; request code 1 brings the
        // result back to onActivityResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen()){
            val gpsTips = MapChooseDialog(this, resources.getString(R.string.title_alert),
                resources.getString(R.string.alretra_GPS_dont_opoen), resources.getString(R.string.go_to_setting), resources.getString(R.string.cancel),0)
            gpsTips.show(this)
            gpsTips.setClicklistener(object : MapChooseDialog.OnCommonClickListenerInterface {
                override fun doConfirm() {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, 1) // 此为设置完成后返回到获取界面
                    gpsTips.dismiss()
                }
                override fun doCancel() {
                    gpsTips.dismiss()
                }
            })
        }
    }


    /**
     * 检测gps是否 打开
     */
    private fun checkGPSIsOpen(): Boolean {
        // A device without GPS hardware gets a short message and counts as open, so no settings
        // prompt appears.
        return if(Utils.hasGPSDevice(this)){
            val fM: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            fM.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
        else {
            commNotify(AlretraApplication.getApplication().resources.getString(R.string.alretra_no_gps_drvier),1200)
            true
        }
    }


    /**
     * The request code is not checked; every result re-reads the GPS provider and restarts drone
     * location updates when it is enabled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode,resultCode, data)
        LogX.e("---------->requestCode:$requestCode  ,resultCode:$resultCode")
        val fM: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager // 定位管理器
        if(fM.isProviderEnabled(LocationManager.GPS_PROVIDER)){ // 当前界面 定位打开的情况
            LogX.e("-----定位已打开的处理-----")
            drone.gpsManager.openLocation()
        } else { // 当前界面 定位没有打开的情况
            LogX.e("-----定位依然没有打开的处理-----")
        }
    }


    /**
     * 检测行人移动
     */
    fun initDetection(){
        DEV_DEVELOPER_MODE = PreferenceUtils.getPrefBoolean(this, "DEVELOPER_MODE", false)
        if(DEV_DEVELOPER_MODE){
            maxDetectLimixT = PreferenceUtils.getPrefInt(this, Constants.MAX_DETECTION_TIME, 150)
        }
        if(PreferenceUtils.getPrefBoolean(this, Constants.SHOW_DETECTION_TEST, false)) {
            findViewById<RelativeLayout>(R.id.detetionButton)!!.visibility=View.VISIBLE
        }
        initDetectionSO() // 检测行人模型 加载
        findViewById<RelativeLayout>(R.id.detetionTest)!!.visibility=View.VISIBLE
        findViewById<Button>(R.id.gzparamter)!!.setOnClickListener { // 调整参数
            setGZParas()
        }
        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.setFingerDrawListener(this) // 设置手势
        findViewById<AlphaTextView>(R.id.originalityGO)!!.setOnClickListener { // 立即出发
            // For follow tracking the GO tap only arms gzStart; rocket and circle mark their mode
            // as running, zero the sticks and send the start command. The GO view is then removed
            // in every case.
            if(originalityType==1){ // 跟拍
                gzStart = true
                AlretraToast.getAlretraToast().showToastMessage(AlretraApplication.getApplication(), getString(R.string.h_gz_start), 1000)
            } else if(originalityType==11){ // 螺旋
                setRocketModeRunning(true) // 已经发起了模式
                dealRock(0,0,0,0)
                startOriginalityVideo()
            } else if(originalityType==12){ // 环绕
                setCircleModeRunning(true) // 已经发起了模式
                startCircleVideo()
                dealRock(0,0,0,0)
            }
            goDismiss() // 消失
        }
    }


    /**
     * 选择跟拍模式
     */
    override fun choosePicFollow() {
        // Sets the video size, switches to the camera view if the map is the main view, enters
        // detection mode (which closes the joystick) and enables box drawing.
        sendSwichVideoSize(videoSize) // 设置拍摄视窗大小
        if(windowsTag == 1) hpresenter.switchPlay() // 地图不显示的情况下，切换遥控器视窗，影响性能
        startOrStopDetectionMode(true)
        originalityType = 1
        startFingerDraw()
    }


    /**
     * 设置视频视窗大小
     */
    fun sendSwichVideoSize(size: Int){
        drone.mavLinkSendMessageh501m.sendSwichVideoSize(size)
    }


    /**
     * 首先打开摇杆界面，再进行下一步
     */
    fun startOrStopDetectionMode(status: Boolean) {
        totalSurfaceTime2 = 0L
        totalDetectTime = 0L // 单独行人的时间
        pjDetectTime = 0 // 行人的平均时间
        pjSurfaceTime2 = 0 // 面积的平均时间
        isDetectionMode = status // 开启持续跟拍
        gzStart = false
        modeFragment?.detectionMode(status) // 按钮变化以及正在检测行人的显示
        if (!status) {
            setGZCloudHander.removeCallbacksAndMessages(null)
            sendSwichVideoSize(0)
            if(orgVideoMemuDialog!=null) originalityVideoMemuDialogDismiss()
            openOrCloseRocker(true)
            goDismiss()
            findViewById<FingerDrawView>(R.id.fingerDrawView)!!.visibility = View.GONE
            if(videoFragment!=null){ videoFragment!!.stopThread() }
            setRocketData(0.0, 0.0)
            if(originalityType==1){ // 跟拍
            } else if(originalityType==11){ // 螺旋绕飞
                if(videoFragment!=null){ videoFragment!!.stopThread() }
                if (rocketModeRunning) hpresenter.sendRocketStop()
                findViewById<FingerDrawView>(R.id.fingerDrawView)!!.visibility = View.GONE
                rocketModeRunning = false
            } else if(originalityType==12){ // 兴趣点 环绕
                if(videoFragment!=null){ videoFragment!!.stopThread() }
                if (circleModeRunning) hpresenter.sendCircleStop()
                findViewById<FingerDrawView>(R.id.fingerDrawView)!!.visibility = View.GONE
                circleModeRunning = false
            }else if(originalityType==13){ // 全景
                if(videoFragment!=null){ videoFragment!!.stopThread() }
                if (fullSceneryRunning) {
                    hpresenter.sendFullSceneryStop()
                }
                findViewById<FingerDrawView>(R.id.fingerDrawView)!!.visibility = View.GONE
                fullSceneryRunning = false
            }
        } else {
            openOrCloseRocker(false)
        }
    }


    /**
     *  ------------------------------------------------------  关于手势 START  ------------------------------------------------------
     */
    /**
     * 全景模块手指选取视口
     */
    fun startFingerDraw(){
        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.visibility = View.VISIBLE
        fingerDrawEnableAndClean(true) // 启用滑动
        if(videoFragment!=null){ videoFragment!!.stopThread() }
    }


    /**
     *  设置划线框
     */
    override fun fingerDrawEnableAndClean(enable: Boolean){
        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.fingerDrawEnableAndClean(enable)
    }


    /**
     *  设置划线框
     */
    override fun fingerDrawEnable(enable: Boolean){
        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.fingerDrawEnable(enable)
    }

    /**
     *  ------------------------------------------------------  关于手势 END    ------------------------------------------------------
     */


    /**
     *  ------------------------------------------------------  关于行人跟拍 START  ------------------------------------------------------
     */
    /**
     *     判断是否已经拷贝SO
     */
    fun initDetectionSO(){
        // The files count as ready only if det2.protobin exists and the stored version is at least
        // 2; otherwise the "model" assets are copied behind the waiting overlay.
        val version = PreferenceUtils.getPrefInt(this, "DETECTION_SO_VERSION", 1) // 1的时候做了数据初始化
        val file = File(Constants.PIC_DETECTION_PATH + "/det2.protobin")
        if (file.exists() && version>=2) {
            LogX.e("so文件已就绪")
        } else {
            showWaitDialogLay(true)
            LogX.e("复制的路径" + Constants.PIC_DETECTION_PATH)
            FileUtils.getInstance(this).copyAssetsToSD("model", Constants.PIC_DETECTION_PATH)
                .setFileOperateCallback(object : FileUtils.FileOperateCallback{
                    override fun onSuccess() {
                        showWaitDialogLay(false)
                        LogX.e("文件复制成功时，主线程回调")
                        // Version 2 is written only after a successful copy, so a failed copy
                        // leaves the old value and the copy is tried again on the next
                        // initDetection.
                        PreferenceUtils.setPrefInt(this@H501MActivity, "DETECTION_SO_VERSION", 2)
                    }

                    override fun onFailed(error: String) {
                        showWaitDialogLay(false)
                        commNotify(getString(R.string.copyDetectionData),1000)
                        LogX.e("文件复制失败时，主线程回调")
                    }
                })
        }
    }



    /**
     * 记录画面刷新耗时并通知处理
      */
    override fun screeUpdateTime(screeT:Long) {
        // Adds the timing to the 20-sample average and posts message 3 so the average is shown on
        // the handler's thread.
        pinjun2(screeT)

        var messageTime = Message()
        messageTime.what = 3
        if (null != mMyDetetionHandler) {
            mMyDetetionHandler.sendMessage(messageTime)
        }
    }


    /**
     * 根据目标框位置计算遥感值
     */
    fun dealRock(x1: Int, y1: Int, x2: Int, y2: Int) {
        var rockN = 0.0
        var rockF = 0.0

        val cx = x1 + (x2 - x1) / 2
        val cy = y1 + (y2 - y1) / 2

        if (x2 == 0 || y2 == 0) {
            rockN = 0.0
            rockF = 0.0
            needSetGZCloud = false
        } else {
            // A box centred three quarters across the width gives (0.75W − 0.5W) / 0.5W = 0.5, so
            // rockN = 0.5 × turnMaxRock; a centre within 0.1 of the middle gives 0.
            xPositionScale = (cx - Constants.DETECTION_PIC_WIDTH / 2).toDouble() / (Constants.DETECTION_PIC_WIDTH / 2)
            // xPositionScale  范围 -1~1
            if (xPositionScale > 0) {
                if (xPositionScale > 0.1) {
                    rockN = xPositionScale * turnMaxRock
                    debugJieRFTag = "2"
                } else {
                    rockN = 0.0
                    debugJieRFTag = "1"
                }
            } else {
                if (xPositionScale < -0.1) {
                    rockN = xPositionScale * turnMaxRock
                    debugJieRFTag = "2"
                } else {
                    rockN = 0.0
                    debugJieRFTag = "1"
                }
            }

            yp = (Constants.DETECTION_PIC_HEIGHT / 2 - cy).toDouble()

            // Where the forward and backward ramps change slope: with GZ_SEGMENTING_LINE 0.6 it is
            // 60% of the half height.
            val cy_limit = GZ_SEGMENTING_LINE * Constants.DETECTION_PIC_HEIGHT / 2

            if (gzStart) {
                needSetGZCloud = false
                if (yp > 0) {
                    paraOneLine = (xPositionDismissScale + 0.01) * Constants.DETECTION_PIC_HEIGHT / 2

                    // 分三段控制前进遥感值
                    if (yp < paraOneLine) {
                        rockF = 0.0
                        debugJieTag = "1"
                    } else if (yp < cy_limit) {
                        rockF = (yp - paraOneLine) / (cy_limit - paraOneLine) * (forwardMaxRock) + baseRockDataInt
                        debugJieTag = "2"
                    } else {
                        rockF = forwardMaxRock + (yp - cy_limit) / (Constants.DETECTION_PIC_HEIGHT / 2 - cy_limit) * (forwardMaxRockParaTwo -  forwardMaxRock) + baseRockDataInt
                        debugJieTag = "3"
                    }
                    // The forward value passes through GZRockControl.avoidSwing with the current
                    // time and the two swing thresholds before use.
                    rockF = GZRockControl.avoidSwing(System.currentTimeMillis(), rockF, checkThreshold, dealTimeThreshold)
                } else {
                    paraOneLine = (xPositionDismissScale - 0.01) * Constants.DETECTION_PIC_HEIGHT / 2

                    // 分三段控制后退遥感值
                    if (yp > -paraOneLine) {
                        rockF = 0.0
                        debugJieTag = "1"
                    } else if (yp > -cy_limit) {
                        // Mirror of the forward ramp, so the result is negative. It is then passed
                        // through dealBackForward with the previous stick value and scaled by
                        // gz_back_rate (the GZ_BACK_RATE setting).
                        rockF = (yp + paraOneLine) / (cy_limit - paraOneLine) * (forwardMaxRock) - baseRockDataInt
                        rockF = GZRockControl.dealBackForward(rockF, currentElevator) * gz_back_rate

                        debugJieTag = "2"
                    } else {
                        rockF = -forwardMaxRock + (yp + cy_limit) / (Constants.DETECTION_PIC_HEIGHT / 2 - cy_limit) * (forwardMaxRockParaTwo - forwardMaxRock) - baseRockDataInt
                        rockF = GZRockControl.dealBackForward(rockF, currentElevator) * gz_back_rate
                        debugJieTag = "3"
                    }
                    rockF = GZRockControl.avoidSwing(System.currentTimeMillis(), rockF, checkThreshold, dealTimeThreshold)
                }
                LogX.e("第 $debugJieTag 阶段 遥感值：$rockF    y=$yp  max=$forwardMaxRockParaTwo")
            } else {
                // While tracking is armed but not started, no elevator is sent and the polling
                // runnable is started once; the flag set right after is already true when the
                // posted runnable runs.
                rockF = 0.0

                if (!needSetGZCloud) {
                    setGZCloudHander.postDelayed(setGZCloudRun, 0)
                }
                needSetGZCloud = true
            }
            // GO is offered when the target is near the centre (|x| < 0.2, |y| < cy_limit),
            // tracking has not started and detection mode is on; leaving that zone removes it.
            if (Math.abs(xPositionScale) < 0.2 && Math.abs(yp) < cy_limit && !gzStart && isDetectionMode) {
                if (!toShowGo && !showGO) {
                    showGOLayout()
                }
                toShowGo = true
            } else {
                toShowGo = false
                if (showGO) {
                    goDismiss()
                }
            }
        }

        currentElevator = rockF
        setRocketData(rockN, rockF)
    }


    /**
     * The view is made invisible and shown only after 500 ms; clearing the handler first restarts
     * that delay.
     */
    fun showGOLayout() {
        val originalityGO = findViewById<AlphaTextView>(R.id.originalityGO)
        handlerShowGO.removeCallbacksAndMessages(null)
        originalityGO!!.setVisibility(View.INVISIBLE)
        handlerShowGO.postDelayed(runnableShowGo, 500)
    }


    /**
     * If the GO view fits inside the box it is centred on the box; otherwise it is placed at the
     * box's right edge, from x2 to x2 plus its own width, centred vertically.
     */
    fun updateGOLayout(x1: Int, y1: Int, x2: Int, y2: Int) {
        val originalityGO = findViewById<AlphaTextView>(R.id.originalityGO)
        if (originalityGO!!.width <= x2 - x1 && originalityGO!!.height <= y2 - y1) {
            originalityGO!!.layout(x1 + (x2 - x1) / 2 - originalityGO!!.width / 2, y1 + (y2 - y1) / 2 - originalityGO!!.height / 2, x1 + (x2 - x1) / 2 + originalityGO!!.width / 2, y1 + (y2 - y1) / 2 + originalityGO!!.height / 2)
        } else {
            originalityGO!!.layout(x2, y1 + (y2 - y1) / 2 - originalityGO!!.height / 2, x1 + (x2 - x1) + originalityGO!!.width, y1 + (y2 - y1) / 2 + originalityGO!!.height / 2)
        }
    }


    override fun fingerDrawOver(x1: Int, y1: Int, x2: Int, y2: Int) {
        this.x1 = x1
        this.y1 = y1
        this.x2 = x2
        this.y2 = y2


        // Screen pixels are scaled into detection-image coordinates and truncated: a box corner
        // halfway across the screen maps to half of DETECTION_PIC_WIDTH.
        val nX1 = (x1).toDouble() / screenWidth.toDouble() * Constants.DETECTION_PIC_WIDTH
        val nY1 = (y1).toDouble() / screenHeight.toDouble() * Constants.DETECTION_PIC_HEIGHT
        val nX2 = (x2).toDouble() / screenWidth.toDouble() * Constants.DETECTION_PIC_WIDTH
        val nY2 = (y2).toDouble() / screenHeight.toDouble() * Constants.DETECTION_PIC_HEIGHT

        videoFragment?.gzInit(nX1.toInt(), nY1.toInt(), nX2.toInt(), nY2.toInt())
        findViewById<TextView>(R.id.wSize)!!.text = "  xw:${nX2.toInt()-nX1.toInt()}  yw:${nY2.toInt()-nY1.toInt()}"



        // For rocket and circle tracking a finished box moves the menu to its next step and
        // reopens it; follow tracking waits for the GO button instead.
        when (originalityType) {
            11 -> {
                orgVideoMemuDialog?.stepRocket()
                showOriginalityVideoMemuDialogStepTwo()
            }
            12 -> {
                orgVideoMemuDialog?.stepCircle()
                showOriginalityVideoMemuDialogStepTwo()
            }
        }

        gzStart = false
        goDismiss()
    }


    /**
     * Clears both GO flags and any pending show, stops the view's animation and removes it from
     * layout.
     */
    private fun goDismiss() {
        val originalityGO = findViewById<AlphaTextView>(R.id.originalityGO)
        toShowGo = false
        showGO = false
        handlerShowGO.removeCallbacksAndMessages(null)
        originalityGO!!.destroyAlphaTextView()
        originalityGO!!.clearAnimation()
        originalityGO!!.setVisibility(View.GONE)
    }


    /**
     * While detection results are arriving, drawing a new box stops the video fragment's thread.
     */
    override fun fingerDrawing() {
        if (isGZing){
            videoFragment?.stopThread()
        }
    }





    /**
     * The position and time are stored before message 1 is posted, because the handler reads them
     * from these fields, not from the message.
     */
    override fun  updateGZTagPosition(position:TargetPosition,dealTime:Long) {

        targetPosition = position

        this.dealTime = dealTime

        pinjun(dealTime)

        var messageTime = Message()
        messageTime.what = 1
        if (null != mMyDetetionHandler) {
            mMyDetetionHandler.sendMessage(messageTime)
        }
    }


    /**
     * 平均时间
     */

    fun pinjun(dealTime: Long) {
        count++
        if (count < tCount + 1) {
            totalDetectTime += dealTime
        } else {
            if (totalDetectTime < 5000) {
                pjDetectTime = totalDetectTime / tCount
                if (forwardMaxRockParaTwo == 0) {
                    if (pjDetectTime < 40) {
                        forwardMaxRockParaTwo = 630
                    } else if (40 <= pjDetectTime && pjDetectTime < 55) {
                        forwardMaxRockParaTwo = 530
                    } else if (55 <= pjDetectTime) {
                        forwardMaxRockParaTwo = 480
                    }
                }
            }
            totalDetectTime = 0
            count = 0
        }
    }



    /**
     * Same scheme over 20 samples without any threshold: the 21st call computes the average and
     * resets.
     */
    fun pinjun2(dealTime2: Long) {
        count2++
        if (count2 < tSurfaceCount + 1) {
            totalSurfaceTime2 += dealTime2
        } else {
            pjSurfaceTime2 = totalSurfaceTime2 / tSurfaceCount

            totalSurfaceTime2 = 0
            count2 = 0
        }
    }


    /**
     * Before the mode first reports running the sticks are zeroed; a report of not started ends
     * detection mode altogether.
     */
    override fun rocketModeStarted(started: Boolean) {
        if (!rocketModeRunning) {
            dealRock(0, 0, 0, 0)
        }
        rocketModeRunning = started
        if (!started){
            startOrStopDetectionMode(false)
        }

    }

    override fun circleModeStarted(started: Boolean) {

        circleModeRunning = started
        if (!started){
            startOrStopDetectionMode(false)
        }

    }

    /**
     * Rudder and elevator are written both as raw and as normal values, then listeners are told
     * that joystick values changed; throttle and aileron are left untouched.
     */
    private fun setRocketData(rudderRaw:Double, elevator:Double) {
        drone.joystick.setRudderRaw(rudderRaw.toInt())
        drone.joystick.setRudder(rudderRaw.toInt())
        drone.joystick.setElevatorRaw(elevator.toInt())
        drone.joystick.setElevator(elevator.toInt())
        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_JOYSTICK_VALUE, CommonNotify.DEFAUL);
    }


    /**
     * On dismiss every tuning value is reloaded from preferences; here an unset check or deal
     * threshold falls back to 0, not to the Constants defaults used when the activity was built.
     */
    private fun setGZParas() {
        var gzParamterTestDialog: GZParamterTestDialog? = GZParamterTestDialog(this)
        gzParamterTestDialog?.setClicklistener(object : GZParamterTestDialog.DetectionPicClickListenerInterface {
            override fun detectionPicselectMode(msg: String) {
                gzParamterTestDialog?.dismiss()
            }
        })
        gzParamterTestDialog?.show(this)
        gzParamterTestDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                // reload the tuning parameters edited in the dialog
                GZ_SEGMENTING_LINE = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "GZ_LINE", Constants.DGZ_SEGMENTING_LINE) / 100.0
                forwardMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK", Constants.DforwardMaxRock)
                forwardMaxRockParaTwo = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK2", Constants.DforwardMaxRockParaTwo)
                turnMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "TURN_MAX_ROCK", Constants.DturnMaxRock)
                videoSize = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_VEDIO_SIZE, 20)
                baseRockDataInt = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_BASE_ROCK_DATA, Constants.baseRockDataInt)
                checkThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_CHECK_TIME, 0)
                dealTimeThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_DEAL_TIME, 0)
                gz_back_rate = (PreferenceUtils.getPrefString(AlretraDroneApplication.application, Constants.GZ_BACK_RATE, "1")).toDouble()
            }
        })
    }

    /**
     * A new menu dialog is built on each call; its mode choices are recognised by comparing the
     * reported label with the stored strings. The window is dimmed to alpha 0.7 while it is open,
     * and the dismiss listener restores alpha 1.
     */
    private fun showOriginalityVideoMemuDialog() {
        orgVideoMemuDialog = OriginalityVideoDialog(this)
        orgVideoMemuDialog?.setClicklistener(object : OriginalityVideoDialog.OnCommonClickListenerInterface {
            override fun selectMode(type: String) {
                if (backStr.equals(type)) {
                    goDismiss()
                } else if (closeStr.equals(type)) {
                    originalityVideoMemuDialogDismiss()
                    goDismiss()
                    val fingerDrawView = findViewById<FingerDrawView>(R.id.fingerDrawView)
                    fingerDrawView!!.setVisibility(View.GONE)
                    startOrStopDetectionMode(false)
                } else if (rocketCameraStr.equals(type)) {
                    // Rocket and circle share the same start: set the sub-mode and video size,
                    // offer the guide once, enable drawing, switch to the camera view if needed,
                    // enter detection mode and close the menu until a box is drawn.
                    originalityType = 11
                    sendSwichVideoSize(videoSize)
                    if (PreferenceUtils.getPrefBoolean(this@H501MActivity, "SHOW_GUIDE_ROCKET", true)) {
                        showOriginalityGuide("rocket");
                    }

                    startFingerDraw()
                    if (windowsTag == 1) {
                        hpresenter.switchPlay()
                    }
                    startOrStopDetectionMode(true)
                    if (orgVideoMemuDialog != null) {
                        orgVideoMemuDialog!!.dismiss()
                    }
                } else if (circleCameraStr.equals(type)) {
                    originalityType = 12
                    sendSwichVideoSize(videoSize)
                    if (PreferenceUtils.getPrefBoolean(this@H501MActivity, "SHOW_GUIDE_CIRCLE", true)) {
                        showOriginalityGuide("circle");
                    }

                    startFingerDraw()
                    if (windowsTag == 1) {
                        hpresenter.switchPlay()
                    }
                    startOrStopDetectionMode(true)
                    if (orgVideoMemuDialog != null) {
                        orgVideoMemuDialog!!.dismiss()
                    }
                } else if (helixCameraStr.equals(type)) {
                    if (PreferenceUtils.getPrefBoolean(this@H501MActivity, "SHOW_GUIDE_FULLSCENERY", true)) {
                        showOriginalityGuide("fullScenery");
                    }
                    originalityType = 13
                    if (orgVideoMemuDialog != null) {
                        orgVideoMemuDialog!!.dismiss()
                    }
                }
            }

            // Full-scenery start goes straight to the presenter and closes the menu; no box is
            // drawn for this sub-mode.
            override fun helixStart() {
                hpresenter.sendFullSceneryStart()
                originalityVideoMemuDialogDismiss()
            }

            override fun helixSetAngle(hAngle: Int) {
                hpresenter.sendFullSceneryAngle(hAngle.toFloat())
            }


            override fun helixSetSpeed(hSpeed: Int) {
                hpresenter.sendFullScenerySpeed(hSpeed.toFloat())
            }

            override fun circleTurn(circleTurnGear: Int) {
                hpresenter.sendCircleTurn(circleTurnGear)
            }

            override fun setRocketDistance(distance: Int) {
                hpresenter.sendRocketDistance(distance)
            }
        })

        if (orgVideoMemuDialog != null) {
            orgVideoMemuDialog!!.show(this)
        }
        if (orgVideoMemuDialog != null) {
            orgVideoMemuDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    // dialog消失时恢复透明度
                    val lp = window.attributes
                    lp.alpha = 1f
                    window.attributes = lp
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            });
        }



        val lp = window.attributes
        lp.alpha = 0.7f
        window.attributes = lp
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Reopens the existing menu at its current step with the window dimmed; without a menu it does
     * nothing.
     */
    fun showOriginalityVideoMemuDialogStepTwo() {
        if (orgVideoMemuDialog != null) {
            val lp = window.attributes
            lp.alpha = 0.7f
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            if (orgVideoMemuDialog != null) {
                orgVideoMemuDialog!!.show()
            }

        }
    }

    /**
     * Sends the circle start and zeroes the sticks so tracking values do not mix with the circle
     * flight.
     */
    fun startCircleVideo() {
        hpresenter.sendCircleStart()
        dealRock(0,0,0,0)

    }

    fun originalityVideoMemuDialogDismiss() {
        if (orgVideoMemuDialog != null) {
            orgVideoMemuDialog!!.dismiss()
        }
    }

    fun startOriginalityVideo() {
            hpresenter.sendRocketStart()
    }


    fun getCircleModeRunning() :Boolean{
        return circleModeRunning
    }

    fun setCircleModeRunning( circle: Boolean ) {
        circleModeRunning = circle
    }

    fun getRocketModeRunning() :Boolean{
        return rocketModeRunning
    }

    fun setRocketModeRunning( rocket: Boolean ) {
        rocketModeRunning = rocket
    }


    override fun fullSceneryModeStarted(modeStarted: Boolean) {
        fullSceneryRunning = modeStarted
    }



    override fun receiveInstructions(msg: Message) {


    }


    override fun onGMarkerDrag() {

    }


    override fun onMarkerDrag() {
    }


    override fun initViews(view: View?) {
    }


    override fun updateMap(gestureList: List<LatLng>) {


    }



    override fun onLatLonCancel() {

    }



    override fun onCreateView() {

    }


    override fun backToAlternatePoint() {

    }


    override fun testt(rockType: String?) {

    }


    override fun sentCloundClick(type: Int) {

    }


    override fun sentCloundSpeek() {

    }



    override fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }


    override fun onSaveInstanceState(outState: Bundle) {
    }


    override fun setPresenter(presenter: H501MContract.Presenter?) {

    }


    override fun onWaypointTypeChanged(newTypeItem: H501MMissionItem?, oldTypeItem: H501MMissionItem?) {

    }


    /**
     * Picks the title and text for the sub-mode; confirming stores the matching SHOW_GUIDE flag as
     * false so the guide does not appear again. For full scenery both buttons reopen the menu
     * afterwards.
     */
    private fun showOriginalityGuide(type: String) {
        val se: String
        val se1: String
        if ("rocket" == type) {
            se = (getString(R.string.rocketCamera))
            se1 = (getString(R.string.h_rocket_mode_guide_1))
        } else if ("circle" == type) {
            se = (getString(R.string.circleCamera))
            se1 = (getString(R.string.h_rocket_mode_guide_2))
        } else if ("fullScenery" == type) {
            se = (getString(R.string.helixCamera))
            se1 = (getString(R.string.h_rocket_mode_guide_3))
        } else {
            se = ""
            se1 = ""

        }
        val chooseWDialog = OriginalityGuideDialog(this@H501MActivity, se, se1, -1)
        chooseWDialog.show(this@H501MActivity)
        chooseWDialog.setClicklistener(object : OriginalityGuideDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                if ("rocket" == type) {
                    PreferenceUtils.setPrefBoolean(this@H501MActivity, "SHOW_GUIDE_ROCKET", false)
                } else if ("circle" == type) {
                    PreferenceUtils.setPrefBoolean(this@H501MActivity, "SHOW_GUIDE_CIRCLE", false)
                } else if ("fullScenery" == type) {
                    PreferenceUtils.setPrefBoolean(this@H501MActivity, "SHOW_GUIDE_FULLSCENERY", false)

                    showOriginalityVideoMemuDialogStepTwo()
                }
                chooseWDialog.dismiss()
            }

            override fun doCancel() {

                chooseWDialog.dismiss()
                if ("fullScenery" == type) {
                    showOriginalityVideoMemuDialogStepTwo()
                }
            }
        })
    }



    /**
     * Runs detection updates on the handler's thread and skips them once the referenced activity
     * has been collected.
     */
    inner class MyHandlerDetectin(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = mActivityReference.get()
            if (activity != null) {
                when (msg.what) {
                    1 -> {
                        // A result that arrives outside detection mode still runs the stop path,
                        // and the rest of the message is processed anyway.
                        if (!isDetectionMode) {
                            startOrStopDetectionMode(false)
                        }
                        // The watchdog is started only on the first result after a gap; later
                        // results just set isGZing so the running check keeps going.
                        if (!isGZing) {
                            setRockerTimerHander.removeCallbacksAndMessages(null)
                            setRockerTimerHander.postDelayed(setRockerTimerRun, 1000)
                        }

                        isGZing = true

                        // An empty box zeroes the sticks for up to 20 results in a row; on the
                        // first of them the drawing is also cleared and re-enabled so the user can
                        // draw again.
                        if (targetPosition.x2 == 0 && targetPosition.y2 == 0) {
                            if (noPositionCount < 20) {
                                noPositionCount++
                                //停止发送rocker模式的摇杆数据
                                dealRock(0, 0, 0, 0)
                            }
                            if (noPositionCount == 1) {//停止绘制 并清除图像
                                fingerDrawEnableAndClean(true)
                            }

                        } else {
                            // While a rocket or circle flight is running, drawing is locked and
                            // the box goes to the presenter for that mode instead of dealRock.
                            if (rocketModeRunning || circleModeRunning)
                                fingerDrawEnable(false)

                            noPositionCount = 0
                            //发送rocker模式的摇杆数据
                            if (!(rocketModeRunning || circleModeRunning)) {
                                dealRock(targetPosition.x1, targetPosition.y1, targetPosition.x2, targetPosition.y2)
                            }
                            //火箭
                            if (rocketModeRunning)
                                hpresenter.sendRocketPosition(targetPosition.x1, targetPosition.y1, targetPosition.x2, targetPosition.y2)
                            //盘旋
                            if (circleModeRunning)
                                hpresenter.sendCirclePosition(targetPosition.x1, targetPosition.y1, targetPosition.x2, targetPosition.y2)
                        }

                        // The box is scaled back from detection-image to screen pixels to place
                        // the GO view and the drawn box.
                        var dx1 = targetPosition.x1 / Constants.DETECTION_PIC_WIDTH.toDouble() * screenWidth
                        var dy1 = targetPosition.y1 / Constants.DETECTION_PIC_HEIGHT.toDouble() * screenHeight

                        var dx2 = targetPosition.x2 / Constants.DETECTION_PIC_WIDTH.toDouble() * screenWidth
                        var dy2 = targetPosition.y2 / Constants.DETECTION_PIC_HEIGHT.toDouble() * screenHeight

                        val x1 = dx1.toInt()
                        val y1 = dy1.toInt()
                        val x2 = dx2.toInt()
                        val y2 = dy2.toInt()
                        updateGOLayout(x1, y1, x2, y2)
                        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.setPositon(x1, y1, x2, y2)
                        findViewById<TextView>(R.id.picdealtTime)!!.text = "" + dealTime + "  " + pjDetectTime
                    }

                    // Message 2 carries a list of positions in msg.obj and draws all of them.
                    2 -> {
                        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.setPositons(msg.obj as ArrayList<TargetPosition>)

                    }
                    3 -> {
                        findViewById<TextView>(R.id.surfaceTime)!!.text = "" + pjSurfaceTime2

                    }
                    // Message 30 draws sstargetPosition scaled to screen pixels; it needs that
                    // property assigned beforehand.
                    30 -> {
                        var dx1 = sstargetPosition.x1 / Constants.DETECTION_PIC_WIDTH.toDouble() * screenWidth
                        var dy1 = sstargetPosition.y1 / Constants.DETECTION_PIC_HEIGHT.toDouble() * screenHeight
                        var dx2 = sstargetPosition.x2 / Constants.DETECTION_PIC_WIDTH.toDouble() * screenWidth
                        var dy2 = sstargetPosition.y2 / Constants.DETECTION_PIC_HEIGHT.toDouble() * screenHeight
                        var x1 = dx1.toInt()
                        var y1 = dy1.toInt()
                        var x2 = dx2.toInt()
                        var y2 = dy2.toInt()
                        LogX.e("返回的区域：（" + x1 + "," + y1 + ")   （" + x2 + "," + y2 + ")   ")

                        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.setPositon(x1, y1, x2, y2)
                    }
                }
            }
        }

    }


    /**
     * Message 1 updates the scale bar from the stored zoom and latitude only when zoom is set and
     * above 0; latitudeSize is assumed set together with it by updateSizeBar.
     */
    inner class MyHandler(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            val activity = mActivityReference.get()
            if (activity != null) {
                if (msg.what == 1 && zoomSize != null) {
                    if (zoomSize!! > 0) {
                        findViewById<MapScaleView>(R.id.scaleView)!!.update(zoomSize!!, latitudeSize!!)
                    }
                }
            }
        }

    }
}
