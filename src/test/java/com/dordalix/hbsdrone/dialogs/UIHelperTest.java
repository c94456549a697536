/*
 * Opens UIHelper's loading dialog over a bare Activity, reads its hint text, and then closes it
 * with the static hide method. The hide call receives no dialog reference, so UIHelper must keep
 * hold of the dialog it opened.
 */
package com.dordalix.hbsdrone.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The build's resource wiring: the app's own code inflates its own layout and finds a view by id. */
@RunWith(RobolectricTestRunner.class)
public class UIHelperTest {

    @Test
    public void loadingDialogShowsItsHintAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showDialogForLoading(activity, "Connecting", false);

        // showDialogForLoading returns nothing used here, so the latest dialog recorded by
        // ShadowDialog is the only way to reach it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView hint = dialog.findViewById(R.id.id_tv_loading_dialog_text);
        assertEquals("Connecting", hint.getText().toString());

        UIHelper.hideDialogForLoading();
        // After the hide call the same dialog instance must report that it is no longer showing.
        assertFalse(dialog.isShowing());
    }
}
