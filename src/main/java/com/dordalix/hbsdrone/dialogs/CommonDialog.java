/*
 * Holds the texts, icon, cancel flag and listener, and builds a fresh Dialog from them each time
 * show(Activity) is called. isShowing, dismiss, setCancelable and onWindowFocusChanged then act on
 * the latest one and do nothing before the first show. Subclasses change only the layout, through
 * layoutId(), which is read at show time. Buttons never close the dialog on their own; the
 * listener decides.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * Confirm dialog with a title, a message, an optional icon and confirm/cancel buttons. The dialog
 * window is built when it is shown on an activity, so one instance can be made ahead of time.
 */
public class CommonDialog {

    public interface OnCommonClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    protected String title, content, confirmButtonText, cancelButtonText;
    protected int image;
    private boolean cancelable = true;
    private OnCommonClickListenerInterface clickListenerInterface;
    private Dialog dialog;

    public CommonDialog() {
    }

    public CommonDialog(android.content.Context context, String title, String content, String confirmButtonText,
                        String cancelButtonText, int image) {
        this.title = title;
        this.content = content;
        this.confirmButtonText = confirmButtonText;
        this.cancelButtonText = cancelButtonText;
        this.image = image;
    }

    /**
     * Any layout returned here must contain the title, content, confirm and cancel ids that show()
     * looks up; the icon view is optional.
     */
    protected int layoutId() {
        return R.layout.alretra_common_dialog;
    }

    public void setClicklistener(OnCommonClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Stored for the next show() and applied at once to a dialog already built.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (dialog != null) {
            dialog.onWindowFocusChanged(hasFocus);
        }
    }

    public void show(Activity activity) {
        dialog = new Dialog(activity, R.style.LockDialogSetting);
        View view = LayoutInflater.from(activity).inflate(layoutId(), null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.alretraCommonTitle)).setText(title);
        ((TextView) view.findViewById(R.id.alretraCommonContent)).setText(content);
        Button confirm = (Button) view.findViewById(R.id.alretraCommonConfirm);
        Button cancel = (Button) view.findViewById(R.id.alretraCommonCancel);
        confirm.setText(confirmButtonText);
        cancel.setText(cancelButtonText);
        ImageView icon = (ImageView) view.findViewById(R.id.alretraCommonIcon);
        // Zero means no icon; the view then keeps whatever visibility the layout gives it.
        if (icon != null && image != 0) {
            icon.setImageResource(image);
            icon.setVisibility(View.VISIBLE);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before a button is pressed, since both clicks call it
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
        dialog.setCancelable(cancelable);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sixty percent of the screen width: a 1920 px wide screen gives a 1152 px dialog, while
        // the height stays as the window's attributes give it.
        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.6);
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
