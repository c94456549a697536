package com.dordalix.hbsdrone.alretra501M.view.setting;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra117S.view.setting.RelayWifiFragment;
import com.dordalix.hbsdrone.alretra501M.view.setting.aircraft.H501MFlightDataFragment;
import com.dordalix.hbsdrone.alretra501M.view.setting.cloud.CloudSettingFragment;
import com.dordalix.hbsdrone.alretra501M.view.setting.mapSetting.H501MMapSettingFragment;
import com.dordalix.hbsdrone.alretra501M.view.setting.relayControl.H501MRelayFragment;
import com.dordalix.hbsdrone.alretra501M.view.setting.relayControl.H501MRelayWifiFragment;
import com.dordalix.hbsdrone.alretra501M.view.setting.remoteControl.H501MRemoteControlFragment;
import com.dordalix.hbsdrone.fragments.HT009Fragment;

/**
 * The settings window of the 501M and 117 flight screens: one tab a page (aircraft, remote
 * control, map, relay, gimbal, other). The "todo" extra picks the first page: "airConnect" opens
 * the relay page on its Wi-Fi list, "Calibration" the page with the calibrations, anything else
 * the aircraft page. A CLOSE_SETTINGDIALOG drone event or a page's cancel closes it.
 */
public class H501MSettingDialog extends Activity implements H501MFlightDataFragment.OnCancelSettingDialog,
        H501MRelayWifiFragment.OnRelayClickCallback, RelayWifiFragment.OnRelayClickCallback,
        HT009Fragment.OnBleClickCallback, AlretraDroneInterfaces.OnDroneListener {

    /**
     * A tab's index is the page number turnPage switches on, so AIRCRAFT 0, RELAY 3, OTHER 5 and
     * the literal cases 1, 2 and 4 must keep matching these positions.
     */
    private static final int[] TABS = {R.id.settingAircraftRBtn, R.id.settingRemoteRBtn, R.id.settingMapRBtn,
            R.id.settingRelayRBtn, R.id.settingCloudRBtn, R.id.settingOtherRBtn};
    static final int AIRCRAFT = 0, RELAY = 3, OTHER = 5;

    private AlretraDrone drone;
    private H501MRelayFragment mRelayFragment;
    private String todo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h501m_setting_dialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a 2000 × 1000 pixel display gives an 1800 × 800 window.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        drone = ((AlretraDroneApplication) AlretraApplication.getApplication()).drone;
        drone.events.addDroneListener(this);

        todo = getIntent().getStringExtra("todo");
        // Example: "airConnect" gives 3 (relay), "Calibration" gives 5 (other); a missing extra is
        // null, matches neither and opens 0.
        int page = "airConnect".equals(todo) ? RELAY : "Calibration".equals(todo) ? OTHER : AIRCRAFT;
        RadioGroup tabs = (RadioGroup) findViewById(R.id.settingTabs);
        // The tab is checked before the change listener is attached, so this check does not call
        // turnPage and the first page is built only once, by the call below.
        tabs.check(TABS[page]);
        turnPage(page);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id not in TABS matches nothing and leaves the current page.
                for (int i = 0; i < TABS.length; i++) {
                    if (TABS[i] == checkedId) {
                        turnPage(i);
                    }
                }
            }
        });
    }

    private void turnPage(int page) {
        Fragment fragment;
        switch (page) {
            case 1:
                fragment = new H501MRemoteControlFragment();
                break;
            case 2:
                fragment = new H501MMapSettingFragment();
                break;
            case RELAY:
                // The relay page opens on its Wi-Fi list itself when its "todo" argument says so;
                // only the first opening carries it.
                fragment = mRelayFragment = new H501MRelayFragment();
                Bundle args = new Bundle();
                args.putString("todo", todo);
                fragment.setArguments(args);
                todo = null;
                break;
            case 4:
                fragment = new CloudSettingFragment();
                break;
            case OTHER:
                fragment = new H501MOtherFragment();
                break;
            default:
                fragment = new H501MFlightDataFragment();
                break;
        }
        // replace drops the previous page's fragment, so each tab change builds a fresh page and
        // the earlier page's state is not kept.
        getFragmentManager().beginTransaction().replace(R.id.settingPageLay, fragment).commit();
        findViewById(R.id.settingPageLay).setVisibility(View.VISIBLE);
    }

    @Override
    public void cancelDialog() {
        finish();
    }

    /** The relay's Wi-Fi list asks to close: the relay page closes whichever list it shows. */
    @Override
    public void onBack() {
        // mRelayFragment is set only in turnPage when the relay page opens, and holds the most
        // recent relay page.
        mRelayFragment.showAirConnect();
    }

    @Override
    public void onBleBack() {
        mRelayFragment.addBleList();
    }

    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object obj) {
        // The drone parameter shadows the field; only the event type is checked.
        if (event == AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_SETTINGDIALOG) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with addDroneListener in onCreate, so the registration does not outlive the
        // activity.
        drone.events.removeDroneListener(this);
        super.onDestroy();
    }
}
