/*
 * Runs the TV tab against a TV server supplied by the SignedInTVServer rule: posts are created on
 * the server, the tab is opened, and each test waits on the feed's ListView adapter until it
 * reflects them. Taps on a row's like and follow views must reach the server and set the bound
 * item's is_nice and is_follow fields to 1, and a SmartRefreshLayout refresh must reload the list
 * with the newest post first. The second test checks that a row rebound during the follow's
 * two-second window still gets its picture once the window ends.
 */
package com.dordalix.hbsdrone.fragments;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordalix.hbsdrone.R;
import com.quaneno.SignedInTVServer;
import com.quaneno.bean.TVAllJson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

import standin.server.TVServer;

/** The home's TV tab: the feed from the TV server, a like, a follow and a pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class NewTVFragmentTest {
    /**
     * The rule owns the server and the signed-in account; tv.server exposes its follow table and
     * openTheTVTab starts the hosting activity.
     */
    @Rule
    public final SignedInTVServer tv = new SignedInTVServer();

    /** The feed's buttons ignore taps closer than 600 ms together. */
    private static void pause() throws InterruptedException {
        // Both clocks are advanced: real time for timing taken from the system clock, and the
        // paused main looper's time so delayed main-thread work also sees 700 ms pass, which
        // clears the 600 ms window with margin.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void theFeedLoadsAndALikeAFollowAndARefreshReachTheServer() throws Exception {
        // Author id "8" owns this post; the returned topic holds the server's record of its likes.
        TVServer.Topic lake = tv.post("8", "Skipper", "Lake at dawn", "8/a.jpg");
        FragmentActivity host = tv.openTheTVTab();
        View recommend = host.findViewById(R.id.oneFragment);
        ListView list = recommend.findViewById(R.id.tvMainListView);
        // The first feed request waits for the STS credentials the tab asks for.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        TVAllJson.AlltopicsBean shown = (TVAllJson.AlltopicsBean) list.getAdapter().getItem(0);
        assertEquals("Lake at dawn", shown.getContent());

        // A fresh row is built from the adapter rather than taken from the ListView, so its
        // listeners are bound to item 0 whether or not the list has laid out children.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tvLikeItem).performClick();
        waitFor(() -> shown.getIs_nice() == 1);
        // The likes must hold only "7", so that is the signed-in account's id; the follow table
        // below is keyed by the same id.
        assertEquals(Set.of("7"), lake.likes);
        assertEquals(1, shown.getIs_nice());

        // Without this pause the follow tap, coming right after the like, would fall inside the
        // 600 ms window and be ignored.
        pause();
        row.findViewById(R.id.tvMainFollowLay).performClick();
        waitFor(() -> shown.getIs_follow() == 1);
        // The follow table maps follower "7" to the author ids it follows, here only "8".
        assertEquals(Set.of("8"), tv.server.follows.get("7"));
        assertEquals(1, shown.getIs_follow());

        tv.post("9", "Gull", "Harbour", "9/a.jpg");
        ((SmartRefreshLayout) recommend.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first: the Harbour post takes row 0 and the lake post moves to row 1 with its
        // like still set from the server.
        assertEquals("Harbour", ((TVAllJson.AlltopicsBean) list.getAdapter().getItem(0)).getContent());
        assertTrue(((TVAllJson.AlltopicsBean) list.getAdapter().getItem(1)).getIs_nice() == 1);
    }

    @Test
    public void aRowBoundJustAfterAFollowLoadsItsPictureOnceThePauseEnds() throws Exception {
        tv.post("8", "Skipper", "Lake at dawn", "8/a.jpg");
        FragmentActivity host = tv.openTheTVTab();
        View recommend = host.findViewById(R.id.oneFragment);
        ListView list = recommend.findViewById(R.id.tvMainListView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        TVAllJson.AlltopicsBean lake = (TVAllJson.AlltopicsBean) list.getAdapter().getItem(0);
        // Nothing was tapped before, so this follow is not blocked by the 600 ms guard.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvMainFollowLay).performClick();
        waitFor(() -> lake.getIs_follow() == 1);

        // Within the two seconds after the follow, a refresh puts a newer post in the first row.
        tv.post("9", "Gull", "Harbour", "9/a.jpg");
        ((SmartRefreshLayout) recommend.findViewById(R.id.refreshLayout)).autoRefresh();
        // getChildCount must also reach 2, so the ListView has bound real child rows and not only
        // updated its adapter.
        waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("Harbour", ((TVAllJson.AlltopicsBean) list.getAdapter().getItem(0)).getContent());
        // The row still shows what it showed before (here: nothing).
        ImageView picture = list.getChildAt(0).findViewById(R.id.tvMainImage);
        // Clearing any Glide request on the view and its drawable means a later non-null drawable
        // can only come from a load started after this point.
        Glide.with(host).clear(picture);
        picture.setImageDrawable(null);

        // Advancing the main looper 2.5 s passes the two-second window, so a picture load held
        // back until it ends can run and set the drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void aPostWhoseAuthorHasNoFaceIsShown() throws Exception {
        tv.post("8", "Skipper", "Lake at dawn", "8/a.jpg");
        FragmentActivity host = tv.openTheTVTab();
        ListView list = host.findViewById(R.id.oneFragment).findViewById(R.id.tvMainListView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // An author without a face: the server's list of faces is empty.
        ((TVAllJson.AlltopicsBean) list.getAdapter().getItem(0)).setPublish_face(new ArrayList<>());

        View row = list.getAdapter().getView(0, null, list);
        // The name still binds, so the empty face list did not stop the row from being built.
        assertEquals("Skipper", ((TextView) row.findViewById(R.id.tvMainName)).getText().toString());
    }
}
