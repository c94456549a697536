package com.quaneno.ui.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.quaneno.utils.TVUtil;
import com.quaneno.vodupload.util.VodUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.TVServer;

/** The user's TV centre: the header counts and the user's own works, from the TV server. */
@RunWith(RobolectricTestRunner.class)
public class TVCenterTVActivityTest {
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

    private static Map<String, String> post(String user, String content, String img) {
        Map<String, String> form = new HashMap<>();
        form.put("id", user);
        form.put("content", content);
        form.put("type", "1");
        form.put("imgname", img);
        return form;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCentreShowsTheUsersCountsAndOnlyTheUsersWorks() throws Exception {
        server.addTopic(post("7", "Lake at dawn", "7/a.jpg"));
        server.addTopic(post("8", "Not mine", "8/b.jpg"));
        server.addTopic(post("7", "Harbour", "7/c.jpg"));
        server.follows.computeIfAbsent("8", k -> new java.util.HashSet<>()).add("7");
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
