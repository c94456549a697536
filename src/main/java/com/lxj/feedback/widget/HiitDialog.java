/*
 * Only sets the message from a string resource; the caller must call show(), and no buttons are
 * added.
 */
package com.lxj.feedback.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.dordalix.hbsdrone.R;

/** The hint shown when the crash-log list is sent with no log chosen. */
public class HiitDialog extends AlertDialog {
    public HiitDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.lxj_choose_a_log));
    }
}
