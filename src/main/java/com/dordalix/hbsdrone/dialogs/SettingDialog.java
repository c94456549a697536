/*
 * Runs a settings screen as an activity sized to a centred window, with five radio buttons that
 * swap settings pages into one container. The static tag picks the opening page before the
 * activity is created, and it is reset to 0 when the activity is destroyed. While alive, the
 * activity is registered as a drone listener so that an ALRETRA_CLOSE_SETTINGDIALOG event can
 * close it. Button callbacks from the relay Wi-Fi and BLE fragments are passed on to the page
 * fragments kept in the fields.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Point;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.home.CommActivity;
import com.dordalix.hbsdrone.fragments.HT009Fragment;
import com.dordalix.hbsdrone.fragments.RelayWifiFragment;
import com.dordalix.hbsdrone.fragments.setting.FlightDataFragment;
import com.dordalix.hbsdrone.fragments.setting.MapSettingFragment;
import com.dordalix.hbsdrone.fragments.setting.OtherFragment;
import com.dordalix.hbsdrone.fragments.setting.RelayFragment;
import com.dordalix.hbsdrone.fragments.setting.RemoteControlFragment;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

/**
 * 飞控数据更改界面
 */
public class SettingDialog extends CommActivity implements OtherFragment.OnCancelSettingDialog, RelayWifiFragment.OnRelayClickCallback, HT009Fragment.OnBleClickCallback, AlretraDroneInterfaces.OnDroneListener {
    /**
     * Left empty, so the persistable-bundle variant restores nothing and the opening page always
     * comes from tag in initView.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {

    }

    private AlretraDroneApplication app;
    private AlretraDrone drone;
    /**
     * Shared by every instance: 2 opens the remote control page and any other value opens flight
     * data. It is cleared to 0 in onDestroy, so setTag(2) affects only the next opening.
     */
    private static int tag;
    private View activityRootView;
    private RadioButton flightParameterSettingsRBtn;
    private RadioButton remoteControlSettingsRBtn;
    private RadioButton mapSettingsRBtn;
    private RadioButton otherSettingsRBtn;
    private RadioButton relaysettingsRBtn;
    private FragmentManager mFragmentManager;
    /**
     * Each page field holds the latest instance created by turnPage and stays null until that page
     * is first opened.
     */
    private FlightDataFragment mFlightDataFragment;
    private RemoteControlFragment mRemoteControlFragment;
    private MapSettingFragment mMapFragment;
    private OtherFragment mOtherFragment;
    private RelayFragment mRelayFragment;


    private int screenHeight = 0;
    private int keyHeight = 0;

    /**
     * Set after initView has run, so it refers to the most recently created SettingDialog.
     */
    public static SettingDialog instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.hideNavigationBar(this);
        super.onCreate(savedInstanceState);
        // The drone must be fetched before initView, because initView registers this activity on
        // drone.events.
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;
        setContentView(R.layout.alretra_501_setting_main);
        activityRootView = findViewById(R.id.alretraSettingLay);

        mFragmentManager = getFragmentManager();
        // 获取屏幕尺寸
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        screenHeight = point.x;
        keyHeight = screenHeight / 3;
        initView();

        instance = this;
        LogX.e("*********settingDialog  onCreate**************");

