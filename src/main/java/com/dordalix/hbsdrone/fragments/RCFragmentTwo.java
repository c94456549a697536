/*
 * Turns the two static on-screen joystick views of this fragment into stick values on the drone
 * object shared through the application. onCreate takes the drone from the application, and
 * onCreateView inflates the layout and attaches one listener to each joystick. onResume and every
 * stick report read the remote mode and the US/JP flag from preferences. Each report scales,
 * clamps and corner-snaps its two axes before handing them to the drone's joystick. onDestroy
 * zeroes every axis, both scaled and raw.
 */
package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.widgets.joystick.StaticRockerView;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

/**
 * A simple {@link Fragment} subclass.
 */
public class RCFragmentTwo extends Fragment{

    private View view;
    private TextView textViewThrottle,textViewAileron,textViewRudder,textViewElevator;
    private StaticRockerView joystickViewLStatic;
    private StaticRockerView joystickViewRStatic;
    /**
     * Set in onCreate; onResume, onDestroy and both listeners use it, so onCreate must run before
     * any of them.
     */
    private AlretraDrone drone;
    private AlretraDroneApplication app;
    
    private boolean isStaticMode = false;
    /**
     * Filled from preferences, defaulting to 3 when the key is missing, then passed on with every
     * stick value.
     */
    private int operatingMode;
    /**
     * Defaults to true when unset; handed to setJoystickMode and to each rocker call.
     */
    private boolean usOrJp;

    public RCFragmentTwo() {
        // Required empty public constructor
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        drone = app.drone;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.alretra_501_fragment_rc_two, container, false);
        // Listeners are attached only once the layout exists, because initView looks the joysticks
        // up in the inflated view.
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    

    public void initView(View view) {
        joystickViewLStatic = (StaticRockerView) view.findViewById(R.id.joystickViewLStatic);
        joystickViewRStatic = (StaticRockerView) view.findViewById(R.id.joystickViewRStatic);
        
        joystickViewLStatic.setRockerChangeListener(staticListenerL);
        joystickViewRStatic.setRockerChangeListener(staticListenerR);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The "H507E" air mode reads its own "_507E" preference keys, so that model keeps remote
        // settings apart from the others.
        if (drone.airBaseParameters.getAirSelectMode().equals("H507E")) {
            //读取设置中的遥控模式
            operatingMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(    ), "SETTING_REMOTE_MODEL_507E", 3);
            usOrJp = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP_507E", true);
        } else {
            //读取设置中的遥控模式
            operatingMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(   ), "SETTING_REMOTE_MODEL", 3);
            usOrJp = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", true);
        }
        // Applies the flag just read before any stick report arrives in this resumed session.
        drone.joystick.setJoystickMode(usOrJp);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        joystickViewLStatic.recycleBitmap();
        // Every axis, scaled and raw, is reset to 0 so the drone does not keep the last stick
        // position after this screen is gone.
        drone.joystick.setRudder(0);
        drone.joystick.setAileron(0);
        drone.joystick.setThrottle(0);
        drone.joystick.setElevator(0);
        drone.joystick.setRudderRaw(0);
        drone.joystick.setAileronRaw(0);
        drone.joystick.setThrottleRaw(0);
        drone.joystick.setElevatorRaw(0);
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    private StaticRockerView.RockerChangeListener staticListenerL = new StaticRockerView.RockerChangeListener() {
        @Override
        public void report(float yaw, float throttle) {
            // Preferences are read again on each report, so a settings change takes effect while
            // the fragment stays resumed.
            if (drone.airBaseParameters.getAirSelectMode().equals("H507E")) {
                //读取设置中的遥控模式
                operatingMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL_507E", 3);
                usOrJp = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP_507E", true);
            } else {
                //读取设置中的遥控模式
                operatingMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL", 3);
                usOrJp = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", true);
            }
            drone.joystick.setJoystickMode(usOrJp);
            // The input is divided by 257, then multiplied by 10, and the sign of throttle is
            // flipped. For example, yaw 128.5 gives rudder 5, and throttle 257 gives throttle2
            // -10.
            float rudder = yaw / 257 * 1000 / 100;
            float throttle2 = -throttle / 257 * 1000 / 100;

            // Anything past ±9.6 is pushed out to a full ±10, so 9.7 becomes 10 while 9.5 stays
            // 9.5.
            if (rudder < -9.6) {
                rudder = -10;
            } else if (rudder > 9.6) {
                rudder = 10;
            }

            if (throttle2 < -9.6) {
                throttle2 = -10;
            } else if (throttle2 > 9.6) {
                throttle2 = 10;
            }

            // snap to the lower corners when the stick is pushed far enough diagonally
            if (rudder < -4 && throttle2 < -4) {
                // For example, rudder -5 with throttle2 -6 becomes (-10, -10). Only the two lower
                // corners snap; (-5, 5) is left as it is.
                rudder = -10;
                throttle2 = -10;
            } else if (rudder > 4 && throttle2 < -4) {
                rudder = 10;
                throttle2 = -10;
            }
            // While isHT009IsConnection is true, the values are computed but nothing is sent.
            if (drone.commonButtonStatus.isHT009IsConnection()) {
                return;
            }
            // Values are also held back while isCommRelayerName is true.
            if (!drone.commonButtonStatus.isCommRelayerName()) {
                drone.joystick.setRockerLeftValue(rudder, throttle2, operatingMode , usOrJp);
            }
        }
    };

    private StaticRockerView.RockerChangeListener staticListenerR = new StaticRockerView.RockerChangeListener() {
        @Override
        public void report(float ail, float ele) {
            if (drone.airBaseParameters.getAirSelectMode().equals("H507E")) {
                //读取设置中的遥控模式
                operatingMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL_507E", 3);
                usOrJp = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP_507E", true);
            } else {
                //读取设置中的遥控模式
                operatingMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL", 3);
                usOrJp = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", true);
            }
            drone.joystick.setJoystickMode(usOrJp);
            // Uses the same scaling as the left stick. The results are written back into the
            // parameters ail and ele, and the else branches copy the in-range values through
            // unchanged. For example, ail -128.5 gives aileron -5.
            final float aileron = ail / 257 * 1000 / 100;
            final float elevator = -ele / 257 * 1000 / 100;

            if (aileron < -9.6) {
                ail = -10;
            } else if (aileron > 9.6) {
                ail = 10;
            } else {
                ail = aileron;
            }

            if (elevator < -9.6) {
                ele = -10;
            } else if (elevator > 9.6) {
                ele = 10;
            } else {
                ele = elevator;
            }
            // snap to the lower corners when the stick is pushed far enough diagonally
            if (ail < -4 && ele < -4) {
                ail = -10;
                ele = -10;
            } else if (ail > 4 && ele < -4) {
                ail = 10;
                ele = -10;
            }
            // The same two status checks as the left stick decide whether the values are
            // forwarded.
            if (drone.commonButtonStatus.isHT009IsConnection()) {
                return;
            }
            if (!drone.commonButtonStatus.isCommRelayerName()) {
                // Mode and flag go along with the values, so the drone's joystick decides how the
                // right stick maps onto the axes.
                drone.joystick.setRockerRightValue(ail, ele , operatingMode, usOrJp);
            }
        }
    };



}
