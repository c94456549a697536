/*
 * Exercises the crash-log screen end to end. Each test writes log files into
 * Configure.systemerror_filePath, opens SystemActivity either through SuggestActivity's
 * system-error button or directly, and taps rows through the list adapter. The StandInFeedback
 * rule supplies the server that receives uploads. waitFor polls until the background upload, the
 * file deletion and the list update have all settled, and only then do the assertions run.
 */
package com.lxj.feedback;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dordalix.hbsdrone.R;
import com.lxj.feedback.utils.Configure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** The crash-log list: the log the user selects is sent to the feedback server and leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class SystemActivityTest {
    @Rule
    public final StandInFeedback feedback = new StandInFeedback();

    @Test
    public void theSelectedCrashLogIsUploadedAndRemovedTheOtherStays() throws Exception {
        File folder = new File(Configure.systemerror_filePath);
        folder.mkdirs();
        File older = new File(folder, "crash-1.txt");
        Files.write(older.toPath(), "NullPointerException in the map".getBytes());
        // Back-dating the first log by 60 000 ms gives the two files distinct modification times,
        // so crash-2.txt is the newest and lands in row 0.
        older.setLastModified(System.currentTimeMillis() - 60_000);
        File newer = new File(folder, "crash-2.txt");
        Files.write(newer.toPath(), "IllegalStateException in the album".getBytes());

        SuggestActivity menu = Robolectric.setupActivity(SuggestActivity.class);
        menu.findViewById(R.id.lxj_system_error).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        // The activity is built from the intent the menu button started, so it receives the same
        // extras it gets in the app.
        SystemActivity logs = Robolectric.buildActivity(SystemActivity.class, opened).setup().get();
        ListView list = logs.findViewById(R.id.lxj_system_listview);
        // Both files in the folder are listed, so there are two rows.
        assertEquals(2, list.getAdapter().getCount());

        // The newest log is listed first; the user ticks it and sends it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.lin_paren).performClick();
        logs.findViewById(R.id.lxj_system_error_tell_us).performClick();
        // The upload thread sends the log and deletes it; the list drops it.
        waitFor(() -> feedback.server.files.size() == 1 && !newer.exists() && list.getAdapter().getCount() == 1);

        assertEquals(1, feedback.server.files.size());
        // The server keys each upload by the file name with a leading underscore and stores the
        // file's text as the value.
        assertEquals("IllegalStateException in the album", feedback.server.files.get("_crash-2.txt"));
        assertFalse(newer.exists());
        // The unticked older log must survive the upload of the ticked one.
        assertTrue(older.exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aTickedLogStaysTickedWhenItsRowIsBoundAgainAndATapUnticksIt() throws Exception {
        File folder = new File(Configure.systemerror_filePath);
        folder.mkdirs();
        Files.write(new File(folder, "crash-1.txt").toPath(), "NullPointerException in the map".getBytes());
        SystemActivity logs = Robolectric.setupActivity(SystemActivity.class);
        ListView list = logs.findViewById(R.id.lxj_system_listview);

        // Passing a null convertView makes getView inflate a brand-new row. A tick that still
        // shows on that fresh row must therefore be kept by the adapter, not by the view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.lin_paren).performClick();
        // The row scrolls off and back: it is bound afresh and still shows the tick.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.check_is_select).getVisibility());
        row.findViewById(R.id.lin_paren).performClick();
        // A second tap on the same row clears the tick, so a row bound afresh afterwards hides the
        // check mark.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.check_is_select).getVisibility());
    }
}
