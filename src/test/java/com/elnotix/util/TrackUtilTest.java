/*
 * Drives one whole flight through the 501M flight screen rule and checks what the recorder leaves
 * behind. The test changes the StandInDrone's telemetry one field at a time, and waitFor pumps the
 * main looper until the recorder reacts. The order of steps matters: the position is zeroed before
 * arming so the first samples have no fix, and the real position comes back only after two
 * samples. The latitude moves only after the fix has been sampled, and disarming ends the flight.
 * The JSON record files and the DBRecord table are then compared against counts taken before the
 * flight.
 */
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

/** The flight recorder through the 501M flight screen: motors on to motors off leaves a record and a database row, its distance measured from the first fix. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class TrackUtilTest {

    @Rule
    public final H501MScreen screen = new H501MScreen();

    /**
     * Checks the condition, idles the main looper, then sleeps 50 ms, for at most 20 s of
     * wall-clock time. The final assert turns a timeout into a test failure instead of a silent
     * return.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The latitude of the recorder's last sample (0 before the first). */
    private static double lastSampledLat() {
        // The recorder's sample string is ";"-separated "lat,lon" pairs, for example
        // "0,0;22.54,113.95" gives 22.54. An empty last entry means nothing has been sampled yet
        // and gives 0.
        String[] samples = RecordUtil.getSBLatLat().split(";");
        return samples[samples.length - 1].isEmpty() ? 0 : Double.parseDouble(samples[samples.length - 1].split(",")[0]);
    }

    @Test
    public void aFlightOfTheStandInDroneIsRecorded() throws Exception {
        StandInDrone standIn = screen.standIn;
        AlretraDroneApplication app = screen.app;
        // The real position is kept here so it can be restored after arming; until then the drone
        // reports 0,0.
        double lat = standIn.telemetry.lat, lon = standIn.telemetry.lon;
        standIn.telemetry.lat = 0;   // armed before its first fix
        standIn.telemetry.lon = 0;
        screen.open("H501M");
        DBRecord db = new DBRecord(app);
        db.open();
        String dir = FileRecord.txtrecordFilePathNoLogin;
        // Counts taken before the flight, so the later asserts hold whatever earlier runs left in
        // the record folder and the table.
        int records = FileRecord.getFileRecord().getJsonHead(dir).size();
        int rows = db.queryRecordAll("").size();
        standIn.telemetry.altitude = 15;
        // Arming only matters once the app sees the air link, so the test waits for it first.
        waitFor(() -> app.drone.airConnectionStatus.isAirConnection());
        standIn.telemetry.armed = true;
        // At least two samples are taken at 0,0, so the flight is known to have started before any
        // fix.
        waitFor(() -> RecordUtil.getSBLatLat().split(";").length >= 2);
        standIn.telemetry.lat = lat;
        standIn.telemetry.lon = lon;
        waitFor(() -> lastSampledLat() != 0);
        // The sampled latitude is kept rather than lat, because the value the recorder stores may
        // be shifted from the telemetry.
        double fix = lastSampledLat();
        standIn.telemetry.lat = lat + 0.0004;   // 44 m north
        // 0.00035 degrees of latitude is about 39 m, so the move is known to be sampled before
        // disarming ends the flight.
        waitFor(() -> lastSampledLat() > fix + 0.00035);
        standIn.telemetry.armed = false;
        // The new database row is the last thing written when the flight ends, so the file checks
        // below can run once it appears.
        waitFor(() -> db.queryRecordAll("").size() == rows + 1);

        assertEquals(records + 1, FileRecord.getFileRecord().getJsonHead(dir).size());
        // Reads the items of the first log file listed in the record folder; a flight with a fix
        // and a move needs at least two.
        List<RecordItem> items = FileRecord.getFileRecord().getFileJsonItem(FileRecord.getFileRecord().getJsonLogFile(dir).get(0).getPath());
        assertTrue(items.size() >= 2);
        // The screen hands the recorder the map's (GCJ-02) position of the drone: a few hundred metres off.
        String[] last = FileRecord.getFileRecord().getJsonFoot(dir).get(0).getPlaneLAL().split(",");
        // A tolerance of 0.01 degrees, about 1.1 km, absorbs the few-hundred-metre map shift.
        assertEquals(22.5431, Double.parseDouble(last[0]), 0.01);
        assertEquals(113.9581, Double.parseDouble(last[1]), 0.01);
        assertEquals(rows + 1, db.queryRecordAll("").size());
        // The flight's distance, measured from its first fix: the list's and summary's (the footer), the replay's (the row).
        assertEquals(44, Double.parseDouble(FileRecord.getFileRecord().getJsonFoot(dir).get(0).getSumDis()), 4);
        // Both distances have a tolerance of 4 m, so 40 to 48 m passes; samples taken at 0,0
        // before the fix must not add to them.
        assertEquals(44, Double.parseDouble(db.queryRecordAll("").get(rows).getmFlyLineAllDis()), 4);
        db.close();
    }
}
