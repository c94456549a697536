package com.dordalix.hbsdrone.alretra117S

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.View
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.hutils.HViewUtils
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.utils.Constants
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.dordalix.hbsdrone.utils.immersionbar.NotchUtils
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.dordalix.hbsdrone.widgets.notice.AnimMessage
import com.dordalix.hbsdrone.widgets.notice.NoticeAnimationManager
import com.alretra.drone.h517A.picPre.EvenbusMessage.TypeCommon
import com.bridalor.drone.AlretraDrone
import com.bridalor.service.UDPReceiveJoystickThread
import com.bridalor.service.VideoLocalSocket
import com.bridalor.service.VideoSocketClient
import kotlinx.android.synthetic.main.h117s_activity.*

class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener,
        FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener,
        RightOptionFragment.RightOptionListener, H117SRockMapDataFragment.RockMapDataListener,
        OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener,
        GoogleEditorMapFragment.GOnCameraCoordListener,
        H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener,
        HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener,
        GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener,
        SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener,
        WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener,
        H117AVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener,
        ParkController.PCListener, RaderShowView.CompassRotateCallBack
{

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

    private var parkHandler: MyparkHandler?=null//这个handler主要用自动泊车那个view的update更新
    internal var mMyHandler: MyHandler? = null//这个handler主要用更新界面状态
    private fun setGridLine(isTop:Boolean){
        // The grid line shows only when the saved preference is on and isTop is true; in every
        // other case it is hidden.
        val isLine =PreferenceUtils.getPrefBoolean(this,Constants.ALRETRA_ZION_GRID_LINE,false)
        if(isLine){
            if(isTop){
                // The grid line is brought to the front so that it draws above the video and the
                // map.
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
        // The last argument, 10, is passed to AnimMessage along with the caller's text, type and
        // show time.
        NoticeAnimationManager.addAnimalMessage(AnimMessage(tipContent, tipType, tipShowTime,10))
    }

    /**
     * 遥控器摇动手柄的范围控制
     * Joystick
     */
    var radius = 0

    /**
     *
     * 最小窗口半径
     */
    private var minWindowRadius: Float = 0.toFloat()
    /**
     * 手机屏幕宽度
     */
    private var screenWidth: Int = 0
    /**
     * 手机屏幕高度
     */
    private var screenHeight: Int = 0

    private var switchBlackkBg: Drawable? = null

    private var gestureMapFragment: H501MGestureMapFragment? = null


    private var leftMargin = 40//左边距
    private var topMargin: Int = 0

    private var minWindowWidth: Int = 0
    private var minWindowHeight: Int = 0


    private lateinit var fManager: FragmentManager

    /**
     * 是否正在显示雷达页面
     */
    private var isOnRadarView: Boolean = false

    private var isDetectionMode: Boolean = false

    private var UDPRecJoyThread: UDPReceiveJoystickThread? = null

    internal lateinit var view: View
    private lateinit var app: AlretraDroneApplication
    lateinit var hpresenter: H117SPresenter
    private lateinit var drone: AlretraDrone
    private var mission: H501MMission? = null
    var zoomSize: Float?=null
    var latitudeSize: Double?=null

    private var airName="H117A"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The navigation bar is hidden before super.onCreate, so the window is set up before the
        // base class builds it.
        hideNavigationBar()
        super.onCreate(savedInstanceState)

        app = this.application as AlretraDroneApplication
        drone = app.drone

        // The alternate coordinates are cleared on every start, so values from a previous session
        // are not reused.
        PreferenceUtils.setPrefString(this, "ALTERNATE_LAT", "")
        PreferenceUtils.setPrefString(this, "ALTERNATE_LNG", "")

        PreferenceUtils.setPrefString(this, "ALTERNATE_LAT_REAL", "")
        PreferenceUtils.setPrefString(this, "ALTERNATE_LNG_REAL", "")
        // currentBackType is reset only when airMode is not null.
        drone.airMode?.currentBackType = 0
        TypeCommon.sendPhoneLat =true
        // The mode read here overrides the default "H117A" and decides below which video and
        // joystick path starts and which name is shown.
        airName=drone.airBaseParameters.airSelectMode
        // The content view has to be set before any synthetic view such as airNameText is used.
        setContentView(R.layout.h117s_activity)

        Utils.addFlagsOrClearFlags(this, true)

        airNameText.alpha=0.7f
        if("H117A"==airName){
            airNameText.text ="ZINO"
        }else if("H117P"==airName){
            airNameText.text ="ZINO PRO"
        }

        fManager = supportFragmentManager
        mission = app.h501mMission
        // The presenter is created before initView, because initView calls hpresenter.switchPlay.
        hpresenter = H117SPresenter(this,this)

        initView()
        container.setOnTouchListener(onTouchListener)

        // mMyHandler is created after initView, so updateSizeBar messages sent before this point
        // are dropped by the null-safe call.
        mMyHandler = MyHandler(this)
        hpresenter.bleautoConnect(1)

        app.drone.commonButtonStatus.addPageValue(2)

        LogX.e("H117A airName:"+airName)

        // H117A and H117P get video over UDP only when USB is not connected; H117S starts the
        // joystick receive thread instead.
        if("H117A" == airName||airName=="H117P")
        {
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
            // H117P does not show the on-screen rocker.
            rockView.visibility = View.GONE
        }

        PreferenceUtils.setPrefBoolean(this, Constants.H_NO_GPS_CAN_UNLOCK_117A, true)

        NoticeAnimationManager.init(this)
        NoticeAnimationManager.addGiftContainer(this.findViewById(R.id.noitceLayout))
        NoticeAnimationManager.setIsStartTimer()
        val lifeHandler= drone.lifeHandler
        lifeHandler.isZinoInControl=true
        // The flag is cleared so the shared video socket sees this activity as alive after an
        // earlier destroy set it.
        VideoLocalSocket.getInstance().activityDestroy=false
        scaleViewZino.visibility=View.GONE
        parkHandler = MyparkHandler(this)
        forTester()
        getServiceConfig()

    }

    override fun updatAirNameText(airName: String) {
        airNameText.text = airName.toUpperCase()
    }

    override fun updateSizeBar(zoom: Float, latitude: Double) {
        this.zoomSize =zoom
        this.latitudeSize=latitude
        // what = 1 tells the handler to redraw the scale bar from zoomSize and latitudeSize, which
        // are stored before the message is sent.
        val message = Message()
        message.what = 1
        mMyHandler?.sendMessage(message)
    }

    override fun onMarkerDrag() {
        // Dragging a marker changes the route, so the waypoints are marked as not sent and must be
        // sent again.
        hpresenter.setisSendWaypoint(false)
    }

    override fun onGMarkerDrag() {
        hpresenter.setisSendWaypoint(false)
    }


    private var sfParams: Int = 0
    fun initView() {
        switchBlackkBg = ContextCompat.getDrawable(this, R.drawable.h501m_switch_blackk_bg)

        screenWidth = HViewUtils.getRealWidth(this)
        // On notched screens the status bar height is taken off the usable width before the swap,
        // so the layout stays clear of the notch.
        if (NotchUtils.hasNotchScreen(this)) {
            screenWidth -= HViewUtils.getStatusBarHeight(this)
        }
        screenHeight = HViewUtils.getRealHeight(this)
        // Forces landscape orientation: the larger dimension is always treated as width, so later
        // margins and sizes are computed against the long side even if the display reports
        // portrait, e.g. 1080x2160 becomes width 2160, height 1080.
        if (screenHeight > screenWidth) {
            val temp = screenHeight
            screenHeight = screenWidth
            screenWidth = temp
        }

        // The final landscape width and height are stored so other screens can read the same
        // adjusted values.
        PreferenceUtils.setPrefInt(this, "SCREENWIDTH", screenWidth)
        PreferenceUtils.setPrefInt(this, "SCREENHEIGHT", screenHeight)

        sfParams =3
        // The left margin is 1/50 of the width, replacing the default of 40, e.g. 2160 gives 43.
        leftMargin = screenWidth / 50

        // The joystick radius is 19% of the short side, e.g. a height of 1080 gives 205 pixels.
        radius = screenHeight * 19 / 100
        minWindowRadius = 20f
        // The small window is placed at 75% of the height and sized to 20% of the width by 25% of
        // the height; with 2160x1080 that is top 810, window 432x270.
        topMargin = (screenHeight * 0.75).toInt()
        minWindowWidth = (screenWidth * 0.2).toInt()
        minWindowHeight = (screenHeight * 0.25).toInt()

        setCameraDefult()

        initMap()
        initJoystick()
        setCameraLay.visibility = View.VISIBLE
        initsetCameraFrame()

        initDetection()
        initOption()
        initVideo()
        hpresenter.switchPlay()

        hbsSwitchs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // While the radar page is showing, the switch button leaves the radar page instead
                // of switching video.
                if (isOnRadarView) {
                    // 如果当前页面是雷达页面，则不允许切换视频
                    change2RadarView()
                } else if (!PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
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
            // The drawer is kept closed while the rocker flag is true, for the same reason as the
            // switch button.
            if (!PreferenceUtils.getPrefBoolean(AlretraDroneApplication.application, "H501M_ROCKER_DOING", false)) {
                hpresenter.isOpenDrawer()
            }
        }
        showSelectModle(false)

        parkStart.setOnClickListener {
            startPark()
        }
        radarChangeMap.setOnClickListener {
            // The view tag holds the toggle state: null means the map is small and a click
            // enlarges it (mode 2); true means enlarged and a click shrinks it back (mode 1).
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

        // Called once after setup so the screen begins in the state this toggle leads to.
        change2RadarView()

        radarBg.setListener(this)
    }

    override fun showStudy(show: Boolean) {
        if (show) {
            alretraFirstShowBg?.visibility = View.VISIBLE
            addStudyFragment()
        } else {
            alretraFirstShowBg?.visibility = View.GONE
            removerStudyFragment()
            // The GPS tips open only after the study overlay closes, so they do not stack on top
            // of it.
            openGPSTips()
        }
    }
}
