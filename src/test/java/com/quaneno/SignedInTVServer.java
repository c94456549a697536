package com.quaneno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.server.TVServer;

/**
 * For the community tests: the stand-in TV server on 127.0.0.1 (the app's addresses pointed there)
 * and user "7" ("pilot", nickname "Pilot") signed in, as the log-in screen stores the user.
 */
public class SignedInTVServer extends ExternalResource {
    public TVServer server;

    @Override
    protected void before() throws Throwable {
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
        server.stop();
        System.clearProperty(AddressSetting.HOST_PROPERTY);
    }

    /** Runs the main looper until done (at most 10 s): the app's requests answer on other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
