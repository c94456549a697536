/*
 * Keeps no-fly areas in a SQLite table so they can be fetched by one-degree cell. addNewAirs
 * writes each area as JSON under its id, along with the truncated latitude and longitude of its
 * first runway's start. findLorlaVelLatLon asks for cells given as those same strings and rebuilds
 * the areas from the JSON.
 */
package com.lorlavel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lorlavel.model.Airplane;
import com.lorlavel.model.NoflyArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 禁飞区数据库：每个机场一行，按跑道起点经纬度的整数部分（一度一格）建索引。
 */
public class AirDao extends SQLiteOpenHelper {

    private static final String TABLE = "nofly";
    private final Gson gson = new Gson();

    public AirDao(Context context) {
        super(context, "nofly.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The cell columns are TEXT, so lookups must pass exactly the strings written by
        // addNewAirs, such as "22" or "-33".
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, lat TEXT, lon TEXT, area TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the areas, each under the cell of its first runway's start; an area stored before is replaced. */
    public void addNewAirs(List<NoflyArea> areas) {
        if (areas == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list: either every row is written or, if a step throws,
        // none is.
        db.beginTransaction();
        try {
            for (NoflyArea area : areas) {
                if (area.getArea() == null || area.getArea().isEmpty()) {
                    continue;
                }
                Airplane runway = area.getArea().get(0);
                ContentValues values = new ContentValues();
                values.put("id", area.getId());
                // The int cast truncates toward zero: 22.7 becomes "22" and -33.9 becomes "-33",
                // so 0.4 and -0.4 share cell "0".
                values.put("lat", "" + (int) runway.getStart().latitude);
                values.put("lon", "" + (int) runway.getStart().longitude);
                values.put("area", gson.toJson(area));
                // A row with the same id is replaced, so a repeated id in the list keeps the last
                // one.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The areas whose cell has one of the latitudes and one of the longitudes. */
    public List<NoflyArea> findLorlaVelLatLon(List<String> lats, List<String> lons) {
        List<NoflyArea> areas = new ArrayList<>();
        if (lats.isEmpty() || lons.isEmpty()) {
            return areas;
        }
        // Arguments follow placeholder order, latitudes first, then longitudes. Matching is a
        // cross product: lats "22","23" with lons "113","114" cover four cells.
        List<String> args = new ArrayList<>(lats);
        args.addAll(lons);
        String sql = "SELECT area FROM " + TABLE + " WHERE lat IN (" + marks(lats.size()) + ") AND lon IN ("
                + marks(lons.size()) + ")";
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                areas.add(gson.fromJson(cursor.getString(0), NoflyArea.class));
            }
        }
        return areas;
    }

    private static String marks(int count) {
        return String.join(",", Collections.nCopies(count, "?"));
    }
}
