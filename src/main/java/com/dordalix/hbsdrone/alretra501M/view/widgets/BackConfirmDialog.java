/*
 * The setters store texts and listeners, and create builds the dialog and wires them in. The
 * Builder keeps the dialog it created, so setSecondText, setCancelable and dDismiss act on it.
 * Before create they do nothing. Calling create again makes a new dialog, and these methods then
 * reach only the latest one.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * Return-home or landing confirmation with a countdown: made through its Builder, which also
 * updates the seconds left and closes it.
 */
public class BackConfirmDialog extends H501MBaseDialog {

    BackConfirmDialog(Context context) {
        super(context, R.layout.h501m_back_confirm_dialog);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, message, positiveText, negativeText;
        private int tipsImg;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        private BackConfirmDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int message) {
            // Texts are resolved through getText when set. One left unset stays null, and the text
            // helper hides its view.
            this.message = context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setTipsImg(int tipsImg) {
            this.tipsImg = tipsImg;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            positiveText = context.getText(text);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(text);
            negativeListener = listener;
            return this;
        }

        public Builder setMyOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public BackConfirmDialog create() {
            // The dialog field must be set before button, which uses it for both the text and the
            // callback.
            dialog = new BackConfirmDialog(context);
            dialog.text(R.id.backConfirmTitle, title);
            dialog.text(R.id.backConfirmMessage, message);
            // Each button passes its own BUTTON_POSITIVE or BUTTON_NEGATIVE value to its listener.
            // A click does not dismiss the dialog; the listener decides.
            button(R.id.backConfirmPositive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(R.id.backConfirmNegative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            ImageView tips = (ImageView) dialog.view.findViewById(R.id.backConfirmImg);
            // A tipsImg of 0 means no picture, so the image view is hidden.
            if (tipsImg != 0) {
                tips.setImageResource(tipsImg);
            } else {
                tips.setVisibility(View.GONE);
            }
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        private void button(int id, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
            dialog.text(id, text);
            dialog.click(id, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the dialog itself and the button's value, as with a
                    // standard dialog button.
                    listener.onClick(dialog, which);
                }
            });
        }

        public void setCancelable(boolean cancelable) {
            // Before create there is no dialog, so the call is ignored.
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
        }

        /** Shows the seconds left before the aircraft acts on its own. */
        public void setSecondText(String seconds) {
            if (dialog != null) {
                ((TextView) dialog.view.findViewById(R.id.backConfirmSecond)).setText(seconds);
            }
        }

        public void dDismiss() {
            // The isShowing check makes repeated calls harmless.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
