/*
 * Shows and validates the waypoint flight limits: default and maximum height, waypoint maximum
 * height and radius, and default and maximum stay time. The values are stored as PreferenceUtils
 * keys. initView binds the fields, calls getPreference to load them, then attaches an
 * editor-action listener and a focus listener to each EditText. Each listener hands the input to a
 * deal method, which checks the typed number against a range and either stores it or stores a
 * fallback with a toast. getPreference, run after most of these, reloads every field, clamps
 * default height to max height and default stay time to max stay time, and fills the feet labels.
 * The drone model read from app.drone.airBaseParameters sets the height ceiling and, for H117P,
 * selects separate _117p keys and ranges.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.aircraft;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.hutils.CommonTools;
import com.dordalix.hbsdrone.alretra501M.view.setting.SettingBaseFragment;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;

/**
 * 航点设置
 */
public class WaypointFragment extends SettingBaseFragment {

	/**
	 * Application object, assigned in initView before getPreference runs. Every handler reads the
	 * drone model through app.drone and shows its toasts through app.getToastUtil(), so none of
	 * them may run before initView.
	 */
	public AlretraDroneApplication app;
	private View view;
	private EditText settingDefaultHeight;
	/**
	 * Labels that show a feet conversion beside each length field. getPreference fills them only
	 * when the imperial unit is selected and leaves them untouched otherwise.
	 */
	private TextView feet_settingDefaultHeight, feet_settingMaxHeight,
			feet_settingWappointMaxHeight, feet_settingMaxRadius;
	private EditText settingMaxHeight, settingWappointMaxHeight,
			settingMaxRadius, settingWaypointDefaultStayTime,
			settingWaypointStayTime;

	/**
	 * Length thresholds for the empty-input test. With 0, a text length of 0 or less (an empty
	 * field) takes the fallback branch. defHSize serves every field except max height, which uses
	 * maxHSize.
	 */
	private int defHSize = 0;
	private int maxHSize = 0;
	/**
	 * Upper bound for the maximum height, used both when loading (getPreference clamps to it) and
	 * when validating input in dealMaxHeight. initView raises it to 500 for H117A and H117P, so
	 * other models keep 121.
	 */
	int maxHeightDefault = 121;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	/**
	 * Inflates the flight-data settings layout and runs initView on it before returning, so the
	 * fields already hold stored values when first shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获得控件
		view = inflater.inflate(R.layout.h501m_setting_flight_data, container,
				false);
		initView(view);
		return view;
	}

	/**
	 * app must be assigned first because getPreference and the model checks read app.drone.
	 * getPreference runs only after every view is looked up, since it writes into each of them,
	 * and the listeners are attached last.
	 */
	public void initView(View view) {
		app = (AlretraDroneApplication) getActivity().getApplication();
		String airSelectMode =app. drone.airBaseParameters.getAirSelectMode();
		if ("H117A".equals(airSelectMode) || "H117P".equals(airSelectMode)) {
			maxHeightDefault = 500;
		}
		settingDefaultHeight = (EditText) view
				.findViewById(R.id.settingDefaultHeight);
		feet_settingDefaultHeight = (TextView) view
				.findViewById(R.id.feet_settingDefaultHeight);
		feet_settingMaxHeight = (TextView) view
				.findViewById(R.id.feet_settingMaxHeight);
		feet_settingWappointMaxHeight = (TextView) view
				.findViewById(R.id.feet_settingWappointMaxHeight);
		feet_settingMaxRadius = (TextView) view
				.findViewById(R.id.feet_settingMaxRadius);
		settingMaxHeight = (EditText) view.findViewById(R.id.settingMaxHeight);
		if ("H117A".equals(airSelectMode) || "H117P".equals(airSelectMode)) {
			settingMaxHeight.setText("500");
		}
		settingWappointMaxHeight = (EditText) view
				.findViewById(R.id.settingWappointMaxHeight);
		settingMaxRadius = (EditText) view.findViewById(R.id.settingMaxRadius);
		settingWaypointDefaultStayTime = (EditText) view
				.findViewById(R.id.settingWaypointDefaultStayTime);
		settingWaypointStayTime = (EditText) view
				.findViewById(R.id.settingWaypointStayTime);

		getPreference();

		settingDefaultHeight.setOnEditorActionListener(defaultHeight);
		settingDefaultHeight
				.setOnFocusChangeListener(defaultHeightFocusChange);
		settingMaxHeight.setOnEditorActionListener(maxHeight);
		settingMaxHeight.setOnFocusChangeListener(maxHeightFocusChange);
		settingWappointMaxHeight.setOnEditorActionListener(wappointMaxLong);
		settingWappointMaxHeight
				.setOnFocusChangeListener(wappointMaxLongFocusChange);
		settingMaxRadius.setOnEditorActionListener(wappointMaxLat);
		settingMaxRadius.setOnFocusChangeListener(wappointMaxLatFocusChange);
		settingWaypointDefaultStayTime
				.setOnEditorActionListener(wappointDefulWaitTime);
		settingWaypointDefaultStayTime
				.setOnFocusChangeListener(wappointDefulWaitTimeFocusChange);
		settingWaypointStayTime.setOnEditorActionListener(wappointMaxWaitTime);
		settingWaypointStayTime
				.setOnFocusChangeListener(wappointMaxWaitTimeFocusChange);
	}

