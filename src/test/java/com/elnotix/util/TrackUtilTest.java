package com.elnotix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.alretra501M.H501MScreen;
import com.elnotix.bean.RecordItem;
import com.elnotix.db.DBRecord;
import com.elnotix.file.FileRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.drone.StandInDrone;

/** The flight recorder through the 501M flight screen: motors on to motors off leaves a record and a database row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class TrackUtilTest {

    @Rule
    public final H501MScreen screen = new H501MScreen();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aFlightOfTheStandInDroneIsRecorded() throws Exception {
        StandInDrone standIn = screen.standIn;
        AlretraDroneApplication app = screen.app;
        screen.open("H501M");
        DBRecord db = new DBRecord(app);
        db.open();
        String dir = FileRecord.txtrecordFilePathNoLogin;
        int records = FileRecord.getFileRecord().getJsonHead(dir).size();
        int rows = db.queryRecordAll("").size();
        standIn.telemetry.altitude = 15;
        waitFor(() -> app.drone.airConnectionStatus.isAirConnection() && Math.abs(app.drone.airGPS.getAirLat() - standIn.telemetry.lat) < 1e-4);
        standIn.telemetry.armed = true;
        // Three samples taken: the second item is written (the recorder writes each before the next sample).
        waitFor(() -> RecordUtil.getSBLatLat().split(";").length >= 3);
        standIn.telemetry.armed = false;
        waitFor(() -> db.queryRecordAll("").size() == rows + 1);

        assertEquals(records + 1, FileRecord.getFileRecord().getJsonHead(dir).size());
        List<RecordItem> items = FileRecord.getFileRecord().getFileJsonItem(FileRecord.getFileRecord().getJsonLogFile(dir).get(0).getPath());
        assertTrue(items.size() >= 2);
        // The screen hands the recorder the map's (GCJ-02) position of the drone: a few hundred metres off.
        String[] last = FileRecord.getFileRecord().getJsonFoot(dir).get(0).getPlaneLAL().split(",");
        assertEquals(22.5431, Double.parseDouble(last[0]), 0.01);
        assertEquals(113.9581, Double.parseDouble(last[1]), 0.01);
        assertEquals(rows + 1, db.queryRecordAll("").size());
        db.close();
    }
}
