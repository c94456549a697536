package com.dordalix.hbsdrone.fragments;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CommonDialog;
import com.dordalix.hbsdrone.dialogs.IsLockConfirmDialog;
import com.dordalix.hbsdrone.dialogs.ReturnBackDialog;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.lorlavel.model.LatLng;
import com.lorlavel.model.NoflyArea;
import com.lorlavel.util.AirportRunwayUtil;
import java.util.List;

/**
 * This fragment drives the flight screen: the rocker toggle, return home and lock/unlock
 * confirmations, and a no-fly check before unlocking.
 */
public class H501AFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {

    /**
     * Satellite count and position are taken from drone callbacks; a count under 6 is treated as
     * too weak for GPS flight.
     */
    private short airGPSNum = 0;
    private Double airDiffLat = 0.0, airDiffLon = 0.0;

    private boolean airIsConnection;

    private AlretraDroneApplication app;

    private int bigOrSmallWindow;
    private boolean wayPointFlay;
    private boolean isMenuOpen;
    private boolean SURROUND_FLY;
    private static OnEditorToolSelected listener;
    private LinearLayout cameraLeftTools;
    private TextView airConnectionStatus;
    private int greyWhite;
    private TextView alretraFollowWaypoint;
    private LinearLayout alretraHeadLay;
    private FrameLayout alretraModeFragment;
    private int whiteColor;
    private TextView alretraRockerModeBtn;
    private LinearLayout alretraValueRightLay;
    private LinearLayout mapRightLayTwo;
    private List<NoflyArea> listLatLon;
    private boolean isLorlaVel = true;
    private boolean isBJLorlaVel = true;
    private boolean isToggleOpen = true;
    private int currentMode;
    private ImageView alretraLeftRocker;
    private boolean selectUnLock = false;
    private boolean isWithfly = false;
    private int unloackTag = 0;
    private AlretraDrone drone;
    /**
     * This flag is static, so every instance shares it; it is true while a return home has been
     * requested.
     */
    public static boolean turnBackTag;
    private IsLockConfirmDialog isLockConfirmDialog;
    private MyHandler mMyHandler;
    private Handler mUnLockHandler;

    public boolean isLock;
    private boolean isShowLockDialog;


    public enum EditorTools {
        HISTORY, LIGHTHOUSE, MARKER, DRAW, POLY, TRASH, TRASHAll, NONE, CLEANLINE, MAPMODEL, BACKHMOE,
        COMPASSBTN, SETTINGBTN, MSWITCH, TOGGLERC, ROCKER, GUIDE, SHARE, SHAREBEGIN, MYLOCATION,
        AIRLOCATION, MAPMODE, RESETMAPlINE, CLEAN_RADIUS, CLEAN_RADIUS_EQUALS, BLE_RECODE_BEGING,
        BLE_RECODE_END, BLE_UP_FLY, BLE_DOWN_FLY, BLE_RETURN_BACK, BLE_CANCEL_RETURN_BACK, BLE_PHOTO, BLE_AUTO_CONNECTION, CANCEL_DRAW
    }

    public void closeRocker() {
        alretraLeftRocker.setImageResource(R.drawable.alretra_501_left_rocker_btn_bg);
        isToggleOpen = false;
        // The joystick flag is inverted relative to isToggleOpen: closing the on-screen rocker
        // passes true here, and opening it passes false.
        drone.joystick.setOpenJoystick(true);
        // The map may scroll only while the rocker is closed, so drags are not taken by both.
        listener.setIsScrollMap(true);
        setTool(EditorTools.TOGGLERC);
    }

    public void openRocker() {
        alretraLeftRocker.setImageResource(R.drawable.alretra_501_left_rocker_select_btn_bg);
        isToggleOpen = true;
        drone.joystick.setOpenJoystick(false);
        listener.setIsScrollMap(false);
        setTool(EditorTools.TOGGLERC);
    }

