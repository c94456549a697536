package com.dordalix.hbsdrone.ucenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.server.AccountServer;

/**
 * For the account tests: the stand-in account server on 127.0.0.1 (the app's addresses pointed
 * there), on a phone whose device id is "phone-1".
 */
public class StandInAccounts extends ExternalResource {
    public static final String DEVICE = "phone-1";
    public AccountServer server;

    @Override
    protected void before() throws Throwable {
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        server = new AccountServer();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(AddressSetting.HOST_PROPERTY);
    }

    /**
     * Signs the account in on this phone and stores the user as the sign-in screens do: out of guest
     * mode, with the token the app could decrypt from the stand-in's reply (none).
     */
    public void signIn(AccountServer.Account account) {
        server.signIn(account, DEVICE);
        UserInfoResponse user = new UserInfoResponse();
        user.setId(account.id);
        user.setUsername(account.email.isEmpty() ? account.mobile : account.email);
        user.setEmail(account.email);
        user.setMobile(account.mobile);
        user.setApp_nick(account.nick);
        user.setSex(account.sex);
        user.setCountry(account.country);
        user.setToken("");
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefString(app, "USERBEAN", JSON.toJSONString(user));
        PreferenceUtils.setPrefBoolean(app, "IS_CUSTOMER_MODE", false);
    }

    /** Runs the main looper until done (at most 5 s): the app's requests answer on other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
