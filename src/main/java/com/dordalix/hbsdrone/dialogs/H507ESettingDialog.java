/*
 * Fragment panel for the H507E drone's settings, with two pages: a main settings page and an about
 * page, swapped by toggling visibility. Three radio groups write the remote-control choices to
 * preferences whenever their checked button changes. onStart reads those preferences back and
 * re-checks the matching buttons. While registered as a drone listener, the fragment refreshes the
 * certification text and version fields on each heartbeat. Taps run drone-state checks and then
 * call back into the host activity through OnCancelH507ESettingDialog, which the host must
 * implement.
 */
package com.dordalix.hbsdrone.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

/**
 * The fragment reads all drone state from the application-wide drone object fetched in
 * onCreateView. The host activity is cast to the callback interface in onAttach, so a host that
 * does not implement it fails with a ClassCastException on attach.
 */
@Deprecated
public class H507ESettingDialog extends Fragment implements AlretraDroneInterfaces.OnDroneListener {


    /**
     * h507eSettingOne is the main page and h507eSettingtwo is the about page; exactly one is made
     * visible by the back and about taps.
     */
    @BindView(R.id.h507eSettingOne)
    LinearLayout h507eSettingOne;
    @BindView(R.id.h507eSettingtwo)
    LinearLayout h507eSettingtwo;
    @BindView(R.id.h507eMode1)
    RadioButton h507eMode1;
    @BindView(R.id.h507eMode2)
    RadioButton h507eMode2;
    @BindView(R.id.h507eModeGroup)
    RadioGroup h507eModeGroup;
    @BindView(R.id.h507eJoystickFixed)
    RadioButton h507eJoystickFixed;
    @BindView(R.id.h507eJoystickNoFixed)
    RadioButton h507eJoystickNoFixed;
    @BindView(R.id.h507eJoystickModeGroup)
    RadioGroup h507eJoystickModeGroup;
    @BindView(R.id.h507eJoystickMode1)
    RadioButton h507eJoystickMode1;
    @BindView(R.id.h507eJoystickMode2)
    RadioButton h507eJoystickMode2;
    @BindView(R.id.h507eJoystickMode3)
    RadioButton h507eJoystickMode3;
    @BindView(R.id.h507eJoystickMode)
    RadioGroup h507eJoystickMode;
    @BindView(R.id.h507eBindLay)
    LinearLayout h507eBindLay;
    @BindView(R.id.h507eHorizontalCalibration)
    LinearLayout h507eHorizontalCalibration;
    @BindView(R.id.h507eAboutLay)
    LinearLayout h507eAboutLay;
    @BindView(R.id.h507eSettingCloseLay)
    LinearLayout h507eSettingCloseLay;
    @BindView(R.id.h507eAirName)
    TextView h507eAirName;
    @BindView(R.id.h507eAirautopilotVer)
    TextView h507eAirautopilotVer;
    @BindView(R.id.h507eBindStatus)
    TextView h507eBindStatus;
    @BindView(R.id.h507eAirModeLay)
    LinearLayout h507eAirModeLay;
    @BindView(R.id.h507eAirFCLay)
    LinearLayout h507eAirFCLay;
    @BindView(R.id.h507eAirSoftLay)
    LinearLayout h507eAirSoftLay;
    @BindView(R.id.h507eAirSoftVer)
    TextView h507eAirSoftVer;
    @BindView(R.id.h507eSettingBackLay)
    LinearLayout h507eSettingBackLay;
    @BindView(R.id.h507eSettingAboutCloseLay)
    LinearLayout h507eSettingAboutCloseLay;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, which also nulls
     * every bound view field.
     */
    Unbinder unbinder;
    /**
     * Taken from the application in onCreateView, so it is null before the view is created and
     * every drone check below depends on that order.
     */
    private AlretraDrone drone;
    private AlretraDroneApplication app;

    public static String SELECT_MODE = "SELECT_MODE";
    public static String JOYSTICK_MODE = "JOYSTICK_MODE";

    @BindView(R.id.h507eBeginnerLay)
    LinearLayout h507eBeginnerLay;
    @BindView(R.id.h507eHCinstructionLay)
    LinearLayout h507eHCinstructionLay;
    /**
     * 定义监听对象
     */
    private OnCancelH507ESettingDialog listener;

