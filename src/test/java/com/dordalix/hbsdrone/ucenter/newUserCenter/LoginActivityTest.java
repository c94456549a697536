/*
 * Walks one account through the e-mail sign-in screen, opened from the welcome screen's login
 * button so it gets the intent that screen builds. Local checks come first and only raise toasts.
 * Then a wrong and a right password go to the AccountServer held by the StandInAccounts rule.
 * setUp copies that server into a field, so the assertions read the same accounts the screen
 * changed.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.assertToast;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.awaitNext;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

/** Signing in by e-mail from the welcome screen, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
    public void theRightPasswordSignsInAndOpensTheHome() throws Exception {
        AccountServer.Account ann = server.addAccount("ann@example.com", "", "secret1");
        // Guest mode is switched on first so the final check shows that a successful sign-in turns
        // it off; starting from false would let that check pass with no change.
        PreferenceUtils.setPrefBoolean(app, "IS_CUSTOMER_MODE", true);
        WelcomeTwoActivity welcome = Robolectric.buildActivity(WelcomeTwoActivity.class).setup().get();
        welcome.findViewById(R.id.btn_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        EditText name = login.findViewById(R.id.loginName);
        EditText password = login.findViewById(R.id.loginPassword);

        // Empty fields are refused on the phone.
        login.findViewById(R.id.login).performClick();
        assertToast(R.string.login_no_number);
        name.setText("ann@example.com");
        login.findViewById(R.id.login).performClick();
        assertToast(R.string.login_no_password);

        // The server refuses a wrong password; the button comes back for another try.
        password.setText("secret2");
        login.findViewById(R.id.login).performClick();
        // Disabled right after the click while the request is out; waitFor polls until handling
        // the reply enables it again.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        waitFor(() -> login.findViewById(R.id.login).isEnabled());
        assertToast(R.string.login_error_code_416);
        // A refused password records no device on the account, and no screen is started.
        assertNull(ann.device);
        assertNull(shadowOf(login).getNextStartedActivity());

        password.setText("secret1");
        login.findViewById(R.id.login).performClick();
        // awaitNext waits for the home screen's intent; only then is the account's device
        // "phone-1" and the sign-in screen finishing.
        awaitNext(login, NewSelectTableActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("phone-1", ann.device);
        // The default passed is true, so reading false proves a stored false.
        assertFalse(PreferenceUtils.getPrefBoolean(app, "IS_CUSTOMER_MODE", true));
        UserInfoResponse user = PreferenceUtils.getPrefUserInfo(app);
        assertEquals(ann.id, user.getId());
        assertEquals("ann@example.com", user.getEmail());
        // The token does not pass the app's RSA check (it was not encrypted with the vendor's key):
        // the app keeps an empty one.
        assertEquals("", user.getToken());
        // The "x" default rules out a missing key: an empty string was written under TOKEN.
        assertEquals("", PreferenceUtils.getPrefString(app, "TOKEN", "x"));
    }
}
