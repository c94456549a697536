/*
 * Shows the static two-stick remote control screen and turns rocker reports into scaled stick
 * values on the application's shared drone object. onCreateView reads an optional "showMode"
 * argument, wires a listener to each H501mStaticRockerView and sizes the side bar to match the
 * display mode. Each report re-reads the control mode and US/JP settings, choosing the 507E keys
 * when the selected aircraft mode is "H507E". It then scales the coordinates to roughly ±10, snaps
 * values near the edges and the lower corners, and sends them unless an HT009 is connected or the
 * relay model is "HT011A". Touch and release flags feed one shared "joystick in use" state, and
 * onDestroy zeroes every axis.
 */
package com.dordalix.hbsdrone.alretra501M.view.joystick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.view.widgets.joystick.H501mStaticRockerView;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

/**
 * H501M遥控界面Fragment (左右摇杆 静能控制)
 */
public class H501mRCFragmentTwo extends Fragment {
    private View view;
    private TextView  textViewElevator, textViewRudder,textViewThrottle, textViewAileron;
    private AlretraDrone drone;
    private AlretraDroneApplication app;
    private H501mStaticRockerView joystickViewLStatic,joystickViewRStatic;
    private boolean usOrJp, isStaticMode = false;
    LinearLayout leftLay,rightLay,bar;
    private int operatingMode;
    /**
     * Taken from the "showMode" argument in onCreateView; stays false when the fragment has no
     * arguments.
     */
    boolean showMode=false;
    public H501mRCFragmentTwo() {
    }

