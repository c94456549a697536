/*
 * Creates a waypoint database by hand at schema version 4 with one row, then opens it through
 * DBHelper and checks that the row can still be read. The table and column names are written
 * exactly as they stand, since the query after the upgrade uses the same table name.
 */
package com.dordalix.hbsdrone.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Upgrading the waypoint database keeps the stored waypoints. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void aVersion4DatabaseKeepsItsWaypoints() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("com.alretra.drone.db"), null);
        old.execSQL("create table waypont(_id INTEGER PRIMARY KEY AUTOINCREMENT, line_id INTEGER,"
                + "pointIndex INTEGER,wpLng REAL, wpLat REAL, alttitude REAL,delay REAL,date LONG)");
        old.execSQL("insert into waypont values (1, 7, 0, 114.05, 22.52, 30, 0, 0)");
        // The stored version makes DBHelper treat the file as an existing version 4 database
        // rather than a new one.
        old.setVersion(4);
        old.close();

        // Opening through DBHelper is what runs the upgrade; the query then reads back the kept
        // row's line id and latitude.
        Cursor c = new DBHelper(context).getReadableDatabase()
                .rawQuery("select line_id, wpLat from waypont", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(7, c.getInt(0));
        // The REAL value comes back as a double, and 1e-9 absorbs the rounding in that conversion.
        assertEquals(22.52, c.getDouble(1), 1e-9);
        c.close();
    }
}
