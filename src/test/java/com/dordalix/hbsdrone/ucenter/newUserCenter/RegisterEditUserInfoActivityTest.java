/*
 * Covers the profile screen that follows registration, built directly with a "uid" extra. setUp
 * adds one account, signs it in and turns guest mode on, so each test starts as a just-registered
 * user. One test fills nickname, zone and sex and saves, passing through a nickname clash. The
 * other picks a face through a gallery intent the package manager is taught to resolve, then
 * checks the uploaded bytes on the AccountServer.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.assertToast;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.awaitNext;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.awaitToast;
import static com.dordalix.hbsdrone.ucenter.StandInAccounts.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.home.NewSelectTableActivity;
import com.dordalix.hbsdrone.alretra501M.api.bean.ZoneBean;
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.ucenter.StandInAccounts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import standin.server.AccountServer;

/** The profile step after registering: nickname, sex, zone and face, saved to the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterEditUserInfoActivityTest {
    @Rule
    public final StandInAccounts accounts = new StandInAccounts();
    private AccountServer server;
    private Application app;
    private AccountServer.Account cy;
    private RegisterEditUserInfoActivity profile;

    @Before
    public void setUp() throws Exception {
        server = accounts.server;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Just registered (from guest mode): signed in on this phone, the user stored as the
        // registration screen stores it.
        cy = server.addAccount("cy@example.com", "", "secret2");
        // Signed in before the screen is built, so the screen starts as cy.
        accounts.signIn(cy);
        // Guest mode on, so the closing check shows that saving the profile turned it off.
        PreferenceUtils.setPrefBoolean(app, "IS_CUSTOMER_MODE", true);
        profile = Robolectric.buildActivity(RegisterEditUserInfoActivity.class, new Intent().putExtra("uid", cy.id)).setup().get();
    }

    @Test
    public void theProfileIsSavedAndTheHomeOpens() throws Exception {
        // This second account only holds the nickname "Ann", which makes the first save clash.
        server.addAccount("ann@example.com", "", "secret1").nick = "Ann";
        EditText nick = profile.findViewById(R.id.uname);
        profile.findViewById(R.id.reSave).performClick();
        assertToast(R.string.login_no_nick_name);
        nick.setText("Ann");
        profile.findViewById(R.id.reSave).performClick();
        // A nickname alone is not enough: without a zone the screen refuses before sending.
        assertToast(R.string.login_no_country);

        // The zone comes from the zone list.
        profile.findViewById(R.id.uzone).performClick();
        // The zone row starts SelectZoneActivity for a result; the same intent builds the list
        // screen.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        SelectZoneActivity zones = Robolectric.buildActivity(SelectZoneActivity.class, pick.intent).setup().get();
        ListView list = zones.findViewById(R.id.zoneList);
        // The same raw file the list is built from gives the row index of code "DE".
        List<ZoneBean> all = FileUtils.getZoneDatas(zones.getResources().openRawResource(R.raw.coutrycode));
        for (int i = 0; i < all.size(); i++) {
            if ("DE".equals(all.get(i).getCode())) list.performItemClick(list, i, i);
        }
        zones.findViewById(R.id.headSave).performClick();
        // The result is delivered by hand, because the two activities are built separately and
        // nothing passes it between them.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        // Drops the queued zone intent, so the next started activity read is the home.
        shadowOf(profile).clearNextStartedActivities();
        // "woman" is saved as sex 2, checked at the end.
        profile.findViewById(R.id.woman).performClick();

        // Another account has that nickname: the server refuses it.
        profile.findViewById(R.id.reSave).performClick();
        // The server refuses a nickname another account holds; nothing is saved, so cy's nickname
        // stays empty.
        awaitToast(R.string.login_edit_error_code_418);
        assertEquals("", cy.nick);

        nick.setText("Cy");
        profile.findViewById(R.id.reSave).performClick();
        awaitNext(profile, NewSelectTableActivity.class);
        assertTrue(profile.isFinishing());
        // The second save stores nickname "Cy", sex 2 and country "DE" on the account, opens the
        // home and finishes the screen.
        assertEquals("Cy", cy.nick);
        assertEquals(2, cy.sex);
        assertEquals("DE", cy.country);
        assertFalse(PreferenceUtils.getPrefBoolean(app, "IS_CUSTOMER_MODE", true));
    }

    @Test
    public void aFacePickedFromTheGalleryIsUploadedToTheAccount() throws Exception {
        Intent gallery = new Intent(Intent.ACTION_PICK).setType("image/*");
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "com.example.gallery";
        galleryApp.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);
        // These bytes are compared byte for byte with what the server stores.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        File file = new File(app.getCacheDir(), "face.jpg");
        Files.write(file.toPath(), picture);

        profile.findViewById(R.id.uicon).performClick();
        // The face row opens a dialog; clicking its title view starts the gallery pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.title).performClick();
        // Running the looper lets the click's queued work finish before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns RESULT_OK with the file's Uri as data, as a gallery would after a choice.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload completes asynchronously; waitFor polls until the account's face path is set.
        waitFor(() -> !cy.face.isEmpty());
        // The path is built from the id: an id of 7 gives "/face/7.jpg", and server.faces maps
        // that path to the uploaded bytes.
        assertEquals("/face/" + cy.id + ".jpg", cy.face);
        assertArrayEquals(picture, server.faces.get(cy.face));
    }
}
