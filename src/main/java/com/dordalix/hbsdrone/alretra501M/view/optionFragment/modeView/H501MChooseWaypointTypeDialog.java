/*
 * Keeps the follow-type dialog's behaviour and swaps in its own layout through layoutId.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView;

import android.content.Context;

import com.dordalix.hbsdrone.R;

/**
 * Chooses how a waypoint mission is made: from the saved airlines (1) or drawn anew (2). The same
 * two-choice window as the follow-type chooser.
 */
public class H501MChooseWaypointTypeDialog extends H501MChooseFollowTypeDialog {

    /**
     * Adds no methods, so any listener of this type is also a follow-type listener.
     */
    public interface OnCommonClickListenerInterface extends H501MChooseFollowTypeDialog.OnCommonClickListenerInterface {
    }

    public H501MChooseWaypointTypeDialog(Context context, String title, String content, String confirmButtonText,
                                         String cacelButtonText, int image) {
        super(context, title, content, confirmButtonText, cacelButtonText, image);
    }

    /**
     * The layout is the only thing that differs from the parent dialog.
     */
    @Override
    protected int layoutId() {
        return R.layout.h501m_choose_waypoint_type_dialog;
    }
}
