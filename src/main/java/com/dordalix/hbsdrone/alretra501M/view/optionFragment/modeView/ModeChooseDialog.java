/*
 * Builds the mode chooser from its layout and wires each mode button to report a fixed name string
 * through one listener, so renaming a string changes what the listener receives.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView;

import android.content.Context;
import android.view.View;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MBaseDialog;

/**
 * The flight-mode chooser: each button reports its mode name (NORMAL, WAYPOINT, FOLLOW, SURROUND,
 * ORIGINALITY, GESTURE, LINE, and the 117S screen's DELAYCAM and FULLSCENERY) to the screen.
 */
public class ModeChooseDialog extends H501MBaseDialog {

    public interface OnCommonClickListenerInterface {
        void selectMode(String type);
    }

    private OnCommonClickListenerInterface clickListenerInterface;

    public ModeChooseDialog(Context context) {
        super(context, R.layout.h501m_mode_choose_dialog);
        mode(R.id.modeNormal, "NORMAL");
        mode(R.id.modeWaypoint, "WAYPOINT");
        mode(R.id.modeFollow, "FOLLOW");
        mode(R.id.modeSurround, "SURROUND");
        mode(R.id.modeOriginality, "ORIGINALITY");
        mode(R.id.modeGesture, "GESTURE");
        mode(R.id.modeLine, "LINE");
        mode(R.id.modeDelayCam, "DELAYCAM");
        mode(R.id.modeFullScenery, "FULLSCENERY");
    }

    /**
     * The listener field is read at tap time, so setClicklistener may be called after construction
     * but must be called before the first tap.
     */
    private void mode(int id, final String type) {
        click(id, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.selectMode(type);
            }
        });
    }

    /**
     * Replaces any earlier listener; one listener serves every button.
     */
    public void setClicklistener(OnCommonClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
