/*
 * Turns the shared common-dialog layout into a first-use explanation: it puts in the title, the
 * fixed orbit text and the button labels, hides the image and logo, and shows the
 * do-not-show-again box. Both buttons report to the listener given through setClicklistener. That
 * listener is looked up only when a button is tapped, so it can be set after construction, as long
 * as it is set before the user taps.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.dordalix.hbsdrone.R;

/**
 * First-use explanation of the orbit mode with a "do not show again" box.
 */
public class SourrundStudyDialog extends H501MBaseDialog {

    public interface ClickListenerInterface {
        /**
         * noShowAgain is the box's state at the moment confirm is tapped.
         */
        void doConfirm(boolean noShowAgain);

        void doCancel();
    }

    private ClickListenerInterface clickListenerInterface;

    public SourrundStudyDialog(Context context, String title, String confirmButtonText, String cancelButtonText) {
        super(context, R.layout.h501m_common_dialog);
        text(R.id.h501mCommonTitle, title);
        text(R.id.h501mCommonContent, context.getString(R.string.h501m_surround_study_content));
        text(R.id.h501mCommonConfirm, confirmButtonText);
        text(R.id.h501mCommonCancel, cancelButtonText);
        view.findViewById(R.id.h501mCommonImage).setVisibility(View.GONE);
        view.findViewById(R.id.h501mCommonLogo).setVisibility(View.GONE);
        // The box is read inside the click handler, so doConfirm gets whatever the user ticked
        // last.
        final CheckBox noShow = (CheckBox) view.findViewById(R.id.h501mCommonNoShow);
        noShow.setVisibility(View.VISIBLE);
        click(R.id.h501mCommonConfirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm(noShow.isChecked());
            }
        });
        click(R.id.h501mCommonCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
