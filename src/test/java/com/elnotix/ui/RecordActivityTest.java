package com.elnotix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.elnotix.bean.RecordFoot;
import com.elnotix.bean.RecordHead;
import com.elnotix.file.FileRecord;

import org.greenrobot.eventbus.EventBus;
import com.alibaba.fastjson.JSON;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

/** The flight records screen: two recorded flights list two rows with their totals; deleting one leaves one. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    private static File record(String dir, String time, String dis, String num) {
        File folder = new File(dir, time + FileRecord.RECORD_SUFFIX);
        folder.mkdirs();
        FileRecord.getFileRecord().writeHeadFile(FileRecord.gson.toJson(new RecordHead()), new File(folder, FileRecord.HEAD));
        RecordFoot foot = new RecordFoot();
        foot.setSumDis(dis);
        foot.setNum(num);
        foot.setMaxAlt("30");
        foot.setMaxSpeed("8");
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

    @Test
    public void twoFlightsListTwoRowsWithTotalsAndDeletingOneLeavesOne() {
        String dir = login("lister@example.com");
        record(dir, "20240101100000", "120", "121");
        File second = record(dir, "20240102100000", "80", "61");

        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.recordFlyList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", ((TextView) activity.findViewById(R.id.RecordAllNumber)).getText().toString());
        assertEquals("200 m", ((TextView) activity.findViewById(R.id.RecordAllDis)).getText().toString());

        // The newest record is the first row; the remove dialog's "this phone" choice deletes it.
        activity.onDeleteItem(0, list.getAdapter().getItem(0));
        EventBus.getDefault().post(new com.elnotix.bean.RecordMessage(5, "clean_local"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", ((TextView) activity.findViewById(R.id.RecordAllNumber)).getText().toString());
        assertFalse(second.exists());
        controller.pause().stop().destroy();
    }

    @Test
    public void aFileRecordOpensInTheReplayWithItsTrack() throws Exception {
        File folder = record(login("replayer@example.com"), "20240103100000", "50", "5");
        try (java.io.FileWriter items = new java.io.FileWriter(new File(folder, FileRecord.ITEMS))) {
            for (int i = 0; i < 3; i++) {
                com.elnotix.bean.RecordItem item = new com.elnotix.bean.RecordItem();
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
        list.performItemClick(list.getChildAt(0), 0, 0);
        android.content.Intent replay = shadowOf(records).getNextStartedActivity();
        assertEquals(FormatRecordShowActivity.class.getName(), replay.getComponent().getClassName());

        ActivityController<FormatRecordShowActivity> replayScreen = Robolectric.buildActivity(FormatRecordShowActivity.class, replay).setup();
        FormatRecordShowActivity activity = replayScreen.get();
        android.widget.SeekBar seek = activity.findViewById(R.id.recordShowSeekBar);
        for (long end = System.currentTimeMillis() + 3000; seek.getMax() != 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, seek.getMax());
        seek.setProgress(2);
        assertEquals("20 m", ((TextView) activity.findViewById(R.id.recordShowHeight)).getText().toString());
        assertEquals("22.52,114.0", ((TextView) activity.findViewById(R.id.recordShowAirLatLng)).getText().toString());
        replayScreen.pause().stop().destroy();
        recordsScreen.pause().stop().destroy();
    }
}
