package com.dordalix.hbsdrone.fragments;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import com.dordalix.hbsdrone.utils.Utility;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

/**
 * Fragment that turns the lock, return-home, camera and map buttons into drone instructions and UI
 * state; it is also the drone listener, so fields here are read by both dialog callbacks and drone
 * events.
 */
public class GoogleFragment extends BaseFragment implements View.OnClickListener, AlretraDroneInterfaces.OnDroneListener {
    private AlretraDrone drone;
    private AlretraDroneApplication app;
    private GoogleEditorTools tool = GoogleEditorTools.NONE;
    private boolean isPhotoGraph = true;//飞机拍照
    private boolean selectUnLock = false;
    private int unloackTag = 0;
    public boolean isLock;
    private IsLockConfirmDialog isLockConfirmDialog;
    private boolean turnBackTag = false;
    private FrameLayout alretraModeFragment;
    private int greyWhite;
    private TextView alretraFollowWaypoint, alretraRockerModeBtn;
    private FrameLayout alretraCommDialogLay;
    private boolean isMenuOpen;
    private FrameLayout alretraRecTimeLay, alretraSelectMapLay;
    private ImageView cameraPreviewPic, cameraPhotosOrVideo, cameraToggleVideoPic;
    private FrameLayout alretraCameraSilentMode;
    private TextView mChronometer, airConnectionStatus;
    private FrameLayout alretraSelectMapLocationLay;
    private int currentMode;
    private LinearLayout cameraLeftTools, alretraValueRightLay;
    private static GoogleOnEditorToolSelected listener;
    private Drawable drawable;
    private int bigOrSmallWindow;
    private boolean bleIsRecordStatus, bleFirstRecordStatus;
    private boolean isShowLockDialog;
    private boolean airIsConnection;
    private short airGPSNum;
    private Handler silentModeHandler;
    private Runnable silentModeRunnable;
    private Handler mUnLockHandler;
    private MyHandler mMyHandler;
    private Runnable mUnLockRunnable;

    /**
     * Both cancel methods drop back to currentMode 1 and hide the right-hand value panel. In
     * window mode 2 the mode label is shown on alretraFollowWaypoint; otherwise the rocker button
     * shows it, disabled and greyed out.
     */
    public void setCancelFoloowFlyMode() {
        cancelFollowMode();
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
        // Sending ALRETRA_SURROUND_FLY with false is what leaves surround mode; the UI reset below
        // follows the same pattern as leaving follow mode.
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

    public void turnBackOrCancelBack(final boolean isTurnBack, String message, String message1, int icon) {
        final CommonDialog m_Dialog = new CommonDialog(getActivity(), message, message1, getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel), icon);
        m_Dialog.show(getActivity());
        m_Dialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                // isTurnBack true means a return is already running, so confirming cancels it.
                // Otherwise confirming starts one, but only while the aircraft is connected.
                if (!isTurnBack) {
                    if (airIsConnection) {
                        // Fewer than 6 satellites counts as weak GPS here: no return command is
                        // sent yet, and turnBack() asks the user to confirm first. With 6 or more,
                        // the return is sent straight away.
                        if (airGPSNum < 6) {
                            turnBack();
                        } else {
                            // Surround flight is switched off before the return command, so the
                            // drone is not asked to do both at once.
                            if (drone.airMode.isSurroundFly()) {
                                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
                            }
                            sendReturnBack();
                            // Any pending return-mode timer is stopped before turnBackTag is set,
                            // so the timer cannot act on the new state.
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
                // Both branches clear the auto-select flag, including the cancel path. A return
                // started here is recorded as manual; returnBackDialog and turnBack() set it to
                // true instead.
                drone.commonButtonStatus.setAutoSelectReturnBack(false);
                m_Dialog.dismiss();
            }

            @Override
            public void doCancel() {
                m_Dialog.dismiss();
            }
        });
    }

    public void returnBackDialog(final boolean isReturnBack, String message, String message1, int icon) {
        final ReturnBackDialog m_ReturnBackDialog;
        m_ReturnBackDialog = new ReturnBackDialog(getActivity(), message, message1,
                getResources().getString(R.string.ok), getResources().getString(R.string.cancel), icon);
        m_ReturnBackDialog.show(getActivity());
        m_ReturnBackDialog.setClicklistener(new ReturnBackDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Same satellite threshold as turnBackOrCancelBack. This path always marks the
                // return as auto-selected before sending it.
                if (airIsConnection) {
                    if (airGPSNum < 6) {
                        turnBack();
                    } else {
                        if (drone.airMode.isSurroundFly()) {
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_SURROUND_FLY, false);
                        }
                        drone.commonButtonStatus.setAutoSelectReturnBack(true);
                        stopTurnBackModeTime();
                        sendReturnBack();
                        turnBackTag = true;
                    }
                } else {
                    commNotify(app.getResources().getString(R.string.disconnected), 1000);
                }
                m_ReturnBackDialog.dismiss();
            }

