package com.dordalix.hbsdrone.alretra501M

import android.support.percent.PercentFrameLayout
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MVideoFragment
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
import com.dordalix.hbsdrone.alretra501M.view.waypoint.EditWaypointListFragment501M
import com.dordalix.hbsdrone.alretra501M.view.waypoint.MissionDetailFragment
import com.dordalix.hbsdrone.alretra501M.view.widgets.FingerDrawView

class H501MActivity : BaseActivity(), H501MContract.View, H501MGestureMapFragment.OnPathFinishedListener,
        FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener,
        RightOptionFragment.RightOptionListener, RockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener,
        H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener, HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener,GoogleMapFragment.GoogleMapFragmentListener
        , FollowModeDialogFragment.FollowModeDialogListener,SurroundModeDialogFragment.SurroundModeDialogListener,WaypointModeDialogFragment.WaypointModeDialogListener
        ,WaypointHisModeDialogFragment.WaypointHisModeDialogListener ,FingerDrawView.FingerDrawViewListener
        ,H501MVideoFragment.VideoFragmentListener,LineModeDialogFragment.LineModeDialogListener  {


    /**
     *飞行途中航点模式的窗口是否显示
     */
    private var showingWaypointDialog = false

    // Set once the step-two line dialog has been shown and the line parameters have been sent to
    // the presenter.
    private var showingLine = false

    // Compared with 2 in showLine() to decide whether switchPlay() is called before a line flight.
    private var windowTag = 1

    /**
     *航点飞行编辑窗口
     */
    private var editWaypointListFragment: EditWaypointListFragment501M? = null
    /**
     *Follow Me功能窗口
     */
    private var followModeDialogFragment: FollowModeDialogFragment? = null


    /**
     * 航点飞行真时编辑窗口
     */
    private var waypointDialogFragment: WaypointModeDialogFragment? = null
        /**
     * 航点飞行历史编辑窗口
     */
    private var waypointHisModeDialogFragment: WaypointHisModeDialogFragment? = null

    /**
     * 条带飞行编辑窗口
     */
    private var lineDialogFragment: LineModeDialogFragment? = null
    /**
     * 条带飞行编辑第二步运行窗口
     */
    var lineModeStepTwo: LineModeDialogStepTwoFragment? = null

    // Must be assigned before any presenter-forwarding callback runs, or accessing it throws
    // UninitializedPropertyAccessException.
    lateinit var hpresenter: H501MContract.Presenter

    lateinit var view: View
    // These hold the line parameters as text; showLine() converts its own arguments to floats, so
    // they must be numeric there.
    var article: String = ""
    var distance: String = ""
    var speed: String = ""

    fun removeWaypointModeDialogFragment() {

        if (waypointDialogFragment != null) {
            val transaction = supportFragmentManager?.beginTransaction()

            transaction?.remove(waypointDialogFragment!!)?.commit()

        }
        // The flag is cleared even when no fragment exists, so calling this twice is harmless. The
        // reference itself is kept for later setter callbacks, which reach the removed instance.
        showingWaypointDialog = false
    }


    override fun suspendWaypoint() {
        hpresenter.suspendWaypoint()
    }

    // Resuming calls reStartWaypoint on the presenter, pairing with suspendWaypoint above.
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

    // A false status leaves the waypoint dialog open; only a confirmed cancel returns from
    // waypoint mode.
    override fun cancelWayPointCallBack(status: Boolean) {
        if (status){
            backWaypoint()
        }
    }

    override fun showWaypointHisModeView(step: Int) {
        showSelectModle(false)
        hintLeftRightView(true)
        // The branch tests followModeDialogFragment, not waypointHisModeDialogFragment. When the
        // follow dialog exists, this adds the existing history fragment and relies on it already
        // being set, otherwise the !! throws.
        if (followModeDialogFragment == null) {
            findViewById<PercentFrameLayout>(R.id.modeDialogView).visibility = View.VISIBLE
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

    // Removes the history dialog but keeps its reference, so callbacks like uploadResult still
    // reach the detached fragment.
    fun removeWaypointHisDialogFragment() {

        if (waypointHisModeDialogFragment != null) {
            val transaction = supportFragmentManager?.beginTransaction()

            transaction?.remove(waypointHisModeDialogFragment!!)?.commit()

        }

    }

    override fun addWapointHis(lastPoint: Waypointh501m): H501MMissionItem {
        return hpresenter.recordOneWapoint(lastPoint)
    }

    override fun deletWaypoint(item: H501MMissionItem) {
        hpresenter.deleteWaypoint(item)
    }

    // Only the aircraft position is passed on; the home position is ignored by this view.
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

    override fun startWaypointHisResult(success: Boolean) {
        waypointHisModeDialogFragment?.startWaypointHisResult(success)

        // The dialog is closed only after a successful start; on failure it stays open so the
        // result can be shown and the user can retry.
        if (success){
            hintWaypointHis()
        }
    }



    override fun isOpenDrawer(openLeft: Boolean) {
        if (openLeft){
            // The old list fragment is always dropped and a new one built, so the drawer opens
            // with a freshly loaded waypoint list each time. The null check below is therefore
            // always true.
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
            // Slide-in animations are set only when opening; closing just hides the drawer with no
            // animation.
            findViewById<FrameLayout>(R.id.sliding_drawer_content).setAnimation(AnimationUtils.makeInAnimation(this,false))
            findViewById<ImageView>(R.id.slideButtonLeft).setAnimation(AnimationUtils.makeInAnimation(this,false))
        }else{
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
        if (lineDialogFragment==null){
            findViewById<PercentFrameLayout>(R.id.modeDialogView).visibility = View.VISIBLE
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

    fun reshowLineModeView(){
        showSelectModle(false)
        hintLeftRightView(true)
        if (lineDialogFragment==null){
            findViewById<PercentFrameLayout>(R.id.modeDialogView).visibility = View.VISIBLE
            lineDialogFragment = LineModeDialogFragment()
            lineDialogFragment?.let {
                supportFragmentManager?.beginTransaction()?.replace(R.id.modeDialogView,it)?.commit()
            }
        }else{
            lineDialogFragment?.let {
                // Uses show() instead of replace() because showLine() only hid this fragment;
                // replacing it would re-run its view creation.
                supportFragmentManager?.beginTransaction()?.show(it)?.commit()
            }
        }

    }

    override fun closeLineDialog(type: String) {
        // Only a "start" close keeps the planned line on the map, since the flight is about to use
        // it; every other close clears it.
        if ("start" != type) {
            cleanLineModeMap()
        }
        hintLeftRightView(false)
        // The reference is kept after removal, so a later showLineModeView() re-adds the same
        // instance through replace().
        if (lineDialogFragment != null) {
            lineDialogFragment?.let {
                supportFragmentManager?.beginTransaction()?.remove(it)?.commit()
            }
        }
    }

    override fun showLine(rticle: String, distance: String, speed: String) {
        // Clears the drawn line from the map and hides, rather than removes, the first line
        // dialog, so reshowLineModeView() can bring it back with show() and keep its entered
        // values.
        cleanLineModeMap()
        hintLeftRightView(false)
        if (lineDialogFragment != null) {
            lineDialogFragment?.let {
                supportFragmentManager?.beginTransaction()?.hide(it)?.commit()
            }
        }
        showLineModeStepTwoDialog()
        // windowTag 2 triggers switchPlay() before the line parameters are sent; with any other
        // value the current view is left as it is.
        if (windowTag==2){
            hpresenter.switchPlay()
        }
        // Parses all three strings with toFloat(), so a blank or non-numeric value throws
        // NumberFormatException before showingLine is set. Note the presenter takes the order
        // article, speed, distance, which differs from the parameter order.
        hpresenter.sendShowLinePre(rticle.toFloat(), speed.toFloat(), distance.toFloat())
        showingLine = true
    }


}
