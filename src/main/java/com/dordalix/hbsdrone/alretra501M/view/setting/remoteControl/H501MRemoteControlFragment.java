/*
 * Shows the remote-control settings screen and keeps its radio buttons in step with stored
 * preferences. onCreateView takes the shared drone object from the application, binds the views,
 * and then getPrefrence checks the buttons from saved values. Each click writes a preference and
 * then either redraws the buttons or posts a remote-type-change event on the drone. The rock
 * control mode row toggles a nested H501MRemoteModeFragment shown in a FrameLayout in place of the
 * scroll view, and modeFragment records whether that screen is open.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.remoteControl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

public class H501MRemoteControlFragment extends SettingBaseFragment {

	private RadioButton remoteOpen, remoteClose, remoteUS, remoteJp;
	private RadioButton alretraNoGPS, alretraYesGPS;
	private LinearLayout rock_control_mode;
	LinearLayout noGpsSet;
	View rock_control_mode_line, noGpsSetLine, virtual_line;
	/**
	 * Non-null while the nested mode screen is open. toRockControlMode uses it to choose between
	 * opening and closing, and it is cleared only when the close animation ends.
	 */
	private H501MRemoteModeFragment modeFragment;
	private ScrollView hubsanbleScrollview;
	FrameLayout hubsanblelay;
	private AlretraDrone drone;
	View view;
	private LinearLayout virtualLay;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.h501m_setting_remote_control, container, false);
		// Must be fetched before initView and getPrefrence, since both read
		// drone.airBaseParameters to choose per-model behaviour.
		drone = ((AlretraDroneApplication) getActivity().getApplication()).drone;
		initView(view);
		// Runs after initView because it checks the buttons bound there.
		getPrefrence();
		setHead(view, false, "", true);

		return view;
	}

	public void initView(View view) {
		remoteOpen = (RadioButton) view.findViewById(R.id.remoteOpen);
		remoteClose = (RadioButton) view.findViewById(R.id.remoteClose);
		remoteUS = (RadioButton) view.findViewById(R.id.remoteUS);
		remoteJp = (RadioButton) view.findViewById(R.id.remoteJp);
		alretraNoGPS = (RadioButton) view.findViewById(R.id.alretraNoGPS);
		alretraYesGPS = (RadioButton) view.findViewById(R.id.alretraYesGPS);
		noGpsSetLine = view.findViewById(R.id.noGpsSetLine);
		noGpsSet = (LinearLayout) view.findViewById(R.id.noGpsSet);
		rock_control_mode = (LinearLayout) view.findViewById(R.id.rock_control_mode);
		hubsanbleScrollview = (ScrollView) view.findViewById(R.id.hubsanbleScrollview);
		hubsanblelay = (FrameLayout) view.findViewById(R.id.remoteMode);
		rock_control_mode_line = view.findViewById(R.id.rock_control_mode_line);
		virtualLay= (LinearLayout) view.findViewById(R.id.virtualLay);
		virtual_line= view.findViewById(R.id.virtual_line);
		// For the "H117P" select mode, the rock control mode row and the virtual row are hidden
		// along with their separator lines, so the nested mode screen cannot be opened from here.
		if("H117P".equals(drone.airBaseParameters.getAirSelectMode())){
			rock_control_mode.setVisibility(View.GONE);
			rock_control_mode_line.setVisibility(View.GONE);
			virtualLay.setVisibility(View.GONE);
			virtual_line.setVisibility(View.GONE);
		}


		remoteOpen.setOnClickListener(onClickListener);
		remoteClose.setOnClickListener(onClickListener);
		remoteUS.setOnClickListener(onClickListener);
		remoteJp.setOnClickListener(onClickListener);
		alretraNoGPS.setOnClickListener(onClickListener);
		alretraYesGPS.setOnClickListener(onClickListener);
		rock_control_mode.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.remoteOpen:
				// Open/close is stored as a boolean and the buttons are then redrawn from the
				// store, so the checked state comes from what was saved.
				PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE_207s", true);
				getPrefrence();
				break;
			case R.id.remoteClose:
				PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE_207s", false);
				getPrefrence();
				break;
			case R.id.remoteUS:
				// US stores true and Japan false. These cases do not call getPrefrence; instead
				// they post ALRETRA_REMOTETYPE_CHANGE with CommonNotify.DEFAUL on drone.events.
				PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", true);
				drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_REMOTETYPE_CHANGE, CommonNotify.DEFAUL);
				break;
			case R.id.remoteJp:
				PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", false);
				drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_REMOTETYPE_CHANGE, CommonNotify.DEFAUL);
				break;
			case R.id.alretraNoGPS:
				/**
				 * 按机型保存无GPS时是否允许解锁
				 */
				if ("H117A".equals(drone.airBaseParameters.getAirSelectMode()) || "H117P".equals(drone.airBaseParameters.getAirSelectMode())) {
					// The "No GPS" button stores false. H117A and H117P share one key, and every
					// other select mode uses the H501M key, matching the same split in
					// getPrefrence.
					PreferenceUtils.setPrefBoolean(getActivity(), Constants.H_NO_GPS_CAN_UNLOCK_117A, false);
				} else {
					PreferenceUtils.setPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK_H501M, false);
				}
				getPrefrence();
				break;
			case R.id.alretraYesGPS:
				if ("H117A".equals(drone.airBaseParameters.getAirSelectMode()) || "H117P".equals(drone.airBaseParameters.getAirSelectMode())) {
					PreferenceUtils.setPrefBoolean(getActivity(), Constants.H_NO_GPS_CAN_UNLOCK_117A, true);
				} else {
					PreferenceUtils.setPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK_H501M, true);
				}
				getPrefrence();
				break;
			case R.id.rock_control_mode:
				// The nested mode screen is not opened when the connection type is 1 and the relay
				// heartbeat reports the model name "HT011A".
				if(drone.airConnectionStatus.getConnectionType()==1 && "HT011A".equals(drone.relayHeartBeat.getModelName())){
					return;
				}
				toRockControlMode();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Redraws all three groups from preferences. Unlock-without-GPS defaults to false (showing "No
	 * GPS"), open/close defaults to false (showing close), and US/JP defaults to true (showing
	 * US).
	 */
	public void getPrefrence() {
		boolean noGps;
		if ("H117A".equals(drone.airBaseParameters.getAirSelectMode()) || "H117P".equals(drone.airBaseParameters.getAirSelectMode())) {
			noGps = PreferenceUtils.getPrefBoolean(getActivity(), Constants.H_NO_GPS_CAN_UNLOCK_117A, false);
		} else {
			noGps = PreferenceUtils.getPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK_H501M, false);
		}
		// Both buttons of this pair are set in each branch.
		if (noGps) {
			alretraYesGPS.setChecked(true);
			alretraNoGPS.setChecked(false);
		} else {
			alretraYesGPS.setChecked(false);
			alretraNoGPS.setChecked(true);
		}

		boolean control = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE_207s", false);
		// Only one button of this pair is set in each branch, and the other keeps whatever state
		// it already had.
		if (!control) {
			remoteClose.setChecked(true);
		} else {
			remoteOpen.setChecked(control);
		}
		boolean controlUSJP = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", true);
		if (!controlUSJP) {
			remoteJp.setChecked(true);
		} else {
			remoteUS.setChecked((controlUSJP));
		}
		// Sets US from the stored value a second time. When the value is false, this clears US
		// after remoteJp was checked above.
		remoteUS.setChecked(PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", true));

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Toggles the nested mode screen. Opening hides the scroll view, slides in the FrameLayout,
	 * places a new H501MRemoteModeFragment in it, and turns the header into a titled sub-screen
	 * whose head3 button calls this method again to close it.
	 */
	public void toRockControlMode() {
		if (modeFragment == null) {
			hubsanbleScrollview.setVisibility(View.GONE);
			hubsanblelay.setVisibility(View.VISIBLE);

			if (getActivity() != null) {
				Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.h501m_setting_in);
				hubsanblelay.startAnimation(in);
			}
			modeFragment = new H501MRemoteModeFragment();
			getFragmentManager().beginTransaction().replace(R.id.remoteMode, modeFragment).commit();

			setHead(view, true, getString(R.string.h501m_setting_rock_control_type), true);

			ImageView saveTop = (ImageView) view.findViewById(R.id.head3);
			saveTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toRockControlMode();
				}
			});
		} else {
			// Closing restores the plain header, slides the FrameLayout out, and fades the scroll
			// view back in at the same time.
			setHead(view, false, "", true);
			// If the activity is gone, nothing is animated and modeFragment stays set.
			if (modeFragment != null && getActivity() != null) {
				Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.h501m_setting_out);
				out.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The frame is hidden and the fragment removed only after the slide-out
						// finishes. modeFragment is cleared last, so the next call opens the
						// screen again.
						hubsanblelay.setVisibility(View.GONE);
						getFragmentManager().beginTransaction().remove(modeFragment).commit();
						modeFragment = null;
					}
				});
				hubsanblelay.startAnimation(out);

				hubsanbleScrollview.setVisibility(View.VISIBLE);
				Animation in = AnimationUtils.loadAnimation(getActivity(), R.anim.h501m_setting_in_alpha);
				hubsanbleScrollview.startAnimation(in);
			}
		}
	}

}