            @Override
            public void doCancel() {
                m_ReturnBackDialog.dismiss();
            }
        });
    }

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
        if (PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_UP_FLY_POINT, true)) {
            drone.locationGPS.setAirUpFlyPoint(true);
        } else {
            drone.locationGPS.setAirUpFlyPoint(false);
        }
    }

    public void setLockClick() {
        // Both global lock flags are cleared before a new lock or unlock request starts.
        Constants.ALRETRA_LOCK = false;
        Constants.ALRETRA_UNLOCK = false;
        //解锁
        if (!drone.airHeartBeat.isMotorStatus()) {
            isLock = true;
            setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_unlock_dron), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
        } else if (drone.airHeartBeat.isMotorStatus()) {
            isLock = false;
            setIsUnLockDialog(app, app.getResources().getString(R.string.alretra_603_lock_dron), getResources().getString(R.string.ok), app.getResources().getString(R.string.cancel));
        }
    }

    public void setIsUnLockDialog(Context context, String m_Content, String mPositive, String mNegative) {
        // The preference is a permission to unlock without GPS, default false. It is pushed to the
        // joystick as 1 or 0 before the dialog opens, so the joystick setting is already current
        // when the user confirms.
        final boolean isGPS = PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_NO_GPS_CAN_UNLOCK, false);
        if (isGPS) {
            drone.joystick.setIsNeedGPS(1);
        } else {
            drone.joystick.setIsNeedGPS(0);
        }
        isLockConfirmDialog = new IsLockConfirmDialog(getActivity(), m_Content, mPositive, mNegative);
        isLockConfirmDialog.show(getActivity());
        isLockConfirmDialog.setClicklistener(new IsLockConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Connection type 0 checks certification on the aircraft; any other type checks
                // the repeater. If neither that certification nor authentication is present, the
                // lock request is dropped, the lock control is re-enabled and the certification
                // dialog is shown instead.
                if (drone.airConnectionStatus.getConnectionType() == 0) {
                    if (!drone.airRelayEquipmentCertification.isAirEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()) {
                        isLockConfirmDialog.dismiss();
                        setLockOpenStatus(true);
                        showEquipmentCertificationDialog();
                        return;
                    }
                } else {
                    if (!drone.airRelayEquipmentCertification.isRepeaterEquipmentCertification() && !drone.airRelayEquipmentCertification.isAuthentication()) {
                        isLockConfirmDialog.dismiss();
                        setLockOpenStatus(true);
                        showEquipmentCertificationDialog();
                        return;
                    }
                }
                // isLock was set by setLockClick: true means the motors are stopped and the user
                // asked to unlock.
                if (isLock) {
                    selectUnLock = true;
                    unloackTag = 0;
                    // With fewer than 6 satellites and no-GPS unlock not allowed, forceFly() asks
                    // the user to confirm a forced unlock. If it is allowed, a warning is shown
                    // and a normal unlock is sent anyway.
                    if (airGPSNum < 6) {
                        if (!isGPS) {
                            forceFly();
                            isLockConfirmDialog.dismiss();
                        } else {
                            unloackTag = 0;
                            commNotify(app.getResources().getString(R.string.alretra_501_GPS_is_too_weak), 500);
                            setLockOpenStatus(false);
                            drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                            // Every lock or unlock command posts mUnLockRunnable 200 ms later.
                            // setLockOpenStatus(false) runs before the send, so the control stays
                            // disabled until then.
                            mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                        }
                    } else {
                        unloackTag = 0;
                        setLockOpenStatus(false);
                        drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_UNLOCK, true);
                        mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                    }
                } else {
                    LogX.e("======\u53d1\u9001\u4e0a\u9501\u7684\u547d\u4ee4=============");
                    unloackTag = 0;
                    setLockOpenStatus(false);
                    drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_LOCK, true);
                    mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                }
                // The dialog is dismissed after the return paths above as well as here.
                // isShowLockDialog is only cleared on this path and in doCancel.
                isShowLockDialog = false;
                isLockConfirmDialog.dismiss();
            }

            @Override
            public void doCancel() {
                setLockOpenStatus(true);
                selectUnLock = false;
                isShowLockDialog = false;
                isLockConfirmDialog.dismiss();
            }

        });
    }

    public void forceFly() {
        final CommonDialog m_Dialog = new CommonDialog(getActivity(), getResources().getString(R.string.alretra_501_no_gps_dialog_title),
                getString(R.string.alretra_501_no_gps_dialog_connect), getResources().getString(R.string.alretra_501_no_gps_dialog_take_off), getResources().getString(R.string.alretra_501_no_gps_dialog_give_up), R.drawable.alretra_501_gps_dialog_bg);
        m_Dialog.show(getActivity());
        m_Dialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                setLockOpenStatus(false);
                // A forced unlock is a separate mode from ALRETRA_UNLOCK. It is sent only after the
                // no-GPS warning is confirmed.
                drone.alretraSendInstructionAir.sendModeInstruction(AlretraDroneInterfaces.AirAllModeType.ALRETRA_FORCE_UNLOCK, true);
                mUnLockHandler.postDelayed(mUnLockRunnable, 200);
                unloackTag = 0;
                m_Dialog.dismiss();
            }

            @Override
            public void doCancel() {
                // Giving up clears selectUnLock, which was set when the unlock was confirmed.
                selectUnLock = false;
                m_Dialog.dismiss();
            }
        });
    }

    public void turnBack() {
        final CommonDialog m_Dialog = new CommonDialog(getActivity(), getResources().getString(R.string.alretra_501_no_gps_dialog_title),
                getString(R.string.alretra_501_turn_back_dialog_gps_weak), getResources().getString(R.string.alretra_501_turn_back_auto_manually), getResources().getString(R.string.alretra_501_turn_back_manually), R.drawable.alretra_501_gps_dialog_bg);
        m_Dialog.show(getActivity());
        m_Dialog.setClicklistener(new CommonDialog.OnCommonClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Confirming takes the automatic return even with weak GPS, and marks it as
                // auto-selected. Cancelling sends nothing and only clears turnBackTag.
                drone.commonButtonStatus.setAutoSelectReturnBack(true);
                stopTurnBackModeTime();
                sendReturnBack();
                turnBackTag = true;
                m_Dialog.dismiss();
            }

            @Override
            public void doCancel() {
                turnBackTag = false;
                m_Dialog.dismiss();
            }
        });
    }

    /**
     * 0, 1 and 2 set the map layer and are saved under the map-model key for the next start. Any
     * other value only closes the selector.
     */
    public void setMapSelectMode(int select) {
        switch (select) {
            case 0:
                listener.setLayer(0);
                PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 0);
                break;
            case 1:
                listener.setLayer(1);
                PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 1);
                break;
            case 2:
                listener.setLayer(2);
                PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "mapNormalSatelliteNightModel", 2);
                break;
            default:
                break;
        }
        alretraSelectMapLay.setVisibility(View.GONE);
    }

    public void setMapLocationSelectMode(int mode) {
        String mLat, mLng;
        switch (mode) {
            case 0:
                mLat = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LAT", "0");//当前手机实时的经纬度

                mLng = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "GET_LNG", "0");
                LogX.e("lat:" + mLat + "     ,lon:" + mLng);
                // Double.valueOf throws NumberFormatException if the stored string is not numeric.
                // A missing value gives "0", which becomes 0.0.
                listener.findMyLocation(Double.valueOf(mLat), Double.valueOf(mLng));
                break;
            case 1:
                String lon = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LONGITUDE", "0");
                String lat = PreferenceUtils.getPrefString(AlretraApplication.getApplication(), "PREF_OFFSET_LATITUDE", "0");
                LogX.e("lonAir:" + lon + "   ,latAir:" + lat);
                // The air marker is only moved while the aircraft is connected. The offset values
                // read above are only logged.
                if (drone.airConnectionStatus.isAirConnection()) {
                    setAirMarkerLoction(true, true);
                }
                break;
            default:
                break;
        }
        alretraSelectMapLocationLay.setVisibility(View.GONE);
    }

    public void setCannotOperate() {
        if (drone.airHeartBeat.isMotorStatus()) {
            commNotify(app.getResources().getString(R.string.alretra_501_air_is_running), 1000);
        }
    }

    public void setPhotosOrVideo() {
        alretraCameraSilentMode.setVisibility(View.VISIBLE);
        // Any pending hide of the silent-mode overlay is removed before a new one is posted, so
        // rapid taps keep it visible 100 ms after the last tap.
        silentModeHandler.removeCallbacks(silentModeRunnable);
        silentModeHandler.postDelayed(silentModeRunnable, 100);
        // In photo mode the shutter command goes out and PhotographRunnable follows 100 ms later.
        // In video mode the record command toggles recording; which follow-up runnable is posted
        // depends on whether the drone already reports recording.
        if (isPhotoGraph) {
            mMyHandler.removeCallbacks(PhotographRunnable);
            drone.mavLinkSendMessage.sendPhotographMode();//传入控制拍照
            mMyHandler.postDelayed(PhotographRunnable, 100);
        } else {
            LogX.e("******\u5f55\u50cf\u72b6\u6001********" + drone.airMode.isRecord());
            // While recording, the same record command stops the video, so stopVideoRunnable is
            // the one queued.
            if (drone.airMode.isRecord()) {
                Utility.playSound(app, R.raw.recording);
                drone.mavLinkSendMessage.sendRecordingMode();//传入控制录像;
                mMyHandler.removeCallbacks(stopVideoRunnable);
                mMyHandler.postDelayed(stopVideoRunnable, 100);
            } else {
                mMyHandler.removeCallbacks(recordingRunnable);
                drone.mavLinkSendMessage.sendRecordingMode();//传入控制录像;
                mMyHandler.postDelayed(recordingRunnable, 100);
            }
        }
    }

    private Runnable stopVideoRunnable;
    private Runnable recordingRunnable;

    private Runnable PhotographRunnable;


    public void setIsRecording() {
        PreferenceUtils.getPrefBoolean(app, "HANVE_SDCARD", false);
        // Nothing changes without an SD card. Without one, the camera UI keeps its previous state.
        if (drone.sdCardStatus.isSdcardStatus()) {
            if (drone.airMode.isRecord()) {//进入录像
                // bigOrSmallWindow == 1 hides the record timer even while recording. Any other
                // value shows it.
                if (bigOrSmallWindow == 1) {
                    mChronometer.setVisibility(View.GONE);
                    alretraRecTimeLay.setVisibility(View.GONE);
                } else {
                    mChronometer.setVisibility(View.VISIBLE);
                    alretraRecTimeLay.setVisibility(View.VISIBLE);
                }
                cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_pressed);
                cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_video_preview_btn_bg);
                isPhotoGraph = false;
                cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
                alretraCommDialogLay.setVisibility(View.GONE);
                // bleFirstRecordStatus makes the record-state flags change only on the first event
                // after a transition, not on every status update.
                if (!bleFirstRecordStatus) {
                    LogX.e("\u6b63\u5728\u5f55\u50cf  \u663e\u793a\u72b6\u6001");
                    bleFirstRecordStatus = true;
                    bleIsRecordStatus = true;
                }
            } else {
                //退出录像
                mChronometer.setVisibility(View.GONE);
                alretraRecTimeLay.setVisibility(View.GONE);
                alretraCommDialogLay.setVisibility(View.GONE);
                if (bigOrSmallWindow == 1) {
                    mChronometer.setVisibility(View.GONE);
                    alretraRecTimeLay.setVisibility(View.GONE);
                }
                // The icons after recording stops depend on isPhotoGraph. Recording sets it false,
                // so unless it is set back to true elsewhere, the video icons stay.
                if (!isPhotoGraph) {
                    cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_void_normal);
                    cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_video_preview_btn_bg);
                    cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_pic_touch_btn_bg);
                } else {
                    cameraToggleVideoPic.setEnabled(true);
                    cameraPhotosOrVideo.setImageResource(R.drawable.alretra_camera_pic_mode_btn_bg);
                    cameraPreviewPic.setImageResource(R.drawable.alretra_501_camera_pic_preview_btn_bg);
                    cameraToggleVideoPic.setImageResource(R.drawable.alretra_501_camera_video_touch_btn_bg);
                }
                if (bleFirstRecordStatus) {
                    LogX.e("\u672a\u5f55\u50cf  \u663e\u793a\u72b6\u6001");
                    bleFirstRecordStatus = false;
                    bleIsRecordStatus = false;
                }

            }
        }
    }

    public GoogleEditorTools getTool() {
        return tool;
    }

    /**
     * The listener is static and is called for every tool, including NONE. It must be set before
     * any tool change, or this throws a NullPointerException.
     */
    public void setTool(GoogleEditorTools tool) {
        this.tool = tool;
        if (tool == GoogleEditorTools.NONE) {
            // Call listener
            listener.editorToolChanged(this.tool);
        } else {
            // Call listener
            listener.editorToolChanged(this.tool);
        }
    }

    /**
     * The order of these constants matters if their ordinal() values are stored or compared
     * anywhere.
     */
    public enum GoogleEditorTools {
        HISTORY,
        LIGHTHOUSE,
        MARKER,
        DRAW,
        POLY,
        TRASH,
        TRASHAll,
        NONE,
        CLEANLINE,
        MAPMODEL,
        BACKHMOE,
        COMPASSBTN,
        SETTINGBTN,
        MSWITCH,
        TOGGLERC,
        ROCKER,
        GUIDE,
        SHARE,
        SHAREBEGIN,
        MYLOCATION,
        AIRLOCATION,
        MAPMODE,
        RESETMAPlINE,
        CLEAN_RADIUS,
        CLEAN_RADIUS_EQUALS,
        BLE_RECODE_BEGING,
        BLE_RECODE_END,
        BLE_UP_FLY,
        BLE_DOWN_FLY,
        BLE_RETURN_BACK,
        BLE_CANCEL_RETURN_BACK,
        BLE_PHOTO,
        BLE_AUTO_CONNECTION,
        CANCEL_DRAW
    }
}
