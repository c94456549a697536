/*
 * Settings page of general options and calibration actions for the drone. Each option button
 * writes a shared preference and then calls getPrefrence, which reads the option preferences back
 * into the buttons, so the checked state follows what is stored. Calibration and guide actions
 * check the link, certification and motor status, then set a preference flag or send a command and
 * finish the activity. The fragment registers for drone events in initView and removes itself in
 * onDestroy. On relay heartbeats it resyncs the frequency buttons, which are only found for the
 * H117P.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.drone.variables.Version;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CameraParamenter;

public class H501MOtherFragment extends SettingBaseFragment implements AlretraDroneInterfaces.OnDroneListener {

    View view;

    private RadioButton alretraScreenRotationOpen, alretraScreenRotationClose;
    private RadioButton fpvOpen, fpvClose;
    private RadioButton statusListOpen, statusListClose;
    private LinearLayout callCalibration_geomagnetic, callCalibration_level;
    private LinearLayout otherGyroscopeCalibration;
    TextView callCalibrationWrong;
    LinearLayout newGuide;
    private RadioButton metric, imperial;

    LinearLayout fpvTypeLay;
    View fpvTypeLine;
    RadioButton fpvOr, fpvHd;

    public AlretraDroneApplication app;
    /**
     * Taken from app.drone in initView; every handler reads the connection, motor status and
     * frequency from it.
     */
    private AlretraDrone drone;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.h501m_setting_other, container, false);
        initView(view);
        // Header with no logo or title, and with a close button that finishes the activity.
        setHead(view, false, "", true);
        return view;
    }

    public void initView(View view) {
        // The drone is taken from the application, so the activity must belong to
        // AlretraDroneApplication.
        this.app = (AlretraDroneApplication) getActivity().getApplication();
        this.drone = app.drone;

        // Pairs with removeDroneListener in onDestroy; between the two, onDroneEvent can update
        // the views found below.
        drone.events.addDroneListener(this);


        alretraScreenRotationOpen = (RadioButton) view.findViewById(R.id.alretraScreenRotationOpen);
        alretraScreenRotationClose = (RadioButton) view.findViewById(R.id.alretraScreenRotationClose);
        alretraScreenRotationOpen.setOnClickListener(onClickListener);
        alretraScreenRotationClose.setOnClickListener(onClickListener);

        fpvOpen = (RadioButton) view.findViewById(R.id.fpvOpen);
        fpvClose = (RadioButton) view.findViewById(R.id.fpvClose);
        fpvOpen.setOnClickListener(onClickListener);
        fpvClose.setOnClickListener(onClickListener);

        statusListOpen = (RadioButton) view.findViewById(R.id.statusListOpen);
        statusListClose = (RadioButton) view.findViewById(R.id.statusListClose);
        statusListOpen.setOnClickListener(onClickListener);
        statusListClose.setOnClickListener(onClickListener);

        callCalibration_geomagnetic = (LinearLayout) view.findViewById(R.id.callCalibration_geomagnetic);
        otherGyroscopeCalibration = (LinearLayout) view.findViewById(R.id.otherGyroscopeCalibration);

        callCalibration_geomagnetic.setOnClickListener(onClickListener);
        callCalibration_level = (LinearLayout) view.findViewById(R.id.callCalibration_level);
        callCalibration_level.setOnClickListener(onClickListener);
        otherGyroscopeCalibration.setOnClickListener(onClickListener);

        metric = (RadioButton) view.findViewById(R.id.metric);
        imperial = (RadioButton) view.findViewById(R.id.imperial);
        metric.setOnClickListener(onClickListener);
        imperial.setOnClickListener(onClickListener);

        // Runs only after all the option buttons are found, since it sets them directly.
        getPrefrence();

        String versionNamse = Version.getVersionNamse(getActivity());
        TextView otherVersion = (TextView) view.findViewById(R.id.otherVersion);
        otherVersion.setText(" V " + versionNamse);

        newGuide = (LinearLayout) view.findViewById(R.id.newGuide);
        newGuide.setOnClickListener(onClickListener);

        callCalibrationWrong = (TextView) view.findViewById(R.id.callCalibrationWrong);

        String airSelectMode = app.drone.airBaseParameters.getAirSelectMode();
        if ("H117A".equals(airSelectMode) || "H117P".equals(airSelectMode)) {
            otherGyroscopeCalibration.setVisibility(View.GONE);
        } else {

            otherGyroscopeCalibration.setVisibility(View.GONE);
        }

        // The frequency row is made visible only for the H117P. For other modes fpvHd and fpvOr
        // stay null, which onDroneEvent checks before touching them.
        fpvTypeLay = (LinearLayout) view.findViewById(R.id.fpvTypeLay);
        fpvTypeLine = view.findViewById(R.id.fpvTypeLine);
        if ("H117P".equals(drone.airBaseParameters.getAirSelectMode())) {
            fpvTypeLay.setVisibility(View.VISIBLE);
            fpvTypeLine.setVisibility(View.VISIBLE);


            fpvHd = (RadioButton) view.findViewById(R.id.fpvHD);
            fpvOr = (RadioButton) view.findViewById(R.id.fpvOr);
            fpvHd.setOnClickListener(onClickListener);
            fpvOr.setOnClickListener(onClickListener);

            // The frequency reported by the drone picks the checked button. A value matching
            // neither the 5M nor the 10M range leaves both buttons as the layout set them.
            int frequency = drone.airBaseParameters.getFrequency();
            if (frequency == CameraParamenter.HBS_frequency_range.HBS_frequency_range_5M.getValue()) {
                fpvHd.setChecked(false);
                fpvOr.setChecked(true);
            } else if (frequency == CameraParamenter.HBS_frequency_range.HBS_frequency_range_10M.getValue()) {
                fpvHd.setChecked(true);
                fpvOr.setChecked(false);
            }

        }


    }

    /**
     * Stored defaults when nothing is saved: rotation off, FPV on, status list on, unit metric.
     */
    public void getPrefrence() {
        boolean isAlretraScreenRotating = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_ROTATING_SCREEN_117a", false);
        if (isAlretraScreenRotating) {
            alretraScreenRotationOpen.setChecked(true);
        } else {
            alretraScreenRotationClose.setChecked(true);
        }
        boolean isOpenFpv = PreferenceUtils.getPrefBoolean(getActivity(), Constants.ALRETRA_IS_PLAY_501M, true);
        if (isOpenFpv) {
            fpvOpen.setChecked(true);
        } else {

            fpvOpen.setChecked(false);
        }

        boolean isStatusListShow = PreferenceUtils.getPrefBoolean(getActivity(), "STATUS_LIST_SHOW", true);
        if (isStatusListShow) {
            statusListOpen.setChecked(true);
        } else {

            statusListOpen.setChecked(false);
        }


        // Any stored value other than H117_METRIC, including the imperial one, unchecks metric.
        String unit = PreferenceUtils.getPrefString(getActivity(), Constants.H117_PARAMETER_UNIT, Constants.H117_METRIC);
        if (Constants.H117_METRIC.equals(unit)) {
            metric.setChecked(true);
        } else {
            metric.setChecked(false);
        }
    }

    /**
     * Only sends 10 or 5 to the drone and stores no preference. The buttons are set again from the
     * drone's reported frequency on the next relay heartbeat.
     */
    private void setFrequency(boolean is10M) {
        if (is10M) {
            drone.mavLinkSendMessageh501m.setFrequency(10);
        } else {
            drone.mavLinkSendMessageh501m.setFrequency(5);
        }
    }

    /**
     * One listener serves every clickable view on the page, chosen by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.alretraScreenRotationOpen:
                    PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_ROTATING_SCREEN_117a", true);
                    getPrefrence();
                    break;
                case R.id.alretraScreenRotationClose:
                    PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_ROTATING_SCREEN_117a", false);
                    getPrefrence();
                    break;

                case R.id.fpvOpen:
                    PreferenceUtils.setPrefBoolean(getActivity(), Constants.ALRETRA_IS_PLAY_501M, true);
                    getPrefrence();
                    break;
                case R.id.fpvClose:
                    PreferenceUtils.setPrefBoolean(getActivity(), Constants.ALRETRA_IS_PLAY_501M, false);
                    getPrefrence();
                    break;

                case R.id.statusListOpen:
                    PreferenceUtils.setPrefBoolean(getActivity(), "STATUS_LIST_SHOW", true);
                    getPrefrence();
                    break;
                case R.id.statusListClose:
                    PreferenceUtils.setPrefBoolean(getActivity(), "STATUS_LIST_SHOW", false);
                    getPrefrence();
                    break;

                case R.id.callCalibration_geomagnetic:
                    // Order matters. The certification check, which may open
                    // EquipmentCertificationDialog and finish the activity, only runs once the
                    // link is up. Returning here exits onClick just as break would.
                    if (!airIsConnection() || !airIsEquipmentCertification()) {
                        return;
                    }
                    // Calibration is requested only when getMotorStatus() returns 3. Any other
                    // status shows the alretra_501_air_is_running toast and nothing is stored.
                    if (drone.airMode.getMotorStatus() == 3) {
                        PreferenceUtils.setPrefBoolean(getActivity(), Constants.H501M_REQUAST_CALLCALIBRATION_GEOMAGNETIC, true);//请求审核罗盘
                        // This screen only stores the flag and closes; it sends nothing to the
                        // drone itself.
                        getActivity().finish();
                    } else {
                        app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.alretra_501_air_is_running));
                    }

                    break;
                case R.id.callCalibration_level:

                    if (!airIsConnection() || !airIsEquipmentCertification()) {
                        return;
                    }

                    if (drone.airMode.getMotorStatus() == 3) {
                        PreferenceUtils.setPrefBoolean(getActivity(), Constants.H501M_CALLCALIBRATION_LEVEL, true);//请求矫正气压计(水平矫正)
                        getActivity().finish();
                    } else {
                        app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.alretra_501_air_is_running));
                    }


                    break;
                case R.id.otherGyroscopeCalibration:
                    if (!airIsConnection() || !airIsEquipmentCertification()) {
                        return;
                    }

                    if (drone.airMode.getMotorStatus() == 3) {
                        // Unlike the other two calibrations, this one sends its command at once.
                        // It also posts ALRETRA_YUNTAI_CALIBRATION_STATUS with -1 to the drone's
                        // listeners before closing.
                        drone.mavLinkSendMessageh501m.sendYunTaiCalibration();
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_YUNTAI_CALIBRATION_STATUS, -1);
                        getActivity().finish();
                    } else {
                        app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.alretra_501_air_is_running));
                    }

                    break;

                case R.id.newGuide:

                    // The guide only checks motor status; it has no connection or certification
                    // check to pass.
                    if (drone.airMode.getMotorStatus() != 3) {
                        app.getToastUtil().showToast(getActivity(), AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running));
                        return;
                    }
                    PreferenceUtils.setPrefBoolean(getActivity(), Constants.H501M_USER_NEW_GUIDE, true);
                    PreferenceUtils.setPrefBoolean(getActivity(), "SHOW_GUIDE_FULLSCENERY", false);
                    PreferenceUtils.setPrefBoolean(getActivity(), "SHOW_IMAG_FOLLOW", false);

                    //应用中新用户引导信息的刷新
                    PreferenceUtils.setPrefBoolean(getActivity(), "SHOW_GUIDE_FULLSCENERY", true);
                    PreferenceUtils.setPrefBoolean(getActivity(), "SHOW_IMAG_FOLLOW", true);
                    getActivity().finish();
                    break;


                case R.id.imperial:
                case R.id.metric:
                    // Imperial and metric share one branch; the clicked id picks which constant is
                    // stored.
                    if (view.getId() == R.id.imperial) {
                        PreferenceUtils.setPrefString(getActivity(), Constants.H117_PARAMETER_UNIT, Constants.H117_IMPERIALC);
                    } else {
                        PreferenceUtils.setPrefString(getActivity(), Constants.H117_PARAMETER_UNIT, Constants.H117_METRIC);
                    }

                    getPrefrence();
                    break;

                case R.id.fpvHD:

                    // A frequency change has the same motor-status rule of 3 but skips the
                    // connection and certification checks.
                    if (drone.airMode.getMotorStatus() != 3) {
                        app.getToastUtil().showToast(getActivity(), AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running));
                        return;
                    }

                    setFrequency(true);
                    break;
                case R.id.fpvOr:
                    if (drone.airMode.getMotorStatus() != 3) {
                        app.getToastUtil().showToast(getActivity(), AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running));
                        return;
                    }

                    setFrequency(false);
                    break;
            }
        }
    };

    //判断是否连接了飞机
    private boolean airIsConnection() {

        // Shows the disconnected toast itself, so callers just return on false.
        if (!drone.airConnectionStatus.isAirConnection()) {

            app.getToastUtil().showToast(getActivity(), getResources().getString(R.string.disconnected));
            return false;
        } else {
            return true;
        }
    }

    //判断是否通过了认证
    private boolean airIsEquipmentCertification() {

        // Passes when either the aircraft or the repeater is certified. Only when both fail does
        // it open EquipmentCertificationDialog and close this activity.
        if (!drone.airRelayEquipmentCertification.isAirEquipmentCertification() &&
                !drone.airRelayEquipmentCertification.isRepeaterEquipmentCertification()) {
            startActivity(new Intent(getActivity(), EquipmentCertificationDialog.class));
            getActivity().finish();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object obj) {
        switch (event) {
            case ALRETRA_CALIBRATION_WRONG:
                // A wrong calibration keeps showing calibration_wrong2 until
                // ALRETRA_CALIBRATION_NORMAL clears the text.
                callCalibrationWrong.setText(AlretraDroneApplication.getApplication().getString(R.string.calibration_wrong2));
                break;
            case ALRETRA_CALIBRATION_NORMAL:
                callCalibrationWrong.setText("");

                break;
            case ALRETRA_RELAYER_HEARTBEAT:
                // the frequency buttons only exist for the H117P
                if (fpvHd == null || fpvOr == null) {
                    break;
                }
                int frequency = drone.airBaseParameters.getFrequency();
                // Same mapping as in initView, so the buttons follow the drone's reported
                // frequency after setFrequency or any other change.
                if (frequency == CameraParamenter.HBS_frequency_range.HBS_frequency_range_5M.getValue()) {
                    fpvHd.setChecked(false);
                    fpvOr.setChecked(true);
                } else if (frequency == CameraParamenter.HBS_frequency_range.HBS_frequency_range_10M.getValue()) {
                    fpvHd.setChecked(true);
                    fpvOr.setChecked(false);
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in initView, so the drone stops calling this fragment and its
        // views once it is destroyed.
        this.drone.events.removeDroneListener(this);
    }
}
