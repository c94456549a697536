package com.dordalix.hbsdrone.alretra501M

import android.os.Bundle
import android.support.percent.PercentFrameLayout
import android.view.View
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MVideoFragment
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
import com.dordalix.hbsdrone.utils.PreferenceUtils

class H501MActivity : BaseActivity(), H501MContract.View,
        H501MGestureMapFragment.OnPathFinishedListener, FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener,
        RightOptionFragment.RightOptionListener, RockMapDataFragment.RockMapDataListener, OnMapInteraction,
        H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener,
        H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener,
        HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener,
        GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener,
        SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment.WaypointModeDialogListener,
        WaypointHisModeDialogFragment.WaypointHisModeDialogListener, FingerDrawView.FingerDrawViewListener, H501MVideoFragment.VideoFragmentListener, LineModeDialogFragment.LineModeDialogListener {


    lateinit var hpresenter: H501MContract.Presenter


    private var flyOptionFragment: FlyOptionFragment? = null
    private var rightOptionFragment: RightOptionFragment? = null
    private var rockMapDataFragment: RockMapDataFragment? = null
    private var modeFragment: ModeFragment? = null

    private var isFullScreen = false

    private var showingFollowDialog = false
    private var followModeDialogFragment: FollowModeDialogFragment? = null

    /**
     * Showing follow mode hides the mode picker and any surround dialog flag, then enters full
     * screen before attaching the dialog.
     */
    override fun showFollowModeView(type:Int) {
        showSelectModle(false)

        isShowingSurroundDialog(false)
        hintLeftRightView(true)

        // A second call while the follow dialog is already flagged as showing adds no transaction;
        // only the flag below is set again.
        if (showingFollowDialog == false) {
            // The follow dialog fragment is created once and reused; later calls replace the
            // container with the same instance.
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


        // Set even when no transaction ran, so a repeated call keeps the dialog counted as
        // showing.
        showingFollowDialog = true
    }

    override fun backFollow() {
        hintLeftRightView(false)
        removeFollowModeDialogFragment()
    }

    /**
     * The fragment reference is kept after removal, so a later show reuses this instance instead
     * of creating a new one.
     */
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
        // Cleared even when no fragment exists, so the next showFollowModeView call will attach
        // the dialog again.
        showingFollowDialog = false
    }


    override fun setFollowType(type: Int) {
        hpresenter.setFollowType(type)
    }

    override fun startFollow() {
        hpresenter.startFollow()
    }

    /**
     * The follow dialog advances to step two only when the presenter reports success; a failure
     * leaves it on the current step.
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

    override fun cancelFollowCallBack(status: Boolean) {
        if (status) {
            followModeDialogFragment?.let {
                it.cancelFollow()
            }
            hintLeftRightView(false)
            // backFollow already calls hintLeftRightView(false) and clears showingFollowDialog, so
            // both steps run twice here.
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
        flyOptionFragment?.let {
            it.hintLeft(show)
        }
        rightOptionFragment?.let {
            it.hintRight(show)
        }
        rockMapDataFragment?.let {
            it.isFullScreen(show)
        }

        // The remote-seat slide runs only on a change of full-screen state: show while not yet
        // full screen, or hide while full screen; repeating the same value does nothing.
        if(PreferenceUtils.getPrefBoolean(this, "SETTING_REMOTE_OPEN_CLOSE_207s", false)){
            if (show && !isFullScreen) {
                // 显示发控座
                movercFragmentTwo(true)
            } else if (isFullScreen && !show) {
                // 收回发控座
                movercFragmentTwo(false)
            }
        }
        // Must be updated after the check above, which compares the new value against the previous
        // state.
        isFullScreen = show

        showSlidingDrawerRightEnable(show)

        modeFragment?.let {
            // 不让中控界面打开
           it.opentBtnEnable(!show)
        }

        if(show){
            openOrCloseRocker(true)
        }

        // Leaving full screen always resets the presenter's follow type to 2 and surround type to
        // 1, so every exit path from a mode dialog restores these values.
        if(!show){
            hpresenter.setFollowType(2)
            hpresenter.setSurroundType(1)
        }
    }

    override fun setFollowGpsSign(gpsSign: Float) {
        followModeDialogFragment?.let{
            // Updates reach the follow dialog only while its show flag is true; values arriving
            // before that are dropped.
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
     * Showing surround mode clears the follow flag without removing a follow fragment; the replace
     * into the shared container displaces it.
     */
    override fun showSurroundModeView(type: Int) {
        showSelectModle(false)
        showingFollowDialog = false
        hintLeftRightView(true)

        // Unlike follow mode, a fresh surround fragment is created each time the dialog is not
        // already showing, replacing any earlier instance.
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


            // Arguments are set after commit is queued; commit runs asynchronously, so the bundle
            // is in place before the fragment is attached.
            val bundleSurroud = Bundle()
            bundleSurroud.putInt("step", type)
            surrowDialogFragment?.let{
                it.arguments = bundleSurroud
            }
        }

        // Marks the dialog as showing and informs the presenter before stepTwoSurround runs, so
        // its check below does not reopen the view.
        isShowingSurroundDialog(true)
        surrowDialogFragment?.let{
            // Type 2 jumps straight to the second surround step; on the first open the bundle also
            // carries "step" = 2.
            if(type == 2){
                stepTwoSurround()
            }
        }


    }



    /**
     * Clears the showing state and the presenter flag first, even when no fragment exists.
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

    override fun stepTwoSurround() {
        // Opens the surround view at step 1 if it is not on screen, so a step-two request from the
        // presenter still has a dialog to act on.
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

    /**
     * The surround dialog reaches step three only on a successful start.
     */
    override fun startSurroundCallBack(status: Boolean) {
        if (status) {
            surrowDialogFragment?.let {
                it.stepThree()
            }
        }
    }

    override fun cancelSurroundCallBack(status: Boolean) {
        if (status) {
            surrowDialogFragment?.let {
                it.cancelFollow()
            }
            hintLeftRightView(false)
            // backSurround already calls hintLeftRightView(false) and clears
            // showingSurroundDialog; the calls around it repeat that work.
            backSurround()
            showingSurroundDialog = false
        }
    }

    override fun cancelSurround() {
        hpresenter.cancelSurround()

    }

    override fun hintSurround() {
        // Removes the dialog before restoring the side views; hintLeftRightView(false) then runs a
        // second time.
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
    /**
     * The nested null check repeats the outer one; the inner call is reached whenever the fragment
     * exists.
     */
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




    var showingSurroundDialog = false
    /**
     * Keeps the local flag and the presenter's copy in step; set showingSurroundDialog through
     * here rather than directly so both agree.
     */
    fun isShowingSurroundDialog(show: Boolean) {
        showingSurroundDialog = show
        hpresenter.setShowdSurroundnDialog(show)
    }

    var showingWaypointDialog = false
    private var surrowDialogFragment: SurroundModeDialogFragment? = null
    private var waypointDialogFragment: WaypointModeDialogFragment? = null
    override fun showWaypointModeView() {
        showSelectModle(false)
        // Opening waypoint mode hides any surround dialog state; surround and waypoint share the
        // modeDialogView container.
        isShowingSurroundDialog(false)

        // Set before the transaction and never gated, so repeated calls always replace the
        // container again.
        showingWaypointDialog = true
        hintLeftRightView(true)

        // The waypoint fragment, like the follow one, is created once and reattached on later
        // opens.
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

        // Side views are restored before the dialog is removed; hintWaypoint calls
        // hintLeftRightView(false) again afterwards.
        hintLeftRightView(false)
        removeWaypointModeDialogFragment()
    }

}