    /**
     * The bind must run before the radio groups get listeners, because the bound fields are null
     * until then. Checked state is restored later in onStart, so those restoring setChecked calls
     * already reach these listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.alretra_h507e_setting_dialog, container, false);
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;
        unbinder = ButterKnife.bind(this, rootView);
        h507eModeGroup.setOnCheckedChangeListener(modeGroupListener);
        h507eJoystickMode.setOnCheckedChangeListener(joystickGroupListener);
        h507eJoystickModeGroup
                .setOnCheckedChangeListener(joystickListener);
        // The drone listener added here is removed only in onDestroy, not onDestroyView, so
        // heartbeats can still arrive while no view exists.
        drone.events.addDroneListener(this);
        return rootView;
    }


    /**
     * 选择摇杆显示固定或不固定
     */
    private RadioGroup.OnCheckedChangeListener joystickListener = new RadioGroup.OnCheckedChangeListener() {
        // Identifies the chosen button by comparing its text with the fixed-display string
        // resource, so the layout text must match that resource. Any button whose text differs,
        // including the unfixed one, stores false.
        @Override
        public void onCheckedChanged(RadioGroup arg0, int index) {
            RadioButton selectBtn = getActivity().findViewById(h507eJoystickModeGroup.getCheckedRadioButtonId());
            String open = getActivity().getResources().getString(R.string.h507e_setting_joystick_display_fixed);
            String close = getActivity().getResources().getString(R.string.h507e_setting_joystick_display_unfixed);

            if (selectBtn.getText().toString().equals(open)) {
                PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE_507E", true);

            } else {
                PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE_507E", false);
            }
        }
    };
    /**
     * 选择美版或日版
     */
    private RadioGroup.OnCheckedChangeListener modeGroupListener = new RadioGroup.OnCheckedChangeListener() {
        // Stores true only when the checked button's text equals the US string resource; every
        // other text stores false under the same key.
        @Override
        public void onCheckedChanged(RadioGroup arg0, int index) {
            RadioButton selectBtn = getActivity().findViewById(h507eModeGroup.getCheckedRadioButtonId());
            String us = getActivity().getResources().getString(R.string.setting_remote_us);
            String jp = getActivity().getResources().getString(R.string.setting_remote_jp);
            if (selectBtn.getText().toString().equals(us)) {
                PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP_507E", true);


            } else {
                PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP_507E", false);
            }
        }
    };


    /**
     * 选择操作模式
     */
    private RadioGroup.OnCheckedChangeListener joystickGroupListener = new RadioGroup.OnCheckedChangeListener() {
        // Maps the checked button's text to an int: slow gives 3, sensitive gives 2, linear gives
        // 1. A text matching none of the three writes nothing, so the stored value stays as it
        // was.
        @Override
        public void onCheckedChanged(RadioGroup arg0, int index) {
            RadioButton selectBtn = getActivity().findViewById(h507eJoystickMode.getCheckedRadioButtonId());
            String slow = getActivity().getResources().getString(R.string.alretra_501_setting_control_model_small_signal_slow);
            String sensitive = getActivity().getResources().getString(R.string.alretra_501_setting_control_model_small_signal_sensitive);
            String linear = getActivity().getResources().getString(R.string.alretra_501_setting_control_model_linear);
            if (selectBtn.getText().toString().equals(slow)) {
                PreferenceUtils.setPrefInt(getActivity(), "SETTING_REMOTE_MODEL_507E", 3);
            } else if (selectBtn.getText().toString().equals(sensitive)) {
                PreferenceUtils.setPrefInt(getActivity(), "SETTING_REMOTE_MODEL_507E", 2);
            } else if (selectBtn.getText().toString().equals(linear)) {
                PreferenceUtils.setPrefInt(getActivity(), "SETTING_REMOTE_MODEL_507E", 1);
            }

        }
    };

