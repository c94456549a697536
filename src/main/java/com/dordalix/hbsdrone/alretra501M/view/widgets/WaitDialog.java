/*
 * A modal window whose only content is the platform's default indeterminate ProgressBar. Back and
 * outside taps cannot close it, so the code that shows it must also dismiss it.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.dordalix.hbsdrone.R;

/**
 * The spinning "please wait" window shown while a request to the aircraft or a server runs.
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context, R.style.LockDialogSetting);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
