/*
 * Turns 16-byte remote-controller frames received over BLE into drone events and stick values, and
 * builds and writes the short command frames sent back to the controller. The two decoders check
 * the frame length, the first and last bytes and an XOR checksum. They then run each button bit
 * through a counter that advances once per frame, so a held button fires its event once, after a
 * set number of frames, and a release resets it. The four stick bytes go to setLeftJoystickMsg for
 * scaling. Until receiveMsg is set from outside, a valid frame only raises a one-time sync event.
 * The send methods keep the last characteristic, service and command byte in fields so that a
 * retry 20 ms later can rebuild the same frame.
 */
package com.dordalix.hbsdrone.BleDevice.ht009;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.fragments.H501AFragment;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneVariable;
import com.bridalor.drone.bean.CommonNotify;
import com.bridalor.utils.AirType;

/**
 * Holds decoding state for one controller link. Button counters advance once per accepted frame,
 * so press lengths are measured in frames, not in time.
 */
public class BluetoothNotify  extends AlretraDroneVariable {

    private AlretraDroneApplication app;

    //遥控器按键计数
    private int isBleRecord = 0;
    /**
     * Counts consecutive frames with the fly-up bit set. The event fires only when the count
     * reaches exactly 70, so a held button fires once per press.
     */
    private int isBleUpFly = 0;
    /**
     * Counts consecutive frames with the return-back bit set. At 70 a return fires and at 25 a
     * cancel can fire. A value of 71 or 72 parks the counter so nothing more fires until the bit
     * clears.
     */
    public int isBleReturBack = 0;
    /**
     * Counts frames toward a cancel, which fires at 25. Once a cancel or a return has fired in
     * this press, it is clamped at 26 so it cannot reach 25 again.
     */
    public int cancelBleReturnBack = 0;
    /**
     * Counts consecutive frames with the photo bit set. The first frame starts the long-press
     * timer, and a release after a short press takes the photo.
     */
    private int isPhoto = 0;
    //长按关灯拍照用
    private boolean closeLight = false;
    private AlretraDrone drone;
    private byte byte5;
    private BluetoothLeService mBluetoothService;
    private H501MBluetoothLeService h501mBluetoothService;
    public String bleUUID = "";

    private boolean dataValid = false;

    /**
     * Gates decoding. While this is false, a valid frame ends after the sync notification, so
     * buttons and sticks are ignored.
     */
    public boolean receiveMsg = false;
    //接收消息时  发送校准时间的通知
    public boolean receiveTimeNotify = false;

    /**
     * 同步数据发送计数
     */
    private int sendBlehande = 0;
    private int sendHandeTime = 0;
    private BluetoothGattCharacteristic mCharacteristic;
    private boolean isSend;
    //遥控器版本号
    private byte deviceversion;
    public static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    public static final long SCAN_PERIOD = 4000;
    public static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;
    private byte[] bleReceiveMsg;

    /**
     * True once this press has fired a return or a cancel. It stops the return counter from
     * advancing and is cleared only when the return-back bit drops.
     */
    private boolean isReturnBack = false;
    /**
     * Set together with isReturnBack. It blocks the cancel path for the rest of the same press.
     */
    private boolean isCancelReturnBack = false;

    /**
     * 飞控设置的遥控器模式
     */
    private int operatingMode;
    /**
     * 美日模式
     */
    private boolean usOrJp;
    /**
     * Created with no explicit Looper, so it posts to the looper of the thread that constructs
     * this object.
     */
    private Handler cameraLongPressHandler = new Handler();

