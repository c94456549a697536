/*
 * Posts three works on the signed-in TV server fixture, two under "7" and one under "8", records
 * one follow entry, then opens the TV centre and checks that its list and header counts cover only
 * the two works under "7".
 */
package com.quaneno.ui.center;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.quaneno.SignedInTVServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's TV centre: the header counts and the user's own works, from the TV server. */
@RunWith(RobolectricTestRunner.class)
public class TVCenterTVActivityTest {
    @Rule
    public final SignedInTVServer tv = new SignedInTVServer();

    @Test
    public void theCentreShowsTheUsersCountsAndOnlyTheUsersWorks() throws Exception {
        tv.post("7", "", "Lake at dawn", "7/a.jpg");
        tv.post("8", "", "Not mine", "8/b.jpg");
        tv.post("7", "", "Harbour", "7/c.jpg");
        // Adds "7" to the set kept under "8", creating the set if "8" has none yet; the test
        // expects this single entry to show as one fan (1) and as nothing followed (0).
        tv.server.follows.computeIfAbsent("8", k -> new java.util.HashSet<>()).add("7");

        TVCenterTVActivity activity = tv.openTheCentre();
        ListView works = activity.findViewById(R.id.tvCenterArtworkListview);
        // The list is still empty right after the screen opens, so the test polls until both works
        // have arrived; asserting at once would see a count of 0.
        waitFor(() -> works.getAdapter().getCount() == 2);

        assertEquals(2, works.getAdapter().getCount());
        // 2 counts only the works posted under "7"; the third post, under "8", must appear neither
        // here nor in the list.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvCenterUserArtwork)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvCenterUserFans)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tvCenterUserFollow)).getText().toString());
        assertEquals("Pilot", ((TextView) activity.findViewById(R.id.tvCenterUserName)).getText().toString());
    }
}
