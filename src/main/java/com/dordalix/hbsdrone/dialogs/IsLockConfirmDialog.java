/*
 * A MapChooseDialog with no title and no icon: the null title hides the title view, and the zero
 * image leaves the icon as the layout sets it. setContextTitle works at any time because the base
 * constructor has already set the content view.
 */
package com.dordalix.hbsdrone.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * Asks before the motors are unlocked or locked.
 */
public class IsLockConfirmDialog extends MapChooseDialog {

    public interface ClickListenerInterface extends MapChooseDialog.OnCommonClickListenerInterface {
    }

    public IsLockConfirmDialog(Context context, String content, String confirmButtonText, String cancelButtonText) {
        super(context, null, content, confirmButtonText, cancelButtonText, 0);
    }

    /** Replaces the question while the dialog is open (lock or unlock, as the motors change). */
    public void setContextTitle(String content) {
        ((TextView) findViewById(R.id.alretraCommonContent)).setText(content);
    }
}
