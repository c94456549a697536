package com.dordalix.hbsdrone.fragments;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CalibrationCompass;
import com.dordalix.hbsdrone.dialogs.EquipmentCertificationDialog;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utility;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StrokeText;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public class GoogleFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    private AlretraDroneApplication app;
    private AlretraDrone drone;
    private int greyWhite;
    private double mBatteryCap;
    private int batterys;
    private Double batteryV;
    private int queadpower;
    private LinearLayout cameraLeftTools;
    private ImageView cameraToggleVideoPic;
    private ImageView cameraPhotosOrVideo;
    private TextView airConnectionStatus;
    private ImageView airConnectionStatusBg;
    private ImageView airGPSSignalImage;
    private TextView airGPSSignal;
    private int whiteColor;
    private float dist;
    private boolean isSelectHeadButton = false;
    private CalibrationCompass calibrationCompass;
    private boolean isFirstConnection = false;
    private ImageView alretraHeadImage;
    private ImageView alretraBatteryImg;
    private TextView alretraBatteryLevel;
    private StrokeText alretraYaw;
    private StrokeText alretraRoll;
    private StrokeText alretraPitch;
    private LinearLayout alretraValueRightLay;
    private TextView alretraValueDone;
    private LinearLayout alretraHeadLay;
    private TextView leftIsHead;
    private FrameLayout alretraStopLay;
    private TextView alretraValueFollowMeBtn;
    private LinearLayout mapRightLayTwo;
    private MyHandler mMyHandler;

    private boolean isFirstSync = false;
    private boolean isFirstComputeDiffer = false;

    private boolean isToggleOpen = true;
    private boolean isPhotoGraph = true;
    private float rotate = 0.0F;
    private int bigOrSmallWindow;
    private boolean isShowCalibration;
    private boolean isShowCurrent;
    private int currentMode;
    private boolean isChangeSurroundFollow;
    private Handler waitHandler;
    private Runnable waitRBRunnable;
    private Handler autopilotVerHandler;
    private Runnable autopilotVerRunnable;
    private Handler relayerNameHandler;
    private Runnable relayerNameRunnable;

    /**
     * Entering surround mode rebuilds the layout only on the first transition, and the menu and
     * mode settings are reapplied on every call. currentMode 4 marks surround.
     */
    public void setSurroundFly(boolean surroundFly) {
        if (surroundFly) {
            if (!SURROUND_FLY) {
                alretraValueDone.setText(app.getResources().getString(R.string.alretra_501_waypoint_stop));
                if (bigOrSmallWindow == 2) {
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraValueRightLay.setVisibility(View.GONE);
                } else {
                    alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_surround_me_title));
                    alretraValueFollowMeBtn.setTextColor(greyWhite);
                    alretraValueFollowMeBtn.setEnabled(false);
                    cameraLeftTools.setVisibility(View.GONE);
                    alretraValueRightLay.setVisibility(View.VISIBLE);

                }
                mapRightLayTwo.setVisibility(View.GONE);
            }
            setRockerMenuShow();
            setWaypoinMenuHide();
            setFollowMenuShow();
            setSurroundMenuHide();
            currentMode = 4;
            alretraHeadLay.setVisibility(View.GONE);
            SURROUND_FLY = true;
            stopSurroundModeStatus();
        } else {
            // The exit teardown runs only when surround was active, so repeated false calls only
            // reset the flag.
            if (SURROUND_FLY) {
                setCancelSurroundMode();
                setCancelSurroundModeStatus();
                alretraStopLay.setVisibility(View.GONE);
                setCommRockerShowHide();
                freeMenuMode();
                // The exit toast is suppressed once isChangeSurroundFollow is set. The flag is set
                // after the first exit, so only that first exit shows the toast.
                if (!isChangeSurroundFollow) {
                    setNotifyMode(app.getResources().getString(R.string.alretra_501_surround_me_title_value));
                }
                // The pending runnable is cancelled before reposting, so rapid exits queue a
                // single run 10 ms later.
                waitHandler.removeCallbacks(waitRBRunnable);
                waitHandler.postDelayed(waitRBRunnable, 10);
                isChangeSurroundFollow = true;
            }
            SURROUND_FLY = false;
            stopSurroundModeStatus();
        }
    }

    private void setNotifyMode(String name) {
        String string = String.format(app.getResources().getString(R.string.alretra_exit_xx_mode_notify), name);
        commNotify(string, 1000);
    }

    public void setCommRockerShowHide() {
        // isToggleOpen false means the rocker is hidden, so this shows it and sets currentMode to
        // 1. When true, the rocker is hidden and the head-mode bar is shown.
        if (!isToggleOpen) {// 如果处于隐藏模式,isToggleOpen(false)
            setRockerMenuShow();
            alretraHeadLay.setVisibility(View.GONE);
            currentMode = 1;
        } else {// 如果处于摇杆模式，点击切换到隐藏模式,isToggleOpen(true)
            setRockerMenuHide();
            alretraHeadLay.setVisibility(View.VISIBLE);
        }
    }

    private int headModelTag = 0;
    private boolean selectHead = false;
    private boolean selectNoHead = false;
    private boolean isToastHeadMode = false;

    public void setHeadModel(int headModel) {    //0 有头模式, 其他为无头模式
        String head;
        String headStr;
        headModelTag++;
        // The view is refreshed only on every fifth call, and the counter resets afterwards. Four
        // of every five updates are dropped, which keeps frequent attitude frames from redrawing
        // the view.
        if (headModelTag == 5) {// 不能高速频繁切换降低帧率
            alretraHeadImage.setAlpha(Utils.alphaOne);
            alretraHeadImage.setEnabled(true);
            String string = app.getResources().getString(R.string.hubsna_501_select_head_mode);
            if (headModel == 0) {// 0
                selectNoHead = false;
                headStr = app.getResources().getString(R.string.alretra_501_head_mode);
                head = String.format(string, headStr);
                leftIsHead.setText(app.getResources().getString(R.string.alretra_501_head_mode));
                alretraHeadImage.setImageResource(R.drawable.alretra_501_head_normal);
                // isSelectHeadButton flips on each notified switch. The head-mode toast shows only
                // when the flag is set, and the no-head toast shows only when it is clear and a
                // head-mode state was seen first. This way each transition is announced once
                // rather than on every refresh.
                if (isSelectHeadButton) {
                    commNotify(head, 500);
                    isSelectHeadButton = !isSelectHeadButton;
                }
                isToastHeadMode = true;
            } else {
                selectHead = false;
                headStr = app.getResources().getString(R.string.alretra_501_no_head_mode);
                head = String.format(string, headStr);
                leftIsHead.setText(app.getResources().getString(R.string.alretra_501_no_head_mode));
                alretraHeadImage.setImageResource(R.drawable.alretra_501_no_head_normal);
                if (!isSelectHeadButton) {
                    if (isToastHeadMode) {
                        commNotify(head, 500);
                        isToastHeadMode = false;
                    }
                    isSelectHeadButton = !isSelectHeadButton;
                }
            }
            headModelTag = 0;
        }

    }

    private int airBattery;
    private String airName;
    private boolean airIsConnection;

    public void setBatteryStatus(int Battery) {// 设置电池电量
        airBattery = Battery;
        alretraBatteryLevel.setText(Battery + "%");
        airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");
        // Only these two model names stored in preferences use the 507A thresholds. Every other
        // name, including the empty default, uses the standard table.
        if (airName.equals("H507A") || airName.equals("H216A")) {
            setBatteryVlaue507A(Battery);
        } else {
            setBatteryVlaue(Battery);
        }
        // Parsing runs only when all three parameter strings are non-null; an empty string skips
        // that value and leaves the field holding the previous one.
        if (drone.airBaseParameters.getBatteryCapacity() != null && drone.airBaseParameters.getBatteryVoltage() != null && drone.airBaseParameters.getQuadPower() != null) {
            if (drone.airBaseParameters.getBatteryCapacity() != "" && !drone.airBaseParameters.getBatteryCapacity().equals("")) {
                // Capacity text is split on "m", so a value such as "1500mAh" gives 1500, and 1500
                // / 1000.0 stores 1.5 in mBatteryCap. A value with no leading digits makes
                // Integer.parseInt throw NumberFormatException.
                String[] mBatteryCapArr = drone.airBaseParameters.getBatteryCapacity().split("m");
                batterys = Integer.parseInt(mBatteryCapArr[0]);
                mBatteryCap = batterys / 1000.0;
            }
            if (drone.airBaseParameters.getBatteryVoltage() != "" && !drone.airBaseParameters.getBatteryVoltage().equals("")) {
                // Voltage text is split on "V", so "7.4V" yields 7.4. batteryV stays null until
                // one voltage value has parsed.
                String[] mFirstVoltageArr = drone.airBaseParameters.getBatteryVoltage().split("V");
                batteryV = Double.valueOf(mFirstVoltageArr[0]);

            }
            if (drone.airBaseParameters.getQuadPower() != "" && !drone.airBaseParameters.getQuadPower().equals("")) {
                // Power text is split on "W", so "40W" yields 40. The estimate below runs only
                // after power parses, and it uses whatever capacity and voltage were stored last.
                String[] mQuadPowerArr = drone.airBaseParameters.getQuadPower().split("W");
                queadpower = Integer.parseInt(mQuadPowerArr[0]);
                // The int percentage and power are turned into Double through their decimal
                // strings, so 57 becomes 57.0. If batteryV is still null here, it is passed
                // through as null.
                Utils.useTime(mBatteryCap, Double.valueOf(Integer.toString(Battery)), batteryV, Double.valueOf(Integer.toString(queadpower)));
            }
        }
    }

    public void setAttitude(float roll, float pitch, float yaw, float rotate) {

        alretraPitch.setText("Pitch:" + (int) pitch + "°");
        alretraRoll.setText("Roll:" + (int) roll + "°");
        alretraYaw.setText("Yaw:" + (int) yaw + "°");
        this.rotate = rotate;
        app.getMTrackUtil().setAirRotate(rotate);
    }

    /**
     * With zero or negative satellites, "0" is shown while connected and "N/S" while disconnected.
     */
    public void setGPSImg(int satenum) {// 设置GPS状态
        if (satenum > 0) {
            airGPSSignalImage.setImageResource(R.drawable.alretra_title_gps_mormal);
            airGPSSignal.setText("" + satenum);
        } else {
            airGPSSignalImage.setImageResource(R.drawable.alretra_title_gps_mormal);
            if (airIsConnection) {
                airGPSSignal.setText("0");
            } else {
                airGPSSignal.setText("N/S");
            }
        }

    }

    /**
     * This fires only while the motors report running. It starts return only if return mode is not
     * already active, and it marks the return as auto-selected so that a later disconnect resends
     * it.
     */
    public void notifyLowbatteryBack(int percentageBatry) {
        if (drone.airHeartBeat.isMotorStatus()) {
            vibrate();
            String mLowbatteryBack = app.getResources().getString(R.string.alretra_501_low_battery_notify_back);
            commNotify(mLowbatteryBack, 1000);
            Utility.playSoundLowBattery(app, R.raw.alretra_low_battery);

            if (!drone.airMode.isReturnBackMode()) {
                drone.commonButtonStatus.setAutoSelectReturnBack(true);
                stopTurnBackModeTime();
                sendReturnBack();
                turnBackTag = true;
            }
        }
    }

    /**
     * This is a warning only, with no return; the percentage is formatted into the message and "%"
     * is appended.
     */
    public void notifyLowbattery(int percentageBatry) {
        if (drone.airHeartBeat.isMotorStatus()) {
            vibrate();
            String mLowbattery = app.getResources().getString(R.string.alretra_501_low_battery_notify);
            String mNotifyLowbattery = String.format(mLowbattery, percentageBatry);
            commNotify(mNotifyLowbattery + "%", 1000);
            Utility.playSoundLowBattery(app, R.raw.alretra_low_battery);
        }
    }

    private boolean turnBackTag = false;
    private boolean lowbatterTag40 = false;
    private boolean lowbatterTag40s = false;
    private boolean lowbatterTag30 = false;
    private boolean lowbatterTag30s = false;
    private boolean lowbatterTag20 = false;
    private boolean lowbatterTag20s = false;
    private boolean lowbatterTag15 = false;
    private boolean lowbatterTag15H507A = false;
    private boolean lowbatterTag15s = false;
    private boolean lowbatterTag10 = false;

    public void setBatteryVlaue(int percentageBatry) {
        if (percentageBatry <= 100 && percentageBatry > 80) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_100);

        } else if (percentageBatry <= 80 && percentageBatry > 60) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_80);

        } else if (percentageBatry <= 60 && percentageBatry > 40) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_60);

        } else if (percentageBatry <= 40 && percentageBatry > 20) {
            int color = ContextCompat.getColor(app, R.color.alretra_battery_text_color_red);
            alretraBatteryLevel.setTextColor(color);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_40);
            // Inside the 21-40 band there are two sub-bands, 31-40 and 21-30. Each sub-band fires
            // one alert, chosen by distance: at or beyond the distance limit (300 here, 200 in the
            // lower sub-band) the app notifies and triggers return, otherwise it only warns. Once
            // a flag is set it blocks repeats until setLowBatterDeful clears it.
            if (percentageBatry <= 40 && percentageBatry > 30) {
                if (dist >= 300) {
                    if (!lowbatterTag40) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag40 = true;
                    }
                } else {
                    if (!lowbatterTag40s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag40s = true;
                    }
                }
            } else if (percentageBatry <= 30 && percentageBatry > 20) {
                if (dist >= 200) {
                    if (!lowbatterTag30) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag30 = true;
                    }
                } else {
                    if (!lowbatterTag30s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag30s = true;
                    }
                }
            }

        } else if (percentageBatry <= 20 && percentageBatry > 0) {
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_20);
            if (percentageBatry <= 20 && percentageBatry > 15) {
                if (dist >= 100) {
                    if (!lowbatterTag20) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag20 = true;
                    }
                } else {
                    if (!lowbatterTag20s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag20s = true;
                    }
                }
            } else if (percentageBatry <= 15 && percentageBatry > 10) {
                if (!lowbatterTag15s) {
                    notifyLowbatteryBack(percentageBatry);
                    lowbatterTag15s = true;
                }
            } else if (percentageBatry <= 10 && percentageBatry > 0) {
                if (!lowbatterTag10) {
                    notifyLowbatteryBack(percentageBatry);
                    lowbatterTag10 = true;
                }
            }

        } else if (percentageBatry == 0) {// 电量为0时重置告警状态
            setLowBatterDeful();
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_10);
        }
    }

    public void setBatteryVlaue507A(int percentageBatry) {
        if (percentageBatry <= 100 && percentageBatry > 80) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_100);

        } else if (percentageBatry <= 80 && percentageBatry > 60) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_80);

        } else if (percentageBatry <= 60 && percentageBatry > 40) {
            alretraBatteryLevel.setTextColor(whiteColor);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_60);

        } else if (percentageBatry <= 40 && percentageBatry >= 20) {
            int color = ContextCompat.getColor(app, R.color.alretra_battery_text_color_red);
            alretraBatteryLevel.setTextColor(color);
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_40);
            // The 507A distance limits are 90, 60 and 40. Its sub-bands are 31-40, 26-30 and
            // 21-25.
            if (percentageBatry <= 40 && percentageBatry > 30) {
                if (dist >= 90) {
                    if (!lowbatterTag40) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag40 = true;
                    }
                } else {
                    if (!lowbatterTag40s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag40s = true;
                    }
                }
            } else if (percentageBatry <= 30 && percentageBatry > 25) {
                if (dist >= 60) {
                    if (!lowbatterTag30) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag30 = true;
                    }
                } else {
                    if (!lowbatterTag30s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag30s = true;
                    }
                }
            } else if (percentageBatry <= 25 && percentageBatry > 20) {
                if (dist >= 40) {
                    if (!lowbatterTag20) {
                        notifyLowbatteryBack(percentageBatry);
                        lowbatterTag20 = true;
                    }
                } else {
                    if (!lowbatterTag20s) {
                        notifyLowbattery(percentageBatry);
                        lowbatterTag20s = true;
                    }
                }
            }
        } else if (percentageBatry <= 20 && percentageBatry > 0) {
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_20);
            if (percentageBatry <= 20 && percentageBatry > 15) {
                if (!lowbatterTag15s) {
                    notifyLowbattery(percentageBatry);
                    lowbatterTag15s = true;
                }
            } else if (percentageBatry <= 15 && percentageBatry > 10) {
                if (!lowbatterTag15H507A) {
                    notifyLowbattery(percentageBatry);
                    lowbatterTag15H507A = true;
                }
            } else if (percentageBatry <= 10 && percentageBatry > 0) {
                if (!lowbatterTag10) {
                    notifyLowbattery(percentageBatry);
                    lowbatterTag10 = true;
                }
            }

        } else if (percentageBatry == 0) {// 电量为0时重置告警状态
            setLowBatterDeful();
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_10);
        }
    }

    /**
     * This clears every one-shot low-battery alert so that each band can alert again. It runs on a
     * zero reading and on disconnect.
     */
    public void setLowBatterDeful() {// 重置状态
        lowbatterTag40 = false;
        lowbatterTag40s = false;
        lowbatterTag30 = false;
        lowbatterTag30s = false;
        lowbatterTag20 = false;
        lowbatterTag20s = false;
        lowbatterTag15H507A = false;
        lowbatterTag15 = false;
        lowbatterTag15s = false;
        lowbatterTag10 = false;
    }

    private boolean firstNoSdcard;

    /**
     * Any status other than 1, including 2, is treated as a disconnect.
     */
    public void setAirConnectionStatus(int status) {

        if (status == 1) {// 连接
            cameraLeftTools.setEnabled(true);
            cameraPhotosOrVideo.setEnabled(true);
            cameraToggleVideoPic.setEnabled(true);
            airIsConnection = true;

        } else if (status == 2) {// 未连接
            disconnectionStatus();
        } else {// 未连接
            disconnectionStatus();
        }
    }

    /**
     * This resets the UI and the cached drone state to the disconnected defaults. Setting
     * airIsConnection to false before dismissCalibration keeps that call from opening the
     * certification dialog. The drone connection flag is cleared twice, and
     * setLockOpenStatus(true) is called twice.
     */
    public void disconnectionStatus() {
        drone.airConnectionStatus.setAirConnection(false);
        airConnectionStatus.setText(AlretraApplication.getApplication().getResources().getString(R.string.disconnected));
        airConnectionStatusBg.setImageResource(R.drawable.alretra_603_top_unconnection_bg);
        cameraToggleVideoPic.setImageResource(R.drawable.alretra_camera_video_select_mode_normal);
        cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_normal);
        alretraBatteryImg.setImageResource(R.drawable.alretra_battery_level_normal);
        cameraToggleVideoPic.setEnabled(false);
        cameraPhotosOrVideo.setEnabled(false);
        cameraLeftTools.setEnabled(false);
        alretraBatteryLevel.setText("N/A");
        airGPSSignal.setText("N/S");
        alretraBatteryLevel.setTextColor(whiteColor);
        setGPSImg(0);
        setLockOpenStatus(true);
        alretraStopLay.setVisibility(View.GONE);
        isShowCalibration = false;
        isShowCurrent = false;
        setLowBatterDeful();
        isFirstSync = false;
        airIsConnection = false;
        isPhotoGraph = true;
        isFirstConnection = false;
        app.getFreshcoordinate().setLat(0.0);
        app.getFreshcoordinate().setLon(0.0);
        isToastHeadMode = false;
        drone.airConnectionStatus.setAirConnection(false);
        drone.airMode.setRecord(false);
        drone.airConnectionStatus.setReceiveBSSID(false);
        drone.airMode.setReturnBackMode(false);
        drone.airMode.setSurroundFly(false);
        drone.airMode.setFollowMode(false);
        drone.airMode.setWaypointMode(false);
        drone.airRelayEquipmentCertification.setAirEquipmentCertification(false);
        drone.airRelayEquipmentCertification.setAuthentication(false);
        drone.airBaseParameters.setAutopilotVer("");
        dismissCalibration();
        drone.compassCalibration.setHorizontalCalibration(false);
        isFirstComputeDiffer = false;
        startReturnBackTag = false;
        firstNoSdcard = false;
        autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
        relayerNameHandler.removeCallbacks(relayerNameRunnable);
        // If a low-battery return was auto-selected before the link dropped, the return command is
        // sent again. Otherwise only the animation stops.
        if (drone.commonButtonStatus.isAutoSelectReturnBack()) {
            sendReturnBack();
        } else {
            stopAnimation();
        }
        setLockOpenStatus(true);
        cancelCameraHandle();
        motorStopsWorking();
    }

    /**
     * The dialog is dismissed and its reference dropped only while it is showing. Certification is
     * prompted only if the aircraft is still connected and no click happened within the last 1000
     * ms.
     */
    private void dismissCalibration() {
        if (calibrationCompass != null) {
            if (calibrationCompass.isShowing()) {
                calibrationCompass.removerRunnable();
                calibrationCompass.dismiss();
                calibrationCompass = null;
                if (airIsConnection) {
                    if (Utils.isCameraFastClick(1000)) {
                        return;
                    }
                    if (drone.airConnectionStatus.isAirConnection()) {
                        showEquipmentCertificationDialog();
                    }
                }
            }
        }
    }

    private boolean isOpenECDialog = false;

    // 设备认证对话框提示
    private boolean showEquipmentCertificationDialog() {
        if (drone.airRelayEquipmentCertification.isAirEquipmentCertification() || drone.airRelayEquipmentCertification.isAuthentication()) {
            return true;
        }
        if (EquipmentCertificationDialog.isActive) {
            return false;
        }
        if (isOpenECDialog) {
            return false;
        }
        mMyHandler.removeCallbacks(isActiveRunnable);
        mMyHandler.postDelayed(isActiveRunnable, 400);
        return false;
    }

    private Runnable isActiveRunnable;
    private boolean SURROUND_FLY;

    private boolean startReturnBackTag = false;

}
