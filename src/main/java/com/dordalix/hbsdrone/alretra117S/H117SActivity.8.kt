package com.dordalix.hbsdrone.alretra117S

import android.support.percent.PercentFrameLayout
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.bean.Common
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.mapscaleview.MapScaleView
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
import com.dordalix.hbsdrone.alretra501M.view.widgets.DelayStatusView
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView
import com.dordalix.hbsdrone.alretra501M.view.widgets.HalfCircleFrameLayout
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.widgets.RadarSuperView
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.bridalor.application.AlretraApplication
import com.tandong.swichlayout.SwitchLayout

class H117SActivity : BaseActivity(), H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener,
        RightOptionFragment.RightOptionListener, H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener
        , H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener
        , GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener
        , SurroundModeDialogFragment.SurroundModeDialogListener
        , WaypointModeDialogFragment.WaypointModeDialogListener
        , WaypointHisModeDialogFragment.WaypointHisModeDialogListener
        , FingerDrawView.FingerDrawViewListener
        , H117AVideoFragment.VideoFragmentListener
        , LineModeDialogFragment.LineModeDialogListener
, ParkController.PCListener,RaderShowView.CompassRotateCallBack{

    override lateinit var hpresenter: H117SPresenter

    override lateinit var view: View

    private var leftMargin = 40
    private var topMargin = 0
    private var isFirstEnter = 1
    private var windowsTag = 2
    private var windowTag = 1
    private var currentMode = 1
    private var showingVideoBackgroun = false
    private var minWindowRadius = 0f
    private var minWindowWidth = 0
    private var minWindowHeight = 0
    private var currentEditorTool: Common.EditorTools? = null
    private var gestureMapFragment: H501MGestureMapFragment? = null
    private var itemDetailFragment: MissionDetailFragment? = null

    private var isOnRadarView = false
    private var bearing = 0f


    override fun selectMap() {
        findViewById<ImageView>(R.id.radarChangeMap).visibility = View.GONE

        // windowsTag 1 marks the map as the full-screen view and 2 marks the video;
        // selectPlayCamera sets 2.
        windowsTag =1
        findViewById<MapScaleView>(R.id.scaleView).visibility = View.VISIBLE
        var frameParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        findViewById<HalfCircleFrameLayout>(R.id.mapview)?.layoutParams = frameParams
        // A radius of 0 gives the full-screen map square corners; the rounded radius goes to the
        // small video window instead.
        findViewById<HalfCircleFrameLayout>(R.id.mapview).setmRadius(0f)

        var video_frameParams = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)
        findViewById<FrameLayout>(R.id.alretraPlayCamera).layoutParams = video_frameParams

        // bringToFront moves each view to the top in call order, so the last call here ends up
        // drawn topmost. Reordering these lines changes which overlay covers which.
        findViewById<FrameLayout>(R.id.rockView).bringToFront()
        findViewById<PercentFrameLayout>(R.id.contextLay).bringToFront()
        findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog).bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay).bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay).bringToFront()
        findViewById<DelayStatusView>(R.id.delayShow).bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.radarButton).bringToFront()
        findViewById<PercentFrameLayout>(R.id.otherLay).bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.radarAir).visibility=View.GONE
        findViewById<AppCompatTextView>(R.id.airNameText).bringToFront()


        // A new params object is made for cameraCircleLay so it does not share the instance just
        // given to alretraPlayCamera. Both views get the same small-window size, but only this one
        // gets the margins.
        video_frameParams = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)

        video_frameParams.leftMargin = leftMargin
        video_frameParams.topMargin = topMargin
        findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay).layoutParams = video_frameParams
        findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay).setmRadius(minWindowRadius)

        // The gravity is set after the params were already assigned to a view, on the same object.
        video_frameParams.gravity = Gravity.TOP
        findViewById<FrameLayout>(R.id.hbsSwitchs).setBackgroundResource(R.drawable.h501m_switch_transparent_bg)
        // isFirstEnter starts at 1 and is raised on every switch, so the scale animation is
        // skipped only on the first call to selectMap or selectPlayCamera and runs on every later
        // one.
        if (isFirstEnter > 1) {

            SwitchLayout.ScaleBigLeftTop(findViewById(R.id.mapview), false, null, 600)
            // The listener is set on the animation that ScaleBigLeftTop just started. Clearing it
            // on end stops the finished animation from staying attached to mapview.
            findViewById<HalfCircleFrameLayout>(R.id.mapview).animation.setAnimationListener(object : Animation.AnimationListener {

                override fun onAnimationStart(arg0: Animation) {
                }

                override fun onAnimationRepeat(arg0: Animation) {
                }

                override fun onAnimationEnd(arg0: Animation) {
                    findViewById<HalfCircleFrameLayout>(R.id.mapview).clearAnimation()
                }
            })
        }
        isFirstEnter++
        if (showingVideoBackgroun) {
            findViewById<ImageView>(R.id.videoBg).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.videoBg).visibility = View.GONE
        }

    }

    override fun selectPlayCamera() {
        findViewById<ImageView>(R.id.radarChangeMap).visibility = View.VISIBLE

        windowsTag =2
        findViewById<MapScaleView>(R.id.scaleView).visibility = View.GONE
        var video_frameParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        findViewById<FrameLayout>(R.id.alretraPlayCamera).layoutParams = video_frameParams

        video_frameParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay)?.layoutParams = video_frameParams
        findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay).setmRadius(0f)

        // Full-screen video goes in first, then the overlays are raised one by one. mapview is
        // raised before the switch and radar buttons so the small map window still sits under
        // them.
        findViewById<FrameLayout>(R.id.alretraZinoGridLine).bringToFront()
        findViewById<RelativeLayout>(R.id.detetionTest).bringToFront()
        findViewById<FrameLayout>(R.id.rockView).bringToFront()
        findViewById<PercentFrameLayout>(R.id.contextLay).bringToFront()
        findViewById<FrameLayout>(R.id.alretra_501_five_mode_dialog).bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.mapview).bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay).bringToFront()
        findViewById<DelayStatusView>(R.id.delayShow).bringToFront()
        findViewById<HalfCircleFrameLayout>(R.id.radarButton).bringToFront()
        findViewById<PercentFrameLayout>(R.id.otherLay).bringToFront()
        findViewById<AppCompatTextView>(R.id.airNameText).bringToFront()


        // mapview is shrunk into the small rounded window that the video used in selectMap, at
        // leftMargin/topMargin with radius minWindowRadius.
        findViewById<HalfCircleFrameLayout>(R.id.mapview).setmRadius(minWindowRadius)
        video_frameParams = FrameLayout.LayoutParams(minWindowWidth, minWindowHeight)

        video_frameParams.leftMargin = leftMargin
        video_frameParams.topMargin = topMargin
        findViewById<HalfCircleFrameLayout>(R.id.mapview).layoutParams = video_frameParams


        video_frameParams.gravity = Gravity.TOP
        if (isFirstEnter > 1) {
            SwitchLayout.ScaleBigLeftTop(findViewById(R.id.alretraPlayCamera), false, null, 600)

        }

        isFirstEnter++
        findViewById<FrameLayout>(R.id.hbsSwitchs).setBackgroundResource(R.drawable.h501m_switch_transparent_bg)


        if (showingVideoBackgroun) {
            findViewById<ImageView>(R.id.videoBg).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.videoBg).visibility = View.GONE
        }
    }


    // Toggles the radar overlay. Leaving radar restores the layering of the current full-screen
    // view (windowTag 1 or other) and hides radarAir. Entering radar raises the radar layers above
    // the rest. In every case otherLay is raised last so it stays on top.
    private fun change2RadarView() {
        if (isOnRadarView) {
            isOnRadarView = false

            if (windowTag == 1) {
                // With windowTag 1 the map-switch icon stays hidden after leaving radar; in the
                // other branch it is shown again.
                findViewById<ImageView>(R.id.radarChange).setImageResource(R.drawable.radar_radar_new)
                findViewById<HalfCircleFrameLayout>(R.id.cameraCircleLay).bringToFront()
                findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay).bringToFront()
                findViewById<HalfCircleFrameLayout>(R.id.radarButton).bringToFront()
                findViewById<ImageView>(R.id.radarChangeMap).visibility=View.GONE
            } else {
                findViewById<ImageView>(R.id.radarChange).setImageResource(R.drawable.radar_radar_new)
                findViewById<ImageView>(R.id.radarChangeMap).visibility=View.VISIBLE

                findViewById<HalfCircleFrameLayout>(R.id.mapview).bringToFront()
                findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay).bringToFront()
                findViewById<HalfCircleFrameLayout>(R.id.radarButton).bringToFront()
            }
            findViewById<HalfCircleFrameLayout>(R.id.radarAir).visibility = View.GONE

        } else {
            if (windowTag == 1) {
                findViewById<ImageView>(R.id.radarChange).setImageResource(R.drawable.radar_fpv_new)
            } else {
                findViewById<ImageView>(R.id.radarChange).setImageResource(R.drawable.radar_radar_new)
            }
            findViewById<ImageView>(R.id.radarChangeMap).visibility=View.GONE
            findViewById<HalfCircleFrameLayout>(R.id.radarAir).visibility = View.VISIBLE
            isOnRadarView = true
            findViewById<RaderShowView>(R.id.radarBg).bringToFront()
            findViewById<RadarSuperView>(R.id.radarPlane).bringToFront()

            findViewById<HalfCircleFrameLayout>(R.id.radarAir).bringToFront()
            findViewById<HalfCircleFrameLayout>(R.id.switchCircleLay).bringToFront()
            findViewById<HalfCircleFrameLayout>(R.id.radarButton).bringToFront()
        }
        findViewById<PercentFrameLayout>(R.id.otherLay).bringToFront()

    }

    override fun addGPStoMapLocation(lat: Double, lon: Double) {
        gestureMapFragment?.addGPStoMapLocation(lat,lon)
    }

    override fun toWayPointLocation(latitude: Double, longitude: Double) {
        gestureMapFragment?.findWaypointLoation(latitude,longitude)
    }

    private fun findLocation(type: Int) {
        if (type == 1) {
            var latS = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LAT", "0")
            var lngS = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LNG", "0")
            // This requires gestureMapFragment to be set already; if it is null the !! throws.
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
        // Scrolling is turned back on once a drawn path is finished and handed to the presenter.
        if (gestureMapFragment != null) gestureMapFragment?.isScrollGestures(true)
    }

    //endregion
    override fun onItemClick(item: H501MMissionItem) {
        // Only TRASH returns early: a tap then deletes the waypoint without opening its detail.
        // Any other tool, or none, is reset to NONE and the detail is shown.
        if (currentEditorTool != null) when (currentEditorTool) {
            Common.EditorTools.TRASH -> {
                hpresenter.deleteWaypoint(item)
                return
            }
        }
        editorToolChanged(Common.EditorTools.NONE)
        showItemDetail(item)
    }

    private fun showItemDetail(item: H501MMissionItem) {
        // The first detail is added to the container; after that it is replaced, so there is at
        // most one detail fragment in containerItemDetail.
        if (itemDetailFragment == null) addItemDetail(item) else switchItemDetail(item)
    }

    private fun addItemDetail(item: H501MMissionItem) {
        // In mode 5 no detail fragment is shown, and itemDetailFragment stays as it was.
        if (currentMode != 5) {
            itemDetailFragment = item.detailFragment
            supportFragmentManager?.beginTransaction()?.add(R.id.containerItemDetail,itemDetailFragment!!)?.commit()
        }
    }

    override fun ongmapItemClick(item: H501MMissionItem) {
        // Same rule as onItemClick for taps from the Google map: TRASH deletes and stops,
        // everything else clears the tool and opens the detail.
        if (currentEditorTool != null) when (currentEditorTool) {
            Common.EditorTools.TRASH -> {
                hpresenter.deleteWaypoint(item)
                return
            }
        }
        editorToolChanged(Common.EditorTools.NONE)
        showItemDetail(item)
    }

    // The camera bearing is kept locally and also passed to the presenter.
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

    // Without the container view the detail is closed with dismiss(); otherwise it is removed by a
    // fragment transaction. The reference is cleared either way, so the next tap adds a fresh one.
    override fun removeItemDetail() {
        if (this.itemDetailFragment != null) {

            if(findViewById<FrameLayout>(R.id.containerItemDetail)==null){
                this.itemDetailFragment!!.dismiss()
            }else{
                supportFragmentManager?.beginTransaction()?.remove(itemDetailFragment!!)?.commit()
            }
            this.itemDetailFragment = null
        }
    }

}
