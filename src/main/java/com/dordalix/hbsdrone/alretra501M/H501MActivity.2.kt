package com.dordalix.hbsdrone.alretra501M

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.support.percent.PercentFrameLayout
import android.support.percent.PercentRelativeLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.amap.api.maps.model.Marker
import com.dordalix.hbsdrone.AlretraDroneApplication
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.hutils.HViewUtils
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMission
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.joystick.H501MRCFragment
import com.dordalix.hbsdrone.alretra501M.view.mapscaleview.MapScaleView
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501mCloundControlView
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.utils.Utils
import com.bridalor.application.AlretraApplication
import com.bridalor.drone.AlretraDrone
import com.bridalor.service.UDPReceiveJoystickThread

class H501MActivity : BaseActivity(), H501MContract.View, H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener, RockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener, SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener, H501MVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener {

    lateinit var hpresenter: H501MContract.Presenter


    private var rcFragment: H501MRCFragment? = null

    private var rightOptionFragment: RightOptionFragment? = null

    private var headDataFragment: HeadDataFragment? = null

    private var mission: H501MMission? = null

    internal lateinit var view: View

    private var switchBlackkBg: Drawable? = null

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0


    private var leftMargin = 40
    private var topMargin: Int = 0
    var radius: Int = 0
    private var airName = "H501M"

    private var aireAttitudeFragment: AireAttitudeFragment? = null

    private var gestureMapFragment: H501MGestureMapFragment? = null

    private var flyOptionFragment: FlyOptionFragment? = null
    private var modeFragment: ModeFragment? = null

    private var rockMapDataFragment: RockMapDataFragment? = null
    private var studyFragment: H501MStudyFragment? = null

    private var videoFragment: H501MVideoFragment? = null

    private lateinit var app: AlretraDroneApplication

    private lateinit var drone: AlretraDrone

    private lateinit var UDPRecJoyThread: UDPReceiveJoystickThread

    private var fManager: FragmentManager? = null



