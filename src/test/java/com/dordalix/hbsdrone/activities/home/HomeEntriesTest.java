/*
 * Sets up a signed-in user and local configuration and TV servers, builds the home screen, and
 * waits until the configuration's test-mode key is stored as the developer password. Each test
 * then clicks entries on the home or on its personal-centre page and reads which activity the home
 * started next. The personal-centre tests first drain the activities the home started on its own,
 * so each next() after a click sees only that click's result. The server is stopped and the host
 * property cleared after each test.
 */
package com.dordalix.hbsdrone.activities.home;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.DevLoginActivity;
import com.dordalix.hbsdrone.alretra117a.test.ForTestActivity;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.elbeTro.ui.GDBasicMapActivity;
import com.elnotix.ui.RecordActivity;
import com.galneFen.SchoolMainWebViewActivity;
import com.lxj.feedback.SuggestActivity;
import com.quaneno.ui.center.TVCenterTVActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.TVServer;
import standin.server.UpdateServer;

/** The home's entries for a signed-in user (as the log-in screen stores the user), against the app's configuration and TV servers. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
    /**
     * The configuration server; the TV server attaches to its server on the same port.
     */
    private UpdateServer servers;
    private NewSelectTableActivity home;
    /**
     * The personal-centre page's view, set by openPersonalCentre.
     */
    private View personal;

    @Before
    public void openSignedIn() throws Exception {
        // the app's configuration and the TV server on the one port; user "7" signed in
        servers = new UpdateServer();
        new TVServer(servers.server);
        // The app stores this configuration key as the developer password, as the wait at the end
        // of setup shows.
        servers.config.put("test_mode_key", "k-2024");
        // The host property is set before the home is built, so the app's requests go to the local
        // servers.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        UserInfoResponse user = new UserInfoResponse();
        user.setId("7");
        user.setUsername("pilot");
        user.setApp_nick("Pilot");
        user.setToken("signed-in");
        // The user is stored as JSON under the key the log-in screen uses, which makes the home
        // treat the user as signed in.
        PreferenceUtils.setPrefString(app, "USERBEAN", JSON.toJSONString(user));
        // Granting these up front keeps the home from stopping at permission requests.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        PreferenceUtils.setPrefBoolean(app, "IS_CUSTOMER_MODE", false);
        // the developer switches that show the TV tab and the TV centre entry
        PreferenceUtils.setPrefBoolean(app, "DEV_DEVELOPER_QUANENO", true);
        PreferenceUtils.setPrefBoolean(app, "AIR_CONN_Network_DEBUG", true);
        home = Robolectric.buildActivity(NewSelectTableActivity.class).setup().get();
        // Setup continues only once the app has fetched the configuration, so the password checks
        // below have a key to compare.
        waitFor(() -> "k-2024".equals(PreferenceUtils.getPrefString(app, "DEV_DEVELOPER_PASSWORD", "")));
    }

    @After
    public void close() {
        servers.stop();
        // Clearing the property keeps later tests in the same JVM from pointing at the stopped
        // server.
        System.clearProperty(AddressSetting.HOST_PROPERTY);
    }

    private String next() {
        Intent next = shadowOf(home).getNextStartedActivity();
        // Takes one started activity off the queue; null means the home started nothing more.
        return next == null ? null : next.getComponent().getClassName();
    }

    private void openPersonalCentre() {
        ViewPager pages = home.findViewById(R.id.alretraMainTableViewPager);
        home.findViewById(R.id.alretraMainTablePer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This relies on the personal page being the adapter's last item and on getItem returning
        // the fragment the pager shows.
        personal = ((NewPersonalFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getAdapter().getCount() - 1)).getView();
        while (next() != null) ; // what the home started on its own
    }

    @Test
    public void modelsMenuOpensTheRecordsAndFindMyAircraft() {
        home.findViewById(R.id.alretraRecordEnter).performClick();
        // Each press of the record entry opens a dialog, and an item in the latest dialog picks
        // the target.
        ShadowDialog.getLatestDialog().findViewById(R.id.toFlyRecord).performClick();
        assertEquals(RecordActivity.class.getName(), next());
        home.findViewById(R.id.alretraRecordEnter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.elbetro).performClick();
        // The looper is idled before the next start is read, which the record item does not need.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GDBasicMapActivity.class.getName(), next());
    }

    @Test
    public void personalCentreOpensRecordsFeedbackSchoolAndTheTVCentre() throws Exception {
        // the TV centre entry waits for the TV server's user info, which the tab asks for when
        // shown, once the TV tab has the server's upload credentials
        openPersonalCentre();
        personal.findViewById(R.id.flyRecordLay).performClick();
        assertEquals(RecordActivity.class.getName(), next());
        personal.findViewById(R.id.feedBackLay).performClick();
        assertEquals(SuggestActivity.class.getName(), next());
        personal.findViewById(R.id.schoolLay).performClick();
        assertEquals(SchoolMainWebViewActivity.class.getName(), next());

        Intent[] centre = new Intent[1];
        // The entry opens nothing until the TV user info has arrived, so the click is repeated
        // until an activity starts; the one-element array carries the intent out of the lambda.
        waitFor(() -> {
            personal.findViewById(R.id.alretraPersonSecondLay).performClick();
            return (centre[0] = shadowOf(home).getNextStartedActivity()) != null;
        });
        assertEquals(TVCenterTVActivity.class.getName(), centre[0].getComponent().getClassName());
        // The TV centre receives the user info as the "mUserInfo" extra.
        assertTrue(centre[0].hasExtra("mUserInfo"));
    }

    @Test
    public void hiddenDeveloperEntriesGoThroughThePasswordCheck() {
        openPersonalCentre();
        // holding "more" ten seconds: the developer switches' log-in
        long t = SystemClock.uptimeMillis();
        View more = personal.findViewById(R.id.moreLay);
        // Only the press goes down here. Holding it while the looper advances ten seconds opens
        // the developer log-in, and the release comes afterwards.
        more.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent switches = shadowOf(home).getNextStartedActivity();
        assertEquals(DevLoginActivity.class.getName(), switches.getComponent().getClassName());
        assertEquals(1, switches.getIntExtra("inType", 0));
        more.dispatchTouchEvent(MotionEvent.obtain(t, t + 10000, MotionEvent.ACTION_UP, 1, 1, 0));

        // four long presses on the mode line: the test screen's log-in
        View intoTest = personal.findViewById(R.id.intoTest);
        // Three long presses start nothing; the fourth opens the log-in with inType 12, and the
        // accepted key there leads to the test screen.
        for (int i = 0; i < 3; i++) intoTest.performLongClick();
        assertNull(next());
        intoTest.performLongClick();
        Intent tests = shadowOf(home).getNextStartedActivity();
        assertEquals(12, tests.getIntExtra("inType", 0));

        DevLoginActivity login = Robolectric.buildActivity(DevLoginActivity.class, tests).setup().get();
        EditText password = login.findViewById(R.id.lgpassword);
        // A key other than the configuration's is rejected, and nothing is started.
        password.setText("k-2023");
        login.findViewById(R.id.loginBt).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        password.setText("k-2024");
        login.findViewById(R.id.loginBt).performClick();
        assertEquals(ForTestActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
