/*
 * Shows and saves a set of flight limits: default height, maximum height, waypoint maximum height,
 * maximum flight radius and waypoint stay time, each kept as a preference int through
 * PreferenceUtils. getPreference fills the fields and the waypoint-height hint from the stored
 * values. Default and maximum height are checked when their field loses focus or the keyboard's
 * Done action fires: setNotEqual first parses both fields into defHSize and maxHSize, then the
 * handler clamps the values and writes them back. The other three fields are saved by a text
 * watcher on each edit and again in onStop, and onResume reloads everything from preferences.
 */
package com.dordalix.hbsdrone.fragments.setting;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.drone.AlretraDrone;

public class FlightDataFragment extends Fragment {
	private View view;

	private AlretraDrone drone;
	public AlretraDroneApplication app;
	/**
	 * Last parsed default and maximum height, filled by setNotEqual or setMaxWaypointHight before
	 * each check; both start at zero until a field is parsed.
	 */
	private int defHSize = 0, maxHSize = 0;
	private EditText settingMaxRadius, settingWappointMaxHeight; // 最大飞行半径(m),航点最大高度
	private EditText settingWaypointStayTime, settingMaxHeight; // 航点停留时间和最大高度
	private EditText settingDefaultHeight; // 默认高度，
	private TextView alretraSettingDefulWaypointHeight;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.alretra_setting_flight_data, container,
				false);

		initView(view);

		return view;
	}

	/***************
	 * initialize for data
	 ***************/

	public void initView(View v) {
		// The drone must already be set on the application, because getPreference reads its model
		// mode straight away.
		app = (AlretraDroneApplication) getActivity().getApplication();
		drone = app.drone;

		settingDefaultHeight = (EditText) v
				.findViewById(R.id.settingDefaultHeight); // 默认高度
		settingMaxHeight = (EditText) v.findViewById(R.id.settingMaxHeight); // 最大高度

		settingWappointMaxHeight = (EditText) v
				.findViewById(R.id.settingWappointMaxHeight);// 航点最大高度

		settingMaxRadius = (EditText) v.findViewById(R.id.settingMaxRadius); // 最大飞行半径(m)

		settingWaypointStayTime = (EditText) v
				.findViewById(R.id.settingWaypointStayTime); // 航点停留时间(S)
		alretraSettingDefulWaypointHeight = (TextView) v.findViewById(R.id.alretraSettingDefulWaypointHeight); // 默认航点高度说明

		// Fields are filled before the watcher is added, so these first setText calls do not run
		// setData; in onResume the watcher is already attached, so the reload does run it.
		getPreference();
		settingWappointMaxHeight.addTextChangedListener(watcher);
		// The radius field cannot be edited here; its value comes only from the model default that
		// getPreference writes.
		settingMaxRadius.setClickable(false);
		settingMaxRadius.setEnabled(false);
		settingWaypointStayTime.addTextChangedListener(watcher);


		settingDefaultHeight.setOnFocusChangeListener(new OnFocusChangeListener() { // 默认高度
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							setNotEqual();
						} else { // 失去焦点
							// An empty field on focus loss is reset to 5 and stored; a non-empty
							// one is parsed again and clamped.
							if (!settingDefaultHeight.getText().toString()
									.equals("")) {
								setNotEqual();
								// Inside 5..300 the default is capped at the current maximum, for
								// example default 200 with maximum 120 stores 120. Outside that
								// range the else branch only sees values below 5 or above 300.
								if (defHSize >= 5 && defHSize <= 300) {
									LogX.e("======>111 :"+maxHSize);
									// 与最大高度相比较
									if (defHSize > maxHSize) {

										settingDefaultHeight.setText(""
												+ maxHSize);
										PreferenceUtils.setPrefInt(
												getActivity(),
												"DefaultHeight", maxHSize);
									} else {
										PreferenceUtils.setPrefInt(
												getActivity(),
												"DefaultHeight", defHSize);
									}

								} else {
									// Below 5 becomes 5. Above 300 becomes the current maximum,
									// not 300: default 400 with maximum 120 stores 120.
									if (defHSize <= 5) {
										settingDefaultHeight.setText("5");
										PreferenceUtils.setPrefInt(
												getActivity(),
												"DefaultHeight",
												5);
									} else if (defHSize > 300) {
										settingDefaultHeight.setText(""
												+ maxHSize);
										PreferenceUtils.setPrefInt(
												getActivity(),
												"DefaultHeight",
												maxHSize);
									}
								}
							} else {
								settingDefaultHeight
										.setText("5");
								PreferenceUtils.setPrefInt(getActivity(),
										"DefaultHeight", 5);
							}
						}
					}
				});


		settingMaxHeight.setOnFocusChangeListener(new OnFocusChangeListener() { // 最大高度
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						LogX.e("========hasFocus======" + hasFocus);
						if (hasFocus) {
							setNotEqual();
							LogX.e("========hasFocus111111===defHSize==="
									+ defHSize + "    ,maxHSize:" + maxHSize);
						} else { // 失去焦点
							// Focus gain only refreshes the parsed values; the checks and saves
							// run on focus loss.
							setMaxWaypointHight();
						}
					}
				});


		settingMaxHeight
				.setOnEditorActionListener(new TextView.OnEditorActionListener() { // 最大高度
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						// Only Done is handled and returns true; any other action returns false so
						// the system applies its default behaviour.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							setNotEqual();
							// A maximum in range is saved, lowers a larger default to match it and
							// updates the hint. Out of range it is reset to 300 or 5 with a toast,
							// and getPreference reloads every field from the new stored values.
							if (maxHSize >= 5 && maxHSize <= 300) {
								if (defHSize > maxHSize) {
									settingDefaultHeight.setText(""
											+ maxHSize);
									PreferenceUtils.setPrefInt(getActivity(),
											"DefaultHeight", maxHSize);
								}
								PreferenceUtils.setPrefInt(getActivity(),
										"MaxHeight", maxHSize);
								setDefulWaypointHeight(maxHSize);
							} else {
								if (maxHSize > 300) {
									app.getToastUtil().showToast(getActivity(),
											getString(R.string.setting_input_value_erroe));
									settingMaxHeight.setText("300");
									PreferenceUtils.setPrefInt(getActivity(),
											"MaxHeight", 300);
									getPreference();
								} else if (maxHSize < 5) {
									app.getToastUtil().showToast(getActivity(),
											getString(R.string.setting_input_value_erroe));
									settingMaxHeight.setText("5");
									PreferenceUtils.setPrefInt(getActivity(),
											"MaxHeight", 5);
									getPreference();
								}
							}
							return true;
						}
						return false;
					}
				});


		settingDefaultHeight
				.setOnEditorActionListener(new TextView.OnEditorActionListener() { // 默认高度
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							setNotEqual();
							LogX.e("maxHSize:" + maxHSize + "   ,defHSize:"
									+ defHSize);
							// Same clamp as on focus loss, except an out-of-range default also
							// shows a toast, and a value above 300 becomes 300 rather than the
							// current maximum.
							if (defHSize >= 5 && defHSize <= 300) {
								// 与最大高度相比较
								if (defHSize > maxHSize) {
									LogX.e("maxHSize:" + maxHSize);

									settingDefaultHeight.setText("" + maxHSize);
									PreferenceUtils.setPrefInt(getActivity(),
											"DefaultHeight", maxHSize);

								} else {
									PreferenceUtils.setPrefInt(getActivity(),
											"DefaultHeight", defHSize);
								}
								// The hint is refreshed only on the in-range path, from maxHSize
								// as parsed by setNotEqual.
								setDefulWaypointHeight(maxHSize);
							} else {
								if (defHSize > 300) {
									app.getToastUtil().showToast(getActivity(),
											getString(R.string.setting_input_value_erroe));
									settingDefaultHeight.setText("300");
									PreferenceUtils.setPrefInt(getActivity(),
											"DefaultHeight", 300);
								} else if (defHSize <= 5) {
									app.getToastUtil().showToast(getActivity(),
											getString(R.string.setting_input_value_erroe));
									settingDefaultHeight.setText("5");
									PreferenceUtils.setPrefInt(getActivity(),
											"DefaultHeight", 5);
								}
							}

							return true;
						}
						return false;
					}
				});
	}

	/**
	 * 最大高度，比较，设置航点高度范围提示
	 */
	private void setDefulWaypointHeight(int maxHeight) {
		// The hint string takes two format arguments, the fixed lower bound 5 and the given
		// maximum.
		String mTempHeight = String.format(getResources().getString(
						R.string.setting_flight_par_height_notify), 5,
				maxHeight);
		alretraSettingDefulWaypointHeight.setText(mTempHeight);
	}

	/**
	 * An empty field counts as 5 for both heights, so an empty maximum behaves as 5 in every later
	 * comparison.
	 */
	private void setNotEqual() {
		if (settingMaxHeight.getText().toString().isEmpty()) {
			maxHSize = 5;
		} else {
			maxHSize = Integer.valueOf(settingMaxHeight.getText().toString());
		}
		if (settingDefaultHeight.getText().toString().isEmpty()) {
			defHSize = 5;
		} else {
			defHSize = Integer.valueOf(settingDefaultHeight.getText()
					.toString());
		}

	}

	/**
	 * Shared by the waypoint maximum height and stay time fields, so an edit to either one
	 * re-saves all three fields that setData handles.
	 */
	private TextWatcher watcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			temp = s;
			// setData can call setText on these fields, which re-enters this watcher. An emptied
			// field becomes "0", the nested call then stores 0, and the outer call goes on with
			// its lengths read before the reset.
			setData();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	public void getPreference() {
		/**
		 * 型号 选择参数
		 */
		if(drone.airBaseParameters.getAirSelectMode().equals("H501A")){
			// The radius preference is overwritten on every load from the drone's model mode: 500
			// for the listed model, 150 otherwise. The radius field then shows that value, so a
			// saved radius does not outlast the next load.
			PreferenceUtils.setPrefInt(getActivity(), "MaxRadius", 500); // 默认最大半径
		}else{
			PreferenceUtils.setPrefInt(getActivity(), "MaxRadius", 150); // 默认最大半径
		}

		// Missing preferences fall back to default height 30 and maximum height 300.
		int defulHeight = PreferenceUtils.getPrefInt(getActivity(),
				"DefaultHeight", 30);// 默认高度

		int maxHeight = PreferenceUtils.getPrefInt(getActivity(), "MaxHeight",
				300); // 默认最大高度
		LogX.e("getPreference=====>defulHeight:"+defulHeight+"   ,maxHeight:"+maxHeight);
		//此处对比两者，如果默认高度大于最大高度
		if (defulHeight > maxHeight) {
			// A stored default above the stored maximum is shown as the maximum, but the
			// preference itself is left unchanged here.
			settingDefaultHeight
					.setText(String.valueOf(maxHeight).toUpperCase().toString()); // 默认高度
			settingMaxHeight
					.setText(String.valueOf(maxHeight).toUpperCase().toString()); // 默认最大高度
		} else {
			settingDefaultHeight
					.setText(String.valueOf(defulHeight).toUpperCase().toString()); // 默认高度
			settingMaxHeight
					.setText(String.valueOf(maxHeight).toUpperCase().toString()); // 默认最大高度
		}
		setDefulWaypointHeight(maxHeight);
		// Waypoint maximum height falls back to 1000 and stay time to 600 when they have never
		// been saved.
		int wappintMaxHeight = PreferenceUtils.getPrefInt(getActivity(),
				"WappointMaxHeight", 1000); // 航点最大高度
		settingWappointMaxHeight
				.setText(String.valueOf(wappintMaxHeight).toUpperCase()
						.toString());
		// 最大飞行半径
		settingMaxRadius
				.setText(String
						.valueOf(PreferenceUtils.getPrefInt(getActivity(),
								"MaxRadius", 500)).toUpperCase().toString()); // 最大飞行半径(m)
		// 航点停留时间
		settingWaypointStayTime.setText(String.valueOf(
				PreferenceUtils.getPrefInt(getActivity(), "WaypointStayTime",
						600)).toUpperCase()
				.toString());
	}

	/**
	 * Each of the three fields is handled the same way: empty becomes "0", a value in range is
	 * saved, and an out-of-range value is reset to "0" with a toast. The limits are 0..1500 for
	 * waypoint height and radius and 0..600 for stay time.
	 */
	public void setData() {

		// Lengths are read before any reset, so a setText below does not change which branch each
		// field takes.
		int paramMaxHeight = settingWappointMaxHeight.getText().length();
		int paramMaxRadiuLength = settingMaxRadius.getText().length();
		int paramWaypointStayTime = settingWaypointStayTime.getText().length();
		if (paramMaxHeight <= 0) { // 航点最大高度为空时
			settingWappointMaxHeight.setText("0");
		} else { // 有值
			int setMaxAltitudeValue = Integer
					.valueOf(settingWappointMaxHeight.getText().toString()); // 实时改变之后的最大高度值
			// For example 1200 is saved, while 2000 is replaced by "0" and a toast is shown.
			if (setMaxAltitudeValue >= 0 && setMaxAltitudeValue <= 1500) {
				PreferenceUtils.setPrefInt(getActivity(), "WappointMaxHeight",
						setMaxAltitudeValue);
			} else {
				settingWappointMaxHeight.setText("0");
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));
			}
		}

		if (paramMaxRadiuLength <= 0) { // 最大飞行半径为空时
			settingMaxRadius.setText("0");
		} else { // 有值
			int setMaxStayTimeValue = Integer
					.valueOf(settingMaxRadius.getText().toString()); // 实时改变之后的最大飞行半径值
			if (setMaxStayTimeValue >= 0 && setMaxStayTimeValue <= 1500) {
				PreferenceUtils.setPrefInt(getActivity(), "MaxRadius",
						setMaxStayTimeValue);
			} else {
				settingMaxRadius.setText("0");
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));
			}
		}

		if (paramWaypointStayTime <= 0) { // 航点停留时间为空时
			settingWaypointStayTime.setText("0");
		} else {
			int setMaxRadiuValue = Integer.valueOf(settingWaypointStayTime
					.getText().toString()); // 实时改变之后的航点停留时间
			if (setMaxRadiuValue >= 0 && setMaxRadiuValue <= 600) {
				PreferenceUtils.setPrefInt(getActivity(),
						"WaypointStayTime", setMaxRadiuValue);
			} else {
				settingWaypointStayTime.setText("0");
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));
			}
		}
	}

	/**
	 * Runs when the maximum-height field loses focus and, unlike setNotEqual, reads the default
	 * field without an empty fallback.
	 */
	private void setMaxWaypointHight() {
		if (!settingMaxHeight.getText().toString().equals("")) {
			defHSize = Integer.valueOf(settingDefaultHeight.getText()
					.toString());
			maxHSize = Integer.valueOf(settingMaxHeight.getText().toString());
			LogX.e("========hasFocus22222222222222===defHSize===" + defHSize
					+ "    ,maxHSize:" + maxHSize);
			// In range: if the maximum is below the default, both fields and both preferences
			// become the maximum, so maximum 50 with default 80 saves 50 twice. Otherwise only the
			// maximum is rewritten and saved.
			if (maxHSize >= 5 && maxHSize <= 300) {

				if (maxHSize < defHSize) {
					settingDefaultHeight.setText("" + maxHSize);
					settingMaxHeight.setText("" + maxHSize);
					PreferenceUtils.setPrefInt(getActivity(), "MaxHeight",
							maxHSize);
					PreferenceUtils.setPrefInt(getActivity(), "DefaultHeight",
							maxHSize);
					setDefulWaypointHeight(maxHSize);
				} else {
					// Only a maximum of exactly 5 reaches this check, because this path already
					// requires 5..300.
					if (maxHSize <= 5) {
						maxHSize = 5;
						settingMaxHeight.setText("" + maxHSize);
						setDefulWaypointHeight(maxHSize);
					} else if (maxHSize > 300) {
						maxHSize = 300;
						settingMaxHeight.setText("" + maxHSize);
						setDefulWaypointHeight(maxHSize);
					} else {
						settingMaxHeight.setText("" + maxHSize);
						setDefulWaypointHeight(maxHSize);
					}

					PreferenceUtils.setPrefInt(getActivity(), "MaxHeight",
							maxHSize);
				}

			} else {
				// Out of range, the value is set to 5 or 300 and a toast is shown, but the hint is
				// not updated on this path.
				if (maxHSize <= 5) {
					settingMaxHeight.setText("5");
					PreferenceUtils.setPrefInt(getActivity(), "MaxHeight", 5);
				} else if (maxHSize > 300) {
					settingMaxHeight.setText("300");
					PreferenceUtils.setPrefInt(getActivity(), "MaxHeight", 300);
				}
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));

			}
		} else {
			// An empty maximum is saved as 5 and the hint is set to the 5..5 range.
			settingMaxHeight.setText("5");
			setDefulWaypointHeight(5);
			PreferenceUtils.setPrefInt(getActivity(), "MaxHeight", 5);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads stored values each time the fragment returns to the foreground. Because the
		// watcher is attached by then, the reload also runs setData.
		getPreference();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saves the three watched fields once more as the fragment stops, from whatever text they
		// currently hold.
		setData();
	}

}
