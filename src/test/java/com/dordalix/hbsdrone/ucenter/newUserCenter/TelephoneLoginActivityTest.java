package com.dordalix.hbsdrone.ucenter.newUserCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.waitFor;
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
import org.robolectric.shadows.ShadowToast;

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
        assertEquals(View.VISIBLE, login.findViewById(R.id.telephoneLogin).getVisibility());
        login.findViewById(R.id.telephoneLogin).performClick();
        Intent opened = shadowOf(login).getNextStartedActivity();
        TelephoneLoginActivity phone = Robolectric.buildActivity(TelephoneLoginActivity.class, opened).setup().get();
        EditText number = phone.findViewById(R.id.number);
        EditText code = phone.findViewById(R.id.code);

        phone.findViewById(R.id.sendCode).performClick();
        assertEquals(app.getString(R.string.login_no_number), ShadowToast.getTextOfLatestToast());

        // A number with no account gets no code.
        number.setText("13800000002");
        phone.findViewById(R.id.sendCode).performClick();
        waitFor(() -> app.getString(R.string.login_no_tel_error_code_418).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.login_no_tel_error_code_418), ShadowToast.getTextOfLatestToast());
        assertNull(server.codes.get("13800000002"));

        number.setText("13800000001");
        phone.findViewById(R.id.sendCode).performClick();
        waitFor(() -> !phone.findViewById(R.id.sendCode).isEnabled());
        assertNotNull(server.codes.get("13800000001"));
        assertFalse(phone.findViewById(R.id.sendCode).isEnabled());

        phone.findViewById(R.id.next).performClick();
        assertEquals(app.getString(R.string.login_code_tip2), ShadowToast.getTextOfLatestToast());
        code.setText(server.codes.get("13800000001"));
        phone.findViewById(R.id.next).performClick();
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        assertEquals(NewSelectTableActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
        assertEquals("phone-1", bo.device);
        assertNull(server.codes.get("13800000001"));
        assertFalse(PreferenceUtils.getPrefBoolean(app, "IS_CUSTOMER_MODE", true));
        UserInfoResponse user = PreferenceUtils.getPrefUserInfo(app);
        assertEquals(bo.id, user.getId());
        assertEquals("13800000001", user.getMobile());
        // The server's token fails the app's RSA check: an empty token is kept.
        assertEquals("", user.getToken());
    }
}