    public void openOrCloseRocker() {
        // isToggleOpen starts true, so the first call closes the rocker.
        if (isToggleOpen == false) {
            openRocker();
            if (currentMode == 1) {
                setRockerMenuHide();
            }
            alretraFollowWaypoint.setEnabled(true);
            alretraRockerModeBtn.setEnabled(true);
            // The head layout is hidden while a waypoint, follow or surround flight is active.
            if (!(wayPointFlay == true || isWithfly == true || SURROUND_FLY == true)) {
                alretraHeadLay.setVisibility(View.VISIBLE);
            } else {
                alretraHeadLay.setVisibility(View.GONE);
            }
            // bigOrSmallWindow 1 and 2 select different layouts; currentMode 1 is the rocker mode
            // and 2 is the waypoint or map mode.
            if (bigOrSmallWindow == 1) {
                if (currentMode == 1) {
                    alretraRockerModeBtn.setEnabled(false);
                    alretraRockerModeBtn.setTextColor(greyWhite);
                } else if (currentMode == 2) {
                    mapRightLayTwo.setVisibility(View.VISIBLE);
                }
            } else {
                if (currentMode == 1) {
                    cameraLeftTools.setVisibility(View.VISIBLE);
                    alretraFollowWaypoint.setTextColor(whiteColor);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
                } else if (currentMode == 2) {
                    mapRightLayTwo.setVisibility(View.GONE);
                    alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_waypoint_title));
                }
            }
        } else {
            closeCommonrocker();
            if (currentMode == 1) {
                setRockerMenuShow();
            }
        }
        // The mode menu is always closed after either branch.
        setVisibleMode();
    }

    public void closeCommonrocker() {
        alretraHeadLay.setVisibility(View.GONE);
        if (bigOrSmallWindow == 1) {
            if (currentMode == 1) {
                alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                alretraFollowWaypoint.setEnabled(false);
                cameraLeftTools.setVisibility(View.GONE);
                alretraRockerModeBtn.setEnabled(false);
            } else if (currentMode == 2) {
                mapRightLayTwo.setVisibility(View.VISIBLE);
            }
        } else {
            if (currentMode == 1) {
                cameraLeftTools.setVisibility(View.VISIBLE);
                alretraFollowWaypoint.setText(app.getResources().getString(R.string.camera_));
                alretraFollowWaypoint.setTextColor(greyWhite);
                alretraFollowWaypoint.setEnabled(false);
            } else if (currentMode == 2) {
                mapRightLayTwo.setVisibility(View.GONE);
            }
        }

        // closeRocker runs last, after the per-layout views have been set up.
        closeRocker();
    }

    public void setCancelFoloowFlyMode() {
        cancelFollowMode();
        // Cancelling follow or surround flight always falls back to mode 1, the rocker mode.
        currentMode = 1;
        alretraValueRightLay.setVisibility(View.GONE);
        if (bigOrSmallWindow == 2) {
            cameraLeftTools.setVisibility(View.VISIBLE);
            alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
        } else {
            alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
            alretraRockerModeBtn.setEnabled(false);
            alretraRockerModeBtn.setTextColor(greyWhite);
        }
    }


    public void setCancelSurroundMode() {
        // The surround-off command is sent before the UI resets, so the view never shows rocker
        // mode while surround is still requested.
        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
        currentMode = 1;
        alretraValueRightLay.setVisibility(View.GONE);
        if (bigOrSmallWindow == 2) {
            cameraLeftTools.setVisibility(View.VISIBLE);
            alretraFollowWaypoint.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
        } else {
            alretraRockerModeBtn.setText(app.getResources().getString(R.string.alretra_501_rocker_mode));
            alretraRockerModeBtn.setEnabled(false);
            alretraRockerModeBtn.setTextColor(greyWhite);
        }
        setCancelSurroundModeStatus();
    }

    public void setVisibleMode() {
        if (alretraModeFragment != null) {
            alretraModeFragment.setVisibility(View.GONE);
            isMenuOpen = false;
        }
    }

    public void turnBackOrCancelBack(final boolean isTurnBack, String title, String msg, final int count) {
        final CommonDialog turnBackDialog = new CommonDialog(getActivity(), title, msg,
                getResources().getString(R.string.ok), getResources().getString(R.string.cancel), count);
        turnBackDialog.show(getActivity());
        turnBackDialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {

            @Override
            public void doConfirm() {
                // isTurnBack=false means the dialog asks to start return home; true means it asks
                // to cancel it.
                if (isTurnBack == false) {
                    if (airIsConnection) {
                        // The check uses the cached airGPSNum; returnBackDialog below reads
                        // drone.airGPS directly. Under 6 satellites, turnBack() is called instead
                        // of sending return home.
                        if (airGPSNum < 6) {
                            turnBack();
                        } else {
                            // Surround flight is switched off before return home is sent, so the
                            // two modes are never requested together.
                            if (drone.airMode.isSurroundFly()) {
                                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
                            }
                            sendReturnBack();
                            stopTurnBackModeTime();
                            turnBackTag = true;
                        }
                    } else {
                        commNotify(app.getResources().getString(R.string.disconnected), 1000);
                    }
                } else {
                    stopTurnBackModeTime();
                    sendCancelReturnBack();
                    turnBackTag = false;
                }
                // The auto-select flag is cleared on every confirm here; returnBackDialog sets it
                // to true before sending.
                drone.commonButtonStatus.setAutoSelectReturnBack(false);
                turnBackDialog.dismiss();
            }

            @Override
            public void doCancel() {
                turnBackDialog.dismiss();
            }
        });
    }


    public void returnBackDialog(boolean isTurnBack, String title, String msg, final int count) {
        final ReturnBackDialog mReturnBackDialog = new ReturnBackDialog(getActivity(), title, msg,
                getResources().getString(R.string.ok), getResources().getString(R.string.cancel), count);
        mReturnBackDialog.show(getActivity());
        mReturnBackDialog.setClicklistener(new ReturnBackDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                if (airIsConnection) {
                    if (drone.airGPS.getGpsNumber() < 6) {
                        turnBack();
                    } else {
                        if (drone.airMode.isSurroundFly()) {
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
                        }
                        // The flag is set only on the path that actually sends return home, so
                        // weak GPS or a disconnect leaves it unchanged.
                        drone.commonButtonStatus.setAutoSelectReturnBack(true);
                        stopTurnBackModeTime();
                        sendReturnBack();
                        turnBackTag = true;
                    }
                } else {
                    commNotify(app.getResources().getString(R.string.disconnected), 1000);
                }
                mReturnBackDialog.dismiss();
            }

            @Override
            public void doCancel() {
                mReturnBackDialog.dismiss();
            }
        });
    }


    /**
     * Timer first, then the command, then the flag: the same order the dialogs use.
     */
    private void startReturnBack() {
        stopTurnBackModeTime();
        sendReturnBack();
        turnBackTag = true;
    }

    private void stopReturnBack() {
        stopTurnBackModeTime();
        sendCancelReturnBack();
        turnBackTag = false;
    }

    public void setFlyPoint() {
        // The up-fly point is on by default when the preference was never saved.
        if (PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true)) {
            drone.locationGPS.setAirUpFlyPoint(true);
        } else {
            drone.locationGPS.setAirUpFlyPoint(false);
        }
    }

    public void setLockClick() {
        // Both global lock flags are reset before every lock or unlock attempt, even when the
        // attempt ends in a refusal notice.
        Constants.ALRETRA_LOCK = false;
        Constants.ALRETRA_UNLOCK = false;
        // Motors stopped means the dialog will offer to unlock; motors running means it will offer
        // to lock. isLock records which of the two the confirm button sends.
        if (!(drone.airHeartBeat.isMotorStatus())) {
            if (app.isOpenAirportRunway()) {
                Message msg = new Message();
                // The flags are checked in order: isBJLorlaVel first (message 144), then
                // isLorlaVel (143). Only when both are true is the position checked against the
                // ring and the area list.
                if (isBJLorlaVel == false) {
                    msg.what = 144;
                    // handleMessage is called directly, not posted, so the message is handled at
                    // once on the calling thread.
                    mMyHandler.handleMessage(msg);
                } else {
                    if (isLorlaVel == false) {
                        msg.what = 143;
                        mMyHandler.handleMessage(msg);
                    } else {
                        //查询机位经纬度
                        LogX.e("setLockClick airDiffLat:" + airDiffLat + "      ,airDiffLon:" + airDiffLon);
                        //是否 在北京环线内
                        if (!AirportRunwayUtil.isBeijingRings(new LatLng(airDiffLat, airDiffLon))) {
                            // An empty or absent area list is not a refusal: the unlock dialog is
                            // still offered.
                            if (listLatLon != null && listLatLon.size() > 0) {
                                // A fix of exactly 0,0 is read as no position yet, so the area
                                // test is skipped and the unlock dialog is offered instead of
                                // refusing.
                                if (airDiffLat != 0 && airDiffLon != 0) {
                                    // The unlock dialog is shown only when inflyArea is true;
                                    // otherwise a no-fly notice is shown and isLock is left as it
                                    // was.
                                    if (AirportRunwayUtil.getInstance().inflyArea(new LatLng(airDiffLat, airDiffLon), listLatLon)) {
                                        isLock = true;
                                        setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_unlock_dron), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
                                    } else {
                                        commNotify(getResources().getString(R.string.alretra_no_fly_aeras_air), 1200);
                                    }
                                } else {
                                    isLock = true;
                                    setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_unlock_dron), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
                                }
                            } else {
                                isLock = true;
                                setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_unlock_dron), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
                            }
                        } else {
                            commNotify(getResources().getString(R.string.alretra_no_fly_aeras_bj), 1200);
                        }
                    }
                }

            } else {
                isLock = true;
                setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_unlock_dron), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
            }
        } else {
            // This repeats the outer condition, so it always holds here; isLock=false makes the
            // shared dialog send ALRETRA_LOCK.
            if (drone.airHeartBeat.isMotorStatus()) {
                isLock = false;
                setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_lock_dron), getResources().getString(R.string.ok), app.getResources().getString(R.string.cancel));
            }
        }
    }


    private Runnable mUnLockRunnable;

    public void setIsUnLockDialog(Context context, String msg, String confirm, String cancel) {
        // The preference is read once and captured as isGPS, so a change while the dialog is open
        // does not affect this confirm.
        final boolean isGPS = PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
        if (isGPS) {
            drone.joystick.setIsNeedGPS(1);
        } else {
            drone.joystick.setIsNeedGPS(0);
        }

        isLockConfirmDialog = new IsLockConfirmDialog(getActivity(), msg, confirm, cancel);
        isLockConfirmDialog.show(getActivity());
        isLockConfirmDialog.setClicklistener(new IsLockConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Connection type 0 is checked against the air unit's certification; any other
                // type is checked against the repeater's. Authentication passes either way.
                if (drone.airConnectionStatus.getConnectionType() == 0) {
                    if (drone.airRelayEquipmentCertification.isAirEquipmentCertification() || drone.airRelayEquipmentCertification.isAuthentication()) {
                        if (isLock) {
                            selectUnLock = true;
                            // unloackTag is set to 0 before each lock or unlock send, so the
                            // delayed runnable always starts from a fresh count.
                            unloackTag = 0;
                            // Below 6 satellites, the GPS preference decides: off means
                            // forceFly(), on means a weak-GPS notice, after which the unlock is
                            // still sent.
                            if (drone.airGPS.getGpsNumber() < 6) {
                                if (!isGPS) {
                                    // This branch does not reset isShowLockDialog or call
                                    // setLockOpenStatus, unlike the other confirm paths.
                                    forceFly();
                                    isLockConfirmDialog.dismiss();
                                } else {
                                    unloackTag = 0;
                                    commNotify(app.getResources().getString(R.string.alretra_501_GPS_is_too_weak), 500);
                                    setLockOpenStatus(false);
                                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                                    // mUnLockRunnable must be assigned before confirm is pressed;
                                    // it is posted 200 ms after the command and runs on
                                    // mUnLockHandler.
                                    mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                                }
                            } else {
                                unloackTag = 0;
                                setLockOpenStatus(false);
                                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                                mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                            }
                        } else {
                            LogX.e("======发送上锁的命令=============");
                            unloackTag = 0;
                            setLockOpenStatus(false);
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
                            mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                        }
                        isShowLockDialog = false;
                        isLockConfirmDialog.dismiss();
                    } else {
                        isLockConfirmDialog.dismiss();
                        setLockOpenStatus(true);
                        showEquipmentCertificationDialog();
                    }
                } else {
                    if (drone.airRelayEquipmentCertification.isRepeaterEquipmentCertification() || drone.airRelayEquipmentCertification.isAuthentication()) {
                        if (isLock) {
                            selectUnLock = true;
                            unloackTag = 0;
                            if (drone.airGPS.getGpsNumber() < 6) {
                                if (!isGPS) {
                                    forceFly();
                                    isLockConfirmDialog.dismiss();
                                } else {
                                    unloackTag = 0;
                                    commNotify(app.getResources().getString(R.string.alretra_501_GPS_is_too_weak), 500);
                                    setLockOpenStatus(false);
                                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                                    mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                                }
                            } else {
                                unloackTag = 0;
                                setLockOpenStatus(false);
                                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                                mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                            }
                        } else {
                            LogX.e("======发送上锁的命令=============");
                            unloackTag = 0;
                            setLockOpenStatus(false);
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
                            mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                        }
                        isShowLockDialog = false;
                        isLockConfirmDialog.dismiss();
                    } else {
                        isLockConfirmDialog.dismiss();
                        setLockOpenStatus(true);
                        showEquipmentCertificationDialog();
                    }
                }
            }

            @Override
            public void doCancel() {
                // Cancel restores the lock button and clears selectUnLock, so a later status
                // update is not read as a user unlock.
                setLockOpenStatus(true);
                selectUnLock = false;
                isShowLockDialog = false;
                isLockConfirmDialog.dismiss();
            }
        });
    }
}
