package com.dordalix.hbsdrone.alretra501M

import android.support.percent.PercentFrameLayout
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.mapscaleview.MapScaleView
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.FlyOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.HeadDataFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RightOptionFragment
import com.dordalix.hbsdrone.alretra501M.view.optionFragment.RockMapDataFragment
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
import com.dordalix.hbsdrone.alretra501M.view.waypoint.MissionDetailFragment
import com.dordalix.hbsdrone.alretra501M.view.widgets.CircleFrameLayout
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.utils.LogX
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.bridalor.application.AlretraApplication
import com.tandong.swichlayout.SwitchLayout

class H501MActivity : BaseActivity(), H501MContract.View, H501MGestureMapFragment.OnPathFinishedListener,
    FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener,
    RightOptionFragment.RightOptionListener, RockMapDataFragment.RockMapDataListener, OnMapInteraction,
    H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener,
    H501MStudyFragment.OnStudyVoerListener,
    MissionDetailFragment.OnWayPointTypeChangeListener,
    HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener, SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener, H501MVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener {
    private var gestureMapFragment: H501MGestureMapFragment? = null
    lateinit var hpresenter: H501MContract.Presenter
    lateinit var view: View
    private var currentEditorTool: Common.EditorTools? = null
    private var itemDetailFragment: MissionDetailFragment? = null
    private var bearing: Float = 0.toFloat()
    var videoPlay = false
    var videoPlaying = false
    private var needDealVideoBg = false
    /**
     * 1 while the map is full screen, 2 while the video is full screen; the initial value is 2.
     */
    var windowsTag = 2
    private var currentMode = 1

    private var lineModeStepTwo: LineModeDialogStepTwoFragment? = null

    /**
     * Shows the second step of line mode inside originalityLay, replacing any fragment already
     * there. The container is made visible before the transaction, and it is hidden again on
     * re-edit or start.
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

                // Re-editing restores the line mode view, hides the step-two container and then
                // tells the presenter to go back to editing.
                override fun lineReEdit() {
                    reshowLineModeView()
                    val lay = findViewById<View>(R.id.originalityLay) as PercentFrameLayout
                    lay.visibility = View.GONE
                    hpresenter!!.reEditLine()
                }

                // The dialog is closed with "start" before the presenter sends the start command.
                override fun lineStart() {
                    val lay = findViewById<View>(R.id.originalityLay) as PercentFrameLayout
                    lay.visibility = View.GONE
                    closeLineDialog("start")
                    hpresenter!!.sendShowLineStart()
                }
            })
        }
    }

    /**
     * Position updates are passed to the map only while showingLine is true; cleanLineModeMap
     * clears that flag, so late updates after cleanup are dropped.
     */
    override fun updateLineModeMap(mLat: Double, mLon: Double) {
        LogX.e("更新位置：mLat=$mLat , mLon=$mLon")
        if (showingLine && gestureMapFragment != null) {
            gestureMapFragment!!.updateLineModeMap(mLat, mLon)
        }

    }

    var showingLine = false
    override fun cleanLineModeMap() {
        showingLine = false
        if (gestureMapFragment != null) {
            gestureMapFragment!!.cleanLineModeMap()
        }
    }

    /**
     * A failed start leaves the step-two container visible so the user can retry or re-edit.
     */
    override fun startLineModeResult(success: Boolean) {
        if (success) {
            val lay = findViewById<View>(R.id.originalityLay) as PercentFrameLayout
            lay.visibility = View.GONE
        }
    }

    private var leftMargin = 40

    private var topMargin: Int = 0

    private var radius: Int = 0

    private var screenWidth: Int = 0


    /**
     * Restores the switch circle to a radius x radius square at (leftMargin, topMargin), rounded
     * with radius / 2 so it draws as a circle.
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
        // Gravity is set after lp9 has been assigned; it takes effect through the same params
        // object, since the view holds this instance.
        lp9.gravity = Gravity.TOP
        val lp4 = FrameLayout.LayoutParams(radius, radius)
        val switchss = findViewById<View>(R.id.hbsSwitchs) as FrameLayout
        if (switchss != null) {
            switchss.layoutParams = lp4
        }
    }

    /**
     * Counts layout switches; while it is 1, the switch is applied without animation.
     */
    private var isFirstEnter = 1

    /**
     * 选择地图显示
     */
    override fun selectMap() {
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
        // The camera frame is given a quarter of the screen width by the circle height while the
        // map is full screen; for example, screenWidth 1920 and radius 300 give 480 x 300.
        val lp5 = FrameLayout.LayoutParams(screenWidth / 4, radius)
        playView.layoutParams = lp5

        /**
         * 可切换的布局区域
         */
        val lp9 = FrameLayout.LayoutParams(radius, radius)
        lp9.leftMargin = leftMargin
        lp9.topMargin = topMargin
        val detetionTest = findViewById<View>(R.id.rockView) as FrameLayout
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
        // The switch frame is transparent only once video has actually started and no background
        // handling is pending; before that it gets the black background so an empty video area is
        // not shown through the small circle.
        if (videoPlay && !needDealVideoBg) {
            val switchss = findViewById<View>(R.id.hbsSwitchs) as FrameLayout
            switchss?.setBackgroundResource(R.drawable.h501m_switch_transparent_bg)
        } else {
            val switchss = findViewById<View>(R.id.hbsSwitchs) as FrameLayout
            switchss?.setBackgroundResource(R.drawable.h501m_switch_blackk_bg)
        }
        if (isFirstEnter > 1) {
            // Only from the second switch on is the map animated; the first call (isFirstEnter ==
            // 1) lays it out with no scaling animation.
            SwitchLayout.ScaleBigLeftTop(findViewById<View>(R.id.mapview) as CircleFrameLayout, false, null, 600)
            // ScaleBigLeftTop is expected to have attached an animation to the map view; the
            // listener clears it on end so the view keeps its final layout rather than the
            // animated transform.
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
        // detetionTest is raised first so the overlays brought forward after it, ending with
        // otherLay, stay above it.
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
        // Mirrors the check in selectMap: the placeholder image stays visible in the full-screen
        // video view until playback is ready, and setFragmentBgStatus(true) hides it later.
        if (videoPlay && !needDealVideoBg) {
            var viewdeo = findViewById<View>(R.id.videoBg) as ImageView
            viewdeo.visibility = View.GONE
        } else {
            var viewdeo = findViewById<View>(R.id.videoBg) as ImageView
            viewdeo.visibility = View.VISIBLE
        }

    }

    /**
     * Only a true value changes state: it marks video as ready, clears needDealVideoBg and hides
     * the placeholder. A false value only updates videoPlaying and leaves the backgrounds as they
     * were.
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
     * Type 1 centres the map on the last saved coordinates, which default to "0" (0.0) when
     * nothing is stored; any other type asks the presenter for the aircraft location.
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
     * Scroll gestures are turned back on once a drawn path is finished and passed to the
     * presenter.
     */
    override fun onPathFinished(path: List<LatLng>) {
        hpresenter.onPathFinished(path)
        if (gestureMapFragment != null) {
            gestureMapFragment!!.isScrollGestures(true)
        }
    }

    /**
     * With the trash tool active, a tap deletes the waypoint and does nothing else. Otherwise the
     * editor tool is reset to NONE and the waypoint's detail panel is opened.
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

    /**
     * The first detail panel is added to rockMapdata_Lay; after that, each new panel replaces the
     * one there, so only one is ever attached at a time.
     */
    private fun showItemDetail(item: H501MMissionItem) {
        if (itemDetailFragment == null) {
            addItemDetail(item)
        } else {
            switchItemDetail(item)
        }
    }

    /**
     * No detail panel is shown in mode 5; in that case itemDetailFragment stays unchanged.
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

    /**
     * Same handling as onItemClick, for taps that come from the Google map.
     */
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

    /**
     * The bearing is cached locally and also forwarded to the presenter.
     */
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

}
