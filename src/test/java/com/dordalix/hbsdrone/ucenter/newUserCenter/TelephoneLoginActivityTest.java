/*
 * Signs in by phone through TelephoneLoginActivity, reached from the sign-in screen's
 * telephoneLogin button. setUp grants storage permissions and sets CURRENT_COUNTRY to CN before
 * any screen is built. Send is tried with nothing typed, with an unregistered number and with a
 * registered one. Next is then tried without and with the returned code. The end checks cover the
 * account, the spent code and the stored user.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter;

import static com.dordalix.hbsdrone.ucenter.StandInAccounts.assertToast;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.awaitNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.home.NewSelectTableActivity;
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

/** Signing in with a phone number and a texted code (offered in China), against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class TelephoneLoginActivityTest {
    @Rule
    public final StandInAccounts accounts = new StandInAccounts();
    private AccountServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = accounts.server;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PreferenceUtils.setPrefString(app, "CURRENT_COUNTRY", "CN");
    }

    @Test
    public void aCodeSentToARegisteredNumberSignsIn() throws Exception {
        AccountServer.Account bo = server.addAccount("bo@example.com", "13800000001", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Checked visible after CURRENT_COUNTRY was set to CN in setUp.
        assertEquals(View.VISIBLE, login.findViewById(R.id.telephoneLogin).getVisibility());
        login.findViewById(R.id.telephoneLogin).performClick();
        Intent opened = shadowOf(login).getNextStartedActivity();
        TelephoneLoginActivity phone = Robolectric.buildActivity(TelephoneLoginActivity.class, opened).setup().get();
        EditText number = phone.findViewById(R.id.number);
        EditText code = phone.findViewById(R.id.code);
        View send = phone.findViewById(R.id.sendCode);

        send.performClick();
        assertToast(R.string.login_no_number);
        // A number with no account gets no code.
        accounts.codeRefused(send, number, "13800000002", R.string.login_no_tel_error_code_418);
        // The registered number gets a code; it is typed only after the empty-code check.
        String texted = accounts.codeSent(send, number, "13800000001");

        // Next with an empty code field is refused locally with the missing-code toast.
        phone.findViewById(R.id.next).performClick();
        assertToast(R.string.login_code_tip2);
        code.setText(texted);
        phone.findViewById(R.id.next).performClick();
        awaitNext(phone, NewSelectTableActivity.class);
        // Success records device "phone-1", removes the number's code from server.codes and stores
        // guest mode off; the default true proves that false was written.
        assertEquals("phone-1", bo.device);
        assertNull(server.codes.get("13800000001"));
        assertFalse(PreferenceUtils.getPrefBoolean(app, "IS_CUSTOMER_MODE", true));
        UserInfoResponse user = PreferenceUtils.getPrefUserInfo(app);
        assertEquals(bo.id, user.getId());
        // The stored user's mobile is the number used to sign in.
        assertEquals("13800000001", user.getMobile());
        // The server's token fails the app's RSA check: an empty token is kept.
        assertEquals("", user.getToken());
    }
}
