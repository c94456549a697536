/*
 * Same as CommonDialog with the default layout; its nested interface only extends the base
 * listener, so an implementation of it fits setClicklistener directly.
 */
package com.dordalix.hbsdrone.dialogs;

import android.content.Context;

/**
 * Tells the user that permissions are missing and offers the settings screen.
 */
public class PermissionsDialog extends CommonDialog {

    public interface OnCommonClickListenerInterface extends CommonDialog.OnCommonClickListenerInterface {
    }

    public PermissionsDialog(Context context, String title, String content, String confirmButtonText,
            String cancelButtonText, int image) {
        super(context, title, content, confirmButtonText, cancelButtonText, image);
    }
}
