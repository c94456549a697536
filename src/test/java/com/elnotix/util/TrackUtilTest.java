package com.elnotix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.elnotix.db.DBRecord;
import com.elnotix.file.FileRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flight recorder: a recorded flight leaves its head, items and foot files and a database row. */
@RunWith(RobolectricTestRunner.class)
public class TrackUtilTest {

    @Test
    public void aRecordedFlightWritesItsFilesAndADatabaseRow() throws Exception {
        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        TrackUtil track = app.getMTrackUtil();
        DBRecord db = new DBRecord(app);
        db.open();
        int rows = db.queryRecordAll("").size();
        int records = FileRecord.getFileRecord().getJsonHead(FileRecord.txtrecordFilePathNoLogin).size();

        track.setAirBattery(80);
        track.setAirHeight(12.5);
        track.setAirLatLng(22.55, 114.05);
        track.startOrStopRecordingTrack(true);
        for (long end = System.currentTimeMillis() + 1600; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        track.startOrStopRecordingTrack(false);
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        String dir = FileRecord.txtrecordFilePathNoLogin;
        assertEquals(records + 1, FileRecord.getFileRecord().getJsonHead(dir).size());
        assertTrue(FileRecord.getFileRecord().getFileJsonItem(FileRecord.getFileRecord().getJsonLogFile(dir).get(0).getPath()).size() >= 2);
        assertEquals("22.55,114.05", FileRecord.getFileRecord().getJsonFoot(dir).get(0).getPlaneLAL());
        assertEquals(rows + 1, db.queryRecordAll("").size());
        db.close();
    }
}
