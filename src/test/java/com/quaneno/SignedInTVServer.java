/*
 * A JUnit rule for the community tests. Before each test it points the app's host at a TVServer
 * and stores user "7" as signed in under the preference key "USERBEAN", as fastjson JSON. waitFor
 * pumps the main looper between polls. post puts a topic straight on the server. openTheTVTab
 * hosts NewTVFragment in a bare FragmentActivity and keeps its controller so after() can tear it
 * down. openTheCentre asks the server for the owner info over HTTP and builds the centre with that
 * reply.
 */
package com.quaneno;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.fragments.NewTVFragment;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.quaneno.ui.center.TVCenterTVActivity;
import com.quaneno.utils.TVUtil;
import com.quaneno.vodupload.util.VodUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.TVServer;

/**
 * For the community tests: the stand-in TV server on 127.0.0.1 (the app's addresses pointed there)
 * and user "7" ("pilot", nickname "Pilot") signed in, as the log-in screen stores the user.
 */
public class SignedInTVServer extends ExternalResource {
    public TVServer server;
    /**
     * Stays null unless openTheTVTab ran; after() only tears the tab down when it is set.
     */
    private ActivityController<FragmentActivity> tab;

    @Override
    protected void before() throws Throwable {
        // Set before the server and any screen start, so every app request built afterwards goes
        // to the local server.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        server = new TVServer();
        UserInfoResponse user = new UserInfoResponse();
        user.setId("7");
        user.setUsername("pilot");
        user.setApp_nick("Pilot");
        user.setToken("signed-in");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "USERBEAN", JSON.toJSONString(user));
    }

    @Override
    protected void after() {
        // The TV tab leaves the app's event bus when it closes.
        if (tab != null) tab.pause().stop().destroy();
        server.stop();
        System.clearProperty(AddressSetting.HOST_PROPERTY);
    }

    /** Runs the main looper until done (at most 10 s): the app's requests answer on other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 polls of 50 ms give 10 s. Unlike an asserting wait, this returns silently on
        // timeout, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A photo post of that user on the server, as the app's addTopic sends it ("" : no nickname). */
    public TVServer.Topic post(String user, String nick, String content, String img) {
        Map<String, String> form = new HashMap<>();
        form.put("id", user);
        form.put("nickname", nick);
        form.put("content", content);
        form.put("type", "1");
        form.put("imgname", img);
        // Goes straight to the server's addTopic, so no app screen or upload is involved in
        // creating the post.
        return server.addTopic(form);
    }

    /** The home's TV tab, as the home shows it; closed after the test. */
    public FragmentActivity openTheTVTab() {
        tab = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment synchronously, so its views exist on return. The idle then
        // runs the work it posted, such as its first requests.
        tab.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewTVFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab.get();
    }

    /** The signed-in user's TV centre, opened as the personal tab opens it. */
    public TVCenterTVActivity openTheCentre() throws Exception {
        // The TV tab has fetched STS credentials before the centre opens.
        TVUtil.INSTANCE.setStsUpdateTime();
        // The personal tab hands the centre the server's getOwninfo reply, asked for with the
        // app's own form (with the RSA-encrypted token).
        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        String info = new OkHttpClient().newCall(new Request.Builder().url(VodUtil.INSTANCE.userInfoUrl())
                .post(VodUtil.INSTANCE.userInfoFormBody(app)).build()).execute().body().string();
        // The reply travels as the "mUserInfo" extra, which the centre reads when it is set up.
        return Robolectric.buildActivity(TVCenterTVActivity.class, new Intent().putExtra("mUserInfo", info)).setup().get();
    }
}
