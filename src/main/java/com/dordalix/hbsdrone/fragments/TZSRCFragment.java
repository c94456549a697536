/*
 * Turns two on-screen sticks, and optionally the accelerometer, into drone control values. The
 * values are stored in the application's shared rocker object and shown on four labels. Stick
 * listeners map each move to channel values of about 0 to 255, scale them by the side-max
 * preference through setSideFbMax or setSideFbMaxJp, and then call sendMessage. The accelerometer
 * listener is registered between onResume and onPause; on each event it rereads preferences, swaps
 * which stick views are visible, and either runs getSensor to derive roll and pitch or, after
 * sensing is switched off, pushes centered values twice. The usOrJp flag decides which stick
 * drives which channels.
 */
package com.dordalix.hbsdrone.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.joystick.JoystickMovedListener;
import com.dordalix.hbsdrone.widgets.joystick.TZSJoystickView;
import com.dordalix.hbsdrone.widgets.joystick.TZSRockerJoystickView;
import com.bridalor.drone.AlretraDrone;

public class TZSRCFragment extends Fragment {
    public AlretraDroneApplication app;
    private AlretraDrone drone;

    private TZSRockerJoystickView joystickL,joystickR;
    private TZSJoystickView joystickViewLSen,joystickViewRSen;
    private TextView textViewThrottle,textViewRudder,textViewAileron,textViewElevator;
    /**
     * Read from preference HEARTBEAT_REMOTE_MODEL_306 with default true, in onResume and again on
     * every stick move.
     */
    private boolean usOrJp;
    /**
     * Side-max setting from ALRETRA_SIDE_MAX_VALUE, default 100, reread on every stick move and
     * sensor event before any scaling.
     */
    private int mProgress;
    private boolean isSencor,isTablet,isOnTouch;
    private boolean gsensorFirstTouch = false;// 为true表示第一次触摸
    private float gsensorF_x;// 记录第一次触摸的x值
    private float gsensorF_y;// 记录第一次触摸的y值
    /**
     * Running half-weight average of the three accelerometer axes; getSensor seeds it with the raw
     * reading on the first calibrated call.
     */
    private float x_tmp = 0.0f;
    private float y_tmp = 0.0f;
    private float z_tmp = 0.0f;

    /**
     * Previous smoothed roll and pitch, averaged with each new value so the output moves half way
     * per event.
     */
    private float roll_tmp = 0.0f;
    private float pitch_tmp = 0.0f;
    /**
     * Last ll and rr accepted while the device was not face down; held as output while accel_z is
     * below -6.
     */
    private float ll_tmp = 0.0f;
    private float rr_tmp = 0.0f;
    /**
     * Last ll and rr forwarded to the rocker methods; new values are forwarded only when one of
     * them moves more than 10 from these.
     */
    private float ll_backup = 0.0f;
    private float rr_backup = 0.0f;
    /**
     * Standard gravity in m/s², so a 1 g reading scales to 512 in getSensor.
     */
    private float g_val = 9.80665f;
    //重力感应返回的roll和pitch的值，范围为 1000~1500~2000
    private int sensorROLL=1500, sensorPITCH=1500;
    private SensorManager sensorManager = null;
    private Sensor sensor = null;

