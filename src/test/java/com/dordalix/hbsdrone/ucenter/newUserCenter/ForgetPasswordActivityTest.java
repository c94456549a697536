package com.dordalix.hbsdrone.ucenter.newUserCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.ucenter.StandInAccounts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountServer;

/**
 * Forgot password, from the sign-in screen: the server mails a code, and the app compares the typed
 * code with the key it decrypts from the reply. The stand-in's key does not pass the app's RSA check,
 * so no typed code gets through to the reset screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    @Rule
    public final StandInAccounts accounts = new StandInAccounts();
    private AccountServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = accounts.server;
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aCodeIsMailedToAnAccountButTheStandInsKeyLetsNoCodeThrough() throws Exception {
        server.addAccount("ann@example.com", "", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPassword).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        EditText address = forget.findViewById(R.id.number);
        EditText code = forget.findViewById(R.id.code);

        forget.findViewById(R.id.sendCode).performClick();
        assertEquals(app.getString(R.string.login_no_number), ShadowToast.getTextOfLatestToast());
        address.setText("nobody@example.com");
        forget.findViewById(R.id.sendCode).performClick();
        waitFor(() -> app.getString(R.string.login_no_email_error_code_418).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.login_no_email_error_code_418), ShadowToast.getTextOfLatestToast());
        assertNull(server.codes.get("nobody@example.com"));

        address.setText("ann@example.com");
        forget.findViewById(R.id.sendCode).performClick();
        waitFor(() -> !forget.findViewById(R.id.sendCode).isEnabled());
        assertFalse(forget.findViewById(R.id.sendCode).isEnabled());
        String mailed = server.codes.get("ann@example.com");
        assertNotNull(mailed);

        code.setText(mailed);
        forget.findViewById(R.id.next).performClick();
        assertEquals(app.getString(R.string.login_code_tip3), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forget).getNextStartedActivity());
    }
}
