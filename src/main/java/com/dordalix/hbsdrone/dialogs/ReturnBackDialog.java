/*
 * Adds nothing to MapChooseDialog: it keeps the default layout and passes every argument on, and
 * its nested interface only extends the base listener type.
 */
package com.dordalix.hbsdrone.dialogs;

import android.content.Context;

/**
 * Asks before the aircraft returns home (or before a return is cancelled).
 */
public class ReturnBackDialog extends MapChooseDialog {

    public interface OnCommonClickListenerInterface extends MapChooseDialog.OnCommonClickListenerInterface {
    }

    public ReturnBackDialog(Context context, String title, String content, String confirmButtonText,
                            String cancelButtonText, int image) {
        super(context, title, content, confirmButtonText, cancelButtonText, image);
    }
}
