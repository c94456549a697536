/*
 * The Builder collects texts, listeners and flags, and create() inflates a new layout, fills it
 * and wraps it in a new CustomDialog. Both the dialog and the layout are kept in fields so that
 * subclasses can reach them. Any button whose text is null is hidden; a shown button calls its
 * listener with the matching DialogInterface button constant, or dismisses the dialog when it has
 * none. show(Activity) then matches the activity's system UI flags and sets the width before
 * showing.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * Alert with a title, a message and up to three buttons (positive, negative and "delete and
 * submit"), made through its Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.LockDialogSetting);
    }

    /**
     * Shows the dialog with the activity's system UI flags, as the app's other dialogs do.
     */
    public void show(Activity activity) {
        getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sixty percent of the screen width: a 1280 px wide screen gives 768 px.
        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.6);
        getWindow().setAttributes(lp);
        show();
    }

    public static class Builder {
        protected final Context context;
        /**
         * Null until set; a null title or message leaves its text view empty.
         */
        private CharSequence title, message, positiveText, negativeText, deleteSubmitText;
        private DialogInterface.OnClickListener positiveListener, negativeListener, deleteSubmitListener;
        /**
         * Lets the third button show without its own listener, provided its text was set.
         */
        private boolean buttonVisibility;
        private boolean cancelable = true;
        /**
         * Both hold the result of the latest create(); each call replaces them.
         */
        protected CustomDialog dialog;
        protected View layout;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A builder that shows the given text at once (type 2: a read-only text view).
         */
        public Builder(Context context, int type, String text) {
            // The message is kept for any type; only type 2 builds and shows a dialog right away,
            // and it does so through plain show(), so the activity flags and the width from
            // show(Activity) are not applied.
            this(context);
            this.message = text;
            if (type == 2) {
                create().show();
            }
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        /** Shows or hides the third ("delete and submit") button. */
        public Builder setButtonVisibility(boolean visible) {
            this.buttonVisibility = visible;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            // Also reaches a dialog that was already created, so the flag can change while it is
            // open.
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            // toString() drops any styling in the resource text, whereas the delete-and-submit
            // setter keeps it as a CharSequence.
            return setPositiveButton(context.getText(text).toString(), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(text).toString(), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setDeleteAndSubmitButton(int text, DialogInterface.OnClickListener listener) {
            this.deleteSubmitText = context.getText(text);
            this.deleteSubmitListener = listener;
            return this;
        }

        public CustomDialog create() {
            dialog = new CustomDialog(context);
            layout = LayoutInflater.from(context).inflate(R.layout.alretra_custom_dialog, null);
            dialog.setContentView(layout);
            ((TextView) layout.findViewById(R.id.customDialogTitle)).setText(title);
            ((TextView) layout.findViewById(R.id.customDialogMessage)).setText(message);
            bind(R.id.customDialogPositive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(R.id.customDialogNegative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // The third button needs text and either the visibility flag or a listener:
            // setButtonVisibility(true) without setDeleteAndSubmitButton still hides it, because
            // its text is null.
            bind(R.id.customDialogDeleteSubmit, buttonVisibility || deleteSubmitListener != null ? deleteSubmitText : null,
                    deleteSubmitListener, DialogInterface.BUTTON_NEUTRAL);
            // Applied here so that a flag set before create() reaches the new dialog.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private void bind(int id, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) layout.findViewById(id);
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the dialog stays open unless the listener closes it; without
                    // one a tap just dismisses it.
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
