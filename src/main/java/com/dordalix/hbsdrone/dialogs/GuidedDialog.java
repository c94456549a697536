/*
 * Asks the user to confirm a guided point; OK passes the stored location to the stored listener's
 * onForcedGuidedPoint, and Cancel just closes the dialog.
 */
package com.dordalix.hbsdrone.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.OptionsDialog.GuidedDialogListener;

public class GuidedDialog extends DialogFragment {
    private GuidedDialogListener listener;
    private LatLng location;

    /**
     * The nested click listener reads both private fields through these static accessors, given
     * the dialog it holds.
     */
    public static GuidedDialogListener getListener(GuidedDialog dialog) {
        return dialog.listener;
    }

    public static LatLng getLocation(GuidedDialog dialog) {
        return dialog.location;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null listener for Cancel means that button only dismisses the dialog.
        builder.setMessage(R.string.guide_confirmation_text)
                .setPositiveButton(android.R.string.ok, new GuidedDialogClickListener(this))
                .setNegativeButton(android.R.string.cancel, null);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /** OK: hands the chosen location to the dialog's listener. */
    static class GuidedDialogClickListener implements DialogInterface.OnClickListener {
        private final GuidedDialog dialog;

        GuidedDialogClickListener(GuidedDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            // Listener and location are read at click time, so values set after the dialog was
            // built are the ones used.
            getListener(dialog).onForcedGuidedPoint(getLocation(dialog));
        }
    }
}
