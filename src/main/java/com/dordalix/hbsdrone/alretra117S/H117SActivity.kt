/*
 * Runs the main flight screen. It builds the map, video, joystick, option and mode fragments,
 * passes user actions to H117SPresenter, and draws whatever the presenter sends back through the
 * H117SContract.View callbacks. The mode dialogs (follow, surround, waypoint, waypoint history,
 * line, delay camera, full scenery) share the modeDialogView and delayCamLay containers. Flags
 * track which dialog is showing, and the back, hint and close methods reset those flags. Picture
 * tracking works as a loop: updateGZTagPosition stores each detected box, MyHandlerDetectin turns
 * it into dealRock calls, and GZDealDataThread with setBeforeGZCloudRun converts the box position
 * into rudder, elevator and gimbal values written to drone.joystick or sent through the presenter.
 * Auto parking follows a similar path through ParkController, MyparkHandler and parkCRunnable.
 * Much of the delayed work runs on Handler/Runnable pairs, and onDestroy clears many of their
 * queues before it stops the sockets and threads.
 */
package com.dordalix.hbsdrone.alretra117S

import kotlin.jvm.internal.Ref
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
import com.dordalix.hbsdrone.alretra501M.api.ApiResponse
import com.dordalix.hbsdrone.alretra501M.api.bean.ConfigData
import com.dordalix.hbsdrone.alretra501M.api.bean.ServiceConfigBean
import com.dordalix.hbsdrone.alretra501M.view.widgets.AlphaTextView
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.drone.bean.CameraParamenter
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MCommonDialog
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.bridalor.application.AlretraApplication
import android.os.Bundle
import android.os.Message
import android.support.v4.content.ContextCompat
import com.dordalix.hbsdrone.alretra501M.hutils.HViewUtils
import com.dordalix.hbsdrone.utils.immersionbar.NotchUtils
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.dordalix.hbsdrone.widgets.notice.NoticeAnimationManager
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon
import com.bridalor.service.VideoLocalSocket
import com.bridalor.service.VideoSocketClient
import kotlinx.android.synthetic.main.h117s_activity.*
import android.support.percent.PercentFrameLayout
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m
import android.view.Gravity
import android.view.animation.AnimationUtils
import com.dordalix.hbsdrone.alretra501M.view.widgets.HalfCircleFrameLayout
import com.dordalix.hbsdrone.widgets.RadarSuperView
import android.support.v7.widget.AppCompatTextView
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.dordalix.hbsdrone.alretra501M.view.mapscaleview.MapScaleView
import com.dordalix.hbsdrone.alretra501M.view.widgets.DelayStatusView
import com.tandong.swichlayout.SwitchLayout
import android.widget.TextView
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Vibrator
import android.support.percent.PercentLinearLayout
import android.support.v4.app.Fragment
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkingControlView
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501mCloundControlView
import com.bridalor.drone.bean.AirBaseParameters
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.widget.Button
import com.dordalix.hbsdrone.dialogs.MapChooseDialog
import com.dordalix.hbsdrone.dialogs.NewGuideDialog
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils
import java.io.File
import android.view.WindowManager
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.GZParamterTestDialog
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.OriginalityGuideDialog
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkPosition
import java.lang.ref.WeakReference
import android.app.Activity
import com.dordalix.hbsdrone.alretra501M.api.HubApi
import com.dordalix.hbsdrone.picDetection.GZRockControl
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools


