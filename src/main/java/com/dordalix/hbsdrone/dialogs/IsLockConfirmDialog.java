package com.dordalix.hbsdrone.dialogs;

import android.content.Context;

/**
 * Asks before the motors are unlocked or locked.
 */
public class IsLockConfirmDialog extends MapChooseDialog {

    public interface ClickListenerInterface extends MapChooseDialog.OnCommonClickListenerInterface {
    }

    public IsLockConfirmDialog(Context context, String content, String confirmButtonText, String cancelButtonText) {
        super(context, null, content, confirmButtonText, cancelButtonText, 0);
    }
}
