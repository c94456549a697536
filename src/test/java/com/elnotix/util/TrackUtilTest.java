package com.elnotix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.alretra501M.H501MActivity;
import com.dordalix.hbsdrone.utils.AddressSetting;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.elnotix.bean.RecordItem;
import com.elnotix.db.DBRecord;
import com.elnotix.file.FileRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.drone.StandInDrone;

/** The flight recorder through the 501M flight screen: motors on to motors off leaves a record and a database row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class TrackUtilTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aFlightOfTheStandInDroneIsRecorded() throws Exception {
        System.setProperty(AddressSetting.HOST_PROPERTY, "127.0.0.1");
        StandInDrone standIn = new StandInDrone();
        standIn.setPeriodMs(200);
        for (int tries = 0; ; tries++) {
            try { // the drone's ports are fixed; another run on this machine may hold them a moment
                standIn.start();
                break;
            } catch (java.net.BindException e) {
                if (tries == 50) throw e;
                Thread.sleep(200);
            }
        }
        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        app.drone.airBaseParameters.setAirSelectMode("H501M");
        PreferenceUtils.setPrefBoolean(app, "MAP_IS_USER_SET_TYPE", true);
        PreferenceUtils.setPrefBoolean(app, "MAP_USER_SET_TYPE", true);
        ActivityController<H501MActivity> controller = Robolectric.buildActivity(H501MActivity.class,
                new Intent(app, H501MActivity.class).putExtra("airType", "H501M")).setup();
        try {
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
        } finally {
            controller.pause().stop().destroy();
            standIn.stop();
            Field toast = AlretraToast.class.getDeclaredField("toast");
            toast.setAccessible(true);
            toast.set(AlretraToast.getAlretraToast(), null);
        }
    }
}
