/*
 * Extends the CustomDialog builder with a dismiss listener and a countdown text, both of which can
 * be set before or after create(). Each setter stores its value and, if a dialog or layout already
 * exists, applies it at once. create() reapplies both to the fresh dialog, so values set early are
 * not lost.
 */
package com.dordalix.hbsdrone.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * The "return to the alternate landing point?" alert: a CustomDialog with a countdown text and a
 * dismiss listener.
 */
public class AlternateCustomDialog extends CustomDialog {

    public AlternateCustomDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {
        private DialogInterface.OnDismissListener dismissListener;
        private String timeText;

        public Builder(Context context) {
            super(context);
        }

        public Builder setMyDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            if (dialog != null) {
                dialog.setOnDismissListener(listener);
            }
            return this;
        }

        /** Shows the countdown (seconds left) on the positive button's row. */
        public void setTimeText(String text) {
            // Kept so that create(), which inflates a new layout, can show the latest text; before
            // create() only this field changes.
            this.timeText = text;
            if (layout != null) {
                ((TextView) layout.findViewById(R.id.customDialogTime)).setText(text);
            }
        }

        /**
         * Does nothing before create(); afterwards it dismisses the most recently created dialog.
         */
        public void myDismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        public CustomDialog create() {
            CustomDialog d = super.create();
            d.setOnDismissListener(dismissListener);
            if (timeText != null) {
                ((TextView) layout.findViewById(R.id.customDialogTime)).setText(timeText);
            }
            return d;
        }
    }
}
