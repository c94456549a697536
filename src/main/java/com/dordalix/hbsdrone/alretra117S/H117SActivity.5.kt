package com.dordalix.hbsdrone.alretra117S

import android.os.Bundle
import android.support.percent.PercentFrameLayout
import android.view.View
import com.amap.api.maps.model.Marker
import com.dordalix.hbsdrone.R
import com.dordalix.hbsdrone.alretra117S.autoPark.ParkController
import com.dordalix.hbsdrone.alretra117S.view.optionFragment.H117SRockMapDataFragment
import com.dordalix.hbsdrone.alretra501M.BaseActivity
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction
import com.dordalix.hbsdrone.alretra501M.view.H117AVideoFragment
import com.dordalix.hbsdrone.alretra501M.view.H501MGestureMapFragment
import com.dordalix.hbsdrone.alretra501M.view.joystick.H501MRCFragment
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
import com.dordalix.hbsdrone.utils.PreferenceUtils
import com.dordalix.hbsdrone.widgets.RaderShowView
import com.alretra.drone.alretra117S.view.optionFragment.H117SAireAttitudeFragment
import com.bridalor.application.AlretraApplication

/**
 * 207s的视图控制类
 */
class H117SActivity : BaseActivity(),H117SContract.View, H501MGestureMapFragment.OnPathFinishedListener,
                      FlyOptionFragment.FlyOptionListener, ModeFragment.ModeListener, RightOptionFragment
                          .RightOptionListener, H117SRockMapDataFragment.RockMapDataListener, OnMapInteraction,
                      H501MEditorMapFragment.OnCameraCoordListener, GoogleEditorMapFragment.GOnCameraCoordListener,
                      H501MStudyFragment.OnStudyVoerListener, MissionDetailFragment.OnWayPointTypeChangeListener,
                      HeadDataFragment.HeadDataListener, H501MMapFragment.MapFragmentListener,
                      GoogleMapFragment.GoogleMapFragmentListener, FollowModeDialogFragment.FollowModeDialogListener,
                      SurroundModeDialogFragment.SurroundModeDialogListener, WaypointModeDialogFragment
                          .WaypointModeDialogListener, WaypointHisModeDialogFragment.WaypointHisModeDialogListener,
                      FingerDrawView.FingerDrawViewListener, H117AVideoFragment.VideoFragmentListener,
                      LineModeDialogFragment.LineModeDialogListener, ParkController.PCListener, RaderShowView
                          .CompassRotateCallBack {

	//fragment
	private var gestureMapFragment: H501MGestureMapFragment? = null
	private var flyOptionFragment: FlyOptionFragment? = null
	private var headDataFragment: HeadDataFragment? = null
	private var rightOptionFragment: RightOptionFragment? = null
	private var rockMapDataFragment: H117SRockMapDataFragment? = null
	private var modeFragment: ModeFragment? = null
	private var rcFragment: H501MRCFragment? = null

	private var studyFragment: H501MStudyFragment? = null
	private var followModeDialogFragment: FollowModeDialogFragment? = null
	private var surrowDialogFragment: SurroundModeDialogFragment? = null
	private var showingFollowDialog = false
	private var showingSurroundDialog = false
	private var videoFragment: H117AVideoFragment? = null
	private var aireAttitudeFragment: H117SAireAttitudeFragment? = null

	private var isFullScreen = false

	lateinit var hpresenter: H117SPresenter


	private fun initMap() {
		// Each init method adds its fragment only while the field is null, so calling it again
		// does not stack a second fragment in the same container.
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
		// Nothing happens when no study fragment is attached. The fragment reference is cleared
		// after removal so addStudyFragment can create a new one.
		studyFragment ?: return
		findViewById<PercentFrameLayout>(R.id.alretraFirstShowBg)?.visibility = View.GONE
		supportFragmentManager.beginTransaction().apply {
			remove(studyFragment!!)
			commit()
		}
		studyFragment = null
	}

	override fun onStudyOver() {
		// The stored flag stops the study screen from loading again on the next entry to this
		// page. It is written after the fragment is removed and before the guide dialog and GPS
		// tip are shown.
		removerStudyFragment()
		//避免第二次进入页面加载页面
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
		return hpresenter.getGFocusMark()
	}
	override fun getAFocusMark(): Marker {

		return hpresenter.getAFocusMark()
	}
	override fun setTopRotateIcon(running: Boolean) {
		headDataFragment?.setTopRotateIcon(running)
	}

	override fun showFollowModeView(type: Int) {
		showSelectModle(false)
		isShowingSurroundDialog(false)
		hintLeftRightView(true)
		// The follow fragment is reused once it exists. Only the first creation makes the
		// modeDialogView container visible, and both branches replace whatever fragment the shared
		// container holds.
		if (!showingFollowDialog) {
			if (followModeDialogFragment == null) {
				findViewById<PercentFrameLayout>(R.id.modeDialogView).visibility = View.VISIBLE
				followModeDialogFragment = FollowModeDialogFragment()
				supportFragmentManager?.apply {
					beginTransaction()?.apply {
						replace(2131297748, followModeDialogFragment!!)
						commit()
					}
				}
			} else {
				supportFragmentManager?.apply {
					beginTransaction()?.apply {
						replace(2131297748, followModeDialogFragment!!)
						commit()
					}
				}
			}
		}
		// This is set even when the dialog was already showing, so repeated calls add no second
		// transaction.
		showingFollowDialog = true
	}

	override fun backFollow() {
		hintLeftRightView(false)
		removeFollowModeDialogFragment()
	}

	private fun removeFollowModeDialogFragment() {
		followModeDialogFragment?.apply {
			supportFragmentManager?.also {
				it.beginTransaction().also {
					if (it != null) {
						it.remove(followModeDialogFragment!!).commit()
					}
				}
			}
		}
		// The showing flag is cleared even when no follow fragment exists, leaving the next
		// showFollowModeView free to add one. The fragment instance itself is kept for reuse.
		showingFollowDialog = false

	}


	override fun setFollowType(type: Int) {
		hpresenter.setFollowType(type)
	}

	override fun startFollow() {
		hpresenter.startFollow()
	}

	override fun startFollowCallBack(status: Boolean) {
		if (status) {
			followModeDialogFragment?.stepTwo()
		}
	}

	override fun cancelFollow() {
		hpresenter.cancelFollow()
	}

	// The UI is only torn down when the cancel succeeds. On failure the follow dialog stays open.
	override fun cancelFollowCallBack(status: Boolean) {
		if (status) {
			followModeDialogFragment?.cancelFollow()
			hintLeftRightView(false)
			// backFollow already hides the side views and clears showingFollowDialog, so the
			// surrounding calls repeat its work.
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
		flyOptionFragment?.hintLeft(show)
		rightOptionFragment?.hintRight(show)
		rockMapDataFragment?.isFullScreen(show)
		// Repositioning the joystick panel only happens when the remote setting is enabled, and
		// only on a real change of state: opening when not already full screen, or closing when
		// currently full screen. isFullScreen is updated after this check, so the comparison sees
		// the previous state.
		if(PreferenceUtils.getPrefBoolean(this@H117SActivity, "SETTING_REMOTE_OPEN_CLOSE_207s", false)){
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
		// Entering full screen opens the joystick. Leaving it does not close the joystick here.
		if(show){
			openOrCloseRocker(true)
		}
		// Leaving full screen resets the presenter's follow type to 2 and the surround type to 1,
		// so the next mode entry starts from those values rather than from the last selection.
		if(!show){
			hpresenter.setFollowType(2)
			hpresenter.setSurroundType(1)
		}
	}

	override fun setFollowGpsSign(gpsSign: Float) {
		if (followModeDialogFragment != null) {
			// Reading show only after the null check keeps the non-null assertion from throwing;
			// the value is forwarded only while the dialog reports itself as showing, so updates
			// that arrive while it is hidden are dropped.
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
		// Showing the surround dialog clears the follow flag without removing the follow fragment.
		// Both dialogs use the same container through replace(), so the new fragment takes its
		// place.
		showingFollowDialog = false
		hintLeftRightView(true)
		if (!showingSurroundDialog) {
			findViewById<PercentFrameLayout>(R.id.modeDialogView).visibility = View.VISIBLE
			surrowDialogFragment = SurroundModeDialogFragment()
			supportFragmentManager?.apply {
				beginTransaction()?.apply {
					replace(2131297748, surrowDialogFragment!!)
					commit()
				}
			}
			// The arguments bundle is attached after commit() has been called. commit() only
			// schedules the transaction, so the fragment has not been attached yet and the "step"
			// value is still set before it is added.
			val bundle = Bundle()
			bundle.putInt("step", type)
			surrowDialogFragment?.arguments = bundle
		}

		isShowingSurroundDialog(true)
		// Type 2 jumps straight to the second surround step. This also runs when the dialog was
		// already showing, because surrowDialogFragment survives from the earlier call.
		if(surrowDialogFragment != null && type == 2){
			stepTwoSurround()
		}
	}

	// The surround fragment reference is kept after removal. showSurroundModeView creates a new
	// one whenever the dialog is not marked as showing.
	private fun removeSurrouwModeDialogFragment() {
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

}
