package com.quaneno.ui.center;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.quaneno.SignedInTVServer;
import com.quaneno.utils.TVUtil;
import com.quaneno.vodupload.util.VodUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The user's TV centre: the header counts and the user's own works, from the TV server. */
@RunWith(RobolectricTestRunner.class)
public class TVCenterTVActivityTest {
    @Rule
    public final SignedInTVServer tv = new SignedInTVServer();

    private static Map<String, String> post(String user, String content, String img) {
        Map<String, String> form = new HashMap<>();
        form.put("id", user);
        form.put("content", content);
        form.put("type", "1");
        form.put("imgname", img);
        return form;
    }

    @Test
    public void theCentreShowsTheUsersCountsAndOnlyTheUsersWorks() throws Exception {
        tv.server.addTopic(post("7", "Lake at dawn", "7/a.jpg"));
        tv.server.addTopic(post("8", "Not mine", "8/b.jpg"));
        tv.server.addTopic(post("7", "Harbour", "7/c.jpg"));
        tv.server.follows.computeIfAbsent("8", k -> new java.util.HashSet<>()).add("7");
        // The TV tab has fetched STS credentials before the centre opens.
        TVUtil.INSTANCE.setStsUpdateTime();
        // The personal tab hands the centre the server's getOwninfo reply, asked for with the
        // app's own form (with the RSA-encrypted token).
        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        String info = new OkHttpClient().newCall(new Request.Builder().url(VodUtil.INSTANCE.userInfoUrl())
                .post(VodUtil.INSTANCE.userInfoFormBody(app)).build()).execute().body().string();

        TVCenterTVActivity activity = Robolectric.buildActivity(TVCenterTVActivity.class,
                new Intent().putExtra("mUserInfo", info)).setup().get();
        ListView works = activity.findViewById(R.id.tvCenterArtworkListview);
        waitFor(() -> works.getAdapter().getCount() == 2);

        assertEquals(2, works.getAdapter().getCount());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tvCenterUserArtwork)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvCenterUserFans)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tvCenterUserFollow)).getText().toString());
        assertEquals("Pilot", ((TextView) activity.findViewById(R.id.tvCenterUserName)).getText().toString());
    }
}
