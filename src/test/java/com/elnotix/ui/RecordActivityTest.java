/*
 * Drives the flight records screen from end to end. Each test plants record folders or database
 * rows, builds the screen with Robolectric, and moves it with taps, events and main-looper idling.
 * Together the tests cover listing, deletion, server sync, switching users, replay and the debug
 * log lists. Each test signs a pilot in by writing USERBEAN first, because the record folder path
 * is derived from that email. Threads the screens start are waited on by loops that idle the main
 * looper, with a ten-second limit.
 */
package com.elnotix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.elnotix.bean.RecordFoot;
import com.elnotix.bean.RecordHead;
import com.elnotix.file.FileRecord;
import com.elnotix.util.DeleteFileUtil;

import org.greenrobot.eventbus.EventBus;
import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.alretra501M.api.HubApi;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import standin.server.RecordServer;
import java.util.List;

/** The flight records screen: the list with its totals, delete, sync with the server, replay of a file record. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * Uses a default max altitude of "30", for tests where the altitude does not matter.
     */
    private static File record(String dir, String time, String dis, String num) {
        return record(dir, time, dis, num, "30");
    }

    /**
     * Builds a record folder as the recorder leaves it: an empty head, plus a foot holding the
     * distance, sample count and bests. The max speed is always "8", which forces speed ties. The
     * folder is returned so tests can check it or delete it.
     */
    private static File record(String dir, String time, String dis, String num, String alt) {
        File folder = new File(dir, time + FileRecord.RECORD_SUFFIX);
        folder.mkdirs();
        FileRecord.getFileRecord().writeHeadFile(FileRecord.gson.toJson(new RecordHead()), new File(folder, FileRecord.HEAD));
        RecordFoot foot = new RecordFoot();
        foot.setSumDis(dis);
        foot.setNum(num);
        foot.setMaxAlt(alt);
        foot.setMaxSpeed("8");
        FileRecord.getFileRecord().saveJsonFoot2TxtBug(foot, folder.getPath());
        return folder;
    }

    /** Signs the pilot in as the log-in screens do; their records live in the returned folder. */
    private static String login(String email) {
        UserInfoResponse user = new UserInfoResponse();
        user.setEmail(email);
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "USERBEAN", JSON.toJSONString(user));
        // The path ends with a separator, so record folder names can be appended to it.
        return FileRecord.txtrecordFilePath + email + File.separator;
    }

    @Test
    public void twoFlightsListTwoRowsWithTotalsAndBestsAndDeletingOneLeavesOne() {
        String dir = login("lister@example.com");
        // Distance 120, with 121 samples and altitude 30.
        record(dir, "2024-01-01 10:00:00", "120", "121");
        // Distance 80, with 61 samples and altitude 50; the folder is kept to check that it is the
        // one deleted.
        File second = record(dir, "2024-01-02 10:00:00", "80", "61", "50");

        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.recordFlyList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", ((TextView) activity.findViewById(R.id.RecordAllNumber)).getText().toString());
        // 120 + 80 = 200 m in total.
        assertEquals("200 m", ((TextView) activity.findViewById(R.id.RecordAllDis)).getText().toString());
        // Two samples a second: 60 s and 30 s. The best of each, with its flight's date; a tie goes to the older flight.
        assertEquals("00:01:30", ((TextView) activity.findViewById(R.id.RecordAllTime)).getText().toString());
        // The second flight's 50 beats the first's 30.
        assertEquals("50.0 m", ((TextView) activity.findViewById(R.id.RecordMaxAltitude)).getText().toString());
        // Dates are shown with slashes where the folder name has dashes.
        assertEquals("2024/01/02 10:00:00", ((TextView) activity.findViewById(R.id.RecordMaxAltitudeDate)).getText().toString());
        // 120 beats 80, so the first flight holds the mileage best.
        assertEquals("120.0 m", ((TextView) activity.findViewById(R.id.RecordMaxMileage)).getText().toString());
        assertEquals("2024/01/01 10:00:00", ((TextView) activity.findViewById(R.id.RecordMaxMileageDate)).getText().toString());
        // Both speeds are "8", so this best carries the older flight's date.
        assertEquals("2024/01/01 10:00:00", ((TextView) activity.findViewById(R.id.RecordMaxSpeedDate)).getText().toString());

        // The newest record is the first row; the remove dialog's "this phone" choice deletes it.
        activity.onDeleteItem(0, list.getAdapter().getItem(0));
        // The event carries the dialog's local-delete choice for the item picked just above.
        EventBus.getDefault().post(new com.elnotix.bean.RecordMessage(5, "clean_local"));
        // Idling lets the event's work redraw the list and the totals.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", ((TextView) activity.findViewById(R.id.RecordAllNumber)).getText().toString());
        // The newest row was the second folder, so that folder is the one gone from disk.
        assertFalse(second.exists());
        controller.pause().stop().destroy();
    }

    /** Runs the main looper until the screen's sync thread has ended and its dialog closed (the list is redrawn with it). */
    private static void awaitSync(RecordActivity activity) throws InterruptedException {
        // Polls every 50 ms for up to 10 s. It does not fail on a time-out, leaving that to the
        // assertions that follow. The thread is watched through the static synThread, so the loop
        // ends only once that field is cleared.
        for (long end = System.currentTimeMillis() + 10000; (RecordActivity.synThread != null || activity.synDialog.isShowing()) && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the loop picks up the list redraw that was posted as the dialog
        // closed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncUploadsTheFlightAndAnotherPhoneDownloadsIt() throws Exception {
        // The server is started before the screen, so that the sync calls can reach it.
        RecordServer server = new RecordServer();
        try {
            String dir = login("syncer@example.com");
            // A flight flown ten days ago, in a folder named as the recorder names it.
            long flown = System.currentTimeMillis() / 1000 - 10 * 24 * 3600;
            // Locale.US keeps the folder name's digits in ASCII whatever the default locale.
            String time = new java.text.SimpleDateFormat(FileRecord.DIR_PATTERN, java.util.Locale.US).format(new java.util.Date(flown * 1000));
            // Distance 40 is the value looked for after the round trip.
            File flight = record(dir, time, "40", "9");
            ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class).setup();
            RecordActivity activity = controller.get();
            // Opens the sync dialog; its start button then begins the sync thread.
            activity.findViewById(R.id.syn_fly_record).performClick();
            activity.synDialog.getStart_syn().performClick();
            awaitSync(activity);
            // Exactly one log reaches the server, under this pilot.
            assertEquals(1, server.logs.size());
            assertEquals("syncer@example.com", server.logs.values().iterator().next().user);
            // The server dates it with its flight time, not the sync's (the screen rounds the time through a float).
            assertTrue(Math.abs(server.logs.values().iterator().next().createTime - flown) < 200);
            controller.pause().stop().destroy();

            // Another phone of the same pilot: no local record; the sync brings the flight back.
            DeleteFileUtil.deleteDirectory(flight.getPath());
            controller = Robolectric.buildActivity(RecordActivity.class).setup();
            activity = controller.get();
            activity.findViewById(R.id.syn_fly_record).performClick();
            activity.synDialog.getStart_syn().performClick();
            awaitSync(activity);
            // The download is written back to the same folder path, with the same foot.
            assertEquals("40", FileRecord.getFileRecord().getJsonSingleFoot(new File(flight, FileRecord.FOOT).getPath()).getSumDis());
            ListView list = activity.findViewById(R.id.recordFlyList);
            // The redraw after the sync lists the downloaded flight.
            assertEquals(1, list.getAdapter().getCount());
            controller.pause().stop().destroy();
        } finally {
            // The server is stopped even when an assertion fails, so none is left running.
            server.stop();
        }
    }

    /** Runs the main looper until done holds (the recorder samples on a thread). */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Unlike awaitSync, this fails the test if done never holds within 10 s.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void switchingToTheOldRecordsReplaysAndSharesARecorderDatabaseFlight() throws Exception {
        // A flight the recorder kept in the database (the older app's records, listed as "old").
        com.elnotix.util.TrackUtil track = ((com.dordalix.hbsdrone.AlretraDroneApplication) RuntimeEnvironment.getApplication()).getMTrackUtil();
        // These values become the recorded samples, which the replay checks below.
        track.setAirBattery(80);
        track.setAirHeight(12.5);
        track.setAirLatLng(22.55, 114.05);
        com.elnotix.db.DBRecord db = new com.elnotix.db.DBRecord(RuntimeEnvironment.getApplication()).open();
        // Rows are counted first, so the new flight can be recognised by a count of one more.
        int rows = db.queryRecordAll("").size();
        track.startOrStopRecordingTrack(true);
        // Three or more ";"-separated points show the sampling thread has run several times before
        // recording stops.
        waitFor(() -> com.elnotix.util.RecordUtil.getSBLatLat().split(";").length >= 3);
        track.startOrStopRecordingTrack(false);
        // The flight reaches the database from a thread after stopping, hence the second wait.
        waitFor(() -> db.queryRecordAll("").size() == rows + 1);
        db.close();
        // The pilot's avatar, as the personal page keeps it for the switch-user list (on a phone no one else used).
        DeleteFileUtil.deleteDirectory(FileRecord.loginUserFilePath);
        // Both folders are cleared, so leftovers from other tests add no users or old records.
        DeleteFileUtil.deleteDirectory(FileRecord.txtrecordFilePathOld);
        String email = "switcher@example.com";
        login(email);
        try (java.io.FileOutputStream png = new java.io.FileOutputStream(FileRecord.getUserInfos(email) + "username.png")) {
            // A 4 by 4 bitmap is enough to give the file valid PNG content.
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        }
        // Location and storage permissions are granted before the screens are built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);

        ActivityController<RecordActivity> recordsScreen = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity records = recordsScreen.get();
        records.findViewById(R.id.switch_user).performClick();
        ListView users = records.switchUserDialog.getUser_info_list();
        // "old" is the last entry in the switch list.
        int old = users.getAdapter().getCount() - 1;
        assertEquals("old", users.getAdapter().getItem(old));
        // The row is built by getView rather than taken from the list, so its click handler is run
        // directly.
        users.getAdapter().getView(old, null, users).findViewById(R.id.user_real_item).performClick();
        records.switchUserDialog.getConfirm().performClick();
        // Idling lets the list reload from the database before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = records.findViewById(R.id.recordFlyList);
        // Only the recorded flight is listed.
        assertEquals(1, list.getAdapter().getCount());
        // getChildAt(0) works here because setup has already laid the list out.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A database record opens RecordShowActivity; the file record in the last test opens
        // FormatRecordShowActivity instead.
        android.content.Intent replay = shadowOf(records).getNextStartedActivity();
        assertEquals(RecordShowActivity.class.getName(), replay.getComponent().getClassName());

        ActivityController<RecordShowActivity> replayScreen = Robolectric.buildActivity(RecordShowActivity.class, replay).setup();
        RecordShowActivity activity = replayScreen.get();
        android.widget.SeekBar seek = activity.findViewById(R.id.recordShowSeekBar);
        // The track loads off the main thread; a max of at least 1 means the samples are in.
        waitFor(() -> seek.getMax() >= 1);
        activity.findViewById(R.id.recordShowIsPlay).performClick();
        // Plays until the seek bar reaches its end, idling so that the playback's updates reach
        // the views.
        for (long end = System.currentTimeMillis() + 10000; seek.getProgress() < seek.getMax() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The screen shows the values the track util was given before recording.
        assertEquals("12.5m", ((TextView) activity.findViewById(R.id.recordShowHeight)).getText().toString());
        assertEquals("(22.55,114.05)", ((TextView) activity.findViewById(R.id.recordShowAirLatLng)).getText().toString());

        // Share: the card shows the flight's date; save draws it into a picture.
        activity.findViewById(R.id.recordShowShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(((TextView) activity.findViewById(R.id.recordShowDate)).getText().toString(),
                ((TextView) activity.findViewById(R.id.shareDate)).getText().toString());
        activity.findViewById(R.id.shareSave).performClick();
        // The toast after saving carries the picture's file path, which is how the test finds the
        // file.
        File card = new File(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A .png name and a non-zero length show the card was drawn and written.
        assertTrue(card.getName().endsWith(".png") && card.length() > 0);
        // The replay screen is destroyed before the records screen that started it.
        replayScreen.pause().stop().destroy();
        recordsScreen.pause().stop().destroy();
    }

    @Test
    public void fiveTapsInDeveloperModeOpenThePerDateListOfFlights() throws Exception {
        // Set before the screen is built, so the five-tap shortcut is active.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "DEVELOPER_MODE", true);
        ActivityController<RecordActivity> recordsScreen = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity records = recordsScreen.get();
        // Flights of 50 s or more, as the recorder counts them.
        RecordActivity.mDataBaseHelper.insertRecordNumber("2024/01/01 10:00:00", "30.0");
        RecordActivity.mDataBaseHelper.insertRecordNumber("2024/01/02 09:00:00", "45.0");
        // By the date part of each string, two rows fall on the later day and one on the earlier.
        RecordActivity.mDataBaseHelper.insertRecordNumber("2024/01/02 11:00:00", "60.0");
        // Five taps on the flight count open the per-date list.
        for (int i = 0; i < 5; i++) {
            records.findViewById(R.id.airFlyNumber).performClick();
        }
        // The intent is taken from the activity's queue of started activities and replayed into a
        // new controller.
        android.content.Intent next = shadowOf(records).getNextStartedActivity();
        assertEquals(RecordNumberActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<RecordNumberActivity> numbersScreen = Robolectric.buildActivity(RecordNumberActivity.class, next).setup();
        RecordNumberActivity numbers = numbersScreen.get();
        // The newest day first, with its two flights; picking the other day lists its one.
        ListView list = numbers.findViewById(R.id.recordNumberList);
        // The label counts the flights of the day picked, which is two for the later day.
        assertEquals("总数：2", ((TextView) numbers.findViewById(R.id.recordTotal)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        org.angmarch.views.NiceSpinner dates = numbers.findViewById(R.id.dateSpinner);
        // Dates are listed newest first, with slashes.
        assertEquals("2024/01/02", dates.getAdapter().getItem(0));
        // Index 1 is the earlier day, which holds one flight.
        dates.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("总数：1", ((TextView) numbers.findViewById(R.id.recordTotal)).getText().toString());
        numbersScreen.pause().stop().destroy();
        recordsScreen.pause().stop().destroy();
    }

    @Test
    public void theDebugSwitchOpensTheServersLogsAndADownloadGoesToTheOldRecords() throws Exception {
        // The upload below goes to this server, and the log screen lists its logs from it.
        RecordServer server = new RecordServer();
        try {
            String email = "debugger@example.com";
            File flight = record(login(email), "2024-01-06 10:00:00", "90", "7");
            // The log name is the email, an underscore, the folder name and ".zip".
            String name = email + "_" + flight.getName() + ".zip";
            // The type "0" puts the log where this list reads; the type "1" used by the next test
            // goes to the other folder.
            HubApi.uploadFile_flyLog_new("1704535200", name, "0", "sign", email, FileRecord.getFileRecord().zipFile(flight.getPath(), name), null);
            // The debug switch is set before setup, so the debug entries on the records screen are
            // active.
            PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "AIR_RECORD_DEBUG", true);
            ActivityController<RecordActivity> recordsScreen = Robolectric.buildActivity(RecordActivity.class).setup();
            RecordActivity records = recordsScreen.get();
            records.findViewById(R.id.input_new).performClick();
            android.content.Intent next = shadowOf(records).getNextStartedActivity();
            assertEquals(NewLogListActivity.class.getName(), next.getComponent().getClassName());

            ActivityController<NewLogListActivity> logsScreen = Robolectric.buildActivity(NewLogListActivity.class, next).setup();
            ListView logs = logsScreen.get().findViewById(R.id.logoList);
            // The list fills from a network call, so the test polls until a row appears.
            for (long end = System.currentTimeMillis() + 10000; logs.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The row is built by getView, so its download button can be clicked.
            android.view.View row = logs.getAdapter().getView(0, null, logs);
            assertEquals(name, ((TextView) row.findViewById(R.id.item_text)).getText().toString());
            row.findViewById(R.id.download).performClick();
            // Downloads land in txtrecordFilePathOld, under the same folder name as the uploaded
            // flight.
            File old = new File(FileRecord.txtrecordFilePathOld, flight.getName());
            for (long end = System.currentTimeMillis() + 10000; !new File(old, FileRecord.FOOT).exists() && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // 90 is the distance that was written before the upload.
            assertEquals("90", FileRecord.getFileRecord().getJsonSingleFoot(new File(old, FileRecord.FOOT).getPath()).getSumDis());
            logsScreen.pause().stop().destroy();
            recordsScreen.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    @Test
    public void theDebugSwitchOpensTheOlderLogListOfTheAppsLogsAndADownloadGoesToTheOldRecords() throws Exception {
        RecordServer server = new RecordServer();
        try {
            String email = "oldlister@example.com";
            File flight = record(login(email), "2024-01-07 10:00:00", "70", "5");
            String name = email + "_" + flight.getName() + ".zip";
            HubApi.uploadFile_flyLog_new("1704621600", name, "0", "sign", email, FileRecord.getFileRecord().zipFile(flight.getPath(), name), null);
            // A log the remote sent goes to the other folder, which this list does not show.
            HubApi.uploadFile_flyLog_new("1704621600", "remote_" + name, "1", "sign", email, FileRecord.getFileRecord().zipFile(flight.getPath(), "remote_" + name), null);
            PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "AIR_RECORD_DEBUG", true);
            ActivityController<RecordActivity> recordsScreen = Robolectric.buildActivity(RecordActivity.class).setup();
            RecordActivity records = recordsScreen.get();
            // record_input opens the older log list.
            records.findViewById(R.id.record_input).performClick();
            android.content.Intent next = shadowOf(records).getNextStartedActivity();
            assertEquals(LogListActivity.class.getName(), next.getComponent().getClassName());

            ActivityController<LogListActivity> logsScreen = Robolectric.buildActivity(LogListActivity.class, next).setup();
            ListView logs = logsScreen.get().findViewById(R.id.logoList);
            for (long end = System.currentTimeMillis() + 10000; logs.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one row shows that the remote's log, uploaded as "1", is left out.
            assertEquals(1, logs.getAdapter().getCount());
            // One row fits on one page, shown as "1/1".
            assertEquals("1/1", ((TextView) logsScreen.get().findViewById(R.id.currentPageText)).getText().toString());
            android.view.View row = logs.getAdapter().getView(0, null, logs);
            assertEquals(name, ((TextView) row.findViewById(R.id.item_text)).getText().toString());
            // The download works as in the newer list and goes into the old records folder.
            row.findViewById(R.id.download).performClick();
            File old = new File(FileRecord.txtrecordFilePathOld, flight.getName());
            for (long end = System.currentTimeMillis() + 10000; !new File(old, FileRecord.FOOT).exists() && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("70", FileRecord.getFileRecord().getJsonSingleFoot(new File(old, FileRecord.FOOT).getPath()).getSumDis());
            logsScreen.pause().stop().destroy();
            recordsScreen.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFileRecordOpensInTheReplayWithItsTrack() throws Exception {
        File folder = record(login("replayer@example.com"), "2024-01-03 10:00:00", "50", "5");
        // The ITEMS file holds one JSON RecordItem per line; these lines are the track the replay
        // walks.
        try (java.io.FileWriter items = new java.io.FileWriter(new File(folder, FileRecord.ITEMS))) {
            for (int i = 0; i < 3; i++) {
                com.elnotix.bean.RecordItem item = new com.elnotix.bean.RecordItem();
                // This writes latitudes 22.50, 22.51 and 22.52 and altitudes 0, 10 and 20.
                item.setPlaneLAL("22.5" + i + ",114.0");
                item.setAlt("" + 10 * i);
                items.write(FileRecord.gson.toJson(item) + "\n");
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<RecordActivity> recordsScreen = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity records = recordsScreen.get();
        ListView list = records.findViewById(R.id.recordFlyList);
        // The only record is the first row; file records open FormatRecordShowActivity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        android.content.Intent replay = shadowOf(records).getNextStartedActivity();
        assertEquals(FormatRecordShowActivity.class.getName(), replay.getComponent().getClassName());

        ActivityController<FormatRecordShowActivity> replayScreen = Robolectric.buildActivity(FormatRecordShowActivity.class, replay).setup();
        FormatRecordShowActivity activity = replayScreen.get();
        android.widget.SeekBar seek = activity.findViewById(R.id.recordShowSeekBar);
        // The items load on a thread; the max is the last index, 2 for three items.
        for (long end = System.currentTimeMillis() + 10000; seek.getMax() != 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, seek.getMax());
        // Moving to index 2 shows the third item.
        seek.setProgress(2);
        // 20 m is 10 * 2, the third item's altitude.
        assertEquals("20 m", ((TextView) activity.findViewById(R.id.recordShowHeight)).getText().toString());
        // The position is shown as stored, "22.52,114.0", without the brackets the database replay
        // adds.
        assertEquals("22.52,114.0", ((TextView) activity.findViewById(R.id.recordShowAirLatLng)).getText().toString());
        replayScreen.pause().stop().destroy();
        recordsScreen.pause().stop().destroy();
    }
}
