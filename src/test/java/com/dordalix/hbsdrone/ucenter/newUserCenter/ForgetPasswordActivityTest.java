/*
 * Drives the forgot-password flow from the sign-in screen's forget link under Robolectric,
 * building ForgetPasswordActivity from the intent that link starts. One account is added to the
 * rule's AccountServer first. The send button is then tried three ways: with an empty field, with
 * an unknown address and with the known one. The code returned for the known address is typed and
 * submitted. The outcome checked is a toast and no next screen.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter;

import static com.dordalix.hbsdrone.ucenter.StandInAccounts.assertToast;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.ucenter.StandInAccounts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Forgot password, from the sign-in screen: the server mails a code, and the app compares the typed
 * code with the key it decrypts from the reply. The stand-in's key does not pass the app's RSA check,
 * so no typed code gets through to the reset screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    /**
     * The rule supplies the AccountServer the screens call, and the codeRefused, codeSent and
     * assertToast helpers used below.
     */
    @Rule
    public final StandInAccounts accounts = new StandInAccounts();

    @Test
    public void aCodeIsMailedToAnAccountButTheStandInsKeyLetsNoCodeThrough() throws Exception {
        accounts.server.addAccount("ann@example.com", "", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPassword).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        EditText address = forget.findViewById(R.id.number);
        EditText code = forget.findViewById(R.id.code);
        View send = forget.findViewById(R.id.sendCode);

        send.performClick();
        assertToast(R.string.login_no_number);
        // An address with no account gets the 418 toast and no code, before the real address is
        // tried.
        accounts.codeRefused(send, address, "nobody@example.com", R.string.login_no_email_error_code_418);
        String mailed = accounts.codeSent(send, address, "ann@example.com");

        code.setText(mailed);
        forget.findViewById(R.id.next).performClick();
        assertToast(R.string.login_code_tip3);
        // Null means the reset screen was never started, even though the code the server returned
        // was typed.
        assertNull(shadowOf(forget).getNextStartedActivity());
    }
}
