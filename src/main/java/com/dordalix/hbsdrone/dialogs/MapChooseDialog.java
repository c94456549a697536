/*
 * Builds the whole dialog in its constructor. It inflates layoutId(), fills the title, message,
 * buttons and optional icon, wires both buttons to the listener and fixes the width at 60% of the
 * screen. show(Activity) then only copies the activity's system UI flags and shows the dialog.
 * Buttons never dismiss the dialog; the listener has to.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * Two-button question dialog (go to settings / cancel, switch map, calibrate...). Subclasses
 * change the layout; listeners are set after showing.
 */
public class MapChooseDialog extends Dialog {

    public interface OnCommonClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    private OnCommonClickListenerInterface clickListenerInterface;
    protected final Context context;

    public MapChooseDialog(Context context, String title, String content, String confirmButtonText,
                           String cancelButtonText, int image) {
        super(context, R.style.LockDialogSetting);
        this.context = context;
        // layoutId() runs from this constructor, before a subclass's own fields are set, so an
        // override must not rely on them.
        setContentView(layoutId());
        TextView titleView = (TextView) findViewById(R.id.alretraCommonTitle);
        // A null title removes the title view from the layout instead of leaving an empty line.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.alretraCommonContent)).setText(content);
        Button confirm = (Button) findViewById(R.id.alretraCommonConfirm);
        Button cancel = (Button) findViewById(R.id.alretraCommonCancel);
        confirm.setText(confirmButtonText);
        cancel.setText(cancelButtonText);
        ImageView icon = (ImageView) findViewById(R.id.alretraCommonIcon);
        if (image != 0 && icon != null) {
            icon.setImageResource(image);
            icon.setVisibility(View.VISIBLE);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before either button is pressed, as both clicks call it
                // directly.
                clickListenerInterface.doConfirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A 1920 px wide screen gives 1152 px; the width is computed once, from the context's
        // display, at construction.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.6);
        getWindow().setAttributes(lp);
    }

    protected int layoutId() {
        return R.layout.alretra_common_dialog;
    }

    public void setClicklistener(OnCommonClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Shows the dialog with the activity's system UI flags, so that a full-screen activity keeps
     * its bars hidden.
     */
    public void show(Activity activity) {
        getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());
        show();
    }
}
