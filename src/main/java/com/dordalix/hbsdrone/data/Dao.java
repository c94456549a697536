/*
 * Stores flight routes as "airline" rows and their waypoints as "waypont" rows linked by line_id,
 * through the database opened by DBHelper, and reads them back filtered by the drone's current
 * air-select mode. Each save method first refreshes the application's current airline (length,
 * count, timestamp). It then either replaces the stored waypoints and updates the airline row, or
 * inserts a new airline row, writes the generated id back onto the current airline and inserts the
 * waypoints under it. Reading is two steps: a query method returns a cursor, and a list method
 * walks that cursor and builds waypoint objects.
 */
package com.dordalix.hbsdrone.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.drone.variables.AirLine;
import com.dordalix.hbsdrone.drone.variables.mission.MissionItem;
import com.dordalix.hbsdrone.drone.variables.mission.waypoints.Waypoint;
import com.dordalix.hbsdrone.googleMap.mission.GoogleMissionItem;
import com.dordalix.hbsdrone.googleMap.variables.GoogleWaypoint;
import com.dordalix.hbsdrone.helpers.units.Altitude;
import com.dordalix.hbsdrone.helpers.units.GoogleWaitTime;
import com.dordalix.hbsdrone.helpers.units.Speed;
import com.dordalix.hbsdrone.helpers.units.WaitTime;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

import java.util.ArrayList;
import java.util.List;

public class Dao {
    /**
     * Supplies airBaseParameters.getAirSelectMode(), which tags every inserted waypoint and
     * filters every read.
     */
    private AlretraDrone drone;
    private Context context;
    /**
     * Holds the current airline and the missions whose lengths the save methods record.
     */
    private AlretraDroneApplication app;
    public Dao(AlretraDrone drone, Context context) {
        this.drone = drone;
        this.context = context;
         // The cast requires the global application to be an AlretraDroneApplication; any other
         // type throws ClassCastException when the Dao is built.
         app=(AlretraDroneApplication)AlretraApplication.getApplication();
    }
    /**
     * Removes only the airline row; its waypoints stay unless a waypoint delete for the same id is
     * also run. Returns the number of rows deleted, 0 when the id is absent.
     */
    public int deleteAirlineByid(int id){
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();

        // 删除AirLine表中对应id的记录
        int i = db.delete("airline", "(_linne_id = '" + id + "')",null);

        db.close();

        return i;
    }

    /**
     * Same delete as deleteWaypointByArelineid; returns how many waypoints were removed.
     */
    public int deleteWaypointsbyAirlineid(int airlineid){
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        int i = db.delete("waypont", "(line_id = '" + airlineid + "')",null);
        db.close();
        return i;
    }

    /**
     * Column order id, num, length, date is what listAirline reads by index 0 to 3, so the two
     * must change together.
     */
    public Cursor getAirLines(SQLiteDatabase db) {

        Cursor result = db.query("airline",
                new String[]{"_linne_id", "num","length","date"},
                null, null, null, null, "_linne_id");
        return result;
    }

