package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

import java.lang.ref.WeakReference;

public class GoogleFragment extends BaseFragment implements View.OnClickListener , AlretraDroneInterfaces.OnDroneListener {

    private MyHandler mMyHandler;
    /**
     * Inner handler for numbered messages and the video stop runnable; cleanHandler removes
     * everything queued on it.
     */
    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            // Holding the activity weakly keeps pending messages from keeping it alive after it is
            // destroyed.
            mActivityReference=new WeakReference<Activity>(activity);
        }

    }

    private Handler mUnLockHandler;
    private Runnable mUnLockRunnable;
    private boolean autoHCTag;
    private boolean isHCing;
    private Handler gpsHandler;
    private Runnable gpsRunnable;

    /*function for start calibration*/
    private Handler calibHandler;
    private Runnable calibRunnable;

    /*function handler for waiting return ack for WAPOINT CANCEL*/
    private Handler cancelRBHandler;
    private Runnable cancelRBRunnable;
    /*function handler for waiting WAPOINT*/
    private Handler waitHandler;
    private Runnable waitRBRunnable;
    /*function handler for waiting WAPOINT*/
    private Handler mWaypointHandler;
    private Runnable mWaypointRunnable;
    private Handler autopilotVerHandler;
    private Runnable autopilotVerRunnable;
    //function handler for relayer name
    private Handler relayerNameHandler;
    private Runnable relayerNameRunnable;

    /*function handler for horizontal calibration rejected*/
    private int canHorizontalCTag;
    private Handler canHorizontalCHandler;
    private Runnable canHorizontalCRunnable;
    /*function handler for horizontal calibration dialog waiting*/
    private int dialogWaitTag = 0;
    private Handler dialogWaitHandler;
    private Runnable dialogWaitRunnable;
    /*function handler for out of contact reminder dialog*/
    private Handler outContactHandler;
    private Runnable outContactRunnable;
    //function handler for stop video record
    private Runnable stopVideoRunnable;

    private AlretraDroneApplication app;
    private AlretraDrone drone;

    private FrameLayout alretraWaypointDialogLay;
    private TextView alretraProgressBarText;

    /* ends the horizontal calibration: hides its dialog and resets its state */
    private void hcOver() {
        canHorizontalCTag = 0;
        alretraWaypointDialogLay.setVisibility(View.GONE);
        alretraProgressBarText.setVisibility(View.GONE);
        // Clears the drone-side request so horizontal calibration is not asked for again.
        drone.compassCalibration.setNeedHorizontalCalibrationTag(false);
        // The wait timeout is cancelled here so it cannot fire after the dialog is already hidden.
        dialogWaitHandler.removeCallbacks(dialogWaitRunnable);
        dialogWaitTag = 0;
        autoHCTag = false;
        isHCing = false;
    }

    /**
     * Cancels every pending delayed task of this fragment. All handlers except mMyHandler are used
     * without a null check, so they must be created before this is called.
     */
    public void cleanHandler(){
        // Resetting the tag together with removing its runnable keeps the horizontal calibration
        // state from outliving its scheduled check.
        canHorizontalCTag = 0;
        canHorizontalCHandler.removeCallbacks(canHorizontalCRunnable);
        dialogWaitHandler.removeCallbacks(dialogWaitRunnable);

        autopilotVerHandler.removeCallbacks(autopilotVerRunnable);
        mWaypointHandler.removeCallbacks(mWaypointRunnable);
        cancelRBHandler.removeCallbacks(cancelRBRunnable);
        waitHandler.removeCallbacks(waitRBRunnable);
        mUnLockHandler.removeCallbacks(mUnLockRunnable);
        gpsHandler.removeCallbacks(gpsRunnable);
        calibHandler.removeCallbacks(calibRunnable);
        outContactHandler.removeCallbacks(outContactRunnable);
        // mMyHandler may be null, either never created or already cleared by an earlier call, so
        // it is checked before use.
        if (mMyHandler != null) {
            mMyHandler.removeCallbacks(stopVideoRunnable);
        }
        // Switches both touch camera modes off so no camera touch handling stays active after
        // cleanup.
        app.drone.hCamera.setHT009TouchCamera(false);
        app.drone.hCamera.setTouchCamera(false);
        relayerNameHandler.removeCallbacks(relayerNameRunnable);
        cancelCameraHandle();
        cancelModeTime();
        if (mMyHandler != null) {
            mMyHandler.removeMessages(0);
            mMyHandler.removeMessages(1);
            mMyHandler.removeMessages(110);
            mMyHandler.removeMessages(111);
            mMyHandler.removeMessages(112);
            mMyHandler.removeMessages(114);
            mMyHandler.removeMessages(115);
            mMyHandler.removeMessages(118);
            mMyHandler.removeMessages(119);
            mMyHandler.removeMessages(120);
            mMyHandler.removeMessages(121);
            mMyHandler.removeMessages(122);
            mMyHandler.removeMessages(123);
            mMyHandler.removeMessages(124);
            mMyHandler.removeMessages(125);
            mMyHandler.removeMessages(126);
            mMyHandler.removeMessages(127);
            mMyHandler.removeMessages(128);
            mMyHandler.removeMessages(129);
            mMyHandler.removeMessages(130);
            mMyHandler.removeMessages(131);
            mMyHandler.removeMessages(132);
            mMyHandler.removeMessages(133);
            mMyHandler.removeMessages(134);
            mMyHandler.removeMessages(135);
            mMyHandler.removeMessages(136);

            // Passing null clears every pending message and runnable, so the numbered removals
            // above are already covered by this call.
            mMyHandler.removeCallbacksAndMessages(null);
            // Nulling the handler makes later calls skip both mMyHandler blocks, so cleanHandler
            // can run again without touching a released handler.
            mMyHandler = null;
        }

    }
}
