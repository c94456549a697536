/*
 * Checks what NewSelectTableActivity decides as it starts, with its server requests answered by a
 * local UpdateServer whose config map and released build each test sets first. serve() sets the
 * host property before the server and the activity exist, grants the permissions and stores
 * IS_CUSTOMER_MODE. close() stops the server and clears the property, because a system property
 * outlives a single test in the same JVM. Each test seeds preferences or server config and calls
 * open(). It then reads the dialog shown, the preferences written, the server's download count or
 * the intents started.
 */
package com.dordalix.hbsdrone.activities.home;

import static com.quaneno.SignedInTVServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.uitls.CutConstants;
import com.dordalix.hbsdrone.dialogs.CheckCountDialog;
import com.dordalix.hbsdrone.dialogs.UpdateSoftDialog;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.server.UpdateServer;

/**
 * What the home checks as it opens, against the stand-in configuration and update server: the
 * app update (forced below the configured version, and the downloaded APK's signature), the
 * developer key, and the check reminder after five flights. The app's version code is 170051157.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartChecksTest {

    private UpdateServer server;
    private Application app;

    @Before
    public void serve() throws Exception {
        // Set before the server and the activity are built, so anything that reads
        // AddressSetting.HOST_PROPERTY during start sees the loopback host.
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        server = new UpdateServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        PreferenceUtils.setPrefBoolean(app, "IS_CUSTOMER_MODE", true);
    }

    @After
    public void close() {
        // Cleared here because a system property is JVM-wide and would otherwise reach later test
        // classes.
        server.stop();
        System.clearProperty(AddressSetting.HOST_PROPERTY);
    }

    private NewSelectTableActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its start-time
        // checks have already begun when this returns.
        return Robolectric.buildActivity(NewSelectTableActivity.class).setup().get();
    }

    private UpdateSoftDialog prompt() throws Exception {
        // The update prompt appears only once the server has answered, so the test waits for it
        // rather than reading the latest dialog right after open().
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateSoftDialog);
        return (UpdateSoftDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateStaysUpAndCancelEndsTheApp() throws Exception {
        // The app's 170051157 is below the forced 170051200, and the released 170051300 is above
        // both, so the update is offered as forced.
        server.config.put("andriodforcever_x1", "170051200");
        server.release(170051300, "Safety fixes", false, new byte[]{1});
        open();
        UpdateSoftDialog forced = prompt();
        assertEquals("Safety fixes", ((TextView) forced.findViewById(R.id.alretraUpdateContent)).getText().toString());
        // A full back press, down then up; a forced prompt has to ignore it and stay showing.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isShowing());

        // With System.exit turned into a SecurityException, the exit from the cancel click can be
        // caught here; the finally block puts the old manager back for the rest of the JVM.
        SecurityManager before = NewSelectTableActivityTest.refuseExit();
        try {
            forced.findViewById(R.id.alretraUpdateCancel).performClick();
            fail("cancelling a forced update ends the app");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void anUpdateNotSignedLikeTheAppIsDeletedNotInstalled() throws Exception {
        // 170051000 is below the app's version, so nothing is forced, but 170051300 still makes an
        // update available.
        server.config.put("andriodforcever_x1", "170051000");
        // The payload is plain text, so the downloaded file cannot carry the app's signature.
        server.release(170051300, "New maps", false, "not this app".getBytes());
        // Allowing installs means any refusal comes from the signature check and not from the
        // install permission.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        NewSelectTableActivity home = open();
        prompt().findViewById(R.id.alretraUpdateConfirm).performClick();
        // Idling runs the work posted by the confirm click, so the latest dialog taken next is the
        // download's progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        File apk = new File(CutConstants.ALRETRA_DOWNLOAD_APK_DIR + "alretra170051300.apk");
        // The progress dialog closing marks the end of the download and its check.
        waitFor(() -> !progress.isShowing());

        assertEquals(1, server.downloads);
        assertFalse(apk.exists());
        // Every started intent is drained; ACTION_VIEW is how an APK install would be launched, so
        // none of them may carry that action.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void aNewDeveloperKeyTurnsTheDeveloperSwitchesOff() throws Exception {
        // The stored key k-2023 differs from the server's test_mode_key, and both developer
        // switches start on.
        PreferenceUtils.setPrefString(app, "DEV_DEVELOPER_PASSWORD", "k-2023");
        PreferenceUtils.setPrefBoolean(app, "DEV_DEVELOPER_TESTER", true);
        PreferenceUtils.setPrefBoolean(app, "DEV_DEVELOPER_WIFI_SET", true);
        server.config.put("test_mode_key", "k-2024");
        open();
        waitFor(() -> "k-2024".equals(PreferenceUtils.getPrefString(app, "DEV_DEVELOPER_PASSWORD", "")));
        // The default here is true, so false proves the switch was written off and not just left
        // unset.
        assertFalse(PreferenceUtils.getPrefBoolean(app, "DEV_DEVELOPER_TESTER", true));
        assertFalse(PreferenceUtils.getPrefBoolean(app, "DEV_DEVELOPER_WIFI_SET", true));
    }

    @Test
    public void theFifthCountedFlightBringsTheCheckReminder() {
        // Five counted flights are stored before start; the reminder is read without waiting, so
        // it is shown during open().
        PreferenceUtils.setPrefInt(app, "CHECK_FLY_COUNT", 5);
        open();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder instanceof CheckCountDialog && reminder.isShowing());
        // The default -1 tells a count reset to 0 apart from a removed key.
        assertEquals(0, PreferenceUtils.getPrefInt(app, "CHECK_FLY_COUNT", -1));
        reminder.findViewById(R.id.checkCountOk).performClick();
        assertFalse(reminder.isShowing());
    }
}