    /**
     * Keeps an airline only when its first stored waypoint has the current air type, so airlines
     * with no waypoints are dropped too. Each row runs selectById twice, once for the log line and
     * once for the test, and the cursor is left open for the caller.
     */
    public List<AirLine> listAirline(Cursor cursor) {
        List<AirLine> airlines = new ArrayList<>();
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AirLine airLine = new AirLine();
            int  airline_id= cursor.getInt(0);

            airLine.setAirline_id(airline_id);
            airLine.setAirline_num(cursor.getInt(1));
            airLine.setAirline_length(cursor.getDouble(2));
            airLine.setAirling_date(cursor.getLong(3));
            LogX.e("selectById:"+ selectById(cursor.getInt(0)));
            if (selectById(cursor.getInt(0))) {//只显示对应航带的航点
                airlines.add(airLine);
            }
            cursor.moveToNext();
        }
        return airlines;
    }

    //根据id查询航带中的航点中的类型
    public boolean selectById(int id) {
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();

        String selection = "line_id=?";
        String[] selectionArgs = {String.valueOf(id)};
        //查询
        Cursor cursor = db.query("waypont", getColumns(), selection, selectionArgs, null, null, null);
        boolean flag = false;
        try {
            cursor.moveToFirst();
            // No waypoint with this line_id means the airline is not shown, so false is returned.
            if (cursor.isAfterLast()) {//查询失败

                if (cursor != null) {
                    cursor.close();
                }
                return flag;
            }
            //只比较第一个航点的类型
            String column = cursor.getString(0);
            // A null airType makes getString return null; equals then throws, the catch logs it
            // and false is returned.
            flag = column.equals(drone.airBaseParameters.getAirSelectMode());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭游标
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }
    /**
     * Only airType is requested, which is why selectById reads it with getString(0).
     */
    private String[] getColumns() {

        String[] result = {
                "airType"
        };
        return result;
    }
    /**
     * Returns a cursor over a database this method opened, so the caller must consume and close
     * it. Column positions are fixed: 3 wpLng, 4 wpLat, 5 alttitude, 8 speed, 9 wait_time, 10
     * airType, and the list methods depend on them.
     */
    public  Cursor Airline2WayPoints(int air_id){
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        Cursor result=db.query("waypont",
                new String[]{"_id", "line_id","pointIndex","wpLng","wpLat","alttitude","delay","date","speed","wait_time","airType"},
                "(line_id = '" + air_id + "')",null,null,null, "pointIndex");
        return result;
    }

    /**
     * 获取数据库中的所有航点并返回游标
     * @param db  数据库中Waypoin表对象
     * @return
     */
    public Cursor getWaypoints(SQLiteDatabase db) {

        // Same column order as Airline2WayPoints but over every airline, so both list methods can
        // read either cursor.
        Cursor result = db.query("waypont",
                new String[]{"_id", "line_id", "pointIndex", "wpLng","wpLat","alttitude","delay","date","speed","wait_time","airType"},
                null, null, null, null, "pointIndex");
        return result;
    }
    /**
     * 将Waypoin表中所有数据获取到ArrayList中
     * @param cursor 数据库查询返回的游标
     * @return  返回该ArrayList
     */
    public List<Waypoint> listWaypoint(Cursor cursor) {
        // Reads columns by position: latitude from index 4 and longitude from index 3, matching
        // LatLng's (lat, lng) order. Rows of another air type are skipped, so the list can be
        // shorter than the cursor.
        List<Waypoint> waypoints= new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Waypoint waypoint=null;
            float lat=cursor.getFloat(4);
            float lon=cursor.getFloat(3);
            float alt=cursor.getFloat(5);
            float speed=cursor.getFloat(8);
            float time=cursor.getFloat(9);
            // A row whose airType is null makes getString return null, and equals then throws
            // here, since this loop has no catch.
            if (cursor.getString(10).equals(drone.airBaseParameters.getAirSelectMode())){
                  // Every waypoint is attached to app.getMission(), so that mission must exist
                  // before this is called.
                  waypoint=new Waypoint(app.getMission(),new LatLng(lat,lon),new Altitude(alt), new Speed(speed),new WaitTime(time));
                waypoints.add(waypoint);
            }
            cursor.moveToNext();
        }
        return waypoints;
    }

    /**
     *将Waypoin表中所有数据获取到ArrayList中
     * @param cursor 数据库查询返回的游标
     * @return  返回该ArrayList
     */
    public List<GoogleWaypoint> listGoogleWaypoint(Cursor cursor) {
        // Same index mapping and air-type filter as listWaypoint, but it builds Google map types
        // attached to app.getGoogleMission().
        List<GoogleWaypoint> waypoints= new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            GoogleWaypoint waypoint=null;
            float lat=cursor.getFloat(4);
            float lon=cursor.getFloat(3);
            float alt=cursor.getFloat(5);
            float speed=cursor.getFloat(8);
            float time=cursor.getFloat(9);
            if (cursor.getString(10).equals(drone.airBaseParameters.getAirSelectMode())){
                waypoint=new GoogleWaypoint(app.getGoogleMission(),new com.google.android.gms.maps.model.LatLng(lat,lon),new Altitude(alt),
                        new Speed(speed),new GoogleWaitTime(time));
                waypoints.add(waypoint);
            }
            cursor.moveToNext();
        }
        return waypoints;
    }

    /**
     * 删除指定航带中的所有航点
     * @param lineid 要删除航带中的航点的lineid
     * @return 返回int
     */
    public int deleteWaypointByArelineid(int lineid) {
        // Removes all waypoints of one airline; the save methods call this before rewriting a
        // route, so the old points are not doubled.
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();

        int i = db.delete("waypont", "(line_id = '" + lineid + "')",null);

        db.close();

        return i;
    }
    /**
     * 根据_line_id更新航带信息
     * @param airLine
     */
    private void updateAirline(AirLine airLine) {

        // The id is used only in the WHERE clause; if no row has it, nothing changes and no error
        // is raised.
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.clear();
        cv.put("num", airLine.getAirline_num());
        cv.put("length", airLine.getAirline_length());
        cv.put("date", airLine.getAirling_date());
        // 更新airline表中的数据
        db.update("airline", cv, "(_linne_id = '" + airLine.getAirline_id()+ "')", null);
        db.close();

    }

    /**
     * 往数据库AirLine表中插入航带数据
     * @param airLine
     * @return
     */
    private long insetAirLine(AirLine airLine) {

        // _linne_id is filled by AUTOINCREMENT; SQLiteDatabase.insert returns -1 on failure, and
        // the caller stores that as the airline id.
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.clear();
        cv.put("num", airLine.getAirline_num());
        cv.put("length", airLine.getAirline_length());

        cv.put("date", airLine.getAirling_date());
        long rowId = db.insert("airline", null, cv);

        db.close();

        return rowId;
    }
    /**
     * 往数据库Waypoint表中插入与航带相关联的航点数据
     * @param waypoint
     * @param lineid
     * @return
     */
    private long insetWaypointItem(Waypoint waypoint,long lineid) {

        // delay is always 0, and pointIndex and date are not set, so they stay null. airType is
        // the current mode, which is what the list methods filter on when reading back.
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.clear();
        cv.put("wpLat", waypoint.getCoordinate().latitude);
        cv.put("wpLng", waypoint.getCoordinate().longitude);
        cv.put("alttitude", waypoint.getAltitude().valueInMeters());
        cv.put("delay", 0);
        cv.put("line_id",lineid);
        cv.put("speed",waypoint.getSpeed().valueInMeters());
        cv.put("wait_time",waypoint.getWaitTime().valueInMeters());
        cv.put("airType",drone.airBaseParameters.getAirSelectMode());
        long rowId = db.insert("waypont", null, cv);

        db.close();

        return rowId;
    }

    /**
     * 往数据库Waypoint表中插入与航带相关联的航点数据
     * @param waypoint  航点
     * @param lineid 航带id
     * @return 插入成功后新建行的id
     */
    private long insetGoogleWaypointItem(GoogleWaypoint waypoint, long lineid) {

        // Mirror of insetWaypointItem for Google map waypoints; it writes the same columns to the
        // same table.
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.clear();
        cv.put("wpLat", waypoint.getCoordinate().latitude);
        cv.put("wpLng", waypoint.getCoordinate().longitude);
        cv.put("alttitude", waypoint.getAltitude().valueInMeters());
        cv.put("delay", 0);
        cv.put("line_id",lineid);
        cv.put("speed",waypoint.getSpeed().valueInMeters());
        cv.put("wait_time",waypoint.getWaitTime().valueInMeters());
        cv.put("airType",drone.airBaseParameters.getAirSelectMode());
        long rowId = db.insert("waypont", null, cv);

        db.close();

        return rowId;
    }
    /**
     *
     * @description：保存航带
     * @param missionItems 航点列表
     * @return void
     */
    public void saveMission (List<MissionItem> missionItems){

        // The count is missionItems.size(), which includes non-waypoint items even though only
        // waypoints are stored later.
        if (missionItems.size()>0){
            try {

             app.getCurrentAirline().setAirline_length(app.getMission().getMissonLength(false).valueInMeters());
             app.getCurrentAirline().setAirline_num(missionItems.size());

            }catch (Exception e){
                e.printStackTrace();
                app.getCurrentAirline().setAirline_length(0);
                app.getCurrentAirline().setAirline_num(0);

            }
        }else {

            app.getCurrentAirline().setAirline_length(0);
            app.getCurrentAirline().setAirline_num(0);
        }
        app.getCurrentAirline().setAirling_date(System.currentTimeMillis());
        // Tests whether the airline already exists by loading its stored waypoints of the current
        // air type.
        List<Waypoint> waypoints=listWaypoint(Airline2WayPoints(app.getCurrentAirline().getAirline_id()));
        long rowid;
        LogX.e("waypoints:"+waypoints.size());
        // Both sides are plain values, so the non-short-circuit & gives the same result as &&. For
        // example, id -1 takes the insert branch; id 3 whose stored points all have another air
        // type also inserts, giving a new airline row while row 3 remains.
        if (app.getCurrentAirline().getAirline_id()>-1&waypoints.size()>0){
            //已存在
            deleteWaypointByArelineid(app.getCurrentAirline().getAirline_id());

            // Old points are deleted before the new ones are inserted, so a resaved route never
            // holds both sets.
            updateAirline(app.getCurrentAirline());

            insertWaypoints(missionItems,app.getCurrentAirline().getAirline_id());

        }else {
            //不存在
           rowid= insetAirLine(app.getCurrentAirline());
           // The long row id is cast to int; a failed insert gives -1, and the waypoints are then
           // stored with line_id -1.
           app.getCurrentAirline().setAirline_id((int)rowid);
           insertWaypoints(missionItems,rowid);

        }

    }
    /**
     *
     * @description：保存航带,HBD501M无人机
     * @param missionItems 航点列表
     * @return void
     */
    public void saveMission501M (List<MissionItem> missionItems){

        if (missionItems.size()>0){
            try {

                // Same flow as saveMission, but the length comes from app.getH501mMission(); rows
                // still go to the "waypont" table.
                app.getCurrentAirline().setAirline_length(app.getH501mMission().getMissonLength(false).valueInMeters());
                app.getCurrentAirline().setAirline_num(missionItems.size());

            }catch (Exception e){
                e.printStackTrace();
                app.getCurrentAirline().setAirline_length(0);
                app.getCurrentAirline().setAirline_num(0);

            }
        }else {

            app.getCurrentAirline().setAirline_length(0);
            app.getCurrentAirline().setAirline_num(0);
        }
        app.getCurrentAirline().setAirling_date(System.currentTimeMillis());
        // Existence is tested with listWaypoint, so stored points must match the current air type,
        // as in saveMission.
        List<Waypoint> waypoints=listWaypoint(Airline2WayPoints(app.getCurrentAirline().getAirline_id()));
        long rowid;
        LogX.e("waypoints:"+waypoints.size());
        if (app.getCurrentAirline().getAirline_id()>-1&waypoints.size()>0){
            //已存在
            deleteWaypointByArelineid(app.getCurrentAirline().getAirline_id());

            updateAirline(app.getCurrentAirline());

            insertWaypoints(missionItems,app.getCurrentAirline().getAirline_id());

        }else {
            //不存在
            rowid= insetAirLine(app.getCurrentAirline());
            app.getCurrentAirline().setAirline_id((int)rowid);
            insertWaypoints(missionItems,rowid);

        }

    }

    /**
     * 保存google地图航带
     * @param missionItems  航带
     */
    public void saveGoogleMission(List<GoogleMissionItem> missionItems) {
        // Same flow as saveMission, but the length comes from the Google mission and Google
        // waypoint types are stored.
        if (missionItems.size()>0){
            try {
                app.getCurrentAirline().setAirline_length(app.getGoogleMission().getMissonLength(false).valueInMeters());
                app.getCurrentAirline().setAirline_num(missionItems.size());
            }catch (Exception e){
                e.printStackTrace();
                app.getCurrentAirline().setAirline_length(0);
                app.getCurrentAirline().setAirline_num(0);
            }
        }else {

            app.getCurrentAirline().setAirline_length(0);
            app.getCurrentAirline().setAirline_num(0);
        }
        app.getCurrentAirline().setAirling_date(System.currentTimeMillis());
        // Existence is tested with listGoogleWaypoint, which needs app.getGoogleMission() to be
        // set.
        List<GoogleWaypoint> waypoints=listGoogleWaypoint(Airline2WayPoints(app.getCurrentAirline().getAirline_id()));
        long rowid;
        LogX.e("waypoints:"+waypoints.size());
        if (app.getCurrentAirline().getAirline_id()>-1&waypoints.size()>0){
            //已存在
            deleteWaypointByArelineid(app.getCurrentAirline().getAirline_id());

            updateAirline(app.getCurrentAirline());

            insertGoogleWaypoints(missionItems,app.getCurrentAirline().getAirline_id());

        }else {
            //不存在
            rowid= insetAirLine(app.getCurrentAirline());
            app.getCurrentAirline().setAirline_id((int)rowid);
            insertGoogleWaypoints(missionItems,rowid);

        }
    }

    /**
     *
     * @description：将航点列表插入到waypoin表中
     * @param missionItems
     * @return void
     */
    private void insertWaypoints(List<MissionItem> missionItems,long rowid){
        // Only Waypoint items are stored; other mission items are skipped. Each insert opens its
        // own connection, and a failed row is logged while the loop goes on, so earlier rows stay.
        for (MissionItem missionItem:missionItems){
            if (missionItem instanceof Waypoint){
                if (insetWaypointItem((Waypoint) missionItem,rowid)<0){
                    LogX.e("insert waypoint fail!");
                }
            }
        }
    }

    /**
     *
     * @description：将航点列表插入到waypoin表中
     * @param missionItems
     * @return void
     */
    private void insertGoogleWaypoints(List<GoogleMissionItem> missionItems,long rowid){
        // Only GoogleWaypoint items are stored; a failed insert is logged and the rest are still
        // written.
        for (GoogleMissionItem missionItem:missionItems){
            if (missionItem instanceof GoogleWaypoint){
                if (insetGoogleWaypointItem((GoogleWaypoint) missionItem,rowid)<0){
                    LogX.e("insert waypoint fail!");
                }
            }
        }
    }

}
