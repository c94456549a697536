/*
 * A CommonDialog on the default layout; the nested interface only extends the base one, so its
 * implementations can be passed to setClicklistener unchanged.
 */
package com.dordalix.hbsdrone.dialogs;

import android.content.Context;

/**
 * Asks before a file or a saved waypoint line is deleted.
 */
public class DeleteTipsDialog extends CommonDialog {

    public interface OnCommonClickListenerInterface extends CommonDialog.OnCommonClickListenerInterface {
    }

    public DeleteTipsDialog(Context context, String title, String content, String confirmButtonText,
            String cancelButtonText, int image) {
        super(context, title, content, confirmButtonText, cancelButtonText, image);
    }
}
