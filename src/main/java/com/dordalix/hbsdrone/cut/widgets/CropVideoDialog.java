/*
 * Builds a confirm dialog on the alretra_custom_dialog layout. The Builder collects a title,
 * button texts, listeners and cancelability; create() then inflates the layout, hides its message
 * and delete button, and wires the two buttons. The Builder keeps the dialog it last created, so
 * later setCancelable calls and button clicks reach that dialog.
 */
package com.dordalix.hbsdrone.cut.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.CustomDialog;

/**
 * The album's and the video editor's confirm dialog: a question and two buttons, made through its
 * Builder. show(Activity), from CustomDialog, keeps the activity's system UI flags.
 */
public class CropVideoDialog extends CustomDialog {

    public CropVideoDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private boolean cancelable = true;
        /**
         * Null until create() runs, and replaced by each later create(). Button clicks act on
         * whatever this field holds at the moment of the click.
         */
        private CropVideoDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Applied at once when a dialog already exists, and again in create(), so it does not
         * matter whether this is called before or after create().
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CropVideoDialog create() {
            dialog = new CropVideoDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.alretra_custom_dialog, null);
            dialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.customDialogTitle)).setText(title);
            // The shared layout also has a message and a delete button. This dialog shows only the
            // title and the positive and negative buttons.
            layout.findViewById(R.id.customDialogMessage).setVisibility(View.GONE);
            layout.findViewById(R.id.customDialogDeleteSubmit).setVisibility(View.GONE);
            bind((Button) layout.findViewById(R.id.customDialogPositive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind((Button) layout.findViewById(R.id.customDialogNegative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * A null text hides the button, so the dialog can have one button or none.
         */
        private void bind(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, closing the dialog is left to it; without one, the click
                    // only dismisses the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