    /**
     * hideNavigationBar runs before super.onCreate, so the navigation bar is already hidden when
     * the window is first set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        hideNavigationBar()
        super.onCreate(savedInstanceState)
        app = getApplication() as AlretraDroneApplication
        drone = app.drone


        // airName takes the aircraft's selected mode before the layout is built, because initView
        // chooses its panels from this value.
        airName = drone.airBaseParameters.airSelectMode
        setContentView(R.layout.h501m_activity)
        Utils.addFlagsOrClearFlags(this, true)
        fManager = supportFragmentManager
        mission = app.h501mMission
        initView()
        //禁止穿透事件
        findViewById<PercentRelativeLayout>(R.id.container).setOnTouchListener(onTouchListener)
        // The presenter and handler are created after initView. The fragments' commits are
        // asynchronous, so callbacks that reach hpresenter can only arrive once it is assigned.
        hpresenter = H501MPresenter(this, this)
        mMyHandler = MyHandler(this)
        hpresenter.bleautoConnect(1);
        app.drone.commonButtonStatus.addPageValue(2);

        // The joystick UDP receiver thread is started here for the activity's lifetime.
        UDPRecJoyThread = UDPReceiveJoystickThread()
        UDPRecJoyThread.start()
        findViewById<MapScaleView>(R.id.scaleViewZino).visibility= View.GONE
    }

    internal var mMyHandler: MyHandler? = null
    var zoomSize: Float? = null
    var latitudeSize: Double? = null
    /**
     * The zoom and latitude are stored in fields and a what = 1 message is posted, so the scale
     * bar is redrawn from the handler's thread using the latest stored values. If the handler is
     * not yet created, the call only updates the fields.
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
        // Width and height are swapped when the device reports portrait, so screenWidth always
        // holds the longer side and every size derived below is computed for landscape.
        if (screenHeight > screenWidth) {
            //高宽反转
            val temp = screenHeight
            screenHeight = screenWidth
            screenWidth = temp

        }
        // The landscape-normalised size is stored under SCREENWIDTH and SCREENHEIGHT, so anything
        // that reads these keys sees the long side as width.
        PreferenceUtils.setPrefInt(this, "SCREENWIDTH", screenWidth)
        PreferenceUtils.setPrefInt(this, "SCREENHEIGHT", screenHeight)
        // One fiftieth of the long side, e.g. 2160 px gives a margin of 43 px. This replaces the
        // initial 40.
        leftMargin = screenWidth / 50
        LogX.e("leftMargin: $leftMargin")
        // 19% of the short side with integer division, e.g. 1080 px gives 205.
        radius = screenHeight * 19 / 100
        // The top margin is 18% of the height, minus half the radius, plus 6% of the height
        // (12/200). For a 1080 px short side: radius = 205, so 194.4 - 102.5 + 64.8 = 156 after
        // truncation.
        topMargin = (screenHeight * 18.0 / 100.0 - radius / 2.0 + screenHeight * 12.0 / 200.0).toInt()


        setCameraDefult()

        initMap()
        initJoystick()
        // The camera control view and its camera frame and detection setup are shown only for
        // these airSelectMode values. Other models leave the view as the layout declares it.
        if (airName == "H117A" || airName == "H211A" || airName == "H117S" || airName == "Zino-A") {
            findViewById<H501mCloundControlView>(R.id.setCameraLay).visibility = View.VISIBLE
            initsetCameraFrame()
            initDetection()
        }
        initOption()
        initVideo()

        findViewById<FrameLayout>(R.id.hbsSwitchs).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps are ignored while H501M_ROCKER_DOING is stored as true. The preference is
                // read on every click, so a change takes effect without rebuilding the listener.
                if (!PreferenceUtils.getPrefBoolean(AlretraDroneApplication.getApplication(), "H501M_ROCKER_DOING", false)) {
                    hpresenter.switchPlay();
                }
            }
        })
        findViewById<ImageView>(R.id.slideButtonLeft).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PreferenceUtils.getPrefBoolean(AlretraDroneApplication.getApplication(), "H501M_ROCKER_DOING", false)) {
                    hpresenter.isOpenDrawer();
                }
            }
        })


        showSelectModle(false)
    }




    /**
     * Hiding the study runs the GPS tips just as finishing it does, but it does not write the
     * first-start flag.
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
        // Each init method adds its fragment only while the field is null, so a repeated call does
        // not stack a second instance in the same container.
        if (gestureMapFragment == null) {
            gestureMapFragment = H501MGestureMapFragment()
            supportFragmentManager.beginTransaction().add(R.id.flyContainer, gestureMapFragment as Fragment)?.commit()
            // The listener is set on the fragment object right after commit. Commit is
            // asynchronous, so the fragment may not be attached yet when this runs.
            gestureMapFragment!!.setOnPathFinishedListener(this)
        }
    }


    private fun initJoystick() {
        if (rcFragment == null) {
            rcFragment = H501MRCFragment()
            supportFragmentManager.beginTransaction().add(R.id.containerRC, rcFragment as Fragment)?.commit()
        }
    }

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


    /**
     * The study fragment goes into the first-show container, and the field acts as the only guard
     * against adding it twice.
     */
    private fun addStudyFragment() {
        if (studyFragment == null) {
            studyFragment = H501MStudyFragment()
            supportFragmentManager.beginTransaction().add(R.id.p207qFirstShowFragment, studyFragment as Fragment).commit()
        }
    }

    /**
     * The field is cleared after removal, so a later addStudyFragment creates a fresh instance.
     * Calling this with nothing shown does nothing.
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
        return hpresenter.gFocusMark
    }

    override fun getAFocusMark(): Marker {
        return hpresenter.aFocusMark
    }

    override fun setTopRotateIcon(running: Boolean) {
        headDataFragment?.setTopRotateIcon(running)
    }



}