    /**
     * firstTag counts getSensor calls since sensing was enabled, and 1 marks the calibration call;
     * tag counts events since sensing was disabled.
     */
    private int firstTag = 0,tag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alretra_fragment_tzs_rc, container, false);
        app = (AlretraDroneApplication) getActivity().getApplication();
        drone = this.app.drone;
        // app must be assigned before initView, because initView reads app.getMRocker() to fill
        // the labels.
        initView(view);
        return view;
    }

    public void initView(View view){
        textViewThrottle = (TextView) view
                .findViewById(R.id.textTZSViewRCThrottle);
        textViewRudder = (TextView) view
                .findViewById(R.id.textTZSViewRCRudder);
        textViewElevator = (TextView) view
                .findViewById(R.id.textTZSViewRCElevator);
        textViewAileron = (TextView) view
                .findViewById(R.id.textTZSViewRCAileron);

        this.joystickL = (TZSRockerJoystickView) view
                .findViewById(R.id.joystickRockerViewL);
        this.joystickR = (TZSRockerJoystickView) view
                .findViewById(R.id.joystickRockerViewR);

        this.joystickViewLSen = (TZSJoystickView) view
                .findViewById(R.id.joystickViewLSen);
        this.joystickViewRSen = (TZSJoystickView) view
                .findViewById(R.id.joystickViewRSen);

        // 为x，y轴添加监听
        joystickL.setOnJostickMovedListener(lJoystick);
        joystickR.setOnJostickMovedListener(rJoystick);

        // 重力
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Accelerometer that register and unregister attach the sensor listener to.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Initial labels show the rocker's current scaled side and fb values.
        textViewElevator.setText("Elevator:" + app.getMRocker().side+"%");
        textViewAileron.setText("Aileron:" + app.getMRocker().side+"%");
        textViewRudder.setText("Ruddder:" + app.getMRocker().side+"%");
        textViewThrottle.setText("Throttle:" + app.getMRocker().fb+"%");
    }

    @Override
    public void onResume() {
        super.onResume();
        this.usOrJp = PreferenceUtils.getPrefBoolean(this.getActivity(),
                "HEARTBEAT_REMOTE_MODEL_306", true);
        // usOrJp is read before registering, so the first sensor event already uses the current
        // mode.
        register();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregister();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
    }
    /**
     * 移动摇杆监听
     */
    JoystickMovedListener lJoystick = new JoystickMovedListener() {
        public void OnMoved(float pan, float tilt) {
            // 本地获取是否是 美版或者日版
            usOrJp = PreferenceUtils.getPrefBoolean(getActivity(),
                    "HEARTBEAT_REMOTE_MODEL_306", true);
            // 获取开关打到什么档
            mProgress = PreferenceUtils.getPrefInt(getActivity(),
                    "ALRETRA_SIDE_MAX_VALUE", 100);

            float tmpTilt;
            // Both branches give -tilt, so the vertical axis is inverted before mapping: tilt 4
            // becomes -4 and tilt -4 becomes 4.
            if(tilt > 0) {
                tmpTilt = -tilt;
            } else {
                tmpTilt = Math.abs(tilt);
            }

            if (!usOrJp) {
                // Centered mapping: pan 0 gives 128, pan 10 gives 255 and pan -10 gives 1.
                String strPan = String.valueOf((int) Math.rint(pan * 127 / 10.0f + 128));
                String strTilt = String.valueOf((int) Math.rint((tmpTilt) * 127 / 10.0f + 128));
                app.getMRocker().lr = Integer.parseInt(strPan);
                app.getMRocker().mSb = Integer.parseInt(strTilt);
                // Recomputes the rocker's side and fb from the raw mSide and mSb, so the value
                // just stored is scaled before sending.
                setSideFbMaxJp(mProgress);
                textViewRudder.setText("Ruddder:" + strPan);
                textViewThrottle.setText("Throttle:" + strTilt);
            } else {
                String strPan = String.valueOf((int) Math.rint(pan * 127 / 10.0f + 128));
                // Full-range mapping: tmpTilt -10 gives 0, 10 gives 255, and 0 gives 127.5, which
                // Math.rint rounds to the even value 128.
                String strTilt = String.valueOf((int) Math.rint((tmpTilt + 10) / 20.0f * 255));
                textViewRudder.setText("Ruddder:" + strPan);
                textViewThrottle.setText("Elevator:" + strTilt);
                app.getMRocker().spd = Integer.parseInt(strTilt);
                app.getMRocker().lr = Integer.parseInt(strPan);
                setSideFbMax(mProgress);
            }
            // Sent only after the shared rocker fields are updated for this move.
            sendMessage();
        }

        public void OnReleased() {
        }

        public void OnReturnedToCenter() {
        }
    };

    /**
     * 移动摇杆监听
     */
    JoystickMovedListener rJoystick = new JoystickMovedListener() {
        // Mirrors the left listener, but writes mSide and the aileron and elevator labels; the
        // mode branches are swapped, so in each mode exactly one stick carries the full-range spd
        // channel.
        public void OnMoved(float pan, float tilt) {
            // 本地获取是否是 美版或者日版
            usOrJp = PreferenceUtils.getPrefBoolean(getActivity(),
                    "HEARTBEAT_REMOTE_MODEL_306", true);
            // 获取开关打到什么档
            mProgress = PreferenceUtils.getPrefInt(getActivity(),
                    "ALRETRA_SIDE_MAX_VALUE", 100);
            float tmpTilt;
            if(tilt > 0) {
                tmpTilt = -tilt;
            } else {
                tmpTilt = Math.abs(tilt);
            }
            if (!usOrJp) {
                String strPan = String.valueOf((int) Math.rint(pan * 127 / 10.0f + 128));
                String strTilt = String.valueOf((int) Math.rint((tmpTilt + 10) / 20.0f * 255));
                textViewAileron.setText("Aileron:" + strPan);
                textViewElevator.setText("Elevator:" + strTilt);
                app.getMRocker().spd = Integer.parseInt(strTilt);
                app.getMRocker().mSide = Integer.parseInt(strPan);
                setSideFbMaxJp(mProgress);
            } else {
                String strPan = String.valueOf((int) Math.rint(pan * 127 / 10.0f + 128));
                String strTilt = String.valueOf((int) Math.rint((tmpTilt) * 127 / 10.0f + 128));
                app.getMRocker().mSb = Integer.parseInt(strTilt);
                app.getMRocker().mSide = Integer.parseInt(strPan);
                setSideFbMax(mProgress);
                textViewAileron.setText("Aileron:" + strPan);
                textViewElevator.setText("Throttle:" + strTilt);
            }

            sendMessage();
        }

        public void OnReleased() {
        }

        public void OnReturnedToCenter() {
        }

    };

    /**
     * Writes already mapped left-stick strings into the rocker; onSensorChanged calls it with
     * "128","128" when usOrJp is true, to center after sensing is switched off. Integer.parseInt
     * throws NumberFormatException on non-numeric text.
     */
    public void usRockerL(String strPan,String strTilt) {
        if (!usOrJp) {
            app.getMRocker().lr = Integer.parseInt(strPan);
            app.getMRocker().mSb = Integer.parseInt(strTilt);
            setSideFbMaxJp(mProgress);
            textViewRudder.setText("Ruddder:" + strPan);
            textViewThrottle.setText("Throttle:" + strTilt);
        } else {
            app.getMRocker().spd = Integer.parseInt(strTilt);
            app.getMRocker().lr = Integer.parseInt(strPan);
            textViewRudder.setText("Ruddder:" + strTilt);
            textViewThrottle.setText("Elevator:" + strTilt);
        }
    }

    /**
     * Counterpart used when usOrJp is false; onSensorChanged calls it with centered values, and it
     * writes the channels the right stick owns in that mode.
     */
    public void jpRockerL(String strPan,String strTilt) {
        if (!usOrJp) {
            app.getMRocker().spd = Integer.parseInt(strTilt);
            app.getMRocker().mSide = Integer.parseInt(strPan);
            setSideFbMaxJp(mProgress);
            textViewAileron.setText("Aileron:" + strPan);
            textViewElevator.setText("Elevator:" + strTilt);
        } else {
            app.getMRocker().mSb = Integer.parseInt(strTilt);
            app.getMRocker().mSide = Integer.parseInt(strPan);
            setSideFbMax(mProgress);
            textViewAileron.setText("Aileron:" + strPan);
            textViewElevator.setText("Throttle:" + strTilt);
        }
    }

    /**
     * Receives tilt-derived values from getSensor when usOrJp is true: the first argument comes
     * from rr and the second from ll. In the false branch the labels show the scaled side and fb,
     * not the raw strings.
     */
    public void usRockerLs(String strPan,String strTilt) {
        if (!usOrJp) {
            app.getMRocker().mSide = Integer.parseInt(strPan);
            app.getMRocker().mSb = Integer.parseInt(strTilt);
            setSideFbMax(mProgress);
            textViewRudder.setText("Ruddder:" + app.getMRocker().side);
            textViewThrottle.setText("Throttle:" + app.getMRocker().fb);
        } else {
            textViewRudder.setText("Aileron:" + strPan);
            textViewThrottle.setText("Elevator:" + strTilt);
            app.getMRocker().spd = Integer.parseInt(strTilt);
            app.getMRocker().lr = Integer.parseInt(strPan);
        }
    }

    /**
     * Receives getSensor output when usOrJp is false, with the same argument order as usRockerLs;
     * the true branch scales through setSideFbMax before showing side and fb.
     */
    public void jpRockerLs(String strPan,String strTilt) {
        if (!usOrJp) {
            textViewAileron.setText("Aileron:" + strPan);
            textViewElevator.setText("Elevator:" + strTilt);
            app.getMRocker().spd = Integer.parseInt(strTilt);
            app.getMRocker().lr = Integer.parseInt(strPan);
        } else {
            app.getMRocker().mSb = Integer.parseInt(strTilt);
            app.getMRocker().mSide = Integer.parseInt(strPan);
            setSideFbMax(mProgress);
            textViewAileron.setText("Ruddder:" + app.getMRocker().side);
            textViewElevator.setText("Throttle:" + app.getMRocker().fb);
        }
    }

    /**
     * 设置 方向档所对应的速度
     * @param motorWeightSB 开关值
     */
    public void setSideFbMax(int motorWeightSB) {
        // Travel limit from the switch value: 100 gives rint(108)+20 = 128, which leaves the
        // channels unchanged; 50 gives 54+20 = 74.
        int mSide = (int) Math.rint(motorWeightSB * 1.08) + 20;

        // (raw-128)/128 is the deflection as a fraction, and multiplying by the limit before
        // re-adding 128 shrinks travel around center. With limit 74, raw 255 gives 127/128*74+128
        // = 201.4, which the cast truncates to 201; raw 128 stays 128.
        double fenmuSide = (app.getMRocker().mSide - 128) / 128.0;
        app.getMRocker().side = (int) (fenmuSide * mSide + 128.0);

        double fenmu = (app.getMRocker().mSb - 128) / 128.0;
        int porg = (int) (fenmu * mSide + 128.0);
        app.getMRocker().fb = porg;
    }

    /**
     * 设置 方向档所对应的速度
     * @param motorWeightSB 开关值
     */
    public void setSideFbMaxJp(int motorWeightSB) {
        // Same arithmetic as setSideFbMax; called from the branches taken when usOrJp is false.
        int mSide = (int) Math.rint(motorWeightSB * 1.08) + 20;

        double fenmuSide = (app.getMRocker().mSide - 128) / 128.0;
        app.getMRocker().side = (int) (fenmuSide * mSide + 128.0);

        double fenmu = (app.getMRocker().mSb - 128) / 128.0;
        int porg = (int) (fenmu * mSide + 128.0);
        app.getMRocker().fb = porg;
    }

    public void sendMessage() {
        // Hands off to the static TZSFragment.sendInstruct once the shared rocker fields have been
        // set.
        TZSFragment.sendInstruct();
    }

    // 注册监听
    public void register() {
        // The listener is registered in onResume and removed in onPause, so no sensor events
        // arrive while the fragment is paused.
        sensorManager.registerListener(listener, sensor,
                SensorManager.SENSOR_DELAY_GAME);
    }

    // 去除监听
    public void unregister() {
        // Called from both onPause and onDestroy.
        sensorManager.unregisterListener(listener);
    }
    // 重力感应监听
    SensorEventListener listener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Preferences are read on each event, so switching sensing on or off takes effect
            // without registering again.
            mProgress = PreferenceUtils.getPrefInt(getActivity(),
                    "ALRETRA_SIDE_MAX_VALUE", 100);
            isTablet = Utils.isTablet(getActivity());
            float gSensorZ = event.values[2];
            // 判断是否开启重力感应
            isOnTouch = PreferenceUtils.getPrefBoolean(getActivity(),"ALRETRA_GRAVITY_SENSOR",false);
            isSencor = PreferenceUtils.getPrefBoolean(getActivity(),"HEARTBEAT_TZS_GRAVITY_SENSOR",false);

            // With sensing on, one physical stick is replaced by its sensor view: the left side
            // when usOrJp is true, the right side otherwise.
            if(isSencor) {
                if(usOrJp) {
                    joystickL.setVisibility(View.GONE);
                    joystickViewLSen.setVisibility(View.VISIBLE);
                    joystickR.setVisibility(View.VISIBLE);
                    joystickViewRSen.setVisibility(View.GONE);
                    joystickR.setOnJostickMovedListener(rJoystick);
                }else {
                    joystickL.setVisibility(View.VISIBLE);
                    joystickViewLSen.setVisibility(View.GONE);
                    joystickR.setVisibility(View.GONE);
                    joystickViewRSen.setVisibility(View.VISIBLE);
                }
            }else {
                if(usOrJp) {
                    joystickViewLSen.setVisibility(View.GONE);
                    joystickL.setVisibility(View.VISIBLE);
                    joystickL.setOnJostickMovedListener(lJoystick);
                    joystickR.setVisibility(View.VISIBLE);
                    joystickR.setOnJostickMovedListener(rJoystick);
                    joystickViewRSen.setVisibility(View.GONE);
                }else {
                    joystickViewRSen.setVisibility(View.GONE);
                    joystickR.setVisibility(View.VISIBLE);
                    joystickR.setOnJostickMovedListener(rJoystick);
                }
            }

            // Both the TZS sensor switch and the gravity preference must be true.
            // gsensorFirstTouch lets getSensor advance firstTag, and clearing tag means a later
            // switch-off sends centering again.
            if(isSencor && isOnTouch) {// 是否使用重力感应
                gsensorFirstTouch = true;
                getSensor(event.values[0], event.values[1], gSensorZ);// 所有三个轴的数据
                tag=0;
            }else {
                gsensorFirstTouch = false;
                firstTag = 0;
                // 关闭重力感应后，回调两次回中数据
                tag ++;

                // Only the first two events after switching off feed zeros into the averages and
                // push centered 128 values.
                if(tag <=2) {
                    getSensor(0.0f, 0.0f, 0.0f);
                    if(usOrJp) {
                        usRockerL("128","128");
                    }else {
                        jpRockerL("128","128");
                    }
                }
                // Wraps tag from 100 back to 2, so the counter stays bounded without re-entering
                // the centering range.
                if(tag == 100) {
                    tag = 2;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public void getSensor(float x, float y,float z) {
        float roll,pitch;

        // Runs only for events where sensing is active; firstTag reaches 1 on the first such call,
        // which captures the raw reading as the starting average.
        if(gsensorFirstTouch) {
            firstTag ++;
            // 记录第一次所有的值，作为靶心。放到全局变量中计算
            if(firstTag <2) {
                x_tmp = x;y_tmp = y;z_tmp =z;
            }
            // Keeps firstTag bounded without returning it to 1, so calibration happens once per
            // enable.
            if(firstTag > 100) {
                firstTag = 2;
            }
            gsensorFirstTouch = false;
        }

        // Half-weight smoothing: a previous average of 2 and a new reading of 4 give 3, which
        // becomes the next previous value.
        float accel_x = (x_tmp + x)/2;
        float accel_y = (y_tmp + y)/2;
        float accel_z = (z_tmp + z)/2;
        x_tmp = accel_x;y_tmp = accel_y;z_tmp = accel_z;

        // 换算到 -512~512
        int accX = constrain_int32((int) (accel_x / g_val * 512), -512, 512);
        int accY = constrain_int32((int) (accel_y / g_val * 512), -512, 512);
        int accZ = constrain_int32((int) (accel_z / g_val * 512), -512, 512);
        // Roll comes from X against Z and pitch from Y against Z. Both are clamped to ±1200 in
        // _atan2 units, where 1800 is a half turn.
        roll = constrain_int32(_atan2(accX, accZ), -1200, 1200);
        pitch = constrain_int32(_atan2(accY, accZ), -1200, 1200);

        // 记录第一次后，以后每次的偏移量
        if(firstTag ==1) {
            // On the calibration call the current angles become offsets. An angle stuck at the
            // clamp with under 1 m/s² on its axis is treated as level, with offset 0.
            if(Math.abs(roll) == 1200.0f && Math.abs(accel_x) < 1.0f) {
                gsensorF_x = 0.0f;
            }else {
                gsensorF_x = roll;
            }
            if(Math.abs(pitch) == 1200.0f && Math.abs(accel_y) < 1.0f) {
                gsensorF_y = 0.0f;
            } else {
                gsensorF_y = pitch;
            }
        }

        // 第一次记录的roll，pitch后，若roll和pitch为-1200/1200说明出现异常问题
        if(Math.abs(roll) == 1200.0f) {
            // A clamped roll with almost no X acceleration is treated as level; otherwise the
            // calibration offset is subtracted.
            if(Math.abs(accel_x) < 1.0f) {
                roll = 0.0f;
            }else {
                roll = roll - gsensorF_x;
            }
        }else {
            roll = roll - gsensorF_x;
        }

        if(Math.abs(pitch) == 1200.0f) {
            if(Math.abs(accel_y) < 1.0f) {
                pitch = 0.0f;
            }else {
                pitch = pitch - gsensorF_y;
            }
        }else {
            pitch = pitch - gsensorF_y;
        }

        // 如果前后左右 而且 体感校准差值大于2.5，只走其中一个（避免动的不规则）
        if(Math.abs(Math.abs(accel_x) - Math.abs(accel_y)) > 2.5f) {
            // When the axes differ by more than 2.5 m/s², only the stronger one is kept: X at 4
            // and Y at 1 differ by 3, so pitch is zeroed.
            if(Math.abs(accel_x) > Math.abs(accel_y)) {
                pitch =  0.0f;
            }else {
                roll = 0.0f;
            }
        }

        // 滤波
        if(firstTag == 1) {
            // Seeds the filter on the calibration call, so the first average equals the current
            // value.
            roll_tmp = roll;
            pitch_tmp = pitch;
            gsensorFirstTouch = false;
        }
        // Each output is the mean of the new and the previous smoothed angle.
        roll = (roll+roll_tmp)/2;
        pitch = (pitch + pitch_tmp) /2 ;
        roll_tmp = roll;
        pitch_tmp = pitch;

        float rr,ll;
        if(!isTablet) {
            // One third of the angle is offset from 1500: roll 300 gives ll 1400 on a phone and
            // 1600 on a tablet, while rr uses the opposite sign rule.
            ll=1500-(roll * 0.33333334f);
        }else {
            ll=1500+(roll * 0.33333334f);
        }
        if(isTablet) {
            rr=1500-(pitch * 0.33333334f);
        }else {
            rr=1500+(pitch * 0.33333334f);
        }
        // 设备朝下时保持上一次的值

            if(accel_z < 0 && Math.abs(accel_z) > 6 ) {
                // Z below -6 m/s² is treated as face down, and the last accepted values are held.
                ll = ll_tmp;
                rr = rr_tmp;
            }else {
                ll_tmp = ll;
                rr_tmp = rr;
            }

        // 横坐标校正
        if(Math.abs(ll-1500) < 30) {
            // Dead zone and jump: 1520 snaps to 1500, 1550 becomes 1610, and 1450 becomes 1390.
            ll = 1500.0f;
        } else if(ll > 1500){
            ll = ll + 60;
        }else {
            ll = ll -60;
        }
        if(Math.abs(rr-1500) < 30) {
            rr =1500.0f;
        } else if(rr > 1500){
            rr = rr + 60;
        }else {
            rr = rr -60;
        }
        // Tablets swap which axis feeds pitch and roll.
        sensorPITCH = isTablet ? (int) rr : (int) ll;
        sensorROLL = isTablet ? (int) ll : (int) rr;

        // Changes of 10 or less are dropped, which limits how often the rocker is rewritten.
        if(Math.abs(rr - rr_backup) > 10 || Math.abs(ll -ll_backup) > 10){
            rr_backup = rr;
            ll_backup = ll;

            // Maps 1000..2000 onto 0..256 around 128: ll 1610 gives 156.16, which Math.round makes
            // 156.
            float fLRs = (ll-1500)/500 * 128 +128;
            float fUDs = (rr-1500)/500 * 128 +128;

            if(usOrJp) {
                // The first argument comes from rr and the second from ll, matching the pan and
                // tilt parameters.
                usRockerLs(String.valueOf(Math.round(fUDs)), String.valueOf(Math.round(fLRs)));
            }else {
                jpRockerLs(String.valueOf(Math.round(fUDs)), String.valueOf(Math.round(fLRs)));
            }
        }
    }

    /**
     * Integer atan2 approximation whose result is scaled so 900 is a right angle and 1800 a half
     * turn; z is the ratio y/x.
     */
    int _atan2(int y,int x) {
        float z = ((float)y)/((float)x);
        int zi;
        if( Math.abs( y ) < Math.abs( x ) ){
            // Shallow case uses 573*z/(1+0.28z²); for negative x the angle is shifted by a half
            // turn toward the sign of y.
            zi = (int)(573 * z/(1.0f + 0.28f * z * z));
            if( x < 0 ) {
                if(y < 0) zi -= 1800;
                else zi += 1800;
            }
        }else{
            // Steep case measures from the right angle using 573*z/(z²+0.28), then shifts by a
            // half turn when y is negative.
            zi = (int)(900 - 573*z/(z*z + 0.28f));
            if(y < 0) zi -= 1800;

        }
        return zi;
    }

    float constrain_float(float amt, float low, float high) {
        // Returns amt limited to the range low..high; a value already inside it is returned as is.
        return ((amt)<(low)?(low):((amt)>(high)?(high):(amt)));
    }
    int constrain_int32(int amt, int low, int high) {
        // Integer clamp used to bound scaled readings to ±512 and angles to ±1200.
        return ((amt)<(low)?(low):((amt)>(high)?(high):(amt)));
    }
}
