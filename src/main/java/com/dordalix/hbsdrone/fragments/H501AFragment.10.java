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
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utility;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StrokeText;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public class H501AFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {
    private int airBattery;
    private float rotate = 0;
    private float dist;
    private String airName;

    private Handler waitHandler;
    private Runnable waitRBRunnable;

    private AlretraDroneApplication app;
    private AlretraDrone drone;

    private FrameLayout alretraStopLay;

    private LinearLayout cameraLeftTools, alretraValueRightLay, mapRightLayTwo, alretraMenuRockerBtn, alretraHeadLay;
    private StrokeText alretraYaw, alretraPitch, alretraRoll;
    private ImageView alretraBatteryImg, airGPSSignalImage, alretraHeadImage;
    private TextView alretraBatteryLevel, airGPSSignal, alretraValueFollowMeBtn, alretraValueDone, alretraFollowWaypoint, alretraRockerModeBtn, leftWaypoint, leftIsHead;

    private int greyWhite, whiteColor;
    private int bigOrSmallWindow, selectMenuItem, transparent30, currentMode;

    private boolean wayPointFlay, SURROUND_FLY, lowbatterTag40, lowbatterTag40s, lowbatterTag30, lowbatterTag30s, lowbatterTag20, lowbatterTag20s, lowbatterTag15H507A, lowbatterTag15s, lowbatterTag10, airIsConnection;
    private boolean isWithfly = false, isChangeSurroundFollow, isToggleOpen = true, selectNoHead, selectHead, isToastHeadMode, isSelectHeadButton = false;
    private int batterys, queadpower, headModelTag;
    private Double batteryV;
    public static boolean turnBackTag;
    private double mBatteryCap;


    /**
     * currentMode as set in this class: 1 rocker, 2 waypoint, 3 follow, 4 surround.
     */
    public void setWaypointMode(boolean flay) {
        if (flay) { // 航点
            // The layout is rebuilt only on entering the mode. The menu state and flags below are
            // reapplied on every call, so repeated calls are harmless.
            if (!wayPointFlay) {
                // bigOrSmallWindow 2 uses the camera tool column, and any other value uses the map
                // column.
                if (bigOrSmallWindow == 2) {
                    if (currentMode == 1) {
                        alretraFollowWaypoint.setEnabled(true);
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                    } else {
                        alretraFollowWaypoint.setEnabled(false);
                        alretraFollowWaypoint.setTextColor(greyWhite);
                        alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_title));
                    }
                    mapRightLayTwo.setVisibility(View.GONE);
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraValueRightLay.setVisibility(View.GONE);

                    if (isToggleOpen)
                        closeCommonrocker();

                } else {
                    if (isToggleOpen)
                        closeCommonrocker();
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                    cameraLeftTools.setVisibility(View.GONE);
                    alretraValueRightLay.setVisibility(View.GONE);
                    alretraMenuRockerBtn.setBackgroundColor(transparent30);
                }

                leftWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_stop));
            }

            setRockerMenuShow();
            setWaypoinMenuHide();
            setFollowMenuHide();
            setSurroundMenuHide();
            setUplaodStatu();
            alretraHeadLay.setVisibility(View.GONE);
            currentMode = 2;
            leftWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_stop));
            wayPointFlay = true;
            drone.airMode.setWaypointMode(true);
            stopWaypointModeStatus();
            setLockOpenStatus(false);

        } else { // 停止

            // The exit steps run only if waypoint mode was active. The flag and the aircraft mode
            // are still cleared on every call.
            if (wayPointFlay) {

                stopAnimation();

                // Tells the aircraft to leave waypoint flight before the UI is restored.
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_WAYPOINT_FLY, false);
                leftWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_drone));
                setNotifyMode(app.getResources().getString(R.string.alretra_501_waypoint_title));
                if (1 == bigOrSmallWindow) {
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                    alretraRockerModeBtn.setEnabled(false);
                    alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                    alretraRockerModeBtn.setTextColor(greyWhite);
                } else {
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraRockerModeBtn.setEnabled(true);
                    alretraRockerModeBtn.setTextColor(whiteColor);
                    alretraFollowWaypoint.setEnabled(true);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                }
                // currentMode still holds the waypoint value here, because it is not reset when
                // stopping. A selectMenuItem of 1 then overrides the choice made by currentMode.
                if (currentMode == 2) {
                    setRockerMenuShow();
                    setWaypoinMenuHide();
                } else if (currentMode == 1) {
                    setRockerMenuHide();
                    setWaypoinMenuShow();
                }
                if (selectMenuItem == 1) {
                    setRockerMenuHide();
                    setWaypoinMenuShow();
                }
                setFollowMenuShow();
                setSurroundMenuShow();

                alretraStopLay.setVisibility(View.GONE);

                freeMenuMode();
                setLockOpenStatus(true);
            }
            wayPointFlay = false;
            drone.airMode.setWaypointMode(false);
            stopWaypointModeStatus();
        }

    }

    public void setFollowMode(boolean flay) {
        if (flay) { // follow
            // As with waypoint mode, only the first call rebuilds the layout.
            if (!isWithfly) {
                if (bigOrSmallWindow == 2) {
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraValueRightLay.setVisibility(View.GONE);
                } else {
                    alretraValueFollowMeBtn.setTextColor(greyWhite);
                    alretraValueFollowMeBtn.setEnabled(false);
                    cameraLeftTools.setVisibility(View.GONE);
                    alretraValueRightLay.setVisibility(View.VISIBLE);
                }
                mapRightLayTwo.setVisibility(View.GONE);
                alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_follow_me_title));
                alretraValueFollowMeBtn.setText(app.getResources().getString(R.string.alretra_501_follow_me_title));

            }

            setRockerMenuShow();
            setWaypoinMenuHide();
            setFollowMenuHide();
            setSurroundMenuShow();
            currentMode = 3;
            alretraHeadLay.setVisibility(View.GONE);
            isWithfly = true;
            stopFollowMeModeStatus();

        } else { //停止

            if (isWithfly) {

                alretraStopLay.setVisibility(View.GONE);
                setCancelFoloowFlyMode();
                setCancelFollowModeStatus();
                setCommRockerShowHide();

                freeMenuMode();
                // isChangeSurroundFollow suppresses the exit notice once a follow or surround exit
                // has been shown. This avoids a second toast when switching between the two modes.
                if (!isChangeSurroundFollow)
                    setNotifyMode(app.getResources().getString(R.string.alretra_501_follow_me_title));
                isChangeSurroundFollow = true;
                // The pending runnable is removed before reposting, so that stopping several times
                // in a row leaves only one scheduled run.
                waitHandler.removeCallbacks(waitRBRunnable);
                waitHandler.postDelayed(waitRBRunnable, 10);
                // The rocker is closed and then reopened to refresh its state after leaving follow
                // mode.
                closeRocker();
                openRocker();

            }

            isWithfly = false;
            stopFollowMeModeStatus();

        }
    }

    public void setSurroundFly(boolean flay) {

        if (flay) { // surround

            // As with the other modes, only the first call rebuilds the layout.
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

        } else { // stop
            if (SURROUND_FLY) {
                setCancelSurroundMode();
                setCancelSurroundModeStatus();
                alretraStopLay.setVisibility(View.GONE);

                setCommRockerShowHide();

                freeMenuMode();
                if (!isChangeSurroundFollow)
                    setNotifyMode(app.getResources().getString(R.string.alretra_501_surround_me_title_value));
                // The same single-pending-runnable rule applies as when stopping follow mode.
                waitHandler.removeCallbacks(waitRBRunnable);
                waitHandler.postDelayed(waitRBRunnable, 10);
                isChangeSurroundFollow = true;
            }

            SURROUND_FLY = false;
            stopSurroundModeStatus();
        }
    }

    private void setNotifyMode(String mode) {
        // The message is shown for 1000 and fills the mode name into the formatted exit notice.
        commNotify(String.format(app.getResources().getString(R.string.alretra_exit_xx_mode_notify), mode), 1000);

    }

    public void setCommRockerShowHide() {
        // When the toggle is collapsed, this returns to rocker mode (currentMode 1). When it is
        // open, the head-mode bar is shown and currentMode is left unchanged.
        if (!isToggleOpen) { // 收缩
            setRockerMenuShow();
            alretraHeadLay.setVisibility(View.GONE);
            currentMode = 1;
        } else {
            setRockerMenuHide();
            alretraHeadLay.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Acts only on every fifth call, since headModelTag counts up and is reset to 0 after it
     * reaches 5; the four calls in between change nothing on screen.
     */
    public void setHeadModel(int HEAD_NO_HEAD) {
        headModelTag++;
        if (headModelTag == 5) {
            alretraHeadImage.setAlpha(Utils.alphaOne);
            alretraHeadImage.setEnabled(true);

            String headString = app.getResources().getString(R.string.hubsna_501_select_head_mode);
            // 0 selects the head mode and any other value selects no-head mode.
            if (HEAD_NO_HEAD == 0) { //有头
                selectNoHead = false;
                String buttonString = String.format(headString, app.getResources().getString(R.string.alretra_501_head_mode));
                leftIsHead.setText(app.getResources().getString(R.string.alretra_501_head_mode));
                alretraHeadImage.setImageResource(R.drawable.alretra_501_head_normal);
                // isSelectHeadButton and isToastHeadMode alternate, so a switch to either mode is
                // announced once and repeated calls in the same mode stay silent.
                if (isSelectHeadButton) {
                    commNotify(buttonString, 500);
                    isSelectHeadButton = false;
                }
                isToastHeadMode = true;

            } else { //无头
                selectHead = false;
                String buttonString = String.format(headString, app.getResources().getString(R.string.alretra_501_no_head_mode));
                leftIsHead.setText(app.getResources().getString(R.string.alretra_501_no_head_mode));
                alretraHeadImage.setImageResource(R.drawable.alretra_501_no_head_normal);
                if (!isSelectHeadButton) {
                    if (isToastHeadMode) {
                        commNotify(buttonString, 500);
                        isToastHeadMode = false;
                    }
                    isSelectHeadButton = true;
                }
            }
            headModelTag = 0;
        }
    }


    public void setBatteryStatus(int battery) {
        this.airBattery = battery;
        alretraBatteryLevel.setText(battery + "%");
        airName = PreferenceUtils.getPrefString(app, "ALRETRA_AIR_NAME", "");
        // These two airframes use the tighter distance limits and announce-only rules in
        // setBatteryVlaue507A.
        if (airName.equals("H507A") || airName.equals("H216A")) {
            setBatteryVlaue507A(battery);
        } else {
            setBatteryVlaue(battery);
        }
        // Each value arrives as a number followed by its unit, and the unit is stripped by
        // splitting on its first letter. For example "2700mAh" gives 2700 and mBatteryCap 2.7,
        // "11.1V" gives 11.1, and "40W" gives 40.
        if(drone.airBaseParameters.getBatteryCapacity()!=null&&drone.airBaseParameters.getBatteryVoltage()!=null&&drone.airBaseParameters.getQuadPower()!=null) {
            if(drone.airBaseParameters.getBatteryCapacity()!=""&&!drone.airBaseParameters.getBatteryCapacity().equals("")) {
                // A value without a leading integer throws NumberFormatException here, and the
                // rest of this update is skipped.
                batterys=Integer.parseInt(drone.airBaseParameters.getBatteryCapacity().split("m")[0]);
                mBatteryCap = batterys/(double) 1000;
            }
            if(drone.airBaseParameters.getBatteryVoltage()!=""&&!drone.airBaseParameters.getBatteryVoltage().equals("")) {
                batteryV = Double.valueOf(drone.airBaseParameters.getBatteryVoltage().split("V")[0]);
            }
            // The flight time is only worked out when the power is present. It uses the last
            // parsed capacity and voltage, which may come from an earlier call if they were empty
            // this time.
            if(drone.airBaseParameters.getQuadPower()!=""&&!drone.airBaseParameters.getQuadPower().equals("")) {
                queadpower=Integer.parseInt(drone.airBaseParameters.getQuadPower().split("W")[0]);
                Utils.useTime(mBatteryCap,Double.valueOf(Integer.toString(battery)),batteryV, Double.valueOf(Integer.toString(queadpower)));
            }
        }
    }

    /**
     * The float angles are cut toward zero for display. For example, -3.7 is shown as -3°.
     */
    public void setAttitude(float roll, float pitch, float yaw, float rotate) {
        alretraPitch.setText("Pitch:" + (int) pitch + "°");
        alretraRoll.setText("Roll:" + (int) roll + "°");
        alretraYaw.setText("Yaw:" + (int) yaw + "°");
        this.rotate = rotate;
        app.getMTrackUtil().setAirRotate(rotate);

    }

    /**
     * A GPS count of 0 or less shows "0" while the aircraft is connected and "N/S" when it is not.
     * The icon is the same in every case.
     */
    public void setGPSImg(int GPSNumber) {
        if (GPSNumber > 0) {
            airGPSSignalImage.setImageResource(R.drawable.alretra_title_gps_mormal);
            airGPSSignal.setText(GPSNumber + "");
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
     * Does nothing unless the motors are running. Return home is sent only if the aircraft is not
     * already in return mode, and turnBackTag then records that the app started it.
     */
    public void notifyLowbatteryBack(int num) {
        if (drone.airHeartBeat.isMotorStatus()) {

            vibrate();

            String notifyStr = app.getResources().getString(R.string.alretra_501_low_battery_notify_back);
            commNotify(notifyStr, 1000);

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
     * Warns without sending any command, and only while the motors are running.
     */
    public void notifyLowbattery(int num) {
        if (drone.airHeartBeat.isMotorStatus()) {
            vibrate();// vibrate
            String notifyStr = String.format(app.getResources().getString(R.string.alretra_501_low_battery_notify), num) + "%";
            commNotify(notifyStr, 1000);

            Utility.playSoundLowBattery(app, R.raw.alretra_low_battery);
        }

    }

    public void setBatteryVlaue(int battery) {

        if (battery <= 100 && battery > 80) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_100);
        } else if (battery <= 80 && battery > 60) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_80);
        } else if (battery <= 60 && battery > 40) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_60);
        } else if (battery <= 40 && battery > 20) {
            int textColor = ContextCompat.getColor(app, R.color.alretra_battery_text_color_red);
            alretraBatteryLevel.setTextColor(textColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_40);
            if (battery <= 40 && battery > 30) {

                // Each warning band has two one-shot flags. The "s" flag is for a warning only,
                // and the plain flag is for a warning with return home. Each fires at most once
                // until the flags are set false again.
                if (dist >= 300) {
                    if (!lowbatterTag40) {
                        notifyLowbatteryBack(battery);
                        lowbatterTag40 = true;
                    }
                } else {
                    if (!lowbatterTag40s) {

                        notifyLowbattery(battery);
                        lowbatterTag40s = true;
                    }
                }

            } else if (battery <= 30 && battery > 20) {

                if (dist >= 200) {

                    if (!lowbatterTag30) {
                        notifyLowbatteryBack(battery);
                        lowbatterTag30 = true;
                    }

                } else {
                    if (!lowbatterTag30s) {

                        notifyLowbattery(battery);
                        lowbatterTag30s = true;
                    }
                }
            }
        } else if (battery <= 20 && battery > 0) {
            // In this band the text colour is not changed, so it keeps whatever the last band set.
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_20);
            if (battery <= 20 && battery > 15) {

                if (dist >= 100) {

                    if (!lowbatterTag20) {
                        notifyLowbatteryBack(battery);
                        lowbatterTag20 = true;
                    }
                } else {
                    if (!lowbatterTag20s) {
                        notifyLowbattery(battery);
                        lowbatterTag20s = true;
                    }
                }

            } else if (battery <= 15 && battery > 10) {


                if (!lowbatterTag15s) {
                    notifyLowbatteryBack(battery);
                    lowbatterTag15s = true;
                }


            } else if (battery <= 10 && battery > 0) {

                if (!lowbatterTag10) {

                    notifyLowbatteryBack(battery);
                    lowbatterTag10 = true;
                }
            }
        } else if (battery == 0) {
            setLowBatterDeful();
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_10);
        }
    }

    public void setBatteryVlaue507A(int battery) {

        if (battery <= 100 && battery > 80) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_100);
        } else if (battery <= 80 && battery > 60) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_80);
        } else if (battery <= 60 && battery > 40) {
            alretraBatteryLevel.setTextColor(whiteColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_60);
        } else if (battery <= 40 && battery >= 20) {
            int textColor = ContextCompat.getColor(app, R.color.alretra_battery_text_color_red);
            alretraBatteryLevel.setTextColor(textColor);

            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_40);
            if (battery <= 40 && battery > 30) {

                // The distances are smaller here: 90 at 40..31, 60 at 30..26, and 40 at 25..21.
                if (dist >= 90) {

                    if (!lowbatterTag40) {

                        notifyLowbatteryBack(battery);
                        lowbatterTag40 = true;
                    }

                } else {
                    if (!lowbatterTag40s) {

                        notifyLowbattery(battery);
                        lowbatterTag40s = true;
                    }
                }

            } else if (battery <= 30 && battery > 25) {

                if (dist >= 60) {
                    if (!lowbatterTag30) {
                        notifyLowbatteryBack(battery);
                        lowbatterTag30 = true;
                    }
                } else {
                    if (!lowbatterTag30s) {
                        notifyLowbattery(battery);
                        lowbatterTag30s = true;
                    }
                }

            } else if (battery <= 25 && battery > 20) {
                if (dist >= 40) {
                    if (!lowbatterTag20) {
                        notifyLowbatteryBack(battery);
                        lowbatterTag20 = true;
                    }
                } else {
                    if (!lowbatterTag20s) {
                        notifyLowbattery(battery);
                        lowbatterTag20s = true;
                    }
                }
            }
        } else if (battery <= 20 && battery > 0) {
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_20);
            if (battery <= 20 && battery > 15) {

                if (!lowbatterTag15s) {
                    notifyLowbattery(battery);
                    lowbatterTag15s = true;
                }


            } else if (battery <= 15 && battery > 10) {

                // 15..11 has its own flag, so it warns again after the 20..16 warning has already
                // fired.
                if (!lowbatterTag15H507A) {
                    notifyLowbattery(battery);
                    lowbatterTag15H507A = true;
                }

            } else if (battery <= 10 && battery > 0) {

                if (!lowbatterTag10) {

                    notifyLowbattery(battery);
                    lowbatterTag10 = true;
                }

            }

        } else if (battery == 0) {
            setLowBatterDeful();
            alretraBatteryImg.setImageResource(R.drawable.alretra_battery_10);
        }
    }

}
