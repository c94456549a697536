/*
 * Shows a titled progress message for the SD-card check. The owner changes the title with
 * setTitleContext as the check moves on and receives cancel taps through its listener. The cancel
 * button does not dismiss the dialog itself, and with no listener set a tap does nothing.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * Shows the progress of the aircraft's SD-card check (checking / done) with a cancel button.
 */
public class CheckSDCardDialog extends Dialog {

    public interface OnCheckSDcardClickListener {
        void doCancel();
    }

    private OnCheckSDcardClickListener listener;
    private final TextView titleView;

    public CheckSDCardDialog(Context context, String title) {
        super(context, R.style.LockDialogSetting);
        setContentView(R.layout.check_sdcard_dialog);
        titleView = (TextView) findViewById(R.id.checkSDCardTitle);
        titleView.setText(title);
        findViewById(R.id.checkSDCardCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doCancel();
                }
            }
        });
    }

    public void setTitleContext(String title) {
        titleView.setText(title);
    }

    public void setClicklistener(OnCheckSDcardClickListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // Copying the activity's flags before show() lets the dialog window keep the same
        // full-screen or bar-hiding state.
        getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());
        show();
    }
}