    /**
     * Runs 1500 ms after the first photo frame. If more than 10 photo frames have arrived by then,
     * the press counts as long: the light-off event fires, and closeLight stops the photo event
     * from firing on release.
     */
    private Runnable cameraLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            cameraLongPressHandler.removeCallbacksAndMessages(null);
            if (isPhoto > 10) {
                closeLight = true;
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CLOSE_LIGHT, CommonNotify.DEFAUL);
            }

        }
    };

    /**
     * Only stored and returned by the accessors below.
     */
    private boolean bleConnState = false;//发送指令的蓝牙状态 是否已经连接

    public BluetoothNotify(AlretraDrone drone) {
        this.drone = drone;
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
    }

    /**
     * Ignores null input and any length other than 16. dataValid is set before the end bytes and
     * checksum are checked, so a malformed 16-byte frame still sets it.
     */
    public void displayData(byte[] data) {
        if (data != null) {
            if (data.length != 16) {
                return;
            }
            setDataValid(true);

            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }

            String strResult = app.getUtils().textSizeAddZero(0xff & data[0]);
            String strendResult = app.getUtils().textSizeAddZero(0xff & data[data.length - 1]);
            // The first and last bytes, as rendered by textSizeAddZero, must equal "45" and "a6",
            // or the whole frame is ignored.
            if (strResult.equals("45") && strendResult.equals("a6")) {
                //verify
                int a1 = (data[1] & 0xff) ^ (data[2] & 0xff) ^ (data[3] & 0xff) ^ (data[4] & 0xff) ^ (data[5] & 0xff) ^ (data[6] & 0xff) ^ (data[7] & 0xff) ^ (data[8] & 0xff) ^ (data[9] & 0xff) ^ (data[10] & 0xff) ^ (data[11] & 0xff) ^ (data[12] & 0xff) ^ (data[13] & 0xff);
                int a2 = data[14] & 0xff;
                if (a1 != a2) {
                    return;
                }
                byte aa = data[0];//起始位
                byte bb = data[1];
                byte yaokong = data[2];
                byte cc = data[3];
                // Byte 4 is a bit field: bit 0 is photo, bit 1 is video, bit 2 is fly-up and bit 4
                // is return-back. For example, 0x05 sets photo and fly-up.
                int photo = (data[4] & 0xff) & 1;//开关变量
                int video = ((data[4] & 0xff) >> 1) & 1;
                int flyup = ((data[4] & 0xff) >> 2) & 1;
                byte openLed = data[4];
                int returnBack = ((data[4] & 0xff) >> 4) & 1;
                byte lowPowerTag = data[4];
                byte limitRockerTag = data[4];
                byte HorizontalCalibration = data[4];
                //数据正确  消息才读取成功
                if (!receiveMsg) {
                    if (!receiveTimeNotify) { //通知过了就不需要在广播
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_SYSNC_MSG, CommonNotify.DEFAUL);
                        receiveTimeNotify = true;
                    }
                    return;
                } else {
                    // Once decoding is enabled, every accepted frame posts the heartbeat event
                    // before the buttons are read.
                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_SEND_BEL_HEAR, CommonNotify.DEFAUL);
                }

                //拍照
                if (photo == 1) {

                    isPhoto++;
                    if (isPhoto == 1) {
                        cameraLongPressHandler.removeCallbacksAndMessages(null);
                        cameraLongPressHandler.postDelayed(cameraLongPressRunnable, 1500);   //开启长按时间判定
                    }

                } else {
                    // On release, a short press takes a photo. After a long press, closeLight
                    // suppresses the photo. Both values are reset so the next press starts fresh.
                    if (isPhoto > 0 && !closeLight) {
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_PHOTO_BEGING, CommonNotify.DEFAUL);

                    }
                    isPhoto = 0;
                    closeLight = false;
                }

                //录像
                if (video == 1) {
                    // Video reacts to the edge only: just the first frame with the bit set toggles
                    // recording, based on the current record state. Holding the bit does nothing
                    // more until it clears.
                    isBleRecord++;
                    //拨杆向上（一次指令） 之前没有在录像  --- 开启录像
                    if (isBleRecord == 1) {
                        if (!drone.airMode.isRecord()) {
                            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_RECORD_BEGING, CommonNotify.DEFAUL);
                        } else {
                            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_RECORD_END, CommonNotify.DEFAUL);
                        }

                    }
                } else {
                    isBleRecord = 0;
                }

                //起飞
                if (flyup == 1) {
                    // On the 70th consecutive frame, this posts take-off if the motors are
                    // stopped, or landing if they are running.
                    isBleUpFly++;
                    //长按累计70次后触发
                    if (isBleUpFly == 70) {

                        if (!drone.airHeartBeat.isMotorStatus()) {//电机不转
                            LogX.e("=======起飞======");
                            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_UP_FLAY, CommonNotify.DEFAUL);

                        } else {//电机转起来了  降落了
                            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_DOWN_FLAY, CommonNotify.DEFAUL);

                        }
                    }
                } else {
                    isBleUpFly = 0;
                }


                // Outside return mode, the counter climbs while no return has fired. At 25, if the
                // fragment's static turnBackTag is set, a cancel is sent. At 70, a return is sent
                // unless that tag is set, and the flags then stop further counting. Inside return
                // mode, cancelReturnBack counts toward a cancel instead.
                if (returnBack == 1) {
                    //不是返航态
                    if (!drone.airMode.isReturnBackMode()) {
                        if (!isReturnBack) {
                            isBleReturBack++;
                            //长按累计70次后触发
                            if (isBleReturBack == 70) {
                                if (!H501AFragment.turnBackTag) {
                                    LogX.e("====返航========");
                                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_RETURN_BACK, CommonNotify.DEFAUL);
                                }
                                isReturnBack = true;
                                isCancelReturnBack = true;

                            } else if (isBleReturBack == 25) {
                                if (H501AFragment.turnBackTag) {
                                    notifyReturnBack();

                                }
                            } else if (isBleReturBack > 70) {
                                isBleReturBack = 71;
                                //用于返航取消
                                cancelBleReturnBack = 26;
                            }
                        }
                    }
                    //处于返航状态
                    else {
                        if (!isCancelReturnBack) {
                            cancelReturnBack();
                        }

                    }

                } else {
                    // Releasing the bit clears all return state, so each new press starts counting
                    // from zero.
                    isBleReturBack = 0;
                    cancelBleReturnBack = 0;
                    isReturnBack = false;
                    isCancelReturnBack = false;

                }


                //遥控器版本号
                deviceversion = data[2];
                //摇杆值处理 并做下遥控器专用处理
                int jY_KEY_A = data[6] & 0xff;
                // The deviceversion stored just above from byte 2 is copied into every command
                // frame by getBytes. Stick bytes 6 to 9 are read as unsigned values from 0 to 255.
                int jY_KEY_B = data[7] & 0xff;
                int jY_KEY_C = data[8] & 0xff;
                int jY_KEY_D = data[9] & 0xff;
                //遥控器 固定消除中值误差
                if (jY_KEY_A >= 124 && jY_KEY_A <= 130) {
                    // Raw values from 124 to 130 snap to 128, the centre, so small drift at rest
                    // becomes zero after scaling.
                    jY_KEY_A = 128;
                }
                if (jY_KEY_B >= 124 && jY_KEY_B <= 130) {
                    jY_KEY_B = 128;
                }
                if (jY_KEY_C >= 124 && jY_KEY_C <= 130) {
                    jY_KEY_C = 128;
                }
                if (jY_KEY_D >= 124 && jY_KEY_D <= 130) {
                    jY_KEY_D = 128;
                }
                byte dd = data[15];//停止位
                // Byte 7 is passed as x, byte 6 as y, byte 8 as z and byte 9 as rx.
                setLeftJoystickMsg(jY_KEY_B, jY_KEY_A, jY_KEY_C, jY_KEY_D);
            }
        }
    }

    /**
     * Decodes the same frame layout as displayData and keeps the same photo, video and fly-up
     * handling. Only the return-back handling differs.
     */
    public void displayDataH501M(byte[] data) {
        if (data != null) {
            if (data.length != 16) {
                return;
            }
            setDataValid(true);

            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }

            String strResult = app.getUtils().textSizeAddZero(0xff & data[0]);
            String strendResult = app.getUtils().textSizeAddZero(0xff & data[data.length - 1]);
            if (strResult.equals("45") && strendResult.equals("a6")) {
                //verify
                int a1 = (data[1] & 0xff) ^ (data[2] & 0xff) ^ (data[3] & 0xff) ^ (data[4] & 0xff) ^ (data[5] & 0xff) ^ (data[6] & 0xff) ^ (data[7] & 0xff) ^ (data[8] & 0xff) ^ (data[9] & 0xff) ^ (data[10] & 0xff) ^ (data[11] & 0xff) ^ (data[12] & 0xff) ^ (data[13] & 0xff);
                int a2 = data[14] & 0xff;
                if (a1 != a2) {
                    return;
                }
                byte aa = data[0];//起始位
                byte bb = data[1];
                byte yaokong = data[2];
                byte cc = data[3];
                int photo = (data[4] & 0xff) & 1;//开关变量
                int video = ((data[4] & 0xff) >> 1) & 1;
                int flyup = ((data[4] & 0xff) >> 2) & 1;
                byte openLed = data[4];
                int returnBack = ((data[4] & 0xff) >> 4) & 1;
                byte lowPowerTag = data[4];
                byte limitRockerTag = data[4];
                byte HorizontalCalibration = data[4];
                //数据正确  消息才读取成功
                if (!receiveMsg) {
                    if (!receiveTimeNotify) { //通知过了就不需要在广播
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_SYSNC_MSG, CommonNotify.DEFAUL);
                        receiveTimeNotify = true;
                    }
                    return;
                } else {
                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_SEND_BEL_HEAR, CommonNotify.DEFAUL);
                }

                //拍照
                if (photo == 1) {

                    isPhoto++;
                    if (isPhoto == 1) {
                        cameraLongPressHandler.removeCallbacksAndMessages(null);
                        cameraLongPressHandler.postDelayed(cameraLongPressRunnable, 1500);   //开启长按时间判定
                    }

                } else {
                    if (isPhoto > 0 && !closeLight) {
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_PHOTO_BEGING, CommonNotify.DEFAUL);

                    }
                    isPhoto = 0;
                    closeLight = false;
                }

                //录像
                if (video == 1) {
                    isBleRecord++;
                    //拨杆向上（一次指令） 之前没有在录像  --- 开启录像
                    if (isBleRecord == 1) {
                        if (!drone.airMode.isRecord()) {
                            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_RECORD_BEGING, CommonNotify.DEFAUL);
                        } else {
                            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_RECORD_END, CommonNotify.DEFAUL);
                        }

                    }
                } else {
                    isBleRecord = 0;
                }

                //起飞
                if (flyup == 1) {
                    isBleUpFly++;
                    //长按累计70次后触发
                    if (isBleUpFly == 70) {

                        if (!drone.airHeartBeat.isMotorStatus()) {//电机不转
                            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_UP_FLAY, CommonNotify.DEFAUL);

                        } else {//电机转起来了  降落了
                            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_DOWN_FLAY, CommonNotify.DEFAUL);

                        }
                    }
                } else {
                    isBleUpFly = 0;
                }


                // When the protocol check passes, h501mTurnBack handles both return and cancel.
                // Otherwise only cancelReturnBack runs, so this path can cancel a return but never
                // start one.
                if (returnBack == 1){
                    if (AirType.isUse501MProtocol(drone)){
                        h501mTurnBack();
                    }else {
                        if (!isCancelReturnBack) {
                            cancelReturnBack();
                        }
                    }

                } else {
                    // Releasing the bit resets the counters and both flags, as in displayData.
                    isBleReturBack = 0;
                    cancelBleReturnBack = 0;
                    isReturnBack = false;
                    isCancelReturnBack = false;

                }


                //遥控器版本号
                deviceversion = data[2];
                //摇杆值处理 并做下遥控器专用处理
                int jY_KEY_A = data[6] & 0xff;
                int jY_KEY_B = data[7] & 0xff;
                int jY_KEY_C = data[8] & 0xff;
                int jY_KEY_D = data[9] & 0xff;
                //遥控器 固定消除中值误差
                if (jY_KEY_A >= 124 && jY_KEY_A <= 130) {
                    jY_KEY_A = 128;
                }
                if (jY_KEY_B >= 124 && jY_KEY_B <= 130) {
                    jY_KEY_B = 128;
                }
                if (jY_KEY_C >= 124 && jY_KEY_C <= 130) {
                    jY_KEY_C = 128;
                }
                if (jY_KEY_D >= 124 && jY_KEY_D <= 130) {
                    jY_KEY_D = 128;
                }
                byte dd = data[15];//停止位
                // The bytes are mapped to axes in the same order as in displayData.
                setLeftJoystickMsg(jY_KEY_B, jY_KEY_A, jY_KEY_C, jY_KEY_D);
            }
        }
    }

    /**
     * h501m协议下的一键返航及取消返航.
     */
    private void h501mTurnBack() {
        // Uses the user return-back tag, not return mode, to choose a branch. While it is clear,
        // the counter fires a return at 70 and then stops counting, because isReturnBack is set.
        if (!drone.airMode.isUserReturnBackTag()) {
            if (!isReturnBack) {
                isBleReturBack++;
                //长按累计70次后触发
                if (isBleReturBack == 70) {
                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_RETURN_BACK, CommonNotify.DEFAUL);
                    isReturnBack = true;
                    isCancelReturnBack = true;
                } else if (isBleReturBack > 70) {
                    // Parking the counter at 72 also blocks the cancel branch below, which
                    // requires a value under 72.
                    isBleReturBack = 72;
                    //用于返航取消
                    cancelBleReturnBack = 26;
                }
            }
            //处于返航状态
        } else {
            // While the tag is set, a fresh press counts to 25 and posts a cancel. It then parks
            // both counters so the cancel cannot repeat during the hold.
            if (!isCancelReturnBack && isBleReturBack < 72) {
                    cancelBleReturnBack++;
                    if (cancelBleReturnBack == 25) {
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_CANCEL_RETURN_BACK, CommonNotify.DEFAUL);
                        isBleReturBack = 72;
                        isCancelReturnBack = true;
                        isReturnBack = true;
                    } else if (cancelBleReturnBack > 25) {
                        cancelBleReturnBack = 26;
                    }
            }
        }
    }

    /**
     * Reads the controller mode (default 3) and the US/JP flag (default true) from preferences on
     * every call, then applies the flag to the joystick before it scales the axes.
     */
    public void setLeftJoystickMsg(float x, float y, float z, float rx) {
        // 获取设置 遥控器模式
        operatingMode = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "SETTING_REMOTE_MODEL", 3);
        // 获取设置  美日模式
        usOrJp = PreferenceUtils.getPrefBoolean(AlretraApplication.getApplication(), "SETTING_REMOTE_US_JP", true);
        drone.joystick.setJoystickMode(usOrJp);
        // Each axis is scaled from 0–255 to 0–20 and then shifted to −10 to 10. For example, 255
        // becomes 20 and then 10, and 128 becomes about 10.04 and then about 0.04.
        x = x * 20f / 255;

        y = y * 20f / 255;

        z = z * 20f / 255;

        rx = rx * 20f / 255;

        x = x - 10;
        y = y - 10;
        z = z - 10;
        rx = rx - 10;
        //消除中间0 和 10 死区
        if (Math.abs(x) < 1) {
            x = 0;
        } else {
            if (x > 0) {
                x = (x - 1) / 9 * 10;
            } else if (x < 0) {
                x = (x + 1) / 9 * 10;
            }
        }

        if (Math.abs(y) < 1) {
            y = 0;
        } else {
            if (y > 0) {
                y = (y - 1) / 9 * 10;
            } else if (y < 0) {
                y = (y + 1) / 9 * 10;
            }
        }

        if (Math.abs(rx) < 1) {
            rx = 0;
        } else {
            if (rx > 0) {
                rx = (rx - 1) / 9 * 10;
            } else if (rx < 0) {
                rx = (rx + 1) / 9 * 10;
            }

        }

        if (Math.abs(z) < 1) {
            z = 0;
        } else {
            if (z > 0) {
                z = (z - 1) / 9 * 10;
            } else if (z < 0) {
                z = (z + 1) / 9 * 10;
            }
        }


        // While detection is running, a sample with every axis under 1 in magnitude is dropped
        // before the in-use flag is set. For example, raw 150 gives 1.765, which becomes about
        // 0.85 and is dropped if the other axes are small too.
        if (drone.airBaseParameters.isDetectioning()) {
            if (Math.abs(x * 100) < 100 && Math.abs(y * 100) < 100 && Math.abs(z * 100) < 100 && Math.abs(rx * 100) < 100) {
                return;
            }
        }
        drone.airBaseParameters.setUsingJoystick(true);

        // Nothing is forwarded while the relay-name flag or the air lock is on. For the three
        // listed model strings, nothing is forwarded during horizontal calibration either. The
        // right stick receives rx and then z.
        if (!drone.commonButtonStatus.isCommRelayerName() && !drone.airMode.isAirLockStatus()) {
            if ("H501A".equals(drone.airBaseParameters.getAirSelectMode()) || "H507A".equals(drone.airBaseParameters.getAirSelectMode()) || "H216A".equals(drone.airBaseParameters.getAirSelectMode())) {
                if (!drone.compassCalibration.isHorizontalCalibration()) {
                    drone.joystick.setRockerLeftValue(x, y, operatingMode, usOrJp);
                    drone.joystick.setRockerRightValue(rx, z, operatingMode, usOrJp);
                }
            } else {
                drone.joystick.setRockerLeftValue(x, y, operatingMode, usOrJp);
                drone.joystick.setRockerRightValue(rx, z, operatingMode, usOrJp);
            }
        }

    }

    /**
     * 发送蓝牙遥控指令
     */
    public boolean sendBleInstruct(BluetoothGattCharacteristic mCharacteristic, BluetoothLeService mBluetoothService
            , byte byte5) {
        // Stores the arguments in fields before checking for null, so a retry always uses the most
        // recent values. This writes one 8-byte frame and returns the result of that first write
        // only. A failed write schedules a single retry 20 ms later.
        this.byte5 = byte5;
        this.mBluetoothService = mBluetoothService;
        this.mCharacteristic = mCharacteristic;

        if (mCharacteristic != null) {

            mCharacteristic.setValue(getBytes(byte5));
            isSend = mBluetoothService.wirteCharacteristic(mCharacteristic);
            LogX.e("isSend:" + isSend);
            if (!isSend) {
                // Removes only a pending playSoundRunnable, not messages already queued, before
                // scheduling a new retry.
                playSoundHandler.removeCallbacks(playSoundRunnable);
                playSoundHandler.postDelayed(playSoundRunnable, 20);  //发送失败，20ms后重发

            }
            return isSend;
        } else {
            return false;
        }
    }

    /**
     * 每调用25次发送一次同步数据
     */
    public void sendTimeData(BluetoothGattCharacteristic mWriteCharacteristic, BluetoothLeService mBluetoothService) {
        // The counter is shared with sendTimeDataH501M. The two-byte frame is written on every
        // 25th call, and the counter resets even when the characteristic is null. Ten failed
        // writes in a row post the send-failed event and restart that count, and any successful
        // write also restarts it.
        sendBlehande++;
        if (sendBlehande >= 25) {
            sendBlehande = 0;
            byte[] a = {(byte) 0xFF, (byte) 0x10};
            if (mWriteCharacteristic != null) {
                mWriteCharacteristic.setValue(a);
                if (!mBluetoothService.wirteCharacteristic(mWriteCharacteristic)) {
                    sendHandeTime++;
                    if (sendHandeTime == 10) {
                        sendHandeTime = 0;  //连续发送失败，通知蓝牙发送失败
                        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_SEND_MESSAGE_FAILED, CommonNotify.DEFAUL);
                    }
                } else {
                    sendHandeTime = 0;
                }
            }
        }
    }


    /*   返航取消  -----*/

    private void cancelReturnBack() {

        // Counts frames only while isBleReturBack is under 72. The 25th frame sends the cancel
        // through notifyReturnBack, and higher counts are clamped at 26.
        if (isBleReturBack < 72) {
            cancelBleReturnBack++;

            if (cancelBleReturnBack == 25) {
                LogX.e("---------取消返航--------------" + cancelBleReturnBack);

                notifyReturnBack();
            } else if (cancelBleReturnBack > 25) {
                cancelBleReturnBack = 26;
            }
        }

    }

    /**
     * Posts the cancel and parks both counters and both flags, so neither a return nor another
     * cancel can fire until the bit clears and displayData resets them.
     */
    private void notifyReturnBack() {
        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_BLE_CANCEL_RETURN_BACK, CommonNotify.DEFAUL);
        isBleReturBack = 72;
        cancelBleReturnBack = 26;
        isReturnBack = true;
        isCancelReturnBack = true;
    }

    //    指令数据处理
    private byte[] getBytes(byte byte5) {
        // Builds the 8-byte command frame. Byte 2 is the last decoded controller version, or 0
        // before any frame, and byte 5 is the command. Because byte 4 is always 0, the checksum in
        // byte 6 equals byte 5. For example, a command of 0x03 gives 0x03.
        byte[] sen = new byte[8];
        // 起始位
        sen[0] = 0x45;
        sen[1] = 0x06;
        sen[2] = deviceversion;
        sen[3] = 0x09;
        sen[4] = 0x00;
        sen[5] = byte5;
        sen[6] = (byte) (sen[4] ^ sen[5]);//校验位

        sen[7] = (byte) 0xA6;

        return sen;
    }

    /**
     * Message 1 retries through mBluetoothService and message 2 retries through
     * h501mBluetoothService. Each rebuilds the frame from the current fields, so a send call made
     * before the retry changes what is retried. The retry result is only logged, and no further
     * retry is scheduled.
     */
    private Handler playSoundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mCharacteristic != null) {
                        mCharacteristic.setValue(getBytes(byte5));
                        isSend = mBluetoothService.wirteCharacteristic(mCharacteristic);
                        LogX.e("*****发送失败重新发送声音的回馈******" + isSend);
                    }
                    // Only the runnable is removed here, so any message already queued still runs.
                    playSoundHandler.removeCallbacks(playSoundRunnable);

                    break;
                case 2:
                    if (mCharacteristic != null) {
                        mCharacteristic.setValue(getBytes(byte5));
                        isSend = h501mBluetoothService.wirteCharacteristic(mCharacteristic);
                        LogX.e("*****发送失败重新发送声音的回馈******" + isSend);
                    }
                    // Clears every pending callback and message on this handler.
                    playSoundHandler.removeCallbacksAndMessages(null);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Moves the retry into handleMessage as message 1, the path that uses mBluetoothService.
     */
    private Runnable playSoundRunnable = new Runnable() {
        @Override
        public void run() {

            Message message = new Message();
            message.what = 1;
            playSoundHandler.sendMessage(message);
        }
    };

    public String getBleUUID() {
        return bleUUID;
    }

    public void setBleUUID(String bleUUID) {
        this.bleUUID = bleUUID;
    }

    /**
     * Set to true by both decoders for any 16-byte frame. Only the setter clears it.
     */
    public boolean isDataValid() {
        return dataValid;
    }

    public void setDataValid(boolean dataValid) {
        this.dataValid = dataValid;
    }

    public boolean isReceiveMsg() {
        return receiveMsg;
    }

    /**
     * Setting this to true lets later frames reach button and stick handling.
     */
    public void setReceiveMsg(boolean receiveMsg) {
        this.receiveMsg = receiveMsg;
    }

    public boolean isReceiveTimeNotify() {
        return receiveTimeNotify;
    }

    /**
     * Setting this back to false allows the one-time sync event to be posted again.
     */
    public void setReceiveTimeNotify(boolean receiveTimeNotify) {
        this.receiveTimeNotify = receiveTimeNotify;
    }

    public byte[] getBleReceiveMsg() {
        return bleReceiveMsg;
    }

    public void setBleReceiveMsg(byte[] bleReceiveMsg) {
        this.bleReceiveMsg = bleReceiveMsg;
    }

    public boolean isBleConnState() {
        return bleConnState;
    }

    public void setBleConnState(boolean bleConnState) {
        this.bleConnState = bleConnState;
    }


    /**
     * Works like sendBleInstruct but uses the second service and retries through message 2. Unlike
     * sendBleInstruct, clearing the handler here also drops any queued message-1 retry.
     */
    public boolean sendBleInstructH501M(BluetoothGattCharacteristic mCharacteristic, H501MBluetoothLeService
            h501mBluetoothService, byte byte5) {
        this.byte5 = byte5;
        this.h501mBluetoothService = h501mBluetoothService;
        this.mCharacteristic = mCharacteristic;

        if (mCharacteristic != null) {

            mCharacteristic.setValue(getBytes(byte5));
            isSend = h501mBluetoothService.wirteCharacteristic(mCharacteristic);
            LogX.e("isSend:" + isSend);
            if (!isSend) {
                playSoundHandler.removeCallbacksAndMessages(null);
                playSoundHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 2;
                        playSoundHandler.sendMessage(message);
                    }
                }, 20);  //发送失败，20ms后重发

            }
            return isSend;
        } else {
            return false;
        }
    }

    /**
     * Shares sendBlehande with sendTimeData, so calls to either method advance the same 25-call
     * cycle. The write result is not read here, so this method never posts the send-failed event.
     */
    public void sendTimeDataH501M(BluetoothGattCharacteristic mWriteCharacteristic, H501MBluetoothLeService mBluetoothService) {
        sendBlehande++;
        if (sendBlehande >= 25) {
            sendBlehande = 0;
            byte[] a = {(byte) 0xFF, (byte) 0x10};
            if (mWriteCharacteristic != null) {
                mWriteCharacteristic.setValue(a);
                mBluetoothService.wirteCharacteristic(mWriteCharacteristic);
            }
        }
    }
}
