package com.dordalix.hbsdrone.alretra117S

import android.support.percent.PercentFrameLayout
import android.view.View
import com.amap.api.maps.model.LatLng
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.Waypointh501m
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
import com.dordalix.hbsdrone.widgets.RaderShowView

class H117SActivity : BaseActivity(), H117SContract.View,
        H501MGestureMapFragment.OnPathFinishedListener,
        FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener,
        RightOptionFragment.RightOptionListener, H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction, H501MEditorMapFragment.OnCameraCoordListener,
        GoogleEditorMapFragment.GOnCameraCoordListener, H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener,
        HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener, GoogleMapFragment.GoogleMapFragmentListener,
        FollowModeDialogFragment.FollowModeDialogListener, SurroundModeDialogFragment.SurroundModeDialogListener,
        WaypointModeDialogFragment.WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
        FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener,
        LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener, RaderShowView.CompassRotateCallBack {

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
        // Entering step two straight from a presenter callback (no dialog open yet) first shows
        // the surround view at step 1 so surrowDialogFragment exists; without it the stepTwo call
        // below would hit null and do nothing.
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
        // Only a confirmed cancel tears down the surround dialog; a false status leaves the dialog
        // and showingSurroundDialog as they were, so the user can try again.
        if (status) {
            surrowDialogFragment?.cancelFollow()
            hintLeftRightView(false)
            // backSurround also hides the side views, so the hintLeftRightView call above runs
            // twice; the flag is cleared after removal so the dialog counts as open until it is
            // gone.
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

    private var showingSurroundDialog = false

    /**
     * The flag is kept here and mirrored to the presenter so both sides agree whether surround
     * controls are on screen; set it through this method, not the field, to keep them in step.
     */
    private fun isShowingSurroundDialog(show: Boolean) {
        showingSurroundDialog = show
        hpresenter.setShowdSurroundnDialog(show)
    }

    override fun showWaypointModeView() {
        showSelectModle(false)
        // Opening waypoint mode marks the surround dialog as closed, since both share the
        // modeDialogView container and only one can be shown.
        isShowingSurroundDialog(false)
        showingWaypointDialog = true
        hintLeftRightView(true)
        // The first open makes the container visible and creates the fragment; later opens reuse
        // the same instance. Both branches replace whatever fragment sits in modeDialogView.
        if (waypointDialogFragment == null) {
            val modeDialogView = findViewById<PercentFrameLayout>(R.id.modeDialogView)
            modeDialogView.visibility = View.VISIBLE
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

    private var showingWaypointDialog = false
    /**
     * The fragment reference is kept after removal so the next showWaypointModeView reuses it; the
     * flag is cleared even when no fragment was ever created.
     */
    private fun removeWaypointModeDialogFragment() {
        if (waypointDialogFragment != null) {
            supportFragmentManager?.apply {
                beginTransaction()?.remove(waypointDialogFragment!!)?.commit()
            }
        }
        showingWaypointDialog = false
    }

    override fun cancelWayPointCallBack(status: Boolean) {
        // Only a successful cancel closes the waypoint dialog; on failure it stays open.
        if (status)
            backWaypoint()
    }

    //航点历史模式
    override fun showWaypointHisModeView(step: Int) {
        showSelectModle(false)
        hintLeftRightView(true)
        // Same create-once, reuse-later pattern as waypoint mode, in the same container, so this
        // replaces any waypoint or surround dialog shown there. Unlike waypoint mode, no showing
        // flag is set.
        if (waypointHisModeDialogFragment == null) {
            val modeDialogView = findViewById<PercentFrameLayout>(R.id.modeDialogView)
            modeDialogView.visibility = View.VISIBLE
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

    /**
     * Returns the mission item the presenter builds for the current point; lastPoint may be null,
     * in which case the presenter is left to decide what to record.
     */
    override fun addWapointHis(lastPoint: Waypointh501m?): H501MMissionItem {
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

    /**
     * The result always reaches the dialog first so it can show it; only on success is the dialog
     * then closed, so a failed start leaves it open for another try.
     */
    override fun startWaypointHisResult(success: Boolean) {
        waypointHisModeDialogFragment?.startWaypointHisResult(success)
        if (success) {
            hintWaypointHis()
        }
    }

    /**
     * Set by the base setup before any callback runs; a callback arriving earlier would throw
     * UninitializedPropertyAccessException.
     */
    override lateinit var hpresenter: H117SPresenter

    /**
     * These references outlive removal from the fragment manager so each mode dialog is created at
     * most once per activity instance.
     */
    private var waypointDialogFragment: WaypointModeDialogFragment? = null
    private var surrowDialogFragment: SurroundModeDialogFragment? = null
    private var waypointHisModeDialogFragment: WaypointHisModeDialogFragment? = null

}