	/**
	 * Reloads every field from the preferences and repairs stored values that break the
	 * cross-field rules, writing each repaired value back. Because it runs at startup and after
	 * edits, it also replaces whatever the user left in a field with the stored value.
	 */
	public void getPreference() {
		// 默认的飞机高度
		int defalutHeight = PreferenceUtils.getPrefInt(getActivity(),
				"DefaultHeight_117a", 30);
		// 飞机最大高度
		int maxHeight = PreferenceUtils.getPrefInt(getActivity(),
				"MaxHeight_117a", 500);
		// A stored maximum above the model ceiling is clamped and persisted. For example, a value
		// of 500 read on a model outside H117A/H117P is cut to 121 and saved.
		if (maxHeight > maxHeightDefault) {
			PreferenceUtils.setPrefInt(getActivity(),
					"MaxHeight_117a", maxHeightDefault);
			maxHeight = maxHeightDefault;
		}
		// 航点飞行最大高度
		int wappointMaxHeight;
		// H117P keeps its waypoint height and radius under separate _117p keys, with 2000 passed
		// as the default, and gets a dedicated hint. Every other model shares the _117a keys.
		if ("H117P".equals(app.drone.airBaseParameters.getAirSelectMode())) {
			wappointMaxHeight = PreferenceUtils.getPrefInt(getActivity(),
					"WappointMaxHeight_117p", 2000);
			settingWappointMaxHeight.setHint(app.getApplicationContext().getString(R.string.h117p_waypoint_length));
		} else {
			wappointMaxHeight = PreferenceUtils.getPrefInt(getActivity(),
					"WappointMaxHeight_117a", 1000);
		}

		// 航点飞行最大距离
		int waypointMaxRadius;
		if ("H117P".equals(app.drone.airBaseParameters.getAirSelectMode())) {
			waypointMaxRadius = PreferenceUtils.getPrefInt(getActivity(),
					"MaxRadius_117p", 2000);
			settingMaxRadius.setHint(app.getApplicationContext().getString(R.string.h117p_waypoint_length));
		} else {
			waypointMaxRadius = PreferenceUtils.getPrefInt(getActivity(),
					"MaxRadius_117a", 300);
		}

		// 航点飞行默认停留时间
		int waypointDefaultStayTime = PreferenceUtils.getPrefInt(getActivity(),
				"WaypointDefaultStayTime_117a", 2);
		// 航点飞行单个悬停点最大停留时间
		int waypointMaxStayTime = PreferenceUtils.getPrefInt(getActivity(),
				"WaypointMaxStayTime_117a", 30);

		// 默认的飞机高度与飞机最大高度校验
		if (defalutHeight > maxHeight) {
			// Default height may not exceed the maximum. With default 50 and maximum 40, both
			// fields show 40 and DefaultHeight_117a is rewritten to 40. defalutHeight is updated
			// too, so the feet label below uses the clamped value.
			settingDefaultHeight.setText(String.valueOf(maxHeight).toUpperCase()
					.toString());
			settingMaxHeight.setText(String.valueOf(maxHeight).toUpperCase()
					.toString());
			PreferenceUtils.setPrefInt(getActivity(),
					"DefaultHeight_117a", maxHeight);
			defalutHeight = maxHeight;
		} else {
			settingDefaultHeight.setText(String.valueOf(defalutHeight)
					.toUpperCase().toString());
			settingMaxHeight.setText(String.valueOf(maxHeight).toUpperCase()
					.toString());
		}

		// String.valueOf of an int yields only digits and an optional minus sign, so the
		// toUpperCase().toString() chain leaves the text unchanged.
		settingWappointMaxHeight.setText(String.valueOf(wappointMaxHeight)
				.toUpperCase().toString());
		settingMaxRadius.setText(String.valueOf(waypointMaxRadius)
				.toUpperCase().toString());

		// 处理停留时间默认值
		if (waypointDefaultStayTime > waypointMaxStayTime) {
			// Default stay time is capped by the single-point maximum in the same way. With
			// default 45 and maximum 30, both fields show 30 and 30 is stored as the default.
			settingWaypointDefaultStayTime
					.setText(String.valueOf(waypointMaxStayTime).toUpperCase()
							.toString());
			settingWaypointStayTime
					.setText(String.valueOf(waypointMaxStayTime).toUpperCase()
							.toString());
			PreferenceUtils.setPrefInt(getActivity(),
					"WaypointDefaultStayTime_117a",
					waypointMaxStayTime);
		} else {
			settingWaypointDefaultStayTime
					.setText(String.valueOf(waypointDefaultStayTime)
							.toUpperCase().toString());
			settingWaypointStayTime
					.setText(String.valueOf(waypointMaxStayTime).toUpperCase()
							.toString());
		}

		// The unit lookup passes Constants.H117_METRIC as its default. Only H117_IMPERIALC fills
		// the feet labels, each as "≈", then the meters converted by Utils.meters2Feet and
		// formatted by CommonTools.floatDouble_OnePoint, then "ft".
		String unit = PreferenceUtils.getPrefString(getActivity(),
				Constants.H117_PARAMETER_UNIT, Constants.H117_METRIC);
		if (Constants.H117_IMPERIALC.equals(unit)) {
			feet_settingDefaultHeight.setText("≈"
					+ CommonTools.floatDouble_OnePoint(Utils
							.meters2Feet(defalutHeight)) + "ft");
			feet_settingMaxHeight.setText("≈"
					+ CommonTools.floatDouble_OnePoint(Utils
							.meters2Feet(maxHeight)) + "ft");
			feet_settingWappointMaxHeight.setText("≈"
					+ CommonTools.floatDouble_OnePoint(Utils
							.meters2Feet(wappointMaxHeight)) + "ft");
			feet_settingMaxRadius.setText("≈"
					+ CommonTools.floatDouble_OnePoint(Utils
							.meters2Feet(waypointMaxRadius)) + "ft");
		}
	}

