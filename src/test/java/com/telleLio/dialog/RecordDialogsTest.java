/*
 * Drives the flight records screen through its switch-account, remove-record and sync dialogs
 * against a RecordServer started for each test, with records kept as folders under FileRecord
 * paths. The helpers build each test's state in order: login stores the user and returns their
 * record folder, record writes a header and footer into it, and upload sends that folder to the
 * server with a chosen flight time. open must come after that state exists, because the tests
 * expect the list to be filled as soon as setup returns. waitFor runs the main looper while
 * background work finishes.
 */
package com.telleLio.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.HubApi;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.elnotix.bean.RecordFoot;
import com.elnotix.bean.RecordHead;
import com.elnotix.file.FileRecord;
import com.elnotix.ui.RecordActivity;
import com.elnotix.util.DeleteFileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.server.RecordServer;

/** The flight records screen's dialogs, as its buttons open them: switch account, remove a record, sync a range. */
@RunWith(RobolectricTestRunner.class)
public class RecordDialogsTest {
    private RecordServer server;
    private ActivityController<RecordActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = new RecordServer();
        // Clears every account folder so that accounts left by an earlier test don't show up in
        // the switch-account list.
        DeleteFileUtil.deleteDirectory(FileRecord.loginUserFilePath);
    }

    @After
    public void tearDown() {
        // screen stays null when a test fails before open, so the teardown checks it before
        // shutting the activity down.
        if (screen != null) screen.pause().stop().destroy();
        server.stop();
    }

    /** A flight record folder (header and footer) in dir. */
    private static File record(String dir, String time) {
        // The folder is named by the flight time plus RECORD_SUFFIX, e.g. "2024-01-10 10:00:00"
        // followed by the suffix.
        File folder = new File(dir, time + FileRecord.RECORD_SUFFIX);
        folder.mkdirs();
        FileRecord.getFileRecord().writeHeadFile(FileRecord.gson.toJson(new RecordHead()), new File(folder, FileRecord.HEAD));
        RecordFoot foot = new RecordFoot();
        // Every footer gets distance "10" and number "5", so the tests tell flights apart only by
        // folder name and place.
        foot.setSumDis("10");
        foot.setNum("5");
        FileRecord.getFileRecord().saveJsonFoot2TxtBug(foot, folder.getPath());
        return folder;
    }

    /** Signs the pilot in as the log-in screens do; their records live in the returned folder. */
    private static String login(String email) {
        UserInfoResponse user = new UserInfoResponse();
        user.setEmail(email);
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "USERBEAN", JSON.toJSONString(user));
        return FileRecord.txtrecordFilePath + email + File.separator;
    }

    /** The flight as the app uploads it, flown daysAgo days ago. */
    private static File upload(String email, File flight, int daysAgo) {
        String name = email + "_" + flight.getName() + ".zip";
        // Seconds since the epoch minus whole days; 24L makes the product a long, so daysAgo 90
        // subtracts 7,776,000 and 240 subtracts 20,736,000 without int overflow for any day count.
        long flown = System.currentTimeMillis() / 1000 - daysAgo * 24L * 3600;
        HubApi.uploadFile_flyLog_new("" + flown, name, "0", "sign", email, FileRecord.getFileRecord().zipFile(flight.getPath(), name), null);
        return flight;
    }

    private RecordActivity open() {
        // setup() takes the activity through create, start and resume, so its views and list exist
        // once this returns.
        screen = Robolectric.buildActivity(RecordActivity.class).setup();
        return screen.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper so that
        // posted UI work runs. On timeout it just returns, leaving the assertions that follow to
        // fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void switchingToAnotherAccountListsItsRecordsEvenWhenTheCurrentOneHasNoAvatar() {
        // The signed-in pilot never saved an avatar: their account folder is empty.
        new File(FileRecord.loginUserFilePath, "pilot@example.com").mkdirs();
        // Only the friend gets a record: one flight, which the list must show after the switch.
        new File(FileRecord.loginUserFilePath, "friend@example.com").mkdirs();
        record(FileRecord.txtrecordFilePath + "friend@example.com", "2024-01-10 10:00:00");
        login("pilot@example.com");
        RecordActivity records = open();

        records.findViewById(R.id.switch_user).performClick();
        SwitchUserDialog dialog = (SwitchUserDialog) ShadowDialog.getLatestDialog();
        ListView users = dialog.getUser_info_list();
        // The dialog's list order is not fixed, so the friend's row is found by checking the first
        // item.
        int friend = users.getAdapter().getItem(0).equals("friend@example.com") ? 0 : 1;
        users.getAdapter().getView(friend, null, users).findViewById(R.id.user_real_item).performClick();
        dialog.getConfirm().performClick();
        // Runs the work the confirm click posted, the dismissal and the list reload, before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // 1 is the friend's single flight; the pilot's own folder holds none.
        assertEquals(1, ((ListView) records.findViewById(R.id.recordFlyList)).getAdapter().getCount());
    }

    @Test
    public void removingARecordFromThePhoneAndTheServerDeletesBoth() throws Exception {
        String email = "remover@example.com";
        // Signs the pilot in, writes one flight in their folder and uploads it as flown a day ago,
        // so the flight exists both on the phone and on the server.
        File flight = upload(email, record(login(email), "2024-01-11 10:00:00"), 1);
        RecordActivity records = open();
        ListView list = records.findViewById(R.id.recordFlyList);

        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete).performClick();
        RemoveRecordDialog dialog = (RemoveRecordDialog) ShadowDialog.getLatestDialog();
        dialog.getClean_local_remote().performClick();
        // The server's log store empties only once the remote delete has been handled.
        waitFor(server.logs::isEmpty);

        assertFalse(dialog.isShowing());
        assertFalse(flight.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(server.logs.isEmpty());
    }

    @Test
    public void aSixMonthSyncBringsBackTheFlightsOfTheLastSixMonthsOnly() throws Exception {
        String email = "ranger@example.com";
        String dir = login(email);
        // Flights uploaded from another phone.
        File recent = upload(email, record(dir, "2024-01-12 10:00:00"), 90);
        File older = upload(email, record(dir, "2024-01-13 10:00:00"), 240);
        // Removing the local folder leaves only the server copies, as if the flights were recorded
        // on another phone.
        DeleteFileUtil.deleteDirectory(dir);
        RecordActivity records = open();

        records.findViewById(R.id.syn_fly_record).performClick();
        UpDownRecordDialog dialog = (UpDownRecordDialog) ShadowDialog.getLatestDialog();
        dialog.getSelect_six().performClick();
        dialog.getStart_syn().performClick();
        // synThread is static and goes back to null when the sync finishes; only then is the
        // dialog waited on.
        waitFor(() -> RecordActivity.synThread == null);
        waitFor(() -> !dialog.isShowing());

        // The recent flight's folder comes back with its footer file, and the older flight is
        // never downloaded.
        assertTrue(new File(recent, FileRecord.FOOT).exists());
        assertFalse(older.exists());
        assertEquals(1, ((ListView) records.findViewById(R.id.recordFlyList)).getAdapter().getCount());
    }

    @Test
    public void clearingTheLastMonthRemovesAFlightJustRecordedAndKeepsAnOlderOne() {
        String dir = login("clearer@example.com");
        // A flight as the recorder writes it, and one from long ago.
        FileRecord.getFileRecord().saveJsonHead2Txt(new RecordHead(), dir);
        RecordFoot foot = new RecordFoot();
        foot.setSumDis("10");
        foot.setNum("5");
        FileRecord.getFileRecord().saveJsonFoot2Txt(foot, dir);
        // Only one flight exists at this point, so the first log file is the one just written.
        File recent = FileRecord.getFileRecord().getJsonLogFile(dir).get(0);
        File older = record(dir, "2024-01-14 10:00:00");
        RecordActivity records = open();

        records.findViewById(R.id.syn_fly_record).performClick();
        UpDownRecordDialog dialog = (UpDownRecordDialog) ShadowDialog.getLatestDialog();
        dialog.getSelect_one().performClick();
        dialog.getClean_local_fly().performClick();
        // Clearing asks for confirmation in a second dialog, which is now the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.alretraCommonConfirm).performClick();
        // Runs the posted delete and list reload before the files and the count are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(recent.exists());
        assertTrue(older.exists());
        assertEquals(1, ((ListView) records.findViewById(R.id.recordFlyList)).getAdapter().getCount());
    }
}
