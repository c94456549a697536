/*
 * A settings screen for map options: it shows stored preferences in radio buttons and a seek bar,
 * and writes them back when the user changes them. onCreateView builds the view through initView,
 * which finds the widgets, attaches listeners and loads the seek bar, and then getPreference
 * checks the right button for each stored value. Clicks on most buttons go to radioClick, which
 * writes one preference key per button. The group listener reacts only to the two calibration ids,
 * and their clicks fall to radioClick's default branch, which re-syncs every button from storage.
 * A confirm dialog guards the map-source switch, and the drone's motor status can force
 * calibration off.
 */
package com.dordalix.hbsdrone.fragments.setting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.MapChooseDialog;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.MapCommonUtil;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

public class MapSettingFragment extends Fragment {
    private RadioButton mapCalibrationRadioOpen, mapCalibrationRadioClose, mapCenterRadioOpen;
    private RadioButton mapCenterRadioClose, mapGuideRadioOpen, mapGuideRadioClose, mapNormalModel, mapSatelliteModel, mapNightModel;
    private SeekBar alretraMapSeekbar;
    private View view;
    private RadioGroup radioGroup1;
    /**
     * Set once in onCreate and read in getPreference and the group listener, so it must be
     * non-null before the view is built.
     */
    private AlretraDrone drone;
    private AlretraDroneApplication app;
    private RadioButton switchMapYes,switchMapNo,switchMapIsChinaOff,switchMapIsChinaOn;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch of the seek bar.
     */
    private boolean isChanging = false;
    private LinearLayout settingMaPOneLine;
    private LinearLayout settingMapLay;
    private View settingMapViewLin, settingMapOneView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application and its drone are fetched here, before onCreateView, so that
        // getPreference can read the drone heartbeat when the view is first built.
        app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        drone = app.drone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.alretra_setting_map_ransfer, container, false);
        // initView must run first, because getPreference calls setChecked on the button fields
        // that initView assigns and they are null before that.
        initView(view);
        getPreference();
        return view;
    }

    public void initView(View view) {
        settingMaPOneLine = (LinearLayout) view.findViewById(R.id.settingMaPOneLine);
        settingMapOneView = view.findViewById(R.id.settingMapOneView);
        mapCalibrationRadioOpen = (RadioButton) view.findViewById(R.id.mapCalibrationRadioOpen);
        mapCalibrationRadioClose = (RadioButton) view.findViewById(R.id.mapCalibrationRadioClose);
        mapCenterRadioOpen = (RadioButton) view.findViewById(R.id.mapCenterRadioOpen);
        mapCenterRadioClose = (RadioButton) view.findViewById(R.id.mapCenterRadioClose);
        mapGuideRadioOpen = (RadioButton) view.findViewById(R.id.mapGuideRadioOpen);
        mapGuideRadioClose = (RadioButton) view.findViewById(R.id.mapGuideRadioClose);
        mapNormalModel = (RadioButton) view.findViewById(R.id.mapNormalModel);
        mapSatelliteModel = (RadioButton) view.findViewById(R.id.mapSatelliteModel);
        mapNightModel = (RadioButton) view.findViewById(R.id.mapNightModel);
        alretraMapSeekbar = (SeekBar) view.findViewById(R.id.alretraMapSeekbar);
        radioGroup1 = (RadioGroup) view.findViewById(R.id.radioGroup1);
        switchMapYes = (RadioButton) view.findViewById(R.id.switchMapYes);
        switchMapNo = (RadioButton) view.findViewById(R.id.switchMapNo);
        switchMapIsChinaOff = (RadioButton) view.findViewById(R.id.switchMapIsChinaOff);
        switchMapIsChinaOn = (RadioButton) view.findViewById(R.id.switchMapIsChinaOn);
        // Each button gets its own radioClick instance; the class holds no fields, so every
        // instance behaves the same.
        mapCalibrationRadioOpen.setOnClickListener(new radioClick());
        mapCalibrationRadioClose.setOnClickListener(new radioClick());
        mapCenterRadioOpen.setOnClickListener(new radioClick());
        mapCenterRadioClose.setOnClickListener(new radioClick());
        mapGuideRadioOpen.setOnClickListener(new radioClick());
        mapGuideRadioClose.setOnClickListener(new radioClick());
        mapNormalModel.setOnClickListener(new radioClick());
        mapSatelliteModel.setOnClickListener(new radioClick());
        mapNightModel.setOnClickListener(new radioClick());
        switchMapNo.setOnClickListener(new radioClick());
        switchMapYes.setOnClickListener(new radioClick());
        switchMapIsChinaOff.setOnClickListener(new radioClick());
        switchMapIsChinaOn.setOnClickListener(new radioClick());
        alretraMapSeekbar.setOnSeekBarChangeListener(mSseekarListener);
        radioGroup1.setOnCheckedChangeListener(onCheckedChange);
        // Restores the stored progress. onProgressChanged is empty and only onStopTrackingTouch
        // stores, so this programmatic set writes nothing back.
        setSeekBarValue();
        boolean inArea = MapCommonUtil.isInArea();
        LogX.e("isAMap:" + inArea);
        // When isInArea returns false, settingMaPOneLine and settingMapOneView are hidden. Their
        // widgets are still found and set, so getPreference and the listeners keep working on
        // them.
        if (!inArea) {
            settingMaPOneLine.setVisibility(View.GONE);
            settingMapOneView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads every stored map setting and checks the matching buttons; it writes to storage only
     * when the motor-status check forces calibration off. It is called from onCreateView and again
     * from radioClick's default branch. Keys that were never stored read as false, or 0 for the
     * mode, so the first run shows calibration, centering, guide, map switch and map source all
     * off, with the normal mode.
     */
    public void getPreference() {
        boolean mapCalibrationRadioOpenClose = PreferenceUtils.getPrefBoolean(
                getActivity(), "mapCalibrationRadioOpenClose", false);
        boolean mapCenterRadioOpenClose = PreferenceUtils.getPrefBoolean(
                getActivity(), "mapCenterRadioOpenClose", false);
        boolean mapGuideRadioOpenClose = PreferenceUtils.getPrefBoolean(
                getActivity(), "mapGuideRadioOpenClose", false);
        int mapNormalSatelliteNightModel = PreferenceUtils.getPrefInt(getActivity(),
                "mapNormalSatelliteNightModel", 0);

        // Motor status overrides the stored choice: calibration shows closed and the stored flag
        // is cleared, so later reads also see false. Example: stored true with motor status true
        // gives close checked and false saved.
        if (drone.airHeartBeat.isMotorStatus()) {
            mapCalibrationRadioClose.setChecked(true);
            PreferenceUtils.setPrefBoolean(getActivity(),"mapCalibrationRadioOpenClose",false);
        } else {
            if (mapCalibrationRadioOpenClose) {
                mapCalibrationRadioOpen.setChecked(true);
            } else {
                mapCalibrationRadioClose.setChecked(true);
            }
        }

        // Each branch sets both buttons of the pair, so exactly one of them ends up checked.
        if (!mapCenterRadioOpenClose) {
            mapCenterRadioClose.setChecked(true);
            mapCenterRadioOpen.setChecked(false);
        } else {
            mapCenterRadioOpen.setChecked(true);
            mapCenterRadioClose.setChecked(false);
        }

        if (mapGuideRadioOpenClose) {
            mapGuideRadioOpen.setChecked(true);
            mapGuideRadioClose.setChecked(false);
        } else {
            mapGuideRadioClose.setChecked(true);
            mapGuideRadioOpen.setChecked(false);
        }

        // Values 0, 1 and 2 select normal, satellite and night, the same numbers radioClick
        // stores. Any other stored number leaves all three buttons as they were.
        if (mapNormalSatelliteNightModel == 0) {
            mapNormalModel.setChecked(true);
            mapSatelliteModel.setChecked(false);
            mapNightModel.setChecked(false);
        } else if (mapNormalSatelliteNightModel == 1) {
            mapNormalModel.setChecked(false);
            mapSatelliteModel.setChecked(true);
            mapNightModel.setChecked(false);
        } else if (mapNormalSatelliteNightModel == 2) {
            mapNormalModel.setChecked(false);
            mapSatelliteModel.setChecked(false);
            mapNightModel.setChecked(true);
        }

        //地图切换
        boolean isSwithMap= PreferenceUtils.getPrefBoolean(getActivity(),"CURRENT_MAP_TYPE",false);
        LogX.e("isSwithMap:"+isSwithMap);
        if (isSwithMap){
            switchMapYes.setChecked(true);
            switchMapNo.setChecked(false);
        }else {
            switchMapYes.setChecked(false);
            switchMapNo.setChecked(true);
        }
        //选择高德地图或者google地图
        boolean currentMapIsItChina= PreferenceUtils.getPrefBoolean(getActivity(),"CURRENT_MAP_IS_CHINA",false);
        // CURRENT_MAP_IS_CHINA is the key written by the dialog's confirm, so this shows the last
        // confirmed source and not a cancelled click.
        if (currentMapIsItChina){
            switchMapIsChinaOn.setChecked(true);
            switchMapIsChinaOff.setChecked(false);
        }else {
            switchMapIsChinaOn.setChecked(false);
            switchMapIsChinaOff.setChecked(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setSeekBarValue(){
        // This key is read and written with the application context. The value 50 applies until
        // the user first releases the seek bar.
        int mapLineSeekbar = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "map_line_seekbar", 50);
        alretraMapSeekbar.setProgress(mapLineSeekbar);
    }

    /**
     * Other check changes in radioGroup1 are ignored. Turning calibration on while motor status is
     * true shows a toast and stores nothing, so the checked button and the stored flag can
     * disagree until getPreference re-syncs them. radioClick's default branch calls getPreference
     * on calibration clicks.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mapCalibrationRadioOpen:
                    if (drone.airHeartBeat.isMotorStatus()) {
                        app.getToastUtil().showToast(getActivity(), AlretraApplication.getApplication().getResources().getString(R.string.alretra_501_air_is_running));
                    } else {
                        PreferenceUtils.setPrefBoolean(getActivity(),"mapCalibrationRadioOpenClose",true);
                    }
                    break;
                case R.id.mapCalibrationRadioClose:
                    PreferenceUtils.setPrefBoolean(getActivity(),"mapCalibrationRadioOpenClose",false);
                    break;
            }
        }
    };
    /**
     * Stores one preference per button: booleans for center, guide and map type, and an int from 0
     * to 2 for the display mode. The two map-source buttons store nothing here and go through the
     * confirm dialog instead.
     */
    class radioClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mapCenterRadioOpen:
                    PreferenceUtils.setPrefBoolean(getActivity(),"mapCenterRadioOpenClose",true);
                    break;
                case R.id.mapCenterRadioClose:
                    PreferenceUtils.setPrefBoolean(getActivity(),"mapCenterRadioOpenClose",false);
                    break;
                case R.id.mapGuideRadioOpen:
                    PreferenceUtils.setPrefBoolean(getActivity(),"mapGuideRadioOpenClose",true);
                    break;
                case R.id.mapGuideRadioClose:
                    PreferenceUtils.setPrefBoolean(getActivity(),"mapGuideRadioOpenClose",false);
                    break;
                case R.id.mapNormalModel:
                    PreferenceUtils.setPrefInt(getActivity(),"mapNormalSatelliteNightModel",0);
                    break;
                case R.id.mapSatelliteModel:
                    PreferenceUtils.setPrefInt(getActivity(),"mapNormalSatelliteNightModel",1);
                    break;
                case R.id.mapNightModel:
                    PreferenceUtils.setPrefInt(getActivity(),"mapNormalSatelliteNightModel",2);
                    // Reads the value straight back only to log it.
                    int aaa=PreferenceUtils.getPrefInt(getActivity(),"mapNormalSatelliteNightModel",2);
                    LogX.e("aaa:"+aaa);
                    break;
                case R.id.switchMapIsChinaOn:
                    // The clicked button is already checked when the dialog appears; storage
                    // changes only on confirm.
                    showSwithMapModelDialog(2,getResources().getString(R.string.map_tip3));
                    break;
                case R.id.switchMapIsChinaOff:
                    showSwithMapModelDialog(1,getResources().getString(R.string.map_tip5));
                    break;
                case R.id.switchMapYes:
                    PreferenceUtils.setPrefBoolean(getActivity(),"CURRENT_MAP_TYPE",true);
                    break;
                case R.id.switchMapNo:
                    PreferenceUtils.setPrefBoolean(getActivity(),"CURRENT_MAP_TYPE",false);
                    break;
                // Clicks on buttons with no case here (both calibration buttons) re-read every
                // preference and reset all buttons to the stored state.
                default:
                    getPreference();
                    break;
            }
        }
    }

    /**
     * Shows a confirm/cancel dialog for switching the map source. type 1 stores
     * CURRENT_MAP_IS_CHINA as false and any other value stores true. Confirm also sets
     * ALRETRA_IS_USER_CHANGE_SELECT to true.
     */
    private void showSwithMapModelDialog(final int type,String msg) {
        final MapChooseDialog mapChooseDialog = new MapChooseDialog(getActivity(), getResources().getString(R.string.title_alert),
                msg, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), 0);
        mapChooseDialog.show(getActivity());
        mapChooseDialog.setClicklistener(new MapChooseDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                // This flag is set on every confirm, even when the chosen source matches the one
                // already stored.
                PreferenceUtils.setPrefBoolean(getActivity(), "ALRETRA_IS_USER_CHANGE_SELECT", true);
                if (type==1){
                    PreferenceUtils.setPrefBoolean(getActivity(),"CURRENT_MAP_IS_CHINA",false);
                    LogX.e("==========切换到高德地图===========");
                }else{
                    LogX.e("==========切换到google地图===========");
                    PreferenceUtils.setPrefBoolean(getActivity(), "CURRENT_MAP_IS_CHINA", true);
                }
                mapChooseDialog.dismiss();
            }

            @Override
            public void doCancel() {
                mapChooseDialog.dismiss();
                // Cancel undoes the visible check by re-reading CURRENT_MAP_IS_CHINA, which was
                // not written for this click. Example: stored false with Off checked; clicking On
                // and then cancelling checks Off again.
                boolean currentMapIsItChina = PreferenceUtils.getPrefBoolean(getActivity(), "CURRENT_MAP_IS_CHINA", false);
                if (currentMapIsItChina) {
                    switchMapIsChinaOn.setChecked(true);
                    switchMapIsChinaOff.setChecked(false);
                } else {
                    switchMapIsChinaOn.setChecked(false);
                    switchMapIsChinaOff.setChecked(true);
                }
            }
        });
    }

    /**
     * 监听SeekBar的滑动
     */
    public SeekBar.OnSeekBarChangeListener mSseekarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is stored only when a drag ends, so each gesture gives one write. Changes
            // made outside touch tracking, such as setSeekBarValue, are not saved.
            PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "map_line_seekbar", seekBar.getProgress());
            isChanging = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isChanging = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };
}
