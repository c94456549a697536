/*
 * A JUnit rule for the account tests. before() points the app's host at the loopback address,
 * starts an AccountServer and sets the phone's Android id; after() stops the server and clears the
 * host property. Its instance methods sign an account in and request verification codes through
 * the server it started. The static helpers poll the main looper and check the toasts and screens
 * that the account flows produce.
 */
package com.dordalix.hbsdrone.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.quaneno.SignedInTVServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.AccountServer;

/**
 * For the account tests: the stand-in account server on 127.0.0.1 (the app's addresses pointed
 * there), on a phone whose device id is "phone-1", and the steps the account screens share.
 */
public class StandInAccounts extends ExternalResource {
    /**
     * Used both as the Android id the app reads and as the device passed to the server at sign-in,
     * so the two agree.
     */
    public static final String DEVICE = "phone-1";
    /**
     * Public so that tests can read what the server records, such as the codes it sent.
     */
    public AccountServer server;

    @Override
    protected void before() throws Throwable {
        // Set before the server starts and before the app builds any address.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        server = new AccountServer();
        // Written into the secure settings so that the app reads this id as the phone's.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared so that tests outside this rule use the app's own addresses again.
        System.clearProperty(AddressSetting.HOST_PROPERTY);
    }

    /**
     * Signs the account in on this phone and stores the user as the sign-in screens do: out of guest
     * mode, with the token the app could decrypt from the stand-in's reply (none).
     */
    public void signIn(AccountServer.Account account) {
        // The server records the sign-in for this phone first; the preferences below give the app
        // the same user.
        server.signIn(account, DEVICE);
        UserInfoResponse user = new UserInfoResponse();
        user.setId(account.id);
        // The username is the email, or the mobile number when the email is empty.
        user.setUsername(account.email.isEmpty() ? account.mobile : account.email);
        user.setEmail(account.email);
        user.setMobile(account.mobile);
        user.setApp_nick(account.nick);
        user.setSex(account.sex);
        user.setCountry(account.country);
        user.setToken("");
        Application app = RuntimeEnvironment.getApplication();
        // Stored as JSON under USERBEAN, the key the sign-in screens read.
        PreferenceUtils.setPrefString(app, "USERBEAN", JSON.toJSONString(user));
        PreferenceUtils.setPrefBoolean(app, "IS_CUSTOMER_MODE", false);
    }

    /** Runs the main looper until done: the app's requests answer on other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        SignedInTVServer.waitFor(done);
    }

    /** Checks that the latest toast shows this string. */
    public static void assertToast(int text) {
        // Fails when the latest toast differs from the resolved string, or when no toast was shown
        // at all.
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the server's answer to show as this toast, and checks it. */
    public static void awaitToast(int text) throws InterruptedException {
        String shown = RuntimeEnvironment.getApplication().getString(text);
        // The app's request answers on another thread, so the toast is polled for before the
        // assertion.
        waitFor(() -> shown.equals(ShadowToast.getTextOfLatestToast()));
        assertToast(text);
    }

    /** Waits for the screen to open the next one, checks which, and returns its intent. */
    public static Intent awaitNext(Activity from, Class<? extends Activity> next) throws InterruptedException {
        // peek leaves the intent queued; the get below takes it off, so a later call sees the next
        // one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent opened = shadowOf(from).getNextStartedActivity();
        // Compared by class name, which is how the intent names its target component.
        assertEquals(next.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** Asks for a code for that address or number; checks that the server refuses with this toast and sends none. */
    public void codeRefused(View send, EditText field, String to, int toast) throws InterruptedException {
        field.setText(to);
        send.performClick();
        awaitToast(toast);
        // No code under that address or number in the server's map means none was sent.
        assertNull(server.codes.get(to));
    }

    /** Asks for a code for that address or number; checks that the server sends one and the button counts down (off), and returns the code. */
    public String codeSent(View send, EditText field, String to) throws InterruptedException {
        field.setText(to);
        send.performClick();
        // Both must hold: the server stored a code under this key, and the button is disabled
        // while it counts down.
        waitFor(() -> server.codes.containsKey(to) && !send.isEnabled());
        assertFalse(send.isEnabled());
        // The code is read from the server's map under the same address or number.
        String code = server.codes.get(to);
        assertNotNull(code);
        return code;
    }
}