	/**
	 * 默认高度默认高度默认高度默认高度
	 */
	TextView.OnEditorActionListener defaultHeight = new TextView.OnEditorActionListener() {
		// Validates only on IME_ACTION_DONE, yet reloads the fields through getPreference on every
		// action. Returning false leaves the event to the default handling.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				dealDefaultHeight();
			}
			getPreference();
			return false;
		}
	};

	/**
	 * Losing focus validates and stores the value but does not call getPreference, so the
	 * cross-field clamps wait until the next reload.
	 */
	TextView.OnFocusChangeListener defaultHeightFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean focus) {
			if (!focus) {
				dealDefaultHeight();
			}
		}
	};

	/**
	 * Accepts 5 through 300 (greater than 4, at most 300). Empty or out-of-range text is replaced
	 * by 5, a toast is shown and 5 is stored. A valid 300 is still clamped to the stored maximum
	 * when getPreference next runs.
	 */
	private void dealDefaultHeight() {
		if (settingDefaultHeight.getText().length() <= defHSize) {
			settingDefaultHeight.setText(5 + "");
			app.getToastUtil().showToast(getActivity(),
					getString(R.string.setting_input_value_erroe));
			PreferenceUtils.setPrefInt(getActivity(),
					"DefaultHeight_117a", 5);
		} else {
			int defalutHeight = toInt(settingDefaultHeight.getText()
					.toString());
			if (defalutHeight > 4 && defalutHeight <= 300) {
				PreferenceUtils.setPrefInt(getActivity(),
						"DefaultHeight_117a", defalutHeight);
			} else {
				settingDefaultHeight.setText(5 + "");
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));
				PreferenceUtils.setPrefInt(getActivity(),
						"DefaultHeight_117a", 5);
			}
		}
	}

	/**
	 * 最大高度最大高度最大高度最大高度
	 */
	TextView.OnEditorActionListener maxHeight = new TextView.OnEditorActionListener() {
		// Same pattern as defaultHeight: validate on DONE, reload on every action.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				dealMaxHeight();
			}
			getPreference();
			return false;
		}
	};

	TextView.OnFocusChangeListener maxHeightFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean focus) {
			if (!focus) {
				dealMaxHeight();
			}
		}
	};

	/**
	 * Unlike the other deal methods, this one never rewrites the field; it only stores a value,
	 * which appears once getPreference runs. Empty input stores the model fallback: 500 for
	 * H117A/H117P or 121 otherwise.
	 */
	private void dealMaxHeight() {
		if (settingMaxHeight.getText().length() <= maxHSize) {
			app.getToastUtil().showToast(getActivity(),
					getString(R.string.setting_input_value_erroe));
			String airSelectMode =app. drone.airBaseParameters.getAirSelectMode();
			if ("H117A".equals(airSelectMode) || "H117P".equals(airSelectMode)) {
				PreferenceUtils.setPrefInt(getActivity(),
						"MaxHeight_117a", 500);
			} else {
				PreferenceUtils.setPrefInt(getActivity(),
						"MaxHeight_117a", 121);
			}

		} else {
			int defalutHeight = toInt(settingMaxHeight.getText()
					.toString());
			// Valid range is 5 through maxHeightDefault. On H117A, 600 fails and 500 is stored
			// with a toast; on other models, 130 fails and 121 is stored.
			if (defalutHeight > 4 && defalutHeight <= maxHeightDefault) {
				PreferenceUtils.setPrefInt(getActivity(),
						"MaxHeight_117a", defalutHeight);
			} else {
				String airSelectMode =app. drone.airBaseParameters.getAirSelectMode();
				if ("H117A".equals(airSelectMode) || "H117P".equals(airSelectMode)) {
					PreferenceUtils.setPrefInt(getActivity(),
							"MaxHeight_117a", 500);
				} else {
					PreferenceUtils.setPrefInt(getActivity(),
							"MaxHeight_117a", 121);
				}
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));

			}
		}
	}

	/**
	 * 航点最大高度航点最大高度航点最大高度航点最大高度航点最大高度
	 */
	TextView.OnEditorActionListener wappointMaxLong = new TextView.OnEditorActionListener() {

		// No getPreference call here, because dealWaypointMaxLong reloads on both of its branches.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				dealWaypointMaxLong();
			}
			return false;
		}
	};

	View.OnFocusChangeListener wappointMaxLongFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean focus) {
			if (!focus) {
				dealWaypointMaxLong();
			}
		}
	};

	/**
	 * Validates the waypoint max height field. Non-H117P models accept 1 through 1500 under
	 * WappointMaxHeight_117a, with 1000 as the fallback; H117P is handed to
	 * dealWaypointMaxLongH117P.
	 */
	private void dealWaypointMaxLong() {
		if ("H117P".equals(app.drone.airBaseParameters.getAirSelectMode())) {
			dealWaypointMaxLongH117P();
		} else {
			if (settingWappointMaxHeight.getText().length() <= defHSize) {
				settingWappointMaxHeight.setText(1000 + "");
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));
				PreferenceUtils.setPrefInt(getActivity(),
						"WappointMaxHeight_117a", 1000);
			} else {
				int defalutHeight = toInt(settingWappointMaxHeight
						.getText().toString());
				if (defalutHeight > 0 && defalutHeight <= 1500) {
					PreferenceUtils.setPrefInt(getActivity(),
							"WappointMaxHeight_117a",
							defalutHeight);
				} else {
					settingWappointMaxHeight.setText(1000 + "");
					app.getToastUtil().showToast(getActivity(),
							getString(R.string.setting_input_value_erroe));
					PreferenceUtils.setPrefInt(getActivity(),
							"WappointMaxHeight_117a", 1000);
				}
			}
			// Runs only in the non-H117P branch; the H117P method reloads on its own.
			getPreference();
		}
	}

	/**
	 * H117P variant: accepts 1 through 4000 under WappointMaxHeight_117p. Empty or out-of-range
	 * input, such as 5000, resets the field to 2000, shows a toast and stores 2000, after which
	 * getPreference reloads every field.
	 */
	private void dealWaypointMaxLongH117P() {
		if (settingWappointMaxHeight.getText().length() <= defHSize) {
			settingWappointMaxHeight.setText(2000 + "");
			app.getToastUtil().showToast(getActivity(),
					getString(R.string.setting_input_value_erroe));
			PreferenceUtils.setPrefInt(getActivity(),
					"WappointMaxHeight_117p", 2000);
		} else {
			int defalutHeight = toInt(settingWappointMaxHeight
					.getText().toString());
			if (defalutHeight > 0 && defalutHeight <= 4000) {
				PreferenceUtils.setPrefInt(getActivity(),
						"WappointMaxHeight_117p", defalutHeight);
			} else {
				settingWappointMaxHeight.setText(2000 + "");
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));
				PreferenceUtils.setPrefInt(getActivity(),
						"WappointMaxHeight_117p", 2000);
			}
		}
		getPreference();

	}
	/**
	 * 航点最大半径
	 */
	TextView.OnEditorActionListener wappointMaxLat = new TextView.OnEditorActionListener() {

		// No getPreference call here; dealWayPontMaxRadius reloads on both of its branches.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				dealWayPontMaxRadius();
			}
			return false;
		}
	};

	View.OnFocusChangeListener wappointMaxLatFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean focus) {
			if (!focus) {
				dealWayPontMaxRadius();
			}
		}
	};

	/**
	 * Validates the max radius field. Non-H117P models accept 1 through 1000 under MaxRadius_117a
	 * and fall back to 300 with a toast, so 0 and 1200 both store 300. H117P is delegated.
	 */
	private void dealWayPontMaxRadius() {
		if ("H117P".equals(app.drone.airBaseParameters.getAirSelectMode())) {
			dealWayPontMaxRadiusH117P();
		} else {
			if (settingMaxRadius.getText().length() <= defHSize) {
				settingMaxRadius.setText(300 + "");
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));
				PreferenceUtils.setPrefInt(getActivity(),
						"MaxRadius_117a", 300);
			} else {
				int wappointlatitude = toInt(settingMaxRadius
						.getText().toString());
				if (wappointlatitude > 0 && wappointlatitude <= 1000) {
					PreferenceUtils.setPrefInt(getActivity(),
							"MaxRadius_117a",
							wappointlatitude);
				} else {
					settingMaxRadius.setText(300 + "");
					app.getToastUtil().showToast(getActivity(),
							getString(R.string.setting_input_value_erroe));
					PreferenceUtils.setPrefInt(getActivity(),
							"MaxRadius_117a", 300);
				}
			}
			getPreference();
		}
	}

	/**
	 * H117P radius: accepts 1 through 4000 under MaxRadius_117p, falls back to 2000, then reloads
	 * every field.
	 */
	private void dealWayPontMaxRadiusH117P() {
		if (settingMaxRadius.getText().length() <= defHSize) {
			settingMaxRadius.setText(2000+ "");
			app.getToastUtil().showToast(getActivity(),
					getString(R.string.setting_input_value_erroe));
			PreferenceUtils.setPrefInt(getActivity(),
					"MaxRadius_117p", 2000);
		} else {
			int wappointlatitude = toInt(settingMaxRadius
					.getText().toString());
			if (wappointlatitude > 0 && wappointlatitude <= 4000) {
				PreferenceUtils.setPrefInt(getActivity(),
						"MaxRadius_117p",
						wappointlatitude);
			} else {
				settingMaxRadius.setText(2000 + "");
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));
				PreferenceUtils.setPrefInt(getActivity(),
						"MaxRadius_117p", 2000);
			}
		}
		getPreference();
	}

	/**
	 * 默认时间默认时间默认时间默认时间默认时间
	 */

	TextView.OnEditorActionListener wappointDefulWaitTime = new TextView.OnEditorActionListener() {
		// Reloads on every editor action, which is where getPreference clamps a default stay time
		// that exceeds the max.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				dealWaypointDWaitTime();
			}
			getPreference();
			return false;
		}

	};

	View.OnFocusChangeListener wappointDefulWaitTimeFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean focus) {
			if (!focus) {
				dealWaypointDWaitTime();
			}
		}
	};

	/**
	 * Zero is allowed here, unlike the height fields: 0 through 600 is stored as is, while empty
	 * or out-of-range input resets to 2 with a toast. No comparison with the max stay time happens
	 * here; getPreference does that clamp.
	 */
	private void dealWaypointDWaitTime() {
		if (settingWaypointDefaultStayTime.getText().length() <= defHSize) {
			settingWaypointDefaultStayTime.setText(2 + "");
			app.getToastUtil().showToast(getActivity(),
					getString(R.string.setting_input_value_erroe));
			PreferenceUtils.setPrefInt(getActivity(),
					"WaypointDefaultStayTime_117a", 2);
		} else {
			int waypointDefaultTime = toInt(settingWaypointDefaultStayTime.getText()
					.toString());
			if (waypointDefaultTime >= 0 && waypointDefaultTime <= 600) {
				PreferenceUtils.setPrefInt(getActivity(),
						"WaypointDefaultStayTime_117a",
						waypointDefaultTime);
			} else {
				settingWaypointDefaultStayTime.setText(2 + "");
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));
				PreferenceUtils.setPrefInt(getActivity(),
						"WaypointDefaultStayTime_117a", 2);
			}
		}
	}

	/**
	 * 单点最大时间单点最大时间单点最大时间单点最大时间
	 */
	TextView.OnEditorActionListener wappointMaxWaitTime = new TextView.OnEditorActionListener() {
		// Same DONE-then-reload pattern. After a new max is stored, getPreference lowers the
		// default stay time if it now exceeds the max.
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				dealWaypointMaxWaitTime();
			}
			getPreference();
			return false;
		}

	};

	View.OnFocusChangeListener wappointMaxWaitTimeFocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean focus) {
			if (!focus) {
				dealWaypointMaxWaitTime();
			}
		}
	};

	/**
	 * Accepts 0 through 600 for WaypointMaxStayTime_117a. Empty or out-of-range text resets the
	 * field to 30, shows a toast and stores 30, so 700 becomes 30.
	 */
	private void dealWaypointMaxWaitTime() {
		if (settingWaypointStayTime.getText().length() <= defHSize) {
			settingWaypointStayTime.setText(30 + "");
			app.getToastUtil().showToast(getActivity(),
					getString(R.string.setting_input_value_erroe));
			PreferenceUtils.setPrefInt(getActivity(),
					"WaypointMaxStayTime_117a", 30);
		} else {
			int waypointMaxTime = toInt(settingWaypointStayTime
					.getText().toString());
			if (waypointMaxTime >= 0 && waypointMaxTime <= 600) {
				PreferenceUtils.setPrefInt(getActivity(),
						"WaypointMaxStayTime_117a",
						waypointMaxTime);
			} else {
				settingWaypointStayTime.setText(30 + "");
				app.getToastUtil().showToast(getActivity(),
						getString(R.string.setting_input_value_erroe));
				PreferenceUtils.setPrefInt(getActivity(),
						"WaypointMaxStayTime_117a", 30);
			}
		}
	}
}
