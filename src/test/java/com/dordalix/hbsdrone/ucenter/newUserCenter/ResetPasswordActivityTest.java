/*
 * Builds ResetPasswordActivity directly with the three extras the forgot-password screen passes,
 * so the reset runs without a real code from that screen. The type helper fills both password
 * fields and presses next. Length and match are checked locally first. Only a matching pair
 * reaches the AccountServer, whose codes map decides whether the change goes through.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.assertToast;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.awaitToast;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.waitFor;

import android.app.Application;
import android.content.Intent;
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

import standin.server.AccountServer;

/**
 * The new password, opened as the forgot-password screen opens it (type, typed code, address). The
 * server changes the password only for an address it has sent a code to.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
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
     * "type", "codeStr" and "numberStr" carry the kind of address, the typed code and the address.
     */
    private ResetPasswordActivity open(String address, String code) {
        return Robolectric.buildActivity(ResetPasswordActivity.class, new Intent()
                .putExtra("type", "email").putExtra("codeStr", code).putExtra("numberStr", address)).setup().get();
    }

    /**
     * Fills both fields on every call, so each attempt fully replaces the previous one.
     */
    private static void type(ResetPasswordActivity reset, String password, String again) {
        ((EditText) reset.findViewById(R.id.password)).setText(password);
        ((EditText) reset.findViewById(R.id.rePassword)).setText(again);
        reset.findViewById(R.id.next).performClick();
    }

    @Test
    public void theNewPasswordIsSetOnlyAfterACodeWasSent() throws Exception {
        AccountServer.Account ann = server.addAccount("ann@example.com", "", "secret1");
        ResetPasswordActivity reset = open("ann@example.com", "123456");
        // Too short even though both match: the length toast.
        type(reset, "short", "short");
        assertToast(R.string.login_password_tip2);
        // Long enough but different: the mismatch toast. Neither of these attempts reaches the
        // server.
        type(reset, "secret9", "secret8");
        assertToast(R.string.login_password_no_equal);

        // No code was sent to this address: the server refuses.
        type(reset, "secret9", "secret9");
        // A refused reset leaves the old password and keeps the screen open for another try.
        awaitToast(R.string.login_reset_password_error_code_417);
        assertEquals("secret1", ann.password);
        assertFalse(reset.isFinishing());

        // Putting the same code the screen was opened with into server.codes is what lets the next
        // request succeed.
        server.codes.put("ann@example.com", "123456");
        type(reset, "secret9", "secret9");
        // Success finishes the screen, shows the 200 toast and changes the account's password.
        waitFor(reset::isFinishing);
        assertTrue(reset.isFinishing());
        assertToast(R.string.login_res_code_200);
        assertEquals("secret9", ann.password);
    }
}
