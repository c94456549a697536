package com.dordalix.hbsdrone.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dordalix.hbsdrone.utils.LogX;

/**
 * Opens the local waypoint database. Tables: "waypont" holds the points and "airline" holds one
 * row per route, and the two are linked through line_id = _linne_id.
 */
public class DBHelper extends SQLiteOpenHelper{
    private static final String TAG = "AimDbConnector";

    private static final String DATABASE_NAME = "com.alretra.drone.db";
    /**
     * Raising this number makes onUpgrade run on devices that hold an older file, and onUpgrade
     * only switches on the new version.
     */
    private static final int DATABASE_VERSION = 6;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Only runs for a fresh database, so the statements here must already include every column of
     * the current version, such as wait_time and airType.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table if not exists waypont (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "line_id INT," +
                "pointIndex INT," +
                "wpLng FLOAT," +
                "wpLat FLOAT," +
                "alttitude FLOAT," +
                "delay FLOAT," +
                "date LONG," +
                "speed FLOAT,"+
                "wait_time FLOAT,airType STRING);");

        db.execSQL("create table if not exists airline (_linne_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "length DOUBLE," +
                "num INT," +
                "date LONG);");
        Log.i(TAG, "Tables created");
        LogX.e("Tables created:");
    }


    /**
     * The target version picks the branch. A jump such as 4 to 6 first runs the case-5 rebuild,
     * and the copy step fills every column the old table lacks with ''.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "onUpgrade called, but nothing done.");
        LogX.e("oldVersion:"+oldVersion+" ,newVersion:"+newVersion);
        switch (newVersion) {
            case 5:
                String CREATE_WAYPOINT = "create table if not exists waypont(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "line_id INTEGER,pointIndex INTEGER,wpLng REAL, wpLat REAL, alttitude REAL,"
                        + "delay REAL,date LONG,speed FLOAT)";
                // Version 5 adds speed. The copy step appends one '' value, which fills that
                // single new column.
                upgradedVersion(db,CREATE_WAYPOINT);
                break;
            case 6:
                if (oldVersion < 5) {
                    onUpgrade(db, oldVersion, 5);
                }
                String CREATE_WAYPOINT1 = "create table if not exists waypont(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "line_id INTEGER,pointIndex INTEGER,wpLng REAL, wpLat REAL, alttitude REAL,"
                        + "delay REAL,date LONG,speed FLOAT,wait_time FLOAT,airType STRING)";
                // Version 6 adds wait_time and airType; the copy step appends one '' value for
                // each column the old table lacks.
                upgradedVersion(db,CREATE_WAYPOINT1);
                break;
            default:break;

        }
    }

    /**
     * Rebuilds "waypont" from the given CREATE statement and keeps its rows. Any exception is
     * logged and rethrown, so onUpgrade fails and the database keeps its old version.
     */
    public void upgradedVersion(SQLiteDatabase db,String CREATE_WAYPOINT) {
        try {
            // step 1:rename old table by adding suffix
            String ALTERSQL1 = "alter table  waypont  rename to temp_waypont";
            // After the rename no "waypont" table exists, which is why the following drop uses "if
            // exists".
            db.execSQL(ALTERSQL1);
            LogX.e("\u91CD\u65B0\u547D\u540D\u4FEE\u6539\u7684\u8868");

            // step 2:drop old table
            String DROPSQL ="drop table if exists   waypont";
            db.execSQL(DROPSQL);
            LogX.e("\u5220\u9664\u539F\u6765\u7684\u8868");

            // step 3:create new table
            db.execSQL(CREATE_WAYPOINT);
            LogX.e("\u91CD\u65B0\u521B\u5EFA\u4FEE\u6539\u7684\u8868");


            // step 4:insert old data to new table
            Cursor oldCols = db.rawQuery("select * from temp_waypont limit 0", null);
            Cursor newCols = db.rawQuery("select * from waypont limit 0", null);
            StringBuilder pad = new StringBuilder();
            for (int i = oldCols.getColumnCount(); i < newCols.getColumnCount(); i++) {
                pad.append(",''");
            }
            oldCols.close();
            newCols.close();
            String INSETSQL = "insert into   waypont  select *" + pad + " from temp_waypont";
            db.execSQL(INSETSQL);
            LogX.e("\u5C06\u4E34\u65F6\u8868\u91CC\u7684\u6570\u636Ecopy\u5230\u65B0\u7684\u6570\u636E\u5E93\u4E2D");

            //step 5: delete temp table
            String DROPSQL1 ="drop table if exists temp_waypont";
            db.execSQL(DROPSQL1);
            LogX.e("\u6700\u540E\u5220\u6389\u4E34\u65F6\u8868");

            // step 6 : create compatible table
            db.execSQL("create table if not exists waypont_H501M (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "line_id INT," +
                    "pointIndex INT," +
                    "wpLng FLOAT," +
                    "wpLat FLOAT," +
                    "alttitude FLOAT," +
                    "delay FLOAT," +
                    "date LONG," +
                    "speed FLOAT);");
        } catch (Exception e) {
            e.printStackTrace();
            LogX.e("UpgradedVersion1To2 Exception");
            throw new RuntimeException(e);
        }
    }
}
