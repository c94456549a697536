/*
 * Creates by hand a version 2 recordPath.db holding the record table and one row, then opens it
 * through DBRecord and counts that row. The file name must match the one DBRecord opens, or the
 * test would run against a fresh, empty database.
 */
package com.elnotix.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flight records' database, opened over one an older version of the app left behind. */
@RunWith(RobolectricTestRunner.class)
public class DBRecordTest {

    @Test
    public void aVersionTwoDatabaseKeepsItsFlightsWhenUpgraded() {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = app.openOrCreateDatabase("recordPath.db", Context.MODE_PRIVATE, null);
        old.execSQL("create table record(id integer primary key autoincrement,date STRING,address STRING,"
                + "stratpoint STRING,endpoint STRING,distance STRING,durationTime STRING,maxHeight STRING,"
                + "height STRING,speed STRING,latlng STRING,leftxy STRING,gpsnumber STRING,battery STRING,"
                + "wifi STRING,flyLineDistance STRING,maxSpeed STRING,takeoffAltitude STRING,"
                + "joysticklatlng STRING,flyLineAllDis STRING,airRotate STRING,country STRING,"
                + "air_type STRING,rightxy STRING,sdcard_file_path STRING)");
        old.execSQL("insert into record(date,country) values('2019/12/20 10:00:00','CN')");
        // Setting user_version to 2 makes DBRecord meet a database at that version rather than a
        // new one.
        old.setVersion(2);
        // The handle is closed before DBRecord opens the same file.
        old.close();

        DBRecord records = new DBRecord(app).open();
        // Counts the rows whose country is CN; only one row was inserted, so any loss during the
        // upgrade shows as 0.
        assertEquals(1, records.queryFlySize("CN"));
        records.close();
    }
}
