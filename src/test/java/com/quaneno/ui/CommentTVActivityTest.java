/*
 * Covers the comment screen reached from the TV feed. Each test seeds the SignedInTVServer rule
 * with a post, and can add comments over HTTP to the local server's addComment endpoint. It then
 * opens the TV tab, taps the feed row's comment button, builds CommentTVActivity from the started
 * intent, and polls the adapters with waitFor. The write helper sends new comments through the
 * screen's dialog. Assertions check both the server's Topic.comments and the rendered rows.
 */
package com.quaneno.ui;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.quaneno.SignedInTVServer;
import com.quaneno.bean.TVAllJson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.TVServer;

/** A post's comments, opened from the feed: the list from the TV server, and a new comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentTVActivityTest {
    @Rule
    public final SignedInTVServer tv = new SignedInTVServer();

    @Test
    public void theCommentsOfAFeedPostShowAndANewCommentIsAdded() throws Exception {
        TVServer.Topic lake = tv.post("8", "Skipper", "Lake at dawn", "8/a.jpg");
        // Another user's comment, sent as the app sends one.
        comment(lake, "First light");
        FragmentActivity host = tv.openTheTVTab();
        ListView feed = host.findViewById(R.id.oneFragment).findViewById(R.id.tvMainListView);
        waitFor(() -> feed.getAdapter().getCount() == 1);
        // The feed's comment button and the comment screen's write button ignore a tap within 1000 ms
        // of the last guarded one, by the wall clock.
        Thread.sleep(1000);
        // Thread.sleep advances only the wall clock. idleFor then runs any main-looper tasks due
        // within the next second on Robolectric's own clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.tvMessageItem).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        // The comment button must start CommentTVActivity, and that same intent is reused to build
        // the screen.
        assertEquals(CommentTVActivity.class.getName(), opened.getComponent().getClassName());

        CommentTVActivity comments = Robolectric.buildActivity(CommentTVActivity.class, opened).setup().get();
        assertEquals("Lake at dawn", ((TextView) comments.findViewById(R.id.tvCommentDes)).getText().toString());
        ListView list = comments.findViewById(R.id.tvCommetListView);
        // The comment list loads asynchronously; its single row is the earlier "First light"
        // comment.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        write(comments, "Lovely light");
        waitFor(() -> list.getAdapter().getCount() == 2);

        assertEquals(2, lake.comments.size());
        // The comment sent from the app is stored with user "7", unlike the helper's "8".
        assertEquals("7", lake.comments.get(1).user);
        assertEquals("Lovely light", lake.comments.get(1).content);
        assertEquals(2, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.tvCommentItemText);
        // Row 0 holds the newest comment, shown as the nickname, a full-width colon and the
        // content.
        assertEquals("Pilot：Lovely light", row.getText().toString());
    }

    @Test
    public void aCommentAfterLoadingMoreShowsTheFirstPageOnce() throws Exception {
        TVServer.Topic lake = tv.post("8", "Skipper", "Lake at dawn", "8/a.jpg");
        // Twelve comments exceed one page: the first load shows 10 of them, and loading more adds
        // the remaining 2.
        for (int i = 1; i <= 12; i++) {
            comment(lake, "Note " + i);
        }
        FragmentActivity host = tv.openTheTVTab();
        ListView feed = host.findViewById(R.id.oneFragment).findViewById(R.id.tvMainListView);
        waitFor(() -> feed.getAdapter().getCount() == 1);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.tvMessageItem).performClick();
        CommentTVActivity comments = Robolectric.buildActivity(CommentTVActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = comments.findViewById(R.id.tvCommetListView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        ((SmartRefreshLayout) comments.findViewById(R.id.refreshLayout)).autoLoadMore();
        // autoLoadMore fetches the next page and appends it, bringing the list to all 12 comments.
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals(12, list.getAdapter().getCount());

        write(comments, "Lovely light");
        // The first page is fetched again after a new comment; it replaces the list.
        waitFor(() -> lake.comments.size() == 13 && list.getAdapter().getCount() == 10);
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void thePostOfAnAuthorWithNoFaceOpensItsComments() throws Exception {
        tv.post("8", "Skipper", "Lake at dawn", "8/a.jpg");
        FragmentActivity host = tv.openTheTVTab();
        ListView feed = host.findViewById(R.id.oneFragment).findViewById(R.id.tvMainListView);
        waitFor(() -> feed.getAdapter().getCount() == 1);
        // An author without a face: the server's list of faces is empty.
        ((TVAllJson.AlltopicsBean) feed.getAdapter().getItem(0)).setPublish_face(new ArrayList<>());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feed.getAdapter().getView(0, null, feed).findViewById(R.id.tvMessageItem).performClick();

        CommentTVActivity comments = Robolectric.buildActivity(CommentTVActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // With an empty face list, the header still shows the author's name and the post text.
        assertEquals("Skipper", ((TextView) comments.findViewById(R.id.tvCommentName)).getText().toString());
        assertEquals("Lake at dawn", ((TextView) comments.findViewById(R.id.tvCommentDes)).getText().toString());
    }

    /** Skipper's comment on the post, sent to the TV server as the app sends one. */
    private static void comment(TVServer.Topic topic, String content) throws Exception {
        // comtid carries the topic's id, while id, token and nickname name the sender as user 8,
        // Skipper. The call runs synchronously and the response is closed at once without its body
        // being checked.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + AddressSetting.SERVER_PORT + "/hubtv/Cn/index/addComment")
                .post(new FormBody.Builder().add("id", "8").add("token", "t").add("nickname", "Skipper")
                        .add("comtid", String.valueOf(topic.id)).add("content", content).build()).build()).execute().close();
    }

    /** Writes and sends a comment from the comment screen, past the write button's 1000 ms guard. */
    private static void write(CommentTVActivity comments, String text) throws Exception {
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        comments.findViewById(R.id.tvCommentEditWrit).performClick();
        // getLatestDialog returns the most recently shown dialog, which here is the one opened by
        // the write button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        // Tapping tv_commit sends the text. Callers then poll for the new row, because the post
        // and the reload that follows it run asynchronously.
        dialog.findViewById(R.id.tv_commit).performClick();
    }
}
