/*
 * Tests the personal centre of NewSelectTableActivity for a signed-in account held by the
 * StandInAccounts rule. setUp grants permissions, adds the account ann with nick Ann and country
 * DE, and signs it in. openPersonalCentre then builds the home, clicks the personal tab and
 * returns the view of pager page 2. Each test waits until LOGING_USER_INFO is written or the home
 * finishes. It then checks the screen, the started intents, the account's fields on the
 * AccountServer and the stored preferences.
 */
package com.dordalix.hbsdrone.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.ucenter.newUserCenter.EditUserInfoActivity;
import com.dordalix.hbsdrone.ucenter.newUserCenter.WelcomeTwoActivity;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.ucenter.StandInAccounts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AccountServer;

/** The personal centre of a signed-in user (the home's last tab), against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class NewPersonalFragmentTest {
    @Rule
    public final StandInAccounts accounts = new StandInAccounts();
    private AccountServer server;
    private Application app;
    private AccountServer.Account ann;

    @Before
    public void setUp() throws Exception {
        server = accounts.server;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        ann = server.addAccount("ann@example.com", "", "secret1");
        ann.nick = "Ann";
        ann.country = "DE";
        // Signed in only after nick and country are set, so every test starts from the same
        // signed-in user.
        accounts.signIn(ann);
    }

    /**
     * Set by openPersonalCentre; tests read it only after that call.
     */
    private NewSelectTableActivity home;

    private View openPersonalCentre() {
        home = Robolectric.buildActivity(NewSelectTableActivity.class).setup().get();
        // Idling runs the work posted during start before the tab is clicked; the second idle lets
        // the fragment build its view.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.alretraMainTablePer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = home.findViewById(R.id.alretraMainTableViewPager);
        // Relies on getItem(2) returning the fragment the pager shows; a fresh instance would have
        // no view, and getView() would give null.
        return ((NewPersonalFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(2)).getView();
    }

    @Test
    public void logOutSignsOutOnTheServerAndReturnsToTheWelcome() throws Exception {
        View personal = openPersonalCentre();
        // The centre reads the user back from the server first.
        waitFor(() -> !PreferenceUtils.getPrefString(app, "LOGING_USER_INFO", "").isEmpty());
        assertEquals("Ann", ((TextView) personal.findViewById(R.id.alretraPersonUserName)).getText().toString());
        assertEquals(View.VISIBLE, personal.findViewById(R.id.logoutLay).getVisibility());

        personal.findViewById(R.id.logoutLay).performClick();
        // The log-out row opens a confirmation, and its confirm button is what signs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.alretraCommonConfirm).performClick();
        waitFor(() -> home.isFinishing());
        assertTrue(home.isFinishing());
        Intent next;
        // Drains started intents until the welcome screen's; if none matches, next ends as null
        // and the assertion below fails with a NullPointerException.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !WelcomeTwoActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(WelcomeTwoActivity.class.getName(), next.getComponent().getClassName());
        // A null device on the server's account shows that the log-out reached the server.
        assertNull(ann.device);
        // The default x makes an empty result prove that USERBEAN was written empty.
        assertEquals("", PreferenceUtils.getPrefString(app, "USERBEAN", "x"));
    }

    @Test
    public void editedInfoIsSavedAndReadBack() throws Exception {
        View personal = openPersonalCentre();
        waitFor(() -> !PreferenceUtils.getPrefString(app, "LOGING_USER_INFO", "").isEmpty());
        personal.findViewById(R.id.centerEdit).performClick();
        // The edit row starts EditUserInfoActivity; its intent is passed to buildActivity so the
        // editor gets the same extras.
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), edit.getComponent().getClassName());

        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class, edit).setup().get();
        EditText name = editor.findViewById(R.id.uname);
        assertEquals("Ann", name.getText().toString());
        name.setText("Skipper");
        // Choosing man is what sets sex to 1, both in the server account and in the stored user
        // checked below.
        editor.findViewById(R.id.man).performClick();
        editor.findViewById(R.id.reSave).performClick();
        // Waits on the stored nick, since the save completes after the click has returned.
        waitFor(() -> "Skipper".equals(PreferenceUtils.getPrefUserInfo(app).getApp_nick()));
        assertEquals("Skipper", ann.nick);
        assertEquals(1, ann.sex);
        UserInfoResponse user = PreferenceUtils.getPrefUserInfo(app);
        assertEquals("Skipper", user.getApp_nick());
        assertEquals(1, user.getSex());
        // The server's token fails the app's RSA check: the token read back is empty.
        assertEquals("", user.getToken());
    }

    @Test
    public void aSessionEndedOnTheServerSendsTheHomeBackToTheWelcome() throws Exception {
        // The device is cleared before the home opens, so the server holds no session for the
        // signed-in user.
        ann.device = null;
        openPersonalCentre();
        waitFor(() -> home.isFinishing());
        assertTrue(home.isFinishing());
        Intent next;
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !WelcomeTwoActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(WelcomeTwoActivity.class.getName(), next.getComponent().getClassName());
        // The default true makes false prove that IS_CUSTOMER_MODE was written false.
        assertFalse(PreferenceUtils.getPrefBoolean(app, "IS_CUSTOMER_MODE", true));
    }
}
