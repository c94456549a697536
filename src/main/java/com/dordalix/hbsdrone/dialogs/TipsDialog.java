/*
 * Its Builder inherits create() unchanged, so it still returns a plain CustomDialog rather than a
 * TipsDialog.
 */
package com.dordalix.hbsdrone.dialogs;

import android.content.Context;

/**
 * Alert for the firmware-update screens; built like CustomDialog.
 */
public class TipsDialog extends CustomDialog {

    public TipsDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
