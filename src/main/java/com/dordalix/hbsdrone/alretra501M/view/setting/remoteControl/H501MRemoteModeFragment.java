/*
 * Lets the user pick one of three remote control modes, stored as 1, 2 or 3 under
 * "H501M_SETTING_REMOTE_MODEL". onCreateView binds the three buttons and then getPrefrence checks
 * the one matching the stored value. Each click checks its own button, clears the other two and
 * stores its number. The remote control fragment places this screen in its FrameLayout and removes
 * it when closing.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.remoteControl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

public class H501MRemoteModeFragment extends SettingBaseFragment {

	private RadioButton alretraSettingControlLinear, alretraSettingControlSensitive, alretraSettingControlSlow;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.h501m_setting_remote_mode, container, false);

		initView(view);

		// Runs after initView, since it sets the buttons bound there.
		getPrefrence();

		return view;
	}

	public void initView(View view) {
		alretraSettingControlLinear = (RadioButton) view.findViewById(R.id.alretraSettingControlLinear);
		alretraSettingControlSensitive = (RadioButton) view.findViewById(R.id.alretraSettingControlSensitive);
		alretraSettingControlSlow = (RadioButton) view.findViewById(R.id.alretraSettingControlSlow);

		alretraSettingControlLinear.setOnClickListener(onClickListener);
		alretraSettingControlSensitive.setOnClickListener(onClickListener);
		alretraSettingControlSlow.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Linear stores 1, sensitive 2 and slow 3. getPrefrence maps the same numbers back to
			// the same buttons, so the two switches must change together.
			case R.id.alretraSettingControlLinear:
				alretraSettingControlLinear.setChecked(true);
				alretraSettingControlSensitive.setChecked(false);
				alretraSettingControlSlow.setChecked(false);
				PreferenceUtils.setPrefInt(getActivity(), "H501M_SETTING_REMOTE_MODEL", 1);

				break;
			case R.id.alretraSettingControlSensitive:
				alretraSettingControlLinear.setChecked(false);
				alretraSettingControlSensitive.setChecked(true);
				alretraSettingControlSlow.setChecked(false);
				PreferenceUtils.setPrefInt(getActivity(), "H501M_SETTING_REMOTE_MODEL", 2);
				break;
			case R.id.alretraSettingControlSlow:
				alretraSettingControlLinear.setChecked(false);
				alretraSettingControlSensitive.setChecked(false);
				alretraSettingControlSlow.setChecked(true);
				PreferenceUtils.setPrefInt(getActivity(), "H501M_SETTING_REMOTE_MODEL", 3);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Reads the stored mode, defaulting to 2. Any value other than 1, 2 or 3 is forced to 2. The
	 * result is written back, so a bad stored value gets replaced.
	 */
	public void getPrefrence() {
		int current = PreferenceUtils.getPrefInt(getActivity(), "H501M_SETTING_REMOTE_MODEL", 2);
		if (current != 1 && current != 2 && current != 3) {
			// 远程控制默认2
			current = 2;
		}
		// Each case checks exactly one button, following the click handler's mapping. For example,
		// a stored 3 checks slow and clears linear and sensitive.
		switch (current) {
		case 1:
			alretraSettingControlLinear.setChecked(true);
			alretraSettingControlSensitive.setChecked(false);
			alretraSettingControlSlow.setChecked(false);
			PreferenceUtils.setPrefInt(getActivity(), "H501M_SETTING_REMOTE_MODEL", 1);
			break;
		case 2:
			alretraSettingControlLinear.setChecked(false);
			alretraSettingControlSensitive.setChecked(true);
			alretraSettingControlSlow.setChecked(false);
			PreferenceUtils.setPrefInt(getActivity(), "H501M_SETTING_REMOTE_MODEL", 2);
			break;
		case 3:
			alretraSettingControlLinear.setChecked(false);
			alretraSettingControlSensitive.setChecked(false);
			alretraSettingControlSlow.setChecked(true);
			PreferenceUtils.setPrefInt(getActivity(), "H501M_SETTING_REMOTE_MODEL", 3);
			break;

		// current is always 1, 2 or 3 by this point, so this branch is not taken.
		default:
			break;
		}
	}

	/**
	 * Only delegates to the base class. The buttons are read from preferences once in
	 * onCreateView, not on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

}
