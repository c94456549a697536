/*
 * Shows the remote control settings screen: it binds radio buttons, stores each choice through
 * PreferenceUtils and redraws the buttons from the stored values. onCreate caches the application
 * and its drone, and onCreateView inflates the layout, binds views through initView and then calls
 * getPrefrence so the buttons start from saved state. One shared click listener writes preferences
 * and, for most groups, calls getPrefrence again to redraw. Tapping a layout toggles an embedded
 * HT009Fragment panel, gated by the drone's comm relayer flag and, for some phone models, by a
 * Bluetooth check.
 */
package com.dordalix.hbsdrone.fragments.setting;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.HT009Fragment;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.lxj.feedback.utils.ToastUtil;

/**
 * 遥控设置
 */
public class RemoteControlFragment extends Fragment {
    /**
     * Five groups: remote open/close, US/JP, curve model (linear, sensitive, slow), screen
     * rotation and GPS; the click listener and getPrefrence keep each group in step.
     */
    private RadioButton remoteOpen, remoteClose, remoteUS, remoteJp;
    private RadioButton alretraSettingControlLinear, alretraSettingControlSensitive, alretraSettingControlSlow;
    private RadioButton alretraScreenRotationOpen, alretraScreenRotationClose;
    private LinearLayout alretraRemotecontrol;
    /**
     * Both are hidden by addBleList while the panel is shown and made visible again when it is
     * removed.
     */
    private ScrollView hubsanbleScrollview;
    private LinearLayout hubsanblelay;
    /**
     * Non-null only while the panel is added; addBleList checks it to decide between adding and
     * removing.
     */
    private HT009Fragment bleFragment;
    private RadioButton alretraNoGPS, alretraYesGPS;