        // This check runs after the listener was added, and finishing here still goes through
        // onDestroy, which removes it again.
        if (drone.commonButtonStatus.isCloseSettingDialog()) {
            finish();
        }
    }


    @SuppressWarnings("deprecation")
    public void initView() {
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // On a 1920x1080 display the window becomes 756 pixels high and 1728 wide (0.7 and 0.9 of
        // the display).
        params.height = (int) (display.getHeight() * 0.7);
        params.width = (int) (display.getWidth() * 0.9);
        params.alpha = 1.0f;  //设置本身透明度
        //参数 0，表示完全不暗，1表示全暗
        params.dimAmount = 0.0f;
        this.getWindow().setAttributes(params);
        this.getWindow().setGravity(Gravity.CENTER);
        flightParameterSettingsRBtn = (RadioButton) findViewById(R.id.flightParameterSettingsRBtn);
        remoteControlSettingsRBtn = (RadioButton) findViewById(R.id.remoteControlSettingsRBtn);
        relaysettingsRBtn = (RadioButton) findViewById(R.id.relaysettingsRBtn);
        mapSettingsRBtn = (RadioButton) findViewById(R.id.mapSettingsRBtn);
        otherSettingsRBtn = (RadioButton) findViewById(R.id.otherSettingsRBtn);

        flightParameterSettingsRBtn.setOnClickListener(radioClick);
        remoteControlSettingsRBtn.setOnClickListener(radioClick);
        otherSettingsRBtn.setOnClickListener(radioClick);
        mapSettingsRBtn.setOnClickListener(radioClick);
        relaysettingsRBtn.setOnClickListener(radioClick);
        // For example, setTag(2) before launch opens RemoteControlFragment and checks its button
        // so the selection matches the page.
        if (tag == 2) {
            turnPage(2);
            remoteControlSettingsRBtn.setChecked(true);
        } else {
            turnPage(1);
        }

        // Paired with removeDroneListener in onDestroy.
        drone.events.addDroneListener(this);
    }

    /**
     * 设置打开时显示的页面，2 为遥控设置
     *
     * @param mtag
     */
    public static void setTag(int mtag) {
        tag = mtag;
    }

    /**
     * 页面选择
     *
     * @param index 1：飞行数据 ；2：遥控设置；3：地图设置 ；4：中继设置；5：其他设置
     */
    private void turnPage(int index) {
        // Hides and replacement happen in one transaction, so the old page is hidden and the new
        // one shown in a single commit.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            // Every call builds a new fragment, so a page never keeps its earlier view state.
            // Replace drops whatever was in hbsSettingFLy, and an index outside 1 to 5 commits
            // only the hides.
            case 1:
                mFlightDataFragment = new FlightDataFragment();
                transaction.replace(R.id.hbsSettingFLy, mFlightDataFragment);
                break;

            case 2:
                mRemoteControlFragment = new RemoteControlFragment();
                transaction.replace(R.id.hbsSettingFLy, mRemoteControlFragment);
                break;
            case 3:
                mMapFragment = new MapSettingFragment();
                transaction.replace(R.id.hbsSettingFLy, mMapFragment);
                break;
            case 4:
                mRelayFragment = new RelayFragment();
                transaction.replace(R.id.hbsSettingFLy, mRelayFragment);
                break;

            case 5:
                mOtherFragment = new OtherFragment();
                transaction.replace(R.id.hbsSettingFLy, mOtherFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * Only non-null fields are hidden, so pages that were never opened are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mFlightDataFragment != null) {
            transaction.hide(mFlightDataFragment);
        }
        if (mRemoteControlFragment != null) {
            transaction.hide(mRemoteControlFragment);
        }
        if (mMapFragment != null) {
            transaction.hide(mMapFragment);
        }
        if (mRelayFragment != null) {
            transaction.hide(mRelayFragment);
        }
        if (mOtherFragment != null) {
            transaction.hide(mOtherFragment);
        }
    }

    private View.OnClickListener radioClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.flightParameterSettingsRBtn:
                    turnPage(1);
                    break;
                case R.id.remoteControlSettingsRBtn:
                    turnPage(2);
                    break;
                case R.id.mapSettingsRBtn:
                    turnPage(3);
                    break;
                case R.id.relaysettingsRBtn:
                    turnPage(4);
                    break;
                case R.id.otherSettingsRBtn:
                    turnPage(5);
                    break;
                // Any other view id falls back to the flight data page.
                default:
                    turnPage(1);
                    break;
            }
        }
    };

    /**
     * Because super is not called, no view or fragment state is written to outState, and a
     * recreated activity rebuilds its page from tag.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onPause() {
        // Sets the same shared exit flag that cancelDialog and onDestroy set.
        Constants.ALRETRA_ACTIVITY_EXIT_TAG = 1;
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Resets the opening page so the next launch starts on flight data unless setTag is called
        // again.
        tag = 0;
        Constants.ALRETRA_ACTIVITY_EXIT_TAG = 1;
        finish();
        // Removing the listener stops ALRETRA_CLOSE_SETTINGDIALOG events from reaching a destroyed
        // activity.
        drone.events.removeDroneListener(this);
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the navigation bar again each time the window regains focus, not only once in
        // onCreate.
        if (hasFocus) {
            Utils.hideNavigationBar(this);
        }
    }


    @Override
    public void cancelDialog() {
        Constants.ALRETRA_ACTIVITY_EXIT_TAG = 1;
        finish();
    }

    @Override
    public void onBack() {
        // Expects the relay page to have been opened, since mRelayFragment is assigned only by
        // turnPage(4).
        mRelayFragment.addWifiList();
    }

    @Override
    public void onBleBack() {
        // Expects the remote control page to have been opened, since mRemoteControlFragment is
        // assigned only by turnPage(2).
        mRemoteControlFragment.addBleList();
    }

    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object obj) {
        // Only the close event acts, and the drone parameter here shadows the field.
        switch (event) {
            case ALRETRA_CLOSE_SETTINGDIALOG:
                LogX.e("===========HUBSAN_CLOSE_SETTINGDIALOG=======");
                finish();
                break;
            default:
                break;
        }
    }
}
