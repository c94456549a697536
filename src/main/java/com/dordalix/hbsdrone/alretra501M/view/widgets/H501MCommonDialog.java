/*
 * The constructor fills the texts and pictures and wires both buttons to the listener. The
 * listener is read at click time, so setClicklistener may come after construction. The buttons
 * only call doConfirm or doCancel; the dialog is not closed here.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dordalix.hbsdrone.R;

/**
 * Confirm dialog of the flight screens: title, message, an optional picture and logo, confirm and
 * cancel buttons.
 */
public class H501MCommonDialog extends H501MBaseDialog {

    public interface OnCommonClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    private OnCommonClickListenerInterface clickListenerInterface;

    public H501MCommonDialog(Context context, String title, String content, String confirmButtonText,
                             String cancelButtonText, int image, int logo) {
        super(context, R.layout.h501m_common_dialog);
        text(R.id.h501mCommonTitle, title);
        text(R.id.h501mCommonContent, content);
        // The button labels go through the same text helper, so a null label hides the button
        // itself.
        text(R.id.h501mCommonConfirm, confirmButtonText);
        text(R.id.h501mCommonCancel, cancelButtonText);
        picture(R.id.h501mCommonImage, image);
        picture(R.id.h501mCommonLogo, logo);
        click(R.id.h501mCommonConfirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm();
            }
        });
        click(R.id.h501mCommonCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
            }
        });
    }

    private void picture(int id, int image) {
        ImageView iv = (ImageView) view.findViewById(id);
        // Android resource ids are never 0, so 0 means no picture and the image view is hidden.
        if (image != 0) {
            iv.setImageResource(image);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    public void setClicklistener(OnCommonClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
