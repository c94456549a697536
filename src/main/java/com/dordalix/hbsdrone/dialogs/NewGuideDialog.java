/*
 * Builds the guide in its constructor, putting the aircraft type into the formatted title, and
 * sends button taps to an optional listener. Confirm calls doConfirm and then selectMode with the
 * same type the dialog was made for; cancel calls doCancel. Neither button dismisses the dialog,
 * and with no listener set taps do nothing.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * First-flight guide shown over a flight screen: a short note for the chosen aircraft type with
 * "got it" and "skip" buttons.
 */
public class NewGuideDialog extends Dialog {

    /** Every callback has a default, so a listener overrides only the ones it uses. */
    public interface OnCommonClickListenerInterface {
        default void doConfirm() {
        }

        default void doCancel() {
        }

        default void selectMode(String type) {
        }
    }

    private OnCommonClickListenerInterface listener;

    public NewGuideDialog(Context context, String airSelectMode) {
        super(context, R.style.new_guide_Dialog);
        setContentView(R.layout.new_guide_dialog);
        ((TextView) findViewById(R.id.newGuideTitle)).setText(
                context.getString(R.string.new_guide_title, airSelectMode));
        findViewById(R.id.newGuideConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doConfirm();
                    // The type is the constructor argument captured by the click handler, so it
                    // cannot differ from the one shown in the title.
                    listener.selectMode(airSelectMode);
                }
            }
        });
        findViewById(R.id.newGuideCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doCancel();
                }
            }
        });
    }

    public void setClicklistener(OnCommonClickListenerInterface listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());
        show();
    }
}