class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener, H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener, SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener, RaderShowView.CompassRotateCallBack {
    /**
     * Left option panel, created once in initOption. Receives lock state, rocker type and mode
     * button status from the presenter callbacks below.
     */
    private var flyOptionFragment: FlyOptionFragment? = null
    /**
     * Center mode panel, created in initOption. setRightFragment, startOrStopDetectionMode and the
     * connection-status handler tell it which mode is running and whether detection, delay camera
     * or full scenery is active.
     */
    private var modeFragment: ModeFragment? = null
    /**
     * Right camera panel. It draws the gimbal ball position, recording time and camera type, and
     * it is reset by OnDisconnectionStatus.
     */
    private var rightOptionFragment: RightOptionFragment? = null
    /**
     * Video fragment in videoContainer. Its tracking thread is started with gzInit and stopped
     * with stopThread. It also starts and stops the parking detection.
     */
    private var videoFragment: H117AVideoFragment? = null
	//fragment
    private var gestureMapFragment: H501MGestureMapFragment? = null
    /**
     * Waypoint list in the left drawer. isOpenDrawer removes any existing instance and creates a
     * fresh one each time the drawer opens, so list state is not kept between openings.
     */
    private  var editWaypointListFragment: EditWaypointListFragment501M? =null
    /**
     * Non-null only while the tutorial fragment is attached. removerStudyFragment clears it, which
     * lets addStudyFragment add a new one later.
     */
    private var studyFragment: H501MStudyFragment? = null
    /**
     * Detail panel of the last tapped mission item. It is taken from item.detailFragment, swapped
     * by switchItemDetail and cleared by removeItemDetail.
     */
    private var itemDetailFragment: MissionDetailFragment? = null
    /**
     * Assigned in onCreate. The other methods call supportFragmentManager directly rather than
     * this field.
     */
    private lateinit var fManager: FragmentManager
    //fragment
    private var headDataFragment: HeadDataFragment? = null
    private var rockMapDataFragment: H117SRockMapDataFragment? = null
    /**
     * Shows attitude, altitude, speed and coordinate text pushed by the presenter.
     */
    private var aireAttitudeFragment: H117SAireAttitudeFragment? = null
    /**
     * Delay-camera setup panel in delayCamLay. It exists from delayCamDialog until removeCamFrag
     * sets it back to null.
     */
    private var delayCamFragment: DelayCamFragment? = null
    /**
     * Follow dialog. It is kept after removal, so showFollowModeView reuses the same instance the
     * next time.
     */
    private var followModeDialogFragment: FollowModeDialogFragment? = null
    /**
     * Surround dialog. showSurroundModeView creates a new instance each time the dialog is not
     * already showing.
     */
    private var surrowDialogFragment: SurroundModeDialogFragment? = null
    /**
     * Waypoint mode dialog, created once and reused by later showWaypointModeView calls.
     */
    private var waypointDialogFragment: WaypointModeDialogFragment? = null
    /**
     * Waypoint-history dialog, created once and reused.
     */
    private var waypointHisModeDialogFragment: WaypointHisModeDialogFragment? = null
    /**
     * Line mode dialog. showLine hides it instead of removing it, so reshowLineModeView can show
     * the same instance again.
     */
    private var lineDialogFragment: LineModeDialogFragment? = null
    /**
     * Step-two panel of line mode. It is recreated on each showLineModeStepTwoDialog call.
     */
    private var lineModeStepTwo: LineModeDialogStepTwoFragment? = null
    /**
     * First on-screen joystick in containerRC. touchRockerOne recreates it instead of showing it
     * when remoteTypeChangeOne is set.
     */
    private var rcFragment: H501MRCFragment? = null
    /**
     * Second on-screen joystick in alretraRockerFrame. It is used in place of rcFragment when the
     * SETTING_REMOTE_OPEN_CLOSE_207s preference is true.
     */
    private var rcFragmentTwo: H501mRCFragmentTwo? = null
    /**
     * Small corner window size, set in initView before setCameraDefult reads it: 20% of screen
     * width by 25% of screen height. For example, a 2260x1080 screen gives 452x270.
     */
    private var minWindowWidth: Int = 0
    private var minWindowHeight: Int = 0
    /**
     *
     * 最小窗口半径
     */
    private var minWindowRadius: Float = 0.toFloat()
    /**
     * Lets the "target too large" tip appear only once per drawn box. fingerDrawOver sets it back
     * to true.
     */
    private var needCloseTip = true
    private  var fSceneryFragment: FullSceneryFragment? =null
    /**
     * Counts selectMap and selectPlayCamera calls. The scale animation only runs when the count is
     * above 1, so the first layout at startup is not animated.
     */
    private var isFirstEnter = 1
    private lateinit var app: AlretraDroneApplication
    /**
     * Created in onCreate before initView, because initView already calls hpresenter.switchPlay.
     */
    lateinit var hpresenter: H117SPresenter
    lateinit var view: View
    private lateinit var drone: AlretraDrone
    private var mission: H501MMission? = null
    /**
     * Started only when airName is "H117S". onDestroy turns listening off.
     */
    private var UDPRecJoyThread: UDPReceiveJoystickThread? = null
    private var switchBlackkBg: Drawable? = null
    /**
     * 1 after selectMap (map full screen) and 2 after selectPlayCamera (video full screen). It is
     * separate from windowTag, which the presenter sets through setRightFragment.
     */
    var windowsTag = 2
    /**
     * True while the video link signal reported to videoWifiSignal is 0 or lower. It decides
     * whether videoBg or the dark switch background is shown.
     */
    var showingVideoBackgroun = false
    /**
     * Small windows are pinned at 75% of screen height from the top. leftMargin is recomputed in
     * initView as 2% of screen width.
     */
    private var topMargin: Int = 0
    private var leftMargin = 40
    /**
     * 模式选择
     * modeChooseDialog
     * horizontalDialog
     */
    private var horizontalDialog: ModeChooseDialog? = null
    /**
     * Set by GZDealDataThread while its loop runs. dealRock starts a new thread only while this is
     * false, so normally one loop runs at a time.
     */
    var gzDThreaRunning: Boolean = false
    /**
     * Gimbal value the tracking logic works with, kept as a double. onMissing updates it through
     * disControl.turnAngle, and dealGZCloud clamps it to 0..Constants.maxCloundAngle before
     * sending.
     */
    private var gzCurrentServoRaw = 0.0
    /**
     * Last gimbal value sent or shown. Each drag, click and step handler clamps it to the model's
     * min/max before it is sent.
     */
    private var lastServo_raw = 0
    // 手势跟踪调试参数，在参数对话框关闭后从配置中重新读取
    private var picCutScale = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PICCUTSCALE", "0.09").toDouble()
    private var videoSize: Int = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_VEDIO_SIZE, 20)
    /**
     * Last value sent by the automatic video-size switch in message 3. Because it starts at 1, the
     * first switch to 1 is skipped.
     */
    private var autoVideoSize = 1
    private var firstNoSdcard = false
    /**
     * Last rocker type from setRockerType. Types 2 and 4 make openRocker leave both joystick
     * fragments hidden.
     */
    private var rockType = 1
    /**
     * Window number pushed by the presenter in setRightFragment. change2RadarView, showLine and
     * showRightMapHistoryView read it.
     */
    private var windowTag = 1
    /**
     * Decides what map and item taps do. MARKER adds a waypoint, LIGHTHOUSE adds a focus point,
     * and TRASH deletes the tapped item or the focus.
     */
    private var currentEditorTool: Common.EditorTools? = null
    private var orgVideoMemuDialog: OriginalityVideoDialog? = null
    /**
     * Selects the flow that the GO button and stopping detection follow. 1 is picture follow
     * (goImageFollow), 11 and 12 start the rocket and circle runs, and 13 is set by the helix
     * choice and stops the full-scenery run.
     */
    private var originalityType = 1
    /**
     * Centers the map on the aircraft at the first delay-camera position update. setSurroundRadio
     * sets it back to true.
     */
    private var firstShowSDCam = true
    /**
     * Lets updateDelayCamShow show the finish tip once per run. A progress value below 100 re-arms
     * it.
     */
    private var needdelayCamShowFinish = true
    /**
     * Set while camera settings are open, so onPause does not stop detection. onResume clears it.
     */
    private var showPicSetting = false
    private var listener: OptionListener? = null
    /** Touching the small window closes the side drawer and the waypoint list. */
    private val onTouchListener = View.OnTouchListener { _, _ ->
        hpresenter.onTouchListener()
        listener?.windowsClick(Common.EditorTools.MSWITCH)
        findViewById<FrameLayout>(R.id.sliding_drawer_content)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.slideButtonLeft)!!.setBackgroundResource(R.drawable.h501m_bar_left_bg)
        if (editWaypointListFragment != null) {
            val trans = supportFragmentManager.beginTransaction()
            trans.remove(editWaypointListFragment!!).commit()
        }
        // Returning false leaves the touch unconsumed, so the container still gets it.
        false
    }
    /**
     * Raw elevator from getTagElevator after onMissing. It is only shown on the debug label.
     */
    private var eTemp = 0.0
    /**
     * Elevator added by yuntai2v when the gimbal value moved during tracking. Set to 0 when it did
     * not move.
     */
    private var angleElevator = 0.0
    private var cdif = 0.0
    /**
     * Stored by updateSizeBar and read by MyHandler. Both are null until the first call, and
     * MyHandler skips the scale update while zoomSize is null or not positive.
     */
    private var latitudeSize: Double? = null
    private var zoomSize: Float? = null
    /**
     * True while a mode dialog hides the side panels through hintLeftRightView(true).
     */
    private var isFullScreen = false
    /**
     * Centers the map on the aircraft at the first line-mode position. The step-two callbacks set
     * it back to true.
     */
    private var firstShowLine = true
    /**
     * Latest tracking box. It is lateinit, so message 1 of MyHandlerDetectin only works after
     * updateGZTagPosition has assigned it.
     */
    private lateinit var targetPosition: TargetPosition
    private var isSendWaypoint = false
    /**
     * True while the box sits inside the center zone that offers GO. showGOLayout shows a tip when
     * it is still false.
     */
    private var toShowGo = false
    private var isAutoParking = false
    /**
     * Set by showWaypointModeView and cleared on removal. closeAllModeDialog reads these three
     * flags to choose which dialogs to close.
     */
    private var showingWaypointDialog = false
    private var showingSurroundDialog = false
    private var showingFollowDialog = false
    private var showingDecetionDialog = false
    /**
     * Line-mode position updates are drawn on the map only while this is true.
     */
    private var showingLine: Boolean = false
    /**
     * Keeps setBeforeGZCloudRun rescheduling itself. The runnable clears it once the box returns
     * inside the band, and stopping detection or a zero box also clears it.
     */
    private var needSetGZCloud = false
    /**
     * Direction of the gimbal step, taken again on each tick from the sign of yToCenterP.
     */
    private var settingGZCloudUp = false
    /**
     * True after GO is pressed in picture follow. Only then does dealGZRocket compute an elevator
     * from the box.
     */
    private var gzStart: Boolean = false
    /**
     * Heartbeat flag. Each detection message 1 sets it, and setRockerTimerRun clears it. If no new
     * message arrives before the next check, the sticks are zeroed.
     */
    private var isGZing = false
    /**
     * Gimbal value when tracking started or last adjusted. onMissing compares the new gimbal value
     * with it to decide whether to add elevator.
     */
    private var gzBCloundRate: Int = 0
    /**
     * Created on the GO press for picture follow. dealGZRocket, onMissing and yuntai2v use it with
     * !!, so the elevator path needs GO to have been pressed first.
     */
    private var disControl: DetectionControl? = null
    private var dist: Int = 0
    private var tagX = 0
    /**
     * 手机屏幕宽度
     */
    private var screenWidth: Int = 0
    /**
     * 手机屏幕高度
     */
    private var screenHeight: Int = 0
    private var bearing = 0f
    private var tagY = 0
    /**
     * Size of the drawn box in detection-picture pixels, set in fingerDrawOver.
     */
    var tagHeight: Int = 0
    var tagWidth: Int = 0
    /**
     * 遥控器摇动手柄的范围控制
     * Joystick
     */
    private var radius:Int = 0
    /**
     * Vertical center of the last box in detection-picture pixels, set by dealRock.
     */
    private var positonY = 0
    private var yHeight = 0
    private var xWidth = 0
    /**
     * Picture center minus box center, in pixels. It is positive when the box is above center:
     * with picture height H, a box centered at H/2 - 40 gives +40.
     */
    private var yToCenterP: Double = 0.0
    /**
     * Box center as a fraction of picture height. Only the debug label uses it.
     */
    private var yPosition = 0.0
    /**
     * Horizontal box center from -1 (left edge) to 1 (right edge). A center at three quarters of
     * the width gives 0.5.
     */
    private var xPositionScale = 0.0
    private var tagRadius = 0
    private var x1 = 0
    private var y1 = 0
    private var x2 = 0
    private var y2 = 0
    /**
     * Top and bottom of the last box, kept for disControl.turnAngle.
     */
    private var Y1 = 0
    private var Y2 = 0
    /**
     * Size of the full, uncropped detection picture, rebuilt in fingerDrawOver: width / 0.85 and
     * height / (1 - 2 * picCutScale). Both are 0 until a box has been drawn.
     */
    private var scBmpW: Int = 0
    private var scBmpH: Int = 0
    /**
     * Mode reported by setRightFragment. Mode 5 suppresses item details and disables the drawer
     * button.
     */
    private var currentMode = 1
    private var backRType = 0
    /**
     * Frame counters for pinjun and pinjun2.
     */
    private var count = 0
    private var count2 = 0
    private var i = 0
    /**
     * updatedk refreshes the bandwidth label on every third call.
     */
    private var tdkCount: Int = 0
    /**
     * Limits the empty dealRock calls to 20 in a row while no box is found. It is reset when a box
     * returns.
     */
    private var noPositionCount = 0
    private var currentElevator = 0.0
    /**
     * Force the next opening of each joystick to create a new fragment instead of showing the old
     * one.
     */
    private var remoteTypeChangeOne = false
    private var remoteTypeChangeTwo = false
    /**
     * Processing time of the last detected frame, shown on the debug label.
     */
    private var dealTime: Long = 0
    /**
     * Set whenever the user moves the sticks during tracking. While true, setRocketData leaves the
     * elevator alone and no tracking elevator is computed, until the box returns to the center
     * zone in beforeGZDealYuntai.
     */
    private var hadUseRocket = false
    /**
     * Set while a circle run is active. Tracking boxes then go to the presenter instead of
     * dealRock, and GZDealDataThread stops.
     */
    private var circleModeRunning: Boolean = false
    private var delayCamRunning: Boolean = false
    private var fullSceneryRunning: Boolean = false
    private var isDelayModeClick: Boolean = false;//是否只是显示自拍，没有处在环绕拍摄中
    private var isFSceneryModeClick: Boolean = false;
    private var isFSceneryModeRunning: Boolean = false
    /**
     * Last tracking elevator. It is zeroed on target loss, by the watchdog, and whenever
     * dealGZRocket finds hadUseRocket set.
     */
    private var elevator = 0.0
    var CVChange: Double = 0.toDouble()
    var EleVChange: Double = 0.toDouble()
    /**
     * Half the picture height times GZ_SEGMENTING_LINE. It bounds the vertical center zone used to
     * clear hadUseRocket and to offer GO.
     */
    private var paraOneLine = 0.0
    private var paraTwoLine = 0.0
    private var paraThreeLine = 0.0
    private var isFirstComputeDiffer: Boolean = false
    private var isShowCurrent: Boolean = false
    private var isShowCalibration: Boolean = false
    /**
     * ---------------------------------------------
     * 下面是原创视频的处理
     */
    private var rocketModeRunning: Boolean = false
    /**
     * Tester toggles from forTester. While either is on, yuntaiTestRunnable acts on each 2-second
     * tick.
     */
    private var frequencyTestOpen = false
    private var yuntaiTestOpen = false
    /**
     * While true, connection statuses 1, 2 and 3 are shown on the status bar as 47.
     */
    private var isPicGZRuning: Boolean = false
    /**
     * 是否正在显示雷达页面
     */
    private var isOnRadarView: Boolean = false
    private var rockerStatus = false
    /**
     * Read from preferences in initDetection. It removes the altitude limit in goImageFollow and
     * makes maxDetectLimixTExit configurable.
     */
    private var DEV_DEVELOPER_MODE = false
    private var isFirstConnection: Boolean = false
    /**
     * Going from false to true outside tracking sends video size 0 once, in
     * setairConnectionStatusView.
     */
    private var airIsConnection: Boolean = false
    private var airBattery: Int = 0
    private var airGPSNum: Int = 0
    /**
     * Replaced in onCreate by drone.airBaseParameters.airSelectMode. Every model-specific branch
     * compares this string.
     */
    private var airName = "H117A"
    private var article = ""
    private var distance = ""
    private var speed: String = ""
    private var isPhotoGraph = true
    /**
     * Created again on each startPark.
     */
    private var parkController: ParkController? = null
    private var parkHandler: MyparkHandler? = null
    /**
     * Set when a detection message carries an empty box. It ends the GZDealDataThread loop, forces
     * the rudder to 0, and arms lostRunnable.
     */
    private var isLost = false
    /**
     * Ensures that only one parkCRunnable is pending at a time. The runnable clears it when it
     * runs.
     */
    private var parkCR = false
    private var mMyHandler: MyHandler? = null
    /**
     * Last gimbal value received through setNewCloundBall. choosePicFollow sends it again for
     * new-raw aircraft.
     */
    private var speekLastServo_raw: Int = 0
    private var isToastHeadMode = false
    private var isFirstSync = false
    private val vbgsDelayedHandler = Handler()
    /** Shows the dark background behind the switch or the video once the delay has passed. */
    private val vbgsDelayedRunnable = object : Runnable {
        override fun run() {
            // Also drops any other queued copy of this runnable before acting.
            vbgsDelayedHandler.removeCallbacksAndMessages(null)
            if (showingVideoBackgroun) {
                if (windowsTag == 1) {
                    findViewById<FrameLayout>(R.id.hbsSwitchs)!!.setBackgroundResource(R.drawable.h501m_switch_blackk_bg)
                } else {
                    findViewById<ImageView>(R.id.videoBg)!!.visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * Mirrors the ALRETRA_IS_PLAY_501M preference and is passed to VideoLocalSocket on resume.
     */
    private var isPlayMov = true
    /**
     * Bridge from the gimbal control view: a drag distance goes to sentClound, and a touch-down
     * gives a short vibration.
     */
    private var cloundMoveListener: CloundMoveListener = object : CloundMoveListener {
        override fun OnMoved(dis: Float) {
            sentClound(dis)
        }

        override fun OnDown() {
            vibrate()
        }
    }
    /**
     * Average surface time over tSurfaceCount frames, from pinjun2. Message 3 warns when it
     * exceeds maxDetectSurfaceLimixT during detection.
     */
    private var pjSurfaceTime2: Long = 0
    private var tSurfaceCount = 50
    private var totalSurfaceTime2: Long = 0
    private var maxDetectSurfaceLimixT = 110
    /**
     * Detection on/off flag. startOrStopDetectionMode sets it. GZDealDataThread loops, and
     * beforeGZDealYuntai moves the gimbal, only while it is true.
     */
    private var isDetectionMode: Boolean = false
    private var checkThreshold = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_SWING_CHECK_TIME, Constants.checkThreshold)
    private var dealTimeThreshold = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_SWING_DEAL_TIME, Constants.dealTimeThreshold)
    var setRockerTimerHander = Handler()
    /**
     * Watchdog for tracking messages. Message 1 schedules it 1 second ahead when isGZing was
     * false. When it runs with isGZing still false, it zeroes rudder and elevator and clears the
     * tracking flag. When isGZing is true, it clears the flag and checks again 500 ms later, so
     * any 500 ms gap without messages stops the sticks.
     */
    private var setRockerTimerRun: Runnable = object : Runnable {
        override fun run() {
            if (!isGZing) {
                LogX.e("setRockerTimerRun==清0")
                setRockerTimerHander.removeCallbacksAndMessages(null)
                setRocketData(0.0, 0.0)
                elevator = 0.0
                app.drone.airBaseParameters.setGZRuning(false)
            } else {
                // still tracking: clear the flag and check again later
                isGZing = false
                setRockerTimerHander.postDelayed(this, 500)
            }
        }
    }
    /**
     * Allows the low-altitude tip at most once per 3 seconds; gzHeightLimitRun sets it back to
     * true.
     */
    private var canShow_heigt_error = true
    /**
     * Label prefix of the bandwidth test button. updatedk appends the current band.
     */
    private var dkStr = "设置带宽--开启"
    /**
     * Callback for HubApi.getServiceConfig. Only onSuccess does work. It parses the body and
     * copies the config fields into preferences.
     */
    private var serviceConfigCallBack: AjaxCallBack<*>? = object : AjaxCallBack<String>() {
        override fun onStart() {
            super.onStart()
        }

        override fun onSuccess(t: String?) {
            super.onSuccess(t)
            // the body holds the developer password, so only its length is logged
            LogX.e("服务器配置信息：" + t!!.length)
            val o = ApiResponse.get(t, ServiceConfigBean::class.java)
            // A null parse result leaves every stored preference unchanged.
            if (o != null) {
                val bean = o as ServiceConfigBean
                val result: ConfigData = bean.config
                val test_mode_key = result.test_mode_key
                val prefString = PreferenceUtils.getPrefString(this@H117SActivity, "DEV_DEVELOPER_PASSWORD", "")
                // a changed developer password invalidates the stored developer settings
                if ("" != prefString && prefString != test_mode_key) {
                    resetDevSet()
                }
                // Stored only after the comparison above, so the next start compares against this
                // value.
                PreferenceUtils.setPrefString(this@H117SActivity, "DEV_DEVELOPER_PASSWORD", test_mode_key)
                // Minimum versions and update messages are stored per model and language, under
                // separate keys for each.
                val zinofcforcever = result.zinofcforcever
                val zprofcforcever = result.zprofcforcever
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO", zinofcforcever)
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO_PRO", zprofcforcever)
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO_CONTENT_EN", result.zinofcvermsg_en)
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO_CONTENT_CN", result.zinofcvermsg_cn)
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_EN", result.zprofcvermsg_en)
                PreferenceUtils.setPrefString(this@H117SActivity, "FK_FORCE_UPDATE_ZINO_PRO_CONTENT_CN", result.zprofcvermsg_cn)
            }
        }

        override fun onFailure(t: Throwable?, errorNo: Int, strMsg: String?) {
            super.onFailure(t, errorNo, strMsg)
        }
    }
    private var gz_back_rate = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), Constants.GZ_BACK_RATE, "0.9").toDouble()
    private val handlerShowGO = Handler()
    /**
     * Shows GO 500 ms after showGOLayout posts it, positioned by the same rule as updateGOLayout,
     * and sets showGO.
     */
    private val runnableShowGo = object : Runnable {
        override fun run() {
            findViewById<AlphaTextView>(R.id.originalityGO)!!.visibility = View.VISIBLE
            val goW = findViewById<AlphaTextView>(R.id.originalityGO)!!.width
            val goH = findViewById<AlphaTextView>(R.id.originalityGO)!!.height
            // Centered in the rectangle when it is at least as large as GO. For a 300x200
            // rectangle and a 100x50 GO, GO sits in the middle. Otherwise GO starts at x2 and is
            // centered vertically.
            if (x2 - x1 >= goW && y2 - y1 >= goH) {
                findViewById<AlphaTextView>(R.id.originalityGO)!!.layout((x1 + ((x2 - x1) / 2)) - goW / 2,
                        (y1 + (y2 - y1) / 2) - goH / 2,
                        (x1 + (x2 - x1) / 2) + goW / 2,
                        (y1 + (y2 - y1) / 2) + goH / 2)
            } else {
                findViewById<AlphaTextView>(R.id.originalityGO)!!.layout(x2, (y1 + (y2 - y1) / 2) - goH / 2, x2 + goW, (y1 + (y2 - y1) / 2) + goH / 2)
            }
            findViewById<AlphaTextView>(R.id.originalityGO)!!.startAnimation()
            showGO = true
        }
    }
    /**
     * Count consecutive tracking messages whose average time is over the exit and tip limits. More
     * than 10 in a row triggers the action.
     */
    private var overCountTip = 0
    private var overCountExt = 0
    /**
     * Limits on pjDetectTime in milliseconds for the tip (55) and the forced exit (110). In
     * developer mode the exit limit comes from MAX_DETECTION_TIME.
     */
    private var maxDetectLimixTTip = 55
    private var maxDetectLimixTExit = 110
    /**
     * Number of frames pinjun averages.
     */
    private var tCount = 30
    private var pjDetectTime: Long = 0
    private var totalDetectTime: Long = 0
    /**
     * Created with this activity at field initialization. Since Handler() uses the creating
     * thread's looper, its messages are handled on the main thread.
     */
    private var mMyDetetionHandler = MyHandlerDetectin(this@H117SActivity)
    private var lostHandler = Handler()
    /**
     * Runs 8 seconds after the target is first lost. If it is still lost, it stops the tracking
     * thread, shows a tip, and re-enables finger drawing 500 ms later.
     */
    private var lostRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isLost) {
                videoFragment?.stopThread()
                noticeTip(resources.getString(R.string.h_gz_error_2), 1, 3000)
                delayDrawHandler.postDelayed(delayDrawRunnable, 500)
            }
        }
    }
    var delayDrawHandler = Handler()
    /**
     * Clears and enables the drawing view so a new box can be drawn.
     */
    var delayDrawRunnable: Runnable = Runnable {
        fingerDrawEnableAndClean(true)
        delayDrawHandler.removeCallbacksAndMessages(null)
    }
    private var gzHeightLimitHander = Handler()
    /**
     * Re-enables the low-altitude tip.
     */
    private var gzHeightLimitRun = object : Runnable {
        override fun run() {
            gzHeightLimitHander.removeCallbacksAndMessages(null)
            canShow_heigt_error = true
        }
    }
    private val parkCHandler = Handler()
    /**
     * The gimbal is prepared for parking only if auto-parking is still active and altitude is
     * above 2. parkCR = false runs in every case.
     */
    private val parkCRunnable = object : Runnable {
        override fun run() {
            parkCHandler.removeCallbacksAndMessages(null)
            if (isAutoParking) {
                val param = drone.airBaseParameters
                if (param.altitude > 2) {
                    parkingPrepareYuntai(true)
                }
            }
            parkCR = false
        }
    }
    private val yuntaiTestHandler = Handler()
    /**
     * Reposts itself every 2 seconds in every case, so the loop keeps running until onDestroy
     * clears the handler, even after both toggles are off.
     */
    private val yuntaiTestRunnable = object : Runnable {
        override fun run() {
            if (yuntaiTestOpen) {
                sendYuntaiTest(1)
            }
            if (frequencyTestOpen) {
                val param = drone.airBaseParameters
                // Each tick sends the 20M band again while the current band is anything else.
                if (param.frequency != CameraParamenter.HBS_frequency_range.HBS_frequency_range_20M.value)
                    setFrequencyTest()
            }
            yuntaiTestHandler.removeCallbacksAndMessages(null)
            yuntaiTestHandler.postDelayed(this, 2000)
        }
    }
    var setBeforeGZCloudHander = Handler()
    /**
     * Steps the gimbal toward the target every 5 ms while needSetGZCloud is true. When the box
     * center is above the band it lowers lastServo_raw by 8 (while above 9). When below, it raises
     * it by 7 (up to Constants.maxCloundAngle). Once the box is inside the band the flag is
     * cleared and the next tick stops. The band half-width is (0.08 + 0.02) * H / 2, which is 5%
     * of picture height H.
     */
    private var setBeforeGZCloudRun = object : Runnable {
        override fun run() {
            settingGZCloudUp = yToCenterP > 0
            if (needSetGZCloud) {
                // Rescheduled before the checks, so the loop continues until a tick finds
                // needSetGZCloud false.
                setBeforeGZCloudHander.postDelayed(this, 5)
                val centerLen: Double = (xPositionDismissScale + 0.02) * Constants.DETECTION_PIC_HEIGHT / 2
                if (settingGZCloudUp) {
                    if (1 * yToCenterP > centerLen) {
                        if (lastServo_raw > 9) {
                            lastServo_raw -= 8
                            gzCurrentServoRaw = lastServo_raw.toDouble()
                            // Makes the tracking reference follow each step, so onMissing sees no
                            // jump when it compares.
                            gzBCloundRate = lastServo_raw
                            sendCloudPlatform(lastServo_raw)
                            setCloundBall(lastServo_raw)
                        }
                    } else {
                        needSetGZCloud = false
                    }

                } else {
                    if (1 * yToCenterP < -centerLen) {
                        if (lastServo_raw < Constants.maxCloundAngle) {
                            lastServo_raw += 7
                            gzCurrentServoRaw = lastServo_raw.toDouble()
                            gzBCloundRate = lastServo_raw
                            sendCloudPlatform(lastServo_raw)
                            setCloundBall(lastServo_raw)
                        }
                    } else {
                        needSetGZCloud = false
                    }
                }
            } else {
                setBeforeGZCloudHander.removeCallbacksAndMessages(null)
            }
        }
    }
    /**
     * Scale from park-detection coordinates to screen pixels; initView sets it to 3.
     */
    private var sfParams = 2
    /**
     * The preference holds a percentage, so a stored 40 becomes 0.4.
     */
    private var GZ_SEGMENTING_LINE = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "GZ_LINE", Constants.DGZ_SEGMENTING_LINE) / 100.0
    private var forwardLine = 0.4
    private var backLine = 0.6
    private var forwardMaxRock = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FORWARD_MAX_ROCK", Constants.DforwardMaxRock)
    /**
     * When this is 0, pinjun picks a value from the measured detection speed.
     */
    private var forwardMaxRockParaTwo = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FORWARD_MAX_ROCK2", Constants.DforwardMaxRockParaTwo)
    /**
     * Limit passed to GZRockControl.dealRudderRaw for the tracking rudder.
     */
    private var turnMaxRock = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "TURN_MAX_ROCK", Constants.DturnMaxRock)
    /**
     * Stored as a percentage in preferences and divided by 100 here.
     */
    private var INTERPOLATION_ROCKET = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.INTERPOLATION_ROCKET, 1) / 100.0
    private var INTERPOLATION_ROCKET_TIME = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.INTERPOLATION_ROCKET_TIME, 5)
    private var GZ_CLOUD_EX_ADD = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_CLOUD_EX_ADD, 20) / 100.0
    private var GZ_CLOUD_R = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_CLOUD_R, Constants.max_gz_cloud_r)
    private var baseRockDataInt = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_BASE_ROCK_DATA, Constants.baseRockDataInt)
    private var xPositionDismissScale = 0.08   //跟踪框要消失的位置的空间差
    private var rudderRawTemp = 0.0
    private var servo_rawCurrent: Double = 0.toDouble()
    /**
     * Matched against the type string OriginalityVideoDialog reports in selectMode.
     */
    private var backStr = "backStr"
    private var closeStr = "closeStr"
    private var rocketCameraStr = "rocketCameraStr"
    private var circleCameraStr = "circleCameraStr"
    private var helixCameraStr = "helixCameraStr"
    /**
     * GZDealDataThread calls dealGZRocket when this reaches 3, that is once every three 5 ms
     * iterations.
     */
    private var rocketRunTime = 0
    private var cloundRunTime = 0
    private var showGO = false
    /**
     * 火箭模式选择的距离档位
     */
    private var rocketDistance = 10
    private var FORWARD2P = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.FORWARD2P, Constants.forward2P)
    private var BACK2P = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.BACK2P, Constants.back2P)
    private var EX_CLOUD_DATA = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.EX_CLOUD_DATA, Constants.ex_cloud_data)
    private var adjustSize = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), Constants.adjustSize, "" + Constants.adjustSizeV).toDouble()
    private var forwardCloundStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), Constants.forwardCloundStr, "80").toInt()

    /**
     * Contract for a component notified of small-window taps (windowsClick) and asked to close its
     * dialogs on disconnection (dismisDialog).
     */
    interface OptionListener {
        fun windowsClick(tools: Common.EditorTools)
        fun dismisDialog()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the context so resources resolve in the app's chosen language.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase))
    }

    override fun toSettingCamera() {
        // Blocked while a delay-camera or full-scenery run is active. showPicSetting keeps onPause
        // from stopping detection while settings are open.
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
            // The foreground check compares against the settings dialog's class name string.
            hpresenter.toSetting()
        }
    }

    /**
     * Any touch-down closes an open item detail and hides the navigation bar again. Every event is
     * consumed.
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
            // The back key is always consumed here. Only the dialog or mFinish decides whether the
            // screen closes.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Exit confirmation that cannot be dismissed by an outside touch or the back key. Only its
     * buttons close it.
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
        // Posted so the radar reads its measured size after layout. The home location stays 0,0
        // until updateHomeMarker supplies a real one.
        findViewById<RaderShowView>(R.id.radarBg)?.post {
            findViewById<RaderShowView>(R.id.radarBg)?.setPlaneWidthAndHeight()
            findViewById<RaderShowView>(R.id.radarBg)?.setHomeLocation(0.0, 0.0)
        }

        if (hasFocus) {
            hideNavigationBar()
        }
    }

    override fun setCameraType(type: Int) {
        rightOptionFragment?.setCameraType(type)
    }

    override fun enableCameraPhotosOrVideo(enable: Boolean) {
        rightOptionFragment?.enablecameraPhotosOrVideo(enable)

    }

    /**
     * Passes the compass angle from the radar view into the aircraft parameters.
     */
    override fun currentCompassAngle(compassRotate: Float) {
        drone.airBaseParameters?.setCurrentCompassAngle(compassRotate)
    }

    override fun isShowGridLine(isShow: Boolean)
    {
        if(isShow)
        {
            alretraZinoGridLine?.visibility =  View.VISIBLE
        }else
        {
            alretraZinoGridLine?.visibility =  View.GONE
        }
    }

    private fun setGridLine(isTop:Boolean){
        // The grid shows only when the preference is on and isTop is true. setRightFragment passes
        // true for window 2.
        val isLine =PreferenceUtils.getPrefBoolean(this,Constants.ALRETRA_ZION_GRID_LINE,false)
        if(isLine){
            if(isTop){
                alretraZinoGridLine?.bringToFront()
                alretraZinoGridLine?.visibility = View.VISIBLE
            }else{
                alretraZinoGridLine?.visibility = View.GONE
            }

        }else{
            alretraZinoGridLine?.visibility = View.GONE
        }
    }

    /**
     * 显示提示信息
     */
    override fun commNiticeMessage(tipContent:String,tipType: Int, tipShowTime: Int) {
        // Queues an animated notice in NoticeAnimationManager. The final 10 is passed through
        // unchanged.
        NoticeAnimationManager.addAnimalMessage(AnimMessage(tipContent, tipType, tipShowTime,10))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        hideNavigationBar()
        super.onCreate(savedInstanceState)

        app = this.application as AlretraDroneApplication
        drone = app.drone

        // The alternate-point coordinates are emptied on every start.
        PreferenceUtils.setPrefString(this, "ALTERNATE_LAT", "")
        PreferenceUtils.setPrefString(this, "ALTERNATE_LNG", "")

        PreferenceUtils.setPrefString(this, "ALTERNATE_LAT_REAL", "")
        PreferenceUtils.setPrefString(this, "ALTERNATE_LNG_REAL", "")
        drone.airMode?.currentBackType = 0
        TypeCommon.sendPhoneLat =true
        // Read before setContentView so every model check below sees the current selection.
        airName=drone.airBaseParameters.airSelectMode
        setContentView(R.layout.h117s_activity)

        Utils.addFlagsOrClearFlags(this, true)

        airNameText.alpha=0.7f
        // Sets a display label for the H117A and H117P values. Other values keep the layout's
        // text.
        if("H117A"==airName){
            airNameText.text ="ZINO"
        }else if("H117P"==airName){
            airNameText.text ="ZINO PRO"
        }

        fManager = supportFragmentManager
        mission = app.h501mMission
        // Created before initView, which already calls hpresenter.switchPlay.
        hpresenter = H117SPresenter(this,this)

        initView()
        container.setOnTouchListener(onTouchListener)

        // Created after initView. An updateSizeBar call before this point is dropped by the safe
        // call.
        mMyHandler = MyHandler(this)
        hpresenter.bleautoConnect(1)

        // Paired with deletePageValue(2) in onDestroy.
        app.drone.commonButtonStatus.addPageValue(2)

        LogX.e("H117A airName:"+airName)

        if("H117A" == airName||airName=="H117P")
        {
            // H117A and H117P use the UDP video client unless connected over USB. H117S instead
            // starts the joystick UDP thread.
            val isUSB = drone.airConnectionStatus.isUSBConnect()
            LogX.e("USB是否连接   $isUSB")
            if(!isUSB){
                VideoSocketClient.getInstance().setApplicatino(app)
                VideoSocketClient.getInstance().startVideoUdop()
            }
        }
        else if("H117S" == airName)
        {
            UDPRecJoyThread = UDPReceiveJoystickThread()
            UDPRecJoyThread?.start()
        }

        if("H117P" == airName){
            rockView.visibility = View.GONE
        }

        PreferenceUtils.setPrefBoolean(this, Constants.H_NO_GPS_CAN_UNLOCK_117A, true)

        // The notice manager is given its container and timer here and released in onDestroy.
        NoticeAnimationManager.init(this)
        NoticeAnimationManager.addGiftContainer(this.findViewById(R.id.noitceLayout))
        NoticeAnimationManager.setIsStartTimer()
        val lifeHandler= drone.lifeHandler
        // Set true here and false in onDestroy.
        lifeHandler.isZinoInControl=true
        VideoLocalSocket.getInstance().activityDestroy=false
        scaleViewZino.visibility=View.GONE
        parkHandler = MyparkHandler(this)
        forTester()
        // Starts the config request. Its result arrives later in serviceConfigCallBack.
        getServiceConfig()

    }

    override fun updatAirNameText(airName: String) {
        // Shown in upper case.
        airNameText.text = airName.uppercase()
    }

    override fun updateSizeBar(zoom: Float, latitude: Double) {
        this.zoomSize =zoom
        this.latitudeSize=latitude
        // Message 1 makes MyHandler update the scale bar with the values just stored.
        val message = Message()
        message.what = 1
        mMyHandler?.sendMessage(message)
    }

    override fun onMarkerDrag() {
        hpresenter.setisSendWaypoint(false)
    }

    override fun onGMarkerDrag() {
        hpresenter.setisSendWaypoint(false)
    }

    fun initView() {
        switchBlackkBg = ContextCompat.getDrawable(this, R.drawable.h501m_switch_blackk_bg)

        // Example: a real 2340x1080 screen with a notch and an 80 px status bar gives a width of
        // 2260. The swap below only applies if the height still exceeds the width.
        screenWidth = HViewUtils.getRealWidth(this)
        if (NotchUtils.hasNotchScreen(this)) {
            screenWidth -= HViewUtils.getStatusBarHeight(this)
        }
        screenHeight = HViewUtils.getRealHeight(this)
        if (screenHeight > screenWidth) {
            val temp = screenHeight
            screenHeight = screenWidth
            screenWidth = temp
        }

        // Saved so other screens can read the same landscape size.
        PreferenceUtils.setPrefInt(this, "SCREENWIDTH", screenWidth)
        PreferenceUtils.setPrefInt(this, "SCREENHEIGHT", screenHeight)

        sfParams =3
        leftMargin = screenWidth / 50

        // For 2260x1080 this gives radius 205, topMargin 810 and a 452x270 small window, with
        // leftMargin 45 set above.
        radius = screenHeight * 19 / 100
        minWindowRadius = 20f
        topMargin = (screenHeight * 0.75).toInt()
        minWindowWidth = (screenWidth * 0.2).toInt()
        minWindowHeight = (screenHeight * 0.25).toInt()

        // Must run after the small-window sizes above are set, because it builds its layout params
        // from them.
        setCameraDefult()

        initMap()
        initJoystick()
        setCameraLay.visibility = View.VISIBLE
        initsetCameraFrame()

        initDetection()
        initOption()
        initVideo()
        // Sets the initial full-screen view through the presenter. Later switches go through
        // hbsSwitchs.
        hpresenter.switchPlay()

        // While the radar view is up, a tap leaves radar. Otherwise it swaps map and video unless
        // H501M_ROCKER_DOING is set. During detection it only shows a tip.
        hbsSwitchs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isOnRadarView) {
                    // 如果当前页面是雷达页面，则不允许切换视频
                    change2RadarView()
                } else if (!PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "H501M_ROCKER_DOING", false)) {
                    if (!isDetectionMode)
                    // 如果不是雷达页面，则切换视频
                        hpresenter.switchPlay()
                    else
                    // 当前是检测模式，提示退出检测模式
                        noticeTip(resources.getString(R.string.h_detectioning_mode), 1, 3000)

                }
            }
        })

        slideButtonLeft.setOnClickListener {
            if (!PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "H501M_ROCKER_DOING", false)) {
                hpresenter.isOpenDrawer()
            }
        }
        showSelectModle(false)

        parkStart.setOnClickListener {
            startPark()
        }
        // A null tag marks the shrunk state. Each tap flips the icon and the tag and tells the map
        // fragment 2 or 1.
        radarChangeMap.setOnClickListener {
            if(radarChangeMap.tag==null){
                radarChangeMap.setImageResource(R.drawable.radar_shrink_new)
                radarChangeMap.tag = true
                gestureMapFragment?.radarChangeMap(2)
            }else{
                radarChangeMap.setImageResource(R.drawable.radar_enlarge_new)
                radarChangeMap.tag = null
                gestureMapFragment?.radarChangeMap(1)
            }
        }

        // isOnRadarView starts false, so this first call opens the radar view.
        change2RadarView()

        radarBg.setListener(this)
    }

    override fun showStudy(show: Boolean) {
        // Showing adds the tutorial. Hiding removes it and then checks whether the phone's GPS is
        // on.
        if (show) {
            alretraFirstShowBg?.visibility = View.VISIBLE
            addStudyFragment()
        } else {
            alretraFirstShowBg?.visibility = View.GONE
            removerStudyFragment()
            openGPSTips()
        }
    }

	private fun initMap() {
		// Created only once. Later map changes go through switchMap.
		if(gestureMapFragment == null){
			gestureMapFragment = H501MGestureMapFragment()
			supportFragmentManager?.apply {
				beginTransaction()?.apply {
					add(R.id.h501m_map_view_container, gestureMapFragment!!)
                commit()
				}
			}
			//路线绘制完成回调
        		gestureMapFragment!!.setOnPathFinishedListener(this);
		}

	}

	private fun initJoystick() {
		if(rcFragment == null){
			rcFragment = H501MRCFragment()
			supportFragmentManager?.apply {
				beginTransaction()?.apply {
					add(R.id.containerRC, rcFragment!!)
                    commit()
				}
			}
		}
	}

	private fun initOption() {
		// Each panel is created and added only if its field is still null, so calling this again
		// adds nothing twice.
		if(headDataFragment == null){
			headDataFragment = HeadDataFragment()
			supportFragmentManager.beginTransaction().apply {
				add(R.id.fragment_option_head_view, headDataFragment as HeadDataFragment)
                commit()
			}
			headDataFragment?.apply {
				setHeadDataListener(this@H117SActivity)
			}
		}
		if(aireAttitudeFragment == null){
			aireAttitudeFragment = H117SAireAttitudeFragment()
			supportFragmentManager.beginTransaction().apply {
				add(R.id.h501m_option_head_data_fragment, aireAttitudeFragment!!)
				commit()
			}
		}

		if (flyOptionFragment == null) {
			flyOptionFragment = FlyOptionFragment()
			supportFragmentManager.beginTransaction().apply {
				add(R.id.h501m_option_left_fragment, flyOptionFragment!!)
                commit()
			}
		}

		if(rightOptionFragment == null){
			rightOptionFragment = RightOptionFragment()
			supportFragmentManager.beginTransaction().apply {
				add(R.id.h501m_option_right_fragment, rightOptionFragment!!)
                commit()
			}
		}
		if(rockMapDataFragment == null){
			rockMapDataFragment = H117SRockMapDataFragment()
			supportFragmentManager.beginTransaction().apply {
				add(R.id.h501m_option_right_locationshow_fragment, rockMapDataFragment!!)
                commit()
			}
		}

		if (modeFragment == null) {
			modeFragment = ModeFragment()
			supportFragmentManager.beginTransaction().apply {
				add(R.id.h501m_option_center_fragment, modeFragment!!)
                commit()
			}
		}
	}

	private fun initVideo(){
		if(videoFragment == null){
			videoFragment = H117AVideoFragment()
			supportFragmentManager?.apply {
				beginTransaction()?.apply {
					add(R.id.videoContainer, videoFragment!!)
                commit()
				}
			}
		}

	}

	private fun addStudyFragment(){
		if(studyFragment == null){
			studyFragment = H501MStudyFragment()
			supportFragmentManager.beginTransaction().apply {
				add(R.id.h501mStudyContainerView,studyFragment!!)
				commit()
			}
		}

	}

	private fun removerStudyFragment(){
		// Returns early when no tutorial is attached.
		studyFragment ?: return
		findViewById<PercentFrameLayout>(R.id.alretraFirstShowBg)?.visibility = View.GONE
		supportFragmentManager.beginTransaction().apply {
			remove(studyFragment!!)
			commit()
		}
		studyFragment = null
	}

	override fun onStudyOver() {
		removerStudyFragment()
		//避免第二次进入页面加载页面
		PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_207s_START", 1)
		// The guide dialog and the GPS check follow once the tutorial ends.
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

	override fun showFollowModeView(type: Int) {
		// Closes the mode list, clears the surround flag and hides the side panels before the
		// follow dialog appears.
		showSelectModle(false)
		isShowingSurroundDialog(false)
		hintLeftRightView(true)
		// Skips the transaction when the follow dialog is already marked as showing. In both cases
		// the flag ends true. The type argument is not used.
		if (!showingFollowDialog) {
			if (followModeDialogFragment == null) {
				findViewById<PercentFrameLayout>(R.id.modeDialogView)!!.visibility = View.VISIBLE
				followModeDialogFragment = FollowModeDialogFragment()
				supportFragmentManager?.apply {
					beginTransaction()?.apply {
						replace(R.id.modeDialogView, followModeDialogFragment!!)
						commit()
					}
				}
			} else {
				supportFragmentManager?.apply {
					beginTransaction()?.apply {
						replace(R.id.modeDialogView, followModeDialogFragment!!)
						commit()
					}
				}
			}
		}
		showingFollowDialog = true
	}

	override fun backFollow() {
		hintLeftRightView(false)
		removeFollowModeDialogFragment()
	}

	private fun removeFollowModeDialogFragment() {
		// The dialog instance is kept, so a later showFollowModeView can reuse it.
		followModeDialogFragment?.apply {
			supportFragmentManager?.also {
				it.beginTransaction().also {
					if (it != null) {
						it.remove(followModeDialogFragment!!).commit()
					}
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

	override fun startFollowCallBack(status: Boolean) {
		// The dialog only moves to step two when the presenter reports success.
		if (status) {
			followModeDialogFragment?.stepTwo()
		}
	}

	override fun cancelFollow() {
		hpresenter.cancelFollow()
	}

	override fun cancelFollowCallBack(status: Boolean) {
		// On success, the side panels come back and the dialog is removed. On failure nothing
		// changes.
		if (status) {
			followModeDialogFragment?.cancelFollow()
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

	override fun hintLeftRightView(show: Boolean) {
		// show=true hides the side panels, disables the drawer button and the mode button, and
		// opens the rocker. show=false restores them and resets the presenter to follow type 2 and
		// surround type 1.
		flyOptionFragment?.hintLeft(show)
		rightOptionFragment?.hintRight(show)
		rockMapDataFragment?.isFullScreen(show)
		if(PreferenceUtils.getPrefBoolean(this@H117SActivity, "SETTING_REMOTE_OPEN_CLOSE_207s", false)){
			// The second joystick is moved only when the state changes. isFullScreen still holds
			// the previous state here and is updated just below.
			if (show && !isFullScreen) { //打开
				movercFragmentTwo(true)
			} else if (isFullScreen && !show) {
				movercFragmentTwo(false)
			}
		}
		isFullScreen = show
		showSlidingDrawerRightEnable(show)
		modeFragment?.apply {
			opentBtnEnable(!show)
		}
		if(show){
			openOrCloseRocker(true)
		}
		if(!show){
			hpresenter.setFollowType(2)
			hpresenter.setSurroundType(1)
		}
	}

	override fun setFollowGpsSign(gpsSign: Float) {
		if (followModeDialogFragment != null) {
			// Forwarded only while the dialog's own show flag is true. show!! assumes that flag is
			// never null.
			if (followModeDialogFragment?.show!!) {
				followModeDialogFragment?.setFollowGpsSign(gpsSign)
			}
		}
	}

	override fun setFollowAirHight(airHight: Float) {
		if (followModeDialogFragment != null) {
			if (followModeDialogFragment?.show!!) {
				followModeDialogFragment?.setFollowAirHight(airHight)
			}
		}
	}

	override fun setFollowAirDistance(dist: Double) {
		if (followModeDialogFragment != null) {
			if (followModeDialogFragment?.show!!) {
				followModeDialogFragment?.setFollowAirDastinct(dist)
			}
		}
	}

	override fun showSurroundModeView(type: Int) {
		showSelectModle(false)
		showingFollowDialog = false
		hintLeftRightView(true)
		// When not already showing, a new dialog replaces modeDialogView and type is passed as its
		// "step" argument.
		if (!showingSurroundDialog) {
			findViewById<PercentFrameLayout>(R.id.modeDialogView)!!.visibility = View.VISIBLE
			surrowDialogFragment = SurroundModeDialogFragment()
			supportFragmentManager?.apply {
				beginTransaction()?.apply {
					replace(R.id.modeDialogView, surrowDialogFragment!!)
					commit()
				}
			}
			val bundle = Bundle()
			bundle.putInt("step", type)
			surrowDialogFragment?.arguments = bundle
		}

		isShowingSurroundDialog(true)
		// A type of 2 moves straight to step two.
		if(surrowDialogFragment != null && type == 2){
			stepTwoSurround()
		}
	}

	private fun removeSurrouwModeDialogFragment() {
		// Clears the flag in the activity and in the presenter before the fragment is removed.
		isShowingSurroundDialog(false)
		surrowDialogFragment?.apply {
			supportFragmentManager?.also {
				it.beginTransaction().also {
					if (it != null) {
						it.remove(surrowDialogFragment!!).commit()
					}
				}
			}
		}
		showingSurroundDialog = false
	}

    override fun surroundSuspend(suspend: Boolean) {
        //暂停成功
        surrowDialogFragment?.surroundSuspend(suspend)
    }

    //返回
    override fun backSurround() {
        hintLeftRightView(false)
        removeSurrouwModeDialogFragment()
    }

    override fun setSurroundType(type: Int) {
        hpresenter.setSurroundType(type)
    }

    // 下一步
    override fun forwardSurround() {
        surrowDialogFragment?.stepOne()
    }

    //第二步
    override fun stepTwoSurround() {
        // Opens the dialog at step 1 first if it is not on screen, then moves it to step two.
        if (!showingSurroundDialog) {
            showSurroundModeView(1)
        }
        surrowDialogFragment?.stepTwo()
    }

    //开始环绕
    override fun stepThteeSurround() {
        hpresenter.startSurround()
    }

    //开始环绕 回调
    override fun startSurroundCallBack(status: Boolean) {
        if (status) {
            surrowDialogFragment?.stepThree()
        }
    }

    //取消环绕 回调
    override fun cancelSurroundCallBack(status: Boolean) {
        if (status) {
            surrowDialogFragment?.cancelFollow()
            hintLeftRightView(false)
            backSurround()
            showingSurroundDialog = false
        }
    }

    //取消环绕
    override fun cancelSurround() {
        hpresenter.cancelSurround()
    }

    //隐藏环绕
    override fun hintSurround() {
        backSurround()
        hintLeftRightView(false)
    }

    //暂停环绕
    override fun suspendSurround() {

        hpresenter.suspendSurroundMode()
    }

    //重新开始环绕
    override fun startSurround() {
        hpresenter.reStartSurround()
    }

    //指令返回，状态改变
    override fun supentCalback(status: Boolean) {
        surrowDialogFragment?.setSuspendText(status)
    }

    //重启的背调
    override fun restartCalback(status: Boolean) {
        surrowDialogFragment?.setRestart(status)
    }

    override fun centerSurround() {
        hpresenter.centerSurround()
    }

    //设置环绕速度
    override fun setSpeedSurround(speed: Float) {
        hpresenter.setSpeedSurround(speed)
    }

    //设置做大速度
    override fun setMaxSpeek(speed: Float) {
        surrowDialogFragment?.setMaxSpeek(speed)
    }

    //设置设置设置与中心点高度
    override fun setSurrowAirHight(airHight: Float) {
        surrowDialogFragment?.apply {
            this.setSrroundAriHightData(airHight)
        }
    }

    //设置距离圆心
    override fun setSrroundAriRadiusData(airRadius: Double) {
        surrowDialogFragment?.apply {
            this.setSrroundAriRadiusData(airRadius)
        }
    }

    //设置环绕距离和速度
    override fun setSrroundAriRadiusDataShow(radiu: Float, speed: Float) {
        surrowDialogFragment?.setSrroundAriRadiusDataShow(radiu)
        surrowDialogFragment?.setSpeek(speed)
    }

    private fun isShowingSurroundDialog(show: Boolean) {
        // Keeps the presenter's copy of the flag in step with the activity's.
        showingSurroundDialog = show
        hpresenter.setShowdSurroundnDialog(show)
    }

    override fun showWaypointModeView() {
        // Unlike follow and surround, the waypoint dialog is replaced into modeDialogView on every
        // call, and the flag is set first.
        showSelectModle(false)
        isShowingSurroundDialog(false)
        showingWaypointDialog = true
        hintLeftRightView(true)
        if (waypointDialogFragment == null) {
            val modeDialogView = findViewById<PercentFrameLayout>(R.id.modeDialogView)
            modeDialogView!!.visibility = View.VISIBLE
            waypointDialogFragment = WaypointModeDialogFragment()
            supportFragmentManager?.apply {
                beginTransaction()?.apply {
                    replace(R.id.modeDialogView, waypointDialogFragment!!)
                }?.commit()
            }
        } else {
            supportFragmentManager?.apply {
                beginTransaction()?.apply {
                    replace(R.id.modeDialogView, waypointDialogFragment!!)
                }?.commit()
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

    private fun backWaypoint() {
        hintLeftRightView(false)
        removeWaypointModeDialogFragment()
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
        waypointDialogFragment?.apply {
            this.setAriHightData(airHight)
        }
    }

    override fun setWaypointSpeektNextPoint(speek: Float, nextPoint: Int) {
        waypointDialogFragment?.setSpeek(speek, nextPoint)
    }

    private fun removeWaypointModeDialogFragment() {
        // The instance is kept for reuse, and only the flag is cleared.
        if (waypointDialogFragment != null) {
            supportFragmentManager?.apply {
                beginTransaction()?.remove(waypointDialogFragment!!)?.commit()
            }
        }
        showingWaypointDialog = false
    }

    override fun cancelWayPointCallBack(status: Boolean) {
        // The dialog closes only when the cancel succeeded.
        if (status)
            backWaypoint()
    }

    //航点历史模式
    override fun showWaypointHisModeView(step: Int) {
        showSelectModle(false)
        hintLeftRightView(true)
        // Created once, then replaced into modeDialogView on later calls.
        if (waypointHisModeDialogFragment == null) {
            val modeDialogView = findViewById<PercentFrameLayout>(R.id.modeDialogView)
            modeDialogView!!.visibility = View.VISIBLE
            waypointHisModeDialogFragment = WaypointHisModeDialogFragment()
            supportFragmentManager?.apply {
                beginTransaction()?.apply {
                    replace(R.id.modeDialogView, waypointHisModeDialogFragment!!)
                }?.commit()
            }
        } else {
            supportFragmentManager?.apply {
                beginTransaction()?.apply {
                    replace(R.id.modeDialogView, waypointHisModeDialogFragment!!)
                }?.commit()
            }
        }
    }

    override fun hintWaypointHis() {
        backWaypointHis()
        hintLeftRightView(false)
    }

    fun removeWaypointHisDialogFragment() {
        if (waypointHisModeDialogFragment != null) {
            supportFragmentManager?.apply {
                beginTransaction()?.remove(waypointHisModeDialogFragment!!)?.commit()
            }
        }
    }

    override fun backWaypointHis() {
        hintLeftRightView(false)
        removeWaypointHisDialogFragment()
    }

    override fun addWapointHis(lastPoint: Waypointh501m?): H501MMissionItem? {
        // Returns whatever item the presenter recorded, or null.
        return hpresenter.recordOneWapoint(lastPoint)
    }

    override fun deletWaypoint(item: H501MMissionItem) {
        hpresenter.deleteWaypoint(item)
    }

    override fun updateDistanceToFirst(airLatLng: LatLng) {
        waypointHisModeDialogFragment?.updateDistanceToFirst(airLatLng)
    }

    override fun uploadWaypointHis(type: Int) {
        hpresenter.uploadWaypointHis(type)
    }

    override fun uploadWaypointHisResult(success: Boolean) {
        waypointHisModeDialogFragment?.uploadResult(success)
    }

    override fun startWaypointHis() {
        hpresenter.startWaypointHis()
    }

    override fun startWaypointHisResult(success: Boolean) {
        waypointHisModeDialogFragment?.startWaypointHisResult(success)
        // A successful start closes the dialog and restores the side panels.
        if (success) {
            hintWaypointHis()
        }
    }

    override fun isOpenDrawer(openLeft: Boolean) {
        // Opening always discards the current list and creates a new one, then slides the drawer
        // and button in. Closing removes the list and clears the field.
        if (openLeft) {
            if (editWaypointListFragment != null) {
                supportFragmentManager.beginTransaction().remove(editWaypointListFragment!!).commit()
                editWaypointListFragment = null
            }
            if (editWaypointListFragment == null) {
                editWaypointListFragment = EditWaypointListFragment501M()
                supportFragmentManager.beginTransaction().replace(R.id.sliding_drawer_content, editWaypointListFragment!!).commit()
            }
            findViewById<FrameLayout>(R.id.sliding_drawer_content)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.slideButtonLeft)?.setBackgroundResource(R.drawable.h501m_bar_right_bg)
            findViewById<FrameLayout>(R.id.sliding_drawer_content)!!.animation = AnimationUtils.makeInAnimation(this, false)
            findViewById<ImageView>(R.id.slideButtonLeft)!!.animation = AnimationUtils.makeInAnimation(this, false)
        } else {
            if (editWaypointListFragment != null) {
                supportFragmentManager.beginTransaction().remove(editWaypointListFragment!!).commit()
                editWaypointListFragment = null
            }
            findViewById<FrameLayout>(R.id.sliding_drawer_content)?.visibility = View.GONE
            findViewById<ImageView>(R.id.slideButtonLeft)?.setBackgroundResource(R.drawable.h501m_bar_left_bg)
        }
    }

    override fun showLineModeView() {
        showSelectModle(false)
        hintLeftRightView(true)
        if (lineDialogFragment == null) {
            findViewById<PercentFrameLayout>(R.id.modeDialogView)!!.visibility = View.VISIBLE
            lineDialogFragment = LineModeDialogFragment()
            supportFragmentManager?.beginTransaction()?.replace(R.id.modeDialogView, lineDialogFragment!!)?.commit()
        } else {
            supportFragmentManager?.beginTransaction()?.replace(R.id.modeDialogView, lineDialogFragment!!)?.commit()
        }
    }

    fun reshowLineModeView(){
        showSelectModle(false)
        hintLeftRightView(true)
        if (lineDialogFragment == null) {
            findViewById<PercentFrameLayout>(R.id.modeDialogView)!!.visibility = View.VISIBLE
            lineDialogFragment = LineModeDialogFragment()
            supportFragmentManager?.beginTransaction()?.replace(R.id.modeDialogView, lineDialogFragment!!)?.commit()
        } else {
            // Shows the instance that showLine hid earlier.
            supportFragmentManager?.beginTransaction()?.show(lineDialogFragment!!)?.commit()
        }
    }

    override fun closeLineDialog(type: String) {
        // "start" keeps the drawn line on the map. Any other type clears it.
        if ("start" != type)
            cleanLineModeMap()
        hintLeftRightView(false)
        if (lineDialogFragment != null)
            supportFragmentManager?.beginTransaction()?.remove(lineDialogFragment!!)?.commit()
    }

    override fun showLine(rticle: String, distance: String, speed: String) {
        // The three strings must parse as floats, since toFloat throws on anything else.
        cleanLineModeMap()
        hintLeftRightView(false)
        if (lineDialogFragment != null)
            supportFragmentManager?.beginTransaction()?.hide(lineDialogFragment!!)?.commit()
        showLineModeStepTwoDialog()
        // When the presenter reports window 2, switchPlay changes the full-screen view before the
        // preview is sent.
        if (windowTag == 2)
            hpresenter.switchPlay()
        hpresenter.sendShowLinePre(rticle.toFloat(), speed.toFloat(), distance.toFloat())
        showingLine = true
    }

    private fun showLineModeStepTwoDialog() {
        findViewById<PercentFrameLayout>(R.id.originalityLay)!!.visibility = View.VISIBLE
        lineModeStepTwo = LineModeDialogStepTwoFragment()
        supportFragmentManager?.beginTransaction()?.replace(R.id.originalityLay, lineModeStepTwo!!)?.commit()
        // Close, start and re-edit all re-arm firstShowLine, so the next line update centers the
        // map again.
        lineModeStepTwo?.setClicklistener(object: LineModeDialogStepTwoFragment.LineStepTwoFragmentInterface{
            override fun lmClose() {
                closeLineDialog("exit")
                findViewById<PercentFrameLayout>(R.id.originalityLay)!!.visibility = View.GONE
                firstShowLine = true
            }

            override fun lineStart() {
                hpresenter.sendShowLineStart()
                firstShowLine = true
            }

            override fun lineReEdit() {
                reshowLineModeView()
                findViewById<PercentFrameLayout>(R.id.originalityLay)!!.visibility = View.GONE
                hpresenter.reEditLine()
                firstShowLine = true
            }

        })
    }

    override fun closeLineModeTwo() {
        findViewById<PercentFrameLayout>(R.id.originalityLay)!!.visibility = View.GONE
        closeLineDialog("start")
    }

    override fun updateLineModeMap(mLat: Double, mLon: Double) {
        LogX.e("更新位置：mLat=$mLat , mLon=$mLon")
        if (showingLine) {
            gestureMapFragment?.updateLineModeMap(mLat, mLon)
            // The map is centered on the aircraft only for the first update after firstShowLine is
            // re-armed.
            if (firstShowLine){
                gestureMapFragment?.airToCenter()
                firstShowLine = false
            }
        }
    }

    override fun cleanLineModeMap() {
        showingLine = false
        gestureMapFragment?.cleanLineModeMap()
    }

    override fun startLineModeResult(success: Boolean) {
        if (success)
            // The step-two panel is hidden only on success.
            findViewById<PercentFrameLayout>(R.id.originalityLay)!!.visibility = View.GONE
    }

    /**
     * 设置摄像头的默认大小位置
     */
    private fun setCameraDefult() {
        // params is shared by switchCircleLay and radarButton. Both views hold the same object, so
        // the gravity set below also reaches switchCircleLay at its next layout.
        val params = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)
        val params2 = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)
        // radarPlane is 200 px wider and taller and shifted 100 px up and left, so it stays
        // centered over the small window.
        val params3 = FrameLayout.LayoutParams(minWindowWidth + 200, minWindowHeight + 200)
        params.leftMargin = leftMargin
        params.topMargin = topMargin
        params3.leftMargin = leftMargin - 100
        params3.topMargin = topMargin - 100

        findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay)!!.setmRadius(minWindowRadius)
        findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay)?.layoutParams = params
        //设置雷达
        params.gravity = Gravity.TOP
        findViewById<HalfCircleFrameLayout>(R.id.radarButton)?.layoutParams = params
        findViewById<HalfCircleFrameLayout>(R.id.radarButton)?.setmRadius(minWindowRadius)
        //设置雷达侧面
        params2.leftMargin = leftMargin
        params2.topMargin = topMargin

        findViewById<RaderShowView>(R.id.radarBg)?.layoutParams = params2
        findViewById<RadarSuperView>(R.id.radarPlane)?.layoutParams = params3
        findViewById<RaderShowView>(R.id.radarBg)?.setmRadius(minWindowRadius)
        findViewById<RaderShowView>(R.id.radarBg)?.resetSize(minWindowHeight)
        findViewById<RadarSuperView>(R.id.radarPlane)?.setmRadius(minWindowRadius)
        findViewById<RadarSuperView>(R.id.radarPlane)?.resetSize(minWindowWidth,minWindowHeight)
        findViewById<RaderShowView>(R.id.radarBg)!!.resetSuperView(findViewById<RadarSuperView>(R.id.radarPlane))
        // Radar-attitude window at 30% of the screen size and 70% down from the top, hidden until
        // the radar view opens.
        val params4 = FrameLayout.LayoutParams((screenWidth * 0.30).toInt(), (screenHeight * 0.30).toInt())
        params4.leftMargin = leftMargin
        params4.topMargin = (screenHeight * 0.70).toInt()
        findViewById<HalfCircleFrameLayout>(R.id.radarAir)?.layoutParams = params4
        findViewById<HalfCircleFrameLayout>(R.id.radarAir)?.setmRadius(minWindowRadius)
        findViewById<HalfCircleFrameLayout>(R.id.radarAir)!!.visibility = View.GONE

        //调整切换的位置
        val params5 = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)
        findViewById<FrameLayout>(R.id.hbsSwitchs)?.layoutParams = params5

        //点击切换到雷达图
        findViewById<ImageView>(R.id.radarChange)!!.setOnClickListener {
            change2RadarView()
        }
    }

    override fun selectMap() {
        // Map goes full screen with radius 0 and the video shrinks into the small window. The
        // bringToFront calls then rebuild the drawing order from back to front.
        findViewById<ImageView>(R.id.radarChangeMap)!!.visibility = View.GONE

        windowsTag =1
        findViewById<MapScaleView>(R.id.scaleView)!!.visibility = View.VISIBLE
        var frameParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        findViewById<HalfCircleFrameLayout>(R.id.mapview)?.layoutParams = frameParams
        findViewById<HalfCircleFrameLayout>(R.id.mapview)!!.setmRadius(0f)

        var video_frameParams = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)
        findViewById<FrameLayout>(R.id.alretraPlayCamera)!!.layoutParams = video_frameParams

        findViewById<FrameLayout>(R.id.rockView)!!.bringToFront()
        findViewById<PercentFrameLayout>(R.id.contextLay)!!.bringToFront()
        findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog)!!.bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay)!!.bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay)!!.bringToFront()
        findViewById<DelayStatusView>(R.id.delayShow)!!.bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.radarButton)!!.bringToFront()
        findViewById<PercentFrameLayout>(R.id.otherLay)!!.bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.radarAir)!!.visibility=View.GONE
        findViewById<AppCompatTextView>(R.id.airNameText)!!.bringToFront()


        // A new params object is made for cameraCircleLay so it does not share the instance just
        // given to alretraPlayCamera. Both views get the same small-window size, but only this one
        // gets the margins.
        video_frameParams = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)

        video_frameParams.leftMargin = leftMargin
        video_frameParams.topMargin = topMargin
        findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay)!!.layoutParams = video_frameParams
        findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay)!!.setmRadius(minWindowRadius)

        // Set after the params were assigned. It only takes effect when that view lays out again.
        video_frameParams.gravity = Gravity.TOP
        findViewById<FrameLayout>(R.id.hbsSwitchs)!!.setBackgroundResource(R.drawable.h501m_switch_transparent_bg)
        // The enlarge animation starts from the second switch on. Its listener clears the
        // animation when it ends.
        if (isFirstEnter > 1) {

            SwitchLayout.ScaleBigLeftTop(findViewById(R.id.mapview), false, null, 600)
            findViewById<HalfCircleFrameLayout>(R.id.mapview)!!.animation.setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationStart(arg0: Animation) {
                }

                override fun onAnimationRepeat(arg0: Animation) {
                }

                override fun onAnimationEnd(arg0: Animation) {
                    findViewById<HalfCircleFrameLayout>(R.id.mapview)!!.clearAnimation()
                }
            })
        }
        isFirstEnter++
        if (showingVideoBackgroun) {
            findViewById<ImageView>(R.id.videoBg)!!.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.videoBg)!!.visibility = View.GONE
        }

    }

    override fun selectPlayCamera() {
        // Mirror of selectMap: video goes full screen and the map moves into the small window,
        // with the grid and detection overlays above the video.
        findViewById<ImageView>(R.id.radarChangeMap)!!.visibility = View.VISIBLE

        windowsTag =2
        findViewById<MapScaleView>(R.id.scaleView)!!.visibility = View.GONE
        var video_frameParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        findViewById<FrameLayout>(R.id.alretraPlayCamera)!!.layoutParams = video_frameParams

        video_frameParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay)?.layoutParams = video_frameParams
        findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay)!!.setmRadius(0f)

        findViewById<FrameLayout>(R.id.alretraZinoGridLine)!!.bringToFront()
        findViewById<RelativeLayout>(R.id.detetionTest)!!.bringToFront()
        findViewById<FrameLayout>(R.id.rockView)!!.bringToFront()
        findViewById<PercentFrameLayout>(R.id.contextLay)!!.bringToFront()
        findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog)!!.bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.mapview)!!.bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay)!!.bringToFront()
        findViewById<DelayStatusView>(R.id.delayShow)!!.bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.radarButton)!!.bringToFront()
        findViewById<PercentFrameLayout>(R.id.otherLay)!!.bringToFront()
        findViewById<AppCompatTextView>(R.id.airNameText)!!.bringToFront()


        findViewById<HalfCircleFrameLayout>(R.id.mapview)!!.setmRadius(minWindowRadius)
        video_frameParams = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)

        video_frameParams.leftMargin = leftMargin
        video_frameParams.topMargin = topMargin
        findViewById<HalfCircleFrameLayout>(R.id.mapview)!!.layoutParams = video_frameParams


        video_frameParams.gravity = Gravity.TOP
        if (isFirstEnter > 1) {
            SwitchLayout.ScaleBigLeftTop(findViewById(R.id.alretraPlayCamera), false, null, 600)

        }

        isFirstEnter++
        findViewById<FrameLayout>(R.id.hbsSwitchs)!!.setBackgroundResource(R.drawable.h501m_switch_transparent_bg)


        if (showingVideoBackgroun) {
            findViewById<ImageView>(R.id.videoBg)!!.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.videoBg)!!.visibility = View.GONE
        }
    }

    private fun change2RadarView() {
        // Leaving the radar view brings the small window of the current layout back to the front.
        // Entering it stacks the radar views above that window.
        if (isOnRadarView) {
            isOnRadarView = false

            if (windowTag == 1) {
                findViewById<ImageView>(R.id.radarChange)!!.setImageResource(R.drawable.radar_radar_new)
                findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay)!!.bringToFront()
                findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay)!!.bringToFront()
                findViewById<HalfCircleFrameLayout>(R.id.radarButton)!!.bringToFront()
                findViewById<ImageView>(R.id.radarChangeMap)!!.visibility=View.GONE
            } else {
                findViewById<ImageView>(R.id.radarChange)!!.setImageResource(R.drawable.radar_radar_new)
                findViewById<ImageView>(R.id.radarChangeMap)!!.visibility=View.VISIBLE

                findViewById<HalfCircleFrameLayout>(R.id.mapview)!!.bringToFront()
                findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay)!!.bringToFront()
                findViewById<HalfCircleFrameLayout>(R.id.radarButton)!!.bringToFront()
            }
            findViewById<HalfCircleFrameLayout>(R.id.radarAir)!!.visibility = View.GONE

        } else {
            if (windowTag == 1) {
                findViewById<ImageView>(R.id.radarChange)!!.setImageResource(R.drawable.radar_fpv_new)
            } else {
                findViewById<ImageView>(R.id.radarChange)!!.setImageResource(R.drawable.radar_radar_new)
            }
            findViewById<ImageView>(R.id.radarChangeMap)!!.visibility=View.GONE
            findViewById<HalfCircleFrameLayout>(R.id.radarAir)!!.visibility = View.VISIBLE
            isOnRadarView = true
            findViewById<RaderShowView>(R.id.radarBg)!!.bringToFront()
            findViewById<RadarSuperView>(R.id.radarPlane)!!.bringToFront()

            findViewById<HalfCircleFrameLayout>(R.id.radarAir)!!.bringToFront()
            findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay)!!.bringToFront()
            findViewById<HalfCircleFrameLayout>(R.id.radarButton)!!.bringToFront()
        }
        // Runs in both branches, so otherLay ends on top.
        findViewById<PercentFrameLayout>(R.id.otherLay)!!.bringToFront()

    }

    override fun addGPStoMapLocation(lat: Double, lon: Double) {
        gestureMapFragment?.addGPStoMapLocation(lat,lon)
    }

    override fun toWayPointLocation(latitude: Double, longitude: Double) {
        gestureMapFragment?.findWaypointLoation(latitude,longitude)
    }

    private fun findLocation(type: Int) {
        // Type 1 reads the phone position from preferences, where "0" is the default. Other types
        // ask the presenter for the aircraft position.
        if (type == 1) {
            var latS = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LAT", "0")
            var lngS = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LNG", "0")
            gestureMapFragment!!.findLocation(latS.toDouble(), lngS.toDouble())
        } else {
            hpresenter.findAriLoction()
        }
    }

    //region waypoints
    /**
     * drawing waypoints on map
     */
    override fun onPathFinished(path: List<LatLng>) {
        hpresenter.onPathFinished(path)
        // Scrolling is turned back on once the path is drawn.
        if (gestureMapFragment != null) gestureMapFragment?.isScrollGestures(true)
    }

    //endregion
    override fun onItemClick(item: H501MMissionItem) {
        // With TRASH selected, the tap deletes the item and stops. Any other tap resets the tool
        // to NONE and opens the item's detail.
        if (currentEditorTool != null) when (currentEditorTool) {
            Common.EditorTools.TRASH -> {
                hpresenter.deleteWaypoint(item)
                return
            }
            else -> {}
        }
        editorToolChanged(Common.EditorTools.NONE)
        showItemDetail(item)
    }

    private fun showItemDetail(item: H501MMissionItem) {
        // Adds a detail panel the first time, and swaps in the new one afterwards.
        if (itemDetailFragment == null) addItemDetail(item) else switchItemDetail(item)
    }

    private fun addItemDetail(item: H501MMissionItem) {
        // No detail panel is shown while mode 5 is active.
        if (currentMode != 5) {
            itemDetailFragment = item.detailFragment
            supportFragmentManager?.beginTransaction()?.add(R.id.containerItemDetail,itemDetailFragment!!)?.commit()
        }
    }

    override fun ongmapItemClick(item: H501MMissionItem) {
        if (currentEditorTool != null) when (currentEditorTool) {
            Common.EditorTools.TRASH -> {
                hpresenter.deleteWaypoint(item)
                return
            }
            else -> {}
        }
        editorToolChanged(Common.EditorTools.NONE)
        showItemDetail(item)
    }

    override fun coordValue(bearing: Float) {
        this.bearing=bearing
        hpresenter.setBearing(this.bearing)

    }

    fun switchItemDetail(item: H501MMissionItem) {
        if (currentMode != 5) {
            itemDetailFragment = item.detailFragment
            supportFragmentManager?.beginTransaction()?.replace(R.id.containerItemDetail, itemDetailFragment!!)?.commit()
        }
    }

    override fun removeItemDetail() {
        if (this.itemDetailFragment != null) {

            // Without the container in the layout, the panel is dismissed as a dialog. Otherwise
            // it is removed from the container.
            if(findViewById<FrameLayout>(R.id.containerItemDetail)==null){
                this.itemDetailFragment!!.dismiss()
            }else{
                supportFragmentManager?.beginTransaction()?.remove(itemDetailFragment!!)?.commit()
            }
            this.itemDetailFragment = null
        }
    }

    override fun onMapClick(point: LatLng) {
        removeItemDetail()

        // Only LIGHTHOUSE and MARKER act on map taps. A new marker also turns off the
        // waypoint-history flag.
        when(currentEditorTool) {
            Common.EditorTools.LIGHTHOUSE -> hpresenter.addFocus(point)
            Common.EditorTools.MARKER -> {
                hpresenter.addOneWayPoint(point)
                (drone.commonButtonStatus).setWaypointHistory(false)
            }
            else -> {}
        }
    }

    override fun onFocusClick() {
        when(currentEditorTool){
            // Only TRASH acts. It disables the focus, zeroes its coordinates, and marks the
            // waypoints as not yet sent.
            Common.EditorTools.TRASH -> {
                app.cameraFocus?.let { it.disable() }
                //清除Focus经纬度
                app.localLatLon?.let { it.setFocusLat(0.0) }
                app.localLatLon?.let { it.setFocusLon(0.0) }
                hpresenter.setisSendWaypoint(false)
            }
            else -> {}
        }
    }

    override fun onLatLonClick(lat: Double, lon: Double) {
        // Hands the tapped point to the presenter as a calibration point and turns the calibration
        // indicator off.
        hpresenter.dealCalibration(lat, lon)
        setTopMapCalibration(false)
    }

    private fun setTopMapCalibration(status: Boolean) {
        rockMapDataFragment!!.setTopMapCalibration(status)
    }

    override fun addMMarkerMap(lat: Double, lon: Double, rotate: Double, isSelect: Boolean) {
        gestureMapFragment?.let {
            it.addMMarkerMap(lat, lon, rotate, isSelect)
        }
        // The radar view follows the same aircraft position as the map marker.
        val radar = findViewById<RaderShowView>(R.id.radarBg)
        radar?.setPlaneLocation(lat, lon)

    }

    override fun isGestureDetection(enable: Boolean) {
        gestureMapFragment?.isGestureDetection(enable)
        if (enable) {
            // While gesture detection is on, map scrolling is off. Turning it off here leaves
            // scrolling as it was.
            gestureMapFragment?.isScrollGestures(false)
        }
    }

    override fun setRemoteSignalImg(status: Int) {
        headDataFragment?.setRemoteSignalImg(status)
    }

    override fun setBatteryView(mBattery: Int, dist: Int) {
        this.dist = dist
        airBattery = mBattery
        headDataFragment?.let {
            it.setBatteryView(mBattery, dist)
        }

    }

    override fun setairConnectionStatusView(status: Int) {

        // 101 表示飞机断开连接
        if(status == 101){
            airIsConnection = false
            OnDisconnectionStatus()
        }else{
            // A reconnection outside tracking sends video size 0 once.
            if(!airIsConnection && !isGZing){
                sendSwichVideoSize(0)
            }
            airIsConnection = true
        }

        // During picture follow, statuses 1 to 3 are shown as 47.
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

        // Unless a delay-camera run or its panel is active, each status update stops the
        // presenter's delay-camera surround and clears the mode icon.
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

    override fun videoWifiSignal(wifiSingal: Int) {
        headDataFragment?.let {
            it.videoWifiSignal(wifiSingal)
        }
        // A signal of 0 or lower requests the no-video background.
        showVideoBackground(wifiSingal <= 0)
    }

    private fun showVideoBackground(show: Boolean) {
        // Returns when the state does not change. Showing is delayed 3 seconds, and the runnable
        // checks the flag again, so a hide within that time keeps the background from appearing.
        if (showingVideoBackgroun == show) {
            return
        }

        if (show) {
            vbgsDelayedHandler.postDelayed(vbgsDelayedRunnable, 3000)
        } else {
            if (windowsTag == 1) {
                findViewById<FrameLayout>(R.id.hbsSwitchs)!!.setBackgroundResource(R.drawable.h501m_switch_transparent_bg)
            } else {
                findViewById<ImageView>(R.id.videoBg)!!.visibility = View.GONE
            }
        }

        showingVideoBackgroun = show
    }

    override fun setAttitude(roll: Float, pitch: Float, yaw: Float, rotates: Float) {
        // The radar view gets the same roll, pitch and yaw. The rotates argument is not used.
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

        // The waypoint-history dialog receives the second altitude string.
        waypointHisModeDialogFragment?.let {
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

        // The radar view shows the same distance string as the attitude panel.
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
        // The half-size map and the right drawer appear only when the history view is being hidden
        // and window 1 is active.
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
        // Panels change only while this activity is in the foreground. Types 2 and 4 hide both
        // joysticks, and any type other than 1 to 4 opens the rocker. The type is stored in every
        // case.
        if (Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra117S.H117SActivity")) {
            flyOptionFragment?.let {
                flyOptionFragment!!.setRockerType(rockType)
            }
            if ((rockType == 2) || (rockType == 4)) {
                touchRockerTwo(false)
                touchRockerOne(false)
            } else if (!(rockType == 1 || rockType == 3)) {
                openOrCloseRocker(true)
            }
        }

        this.rockType = rockType
    }

    override fun openOrCloseRocker(result: Boolean) {
        // Stored so other code can tell whether the rocker was last opened or closed.
        rockerStatus = result
        if (result) {
            openRocker()
        } else {
            closeRocker()
        }
    }

    private fun openRocker() {
        setOpenRockerView(true)
        // For types 2 and 4 only the panels change. Otherwise the preference picks which of the
        // two joysticks is shown.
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
            // A missing fragment, or a pending type change, leads to a new fragment replacing
            // containerRC. Otherwise the existing one is shown.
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
            rcFragment?.let {
                // Hiding is wrapped in try/catch, so a failed transaction is only logged.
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

    //虚拟摇杆的方向控制
    override fun remoteTypeChange(change: Boolean) {
        // Both joysticks are rebuilt at their next opening.
        remoteTypeChangeOne = change
        remoteTypeChangeTwo = change
    }

    // Shows, recreates or hides the second joystick fragment
    private fun touchRockerTwo(open: Boolean) {
        if (open) {
            if (rcFragmentTwo != null && !remoteTypeChangeTwo) {
                supportFragmentManager.beginTransaction().show(rcFragmentTwo!!).commit()
            } else {
                remoteTypeChangeTwo = false
                rcFragmentTwo = H501mRCFragmentTwo()
                // The fragment is registered under the tag "rcFragmentTwo" and replaces whatever
                // occupies alretraRockerFrame.
                supportFragmentManager.beginTransaction().replace(R.id.alretraRockerFrame, rcFragmentTwo!!, "rcFragmentTwo").commit()
                // showMode records whether the side panels were hidden when this fragment was
                // created.
                val bundle = Bundle()
                bundle.putBoolean("showMode", isFullScreen)
                rcFragmentTwo?.arguments = bundle
            }
        } else {
            if (rcFragmentTwo != null) {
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
            // The album button is enabled only for status 1 and when no delay-camera run is
            // active.
            rightOptionFragment!!.albumBtEnable(status == 1 && !drone.airMode.originalityMode.isDelayCamRunning)
        }
    }

    override fun closeAllModeDialog() {
        // Closes only the dialogs whose flags are set. Line, waypoint-history and delay-camera
        // panels are not affected.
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
        this.gestureMapFragment!!.clearWaypointLine()
    }

    override fun setRightFragment(window: Int, mode: Int) {
        this.currentMode = mode
        this.windowTag = window
        // Window 2 shows the grid and the full map options; window 1 hides the grid and shows the
        // half map.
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
        // Modes 3, 4, 5, 11, 12, 14 and 15 set the mode button to status 2 and mark the mode as
        // running. Other modes set status 1 and clear the running state, except during detection.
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
            if (!isDetectionMode) {
                if (modeFragment != null) {
                    modeFragment!!.runningMode(false, mode)
                }
            }
        }

        // Mode 5 disables the drawer button.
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
        // The wait overlay closes first, then a success or failure tip appears.
        showWaitDialogLay(false)
        if (result) {
            noticeTip(getString(R.string.tip_send_successfully), 0, 5000)
        } else {
            noticeTip(getString(R.string.tip_send_fail), 1, 3000)
        }
    }

    override fun showWaitDialogLay(show: Boolean) {
        if (show) {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay)!!.visibility = View.VISIBLE
        } else {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay)!!.visibility = View.GONE
        }
    }

    override fun showWaitDialogLay(show: Boolean, textStr: String) {
        if (show) {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.alretraCommTitle)!!.text = textStr
        } else {
            findViewById<PercentFrameLayout>(R.id.alretraWaypointDialogLay)!!.visibility = View.GONE
            // Closing restores the overlay's default title text.
            findViewById<TextView>(R.id.alretraCommTitle)!!.text = getString(R.string.alretra_603_coordinates_ing)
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
        // Saved so onResume applies the same map type on return.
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
        isShowCalibration = false
        isShowCurrent = false

        isFirstSync = false
        airIsConnection = false
        isPhotoGraph = true
        isFirstConnection = false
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

        // -1 and the full-scenery reset stop any delay-camera or full-scenery state. Detection
        // also stops.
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

    override fun showSlidingDrawerRight(show: Boolean) {
        if (show) {
            findViewById<PercentLinearLayout>(R.id.SlidingDrawerRight)!!.setVisibility(View.VISIBLE)
            // The drawer button stays disabled while a mode dialog has the side panels hidden.
            if (isFullScreen) {
                showSlidingDrawerRightEnable(false)
            } else {
                showSlidingDrawerRightEnable(true)
            }
        } else {
            findViewById<PercentLinearLayout>(R.id.SlidingDrawerRight)!!.setVisibility(View.GONE)
        }
    }

    fun showSlidingDrawerRightEnable(show: Boolean) {
        findViewById<ImageView>(R.id.slideButtonLeft)!!.setEnabled(show)
    }

    override fun editorToolChanged(tool: Common.EditorTools) {
        // Stored first, so map taps see the new tool right away.
        currentEditorTool = tool
        // PreviewPic is ignored during detection, and stopDetectionMode is handled here rather
        // than by the presenter. Every other tool also goes to the presenter.
        if (tool == Common.EditorTools.PreviewPic) {
            if (!isDetectionMode) hpresenter.option(tool)
        } else if (tool == Common.EditorTools.stopDetectionMode) {
            startOrStopDetectionMode(false)
        } else {
            hpresenter.option(tool)
        }
        // These tools add local work after the presenter call: MODE opens the mode list, and the
        // stop tools remove their setup panels.
        if (tool == Common.EditorTools.MODE) {
            showModeDialog()
        }
        if (tool == Common.EditorTools.stopDelayMode) {
            removeCamFrag(0)
            isDelayModeClick = false
        }
        if (tool == Common.EditorTools.stopFullSceneryMode) {
            removefSceneryFrag(0)
            isFSceneryModeClick = false
        }
    }

    private fun checkanguageChange() {
        val AppLang = AppLanguageUtils.getAppLanguage(this@H117SActivity)
        val lastLang = PreferenceUtils.getPrefString(this@H117SActivity, Constants.SYS_LANGUAGE, "DEFAULT")
        LogX.e("H117SActivity  lastLang = $lastLang SYs=$AppLang")
        // Closes the screen when a language other than DEFAULT was stored and differs from the
        // current app language.
        if ("DEFAULT" != lastLang && AppLang != lastLang) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        showPicSetting = false
        Utils.addFlagsOrClearFlags(this@H117SActivity, true)
        val commonButtonStatus = drone.commonButtonStatus
        commonButtonStatus.closeSettingDialog = false
        val rotationAngle = PreferenceUtils.getPrefBoolean(this@H117SActivity, "SETTING_ROTATING_SCREEN_117a", false)
        // Fixed landscape, or sensor landscape when the rotation preference is on.
        this.requestedOrientation = if (!rotationAngle) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        if (videoFragment != null) {
            videoFragment!!.isPlayVideo()
        }
        isPlayMov = PreferenceUtils.getPrefBoolean(this@H117SActivity, Constants.ALRETRA_IS_PLAY_501M, true)
        VideoLocalSocket.getInstance().isPlayMov = isPlayMov
        hpresenter.onResume()
        val maptype = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel_207s", 1)
        // The saved map type, the map line tolerance and the calibration indicator are applied
        // again on every resume.
        maptype(maptype)
        setMapLineSeekBar()
        val mapCalibrationRadioOpenClose = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "mapCalibrationRadioOpenClose_207s", false)
        if (mapCalibrationRadioOpenClose) {
            setTopMapCalibration(true)
        } else {
            setTopMapCalibration(false)
        }
    }

    override fun onStop() {
        super.onStop()
        Utils.addFlagsOrClearFlags(this@H117SActivity, false)
    }

    override fun onPause() {
        super.onPause()
        // All four sticks are zeroed when leaving the screen.
        drone.joystick?.rudder = 0
        drone.joystick?.aileron = 0
        drone.joystick?.throttle = 0
        drone.joystick?.elevator = 0
        // Detection also stops, unless camera settings were opened from here.
        if (!showPicSetting) startOrStopDetectionMode(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        checkanguageChange()
    }

    private fun setMapLineSeekBar() {
        if (gestureMapFragment != null) gestureMapFragment!!.resetTolreance()
    }

    override fun switchMap() {
        // A new map fragment replaces whatever is in gmapView, and the path listener is registered
        // again.
        gestureMapFragment = H501MGestureMapFragment()
        val fragmentManager = getSupportFragmentManager()
        if (fragmentManager != null) {
            val ft = fragmentManager.beginTransaction()
            if (ft != null) {
                val gFrag: Fragment? = gestureMapFragment
                ft.replace(R.id.gmapView, gFrag!!).commit()
            }
        }
        gestureMapFragment!!.setOnPathFinishedListener(this)
    }

    override fun onDestroy() {
        // Playback and the grid preference are reset to their defaults for the next start.
        PreferenceUtils.setPrefBoolean(this@H117SActivity, Constants.ALRETRA_IS_PLAY_501M, true)
        PreferenceUtils.setPrefBoolean(this@H117SActivity, Constants.ALRETRA_ZION_GRID_LINE, false)
        drone!!.lifeHandler.setZinoInControl(false)
        if (videoFragment != null) videoFragment!!.stopPark()
        parkCHandler.removeCallbacksAndMessages(null)
        NoticeAnimationManager.release()
        VideoLocalSocket.getInstance().isPlayMov = false
        VideoLocalSocket.getInstance().activityDestroy = true
        app!!.drone.commonButtonStatus.deletePageValue(2)
        setRockerTimerHander.removeCallbacksAndMessages(null)
        showingFollowDialog = false
        isShowingSurroundDialog(false)
        (findViewById<View>(R.id.originalityGO) as AlphaTextView).destroyAlphaTextView()
        hpresenter.destroy()

        app!!.stopVideoplayer()

        if (mMyHandler != null) {
            mMyHandler!!.removeCallbacksAndMessages(null)
        }
        yuntaiTestHandler?.removeCallbacksAndMessages(null)
        // super.onDestroy runs before the bitmap views are read below, so those views must still
        // be reachable through findViewById.
        super.onDestroy()
        (findViewById<View>(R.id.setCameraLay) as H501mCloundControlView).recycleBitmap()
        val parkView = findViewById<View>(R.id.parkingLay) as ParkingControlView?
        if (parkView != null) {
            parkView.recycleBitmap()
        }
        mMyDetetionHandler.removeCallbacksAndMessages(null)
        needSetGZCloud = false
        setBeforeGZCloudHander.removeCallbacksAndMessages(null)
        isDetectionMode = false
        vbgsDelayedHandler.removeCallbacksAndMessages(null)

        UDPRecJoyThread?.setListenStatus(false)

        VideoSocketClient.getInstance().stopVideoUdop()

        delayDrawHandler.removeCallbacksAndMessages(null)

        // Requests a garbage collection after teardown.
        System.gc()
    }

    private fun initsetCameraFrame() {
        val mH501mCloundControlView = findViewById<View>(R.id.setCameraLay) as H501mCloundControlView
        // Connects the gimbal drag view to cloundMoveListener and the drone.
        mH501mCloundControlView.setCloundMoveListener(cloundMoveListener, drone!!)
    }

    private fun vibrate() {
        val vibrator = AlretraApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Short 60 ms vibration on touch-down.
        vibrator.vibrate(60)
    }

    private fun sentClound(moveY: Float) {
        // H117A and H117P use speed control on new-raw aircraft outside detection, and position
        // steps otherwise. H211A steers a servo instead.
        if ("H117A" == airName || "H117P" == airName) {
            val parameters = drone!!.airBaseParameters
            if (parameters != null && parameters.isNewRaw && parameters.isDetectioning==false) {
                setH117AClound_Speed(moveY)
            } else {
                setH117AClound(moveY)
            }
        } else if ("H211A" == airName) {
            setH211ACamera(moveY)
        }
    }

    override fun sentCloundStatic(moveY: Float, total: Float) {
        if ("H117A" == airName || "H117P" == airName || "H117S" == airName) {
            // Maps the drag fraction onto the gimbal range. A drag of 75 out of 300 gives a
            // quarter of (max - min), before clamping.
            lastServo_raw =
                ((moveY / total * (Constants.maxCloundAngle - Constants.minCloundAngle)).toInt())

            if (lastServo_raw > Constants.maxCloundAngle) lastServo_raw = Constants.maxCloundAngle
            if (lastServo_raw < Constants.minCloundAngle) lastServo_raw = Constants.minCloundAngle

            sendCloudPlatform(lastServo_raw)
        } else if (drone!!.airBaseParameters.airSelectMode == "H211A") {
            lastServo_raw =
                (((moveY / total) * (Constants.maxSteerAngle - Constants.minSteerAngle)).toInt() + 1000)

            if (lastServo_raw > Constants.maxSteerAngle) lastServo_raw = Constants.maxSteerAngle
            if (lastServo_raw < Constants.minSteerAngle) lastServo_raw = Constants.minSteerAngle

            sendCloudPlatform(lastServo_raw)
        }
    }

    private fun setH117AClound(moveY: Float) {
        var moveY = moveY
        if (moveY > 400) //最大云台半径
        {
            moveY = 400f
        }
        // Upward drags are capped at 400. Integer step: round(moveY / 10) * (max - min) / 90, so a
        // drag of 400 adds 40 * range / 90.
        lastServo_raw += Math.round(moveY / 10) * (Constants.maxCloundAngle - Constants.minCloundAngle) / 90

        if (lastServo_raw > Constants.maxCloundAngle) lastServo_raw = Constants.maxCloundAngle
        if (lastServo_raw < Constants.minCloundAngle) lastServo_raw = Constants.minCloundAngle

        sendCloudPlatform(lastServo_raw)
        setCloundBall(lastServo_raw)
    }

    private fun setH117AClound_Speed(moveY: Float) {
        var moveY = moveY
        var speed = 4500.0

        // A drag of 0 sets speed value 4500. Drags are limited to ±400 and map linearly onto 0 to
        // 9000: 200 gives 6750 and -200 gives 2250.
        if (moveY == 0f) {
            drone!!.airBaseParameters.setYtSpeedValue(4500)
        } else {
            if (moveY > 400) //最大云台半径
            {
                moveY = 400f
            }
            if (moveY < -400) {
                moveY = -400f
            }
            if (moveY > 0) {
                speed = 4500 + (moveY / 400.0f) * 4500.0
            } else {
                speed = 4500.0 * (1 + (moveY / 400.0f))
            }
        }

        drone.airBaseParameters.ytScreenTouchSpeedValue = speed.toInt()

        // The gimbal position is sent unchanged; only the touch speed value changed.
        sendCloudPlatform(lastServo_raw)
    }

    override fun relaySettingCloud(relaysettingC: Boolean) {
        // Passed on only for the three matching names. Other models ignore it.
        if ("H117A" == airName || "H117P" == airName || "Zino-A" == airName) {
            if (rightOptionFragment != null) {
                rightOptionFragment!!.relaySettingCloud(relaysettingC)
            }
        }
    }

    private fun setH211ACamera(moveY: Float) {
        var moveYTem: Float
        if (moveY > 400)
            moveYTem = 400f
        else
            moveYTem = moveY
        // The capped drag is halved and rounded. A drag of 400 becomes 200, which adds 200 * range
        // / 255 to the servo value.
        moveYTem /= 2
        var moveYN = Math.round(moveYTem)
        // 将拖动距离换算为舵机角度增量
        val i = moveYN * (Constants.maxSteerAngle - Constants.minSteerAngle) / 255
        lastServo_raw += i


        //判断是否大于最大/小角度
        if (lastServo_raw > Constants.maxSteerAngle) {
            lastServo_raw = Constants.maxSteerAngle
        }
        if (lastServo_raw < Constants.minSteerAngle) {
            lastServo_raw = Constants.minSteerAngle
        }
        hpresenter.sendSteeringAircraft(lastServo_raw)

        setCloundBall(lastServo_raw)
    }

    override fun setCloundBall(output_raw: Int) {
        // Updates lastServo_raw as well. H211A positions are shifted by the minimum steer angle so
        // the ball starts at 0.
        lastServo_raw = output_raw
        if ("H117A" == airName
            ||"H117P" == airName
            || "Zino-A" == airName) {
            rightOptionFragment?.setBall(output_raw.toFloat(), (Constants.maxCloundAngle - Constants.minCloundAngle))
        } else
            if ("H211A" == (drone.airBaseParameters as AirBaseParameters).airSelectMode) {
                rightOptionFragment?.setBall(
                        (output_raw - Constants.minSteerAngle).toFloat(), (Constants.maxSteerAngle - Constants.minSteerAngle)
                )
            }

    }

    override  fun setNewCloundBall(output_raw: Int){
        speekLastServo_raw = output_raw
        // The value is always stored, but during detection the ball on screen is not moved.
        lastServo_raw = output_raw
        if(!isDetectionMode)
        {
            if ("H117A" == airName
                || "H117P" == airName
                || "Zino-A" == airName) {
                rightOptionFragment?.setBall(output_raw.toFloat(), (Constants.maxCloundAngle - Constants.minCloundAngle))
            } else
                if ("H211A" == (drone.airBaseParameters as AirBaseParameters).airSelectMode) {
                    rightOptionFragment?.setBall(
                        (output_raw - Constants.minSteerAngle).toFloat(), (Constants.maxSteerAngle - Constants.minSteerAngle)
                    )
                }
        }
    }

    fun showModeDialog() {
        modeChooseDialog()
        // The left view is hidden while the mode list is open. The dismiss listener brings it
        // back.
        hintLeftView(true)
    }

    // 弹出模式选择框
    private fun modeChooseDialog() {
        // Built on first use. The selection handler always dismisses the dialog at the end.
        if (horizontalDialog == null) {
            horizontalDialog = ModeChooseDialog(this)
                .apply {
                    setClicklistener(object : ModeChooseDialog.OnCommonClickListenerInterface {
                        override fun selectMode(type: String?) {
                            LogX.e("type=$type")
                            // For the H117A, H117P, H117S and Zino-A names, WAYPOINT uses mode 10
                            // and FOLLOW mode 11. Other names use 2 and 3.
                            when (type) {
                                "NORMAL" -> {
                                    editorToolChanged(Common.EditorTools.NONE)
                                    setMode(1)
                                }
                                "WAYPOINT" -> {
                                    editorToolChanged(Common.EditorTools.NONE)
                                    when (airName) {
                                        "H117A", "H117P", "H117S","Zino-A" -> {
                                            //路线拍摄
                                            setMode(10)
                                        }
                                        else -> setMode(2)
                                    }
                                }
                                "FOLLOW" -> {
                                    TypeCommon.sendPhoneLat = true
                                    editorToolChanged(Common.EditorTools.NONE)
                                    when (airName) {
                                        "H117A", "H117P", "H117S","Zino-A" -> {
                                            //路线拍摄
                                            setMode(11)
                                        }
                                        else -> setMode(3)
                                    }
                                }
                                "SURROUND" -> {
                                    TypeCommon.sendPhoneLat = true
                                    editorToolChanged(Common.EditorTools.NONE)
                                    setMode(4)
                                }
                                "ORIGINALITY" -> {
                                    //先查询一次SD卡
                                    drone.mavLinkSendMessageh501m.sendSDCardRequestd()
                                    // The menu opens only when the presenter allows line mode. A
                                    // missing SD card adds a tip but does not block it.
                                    if (hpresenter.checkCanLineMode()) {
                                        //没插卡或者读不到
                                        if (!drone.sdCardStatus.isSdcardStatus) {
                                            noticeTip(resources.getString(R.string.hbs_sdcard_absence), 1, 3000)
                                        }
                                        showOriginalityVideoMemuDialog()
                                    }
                                }
                                "GESTURE" -> {
                                }
                                "LINE" -> {
                                    editorToolChanged(Common.EditorTools.NONE)

                                    if (hpresenter.checkCanLineMode()) {
                                        setMode(7)
                                        //没插卡或者读不到
                                        if (!drone.sdCardStatus.isSdcardStatus) {
                                            noticeTip(resources.getString(R.string.hbs_sdcard_absence), 1, 3000)
                                        }
                                    }
                                }
                                "DELAYCAM" -> {
                                    // The mode is set before any checks. Each check runs only
                                    // while stub is still true, so only the first failure shows a
                                    // tip. An empty version string skips that version check.
                                    setMode(12)
                                    var stub = true
                                    //没连接先提示连接
                                    if (!drone.airConnectionStatus.isAirConnection) {
                                        //弹出提示
                                        noticeTip(resources.getString(R.string.disconnected), 1, 3000)
                                        stub = false
                                    }
                                    //检测版本升级
                                    if (airName == "H117A") {
                                        if (stub) {
                                            if ("" != drone?.airBaseParameters?.autopilotVer) {
                                                val ss = arrayOf("1", "2", "05")
                                                if (!Utils.checkFKVersion(ss, drone?.airBaseParameters?.autopilotVer)) {
                                                    noticeTip(resources.getString(R.string.h117_need_update_fk), 1, 3000)
                                                    stub = false
                                                }
                                            }
                                        }
                                        if (stub) {
                                            if ("" != drone.airBaseParameters.softwareVersion) {
                                                val ss = arrayOf("0", "4", "4")
                                                if (!Utils.checkFKVersion(ss, drone.airBaseParameters.softwareVersion)) {
                                                    noticeTip(resources.getString(R.string.zino_update_tc_tips), 1, 3000)
                                                    stub = false
                                                }
                                            }
                                        }
                                    } else if (airName == "H117P") {
                                        if (stub) {
                                            if ("" != drone?.airBaseParameters?.autopilotVer) {
                                                val ss = arrayOf("1", "0", "13")
                                                if (!Utils.checkFKVersion(ss, drone?.airBaseParameters?.autopilotVer)) {
                                                    noticeTip(resources.getString(R.string.h117_need_update_fk), 1, 3000)
                                                    stub = false
                                                }
                                            }
                                        }
                                        if (stub) {
                                            if ("" != drone.airBaseParameters.softwareVersion) {
                                                val ss = arrayOf("0", "2", "1")
                                                if (!Utils.checkFKVersion(ss, drone.airBaseParameters.softwareVersion)) {
                                                    noticeTip(resources.getString(R.string.zino_update_tc_tips), 1, 3000)
                                                    stub = false
                                                }
                                            }
                                        }
                                    }
                                    // 检测SD卡
                                    if (stub) {
                                        //没插卡或者读不到
                                        if (!drone.sdCardStatus.isSdcardStatus) {
                                            noticeTip(resources.getString(R.string.hbs_sdcard_absence), 1, 3000)
                                            stub = false
                                        }
                                    }

                                    if (stub) {
                                        delayCamDialog()
                                    }
                                }
                                "FULLSCENERY" -> {
                                    // Same check chain as DELAYCAM, but with the same minimum
                                    // versions for every model.
                                    setMode(13)
                                    var stub2 = true
                                    //没连接先提示连接
                                    if (!drone.airConnectionStatus.isAirConnection) {
                                        //弹出提示
                                        noticeTip(resources.getString(R.string.disconnected), 1, 3000)
                                        stub2 = false
                                    }

                                    // 是不是版本升级
                                    if (stub2) {
                                        if ("" != drone?.airBaseParameters?.autopilotVer) {
                                            val ss = arrayOf("1", "0", "13")
                                            if (!Utils.checkFKVersion(ss, drone?.airBaseParameters?.autopilotVer)) {
                                                noticeTip(resources.getString(R.string.h117_need_update_fk), 1, 3000)
                                                stub2 = false
                                            }
                                        }
                                    }
                                    if (stub2) {
                                        if ("" != drone.airBaseParameters.softwareVersion) {
                                            val ss = arrayOf("0", "2", "1")
                                            if (!Utils.checkFKVersion(ss, drone.airBaseParameters.softwareVersion)) {
                                                noticeTip(resources.getString(R.string.zino_update_tc_tips), 1, 3000)
                                                stub2 = false
                                            }
                                        }
                                    }

                                    // 检测SD卡
                                    if (stub2) {
                                        //没插卡或者读不到
                                        if (!drone.sdCardStatus.isSdcardStatus) {
                                            noticeTip(resources.getString(R.string.hbs_sdcard_absence), 1, 3000)
                                            stub2 = false
                                        }
                                    }

                                    //全景照片
                                    if (stub2) {
                                        hpresenter.showFullSceneryTips()
                                    }

                                }
                            }
                            horizontalDialog?.dismiss()
                        }
                    })
                }
        }
        // The animation and the dismiss listener are applied again on every show.
        horizontalDialog?.window?.setWindowAnimations(R.style.mode_select_anim)
        horizontalDialog?.show(this)
        horizontalDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialogInterface: DialogInterface?) {
                // The left view is restored on dismiss unless showingDecetionDialog is set.
                if (!showingDecetionDialog) {
                    hintLeftView(false)
                }
            }
        })
    }

    override fun dismissModeDialog() {
        horizontalDialog?.dismiss()
    }

    //hint left view
    private fun hintLeftView(hint: Boolean) {
        // Hides the left panel and the radar. Which small window is hidden depends on windowsTag:
        // the video window when the map is full screen, the map window otherwise. Restoring shows
        // all of them.
        if (hint) {
            findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog)!!.visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.h501m_option_left_fragment)!!.visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.hbsSwitchs)!!.visibility = View.INVISIBLE
            LogX.e("windowsTag=" + windowsTag)
            if (windowsTag == 1)
                findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay)!!.visibility = View.GONE
            else {
                findViewById<HalfCircleFrameLayout>(R.id.mapview)!!.visibility = View.GONE
            }
            findViewById<HalfCircleFrameLayout>(R.id.radarButton)!!.visibility = View.GONE
            findViewById<HalfCircleFrameLayout>(R.id.radarAir)!!.visibility = View.GONE
            findViewById<RaderShowView>(R.id.radarBg)!!.visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog)!!.visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.h501m_option_left_fragment)!!.visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.hbsSwitchs)!!.visibility = View.VISIBLE
            findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay)!!.visibility = View.VISIBLE
            findViewById<HalfCircleFrameLayout>(R.id.mapview)!!.visibility = View.VISIBLE
            findViewById<HalfCircleFrameLayout>(R.id.radarButton)!!.visibility = View.VISIBLE
            findViewById<HalfCircleFrameLayout>(R.id.radarAir)!!.visibility = View.VISIBLE
            findViewById<RaderShowView>(R.id.radarBg)!!.visibility = View.VISIBLE
        }
    }

    private fun showGuideDialog() {

        var newGuideDialog: NewGuideDialog? = null
        // Either button just dismisses, and the dismiss listener then tells the presenter the
        // guide is over.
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
                        // Request code 1. onActivityResult checks the provider again whatever code
                        // comes back.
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
        // A phone without GPS hardware counts as open, after a tip, so no settings dialog is
        // offered.
        if (!Utils.hasGPSDevice(this)) {
            noticeTip(resources.getString(R.string.alretra_no_gps_drvier), 1, 3000)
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
            // Once GPS is enabled, the drone's location handling is started.
            if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                LogX.e("-----定位已打开的处理-----")
                drone.gpsManager.openLocation()
            } else {
                LogX.e("-----定位依然没有打开的处理-----")
            }

        }
    }

    private fun initDetection() {
        // Developer mode can raise the forced-exit limit for slow detection.
        DEV_DEVELOPER_MODE = PreferenceUtils.getPrefBoolean(this, "DEVELOPER_MODE", false)
        if (DEV_DEVELOPER_MODE){
            maxDetectLimixTExit = PreferenceUtils.getPrefInt(this, Constants.MAX_DETECTION_TIME, 150)
        }
        if(PreferenceUtils.getPrefBoolean(this, Constants.SHOW_DETECTION_TEST, false)){
            findViewById<RelativeLayout>(R.id.detetionButton)!!.visibility = View.VISIBLE
        }
        // Makes sure the model files exist before any detection can start.
        initDetectionSO()
        findViewById<RelativeLayout>(R.id.detetionTest)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.gzparamter)!!.setOnClickListener {
            setGZParas()
        }
        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.setFingerDrawListener(this)
        findViewById<AlphaTextView>(R.id.originalityGO)!!.setOnClickListener {
            // Type 1 creates the detection control and starts the elevator path. 11 and 12 mark
            // their runs, reset the box and start them. GO is hidden afterwards in every case.
            when (originalityType){
                1 -> {
                    LogX.e("===========go=============")
                    disControl = DetectionControl(mMyDetetionHandler, airName)
                    gzStart = true
                    noticeTip(getString(R.string.h_gz_start), AnimMessage.DESC_TYPE, 3000)
                    // The current gimbal value becomes the reference for turnAngle and for the
                    // elevator compensation.
                    gzCurrentServoRaw = lastServo_raw.toDouble()
                    gzBCloundRate = lastServo_raw
                    servo_rawCurrent = lastServo_raw.toDouble()
                }
                11 ->{
                    rocketModeRunning = true
                    dealRock(0,0,0,0)
                    startOriginalityVideo()
                }
                12 ->{
                    circleModeRunning = true
                    startCircleVideo()
                    dealRock(0,0,0,0)
                }
            }
            goDismiss()
        }
    }

    override fun choosePicFollow() {
        // New-raw aircraft send the gimbal value last reported by setNewCloundBall again.
        if(drone.airBaseParameters.isNewRaw ){
            lastServo_raw = speekLastServo_raw
            hpresenter.sendCloudPlatform(lastServo_raw)
        }
        commNiticeMessage(getString(R.string.zino_gz_tips1), 1,5000)
        commNiticeMessage(getString(R.string.h_gz_error_6), 1,5000)
        // Once the user has confirmed the follow guide, it is skipped.
        if(PreferenceUtils.getPrefBoolean(this, "SHOW_IMAG_FOLLOW", false)){
            goImageFollow()
        }
        else {
            showImageFollowMe()
        }
    }

    private fun goImageFollow(){
        // Requires altitude above 5 unless developer mode is on. The video size becomes 50, and
        // the video is brought to full screen if the map was.
        if(drone.airBaseParameters.altitude > 5 || DEV_DEVELOPER_MODE) {
            sendSwichVideoSize(50)
            if(windowsTag == 1)
                hpresenter.switchPlay()
            startOrStopDetectionMode(true)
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

    override fun startOrStopDetectionMode(status: Boolean) {
        // Clears all timing averages and gzStart, so each start or stop begins with fresh
        // measurements and without the elevator active.
        app.drone.airBaseParameters.setDetectioning(status)

        totalSurfaceTime2 = 0
        totalDetectTime = 0
        pjDetectTime = 0
        pjSurfaceTime2 = 0
        isDetectionMode=status
        gzStart=false
        if (modeFragment != null) {
            modeFragment!!.detectionMode(status)
        }

        hpresenter.startOrStopDetectionMode(status)

        // A pending lost runnable is dropped on both start and stop.
        lostHandler.removeCallbacksAndMessages(null)
        if(!status){
            // Stopping clears the gimbal loop, the GO button and the drawing view, stops the
            // tracking thread and zeroes the sticks before the per-type cleanup below.
            isPicGZRuning=false
            needSetGZCloud=false
            setBeforeGZCloudHander.removeCallbacksAndMessages(null)
            sendSwichVideoSize(0)

            if(orgVideoMemuDialog!=null) {
                originalityVideoMemuDialogDismiss()
            }
            openOrCloseRocker(true)
            goDismiss()
            findViewById<FingerDrawView>(R.id.fingerDrawView)!!.visibility=View.GONE
            videoFragment?.let {
                videoFragment!!.stopThread()
            }
            setRocketData(0.0,0.0)

            // The presenter gets a stop command only if that run was marked as running.
            when(originalityType){
                11 ->{
                    videoFragment?.let {
                        videoFragment!!.stopThread()
                    }
                    if(rocketModeRunning) {
                        hpresenter.sendRocketStop()
                    }
                    findViewById<FingerDrawView>(R.id.fingerDrawView)!!.visibility=View.GONE
                    rocketModeRunning=false
                }
                12 ->{

                    videoFragment?.let {
                        videoFragment!!.stopThread()
                    }
                    if(circleModeRunning) {
                        hpresenter.sendCircleStop()
                    }
                    findViewById<FingerDrawView>(R.id.fingerDrawView)!!.visibility=View.GONE
                    circleModeRunning=false
                }
                13  ->{
                    videoFragment?.let {
                        videoFragment!!.stopThread()
                    }
                    if(fullSceneryRunning) {
                        hpresenter.sendFullSceneryStop()
                    }

                    findViewById<FingerDrawView>(R.id.fingerDrawView)!!.visibility=View.GONE
                    fullSceneryRunning=false

                }
            }

            // Stopping detection also ends any auto parking.
            if(isAutoParking) {
                stopPark()
                quickParkMode()
            }
        }else{
            // Starting detection closes the on-screen joysticks.
            openOrCloseRocker(false)
        }
    }

    private fun startFingerDraw(){
        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.visibility=View.VISIBLE
        // The view is cleared and enabled for a new box, and any running tracking thread stops.
        fingerDrawEnableAndClean(true)
        videoFragment?.let {
            videoFragment!!.stopThread()
        }
    }

    override fun fingerDrawEnableAndClean(enable: Boolean) {
        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.fingerDrawEnableAndClean(enable)
    }

    override fun fingerDrawEnable(enable: Boolean) {
        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.fingerDrawEnable(enable)
    }

    private fun initDetectionSO(){
        // Copies the model assets when the template file is missing or the stored version is below
        // 2. Version 2 is written only after a successful copy, so a failed copy is retried on the
        // next start.
        var mver = PreferenceUtils.getPrefInt(this, "DETECTION_SO_VERSION", 1)
        var svnbr= File(Constants.PIC_DETECTION_PATH+"/circle_templ.yaml")


        if(svnbr.exists()&&(mver>=2)){
            LogX.e("so文件已就绪")
        } else {
            showWaitDialogLay(true)
            FileUtils.getInstance(this)
                    .copyAssetsToSD("model",Constants.PIC_DETECTION_PATH)
                    .setFileOperateCallback(object :FileUtils.FileOperateCallback{

                        override fun onSuccess() {
                            showWaitDialogLay(false)
                            PreferenceUtils.setPrefInt(this@H117SActivity, "DETECTION_SO_VERSION", 2)

                        }

                        override fun onFailed(error: String) {
                            showWaitDialogLay(false)
                            noticeTip(resources.getString(R.string.copyDetectionData),2,5000)
                        }


                    })

        }

    }

    override fun screeUpdateTime(screeT: Long) {
        // Updates the surface-time average, then message 3 checks it on the main thread.
        pinjun2(screeT)
        var msg = Message()
        msg.what = 3
        mMyDetetionHandler?.sendMessage(msg)

    }

    // Maps the rectangle drawn on screen into detection-picture coordinates, clamped to the cut area.
    override fun fingerDrawOver(
        x1: Int,
        y1: Int,
        x2: Int,
        y2: Int
    ) {
        // Drawing stops once the box is finished, and any gimbal loop and close-tip state from the
        // previous box is reset.
        fingerDrawEnable(false)
        needSetGZCloud=false
        needCloseTip=true
        totalSurfaceTime2=0
        // The visible picture is 85% of the full width and 1 - 2 * picCutScale of the full height,
        // so with 0.09 the height becomes H / 0.82.
        scBmpW=(Constants.DETECTION_PIC_WIDTH/0.85).toInt()
        scBmpH=(Constants.DETECTION_PIC_HEIGHT/(1-2*picCutScale)).toInt()


       // Screen to detection mapping. On a 2000 px wide screen, x = 1000 gives 0.5 * scBmpW -
       // 0.075 * scBmpW = 0.425 * scBmpW. The clamps below keep each edge inside 0 to 0.85 *
       // scBmpW and 0 to the visible height.
       var tagStartX=(x1*(scBmpW).toDouble()/screenWidth-0.075*scBmpW)
       var tagStartY=(y1*(scBmpH).toDouble()/screenHeight-picCutScale*scBmpH)
       var tagEndX=(x2*scBmpW.toDouble()/screenWidth-0.075*scBmpW)
       var tagEndY=(y2*(scBmpH).toDouble()/screenHeight-picCutScale*scBmpH)

       if(tagStartX<0){
            tagStartX=(0).toDouble()
        } else if(tagStartX>scBmpW*0.85){
            tagStartX= scBmpW*0.85
        }

        if(tagStartY<0){
            tagStartY=(0).toDouble()
        } else if(tagStartY>scBmpH*(1-2*picCutScale)){
            tagStartY= scBmpH*(1-2*picCutScale)
        }

        if(tagEndX<0){
            tagEndX=(0).toDouble()
        }else if(tagEndX>scBmpW*0.85){
            tagEndX= scBmpW*0.85
        }

        if(tagEndY<0){
            tagEndY=(0).toDouble()
        }else if(tagEndY>scBmpH*(1-2*picCutScale)){
            tagEndY= scBmpH*(1-2*picCutScale)
        }

        tagWidth = tagEndX.toInt()-tagStartX.toInt()
        tagHeight = tagEndY.toInt()-tagStartY.toInt()
        videoFragment?.let {
            videoFragment!!.gzInit(tagStartX.toInt(),tagStartY.toInt(),tagEndX.toInt(),tagEndY.toInt())
        }

        // Rocket and circle runs move their menu to the next step and show it again.
        if(originalityType==11){
            if(orgVideoMemuDialog!=null) {
                orgVideoMemuDialog?.stepRocket()
            }
            showOriginalityVideoMemuDialogStepTwo()

        }else if(originalityType==12){
            if(orgVideoMemuDialog!=null) {
                orgVideoMemuDialog?.stepCircle()
            }
            showOriginalityVideoMemuDialogStepTwo()
        }
        // Drawing a new box cancels GO; the user presses GO again to start following.
        gzStart = false
        goDismiss()
    }

    fun showGOLayout(){
        // GO is hidden right away and shown by runnableShowGo 500 ms later. When toShowGo is still
        // false, a tip appears.
        handlerShowGO.removeCallbacksAndMessages(null)
        findViewById<AlphaTextView>(R.id.originalityGO)!!.visibility = View.INVISIBLE
        handlerShowGO.postDelayed(runnableShowGo,500)
        if(!toShowGo) {
            noticeTip(resources.getString(R.string.h_gz_error_10), 1, 3000)
        }
    }

    // Centers GO inside the rectangle when it fits, otherwise places it right of the rectangle.
    fun updateGOLayout(x1: Int, y1: Int, x2: Int, y2: Int){
      var goWidth =  findViewById<AlphaTextView>(R.id.originalityGO)!!.width
      var goHeigh =  findViewById<AlphaTextView>(R.id.originalityGO)!!.height
        // Same rule as runnableShowGo, applied straight away with the box in screen pixels.
        if(x2-x1 >= goWidth && y2-y1 >= goHeigh){
            findViewById<AlphaTextView>(R.id.originalityGO)!!.layout(
                    x1 + (x2-x1)/2 - goWidth/2,
                    y1 + (y2-y1)/2 - goHeigh/2,
                    x1 + (x2-x1)/2 + goWidth/2,
                    y1+ (y2-y1)/2 + goHeigh/2)
        }else{
            findViewById<AlphaTextView>(R.id.originalityGO)!!.layout(
                    x2,
                    y1+ (y2-y1)/2 - goHeigh/2,
                    x2+ goWidth,
                    y1+ (y2-y1)/2 + goHeigh/2)
        }
    }

    override fun fingerDrawing() {
        // A redraw during tracking stops the tracking thread.
        if(isGZing){
            videoFragment?.let {
                videoFragment!!.stopThread()
            }
        }

    }

    private fun goDismiss() {
        // Clears both GO flags and any pending show, then stops and hides the button.
        toShowGo = false
        showGO = false
        handlerShowGO.removeCallbacksAndMessages(null)
        findViewById<AlphaTextView>(R.id.originalityGO)!!.destroyAlphaTextView()
        findViewById<AlphaTextView>(R.id.originalityGO)!!.clearAnimation()
        findViewById<AlphaTextView>(R.id.originalityGO)!!.visibility = View.GONE
    }

    override fun updateGZTagPosition(position: TargetPosition, dealTime: Long){
        targetPosition = position
        // Stores the box and its time, then message 1 runs the tracking step on the main thread.
        this.dealTime = dealTime
        pinjun(dealTime)
        var msg = Message()
        msg.what = 1
        mMyDetetionHandler?.sendMessage(msg)
    }

    // Averages the detection time over tCount frames and picks the forward rocker limit once.
    private fun pinjun(dealTime:Long) {
        // The first 30 calls add up their times, and the 31st computes the average without adding
        // its own. Example: 1500 ms over 30 frames averages 50, which sets 530 if
        // forwardMaxRockParaTwo is still 0. Totals of 5000 ms or more skip the average entirely.
        if (++count < tCount + 1) {
            totalDetectTime += dealTime
        } else {
            if (totalDetectTime < 5 * 1000) {
                pjDetectTime = (totalDetectTime / tCount)
                if(forwardMaxRockParaTwo==0) {
                    if((pjDetectTime<40)){
                        forwardMaxRockParaTwo = 630
                    } else if (40 <= pjDetectTime && 54 >= pjDetectTime) {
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

    fun pinjun2(dealTime2: Long) {
        // Same scheme over 50 frames, always computing the average.
        if (++count2 < tSurfaceCount + 1) {
            totalSurfaceTime2 += dealTime2
        } else {
            pjSurfaceTime2 = (totalSurfaceTime2 / tSurfaceCount)
            totalSurfaceTime2 = 0
            count2 = 0
        }
    }

    private fun showHeightErrorTips() {
        noticeTip(resources.getString(R.string.gz_low_heigt_error_two), 1, 3000)
        // The tip can show again after 3 seconds.
        gzHeightLimitHander.postDelayed(gzHeightLimitRun, 3000)
    }

    private fun setGZParas() {
        val gzParamterTestDialog = GZParamterTestDialog(this@H117SActivity)
        // The dialog is given a Ref holder containing itself before it is shown.
        gzParamterTestDialog.setClicklistener(GZDetectionPicClickListener(Ref.ObjectRef<GZParamterTestDialog>().apply { element = gzParamterTestDialog }))
        gzParamterTestDialog.show(this@H117SActivity)
        gzParamterTestDialog.setOnDismissListener {
            // All tracking tunables are re-read from preferences when the dialog closes, so
            // changes apply to the next frames.
            GZ_SEGMENTING_LINE = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "GZ_LINE", Constants.DGZ_SEGMENTING_LINE) / 100.0
            forwardMaxRock = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FORWARD_MAX_ROCK", Constants.DforwardMaxRock)
            forwardMaxRockParaTwo = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "FORWARD_MAX_ROCK2", Constants.DforwardMaxRockParaTwo)
            turnMaxRock = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "TURN_MAX_ROCK", Constants.DturnMaxRock)
            videoSize = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_VEDIO_SIZE, 20)
            baseRockDataInt = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_BASE_ROCK_DATA, Constants.baseRockDataInt)
            checkThreshold = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_SWING_CHECK_TIME, 0)
            dealTimeThreshold = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_SWING_DEAL_TIME, 0)
            gz_back_rate = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), Constants.GZ_BACK_RATE, "0.9").toDouble()
            GZ_CLOUD_R = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_CLOUD_R, Constants.max_gz_cloud_r)
            GZ_CLOUD_EX_ADD = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.GZ_CLOUD_EX_ADD, 20) / 100.0
            INTERPOLATION_ROCKET_TIME = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.INTERPOLATION_ROCKET_TIME, 5)
            INTERPOLATION_ROCKET = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.INTERPOLATION_ROCKET, 1) / 100.0

            FORWARD2P = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.FORWARD2P, Constants.forward2P)
            BACK2P = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.BACK2P, Constants.back2P)
            EX_CLOUD_DATA = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), Constants.EX_CLOUD_DATA, Constants.ex_cloud_data)
            adjustSize = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), Constants.adjustSize, "" + Constants.adjustSizeV).toDouble()
            forwardCloundStr = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), Constants.forwardCloundStr, "80").toInt()
            picCutScale = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PICCUTSCALE", "0.09").toDouble()

        }
    }

    /**
     * 显示原创视频菜单dialog
     */
    private fun showOriginalityVideoMemuDialog() {
        orgVideoMemuDialog = OriginalityVideoDialog(this@H117SActivity)
        // Back only hides GO. Close also hides the drawing and stops detection. Rocket and circle
        // show an unavailable tip. Helix requires altitude of at least 5 and shows its guide the
        // first time.
        orgVideoMemuDialog?.setClicklistener(object : OriginalityVideoDialog.OnCommonClickListenerInterface {
            override fun selectMode(type: String) {
                if (backStr == type) {  //返回主界面
                    goDismiss()
                } else if (closeStr == type) {
                    //关闭原创视频
                    originalityVideoMemuDialogDismiss()
                    goDismiss()
                    var fingerDraw = findViewById<FingerDrawView>(R.id.fingerDrawView)
                    fingerDraw!!.visibility = View.GONE
                    startOrStopDetectionMode(false)
                } else if (rocketCameraStr == type) {
                    noticeTip(resources.getString(R.string.h_on_unable), 1, 3000)
                } else if (circleCameraStr == type) {
                    noticeTip(resources.getString(R.string.h_on_unable), 1, 3000)
                } else if (helixCameraStr == type) {
                    if (drone.airBaseParameters.altitude < 5) {
                        noticeTip(resources.getString(R.string.gz_low_heigt_error_one), 1, 3000)
                        orgVideoMemuDialog?.dismiss()
                        return
                    }
                    LogX.e("-------高度----------->" + drone.airBaseParameters.altitude)
                    originalityType = 13
                    if (PreferenceUtils.getPrefBoolean(this@H117SActivity, "SHOW_GUIDE_FULLSCENERY", true)) {
                        orgVideoMemuDialog?.dismiss()
                        showOriginalityGuide("fullScenery")
                    } else {
                        showOriginalityVideoMemuDialogStepTwo()
                    }
                }
            }

            override fun helixStart() {
                hpresenter.sendFullSceneryStart()
                originalityVideoMemuDialogDismiss()
            }

            override fun helixSetAngle(angle: Int) {
                hpresenter.sendFullSceneryAngle(angle.toFloat())
            }

            override fun helixSetSpeed(speed: Int) {
                hpresenter.sendFullScenerySpeed(speed.toFloat())
            }

            override fun circleTurn(type: Int) {
                hpresenter.sendCircleTurn(type)
            }

            override fun setRocketDistance(distance: Int) {
                rocketDistance = distance
                hpresenter.sendRocketDistance(distance)
            }


        })
        orgVideoMemuDialog?.show(this@H117SActivity)
        //设置添加屏幕的背景透明度
        orgVideoMemuDialog?.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1.0f //0.0-1.0
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        // The window is dimmed to 0.7 while the menu is shown.
        var lp = window.getAttributes()
        lp.alpha = 0.7f //0.0-1.0
        window.setAttributes(lp)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * 调暗背景并再次显示原创视频菜单dialog
     */
    fun showOriginalityVideoMemuDialogStepTwo() {
        // Does nothing until showOriginalityVideoMemuDialog has created the menu.
        if (null != orgVideoMemuDialog) {
            var lp = window.getAttributes()
            lp.alpha = 0.7f //0.0-1.0
            window.setAttributes(lp)
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            orgVideoMemuDialog?.show()
        }
    }

    private fun startCircleVideo() {
        hpresenter.sendCircleStart()
        // Resets the box after asking the presenter to start.
        dealRock(0, 0, 0, 0)
    }

    /**
     * 隐藏原创视频菜单弹出框
     */
    fun originalityVideoMemuDialogDismiss() {
        orgVideoMemuDialog?.dismiss()
    }

    /**
     * 按选择的距离发送Rocket Camera启动指令
     */
    private fun startOriginalityVideo() {
        hpresenter.sendRocketStart(rocketDistance)
    }

    override fun rocketModeStarted(started: Boolean) {
        // The box is reset only if no run was marked yet. A false result stops detection.
        if (!rocketModeRunning) {
            dealRock(0, 0, 0, 0)
        }
        rocketModeRunning = started
        if (!started) {
            startOrStopDetectionMode(false)
        }
    }

    override fun circleModeStarted(started: Boolean) {
        // A false result stops detection.
        circleModeRunning = started
        if (!started) {
            startOrStopDetectionMode(false)
        }
    }

    override fun fullSceneryModeStarted(started: Boolean) {
        fullSceneryRunning = started
    }

    /**
     *显示原创视频操作说明
     */
    private fun showOriginalityGuide(type: String) {
        // Unknown types open the guide with empty texts.
        var title = ""
        var msg = ""
        if ("rocket" == type) {
            title = getString(R.string.rocketCamera)
            msg = getString(R.string.h_rocket_mode_guide_1)
        } else if ("circle" == type) {
            title = getString(R.string.circleCamera)
            msg = getString(R.string.h_rocket_mode_guide_2)
        } else if ("fullScenery" == type) {
            title = getString(R.string.helixCamera)
            msg = getString(R.string.h_rocket_mode_guide_3)
        }
        var chooseWDialog: OriginalityGuideDialog? = OriginalityGuideDialog(this@H117SActivity, title, msg, 2)
        chooseWDialog?.show(this@H117SActivity)
        chooseWDialog?.setClicklistener(object : OriginalityGuideDialog.OnCommonClickListenerInterface {
            override fun doConfirm() {
                chooseWDialog?.dismiss()
                // Confirming saves that the guide was seen. For full scenery the menu then comes
                // back; cancelling shows it again too, while other types show a tip.
                when (type) {
                    "rocket" -> PreferenceUtils.setPrefBoolean(this@H117SActivity, "SHOW_GUIDE_ROCKET", false)
                    "circle" -> PreferenceUtils.setPrefBoolean(this@H117SActivity, "SHOW_GUIDE_CIRCLE", false)
                    "fullScenery" -> {
                        PreferenceUtils.setPrefBoolean(this@H117SActivity, "SHOW_GUIDE_FULLSCENERY", false)
                        showOriginalityVideoMemuDialogStepTwo()
                    }
                }
            }

            override fun doCancel() {
                chooseWDialog?.dismiss()
                if ("fullScenery" == type) {
                    showOriginalityVideoMemuDialogStepTwo()
                } else {
                    noticeTip(resources.getString(R.string.h_gz_error_6), 1, 3000)
                }
            }
        })
    }

    private fun showImageFollowMe() {
        var chooseWDialog: OriginalityGuideDialog? = OriginalityGuideDialog(this, getString(R.string.h501m_choose_fllow), getString(R.string.alretra_image_follow_dialog), 1)
        chooseWDialog?.show(this)
        chooseWDialog?.setClicklistener(object : OriginalityGuideDialog.OnCommonClickListenerInterface {
            // Both buttons start picture follow. Only confirming skips the dialog next time.
            override fun doConfirm() {
                PreferenceUtils.setPrefBoolean(this@H117SActivity, "SHOW_IMAG_FOLLOW", true)
                chooseWDialog?.dismiss()
                goImageFollow()
            }

            override fun doCancel() {
                chooseWDialog?.dismiss()
                goImageFollow()
            }
        })
    }

    fun sendCloudPlatform(lastServo_raw: Int) {
        // Updates the shared value before sending, so later steps build on it.
        this.lastServo_raw = lastServo_raw
        hpresenter.sendCloudPlatform(lastServo_raw)
    }

    override fun sentCloundClick(type: Int) {
        // Type 1 lowers the value by 100 and any other type raises it by 100, within the gimbal
        // limits.
        if (type == 1) {
            lastServo_raw -= 100
        } else {
            lastServo_raw += 100
        }
        if (lastServo_raw > Constants.maxCloundAngle) {
            lastServo_raw = Constants.maxCloundAngle
        }
        if (lastServo_raw < Constants.minCloundAngle) {
            lastServo_raw = Constants.minCloundAngle
        }
        hpresenter.sendCloudPlatformClick(lastServo_raw)
    }

    override fun sentCloundSpeek() {
        hpresenter.sendCloudPlatform(lastServo_raw)
    }

    private fun dealGZCloud() {
        // Skipped while the user holds the sticks. The lower clamp is 0, not
        // Constants.minCloundAngle.
        if (!drone.airBaseParameters.usingJoystick) {
            if (gzCurrentServoRaw < 0) {
                gzCurrentServoRaw = 0.0
            }
            if (gzCurrentServoRaw > Constants.maxCloundAngle) {
                gzCurrentServoRaw = Constants.maxCloundAngle.toDouble()
            }
            sendCloudPlatform(gzCurrentServoRaw.toInt())
            servo_rawCurrent = gzCurrentServoRaw
        }
    }

    private fun setRocketData(rudderRaw: Double, elevator: Double) {
        // Aileron and throttle are always zeroed. The elevator is written only while hadUseRocket
        // is false, so the user's own elevator input is not overwritten.
        drone.joystick.setRudderRaw(rudderRaw.toInt())
        drone.joystick.setRudder(rudderRaw.toInt())
        if (!hadUseRocket) {
            drone.joystick.setElevatorRaw(elevator.toInt())
            drone.joystick.setElevator(elevator.toInt())
        }
        drone.joystick.setAileronRaw(0)
        drone.joystick.setAileron(0)
        drone.joystick.setThrottleRaw(0)
        drone.joystick.setThrottle(0)
    }

    override fun startPark() {
        // Ignored during detection. The video is brought to full screen first, then detection
        // starts and the gimbal is set to the maximum angle.
        if (!isDetectionMode) {
            if (windowsTag == 1) {
                hpresenter.switchPlay()
            }
            startOrStopDetectionMode(true)
            parkController = ParkController(this, drone, screenWidth, screenHeight, this, findViewById<TextView>(R.id.cloudData))
            findViewById<ParkingControlView>(R.id.parkingLay)!!.setParkLayListener(screenWidth, screenHeight)
            parkingPrepareYuntai(true)
            parkHandler?.removeCallbacksAndMessages(null)
            // Message 2 starts detection again 1.5 seconds later through MyparkHandler.
            val message = Message()
            message.what = 2
            parkHandler?.sendMessageDelayed(message, 1500)
            videoFragment?.parkInit()
            isAutoParking = true
            commNiticeMessage(getString(R.string.park_tips1), 1, 2000)
        }
    }

    override fun updateParkPosition(position: ParkPosition, dealTime: Long) {
        // The detected position is scaled from detection coordinates to screen coordinates
        tagX = position.c_x * sfParams
        tagY = position.c_y * sfParams
        tagRadius = position.radius * sfParams
        LogX.e("==park========================updateParkPosition==================")
        parkController?.setPosition(tagX, tagY)
        val message = Message()
        message.what = 1
        message.obj = "code=" + position.opt_code + " time=" + dealTime
        parkHandler?.sendMessage(message)
        // The gimbal check is scheduled once per 300 ms window; parkCRunnable clears parkCR.
        if (!parkCR) {
            parkCR = true
            parkCHandler.postDelayed(parkCRunnable, 300)
        }
    }

    private fun parkingPrepareYuntai(start: Boolean) {
        // Start points the gimbal to the maximum angle. Stop sends 0 through the click path and
        // moves the ball to 0.
        if (start) {
            sendCloudPlatform(Constants.maxCloundAngle)
            setCloundBall(Constants.maxCloundAngle)
        } else {
            lastServo_raw = 0
            hpresenter.sendCloudPlatformClick(0)
            setCloundBall(0)
        }
    }

    override fun stopPark() {
        // Runs only during auto parking, so repeated calls only hide the layout.
        if (isAutoParking) {
            isAutoParking = false
            parkingPrepareYuntai(false)
            parkController?.stopPark(2)
            videoFragment?.stopPark()
            parkingPrepareYuntai(false)
        }
        findViewById<ParkingControlView>(R.id.parkingLay)!!.visibility = View.GONE
    }

    override fun quickParkMode() {
        app.drone.airBaseParameters.setGZRuning(false)
        // -1 is passed as the park descent speed, and detection stops.
        drone.airBaseParameters.setParkDownSpeek(-1)
        startOrStopDetectionMode(false)
    }

    override fun parkFinish(type: Int) {
        // Type 2 tips when altitude is above 2 and stops parking. Type 1 stops the controller with
        // 3 and hides the layout without clearing isAutoParking. Types 3 and 4 just stop parking.
        if (type == 2) {
            if (drone.airBaseParameters.getAltitude() > 2) {
                commNiticeMessage(getString(R.string.park_tips2), 1, 2000)
            }
            stopPark()
        } else if (type == 1) {
            parkController?.stopPark(3)
            videoFragment?.stopPark()
            parkingPrepareYuntai(false)
            findViewById<ParkingControlView>(R.id.parkingLay)!!.visibility = View.GONE
        } else if (type == 3) {
            stopPark()
        } else if (type == 4) {
            stopPark()
        }
    }

    override fun updateHomeMarker(latitude: Double, longitude: Double) {
        gestureMapFragment?.updateHomeMarker(latitude, longitude)
        // The radar home point follows the map's home marker.
        findViewById<RaderShowView>(R.id.radarBg)?.setHomeLocation(latitude, longitude)
    }

    private fun forTester() {
        // Each test button appears only when its developer preference is set. A tap toggles its
        // flag and label.
        if (PreferenceUtils.getPrefBoolean(this, "DEV_DEVELOPER_YUNTAI_TEST", false)) {
            var button = findViewById<Button>(R.id.yuntaiTest)
            button!!.visibility = View.VISIBLE
            findViewById<Button>(R.id.yuntaiTest)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (yuntaiTestOpen) {
                        yuntaiTestOpen = false
                        var button = findViewById<Button>(R.id.yuntaiTest)
                        button!!.text = "云台测试--开启"
                        sendYuntaiTest(0)
                    } else {
                        yuntaiTestOpen = true
                        var button = findViewById<Button>(R.id.yuntaiTest)
                        button!!.text = "云台测试--停止"
                        // Both buttons start the shared 2-second loop in yuntaiTestRunnable.
                        yuntaiTestHandler.postDelayed(yuntaiTestRunnable, 0)
                    }
                }
            })
        }
        if (PreferenceUtils.getPrefBoolean(this, "DEV_DEVELOPER_WIFI_SET", false)) {
            var button = findViewById<Button>(R.id.frequencyTest)
            button!!.visibility = View.VISIBLE
            findViewById<Button>(R.id.frequencyTest)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (frequencyTestOpen) {
                        frequencyTestOpen = false
                        var button = findViewById<Button>(R.id.frequencyTest)
                        button!!.text = "设置带宽--开启"
                        dkStr = "设置带宽--开启"
                    } else {
                        frequencyTestOpen = true
                        var button = findViewById<Button>(R.id.frequencyTest)
                        button!!.text = "设置带宽--停止"
                        yuntaiTestHandler.postDelayed(yuntaiTestRunnable, 0)
                        dkStr = "设置带宽--停止"
                    }
                }
            })
        }
    }

    class MyparkHandler(parentActivity: H117SActivity) : Handler() {

        /**
         * Holds the activity weakly, so pending messages do not keep it alive.
         */
        private val hubsanactivi: WeakReference<H117SActivity> = WeakReference(parentActivity)

        override fun handleMessage(msg: Message) {
            hubsanactivi.get().let {
                if (it == null) {
                    return
                }
                // Message 1 shows park debug text, and message 2 starts detection again.
                when (msg?.what) {
                    1 -> {
                        it.findViewById<TextView>(R.id.cloudData)!!.visibility = View.VISIBLE
                        it.findViewById<TextView>(R.id.cloudData)!!.text = msg.obj as String
                    }
                    2 -> {
                        it.startOrStopDetectionMode(true)
                    }

                }
            }
        }
    }

    fun updatedk(){
        // The label is refreshed every third call. Bands other than 5M, 10M and 20M leave it
        // unchanged.
        tdkCount++

        if (tdkCount%3==0)
        {
            val airBaseParameters = drone.airBaseParameters
            val frequency = airBaseParameters.getFrequency()
            if (frequency==CameraParamenter.HBS_frequency_range.HBS_frequency_range_5M.value)
            {
                findViewById<Button>(R.id.frequencyTest)!!.text = dkStr+" 5M"
            }
            else if (frequency==CameraParamenter.HBS_frequency_range.HBS_frequency_range_10M.value)
            {
                findViewById<Button>(R.id.frequencyTest)!!.text = dkStr+" 10M"
            }
            else if (frequency==CameraParamenter.HBS_frequency_range.HBS_frequency_range_20M.value)
            {
                findViewById<Button>(R.id.frequencyTest)!!.text = dkStr+" 20M"
            }
            tdkCount = 0
        }
    }

    private fun sendYuntaiTest(controlwhat:Int) {
        drone.mavLinkSendMessageh501m.sendYunTaiTest(controlwhat)
    }

    private fun setFrequencyTest(){
        drone.mavLinkSendMessageh501m.setFrequency(20)
    }

    private fun delayCamDialog(){
        //点击该模式，显示delayCamFragment对话框

        findViewById<PercentFrameLayout>(R.id.delayCamLay)!!.visibility =  View.VISIBLE
        // A new panel replaces delayCamLay each time. isDelayModeClick marks that the panel is
        // open.
        delayCamFragment = DelayCamFragment()
        val fmanger: FragmentManager? =  getSupportFragmentManager()
        fmanger?.beginTransaction()?.replace(R.id.delayCamLay,delayCamFragment!!)?.commit()
        delayCamFragment?.setClicklistener(object :DelayCamFragment.OnCommonClickListenerInterface{
            override fun onDelayBack() {

                // Going back stops the presenter's surround and clears the map line.
                hpresenter?.stopDCamSurround()
                cleanLineModeMap()

            }



            override fun selectCamMode(type: Int) {
                hpresenter.showDelayTips(type)
            }

            override fun startDelayMode(shutterSpeed: Int, videoLength: Int, speed: Float, radius: Int, turnDirection: Int, yaw: Int, type: Int, action: Int) {

                // Checks run in order: recording, battery, SD space or status 7, then GPS mode and
                // altitude for non-free types. The first failure returns.
                val airMode = drone.airMode
                if (airMode.isRecord) {
                    noticeTip(resources.getString(R.string.full_scenery_tips4), 1, 3000)
                    return
                }
                if (hpresenter.lowBatteryNumber())
                    return

                val sdCardStatus = drone.sdCardStatus

                if (sdCardStatus.sd_surplus<=420 || sdCardStatus.getSDStatus() == 7) {//用于剩余420m，就警告不允许使用自拍和环绕模式
                    noticeTip(resources.getString(R.string.download_error_sdcard_not_free), 1, 3000)
                    return
                }

                // The free type skips the GPS-mode and altitude checks.
                if (type!=CameraParamenter.DelayPhotographyType.Delay_Photography_Free.value)
                {
                    if (!hpresenter.isGPSMode())
                        return

                    if (drone.airBaseParameters.getAltitude()<5)
                    {

                        noticeTip(resources.getString(R.string.gz_low_heigt_error_one), 1, 3000)
                        return
                    }
                }

                hpresenter.startDelayMode(shutterSpeed, videoLength, speed, radius, turnDirection, yaw, type, action)
            }


             override fun setSurroundRadio(radio: Int) {
                 firstShowSDCam = true
                 hpresenter?.setSurroundRadio(radio)
            }
        })
        isDelayModeClick = true

    }

    private fun removeCamFrag(type:Int){

        // A type other than 1 also clears isDelayModeClick.
        if (type != 1) {
            isDelayModeClick = false //如果是点击开始强行移除的，则不把这个标志位置false
        }
        if (delayCamFragment != null) {
            findViewById<PercentFrameLayout>(R.id.delayCamLay)!!.visibility =  View.GONE;
            val fmanger: FragmentManager? =  getSupportFragmentManager();
            fmanger?.beginTransaction()?.remove(delayCamFragment!!)?.commit()
            delayCamFragment = null
        }
    }

    override fun updateDelayCamShow(timeStr: String, numberStr: String, process: Int) {
        findViewById<DelayStatusView>(R.id.delayShow)!!.setDelayStatus(timeStr,numberStr,process)
        // process 100 shows the finish tip once. Any value below 100 re-arms it for the next run.
        if (process==100&&needdelayCamShowFinish)//拍摄完毕时只提示一次
        {
            needdelayCamShowFinish = false
            noticeTip(resources.getString(R.string.delay_cam_tips5), 1, 3000)
        }
        if (process<100)
        {
            needdelayCamShowFinish = true
        }
    }

    //自拍相关
    override fun isDelayCamRUn(status: Int) {
        // Starting and pause both mark the run active, show the status view and close the setup
        // panel. No-start clears it only if it was active. -1, sent on disconnection, clears
        // everything and removes the panel.
        when (status) {
            CameraParamenter.DelayCamCurrentStatus.cam_tlapse_status_starting.value -> {
                delayCamRunning = true
                drone.airMode.originalityMode.isDelayCamRunning = true
                findViewById<DelayStatusView>(R.id.delayShow)!!.visibility = View.VISIBLE;
                rightOptionFragment?.isDelayCamRunning(status)
                isDelayModeClick = false

                if (null!=delayCamFragment){
                    removeCamFrag(1)
                }

            }
            CameraParamenter.DelayCamCurrentStatus.cam_tlapse_status_nostart.value -> {
                //没收集到运行状态退出或者没运行
                if (delayCamRunning) {//表示计算时，没有运行了
                    delayCamRunning = false
                    modeFragment?.setDelaynMode(false)
                    drone.airMode.originalityMode.isDelayCamRunning = false
                    findViewById<DelayStatusView>(R.id.delayShow)!!.visibility = View.GONE;
                    rightOptionFragment?.isDelayCamRunning(status)
                }
            }
            CameraParamenter.DelayCamCurrentStatus.cam_tlapse_status_pause.value -> {

                delayCamRunning = true
                drone.airMode.originalityMode.isDelayCamRunning = true
                findViewById<DelayStatusView>(R.id.delayShow)!!.visibility = View.VISIBLE;
                rightOptionFragment?.isDelayCamRunning(status)
                isDelayModeClick = false

                if (null!=delayCamFragment){
                    removeCamFrag(1)
                }
            }
            -1 -> {
                //没收集到运行状态退出或者没运行
                    modeFragment?.setDelaynMode(false)

                delayCamRunning = false
                findViewById<DelayStatusView>(R.id.delayShow)!!.visibility = View.GONE;
                rightOptionFragment?.isDelayCamRunning(status)
                removeCamFrag(0)

                drone.airMode.originalityMode.isDelayCamRunning = false

            }

        }

    }

    override fun updateSDCamModeMap(mLat: Double, mLon: Double) {
        // Only drawn while a delay-camera run or its setup panel is active.
        if (delayCamRunning||isDelayModeClick) {//只有在环绕模式时才显示

            gestureMapFragment?.updateSDCamModeMap(mLat, mLon)

            if (firstShowSDCam){
                gestureMapFragment?.airToCenter()
                firstShowSDCam = false
            }
        }
    }

    override fun showFSceneryDialog() {
        fSceneryDialog()
    }

    //全景模式
    private fun fSceneryDialog(){
        //点击该模式，显示fSceneryFragment对话框
        findViewById<PercentFrameLayout>(R.id.delayCamLay)!!.visibility =  View.VISIBLE
        // A new panel replaces delayCamLay each time, and isFSceneryModeClick marks it open.
        fSceneryFragment = FullSceneryFragment()
        val fmanger: FragmentManager? =  supportFragmentManager
        fmanger?.beginTransaction()?.replace(R.id.delayCamLay,fSceneryFragment!!)?.commit()
        fSceneryFragment?.setClicklistener(object : FullSceneryFragment.OnCommonClickListenerInterface {

            override fun startFullSceneryMode(type: Int) {

                    LogX.e("===full scenery type:"+type)

                // Checks run in order: recording, GPS mode, battery, altitude below 5, then SD
                // space above 420 and status 7. Only a pass starts full scenery.
                val airMode = drone.airMode
                if (airMode.isRecord) {
                    noticeTip(resources.getString(R.string.full_scenery_tips4), 1, 3000)
                    return
                }

                if (!hpresenter.isGPSMode()) {
                    return
                }

                if (hpresenter.lowBatteryNumber()) {
                    return
                }

                if (drone.airBaseParameters.getAltitude()<5)
                {

                    noticeTip(resources.getString(R.string.gz_low_heigt_error_one), 1, 3000)
                    return
                }

                val sdCardStatus = drone.sdCardStatus
                if (sdCardStatus.sd_surplus>420) {
                    if (sdCardStatus.getSDStatus() == 7) {
                        noticeTip(resources.getString(R.string.download_error_sdcard_not_free), 1, 3000)
                    } else {

                        hpresenter.startFullScenery(type)

                    }
                }else{
                    noticeTip(resources.getString(R.string.download_error_sdcard_not_free), 1, 3000)
                }
            }
        })
        isFSceneryModeClick = true
    }

    private fun removefSceneryFrag(type:Int){
        // The type argument is not used.
        if (null != fSceneryFragment) {
            findViewById<PercentFrameLayout>(R.id.delayCamLay)!!.visibility = View.GONE;
            val fmanger: FragmentManager? = supportFragmentManager;
            fmanger?.beginTransaction()?.remove(fSceneryFragment!!)?.commit()
            fSceneryFragment = null
        }
    }

    override fun updateFullScenery(numberStr: String, process: Int) {
        findViewById<DelayStatusView>(R.id.delayShow)!!.updateFullScenery(numberStr,process)
        // Progress updates also bring the status view back if it was hidden.
        if (findViewById<DelayStatusView>(R.id.delayShow)!!.visibility != View.VISIBLE)
            findViewById<DelayStatusView>(R.id.delayShow)!!.visibility = View.VISIBLE
    }

    override fun fullSceneryCamRunning(running: Boolean) {
        val delayShow = findViewById<DelayStatusView>(R.id.delayShow)
        LogX.e("=====running:" + running + " " + delayShow!!.visibility)
        // Either state clears the click flag and closes the setup panel. Stopping also hides the
        // status view.
        if (running) {
            isFSceneryModeRunning = true
            drone.airMode.originalityMode.setFullSceneryCamRunning(true)
        } else {
            isFSceneryModeRunning = false
            drone.airMode.originalityMode.setFullSceneryCamRunning(false)

            if (delayShow!!.visibility == View.VISIBLE) {
                delayShow!!.visibility = View.GONE
            }
        }
        isFSceneryModeClick = false
        removefSceneryFrag(1)
    }

    private fun fullSceneryCamOnDisC(status: Int) {
        // Same as fullSceneryCamRunning(false). The status argument is not used.
        isFSceneryModeRunning = false
        drone.airMode.originalityMode.setFullSceneryCamRunning(false)
        val delayShow = findViewById<DelayStatusView>(R.id.delayShow)
        if (delayShow!!.visibility == View.VISIBLE) {
            delayShow!!.visibility = View.GONE
        }
        isFSceneryModeClick = false
        removefSceneryFrag(1)
    }

    override fun updateMap(newPath: List<LatLng>) {

    }

    inner class MyHandler(activity: Activity) : Handler() {
        /**
         * Holds the activity weakly and only checks that it still exists. Being an inner class, it
         * reads zoomSize and latitudeSize directly.
         */
        val mActivityReference: WeakReference<Activity>

        init {
            this.mActivityReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            val activity = mActivityReference.get()
            if (activity != null) {
                // Message 1 updates the scale bar only when a positive zoom has been stored.
                if (msg.what == 1 && zoomSize != null && zoomSize!! > 0) {
                    findViewById<MapScaleView>(R.id.scaleView)!!.update(
                        zoomSize!!,
                        latitudeSize!!
                    )
                }
            }
        }
    }

    /**
     * Handles a detected target box given by its left, top, right and bottom edges.
     */
    fun dealRock(left: Int, top: Int, right: Int, bottom: Int) {
        // The top and bottom are kept for disControl.turnAngle.
        Y1 = top
        Y2 = bottom
        if (drone.airBaseParameters.usingJoystick) {
            LogX.e("正在使用遥感")
            // Both branches set hadUseRocket to true whenever the sticks are in use. The
            // low-altitude tip appears only below 5.3 and when canShow_heigt_error allows it.
            hadUseRocket = if (drone.airBaseParameters.altitude < 5.3 && canShow_heigt_error) {
                canShow_heigt_error = false
                showHeightErrorTips()
                true
            } else {
                true
            }
        }

        // Box 100..300 gives xWidth 200 and center 200. If DETECTION_PIC_WIDTH were 640,
        // xPositionScale would be (200 - 320) / 320 = -0.375.
        xWidth = right - left
        val xP = left + xWidth / 2
        yHeight = bottom - top
        positonY = top + yHeight / 2
        xPositionScale = (xP - Constants.DETECTION_PIC_WIDTH / 2) / (Constants.DETECTION_PIC_WIDTH / 2).toDouble()

        yToCenterP = (Constants.DETECTION_PIC_HEIGHT / 2 - positonY).toDouble()

        yPosition = positonY.toDouble() / Constants.DETECTION_PIC_HEIGHT
        paraTwoLine = Constants.DETECTION_PIC_HEIGHT * GZ_SEGMENTING_LINE / 2
        paraThreeLine = Constants.DETECTION_PIC_HEIGHT * 0.8 / 2

        // A box with right or bottom 0 counts as empty and stops the gimbal loop. Otherwise the
        // processing thread starts if needed and the gimbal check runs.
        if (right == 0 || bottom == 0) {
            needSetGZCloud = false
        } else {

            if (!gzDThreaRunning)
                GZDealDataThread().start()
            beforeGZDealYuntai()
        }
    }

    private fun beforeGZDealYuntai() {

        // After GO, with no stick input, the gimbal loop stops and the elevator path takes over.
        // Before GO, the gimbal chases a box outside the vertical band during detection.
        if (gzStart && !hadUseRocket) {
            needSetGZCloud = false
            setBeforeGZCloudHander.removeCallbacksAndMessages(null)
        } else {
            servo_rawCurrent = lastServo_raw.toDouble()
            if (isDetectionMode) {
                val dismissSinV = (xPositionDismissScale + 0.02) * Constants.DETECTION_PIC_HEIGHT / 2

                if (yToCenterP > dismissSinV || yToCenterP < -dismissSinV) {
                    if (!needSetGZCloud) {
                        setBeforeGZCloudHander.removeCallbacksAndMessages(null)
                        setBeforeGZCloudHander.postDelayed(setBeforeGZCloudRun, 0)
                    }
                    needSetGZCloud = true
                }

                // The close tip appears once per drawn box when the box is taller than 35% of
                // screenHeight.
                if (yHeight > screenHeight * 0.35 && needCloseTip) {
                    needCloseTip = false
                    noticeTip(resources.getString(R.string.h_gz_error_7), 1, 3000)
                }
            }
        }
        // Within ±0.2 horizontally and inside the vertical center zone, stick use is forgiven and
        // tracking takes over again.
        if (Math.abs(xPositionScale) < 0.2 && Math.abs(yToCenterP) < paraTwoLine) {
            hadUseRocket = false
        }
        // Inside the same zone during detection and before GO, GO is offered once. Leaving the
        // zone hides it.
        if (Math.abs(xPositionScale) < 0.2 && Math.abs(yToCenterP) < paraTwoLine && !gzStart && isDetectionMode) {
            if (!toShowGo && !showGO && !gzStart) {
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

    private fun dealGZRocket() {
        // Runs on GZDealDataThread and does nothing while the sticks are in use.
        if (!drone.airBaseParameters.usingJoystick) {//没有使用遥感
            var rudderRawGZ: Double = GZRockControl.dealRudderRaw(xPositionScale, turnMaxRock)
            // A lost target keeps the rudder at 0.
            if (isLost) rudderRawGZ = 0.0

            // Before GO the elevator keeps its last value. After GO it follows the box unless the
            // sticks were used.
            if (gzStart) {
                if (!hadUseRocket) {
                    eTemp = onMissing(getTagElevator())
                    elevator = disControl!!.analyseElevator(eTemp)
                } else {
                    elevator = 0.0
                }
            }

            currentElevator = elevator


            val elevatorV = currentElevator

            rudderRawTemp = rudderRawGZ
            setRocketData(rudderRawGZ, elevatorV)
        }
    }

    /**
     * 当前目标？俯仰值，补偿后云台角度，高度比例
     */
    private fun getTagElevator(): Double {
        // Vertical box center, drone state and current gimbal value go to the detection control.
        return disControl!!.getElevator(positonY, drone, gzCurrentServoRaw)
    }

    private fun onMissing(elevatorIn: Double): Double {

        var elevator = elevatorIn

        // disControl may move the gimbal value. When it changes from the reference, the matching
        // elevator is added and the new gimbal value is sent.
        gzCurrentServoRaw = disControl!!.turnAngle(Y1, Y2, positonY, gzCurrentServoRaw, gzBCloundRate)

        if (gzCurrentServoRaw.toInt() != gzBCloundRate) {

            elevator = yuntai2v(elevator)
            dealGZCloud()
        } else {
            angleElevator = 0.0
        }
        return elevator
    }

    private fun yuntai2v(elevator: Double): Double {
        // Elevator matching the gimbal change from gzBCloundRate to gzCurrentServoRaw, added to
        // the box elevator.
        angleElevator = disControl!!.angle2v(gzBCloundRate.toDouble(), gzCurrentServoRaw)
        return elevator + angleElevator
    }

    private fun getServiceConfig() {
        HubApi.getServiceConfig(serviceConfigCallBack)
    }

    private fun resetDevSet() {
        // Turns off every developer and tester preference, and sets
        // ZINO_PRO_ILLEGAL_BATTERY_CHECK_TIME to 22.
        LogX.e("重置开发")
        PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_TESTER", false)
        PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_YUNTAI_TEST", false)
        PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_WIFI_SET", false)
        PreferenceUtils.setPrefBoolean(this, "CLOSE_FORCE_UPDATE", false)
        PreferenceUtils.setPrefBoolean(this, "DEVELOPER_MODE", false)
        PreferenceUtils.setPrefBoolean(this, "IGNORE_WAYPOINT_CONTROL", false)
        PreferenceUtils.setPrefBoolean(this, "DEV_DEVELOPER_UPDATE_TEST", false)
        PreferenceUtils.setPrefBoolean(this, "AIR_RECORD_DEBUG", false)
        PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "ZINO_PRO_ILLEGAL_BATTERY_CHECK_TIME", 22)
    }

    override fun initViews(view: View?) {

    }

    override fun testt(rockType: String) {

    }

    override fun onCreateView() {

    }

    override fun onLatLonCancel() {

    }

    override fun backToAlternatePoint() {
        // Requires a connected aircraft with motors running before asking the presenter for type
        // 2.
        if (!airIsConnection) {
            noticeTip(resources.getString(R.string.disconnected), 1, 3000)
        } else if (!drone.airHeartBeat.isMotorStatus) {
            noticeTip(resources.getString(R.string.alretra_501_open_fly), 1, 3000)
        } else {
            hpresenter.backToAlternatePoint(2)
        }
    }

    override fun setPresenter(presenter: H117SContract.Presenter) {

    }

    override fun setFragmentBgStatus(playing: Boolean, windowsTag: Int) {

    }

    override fun onWaypointTypeChanged(newItem: H501MMissionItem, oldItem: H501MMissionItem) {

    }

    /**
     * super is not called, so the framework does not restore view or fragment state here.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    /**
     * super is not called, so view and fragment state is not saved.
     */
    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun receiveInstructions(msg: Message?) {

    }

    /**
     * Handles the detection messages on the main thread: 1 runs a tracking step for
     * targetPosition, 3 checks surface time and auto video size, 2 passes the box list to the
     * drawing view, and 109 fills the debug labels.
     */
    inner class MyHandlerDetectin(activity: Activity) : Handler() {
        val mActivityReference: WeakReference<Activity>

        init {
            mActivityReference = WeakReference<Activity>(activity)
        }

        override fun handleMessage(msg: Message) {
            if (mActivityReference.get() != null) {
                when (msg.what) {
                    1 -> {
                        // A message that arrives after detection ended runs the stop path once
                        // more.
                        if(!isDetectionMode){
                            startOrStopDetectionMode(false)
                        }

                        // The first message after a pause starts the 1-second watchdog.
                        if(!isGZing){
                            setRockerTimerHander.removeCallbacksAndMessages(null)
                            setRockerTimerHander.postDelayed(setRockerTimerRun, 1000)
                        }
                        isGZing = true

                        // Only a box with x2 or y2 non-zero counts as found. Finding one after a
                        // loss resets the timing and cancels lostRunnable.
                        if (targetPosition.x2 != 0 || targetPosition.y2!= 0) {
                            app.drone.airBaseParameters.isGZRuning = true
                            if (isLost){
                                LogX.e("-----detect----找回---")
                                totalDetectTime = 0;
                                lostHandler.removeCallbacksAndMessages(null)
                            }
                            isLost = false
                            if(rocketModeRunning || circleModeRunning){
                                fingerDrawEnable(false)
                            }

                            noPositionCount = 0;

                            // Picture follow goes through dealRock. Rocket and circle runs send
                            // the box to the presenter instead.
                            if (!rocketModeRunning && !circleModeRunning){
                                dealRock(targetPosition.x1,targetPosition.y1,targetPosition.x2,targetPosition.y2)
                            }
                            if (rocketModeRunning){
                                hpresenter.sendRocketPosition(targetPosition.x1,targetPosition.y1,targetPosition.x2,targetPosition.y2)
                            }
                            if (circleModeRunning){
                                hpresenter.sendCirclePosition(targetPosition.x1,targetPosition.y1,targetPosition.x2,targetPosition.y2)
                            }
                        }else{
                            pjDetectTime = 0
                            // While lost, the empty box is passed on at most 20 times. The tip and
                            // lostRunnable are armed only on the first lost frame.
                            if(noPositionCount<20){
                                noPositionCount++
                                dealRock(0,0,0,0)
                            }

                            if(!isLost){
                                noticeTip(resources.getString(R.string.h_gz_error_1), 2, 5000)
                                lostHandler.postDelayed(lostRunnable, 8000)
                            }


                            isLost = true
                            LogX.e("-----detect----跟丢---")
                            elevator = 0.0
                            setRocketData(0.0,0.0)
                            // Rocket and circle runs keep gzStart. Picture follow needs GO again
                            // after a loss.
                            if (!rocketModeRunning && !circleModeRunning)
                                gzStart = false
                            app.drone.airBaseParameters.isGZRuning = false

                        }
                        // Inverse of fingerDrawOver. If scBmpW were 1000 on a 2000 px wide screen,
                        // a box edge of 100 becomes (100 + 75) * 2000 / 1000 = 350 screen pixels.
                        var x1 = targetPosition.x1 + (scBmpW*0.075) //画布偏差右移
                        var x2 = targetPosition.x2 + (scBmpW*0.075) //画布偏差右移
                        var y1 = targetPosition.y1 + (scBmpH*picCutScale) //画布偏差下移
                        var y2 = targetPosition.y2 + (scBmpH*picCutScale) //画布偏差下移

                        x1 = screenWidth * x1 / scBmpW
                        y1 = screenHeight * y1 / scBmpH
                        x2 = screenWidth * x2 / scBmpW
                        y2 = screenHeight * y2 / scBmpH

                        updateGOLayout(x1.toInt(), y1.toInt(), x2.toInt(), y2.toInt())
                        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.setPositon(x1.toInt(), y1.toInt(), x2.toInt(), y2.toInt())

                        if(PreferenceUtils.getPrefBoolean(this@H117SActivity, Constants.SHOW_DETECTION_TEST, false))
                            findViewById<TextView>(R.id.picdealtTime)!!.text = dealTime.toString()+"  "+pjDetectTime
                        //处理时间过长提示
                        if(pjDetectTime >maxDetectLimixTExit && pjDetectTime <1500 && isDetectionMode){
                            overCountExt++
                            if (overCountExt>10 && !Utils.isCheckGZFastTips2(15000)) {
                                noticeTip(resources.getString(R.string.poorDetectionStatu), 2, 5000)
                                startOrStopDetectionMode(false)
                            }
                        }else{
                            overCountExt = 0
                        }

                        // Same counting with the lower tip limit, which only shows a tip while the
                        // drone reports detection active.
                        if(pjDetectTime >maxDetectLimixTTip && pjDetectTime <1500 && isDetectionMode){
                            overCountTip++
                            if (overCountTip>10 && !Utils.isCheckGZFastTips3(15000)) {
                                if(app.drone.airBaseParameters.isDetectioning()) {
                                    noticeTip(resources.getString(R.string.h_gz_error_9), 2, 5000)
                                }
                            }
                        }else{
                            overCountTip = 0
                        }



                    }
                    3 -> {
                        if(PreferenceUtils.getPrefBoolean(this@H117SActivity, Constants.SHOW_DETECTION_TEST, false))
                            findViewById<TextView>(R.id.surfaceTime)!!.text = "$pjSurfaceTime2"
                        // The surface warning needs detection on and
                        // Utils.isCheckGZFastTips(15000) to return false.
                        if (pjSurfaceTime2 > maxDetectSurfaceLimixT && pjSurfaceTime2<1000 && isDetectionMode &&
                                !Utils.isCheckGZFastTips(15000)) {
                            noticeTip(resources.getString(R.string.detection_error_1), 2, 5000)
                        }
                        // 自动切小屏
                        if(!isDetectionMode && !Utils.isSurfaceCheckFastClick(60000)){

                            // An average above 80 ms asks for size 1, otherwise 0. The command is
                            // sent only when the choice changes.
                            if(pjSurfaceTime2 > 80){
                                if(autoVideoSize != 1){
                                    autoVideoSize = 1
                                    sendSwichVideoSize(autoVideoSize)
                                }
                            }else{
                                if(autoVideoSize != 0){
                                    autoVideoSize = 0
                                    sendSwichVideoSize(autoVideoSize)
                                }
                            }
                        }

                    }
                    2->{
                        // The message object must be an ArrayList of TargetPosition.
                        findViewById<FingerDrawView>(R.id.fingerDrawView)!!.setPositons(msg.obj as java.util.ArrayList<TargetPosition>)
                    }
                    109->{
                        if(PreferenceUtils.getPrefBoolean(this@H117SActivity, Constants.SHOW_DETECTION_TEST, false)) {
                            var str = msg.obj.toString()
                            findViewById<TextView>(R.id.cloudData)!!.text = str
                            findViewById<TextView>(R.id.wSize)!!.text = "$positonY " +
                                    " yP:${CommonTools.floatDouble_OnePoint(yPosition,3)} Y1:$y1 "+
                                    " Y2:$y2 C："+ CommonTools.floatDouble_OnePoint(gzCurrentServoRaw) +
                                    "  \ndif:"+ CommonTools.floatDouble_OnePoint(gzCurrentServoRaw - gzBCloundRate) +
                                    "  e:"+ CommonTools.floatDouble_OnePoint(elevator) +
                                    " addE:"+ CommonTools.floatDouble_OnePoint(angleElevator) +
                                    " RE:"+ CommonTools.floatDouble_OnePoint(eTemp) + " "
                        }
                    }
                }
            }
        }
    }

    inner class GZDealDataThread : Thread() {
        /**
         * Loops every 5 ms while detection runs, the target is not lost and no rocket or circle
         * run is active. The flag lets dealRock start a new thread after this one ends. Its
         * joystick writes run off the main thread.
         */
        override fun run() {
            try {
                gzDThreaRunning = true
                while (isDetectionMode && !isLost && !rocketModeRunning && !circleModeRunning) {
                    rocketRunTime++;
                    if (rocketRunTime >= 3) {
                        dealGZRocket()
                        rocketRunTime = 0;
                    }

                    if (gzStart && !hadUseRocket) {
                        cloundRunTime++;
                        if (cloundRunTime >= 2) cloundRunTime = 0;
                    }
                    Thread.sleep(5)
                }
                gzDThreaRunning = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
