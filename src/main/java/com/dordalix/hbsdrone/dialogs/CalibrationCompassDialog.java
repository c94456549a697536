/*
 * Shows a compass-calibration prompt in a centred window sized to the screen, with a primary and a
 * secondary image chosen by phase number. onCreate sizes the window and calls startCountdown,
 * which sets the phase and posts a timer task on the handler; the timer task and message handler
 * reach the phase, countdown, delay and handler through the static accessors here. Progress
 * coordinates are static, so every instance shares them.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Utils;

import unnamed.CalibrationHandler;
import unnamed.CalibrationTimerTask;

public class CalibrationCompassDialog extends Activity {

    /**
     * Static, so the value outlives the activity and is seen by every instance; it is set together
     * with progressY through setProgress.
     */
    private static int progressX;

    private static int progressY;

    private ImageView primaryImage;
    private ImageView secondaryImage;

    private Handler handler = new Handler();

    /**
     * Delay in milliseconds used when startCountdown and restartCountdown post the timer task;
     * also exposed through getDelay.
     */
    private int delayMillis = 300;

    private int phase;
    /**
     * Starts at 14 and is changed only through setCountdown and decrementCountdown.
     */
    private int countdown = 14;

    /**
     * Built with this activity; the same Runnable instance is posted by startCountdown and
     * restartCountdown and removed by cancelTimer, so removal matches what was posted.
     */
    private Runnable timerTask = new CalibrationTimerTask(this);

    public Handler messageHandler = new CalibrationHandler(this);

    public static int getProgressX() {
        return progressX;
    }

    public static int getProgressY() {
        return progressY;
    }

    public static void setProgress(int x, int y) {
        progressX = x;
        progressY = y;
    }

    // Accessors used by the timer task and the message handler
    public static int getPhase(CalibrationCompassDialog dialog) {
        return dialog.phase;
    }

    public static int setCountdown(CalibrationCompassDialog dialog, int countdown) {
        dialog.countdown = countdown;
        return countdown;
    }

    public static Handler getHandler(CalibrationCompassDialog dialog) {
        return dialog.handler;
    }

    public static Runnable getTimerTask(CalibrationCompassDialog dialog) {
        return dialog.timerTask;
    }

    public static int getDelay(CalibrationCompassDialog dialog) {
        return dialog.delayMillis;
    }

    // Returns the countdown value before decrementing it
    public static int decrementCountdown(CalibrationCompassDialog dialog) {
        // Post-decrement: with countdown at 14 the call returns 14 and leaves 13.
        return dialog.countdown--;
    }

    public static int getCountdown(CalibrationCompassDialog dialog) {
        return dialog.countdown;
    }

    public void close(){
        finish();
    }

    public void showPrimaryImage(int phase){

        // Phases 1 to 13 each pick a drawable; any other phase leaves the current image unchanged.
        switch(phase){
            case 1: primaryImage.setImageResource(R.drawable.right_and_up_level);
            break;
            case 2: primaryImage.setImageResource(R.drawable.left_and_down_level);
            break;
            case 3: primaryImage.setImageResource(R.drawable.down_level);
            break;
            case 4: primaryImage.setImageResource(R.drawable.right_and_up);
            break;
            case 5: primaryImage.setImageResource(R.drawable.up_level);
            break;
            case 6: primaryImage.setImageResource(R.drawable.down);
            break;
            case 7: primaryImage.setImageResource(R.drawable.left_and_up);
            break;
            case 8: primaryImage.setImageResource(R.drawable.left_right);
            break;
            case 9: primaryImage.setImageResource(R.drawable.not_level);
            break;
            case 10: primaryImage.setImageResource(R.drawable.nose_down_level);
            break;
            case 11: primaryImage.setImageResource(R.drawable.right_and_down);
            break;
            case 12: primaryImage.setImageResource(R.drawable.left_and_down);
            break;
            case 13: primaryImage.setImageResource(R.drawable.level);
            break;
        }
    }

    public void showSecondaryImage(int phase){

        // Same phase numbering as showPrimaryImage but with the secondary set of drawables; phases
        // outside 1 to 13 do nothing.
        switch(phase){
            case 1: secondaryImage.setImageResource(R.drawable.off_right_and_up_level);
                break;
            case 2: secondaryImage.setImageResource(R.drawable.off_left_and_down_level);
                break;
            case 3: secondaryImage.setImageResource(R.drawable.off_level);
                break;
            case 4: secondaryImage.setImageResource(R.drawable.off_right_and_up);
                break;
            case 5: secondaryImage.setImageResource(R.drawable.off_up_level);
                break;
            case 6: secondaryImage.setImageResource(R.drawable.off_down);
                break;
            case 7: secondaryImage.setImageResource(R.drawable.off_left_and_up);
                break;
            case 8: secondaryImage.setImageResource(R.drawable.off_left_and_right);
                break;
            case 9: secondaryImage.setImageResource(R.drawable.off_not_level);
                break;
            case 10: secondaryImage.setImageResource(R.drawable.off_nose_down_level);
                break;
            case 11: secondaryImage.setImageResource(R.drawable.off_right_and_down);
                break;
            case 12: secondaryImage.setImageResource(R.drawable.off_left_and_down);
                break;
            case 13: secondaryImage.setImageResource(R.drawable.off_left_level);
                break;
        }
    }

    public void startCountdown(){

        // Starting sets phase 3 and posts the task once after delayMillis; it does not remove an
        // earlier posting.
        phase = 3;
        handler.postDelayed(timerTask, delayMillis);

    }

    public void restartCountdown(){

        // Restarting hides the secondary image, shows the primary one and resets the phase to 2.
        secondaryImage.setVisibility(View.GONE);
        primaryImage.setVisibility(View.VISIBLE);
        phase = 2;
        // removeCallbacks drops every pending posting of the timer task, so only the posting on
        // the next line remains.
        cancelTimer();
        handler.postDelayed(timerTask, delayMillis);

    }

    public void cancelTimer(){
        handler.removeCallbacks(timerTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Settings are applied before super.onCreate and again whenever the window regains focus.
        Utils.applySettings(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_calibration_compass);

        secondaryImage = (ImageView) findViewById(R.id.secondary_imageView);
        primaryImage = (ImageView) findViewById(R.id.primary_imageView);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window takes 55% of the screen height and 35% of its width: on a 1920x1080 display
        // that gives 594 px high by 672 px wide, fully opaque with no dimming behind it.
        params.height = (int) (size.y * 0.55);
        params.width  = (int) (size.x * 0.35);
        params.alpha = 1.0f;
        params.dimAmount = 0f;

        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);

        startCountdown();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it cannot close the dialog; every other key returns false,
        // reporting it unhandled without passing it to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            Utils.applySettings(this);
        }
    }

}