    // 根据显示模式设置bar的宽度
    public void onShowModeView(Boolean isShow) {
        if(joystickViewLStatic!=null){
            int width=PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),"SCREENWIDTH",0);
            int height=PreferenceUtils.getPrefInt(AlretraDroneApplication.getApplication(),"SCREENHEIGHT",0);
            if(isShow){
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( width*10/31, height);
                bar.setLayoutParams(lp);
            }else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/30, height);
                bar.setLayoutParams(lp);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.h501m_fragment_rc_two, container, false);
        Bundle bundle=this.getArguments();
        if(bundle!=null){
            showMode=bundle.getBoolean("showMode");
        }
        // initView sets drone and the rocker views before anything below uses them, and bar is
        // looked up before onShowModeView writes its layout params.
        initView(view);
        leftLay= (LinearLayout) view.findViewById(R.id.leftLay);
        rightLay= (LinearLayout) view.findViewById(R.id.rightLay);
        bar= (LinearLayout) view.findViewById(R.id.bar);
        onShowModeView(showMode);
        rightRockerDoing = false;
        leftRockerDoing = false;

        rockerDoing();
        return view;
    }


    private boolean rightRockerDoing = false;
    private boolean leftRockerDoing = false;

    /**
     * True while either stick is held and false only when both are released; the preference and
     * the drone flag always receive the same value.
     */
    private void rockerDoing() {
        if (!rightRockerDoing && !leftRockerDoing) {
            PreferenceUtils.setPrefBoolean(AlretraDroneApplication.getApplication(), "H501M_ROCKER_DOING", false);
            drone.airBaseParameters.setUsingJoystick(false);
        } else {
            PreferenceUtils.setPrefBoolean(AlretraDroneApplication.getApplication(), "H501M_ROCKER_DOING", true);
            drone.airBaseParameters.setUsingJoystick(true);
        }
    }

    public void initView(View view) {
        // Requires the fragment to be attached, because the shared drone is taken from the
        // activity's application.
        app = ((AlretraDroneApplication) getActivity().getApplication());
        drone = app.drone;
        joystickViewLStatic = (H501mStaticRockerView) view.findViewById(R.id.joystickViewLStatic);
        joystickViewRStatic = (H501mStaticRockerView) view.findViewById(R.id.joystickViewRStatic);
        joystickViewLStatic.setRockerChangeListener(staticListenerL);
        joystickViewRStatic.setRockerChangeListener(staticListenerR);
    }

    /**
     * 设置摇杆的默认操控值
     */

    @Override
    public void onResume() {
        super.onResume();

        // A selected mode of "H507E" uses its own mode and US/JP keys. Every other model shares
        // the 501M keys. The 507E mode defaults to 3, the 501M mode to 2; US/JP to true.
        if ( drone.airBaseParameters.getAirSelectMode().equals("H507E")) {
            operatingMode = PreferenceUtils.getPrefInt(
                    AlretraApplication.getApplication(),
                    "SETTING_REMOTE_MODEL_507E", 3);
            usOrJp = PreferenceUtils.getPrefBoolean(getActivity(),
                    "SETTING_REMOTE_US_JP_507E", true);
        } else {
            operatingMode = PreferenceUtils.getPrefInt(
                    AlretraApplication.getApplication(),
                    "H501M_SETTING_REMOTE_MODEL", 2);
            usOrJp = PreferenceUtils.getPrefBoolean(getActivity(),
                    "SETTING_REMOTE_US_JP", true);
        }
        // Applies the US/JP flag once on resume; each report then repeats this with freshly read
        // settings.
        drone.joystick.setJoystickMode(usOrJp);
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Neither view is recycled unless both were found.
            if (joystickViewLStatic!=null&&joystickViewRStatic!=null){
                joystickViewLStatic.recycleBitmap();
                joystickViewRStatic.recycleBitmap();
            }
            // Scaled and raw values of all four axes are zeroed so the drone does not keep the
            // last stick positions after the screen is destroyed.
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

    H501mStaticRockerView.RockerChangeListener staticListenerL = new H501mStaticRockerView.RockerChangeListener(){
        @Override
        public void report(float x,float y){

            // Uses the same H507E key selection as onResume on every report, so a settings change
            // affects the next report without needing a resume.
            if(drone.airBaseParameters.getAirSelectMode().equals("H507E")) {

                operatingMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL_507E", 3);
                usOrJp = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP_507E", true);
            }
            else{
                operatingMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "H501M_SETTING_REMOTE_MODEL", 2);
                usOrJp = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", true);
            }

            drone.joystick.setJoystickMode(usOrJp);
            //判断HT009是否连接，连接时不发送摇杆数据

            x=x/257f*1000/100f;
            y=-y/257f*1000/100;

            // Values beyond ±9.6 snap to ±10, which also caps inputs larger than ±257: an x of 250
            // scales to about 9.73 and becomes 10, while 9.5 passes through unchanged.
            if(x<-9.6){
                x=-10;
            }else if(x>9.6){
                x=10;
            }
            if(y<-9.6){
                y=-10;
            }else if(y>9.6){
                y=10;
            }

            // When y is below -4 and x lies beyond ±4, both axes snap to a full lower corner: (-5,
            // -6) becomes (-10, -10) and (5, -6) becomes (10, -10). Points with y at or above -4
            // are never snapped this way.
            if(x<-4&&y<-4){
                x=-10;
                y=-10;
            }else if(x>4&&y<-4){
                x=10;
                y=-10;
            }

            // If either check fails, the joystick still receives the US/JP flag set above, but no
            // stick values are sent for this report.
            if (!drone.commonButtonStatus.isHT009IsConnection()) {

                if (!drone.relayHeartBeat.getModelName().equals("HT011A")) //遥控器型号不是HT011A时，发送静能遥控数据
                    drone.joystick.setRockerLeftValue(x,y,operatingMode,usOrJp);
            }

        }



        // The guard makes rockerDoing, and its preference write, run only when the flag actually
        // changes, not on repeated release callbacks.
        @Override
        public void OnReleased() {
            //判断手指是离开摇杆
            if (leftRockerDoing) {
                leftRockerDoing = false;
                rockerDoing();
            }
        }

        @Override
        public void OnTouch() {
            // In the same way, only a real change from released to touched triggers rockerDoing.
            if (!leftRockerDoing) {
                leftRockerDoing = true;
                rockerDoing();
            }
        }
    };


    /**
     * Runs the same steps as the left listener, with identical scaling, clamping and corner
     * snapping, but sends values through setRockerRightValue and tracks rightRockerDoing.
     */
    H501mStaticRockerView.RockerChangeListener staticListenerR = new H501mStaticRockerView.RockerChangeListener(){
        @Override
        public void report(float x,float y){

            if(drone.airBaseParameters.getAirSelectMode().equals("H507E")) {

                operatingMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL_507E", 3);
                usOrJp = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP_507E", true);
            }
            else{
                operatingMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "H501M_SETTING_REMOTE_MODEL", 2);
                usOrJp = PreferenceUtils.getPrefBoolean(getActivity(), "SETTING_REMOTE_US_JP", true);
            }

            drone.joystick.setJoystickMode(usOrJp);
            //判断HT009是否连接，连接时不发送摇杆数据
            x=x/257f*1000/100f;
            y=-y/257f*1000/100;

            if(x<-9.6){
                x=-10;
            }else if(x>9.6){
                x=10;
            }
            if(y<-9.6){
                y=-10;
            }else if(y>9.6){
                y=10;
            }

            if(x<-4&&y<-4){
                x=-10;
                y=-10;
            }else if(x>4&&y<-4){
                x=10;
                y=-10;
            }

            if (!drone.commonButtonStatus.isHT009IsConnection()) {

                if(!drone.relayHeartBeat.getModelName().equals("HT011A")) //遥控器型号不是HT011A时，发送静能遥控数据
                    drone.joystick.setRockerRightValue(x,y,operatingMode,usOrJp);
            }

        }



        @Override
        public void OnReleased() {
            //判断手指是离开摇杆
            if (rightRockerDoing) {
                rightRockerDoing = false;
                rockerDoing();
            }
        }

        @Override
        public void OnTouch() {
            if (!rightRockerDoing) {
                rightRockerDoing = true;
                rockerDoing();
            }
        }
    };
}
