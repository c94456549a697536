package com.dordalix.hbsdrone.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.quaneno.bean.TVAllJson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.server.TVServer;

/** The home's TV tab: the feed from the TV server, a like, a follow and a pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class NewTVFragmentTest {
    private TVServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        server = new TVServer();
        UserInfoResponse user = new UserInfoResponse();
        user.setId("7");
        user.setUsername("pilot");
        user.setApp_nick("Pilot");
        user.setToken("signed-in");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "USERBEAN", JSON.toJSONString(user));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AddressSetting.HOST_PROPERTY);
    }

    private Map<String, String> post(String user, String nick, String content) {
        Map<String, String> form = new HashMap<>();
        form.put("id", user);
        form.put("nickname", nick);
        form.put("content", content);
        form.put("type", "1");
        form.put("imgname", user + "/a.jpg");
        return form;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The feed's buttons ignore taps closer than 600 ms together. */
    private static void pause() throws InterruptedException {
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void theFeedLoadsAndALikeAFollowAndARefreshReachTheServer() throws Exception {
        TVServer.Topic lake = server.addTopic(post("8", "Skipper", "Lake at dawn"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewTVFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View recommend = host.findViewById(R.id.oneFragment);
        ListView list = recommend.findViewById(R.id.tvMainListView);
        // The first feed request waits for the STS credentials the tab asks for.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        TVAllJson.AlltopicsBean shown = (TVAllJson.AlltopicsBean) list.getAdapter().getItem(0);
        assertEquals("Lake at dawn", shown.getContent());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tvLikeItem).performClick();
        waitFor(() -> shown.getIs_nice() == 1);
        assertEquals(Set.of("7"), lake.likes);
        assertEquals(1, shown.getIs_nice());

        pause();
        row.findViewById(R.id.tvMainFollowLay).performClick();
        waitFor(() -> shown.getIs_follow() == 1);
        assertEquals(Set.of("8"), server.follows.get("7"));
        assertEquals(1, shown.getIs_follow());

        server.addTopic(post("9", "Gull", "Harbour"));
        ((SmartRefreshLayout) recommend.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Harbour", ((TVAllJson.AlltopicsBean) list.getAdapter().getItem(0)).getContent());
        assertTrue(((TVAllJson.AlltopicsBean) list.getAdapter().getItem(1)).getIs_nice() == 1);
    }
}
