/*
 * Registers accounts through RegisterActivity, always opened from the sign-in screen's register
 * link so it gets the intent that screen builds. E-mail registration is checked in order: local
 * format and length rules, then an address the AccountServer already has, then success. Phone
 * registration needs CURRENT_COUNTRY set to CN before the screen is built, and a code from the
 * server. Both paths end in profileOpenedBy, which also requires the registration screen to
 * finish.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter;

import static com.dordalix.hbsdrone.ucenter.StandInAccounts.assertToast;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.awaitNext;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.ucenter.StandInAccounts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AccountServer;

/** Registering by e-mail, or by phone with a texted code (offered in China), against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public final StandInAccounts accounts = new StandInAccounts();
    private AccountServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = accounts.server;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the sign-in screen, clicks its register link, and builds the registration screen from
     * the intent that click started, so any extras the sign-in screen adds carry over.
     */
    private RegisterActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.toRegist).performClick();
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Waits for the screen to leave for the profile screen, and returns that intent. */
    private static Intent profileOpenedBy(RegisterActivity register) throws InterruptedException {
        // awaitNext returns the started intent, so callers can read its extras such as "uid".
        Intent next = awaitNext(register, RegisterEditUserInfoActivity.class);
        assertTrue(register.isFinishing());
        return next;
    }

    @Test
    public void aNewEmailRegistersAndATakenOneIsRefused() throws Exception {
        server.addAccount("ann@example.com", "", "secret1");
        RegisterActivity register = openFromLogin();
        EditText email = register.findViewById(R.id.email);
        EditText password = register.findViewById(R.id.em_password);

        // "ann@example" is refused on the phone with the e-mail format toast; no request is sent.
        email.setText("ann@example");
        password.setText("secret2");
        register.findViewById(R.id.register).performClick();
        assertToast(R.string.login_email_tip2);
        email.setText("cy@example.com");
        // Five characters get the password length toast; the seven-character "secret2" passes
        // later.
        password.setText("short");
        register.findViewById(R.id.register).performClick();
        assertToast(R.string.login_password_tip2);

        email.setText("ann@example.com");
        password.setText("secret2");
        register.findViewById(R.id.register).performClick();
        // The taken address is refused by the server's reply, so the toast is awaited. The
        // existing account keeps its password.
        awaitToast(R.string.login_email_error_code_418);
        assertEquals("secret1", server.find("ann@example.com").password);

        email.setText("cy@example.com");
        register.findViewById(R.id.register).performClick();
        // Success stores the typed password and device "phone-1" on the new account, and passes
        // its id on as the "uid" extra.
        Intent profile = profileOpenedBy(register);
        AccountServer.Account cy = server.find("cy@example.com");
        assertEquals("secret2", cy.password);
        assertEquals("phone-1", cy.device);
        assertEquals(cy.id, profile.getStringExtra("uid"));
        UserInfoResponse user = PreferenceUtils.getPrefUserInfo(app);
        assertEquals(cy.id, user.getId());
        // The server's token fails the app's RSA check: an empty token is kept.
        assertEquals("", user.getToken());
    }

    @Test
    public void aPhoneRegistersWithTheCodeSentToIt() throws Exception {
        // Set before the screen is built, which is when typeHead, the e-mail or phone choice, is
        // shown.
        PreferenceUtils.setPrefString(app, "CURRENT_COUNTRY", "CN");
        server.addAccount("bo@example.com", "13800000001", "secret1");
        RegisterActivity register = openFromLogin();
        assertEquals(View.VISIBLE, register.findViewById(R.id.typeHead).getVisibility());
        register.findViewById(R.id.telephoneType).performClick();
        EditText number = register.findViewById(R.id.telephone);
        View send = register.findViewById(R.id.tel_sendcode);

        send.performClick();
        assertToast(R.string.login_telephone_tip);
        // A number that already has an account gets the registration 418 toast and no code.
        accounts.codeRefused(send, number, "13800000001", R.string.login_register_tel_error_code_418);
        // A free number gets a code; it is kept until the missing-code check has been seen.
        String texted = accounts.codeSent(send, number, "13800000003");

        ((EditText) register.findViewById(R.id.tel_email)).setText("dee@example.com");
        ((EditText) register.findViewById(R.id.tel_password)).setText("secret3");
        register.findViewById(R.id.register).performClick();
        // With e-mail and password filled but no code, the screen refuses locally.
        assertToast(R.string.login_code_tip2);
        ((EditText) register.findViewById(R.id.tel_code)).setText(texted);
        register.findViewById(R.id.register).performClick();
        profileOpenedBy(register);
        AccountServer.Account dee = server.find("13800000003");
        assertEquals("dee@example.com", dee.email);
        assertEquals("secret3", dee.password);
        // Once used for registration, the code is gone from server.codes.
        assertNull(server.codes.get("13800000003"));
    }
}
