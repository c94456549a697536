/*
 * Uses the SignedInTVServer rule, which gives the test a server it can post to and inspect and
 * opens the TV centre against it. The test posts one work, opens the centre and drives the delete
 * confirmation from that work's row. Cancel must close the dialog and leave the topic on the
 * server, while confirm must remove it. The test waits for the removal with waitFor, since the
 * delete completes after the click returns.
 */
package com.dordalix.hbsdrone.dialogs;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dordalix.hbsdrone.R;
import com.quaneno.SignedInTVServer;
import com.quaneno.ui.center.TVCenterTVActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.TVServer;

/** The TV centre's delete confirmation: cancel keeps the user's work, OK deletes it on the TV server. */
@RunWith(RobolectricTestRunner.class)
public class TVOperationDialogTest {
    @Rule
    public final SignedInTVServer tv = new SignedInTVServer();

    @Test
    public void deletingAWorkAsksFirst() throws Exception {
        // post returns the created topic, whose id is used later to check whether it is still on
        // the server.
        TVServer.Topic work = tv.post("7", "", "Lake at dawn", "7/a.jpg");
        TVCenterTVActivity centre = tv.openTheCentre();
        ListView works = centre.findViewById(R.id.tvCenterArtworkListview);
        // The list fills after the centre opens, so the test waits until the one posted work is in
        // the adapter.
        waitFor(() -> works.getAdapter().getCount() == 1);
        // Builds the row straight from the adapter rather than from the ListView's children, which
        // need not be laid out in a test.
        View row = works.getAdapter().getView(0, null, works);

        row.findViewById(R.id.tvCenterArtworkDelete).performClick();
        // The cast fails unless the dialog that opened is a TVOperationDialog.
        TVOperationDialog ask = (TVOperationDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.alretraCommonCancel).performClick();
        assertFalse(ask.isShowing());
        // After cancel the topic is still on the server.
        assertNotNull(tv.server.topic(work.id));

        // The same row view is used again, and its delete button opens a new dialog.
        row.findViewById(R.id.tvCenterArtworkDelete).performClick();
        ask = (TVOperationDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.alretraCommonConfirm).performClick();
        // The topic leaves the server after the confirm click returns, so the test waits until it
        // is gone.
        waitFor(() -> tv.server.topic(work.id) == null);
        assertNull(tv.server.topic(work.id));
    }
}
