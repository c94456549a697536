/*
 * The constructor starts turn at once, rotating the picture 15 degrees every 100 ms, a full turn
 * in 2.4 s. The turn keeps reposting itself until removerRunnable is called, whether or not the
 * dialog is showing. setCalibrationTag chooses the step's text and picture. The cancel button
 * calls the listener given to setCalibrationClicklistener.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dordalix.hbsdrone.R;

/**
 * Compass calibration steps: tag 2 asks to turn the aircraft level, tag 3 nose down; the step's
 * picture turns while the dialog is shown. Cancel reports to the screen; the back key is held.
 */
public class H501MCalibrationCompass extends H501MBaseDialog {

    public interface OnClickListenerInterface {
        void doCancel();
    }

    /** Keeps the back key from closing the dialog in the middle of a calibration. */
    public final DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes the back key by returning true and lets every other key through.
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };

    private OnClickListenerInterface clickListenerInterface;
    private final Handler handler = new Handler();
    private final ImageView picture;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps rotation between 0 and 345; for example, 345 + 15 wraps to 0.
            picture.setRotation((picture.getRotation() + 15) % 360);
            handler.postDelayed(this, 100);
        }
    };

    public H501MCalibrationCompass(Context context) {
        super(context, R.layout.h501m_calibration_compass);
        picture = (ImageView) view.findViewById(R.id.calibrationPicture);
        click(R.id.calibrationCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only reports to the listener; it does not dismiss the dialog.
                clickListenerInterface.doCancel();
            }
        });
        handler.post(turn);
    }

    public void setCalibrationTag(int tag) {
        // Any tag other than 3, 2 included, shows the level step.
        if (tag == 3) {
            text(R.id.calibrationTips, getContext().getString(R.string.h501m_calibration_vertical));
            picture.setImageResource(R.drawable.h501m_calibration_vertical);
        } else {
            text(R.id.calibrationTips, getContext().getString(R.string.h501m_calibration_horizontal));
            picture.setImageResource(R.drawable.h501m_calibration_horizontal);
        }
    }

    public void setCalibrationClicklistener(OnClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public void removerRunnable() {
        // This is the only place that stops the rotation.
        handler.removeCallbacks(turn);
    }
}
