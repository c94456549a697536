package com.dordalix.hbsdrone.alretra501M

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.AlphaTextView
import com.dordalix.hbsdrone.alretra501M.view.widgets.CloundMoveListener
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.picDetection.SSTargetPosition
import com.dordalix.hbsdrone.picDetection.TargetPosition
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.service.UDPReceiveJoystickThread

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

    interface OptionListener {
        fun dismisDialog()

        fun windowsClick(tools: Common.EditorTools)
    }

    /**
     * Must be assigned before first use, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sstargetPosition: SSTargetPosition
    private var DEV_DEVELOPER_MODE = false

    private var app: AlretraDroneApplication? = null
    //航点对象
    private var mission: H501MMission? = null
    private lateinit var drone: AlretraDrone

    /**
     * Every listener and callback below calls through this presenter, so it must be set before any
     * of them can fire.
     */
    lateinit var hpresenter: H501MContract.Presenter


    /**
     * 虚拟摇杆碎片
     */
    private var rcFragment: H501MRCFragment? = null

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

    private var studyFragment: H501MStudyFragment? = null
    private var videoFragment: H501MVideoFragment? = null
    private var fManager: FragmentManager? = null
    var itemDetailFragment: MissionDetailFragment? = null
    private var headDataFragment: HeadDataFragment? = null
    private var aireAttitudeFragment: AireAttitudeFragment? = null

    //每一条线的距离
    private var paraOneLine = 0.0
    //每一条线转弯圆的半径
    private var radius = 0
    private var bearing = 0f
    /**
     * 最大飞行速度
     */
    private var speed = ""
    private var distance = ""
    private var article = ""
    private var airName = "H501M"
    private var airIsConnection = false
    private var airBattery = 0 // 电池电量
    private var airGPSNum = 0 // GPS信号强度 单位格
    private var count = 0 // 点击上传航线--上传提示
    private var count2 = 0 // 点击上传航线--上传提示
    private var i = 0
    private var isToastHeadMode = false
    /**
     * Both timestamps start at 0 milliseconds.
     */
    private var entime = java.lang.Long.valueOf(0)!!
    private var dealTime = java.lang.Long.valueOf(0)!!
    private var dist = 0
    private var canSwitchCamera = false
    private var firstNoSdcard: Boolean = false
    private var isShowCalibration = false
    private var showingLine = false//是否在航线规划界面
    private var currentMode = 1 //当前模式
    private var mMyHandler: MyHandler? = null
    private var isSendWaypoint: Boolean = false
    private var listener: OptionListener? = null
    private var remoteTypeChangeOne = false
    private var remoteTypeChangeTwo = false
    private var switchBlackkBg: Drawable? = null

    /**
     * 触摸时关闭侧边栏和航点列表
     */
    private val onTouchListener = View.OnTouchListener { _, _ ->
        hpresenter.onTouchListener()
        listener?.windowsClick(Common.EditorTools.MSWITCH)
        findViewById<FrameLayout>(R.id.sliding_drawer_content).visibility = View.GONE
        findViewById<ImageView>(R.id.slideButtonLeft).setBackgroundResource(R.drawable.h501m_bar_left_bg)
        if (editWaypointListFragment != null) {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            // commit() is asynchronous, so the fragment is removed on a later frame.
            // editWaypointListFragment keeps its reference after removal.
            transaction.remove(editWaypointListFragment!!).commit()
        }
        // Returning false leaves the touch unconsumed, so the view under the finger still receives
        // it after the panels are closed.
        false
    }

    public override fun toSettingCamera() {
        hpresenter.toSettingCamera()
    }

    /**
     * The base context is wrapped by AppLanguageUtils before anything else uses it, so resources
     * resolve in the app's chosen language rather than the system one.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase))
    }

    override fun toSetting() {
        // The settings dialog is opened only when Utils.isForeground does not report
        // H501MSettingDialog, so repeated taps do not stack a second one.
        if (!Utils.isForeground(AlretraApplication.getApplication(), "com.dordalix.hbsdrone.alretra501M.view.setting.H501MSettingDialog")) {
            hpresenter.toSetting()
        }
    }

    /**
     * Every touch that reaches the activity is consumed. ACTION_DOWN also closes the mission item
     * detail and hides the navigation bar again.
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
        // Back closes the activity directly instead of popping fragments or dialogs first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)

    }

    override fun mFinish() {
        this.finish()
    }

    /**
     * 航线规划四条边的边框
     */
    var x1 = 0
    var y1 = 0
    var x2 = 0
    var y2 = 0

    /**
     * screen width
     */
    private var screenWidth = 0

    /**
     * screen height
     */
    private var screenHeight = 0

    /**
     * set the video to full screen
     */
    private var isFullScreen = false

    /**
     * 调试界面摇杆状态
     */
    private var rockerStatus = false
    private var isFirstEnter = 1
    private var isPhotoGraph = true //当前模式是否是拍照，true 表示拍照， false表示录像。
    private var windowsTag = 2
    private var rockType = 1
    private var windowTag = 1

    private var isPlayMov = true

    /**
     * 视频可以播放
     */
    private var videoBgHander = Handler()
    private var videoBgRun = object : Runnable {
        override fun run() {
            // Running this only clears every pending callback and message on videoBgHander. It
            // does not touch the video view.
            videoBgHander.removeCallbacksAndMessages(null)

        }
    }

    /**
     * 云台升角
     */
    private var cloundMoveListener = object : CloundMoveListener {
        override fun OnMoved(dis: Float) {
            sentClound(dis)
        }

        override fun OnDown() {
            vibrate()
        }
    }

    /**
     * 飞行模式(原创功能，航点，之前有过的虚拟跟随)
     */
    private var originalityType = 1

    /**
     * 底部 退出编辑模式-文字-图片：退出航点编辑模式
     */
    private var currentEditorTool: Common.EditorTools? = null

    private var waypointDialogFragment: WaypointModeDialogFragment? = null
    private var waypointHisModeDialogFragment: WaypointHisModeDialogFragment? = null


    private var horizontalDialog: ModeChooseDialog? = null
    private var orgVideoMemuDialog: OriginalityVideoDialog? = null

    /**
     * plane角度选择dialog
     */
    private var lineDialogFragment: LineModeDialogFragment? = null
    private var lineModeStepTwo: LineModeDialogStepTwoFragment? = null
    private var followModeDialogFragment: FollowModeDialogFragment? = null
    private var rocketModeRunning = false //正在运行火箭模式
    private var circleModeRunning = false //正在运行环绕一周模式
    private var fullSceneryRunning = false //正在运行全景视角模式


    /**
     * Same rule as sstargetPosition: reading it before assignment throws.
     */
    lateinit var targetPosition: TargetPosition

    private var surrowDialogFragment: SurroundModeDialogFragment? = null

    private var toShowGo: Boolean = false
    lateinit var view: View

    private var maxDetectLimixT = 90
    private var maxDetectSurfaceLimixT = 90

    /**
     * 视频大小,百分比,默认20
     */
    private var videoSize: Int = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_VEDIO_SIZE, 20)
    private var videoPlaying: Boolean = false

    private var zoomSize: Float? = null
    private var leftMargin = 40
    private var topMargin: Int = 0
    private val handlerShowGO = Handler()
    /**
     * 是否展示GO字,默认false
     */
    var showGO: Boolean = false
    /**
     * 飞机距离地面点百分比
     */
    private var xPositionScale: Double = 0.toDouble()
    private val runnableShowGo = object : Runnable {
        override fun run() {
            findViewById<View>(R.id.originalityGO).visibility = View.VISIBLE
            val width = findViewById<AlphaTextView>(R.id.originalityGO).width
            val height = findViewById<AlphaTextView>(R.id.originalityGO).height
            // The GO label is centred in the drawn rectangle only when the rectangle is at least
            // as wide and tall as the label. For example, x1=100, x2=300, y1=50, y2=150 with an
            // 80x40 label gives the layout box 160,80,240,120.
            if ((this@H501MActivity.x2 - this@H501MActivity.x1) >= width && (this@H501MActivity.y2 - this@H501MActivity.y1) >= height) {//矩形能容下GO字
                findViewById<View>(R.id.originalityGO).layout((x1 + (x2 - x1) / 2) - width / 2, (y1 + (y2 - y1) / 2) - height / 2, (x1 + (x2 - x1) / 2) + width / 2, (y1 + (y2 - y1) / 2) + height / 2)
            } else {//显示在右侧
                // If the rectangle is too small, the label keeps the same vertical centre but sits
                // just right of the rectangle, from x2 to x2 + width.
                findViewById<View>(R.id.originalityGO).layout(x2, (y1 + (y2 - y1) / 2) - height / 2, x2 + width, (y1 + (y2 - y1) / 2) + height / 2)
            }

            findViewById<AlphaTextView>(R.id.originalityGO).startAnimation()
            // showGO is set only after the label has been laid out and its animation started.
            showGO = true
        }
    }

    /**
     * 绘制的矩形的宽高比例
     */
    private var latitudeSize: Double? = null

    /**
     * 检测中
     */
    private var pjDetectTime = 0L
    private var totalDetectTime = 0L
    private var totalSurfaceTime2 = 0L
    private var pjSurfaceTime2 = 0L


    private var mMyDetetionHandler = MyHandlerDetectin(this)

    private var showingDecetionDialog: Boolean = false
    private var showingFollowDialog: Boolean = false //正在显示虚拟跟踪的设置信息
    private var showingWaypointDialog: Boolean = false //正在显示航点的设置信息
    private var showingSurroundDialog: Boolean = false //正在显示环绕的设置信息

    /**
     * 摇杆
     */
    private var currentElevator: Double = 0.0 // D13 俯仰DataUnit

    private var gzStart: Boolean = false
    /**
     * 扫描时间默认15
     */
    private var tCount: Int = 15

    private var tSurfaceCount: Int = 20


    /**
     * 底线常量
     */
    private var GZ_SEGMENTING_LINE: Double = PreferenceUtils.getPrefInt(AlretraDroneApplication.application,
            "GZ_LINE", Constants.DGZ_SEGMENTING_LINE) / 100.0

    private var isShowCurrent: Boolean = false


    private var videoPlay: Boolean = false
    private var needDealVideoBg: Boolean = false

    /**
     * 前进挡位一档最大机械量
     */
    private var forwardMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK", Constants.DforwardMaxRock)
    /**
     * 前进挡位二档最大机械量
     */
    private var forwardMaxRockParaTwo = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "FORWARD_MAX_ROCK2", Constants.DforwardMaxRockParaTwo)

    /**
     * 转弯挡位最大机械量
     */
    private var turnMaxRock = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, "TURN_MAX_ROCK", Constants.DturnMaxRock)

    /**
     * 摇杆同步基准
     */
    private var baseRockDataInt = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_BASE_ROCK_DATA, Constants.baseRockDataInt)

    private var isFirstComputeDiffer: Boolean = false
    /**
     * 是否是第一次和飞机建立连接
     */
    private var isFirstConnection: Boolean = false
    private var isFirstSync: Boolean = false

    private var UDPRecJoyThread: UDPReceiveJoystickThread? = null

    /**
     * 记录上一次要转的角度
     */
    private var lastServo_raw: Int = 0

    /**
     * 距离顶部的高度,用来计算触摸校准区域是否拉动
     */
    var yp: Double = 0.toDouble()
    /**
     * This is the fraction of the picture height used for the gimbal dead band in setGZCloudRun.
     */
    var xPositionDismissScale: Double = 0.08


    private var noPositionCount = 0
    /**
     * 扫描到目标标记
     */
    private var isDetectionMode: Boolean = false

    private var debugJieTag: String = ""
    private var debugJieRFTag: String = ""

    /**
     * Read once at construction, so a changed preference takes effect only when the activity is
     * created again.
     */
    private var checkThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_CHECK_TIME, Constants.checkThreshold)

    private var dealTimeThreshold = PreferenceUtils.getPrefInt(AlretraDroneApplication.application, Constants.GZ_SWING_DEAL_TIME, Constants.dealTimeThreshold)

    var needSetGZCloud: Boolean = false
    var settingGZCloudUp: Boolean = false
    var setGZCloudHander = Handler()
    private val setGZCloudRun = object : Runnable {
        override fun run() {
            // The direction is decided from the sign of yp on every run. A positive yp lowers
            // lastServo_raw and a zero or negative yp raises it.
            settingGZCloudUp = this@H501MActivity.yp > 0
            if (needSetGZCloud) {
                // The runnable reposts itself before doing any work, and needSetGZCloud is cleared
                // at the end. One request therefore moves the gimbal one step, and the next run, 3
                // ms later, finds the flag false and drops every pending callback. A caller must
                // set needSetGZCloud again to keep it moving.
                setGZCloudHander.postDelayed(this, 3.toLong())//3毫秒后再调用自己
                // The dead band is half the picture height scaled by (xPositionDismissScale +
                // 0.01). With the default 0.08 this is 0.045 of the picture height. Offsets inside
                // it send nothing.
                val delt = (xPositionDismissScale + 0.01) * Constants.DETECTION_PIC_HEIGHT / 2
                if (settingGZCloudUp) {
                    // The lower check is "> 2" so that a 3 step never takes lastServo_raw below 0.
                    // For example, 3 becomes 0, and 2 stays at 2.
                    if (this@H501MActivity.yp > delt && this@H501MActivity.lastServo_raw > 2) {
                        this@H501MActivity.lastServo_raw -= 3
                        // The new angle is sent to the aircraft and then mirrored on the on-screen
                        // gimbal ball, so both show the same value.
                        hpresenter.sendCloudPlatform(this@H501MActivity.lastServo_raw)
                        setCloundBall(this@H501MActivity.lastServo_raw)
                    }
                } else {
                    // Upward steps continue only while lastServo_raw is below
                    // Constants.maxCloundAngle, and each accepted step adds exactly 3.
                    if (this@H501MActivity.yp < -delt && this@H501MActivity.lastServo_raw < Constants.maxCloundAngle) {
                        this@H501MActivity.lastServo_raw += 3
                        hpresenter.sendCloudPlatform(this@H501MActivity.lastServo_raw)
                        setCloundBall(this@H501MActivity.lastServo_raw)
                    }
                }
                needSetGZCloud = false
            } else {
                // Removing with null clears every callback and message on setGZCloudHander, not
                // only this runnable.
                setGZCloudHander.removeCallbacksAndMessages(null)
            }
        }
    }
    var setRockerTimerHander: Handler = Handler()
    private val setRockerTimerRun = object : Runnable {
        override fun run() {
            // This works as a watchdog. Whatever feeds stick data must set isGZing to true at
            // least once every 500 ms. If one period passes without that, the timer stops and both
            // stick values are reset to 0.0.
            if (!isGZing) {//没有返回数据,重置清零所有数据
                setRockerTimerHander.removeCallbacksAndMessages(null)
                setRocketData(0.0,0.0)
            } else {
                // The flag is consumed here, so the next check 500 ms later needs fresh data to
                // have set it again.
                isGZing = false
                setRockerTimerHander.postDelayed(this, 500.toLong())
            }
        }
    }

    private var gz_back_rate: Double = PreferenceUtils.getPrefString(AlretraDroneApplication.application,
            Constants.GZ_BACK_RATE, "1").toDouble()
    var isGZing = false

    private var backStr: String = "backStr"
    private var closeStr: String = "closeStr"
    private var rocketCameraStr: String = "rocketCameraStr"
    private var circleCameraStr: String = "circleCameraStr"
    private var helixCameraStr: String = "helixCameraStr"

    override fun setCameraType(type: Int) {
        rightOptionFragment?.setCameraType(type)
    }

    override fun enableCameraPhotosOrVideo(enable: Boolean) {
        rightOptionFragment?.enablecameraPhotosOrVideo(enable)
    }

    /**
     * The navigation bar is hidden again whenever the window regains focus. This covers the case
     * where a dialog or the system has brought it back.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideNavigationBar()
        }

    }


}
