/*
 * A fixed-layout dialog whose only button dismisses it; it has no listener of its own, so callers
 * learn of the close only through the standard Dialog dismiss hooks.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dordalix.hbsdrone.R;

/**
 * Reminder shown every five counted flights to check the aircraft (propellers, battery, frame)
 * before the next flight.
 */
public class CheckCountDialog extends Dialog {

    public CheckCountDialog(Context context) {
        super(context, R.style.LockDialogSetting);
        setContentView(R.layout.check_count_dialog);
        findViewById(R.id.checkCountOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
