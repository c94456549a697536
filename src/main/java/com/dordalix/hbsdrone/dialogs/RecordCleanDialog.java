/*
 * A CommonDialog with its own layout; since CommonDialog.show looks up the title, content and
 * button ids in whatever layoutId() returns, record_clean_dialog must contain them.
 */
package com.dordalix.hbsdrone.dialogs;

import android.content.Context;

import com.dordalix.hbsdrone.R;

/**
 * Asks before records are cleared or the user logs out.
 */
public class RecordCleanDialog extends CommonDialog {

    public interface OnCommonClickListenerInterface extends CommonDialog.OnCommonClickListenerInterface {
    }

    public RecordCleanDialog(Context context, String title, String content, String confirmButtonText,
            String cancelButtonText, int image) {
        super(context, title, content, confirmButtonText, cancelButtonText, image);
    }

    @Override
    protected int layoutId() {
        return R.layout.record_clean_dialog;
    }
}