    /**
     * The views are restored on every start, so selections follow whatever is in preferences each
     * time the fragment becomes visible again.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.getPreference();
    }

    /**
     * 首先判断系统版本号是否大于6.0
     * 如果大于直接调用onAttach(Context activity)方法
     * 否则调用onAttach(Activity activity)
     */
    @Override
    public void onAttach(Activity activity) {
        // From API 23 on, the framework calls onAttach(Context), whose super call reaches this
        // method, so the early return leaves the assignment to that overload. Below API 23 only
        // this overload runs and it sets the listener.
        super.onAttach(activity);
        // 当前的系统版本号大于6.0直接return，否则继续执行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        // 初始化监听对象
        listener = (OnCancelH507ESettingDialog) activity;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 初始化监听对象
        listener = (OnCancelH507ESettingDialog) context;
    }

    /**
     * Only heartbeat events are handled. The null check covers the case where the view has been
     * unbound but the drone listener is still registered. All bound fields are nulled together by
     * unbind, so this one check also protects the fields that setAboutValue writes.
     */
    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object extraData) {
        switch (event) {
            case ALRETRA_HEARTBEAT:
                if (h507eBindStatus == null) {
                    break;
                }
                if (drone.airRelayEquipmentCertification.isAirEquipmentCertification()) {
                    h507eBindStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_setting_other_equipment_certification_yes));
                } else {
                    h507eBindStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_setting_other_equipment_certification_no));
                }
                setAboutValue();
                break;
        }
    }

    /**
     * 定义接口回调函数
     */
    public interface OnCancelH507ESettingDialog {
        void cancelH507EDialog();

        void addStudyFragmentDialog();

        void addHorizontalCalibrationDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Checking a button fires its group's listener, which writes the value back to preferences.
     * The isChecked guards skip that when the button already matches. The US flag defaults to true
     * and checks h507eMode2. The stored model maps back inversely to the buttons: 1 checks
     * h507eJoystickMode3 and 3 checks h507eJoystickMode1, with 3 as the default when nothing is
     * stored.
     */
    private void getPreference() {
        boolean isUs = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP_507E", true);
        LogX.e("isUs:" + isUs);
        if (isUs) {
            if (!h507eMode2.isChecked()) {
                h507eMode2.setChecked(true);
            }
        } else {
            if (!h507eMode1.isChecked()) {
                h507eMode1.setChecked(true);
            }
        }
        if (PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE_507E", false)) {
            if (!h507eJoystickFixed.isChecked()) {
                h507eJoystickFixed.setChecked(true);
            }
        } else {
            if (!h507eJoystickNoFixed.isChecked()) {
                h507eJoystickNoFixed.setChecked(true);
            }
        }
        int modelOpt = PreferenceUtils.getPrefInt(getActivity(),
                "SETTING_REMOTE_MODEL_507E",
                3);
        if (modelOpt == 1) {
            if (!h507eJoystickMode3.isChecked()) {
                h507eJoystickMode3.setChecked(true);
            }
        } else if (modelOpt == 2) {
            if (!h507eJoystickMode2.isChecked()) {
                h507eJoystickMode2.setChecked(true);
            }
        } else if (modelOpt == 3) {
            if (!h507eJoystickMode1.isChecked()) {
                h507eJoystickMode1.setChecked(true);
            }
        }
        // The air name comes from preferences rather than the drone, so it shows even while
        // disconnected; it is empty if nothing was stored.
        String wifiName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");
        h507eAirName.setText(wifiName);
        String airSftWareVer = PreferenceUtils.getPrefString(AlretraDroneApplication.getApplication(), "AIR_SOFTWAREVER", "");
        setAboutValue();
    }


    @OnClick({R.id.h507eBindLay, R.id.h507eHorizontalCalibration,
            R.id.h507eAboutLay, R.id.h507eSettingBackLay,
            R.id.h507eSettingCloseLay, R.id.h507eSettingAboutCloseLay,
            R.id.h507eBeginnerLay, R.id.h507eHCinstructionLay,
            R.id.h507eAirModeLay, R.id.h507eAirFCLay, R.id.h507eAirSoftLay})
    public void onClick(View v) {
        // Neither instruction entry checks the connection, only the motor flag. When the motors
        // run, a toast is shown and the panel is closed instead of opening the dialog.
        switch (v.getId()) {
            case R.id.h507eBeginnerLay:
                if (drone.airHeartBeat.isMotorStatus()) {
                    app.getToastUtil().showToast(getActivity(),
                            AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running));
                    listener.cancelH507EDialog();
                } else {
                    listener.addStudyFragmentDialog();
                }

                break;
            case R.id.h507eHCinstructionLay:
                if (drone.airHeartBeat.isMotorStatus()) {
                    app.getToastUtil().showToast(getActivity(),
                            AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running));
                    listener.cancelH507EDialog();
                } else {
                    listener.addHorizontalCalibrationDialog();
                }

                break;
            case R.id.h507eSettingAboutCloseLay:
            case R.id.h507eSettingCloseLay:
                listener.cancelH507EDialog();
                break;
            // Back and about only swap page visibility and leave the panel open.
            case R.id.h507eSettingBackLay:
                h507eSettingOne.setVisibility(View.VISIBLE);
                h507eSettingtwo.setVisibility(View.GONE);
                break;
            case R.id.h507eAboutLay:
                h507eSettingOne.setVisibility(View.GONE);
                h507eSettingtwo.setVisibility(View.VISIBLE);
                break;
            case R.id.h507eHorizontalCalibration:
                // The tap is ignored when isCameraFastClick(1500L) returns true, before any drone
                // state is read.
                if (app.getUtils().isCameraFastClick(1500L)) {
                    return;
                }
                // Calibration needs a connection, a certified air unit or repeater, and stopped
                // motors. The event is notified before the two calibration flags are set. Whenever
                // connected, the panel closes whether calibration started, the motors were
                // running, or certification was opened. Only the disconnected case keeps it open,
                // showing a toast.
                if (drone.airConnectionStatus.isAirConnection()) {
                    if (drone.airRelayEquipmentCertification.isAirEquipmentCertification() ||
                            drone.airRelayEquipmentCertification.isRepeaterEquipmentCertification()) {
                        if (!drone.airHeartBeat.isMotorStatus()) {
                            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_START_HORIZONTAL, CommonNotify.DEFAUL);
                            drone.compassCalibration.setNeedHorizontalCalibrationTag(true);
                            drone.compassCalibration.setHorizontalCalibration(true);
                        } else {
                            app.getToastUtil().showToast(getActivity(),
                                    getResources().getString(R.string.alretra_501_air_is_running));

                        }
                        listener.cancelH507EDialog();
                    } else {
                        Intent intent = new Intent(getActivity(), EquipmentCertificationDialog.class);
                        startActivity(intent);
                        listener.cancelH507EDialog();
                    }

                } else {
                    app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.disconnected));
                }
                break;
            case R.id.h507eBindLay:
                airBind();

                break;
        }
    }

    /**
     * While connected, a null version leaves the previous text in place rather than clearing it.
     * While disconnected, both fields are blanked.
     */
    private void setAboutValue() {
        if (drone.airConnectionStatus.isAirConnection()) {
            if (drone.airBaseParameters.getAutopilotVer() != null) {
                h507eAirautopilotVer.setText(drone.airBaseParameters.getAutopilotVer());
            }
            if (drone.airBaseParameters.getSoftwareVersion() != null) {
                h507eAirSoftVer.setText(drone.airBaseParameters.getSoftwareVersion());
            }
        } else {
            h507eAirSoftVer.setText("");
            h507eAirautopilotVer.setText("");
        }
    }

    /**
     * 绑定或认证器功能
     */
    private void airBind() {
        // A disconnected drone returns early with a toast and leaves the panel open. When
        // connected, the panel always closes, either after the running-motor toast or after
        // starting EquipmentCertificationDialog.
        if (!drone.airConnectionStatus.isAirConnection()) {
            app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.disconnected));
            return;
        }
        if (drone.airHeartBeat.isMotorStatus()) {
            app.getToastUtil().showToast(getActivity(),
                    AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running));
            listener.cancelH507EDialog();

        } else {
            Intent intent = new Intent(getActivity(), EquipmentCertificationDialog.class);
            startActivity(intent);
            listener.cancelH507EDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unregistering before super.onDestroy ends the heartbeat updates that onDroneEvent otherwise
     * keeps receiving after the view is gone.
     */
    @Override
    public void onDestroy() {
        drone.events.removeDroneListener(this);
        super.onDestroy();
    }


}
