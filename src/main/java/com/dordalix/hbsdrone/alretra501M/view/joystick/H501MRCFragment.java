/*
 * Shows the two-stick remote control screen and turns finger movement on the left and right
 * joystick views into stick values on the application's shared drone object. initView takes the
 * drone from the application and attaches one listener to each stick. Each move event re-reads the
 * control mode and US/JP settings, negates the tilt and forwards the values unless an HT009
 * controller is connected. Touch and release set one flag per stick, and rockerDoing combines the
 * two into a single "joystick in use" state. When the fragment is destroyed, every stick axis is
 * reset to zero.
 */
package com.dordalix.hbsdrone.alretra501M.view.joystick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.view.widgets.joystick.H501mJoystickView;
import com.dordalix.hbsdrone.alretra501M.view.widgets.joystick.JoystickMovedListener;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

/**
 * H501M遥控界面Fragment (左右摇杆)
 */
public class H501MRCFragment extends Fragment {
    private View view;
    private TextView textViewAileron, textViewElevator;
    private AlretraDrone drone;
    private AlretraDroneApplication app;
    private H501mJoystickView joystickL;

    private int operatingMode;
    private boolean usOrJp;
    private boolean isStaticMode=false;
    public H501MRCFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initView must run before rockerDoing, because initView is where drone is first assigned;
        // swapping the order would dereference a null drone.
        view = inflater.inflate(R.layout.h501m_fragment_rc, container, false);
        initView(view);
        // Both flags start false for each new view, so the drone and the preference report "not
        // using joystick" until a stick is touched.
        rightRockerDoing = false;
        leftRockerDoing = false;
        rockerDoing();
        return view;
    }


    private boolean rightRockerDoing = false;
    private boolean leftRockerDoing = false;

    /**
     * Stays true while either stick is held: releasing the left stick while the right is still
     * down keeps it true. The drone flag and the "H501M_ROCKER_DOING" preference are always
     * written with the same value.
     */
    private void rockerDoing() {
        if (!rightRockerDoing && !leftRockerDoing) {
            drone.airBaseParameters.setUsingJoystick(false);
            PreferenceUtils.setPrefBoolean(AlretraDroneApplication.getApplication(), "H501M_ROCKER_DOING", false);
        } else {
            drone.airBaseParameters.setUsingJoystick(true);
            PreferenceUtils.setPrefBoolean(AlretraDroneApplication.getApplication(), "H501M_ROCKER_DOING", true);
        }
    }
    /**
     * Requires the fragment to be attached, since getActivity() supplies the application that owns
     * the shared drone.
     */
    public void initView(View view) {
        app = ((AlretraDroneApplication) getActivity().getApplication());
        drone = app.drone;
        joystickL = (H501mJoystickView) view.findViewById(R.id.joystickViewL);
        H501mJoystickView joystickR = (H501mJoystickView) view.findViewById(R.id.joystickViewR);
        joystickL.setOnJostickMovedListener(lJoystick);
        joystickR.setOnJostickMovedListener(rJoystick);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The value read here is overwritten on each move event, which re-reads the same key.
        usOrJp = PreferenceUtils.getPrefBoolean(getActivity(),
                "SETTING_REMOTE_US_JP", true);
        //判断是否是静力模式
        isStaticMode =  PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_OPEN_CLOSE_207s", false);
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If onCreateView never ran, drone is still null and the resulting exception is caught and
        // logged here.
        try {
            if (joystickL!=null){
                joystickL.recycleBitmap();
            }
            // Scaled and raw values of all four axes are zeroed so the drone object does not keep
            // the last stick positions once this screen is gone.
            drone.joystick.setRudder(0);
            drone.joystick.setAileron(0);
            drone.joystick.setThrottle(0);
            drone.joystick.setElevator(0);
            drone.joystick.setRudderRaw(0);
            drone.joystick.setAileronRaw(0);
            drone.joystick.setThrottleRaw(0);
            drone.joystick.setElevatorRaw(0);
            System.gc();
        } catch (Exception ex) {
            Log.e("H501MRCFragment", ex.getMessage().toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initRockerValue() {
        drone.joystick.setAileron(0);
        drone.joystick.setElevator(0);
        drone.joystick.setThrottle(0);
        drone.joystick.setRudder(0);
        app.getVideoplayer().enableMulti(true);
        app.getVideoplayer().enableNoFrameSkip(true);
    }

    //摇杆移动处理
    JoystickMovedListener lJoystick = new JoystickMovedListener() {
        @Override
        public void OnMoved(float pan, float tilt) {
            // Mode and US/JP are re-read on every move event, with defaults of mode 2 (the
            // settings page's) and true.
            // The mode is passed to the drone together with the stick values.
            operatingMode = PreferenceUtils.getPrefInt(
                    AlretraApplication.getApplication(),
                    "H501M_SETTING_REMOTE_MODEL", 2);
            usOrJp = PreferenceUtils.getPrefBoolean(getActivity(),
                    "SETTING_REMOTE_US_JP", true);
            // The US/JP flag is set on the joystick and also passed again with the stick values
            // below.
            drone.joystick.setJoystickMode(usOrJp);
            // Both branches yield the negated tilt: 0.5 becomes -0.5 and -0.3 becomes 0.3.
            float y = tilt > 0 ? -tilt : Math.abs(tilt);
            //判断HT009是否连接，连接时不发送摇杆数据
            if (!drone.commonButtonStatus.isHT009IsConnection()) {
                drone.joystick.setRockerLeftValue(pan, y, operatingMode, usOrJp);
            }
        }

        // Clears only this stick's flag, so the combined state stays true while the right stick is
        // still held.
        @Override
        public void OnReleased() {
            leftRockerDoing = false;
            rockerDoing();
        }

        @Override
        public void OnReturnedToCenter() {

        }

        @Override
        public void OnTouch() {
            leftRockerDoing = true;
            rockerDoing();

        }
    };
    /**
     * Mirrors the left listener, including the tilt negation and the HT009 check, but sends values
     * through setRockerRightValue and tracks rightRockerDoing.
     */
    JoystickMovedListener rJoystick = new JoystickMovedListener() {
        @Override
        public void OnMoved(float pan, float tilt) {
            operatingMode = PreferenceUtils.getPrefInt(
                    AlretraApplication.getApplication(),
                    "H501M_SETTING_REMOTE_MODEL", 2);
            usOrJp = PreferenceUtils.getPrefBoolean(getActivity(),
                    "SETTING_REMOTE_US_JP", true);
            drone.joystick.setJoystickMode(usOrJp);
            //判断HT009是否连接，连接时不发送摇杆数据
            float y = tilt > 0 ? -tilt : Math.abs(tilt);
            if (!drone.commonButtonStatus.isHT009IsConnection()) {

                drone.joystick.setRockerRightValue(pan, y, operatingMode, usOrJp);
            }
        }

        @Override
        public void OnReleased() {
            rightRockerDoing = false;
            rockerDoing();
        }

        @Override
        public void OnReturnedToCenter() {

        }

        @Override
        public void OnTouch() {
            rightRockerDoing = true;
            rockerDoing();
        }
    };
}
