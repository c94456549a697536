/*
 * Submits the feedback screen and follows the result on the FeedbackServer held by the
 * StandInFeedback rule, and in the Configure.filePath folder. The submit helper fills the
 * suggestion and contact fields and clicks submit, which starts an upload thread. A real
 * suggestion must arrive once, with its file name and body built from the inputs, and its local
 * file must then be deleted. An empty suggestion must only raise the refusal toast.
 */
package com.lxj.feedback;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dordalix.hbsdrone.R;
import com.lxj.feedback.utils.Configure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** A suggestion is saved, sent to the feedback server and removed once the server took it. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    @Rule
    public final StandInFeedback feedback = new StandInFeedback();

    /**
     * setupActivity runs the activity up to resumed, so the fields and the button exist. The
     * activity is returned so callers can read its string resources.
     */
    private static FeedBackActivity submit(String suggestion, String contact) {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) activity.findViewById(R.id.lxj_use_write1)).setText(suggestion);
        ((EditText) activity.findViewById(R.id.lxj_feedback_contact_edit)).setText(contact);
        activity.findViewById(R.id.lxj_submit_button).performClick();
        return activity;
    }

    /**
     * Counts plain files only. listFiles returns null when the folder is missing, which counts as
     * 0 files.
     */
    private static int filesLeft() {
        File[] left = new File(Configure.filePath).listFiles(File::isFile);
        return left == null ? 0 : left.length;
    }

    @Test
    public void aSuggestionReachesTheServerAndLeavesNoFileBehind() throws Exception {
        submit("The map is slow", "pilot@example.com");
        // The upload thread sends the file, then deletes it.
        waitFor(() -> feedback.server.files.size() == 1 && filesLeft() == 0);

        assertEquals(1, feedback.server.files.size());
        Map.Entry<String, String> sent = feedback.server.files.entrySet().iterator().next();
        // The sent file is named with an underscore, the contact and ".txt". Its body is the
        // suggestion, a newline, and the contact at the end.
        assertTrue(sent.getKey().endsWith("_pilot@example.com.txt"));
        assertTrue(sent.getValue().startsWith("The map is slow\n"));
        assertTrue(sent.getValue().endsWith("pilot@example.com"));
        assertEquals(0, filesLeft());
    }

    @Test
    public void anEmptySuggestionIsRefusedAndNothingIsSent() throws Exception {
        FeedBackActivity activity = submit("", "pilot@example.com");
        // The upload thread answers through the screen's handler.
        String refused = activity.getString(R.string.lxj_please_input_sug_opi);
        // The toast is matched against the resource string rather than a literal, so the check
        // follows whatever text the app ships.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // Checked after the toast appears, when the upload thread has already decided not to send.
        assertTrue(feedback.server.files.isEmpty());
    }
}
