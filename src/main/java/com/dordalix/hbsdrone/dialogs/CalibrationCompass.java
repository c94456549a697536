/*
 * Shows a compass-calibration prompt whose text is rebuilt from each pair of progress values
 * passed to setCalibrationTag, and whose picture rocks between 0 and 90 degrees every half second
 * while the loop runs. show(Activity) starts that loop on the handler, and removerRunnable is the
 * only call that stops it. The cancel button only forwards to the listener, so the dialog stays
 * open until something else closes it.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * Compass calibration prompt: shows which turn the aircraft reports next (horizontal, then nose
 * down), the two progress values it sends, and a cancel button. Back does not close it.
 */
public class CalibrationCompass extends Dialog {

    public interface OnClickListenerInterface {
        void doCancel();
    }

    /** Swallows Back, so only the cancel button ends the calibration prompt. */
    public final DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes Back; every other key returns false and keeps its normal
            // handling.
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };

    private OnClickListenerInterface listener;
    /**
     * Bound to the looper of the thread that builds the dialog, so the flip also runs on that
     * thread.
     */
    private final Handler handler = new Handler();
    private final ImageView image;
    private final TextView text;
    private boolean flip;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Turns the hint picture back and forth while calibration runs.
            flip = !flip;
            image.setRotation(flip ? 90f : 0f);
            handler.postDelayed(this, 500);
        }
    };

    public CalibrationCompass(Context context) {
        super(context, R.style.LockDialogSetting);
        setContentView(R.layout.calibration_compass_dialog);
        image = (ImageView) findViewById(R.id.calibrationCompassImage);
        text = (TextView) findViewById(R.id.calibrationCompassText);
        findViewById(R.id.calibrationCompassCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doCancel();
                }
            }
        });
    }

    /**
     * @param horizontal progress of the horizontal turn (100 when done)
     * @param vertical   progress of the nose-down turn
     */
    public void setCalibrationTag(int horizontal, int vertical) {
        // Below 100 the horizontal turn is still in progress: (40, 0) shows the horizontal hint
        // with "40 / 0", while (100, 25) switches to the nose-down hint with "100 / 25".
        int step = horizontal < 100 ? R.string.calibration_compass_horizontal : R.string.calibration_compass_vertical;
        text.setText(getContext().getString(step) + "  " + horizontal + " / " + vertical);
    }

    public void setCalibrationClicklistener(OnClickListenerInterface listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());
        show();
        // Removing any pending run first keeps a second show() from starting a second loop that
        // would flip twice as fast.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);
    }

    public void removerRunnable() {
        handler.removeCallbacks(runnable);
    }
}