    /**
     * Read in the click listener for getUtils().phoneModel().
     */
    public AlretraDroneApplication app;
    /**
     * The click listener and onResume read its commonButtonStatus and airConnectionStatus, so
     * onCreate must have run first.
     */
    private AlretraDrone drone;

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init drone.
        app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        // Read once here; if app.drone is later reassigned, this fragment still holds the earlier
        // object.
        drone = app.drone;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.alretra_setting_remote_control, container, false);
        // initView must run before getPrefrence, which dereferences the button fields it assigns;
        // in the other order getPrefrence would throw a NullPointerException.
        initView(view);
        getPrefrence();
        return view;
    }

    public void initView(View view) {
        // Every id must exist in the inflated layout: findViewById returns null for a missing id,
        // and the setOnClickListener calls below would then throw.
        remoteOpen = (RadioButton) view.findViewById(R.id.remoteOpen);
        remoteClose = (RadioButton) view.findViewById(R.id.remoteClose);
        remoteUS = (RadioButton) view.findViewById(R.id.remoteUS);
        remoteJp = (RadioButton) view.findViewById(R.id.remoteJp);
        alretraSettingControlLinear = (RadioButton) view.findViewById(R.id.alretraSettingControlLinear);
        alretraSettingControlSensitive = (RadioButton) view.findViewById(R.id.alretraSettingControlSensitive);
        alretraSettingControlSlow = (RadioButton) view.findViewById(R.id.alretraSettingControlSlow);
        alretraScreenRotationOpen = (RadioButton) view.findViewById(R.id.alretraScreenRotationOpen);
        alretraScreenRotationClose = (RadioButton) view.findViewById(R.id.alretraScreenRotationClose);
        alretraRemotecontrol = (LinearLayout) view.findViewById(R.id.alretraRemotecontrol);
        hubsanbleScrollview = (ScrollView) view.findViewById(R.id.hubsanbleScrollview);
        hubsanblelay = (LinearLayout) view.findViewById(R.id.hubsanblelay);
        alretraNoGPS = (RadioButton) view.findViewById(R.id.alretraNoGPS);
        alretraYesGPS = (RadioButton) view.findViewById(R.id.alretraYesGPS);

        // onClickListener is set by a field initializer when the fragment is constructed, so it is
        // already non-null here.
        remoteOpen.setOnClickListener(onClickListener);
        remoteClose.setOnClickListener(onClickListener);
        remoteUS.setOnClickListener(onClickListener);
        remoteJp.setOnClickListener(onClickListener);
        alretraSettingControlLinear.setOnClickListener(onClickListener);
        alretraSettingControlSensitive.setOnClickListener(onClickListener);
        alretraSettingControlSlow.setOnClickListener(onClickListener);
        alretraScreenRotationOpen.setOnClickListener(onClickListener);
        alretraScreenRotationClose.setOnClickListener(onClickListener);
        alretraRemotecontrol.setOnClickListener(onClickListener);
        alretraNoGPS.setOnClickListener(onClickListener);
        alretraYesGPS.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves all twelve views and dispatches on the clicked view's id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.remoteOpen:
                    // Calling getPrefrence after storing redraws every group from preferences, not
                    // only this pair.
                    PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE", true);
                    getPrefrence();
                    break;
                case R.id.remoteClose:
                    PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE", false);
                    getPrefrence();
                    break;
                case R.id.remoteUS:
                    // The US/JP cases only store the flag and don't call getPrefrence, so the
                    // buttons are redrawn from storage only on a later getPrefrence call.
                    PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", true);
                    break;
                case R.id.remoteJp:
                    PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", false);
                    break;
                case R.id.alretraSettingControlLinear:
                    // Each curve case checks its own button, clears the other two and stores its
                    // code: 1 linear, 2 sensitive, 3 slow, the same codes getPrefrence switches
                    // on.
                    alretraSettingControlLinear.setChecked(true);
                    alretraSettingControlSensitive.setChecked(false);
                    alretraSettingControlSlow.setChecked(false);
                    PreferenceUtils.setPrefInt(getActivity(), "SETTING_REMOTE_MODEL", 1);
                    break;
                case R.id.alretraSettingControlSensitive:
                    alretraSettingControlLinear.setChecked(false);
                    alretraSettingControlSensitive.setChecked(true);
                    alretraSettingControlSlow.setChecked(false);
                    PreferenceUtils.setPrefInt(getActivity(), "SETTING_REMOTE_MODEL", 2);
                    break;
                case R.id.alretraSettingControlSlow:
                    alretraSettingControlLinear.setChecked(false);
                    alretraSettingControlSensitive.setChecked(false);
                    alretraSettingControlSlow.setChecked(true);
                    PreferenceUtils.setPrefInt(getActivity(), "SETTING_REMOTE_MODEL", 3);
                    break;
                case R.id.alretraScreenRotationOpen:
                    // Same store-then-redraw pattern as the open/close pair.
                    PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_ROTATING_SCREEN", true);
                    getPrefrence();
                    break;
                case R.id.alretraScreenRotationClose:
                    PreferenceUtils.setPrefBoolean(getActivity(), "SETTING_ROTATING_SCREEN", false);
                    getPrefrence();
                    break;
                case R.id.alretraRemotecontrol:
                    // With the comm relayer name flag set, the tap does nothing, so the panel can
                    // be neither opened nor closed.
                    if (!drone.commonButtonStatus.isCommRelayerName()) {
                        int phoneModel = app.getUtils().phoneModel();
                        // For phoneModel 1 or 2, the tap first goes through
                        // Utils.isCameraFastClick(800) and the Bluetooth check in isOpenBle; any
                        // other value toggles the panel at once.
                        if (phoneModel == 1 || phoneModel == 2) {
                            if (Utils.isCameraFastClick(800)) {
                                // A true result ends onClick here, skipping both the Bluetooth
                                // check and the toggle.
                                return;
                            }
                            isOpenBle();
                        } else {
                            addBleList();
                        }
                    }
                    break;
                case R.id.alretraNoGPS:
                    // The "no GPS" button stores false under ALRETRA_NO_GPS_CAN_UNLOCK, and the
                    // "yes GPS" button stores true. getPrefrence() then checks the matching
                    // button.
                    PreferenceUtils.setPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
                    getPrefrence();
                    break;
                case R.id.alretraYesGPS:
                    PreferenceUtils.setPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK, true);
                    getPrefrence();
                    break;
            }
        }
    };

    /**
     * There are three outcomes: with no adapter, a short "not supported" toast is shown; with a
     * disabled adapter, a toast is shown through showToast with duration 1000; only an enabled
     * adapter reaches addBleList.
     */
    private void isOpenBle() {
        final BluetoothManager bluetoothManager = (BluetoothManager) AlretraApplication.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            ToastUtil.showShort(getResources().getString(R.string.alretra_ble_not_supported), getActivity());
        } else if (!bluetoothAdapter.isEnabled()) {
            showToast(getResources().getString(R.string.alretra_open_the_ble), 1000);
        } else {
            addBleList();
        }
    }

    /**
     * Redraws all five groups with these defaults: GPS flag false, open/close false, US/JP true,
     * rotation false and curve model 3. For the GPS flag and the curve model, it writes back the
     * value it read, so a default becomes a stored entry; for example, with nothing stored the
     * curve read gives 3, Slow is checked and 3 is saved.
     */
    public void getPrefrence() {
        if (PreferenceUtils.getPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false)) {
            alretraYesGPS.setChecked(true);
            alretraNoGPS.setChecked(false);
            PreferenceUtils.setPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK,true);
        } else {
            alretraYesGPS.setChecked(false);
            alretraNoGPS.setChecked(true);
            PreferenceUtils.setPrefBoolean(getActivity(), Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
        }

        boolean remoteOpenClose = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE", false);
        // Unlike the GPS and curve groups, the open/close, US/JP and rotation pairs call
        // setChecked only on the button that matches the stored value.
        if (!remoteOpenClose) {
            remoteClose.setChecked(true);
        } else {
            remoteOpen.setChecked(remoteOpenClose);
        }
        boolean remoteUsJp = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", true);
        if (!remoteUsJp) {
            remoteJp.setChecked(true);
        } else {
            remoteUS.setChecked(remoteUsJp);
        }
        /**
         * 屏幕旋转
         */
        boolean rotatingScreen = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_ROTATING_SCREEN", false);
        if (rotatingScreen) {
            alretraScreenRotationOpen.setChecked(true);
        } else {
            alretraScreenRotationClose.setChecked(true);
        }
        // remoteUS is set again from the same key; with US/JP stored as false, this unchecks
        // remoteUS after remoteJp was checked above.
        remoteUS.setChecked(PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", true));

        // A stored value outside 1 to 3 matches no case, so the three buttons keep their current
        // state and nothing is written back.
        switch (PreferenceUtils.getPrefInt(getActivity(), "SETTING_REMOTE_MODEL", 3)) {
            case 1:
                alretraSettingControlLinear.setChecked(true);
                alretraSettingControlSensitive.setChecked(false);
                alretraSettingControlSlow.setChecked(false);
                PreferenceUtils.setPrefInt(getActivity(), "SETTING_REMOTE_MODEL", 1);
                break;
            case 2:
                alretraSettingControlLinear.setChecked(false);
                alretraSettingControlSensitive.setChecked(true);
                alretraSettingControlSlow.setChecked(false);
                PreferenceUtils.setPrefInt(getActivity(), "SETTING_REMOTE_MODEL", 2);
                break;
            case 3:
                alretraSettingControlLinear.setChecked(false);
                alretraSettingControlSensitive.setChecked(false);
                alretraSettingControlSlow.setChecked(true);
                PreferenceUtils.setPrefInt(getActivity(), "SETTING_REMOTE_MODEL", 3);
                break;
        }
    }

    /**
     * Over a repeater connection with the comm relayer name flag set, the three curve buttons are
     * cleared and made unclickable. In every other repeater case the stored values are reloaded.
     * In every other case the buttons are made clickable again, and without a repeater connection
     * their checked state is left as it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clickability is reset first because the relayer branch below is the only place that
        // turns it off, and a later resume without that state needs it back on.
        alretraSettingControlLinear.setClickable(true);
        alretraSettingControlSensitive.setClickable(true);
        alretraSettingControlSlow.setClickable(true);
        if (drone.airConnectionStatus.isRepeaterConnection()) {
            if (drone.commonButtonStatus.isCommRelayerName()) {
                alretraSettingControlLinear.setChecked(false);
                alretraSettingControlLinear.setClickable(false);
                alretraSettingControlSensitive.setChecked(false);
                alretraSettingControlSensitive.setClickable(false);
                alretraSettingControlSlow.setChecked(false);
                alretraSettingControlSlow.setClickable(false);
            } else {
                // Reloading redraws every group, which re-checks a curve button cleared by an
                // earlier resume with the relayer flag set.
                getPrefrence();
            }
        }
    }

    /**
     * Toggles the panel: the first call hides the settings views and adds a new HT009Fragment, and
     * the next call shows the views again, removes the fragment and clears bleFragment.
     */
    public void addBleList() {
        if (bleFragment == null) {
            hubsanbleScrollview.setVisibility(View.GONE);
            hubsanblelay.setVisibility(View.GONE);
            bleFragment = new HT009Fragment();
            // The panel is added into R.id.alretraBleLay. Its id differs in case from hubsanblelay,
            // which is only hidden here.
            getFragmentManager().beginTransaction().add(R.id.alretraBleLay, bleFragment).commit();
        } else if (bleFragment != null) {
            // If the removal throws, the exception is only printed, the views stay visible and
            // bleFragment keeps its reference, so the next call tries the removal again.
            try {
                hubsanbleScrollview.setVisibility(View.VISIBLE);
                hubsanblelay.setVisibility(View.VISIBLE);
                getFragmentManager().beginTransaction().remove(bleFragment).commit();
                bleFragment = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the message to the shared AlretraToast instance with the application context;
     * duration is passed on unchanged, and isOpenBle gives 1000.
     */
    private void showToast(String message, int duration) {
        AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(), message, duration);
    }
}
