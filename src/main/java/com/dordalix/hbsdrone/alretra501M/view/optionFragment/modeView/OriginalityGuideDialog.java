/*
 * Fills the common dialog layout with a title, a text and fixed button labels, hides its image and
 * logo, and forwards the two button taps to the listener.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView;

import android.content.Context;
import android.view.View;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MBaseDialog;

/**
 * Explains a creative camera move (or image follow) before it is first used; type 1 shows only
 * the "got it" button, other types both buttons.
 */
public class OriginalityGuideDialog extends H501MBaseDialog {

    public interface OnCommonClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    private OnCommonClickListenerInterface clickListenerInterface;

    public OriginalityGuideDialog(Context context, String title, String content, int type) {
        super(context, R.layout.h501m_common_dialog);
        text(R.id.h501mCommonTitle, title);
        text(R.id.h501mCommonContent, content);
        text(R.id.h501mCommonConfirm, context.getString(R.string.h501m_guide_got_it));
        // Type 1 passes null as the cancel label; every other type gets the "no more" text.
        text(R.id.h501mCommonCancel, type == 1 ? null : context.getString(R.string.h501m_guide_no_more));
        // The common layout's image and logo are hidden, leaving title, text and buttons.
        view.findViewById(R.id.h501mCommonImage).setVisibility(View.GONE);
        view.findViewById(R.id.h501mCommonLogo).setVisibility(View.GONE);
        // Both handlers read the listener when tapped, so it must be set before the first tap;
        // neither handler dismisses the dialog here.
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

    public void setClicklistener(OnCommonClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
