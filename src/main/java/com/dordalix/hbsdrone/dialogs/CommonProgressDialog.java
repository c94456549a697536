/*
 * A ProgressDialog that copies the activity's system UI flags on show and can add a cancel button
 * whose tap reaches the given listener.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Download progress dialog with a cancel button that reports to its listener.
 */
public class CommonProgressDialog extends ProgressDialog {

    public interface OnCommonProgressInterface {
        void doCancel();
    }

    public CommonProgressDialog(Context context) {
        super(context);
    }

    public void setClicklistener(final OnCommonProgressInterface listener) {
        // The label is the platform's own cancel string; as with any AlertDialog button, the
        // dialog also dismisses itself after the listener runs.
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doCancel();
                    }
                });
    }

    public void show(Activity activity) {
        getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());
        show();
    }
}
