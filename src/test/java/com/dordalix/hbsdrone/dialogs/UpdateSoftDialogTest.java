/*
 * Builds UpdateSoftDialog twice over a plain Activity, and the last constructor argument picks the
 * mode. With 0 the dialog is a prompt whose confirm and cancel buttons call the registered
 * listener. With 1 it is a download view whose progress row is visible, whose percentage text
 * follows setSeekbarValue and whose confirm button is disabled. setSeekbarValue is called only
 * after show, once the views exist.
 */
package com.dordalix.hbsdrone.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update prompt as the home screen uses it: ask (type 0), then show the download (type 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateSoftDialogTest {

    @Test
    public void promptAnswersItsButtonsAndTheDownloadShowsProgressWithButtonsOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records the callbacks in the order they fire, so the final string proves both which
        // listener methods ran and their order.
        final StringBuilder answers = new StringBuilder();
        UpdateSoftDialog prompt = new UpdateSoftDialog(activity, "New version available", "Fixes", 0);
        prompt.setClicklistener(new UpdateSoftDialog.OnUpdateClickListenerInterface() {
            @Override
            public void doConfirm() {
                answers.append("confirm;");
            }

            @Override
            public void doCancel() {
                answers.append("cancel;");
            }
        });
        prompt.show();
        assertEquals("Fixes", ((TextView) prompt.findViewById(R.id.alretraUpdateContent)).getText().toString());
        prompt.findViewById(R.id.alretraUpdateConfirm).performClick();
        // Cancel is clicked after confirm, and both must still reach the listener.
        prompt.findViewById(R.id.alretraUpdateCancel).performClick();
        assertEquals("confirm;cancel;", answers.toString());

        UpdateSoftDialog download = new UpdateSoftDialog(activity, "New version available", "Downloading", 1);
        download.show();
        // A value of 40 must appear as the text "40%" in alretraCurrent.
        download.setSeekbarValue(40);
        assertEquals(View.VISIBLE, download.findViewById(R.id.alretraProgressLay).getVisibility());
        assertEquals("40%", ((TextView) download.findViewById(R.id.alretraCurrent)).getText().toString());
        // While downloading, confirm is disabled, yet the dialog itself stays showing.
        assertFalse(((Button) download.findViewById(R.id.alretraUpdateConfirm)).isEnabled());
        assertTrue(download.isShowing());
    }
}
