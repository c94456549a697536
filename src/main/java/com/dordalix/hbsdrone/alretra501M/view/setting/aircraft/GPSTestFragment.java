/*
 * Settings screen for a GPS test: it shows the current location accuracy read-only, lets the user
 * set the test timeout kept in preferences, and launches the GPS check screen. onCreateView
 * inflates the layout and hands it to initView, which reads the drone and location from the
 * application object, fills both fields and attaches the editor and click listeners. The timeout
 * is saved only when the keyboard's Done action fires, and the check only starts while the
 * aircraft link is up.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.aircraft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CheckGPSDialog;
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools;
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.drone.AlretraDrone;

public class GPSTestFragment extends SettingBaseFragment {
	private View view;
	private AlretraDrone drone;
	private TextView alretraSettingDefulWaypointHeight;
	private EditText settingWappointMaxHeight,settingDefaultHeight,settingMaxHeight,settingMaxRadius,settingWaypointDefaultStayTime,settingWaypointStayTime,gpsTestTimeout,currentAccuracy;
	LinearLayout checkGPS;
	public AlretraDroneApplication app;

	
	private int defHSize = 0;
	private int maxHSize = 0;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.h501m_setting_gps_test, container,false);
		initView(view);
		return view;
	}

	private void initView(View view){

		// app and drone must be set here before any listener runs, because both listeners
		// dereference them.
		app = (AlretraDroneApplication) getActivity().getApplication();
		drone = app.drone;
		currentAccuracy = (EditText)view.findViewById(R.id.currentAccuracy);
		currentAccuracy.setEnabled(false);
		// Accuracy is read once when the view is built, shown with one decimal place and a metre
		// suffix, and not refreshed afterwards.
		currentAccuracy.setText(CommonTools.floatFormat_OnePoint(app.getLocalLatLon().getLocationAccuracy()) + "m");
		gpsTestTimeout = (EditText)view.findViewById(R.id.gpsTestTimeout);
		// With no saved value the field starts at 10, the same default the editor listener falls
		// back to.
		int timeout = PreferenceUtils.getPrefInt(getActivity(),"SETTING_OTHER_TEST_GPS_TIMEOUT_H501M", 10);
		gpsTestTimeout.setText(timeout + "");

		checkGPS = (LinearLayout) view.findViewById(R.id.checkGPS);
		checkGPS.setOnClickListener(onClickListener);

		gpsTestTimeout.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is handled; every other action returns false so normal
				// editor handling continues.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 隐藏键盘
					String text = gpsTestTimeout.getText().toString();
					if(!"".equals(text)) {
						// Non-numeric text or a value beyond int range is treated as out of range.
						int time = toInt(text);
						// Bounds are inclusive: 5 and 30 are saved as typed, while 4 or 31 reset
						// the field to 10.
						if(time >= 5 && time <= 30) {
							PreferenceUtils.setPrefInt(getActivity(),"SETTING_OTHER_TEST_GPS_TIMEOUT_H501M",time);
							// Returning true consumes the Done action only on a valid save; the
							// reset paths fall through to return false.
							return true;
						}else {
							app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.setting_input_value_erroe));
							// The field and the stored preference are both reset to 10 so the
							// screen matches what is saved.
							gpsTestTimeout.setText(10 + "");
							PreferenceUtils.setPrefInt(getActivity(),"SETTING_OTHER_TEST_GPS_TIMEOUT_H501M",10);
						}

					}else{
						app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.setting_input_value_erroe));
						gpsTestTimeout.setText(10 + "");
						PreferenceUtils.setPrefInt(getActivity(),"SETTING_OTHER_TEST_GPS_TIMEOUT_H501M",10);
					}
				}
				return false;
			}
		});


		
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.checkGPS){
				// Without an aircraft connection a toast is shown and no screen is opened.
				if(drone.airConnectionStatus.isAirConnection()) {
					startActivity(new Intent(getActivity(), CheckGPSDialog.class));
					// The hosting activity is closed once the check screen is started.
					getActivity().finish();
				}else {
					app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.disconnected));
				}

			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	

}
