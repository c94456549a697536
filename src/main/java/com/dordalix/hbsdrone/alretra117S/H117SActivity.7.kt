package com.dordalix.hbsdrone.alretra117S

import android.support.percent.PercentFrameLayout
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.FollowModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.LineModeDialogStepTwoFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView.ModeFragment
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.HalfCircleFrameLayout
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.widgets.RadarSuperView
import com.dordalix.hbsdrone.widgets.RaderShowView

class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener
        , FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment.RightOptionListener, H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction
        , H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener
        , HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener
        , FollowModeDialogFragment.FollowModeDialogListener, SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener
        , WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener
        , LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener
        , RaderShowView.CompassRotateCallBack {

    private var leftMargin = 40

    private var topMargin = 0

    private var minWindowWidth = 0                //小屏宽度

    private var minWindowHeight = 0                //小屏高度

    private var screenWidth = 0                //全屏宽度

    private var screenHeight = 0               //全屏高度

    private var minWindowRadius = 0f        //小屏圆角

    lateinit var hpresenter: H117SPresenter

    private var gestureMapFragment: H501MGestureMapFragment? = null

    private var editWaypointListFragment: EditWaypointListFragment501M? = null

    lateinit var view: View

    private var lineDialogFragment: LineModeDialogFragment? = null

    var lineModeStepTwo: LineModeDialogStepTwoFragment? = null

    private var showingLine: Boolean = false

    var article = ""

    var distance = ""

    var speed = ""

    var firstShowLine = true

    var windowsTag = 2

    private var windowTag = 1

    override fun isOpenDrawer(openLeft: Boolean) {
        if (openLeft) {
            if (editWaypointListFragment != null) {
                // Any existing list fragment is removed and a new one is created every time the
                // drawer opens, so the list always starts from a fresh state instead of the last
                // one.
                supportFragmentManager.beginTransaction().remove(editWaypointListFragment!!).commit()
                editWaypointListFragment = null
            }
            // After the removal above this check is always true; it only protects the create step.
            if (editWaypointListFragment == null) {
                editWaypointListFragment = EditWaypointListFragment501M()
                supportFragmentManager.beginTransaction().replace(R.id.sliding_drawer_content, editWaypointListFragment!!).commit()
            }
            findViewById<FrameLayout>(R.id.sliding_drawer_content)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.slideButtonLeft)?.setBackgroundResource(R.drawable.h501m_bar_right_bg)
            // Assigning animation only attaches it to the view; it does not start it.
            findViewById<FrameLayout>(R.id.sliding_drawer_content).animation = AnimationUtils.makeInAnimation(this, false)
            findViewById<ImageView>(R.id.slideButtonLeft).animation = AnimationUtils.makeInAnimation(this, false)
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
            findViewById<PercentFrameLayout>(R.id.modeDialogView).visibility = View.VISIBLE
            lineDialogFragment = LineModeDialogFragment()
            supportFragmentManager?.beginTransaction()?.replace(R.id.modeDialogView, lineDialogFragment!!)?.commit()
        } else {
            // The fragment already exists, so replace puts the same instance back. The container
            // visibility is not changed here, so it keeps whatever state it had before.
            supportFragmentManager?.beginTransaction()?.replace(R.id.modeDialogView, lineDialogFragment!!)?.commit()
        }
    }

    fun reshowLineModeView(){
        showSelectModle(false)
        hintLeftRightView(true)
        if (lineDialogFragment == null) {
            findViewById<PercentFrameLayout>(R.id.modeDialogView).visibility = View.VISIBLE
            lineDialogFragment = LineModeDialogFragment()
            supportFragmentManager?.beginTransaction()?.replace(R.id.modeDialogView, lineDialogFragment!!)?.commit()
        } else {
            // Unlike showLineModeView, this shows the hidden fragment rather than replacing it, so
            // values entered before showLine hid it are kept when the user goes back to edit.
            supportFragmentManager?.beginTransaction()?.show(lineDialogFragment!!)?.commit()
        }
    }

    override fun closeLineDialog(type: String) {
        // "start" keeps the drawn line on the map while the flight runs; any other type, such as
        // "exit", clears it.
        if ("start" != type)
            cleanLineModeMap()
        hintLeftRightView(false)
        if (lineDialogFragment != null)
            supportFragmentManager?.beginTransaction()?.remove(lineDialogFragment!!)?.commit()
    }

    // All three strings must parse as floats; toFloat throws NumberFormatException on empty or
    // non-numeric input. The presenter is given them in the order article, speed, distance, which
    // differs from the parameter order.
    override fun showLine(rticle: String, distance: String, speed: String) {
        cleanLineModeMap()
        hintLeftRightView(false)
        if (lineDialogFragment != null)
            supportFragmentManager?.beginTransaction()?.hide(lineDialogFragment!!)?.commit()
        showLineModeStepTwoDialog()
        // When windowTag is 2, switchPlay is called before the line is sent to the presenter.
        if (windowTag == 2)
            hpresenter.switchPlay()
        hpresenter.sendShowLinePre(rticle.toFloat(), speed.toFloat(), distance.toFloat())
        // Until this is set, updateLineModeMap ignores position updates.
        showingLine = true
    }

    private fun showLineModeStepTwoDialog() {
        findViewById<PercentFrameLayout>(R.id.originalityLay).visibility = View.VISIBLE
        lineModeStepTwo = LineModeDialogStepTwoFragment()
        // A new step-two fragment replaces the old one on every call. Its listener is set after
        // the commit is queued, so it is in place before the user can click anything.
        supportFragmentManager?.beginTransaction()?.replace(R.id.originalityLay, lineModeStepTwo!!)?.commit()
        lineModeStepTwo?.setClicklistener(object: LineModeDialogStepTwoFragment.LineStepTwoFragmentInterface{
            override fun lmClose() {
                closeLineDialog("exit")
                findViewById<PercentFrameLayout>(R.id.originalityLay).visibility = View.GONE
                // Resetting firstShowLine makes the next position update centre the map on the
                // aircraft again.
                firstShowLine = true
            }

            override fun lineStart() {
                hpresenter.sendShowLineStart()
                firstShowLine = true
            }

            override fun lineReEdit() {
                reshowLineModeView()
                findViewById<PercentFrameLayout>(R.id.originalityLay).visibility = View.GONE
                hpresenter.reEditLine()
                firstShowLine = true
            }

        })
    }

    override fun closeLineModeTwo() {
        findViewById<PercentFrameLayout>(R.id.originalityLay).visibility = View.GONE
        closeLineDialog("start")
    }

    override fun updateLineModeMap(mLat: Double, mLon: Double) {
        LogX.e("更新位置：mLat=$mLat , mLon=$mLon")
        if (showingLine) {
            gestureMapFragment?.updateLineModeMap(mLat, mLon)
            // The map only centres on the first update after each reset, so it does not fight the
            // user's panning during the flight.
            if (firstShowLine){
                gestureMapFragment?.airToCenter()
                firstShowLine = false
            }
        }
    }

    override fun cleanLineModeMap() {
        // The flag is cleared before the map is cleared, so a late position update cannot redraw
        // the line that was just removed.
        showingLine = false
        gestureMapFragment?.cleanLineModeMap()
    }

    override fun startLineModeResult(success: Boolean) {
        // On failure the step-two panel stays visible so the user can retry or edit.
        if (success)
            findViewById<PercentFrameLayout>(R.id.originalityLay).visibility = View.GONE
    }

    /**
     * 设置摄像头的默认大小位置
     */
    private fun setCameraDefult() {
        // All the small-window views share one width and height, so the radar and camera areas
        // line up exactly; changing minWindowWidth or minWindowHeight resizes every one of them.
        val params = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)
        val params2 = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)
        // The radar plane layer is 200 pixels larger in both directions and shifted back 100 on
        // each side, so it stays centred on the small window. For example, a 300x200 window at
        // margin 40,0 gives a 500x400 layer at -60,-100, which reaches past the edges.
        val params3 = FrameLayout.LayoutParams(minWindowWidth + 200, minWindowHeight + 200)
        params.leftMargin = leftMargin
        params.topMargin = topMargin
        params3.leftMargin = leftMargin - 100
        params3.topMargin = topMargin - 100

        findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay).setmRadius(minWindowRadius)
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
        // resetSuperView links the plane layer to the background view; both sizes are reset before
        // it, so the link is made with the new sizes.
        findViewById<RaderShowView>(R.id.radarBg).resetSuperView(findViewById<RadarSuperView>(R.id.radarPlane))
        // The second radar area takes 30% of the full screen in each direction and sits at 70% of
        // the height, so its bottom edge meets the bottom of the screen. For example, a 1920x1080
        // screen gives 576x324 at top 756.
        val params4 = FrameLayout.LayoutParams((screenWidth * 0.30).toInt(), (screenHeight * 0.30).toInt())
        params4.leftMargin = leftMargin
        params4.topMargin = (screenHeight * 0.70).toInt()
        findViewById<HalfCircleFrameLayout>(R.id.radarAir)?.layoutParams = params4
        findViewById<HalfCircleFrameLayout>(R.id.radarAir)?.setmRadius(minWindowRadius)
        // This area is set up here but stays hidden until something else shows it.
        findViewById<HalfCircleFrameLayout>(R.id.radarAir).visibility = View.GONE

        //调整切换的位置
        val params5 = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)
        findViewById<FrameLayout>(R.id.hbsSwitchs)?.layoutParams = params5

        //点击切换到雷达图
        findViewById<ImageView>(R.id.radarChange).setOnClickListener {
            change2RadarView()
        }
    }

}
