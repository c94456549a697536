/*
 * Records flight telemetry and reads it back. initAllData appends one ';'-terminated value per
 * channel to that channel's own text file under recordTempPath. readTempFile and the getSB, getFT
 * and getMorot getters return a whole channel as one ';'-separated string, and the getAll parsers
 * split such strings into lists of text, map points or XY values. Most parsers fill and return a
 * static list that the next call to the same parser clears and refills, so a caller holding the
 * list sees it change. Per-flight statics (height and speed samples, take-off altitude, running
 * track distance) sit beside the files, and cancelAllSBNUll resets them and deletes the temp
 * files.
 */
package com.elnotix.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Environment;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.elnotix.bean.LeftXYValue;
import com.elnotix.bean.RightXYValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only sevenDouble and repeatedClick are instance methods; repeatedClick still keeps its time in
 * the static lastClickTime, so every instance shares one click window.
 */
public class RecordUtil {
    public static final int SHOW_LOCATION = 0;
    /**
     * Result list reused by getAllLatLng and getAllLatLng_diff: each call clears it and returns
     * this same object, so results from the two methods overwrite each other.
     */
    private static List<LatLng> allLatLngList = new ArrayList<>();
    /**
     * Reused result list of getGoogleAllLatLng and getGoogleAllLatLng_diff, cleared at the start
     * of each call and returned by reference.
     */
    private static List<com.google.android.gms.maps.model.LatLng> allGoogleLatLngList = new ArrayList<>();
    /**
     * Reused result list of getJoystickAllLatLng.
     */
    private static List<LatLng> allJoystickLatLngList = new ArrayList<>();
    /**
     * Reused result list of getGoogleJoystickAllLatLng.
     */
    private static List<com.google.android.gms.maps.model.LatLng> allGoogleJoystickLatLngList = new ArrayList<>();
    /**
     * The lists from here to allFlyRotateList are reused results in the same way, each cleared and
     * refilled by a single parser such as getAllFlyHeight or getFlyRotate.
     */
    private static List<String> allHeightList = new ArrayList<>();
    private static List<String> allDisList = new ArrayList<>();
    private static List<String> allDisLineList = new ArrayList<>();
    private static List<String> allSpeedList = new ArrayList<>();
    private static List<String> allBatteryList = new ArrayList<>();
    private static List<String> allWifiSignalList = new ArrayList<>();
    private static List<String> allGpsNumberList = new ArrayList<>();
    private static List<String> allFlyRotateList = new ArrayList<>();
    /**
     * Speed samples for getMaxSpeedValue. It stays null until setMaxSpeedValue adds the first one,
     * so whenever it is non-null it holds at least one element and Collections.max never sees an
     * empty list.
     */
    private static List<Double> maxSpeedDouble;
    /**
     * Height samples, kept under the same null-until-first-sample rule as maxSpeedDouble.
     */
    private static List<Double> maxHeightDouble;
    /**
     * Reused results of getAllFlyPitch and the status, field and motor parsers below, one list per
     * parser.
     */
    private static List<String> allFlyPitch = new ArrayList<>();
    private static List<String> allFlyRoll = new ArrayList<>();
    private static List<String> allFlyYaw = new ArrayList<>();
    private static List<String> allFlyCiChangX = new ArrayList<>();
    private static List<String> allFlyCiChangY = new ArrayList<>();
    private static List<String> allFlyCiChangZ = new ArrayList<>();
    private static List<String> allFlyGPSStatus = new ArrayList<>();
    private static List<String> allFlyBatteryStatus = new ArrayList<>();
    private static List<String> allFlyAirStatus = new ArrayList<>();
    private static List<String> allFlySensorStatus = new ArrayList<>();
    private static List<String> allFlyYuntaiStatus = new ArrayList<>();
    private static List<String> allFlyCiChangLoad = new ArrayList<>();
    private static List<String> allFlyMorotA = new ArrayList<>();
    private static List<String> allFlyMorotB = new ArrayList<>();
    private static List<String> allFlyMorotC = new ArrayList<>();
    private static List<String> allFlyMorotD = new ArrayList<>();
    private static List<String> allFlyLatlngDiff = new ArrayList<>();//两点之间的纬度和经度差值


    /**
     * Latch for setTakeoffAltitude: once true, later altitudes are ignored until cancelAllSBNUll
     * clears it.
     */
    private static boolean isTakeoff = false;
    /**
     * Altitude from the first setTakeoffAltitude call since the last reset; cancelAllSBNUll leaves
     * the old value here until the next capture overwrites it.
     */
    private static double mTakeoffAltitude = 0;

    /**
     * Time in milliseconds of the last click that repeatedClick let through; it starts at 0, so
     * the first call passes whenever the clock is past the window.
     */
    private static long lastClickTime;

    private String lastKnowLoc;
    /**
     * Unrounded running track length summed by computingDistance; getFlyLineAllDis rounds it to a
     * whole number.
     */
    private static double distance = 0;
    /**
     * Last accepted fix, used as the start of the next segment in computingDistance.
     */
    private static double oldLat, oldLng;
    /**
     * False until computingDistance receives its first fix with both parts non-zero after a reset;
     * while false, that fix seeds oldLat and oldLng.
     */
    private static boolean isFirstComputing = false;

    public static int fastForward = 1;
    public static float alphaOne = 1.0f;
    public static float alphaZero = 0.5f;

    /**
     * Folder of the per-channel temp files. readTempFile joins it directly with a file name, so it
     * must end in a slash; saveTempFile creates only its last folder level, so the folder above
     * must already exist.
     */
    public static String recordTempPath = Environment.getExternalStorageDirectory()
            .getPath() + "/data/alretra/" + "recordTemp/";

    public static String recordFilePath = Environment.getExternalStorageDirectory()
            .getPath() + "/data/alretra/" + "recordFile/";

    /**
     * Recording fixed path
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/data/alretra/";
    /**
     * distance
     */
    public static String FLY_DIS = "FLY_DIS.txt";
    /**
     * flight rotation
     */
    public static String FLY_ROTATE = "FLY_ROTATE.txt";

    /**
     * Channel file names. Each one that initAllData writes is read back by the getter that passes
     * the same name to readTempFile.
     */
    public static String FLY_SPEED = "FLY_SPEED.txt";
    public static String FLY_HEIGHT = "FLY_HEIGHT.txt";
    public static String FLY_LATLNG = "FLY_LATLNG.txt";
    public static String FLY_LEFT_XY = "FLY_LEFT_XY.txt";
    public static String FLY_RIGHT_XY = "FLY_RIGHT_XY.txt";
    public static String FLY_GPS_NUMBER = "FLY_GPS_NUMBER.txt";
    public static String FLY_WIFI_SIGNAL = "FLY_WIFI_SIGNAL.txt";
    public static String FLY_BATTERY = "FLY_BATTERY.txt";
    public static String FLY_JOYSTICK_LATLNG = "FLY_JOYSTICK_LATLNG.txt";
    public static String FLY_LINE_DIS = "FLY_LINE_DIS.txt";

    /**
     * airPitch
     */
    public static String Fly_airPitch = "airPitch.txt";

    /**
     * airRoll
     */
    public static String Fly_airRoll = "airRoll.txt";

    /**
     * airYaw
     */
    public static String Fly_airYaw= "airYaw.txt";
    /**
     *cichang_x
     */
    public static String Fly_cichang_x= "cichang_x.txt";
    /**
     *cichang_y
     */
    public static String Fly_cichang_y= "cichang_y.txt";
    /**
     *cichang_z
     */
    public static String Fly_cichang_z= "cichang_z.txt";
    /**
     *gps_status
     */
    public static String Fly_gpsStatus= "gps_status.txt";
    /**
     *battery_status
     */
    public static String Fly_battery_status= "battery_status.txt";

    /**
     *Fly_air_status
     */

    public static String Fly_air_status= "air_status.txt";
    /**
     *Fly_sensor_status
     */

    public static String Fly_sensor_status= "sensor_status.txt";
    /**
     *Fly_yuntai_status
     */

    public static String Fly_yuntai_status= "yuntai_status.txt";
    /**
     *Fly_cichang_load
     */

    public static String Fly_cichang_load= "cichang_load.txt";
    /**
     *Fly_morotA
     */

    public static String Fly_morotA= "Fly_morotA.txt";
    /**
     *Fly_morotB
     */

    public static String Fly_morotB= "Fly_morotB.txt";
    /**
     *Fly_morotC
     */

    public static String Fly_morotC= "Fly_morotC.txt";
    /**
     *Fly_morotD
     */

    public static String Fly_morotD= "Fly_morotD.txt";

    /**
     *Fly_latlngDiff
     */

    public static String Fly_latlngDiff= "Fly_latlngDiff.txt";

    /**
     * Rounded total from the last computingDistance call that measured a segment; it is returned
     * unchanged for status 1.
     */
    public static double lastDis = 0;

    /**
     * Appends one sample to every channel; each call opens its file, appends and closes it, 28
     * writes in all. The n-th ';'-separated entry of each channel file comes from the same call.
     * Null string arguments are written as the text null, which the status parsers below treat as
     * a stop marker.
     */
    public static void initAllData(
            String flyDis,
            String flySpeed,
            String flyHeight,
            double latitude,
            double longitude,
            String leftX,
            String leftY,
            String rightX,
            String rightY,
            String GPSNumber,
            String wifiSignal,
            String battery,
            double droneLatitude,
            double droneLongitude,
            double rotate,
            String pitch,
            String roll,
            String yaw,
            String cichang_x,
            String cichang_y,
            String cichang_z,
            String gps_status,
            String battery_status,
            String air_status,
            String sensor_status,
            String yuntai_status,
            String cichang_loadstatus,
            String morotA,
            String morotB,
            String morotC,
            String morotD
    ) {
        saveTempFile(recordTempPath, flyDis + ";", FLY_DIS);
        saveTempFile(recordTempPath, flySpeed + ";", FLY_SPEED);
        saveTempFile(recordTempPath, flyHeight + ";", FLY_HEIGHT);
        // Latitude and longitude share one entry joined by a comma, the form that getAllLatLng and
        // getAllLatLng4File split again.
        saveTempFile(recordTempPath, latitude + "," + longitude + ";", FLY_LATLNG);
        saveTempFile(recordTempPath, leftX + "," + leftY + ";", FLY_LEFT_XY);
        saveTempFile(recordTempPath, rightX + "," + rightY + ";", FLY_RIGHT_XY);
        saveTempFile(recordTempPath, GPSNumber + ";", FLY_GPS_NUMBER);
        saveTempFile(recordTempPath, wifiSignal + ";", FLY_WIFI_SIGNAL);
        saveTempFile(recordTempPath, battery + ";", FLY_BATTERY);
        saveTempFile(recordTempPath, droneLatitude + "," + droneLongitude + ";", FLY_JOYSTICK_LATLNG);
        // Status 0 makes computingDistance add the segment from the previous fix, so FLY_LINE_DIS
        // holds the cumulative track length after each sample rather than per-segment lengths. A
        // zero latitude or longitude writes 0 for that sample.
        saveTempFile(recordTempPath, computingDistance("0", latitude, longitude) + ";", FLY_LINE_DIS);
        saveTempFile(recordTempPath, rotate + ";", FLY_ROTATE);

        saveTempFile(recordTempPath, pitch + ";", Fly_airPitch);
        saveTempFile(recordTempPath, roll + ";", Fly_airRoll);
        saveTempFile(recordTempPath, yaw + ";", Fly_airYaw);
        saveTempFile(recordTempPath, cichang_x + ";", Fly_cichang_x);
        saveTempFile(recordTempPath, cichang_y + ";", Fly_cichang_y);
        saveTempFile(recordTempPath, cichang_z + ";", Fly_cichang_z);
        saveTempFile(recordTempPath, gps_status + ";", Fly_gpsStatus);
        saveTempFile(recordTempPath, battery_status + ";", Fly_battery_status);

        saveTempFile(recordTempPath, air_status + ";", Fly_air_status);
        saveTempFile(recordTempPath, sensor_status + ";", Fly_sensor_status);
        saveTempFile(recordTempPath, yuntai_status + ";", Fly_yuntai_status);
        saveTempFile(recordTempPath, cichang_loadstatus + ";", Fly_cichang_load);
        saveTempFile(recordTempPath, morotA + ";", Fly_morotA);
        saveTempFile(recordTempPath, morotB + ";", Fly_morotB);
        saveTempFile(recordTempPath, morotC + ";", Fly_morotC);
        saveTempFile(recordTempPath, morotD + ";", Fly_morotD);

    }

    /**
     * Takes one 'lat,lng' pair and returns it minus a reference point through Utils.sub, e.g.
     * '22.5,114.1' against (22.0, 114.0) gives about (0.5, 0.1). Text without a comma throws
     * ArrayIndexOutOfBoundsException at the second index, and an empty latitude before the comma
     * returns null.
     */
    public static LatLng getAllLatLng_diff4File(String latlngStr, double firstLat, double firstLng) {
        String latitude = latlngStr.split(",")[0];
        String longitude = latlngStr.split(",")[1];
        if (!(latitude.isEmpty() || longitude.isEmpty())) {
            LatLng latLng =
                    new LatLng(Utils.sub(Double.valueOf(latitude), Double.valueOf(firstLat)).doubleValue(),
                            Utils.sub(Double.valueOf(longitude), Double.valueOf(firstLng)).doubleValue());
            return latLng;
        }
        return null;
    }

    /**
     * Each of these getters returns one whole channel file as readTempFile gives it, with the
     * final ';' removed, or '' when the file cannot be read.
     */
    public static String getSBFlyDis() {

        return readTempFile(FLY_DIS);
    }

    public static String getSBFlyRotate() {

        return readTempFile(FLY_ROTATE);
    }

    public static String getSBFlyLineDis() {
        return readTempFile(FLY_LINE_DIS);

    }

    public static String getSBGPSNumber() {
        return readTempFile(FLY_GPS_NUMBER);
    }

    public static String getSBBattery() {
        return readTempFile(FLY_BATTERY);
    }

    public static String getSBWifiSignal() {
        return readTempFile(FLY_WIFI_SIGNAL);
    }

    public static String getSBHeight() {

        return  readTempFile(FLY_HEIGHT);
    }

    /**
     *载荷状态
     * @return
     */
    public static String getFTCiChangLoad(){
        return readTempFile(Fly_cichang_load);
    }

    /**
     *d电机
     * @return
     */
    public static String getMorotD(){
        return readTempFile(Fly_morotD);
    }

    /**
     *c电机
     * @return
     */
    public static String getMorotC(){
        return readTempFile(Fly_morotC);
    }

    /**
     *b电机
     * @return
     */
    public static String getMorotB(){
        return readTempFile(Fly_morotB);
    }

    /**
     *a电机
     * @return
     */
    public static String getMorotA(){
        return readTempFile(Fly_morotA);
    }

    public static String getFTYuntaiStatus(){
       return  readTempFile(Fly_yuntai_status);
    }

    public static String getFTSensorStatus(){
        return  readTempFile(Fly_sensor_status);
    }

    public static String getFTAirStatus(){
        return  readTempFile(Fly_air_status);
    }
    public static String getFTBatteryStatus(){
        return  readTempFile(Fly_battery_status);
    }


    public static String getFTGPSStatus(){
        return  readTempFile(Fly_gpsStatus);
    }


    public static String getFTCiChangZ(){
        return  readTempFile(Fly_cichang_z);
    }
    
    public static String getFTCiChangY(){
        return  readTempFile(Fly_cichang_y);
    }

    public static String getFTCiChangX() {
        return  readTempFile(Fly_cichang_x);
    }

    public static String getFTYaw() {
        return  readTempFile(Fly_airYaw);
    }

    public static String getFTRoll() {
        return readTempFile(Fly_airRoll);
    }

    public static String getFTPitch() {
        return  readTempFile(Fly_airPitch);
    }

    public static String getSBSpeed(){
        return  readTempFile(FLY_SPEED);
    }

    public static String getSBLatLat(){
        return  readTempFile(FLY_LATLNG);
    }

    public static String getSBJoystickLatLat(){
        return  readTempFile(FLY_JOYSTICK_LATLNG);
    }

    public static String getSBLeftXY(){
        return  readTempFile(FLY_LEFT_XY);
    }

    public static String getSBRightXY(){
        return  readTempFile(FLY_RIGHT_XY);
    }


    /**
     * How much time does it take
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static String getTime(long startTime, long endTime) {

        // Elapsed milliseconds shown as fractional seconds: start 1000 and end 3500 give '2.5'. An
        // end before the start gives a negative value.
        float ss = ((endTime - startTime) / 1000.0f);
        return String.valueOf(ss);
    }

    /**
     * Keeps every sample, not only the running maximum, so the list grows with the flight until
     * cancelAllSBNUll drops it.
     */
    public static void setMaxHeightValue(double height) {
        if (maxHeightDouble == null) {
            maxHeightDouble = new ArrayList<>();
        }
        maxHeightDouble.add(height);
    }

    /**
     * Scans all stored samples on each call; returns 0 when none were recorded since the last
     * reset.
     */
    public static double getMaxHeightValue() {
        if (maxHeightDouble != null) {
            return Collections.max(maxHeightDouble);
        } else {
            return 0;
        }
    }

    /**
     * Parses one 'lat,lng' pair into an AMap LatLng. Text with no comma, including an empty
     * string, gives (0, 0) instead of null; an empty latitude before the comma gives null.
     * Non-numeric parts throw NumberFormatException.
     */
    public static LatLng getAllLatLng4File(String latlngStr) {
        if (latlngStr.contains(",")) {
            String latitude = latlngStr.split(",")[0];
            String longitude = latlngStr.split(",")[1];
            if (!(latitude.isEmpty() || longitude.isEmpty())) {
                return new LatLng(
                        Double.valueOf(latitude),
                        Double.valueOf(longitude));
            }
        } else {
            return new LatLng(Double.valueOf(0.0),
                    Double.valueOf(0.0));
        }
        return null;
    }

    /**
     * Only the first altitude after a reset is kept; calls with 12.0 then 15.0 leave 12.0.
     */
    public static void setTakeoffAltitude(double altitude) {
        if (!isTakeoff) {
            mTakeoffAltitude = altitude;
            isTakeoff = true;
        }

    }

    public static double getTakeoffAltitude() {
        return mTakeoffAltitude;
    }

    /**
     * Same lazy-list scheme as setMaxHeightValue, for speed.
     */
    public static void setMaxSpeedValue(double speed) {
        if (maxSpeedDouble == null) {
            maxSpeedDouble = new ArrayList<>();
        }
        maxSpeedDouble.add(speed);
    }

    /**
     * Returns 0 when no speed sample exists since the last reset.
     */
    public static double getMaxSpeedValue() {

        if (maxSpeedDouble != null) {
            return Collections.max(maxSpeedDouble);
        } else {
            return 0;
        }
    }

    /**
     * Resets the per-flight state. It drops the height samples, re-arms the take-off altitude
     * capture and restarts computingDistance from a fresh first point. It also deletes every file
     * under recordTempPath. Both maxHeightDouble and maxSpeedDouble are cleared.
     */
    public static void cancelAllSBNUll() {
        // Setting the lists to null, not only clearing them, is what makes the max getters return
        // 0 instead of calling Collections.max on an empty list.
        if (maxHeightDouble != null) {
            maxHeightDouble.clear();
            maxHeightDouble = null;
        }
        if (maxSpeedDouble != null) {
            maxSpeedDouble.clear();
            maxSpeedDouble = null;
        }
        isTakeoff = false;
        oldLat = 0;
        oldLng = 0;
        distance = 0;
        isFirstComputing = false;
        // deleteAllFiles removes files but keeps the folders, so saveTempFile can append again
        // straight away.
        deleteAllTempFile();
    }


    /**
     * Splits a ';'-separated channel string into the shared allFlyPitch list. Empty input returns
     * null. If any entry is the text null the method returns null at once and leaves the entries
     * before it in the list; otherwise it returns the list itself. Example: '1.5;-2.0' gives
     * ['1.5', '-2.0'].
     */
    public static List<String> getAllFlyPitch(String latlngStr) {

        if (latlngStr.length() > 0) {
            cancelAllFlyPitch();
            // split drops trailing empty strings, so a final ';' adds no empty entry, but an empty
            // entry in the middle, as in '1;;2', is kept as ''.
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyPitch.add(str);
                }
            }
            return allFlyPitch;
        }
        return null;
    }

    public static void cancelAllFlyPitch() {
        if (allFlyPitch != null && allFlyPitch.size() > 0) {
            allFlyPitch.clear();
        }
    }

    /**
     * Formats a number of seconds as HH:mm:ss
     *
     * @param second，unit：s
     * @return 时间格式
     */
    public static String formatHSecond(int second) {
        Integer hour = 0;
        Integer minute = 0;
        if (second <= 0) {
            return "00:00:00";
        } else {
            // Splits the seconds by integer division: 3725 gives 1 h, 62 - 60 = 2 min and 3725 -
            // 3600 - 120 = 5 s, so '01:02:05'. Hours are not capped, so 360000 gives '100:00:00'.
            hour = second / 3600;
            minute = second / 60 - hour * 60;
            second = second - hour * 60 * 60 - minute * 60;

            String returnTime = "";
            // All three branches build the same string, so the result is zero-padded hours,
            // minutes and seconds in every case.
            if (hour > 0) {
                returnTime = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            } else if (minute > 0) {
                returnTime = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                returnTime = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
            return returnTime;

        }
    }

    /**
     * Same parse as getAllFlyPitch, into allFlyRoll, with the same null-entry and empty-input
     * results.
     */
    public static List<String> getAllFlyRoll(String latlngStr) {

        if (latlngStr.length() > 0) {
            cancelAllFlyRoll();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyRoll.add(str);
                }
            }
            return allFlyRoll;
        }
        return null;
    }

    public static void cancelAllFlyRoll() {
        if (allFlyRoll != null && allFlyRoll.size() > 0) {
            allFlyRoll.clear();
        }
    }

    /**
     * Like getAllLatLng4File but builds a Google Maps LatLng and rounds both parts half-up to 7
     * decimals, e.g. 22.123456789 becomes 22.1234568. No comma gives (0, 0), an empty latitude
     * gives null, and each built point is logged.
     */
    public static com.google.android.gms.maps.model.LatLng getGoogleAllLatLng4File(String latlngStr) {
        if (latlngStr.contains(",")) {
            String latitude = latlngStr.split(",")[0];
            String longitude = latlngStr.split(",")[1];
            if (!(latitude.isEmpty() || longitude.isEmpty())) {
                com.google.android.gms.maps.model.LatLng latLng =
                        new com.google.android.gms.maps.model.LatLng(retainDecimalDouble(Double.valueOf(latitude), 7),
                                retainDecimalDouble(Double.valueOf(longitude), 7));
                LogX.e("latitude:" + latLng.latitude + " ,longitude:" + latLng.longitude);
                return latLng;
            }
        } else {
            com.google.android.gms.maps.model.LatLng latLng =
                    new com.google.android.gms.maps.model.LatLng(retainDecimalDouble(Double.valueOf(0.0), 7),
                            retainDecimalDouble(Double.valueOf(0.0), 7));
            LogX.e("latitude:" + latLng.latitude + " ,longitude:" + latLng.longitude);
            return latLng;
        }
        return null;
    }

    /**
     * Google Maps form of getAllLatLng_diff4File: rounds the pair to 7 decimals first, then
     * subtracts firstLat and firstLng with Utils.sub. Without a comma it returns 0 minus the
     * reference point.
     */
    public static com.google.android.gms.maps.model.LatLng getGoogleAllLatLng_diff4File(String latlngStr, double firstLat, double firstLng) {
        if (latlngStr.contains(",")) {
            String latitude = latlngStr.split(",")[0];
            String longitude = latlngStr.split(",")[1];
            if (!(latitude.isEmpty() || longitude.isEmpty())) {
                com.google.android.gms.maps.model.LatLng latLng =
                        new com.google.android.gms.maps.model.LatLng(
                                Utils.sub(retainDecimalDouble(Double.valueOf(latitude), 7), firstLat),
                                Utils.sub(retainDecimalDouble(Double.valueOf(longitude), 7), firstLng)
                        );
                LogX.e("latitude:" + latLng.latitude + " ,longitude:" + latLng.longitude);
                return latLng;
            }
        } else {
            com.google.android.gms.maps.model.LatLng latLng =
                    new com.google.android.gms.maps.model.LatLng(Utils.sub(retainDecimalDouble(Double.valueOf(0.0), 7), firstLat),
                            Utils.sub(retainDecimalDouble(Double.valueOf(0.0), 7), firstLng));
            LogX.e("latitude:" + latLng.latitude + " ,longitude:" + latLng.longitude);
            return latLng;
        }
        return null;
    }


    /**
     * Same parse as getAllFlyPitch, into allFlyYaw.
     */
    public static List<String> getAllFlyYaw(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllFlyYaw();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyYaw.add(str);
                }
            }
            return allFlyYaw;
        }
        return null;
    }

    public static void cancelAllFlyYaw() {
        if (allFlyYaw != null && allFlyYaw.size() > 0) {
            allFlyYaw.clear();
        }
    }

    /**
     * Same parse as getAllFlyPitch, into allFlyCiChangX.
     */
    public static List<String> getAllFlyCiCHangX(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllCiCHangX();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyCiChangX.add(str);
                }
            }
            return allFlyCiChangX;
        }
        return null;
    }

    public static void cancelAllCiCHangX() {
        if (allFlyCiChangX != null && allFlyCiChangX.size() > 0) {
            allFlyCiChangX.clear();
        }
    }

    /**
     * Same parse as getAllFlyPitch, into allFlyCiChangY.
     */
    public static List<String> getAllFlyCiCHangY(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllCiCHangY();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyCiChangY.add(str);
                }
            }
            return allFlyCiChangY;
        }
        return null;
    }

    public static void cancelAllCiCHangY() {
        if (allFlyCiChangY != null && allFlyCiChangY.size() > 0) {
            allFlyCiChangY.clear();
        }
    }

    /**
     * Same parse as getAllFlyPitch, into allFlyCiChangZ.
     */
    public static List<String> getAllFlyCiCHangZ(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllCiCHangZ();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyCiChangZ.add(str);
                }
            }
            return allFlyCiChangZ;
        }
        return null;
    }

    public static void cancelAllCiCHangZ() {
        if (allFlyCiChangZ != null && allFlyCiChangZ.size() > 0) {
            allFlyCiChangZ.clear();
        }
    }

    /**
     * Same parse as getAllFlyPitch, into allFlyGPSStatus.
     */
    public static List<String> getAllFlyGPSStatus(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllGPSStatus();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyGPSStatus.add(str);
                }
            }
            return allFlyGPSStatus;
        }
        return null;
    }

    public static void cancelAllGPSStatus() {
        if (allFlyGPSStatus != null && allFlyGPSStatus.size() > 0) {
            allFlyGPSStatus.clear();
        }
    }

    /**
     * Same parse as getAllFlyPitch, into allFlyBatteryStatus.
     */
    public static List<String> getAllFlyBatteryStatus(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllBatteryStatus();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyBatteryStatus.add(str);
                }
            }
            return allFlyBatteryStatus;
        }
        return null;
    }

    public static void cancelAllBatteryStatus() {
        if (allFlyBatteryStatus != null && allFlyBatteryStatus.size() > 0) {
            allFlyBatteryStatus.clear();
        }
    }

    /**
     * Same parse as getAllFlyPitch, into allFlyAirStatus.
     */
    public static List<String> getAllFlyAirStatus(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllAirStatus();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyAirStatus.add(str);
                }
            }
            return allFlyAirStatus;
        }
        return null;
    }

    public static void cancelAllAirStatus() {
        if (allFlyAirStatus != null && allFlyAirStatus.size() > 0) {
            allFlyAirStatus.clear();
        }
    }

    /**
     * Same parse as getAllFlyPitch, into allFlySensorStatus.
     */
    public static List<String> getAllFlySensorStatus(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllSensorStatus();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlySensorStatus.add(str);
                }
            }
            return allFlySensorStatus;
        }
        return null;
    }

    public static void cancelAllSensorStatus() {
        if (allFlySensorStatus != null && allFlySensorStatus.size() > 0) {
            allFlySensorStatus.clear();
        }
    }

    /**
     * Same parse as getAllFlyPitch, into allFlyYuntaiStatus.
     */
    public static List<String> getAllFlyYuntaiStatus(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllYuntaiStatus();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyYuntaiStatus.add(str);
                }
            }
            return allFlyYuntaiStatus;
        }
        return null;
    }

    public static void cancelAllYuntaiStatus() {
        if (allFlyYuntaiStatus != null && allFlyYuntaiStatus.size() > 0) {
            allFlyYuntaiStatus.clear();
        }
    }

    /**
     * Same parse as getAllFlyPitch, into allFlyCiChangLoad.
     */
    public static List<String> getAllFlyCiChangLoad(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllCiChangLoad();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyCiChangLoad.add(str);
                }
            }
            return allFlyCiChangLoad;
        }
        return null;
    }

    public static void cancelAllCiChangLoad() {
        if (allFlyCiChangLoad != null && allFlyCiChangLoad.size() > 0) {
            allFlyCiChangLoad.clear();
        }
    }

    /**
     * Same parse as getAllFlyPitch, into allFlyMorotA; the B, C and D parsers below follow the
     * same rules with their own lists.
     */
    public static List<String> getAllFlyMorotA(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllMorotA();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyMorotA.add(str);
                }
            }
            return allFlyMorotA;
        }
        return null;
    }

    public static void cancelAllMorotA() {
        if (allFlyMorotA != null && allFlyMorotA.size() > 0) {
            allFlyMorotA.clear();
        }
    }

    public static List<String> getAllFlyMorotB(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllMorotB();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyMorotB.add(str);
                }
            }
            return allFlyMorotB;
        }
        return null;
    }

    public static void cancelAllMorotB() {
        if (allFlyMorotB != null && allFlyMorotB.size() > 0) {
            allFlyMorotB.clear();
        }
    }

    public static List<String> getAllFlyMorotC(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllMorotC();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyMorotC.add(str);
                }
            }
            return allFlyMorotC;
        }
        return null;
    }

    public static void cancelAllMorotC() {
        if (allFlyMorotC != null && allFlyMorotC.size() > 0) {
            allFlyMorotC.clear();
        }
    }

    public static List<String> getAllFlyMorotD(String latlngStr) {
        if (latlngStr.length() > 0) {
            cancelAllMorotD();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                if (str == "null" || str.equals("null")) {
                    return null;
                } else {
                    allFlyMorotD.add(str);
                }
            }
            return allFlyMorotD;
        }
        return null;
    }

    public static void cancelAllMorotD() {
        if (allFlyMorotD != null && allFlyMorotD.size() > 0) {
            allFlyMorotD.clear();
        }
    }

    /**
     * Parses 'lat,lng;lat,lng' into the shared allLatLngList, splitting each entry at its first
     * comma. Every entry must contain a comma, or indexOf gives -1 and substring throws
     * StringIndexOutOfBoundsException. Entries with an empty side are skipped, and empty input
     * returns null. Example: '22.5,114.1;,114.2' yields one point.
     */
    public static List<LatLng> getAllLatLng(String latlngStr) {
        allLatLngList.clear();
        if (latlngStr.length() > 0) {
            cancelAllLatLngList();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                String latitude = str.substring(0, str.indexOf(","));
                String longitude = str.substring(str.indexOf(",") + 1, str.length());
                if (!(latitude.isEmpty() || longitude.isEmpty())) {
                    LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    allLatLngList.add(latLng);
                }
            }
            return allLatLngList;
        }
        return null;
    }


    /**
     * Google Maps counterpart of getAllLatLng with the same splitting and comma rule; each part is
     * rounded half-up to 7 decimals, and the input string and every point are written to the log.
     */
    public static List<com.google.android.gms.maps.model.LatLng> getGoogleAllLatLng(String latlngStr) {
        allGoogleLatLngList.clear();
        LogX.e("latlngStr:" + latlngStr);
        if (latlngStr.length() > 0) {
            cancelAllLatLngList();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                String latitude = str.substring(0, str.indexOf(","));
                String longitude = str.substring(str.indexOf(",") + 1, str.length());
                if (!(latitude.isEmpty() || longitude.isEmpty())) {
                    com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(retainDecimalDouble(Double.valueOf(latitude), 7),
                            retainDecimalDouble(Double.valueOf(longitude), 7));
                    LogX.e("latitude:" + latLng.latitude + " ,longitude:" + latLng.longitude);
                    allGoogleLatLngList.add(latLng);
                }
            }
            return allGoogleLatLngList;
        }
        return null;
    }

    /**
     * Like getAllLatLng but stores each point relative to (firstLat, firstLng) using Utils.sub,
     * e.g. '22.5,114.1' against (22.0, 114.0) gives about (0.5, 0.1). The number of points is
     * logged.
     */
    public static List<LatLng> getAllLatLng_diff(String latlngStr, double firstLat, double firstLng) {
        allLatLngList.clear();
        if (latlngStr.length() > 0) {
            cancelAllLatLngList();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                String latitude = str.substring(0, str.indexOf(","));
                String longitude = str.substring(str.indexOf(",") + 1, str.length());
                if (!(latitude.isEmpty() || longitude.isEmpty())) {
                    LatLng latLng = new LatLng(Utils.sub(Double.valueOf(latitude), Double.valueOf(firstLat)).doubleValue(),
                            Utils.sub(Double.valueOf(longitude), Double.valueOf(firstLng)).doubleValue());
                    allLatLngList.add(latLng);
                }
            }
            LogX.e("allLatLngList:" + allLatLngList.size());
            return allLatLngList;
        }
        return null;
    }

    /**
     * Google Maps counterpart of getAllLatLng_diff: each part is rounded to 7 decimals before the
     * reference point is subtracted.
     */
    public static List<com.google.android.gms.maps.model.LatLng> getGoogleAllLatLng_diff(String latlngStr, double firstLat, double firstLng) {
        allGoogleLatLngList.clear();
        LogX.e("latlngStr:" + latlngStr);
        if (latlngStr.length() > 0) {
            cancelAllLatLngList();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                String latitude = str.substring(0, str.indexOf(","));
                String longitude = str.substring(str.indexOf(",") + 1, str.length());
                if (!(latitude.isEmpty() || longitude.isEmpty())) {
                    com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(Utils.sub(retainDecimalDouble(Double.valueOf(latitude), 7), firstLat),
                            Utils.sub(retainDecimalDouble(Double.valueOf(longitude), 7), firstLng));
                    LogX.e("latitude:" + latLng.latitude + " ,longitude:" + latLng.longitude);
                    allGoogleLatLngList.add(latLng);
                }
            }

            return allGoogleLatLngList;
        }
        return null;
    }


    /**
     * Each cancel method clears its list in place; the size check only skips clearing a list that
     * is already empty.
     */
    public static void cancelAllLatLngList() {
        if (allLatLngList != null && allLatLngList.size() > 0) {
            allLatLngList.clear();
        }
    }

    public static void cancelAllJoystickLatLngList() {
        if (allJoystickLatLngList != null && allJoystickLatLngList.size() > 0) {
            allJoystickLatLngList.clear();
        }
    }

    public static void cancelGoogleAllLatLngList() {
        if (allGoogleLatLngList != null && allGoogleLatLngList.size() > 0) {
            allGoogleLatLngList.clear();
        }
    }

    public static void cancelGoogleAllJoystickLatLngList() {
        if (allGoogleJoystickLatLngList != null && allGoogleJoystickLatLngList.size() > 0) {
            allGoogleJoystickLatLngList.clear();
        }
    }

    /**
     * Parses pairs such as those initAllData writes to FLY_JOYSTICK_LATLNG into
     * allJoystickLatLngList, rounding each part half-up to 7 decimals; the comma rule and
     * empty-side skipping match getAllLatLng.
     */
    public static List<LatLng> getJoystickAllLatLng(String latlngStr) {
        allJoystickLatLngList.clear();
        if (latlngStr.length() > 0) {
            cancelAllJoystickLatLngList();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                String latitude = str.substring(0, str.indexOf(","));
                String longitude = str.substring(str.indexOf(",") + 1, str.length());
                if (!(latitude.isEmpty() || longitude.isEmpty())) {
                    LatLng latLng = new LatLng(retainDecimalDouble(Double.valueOf(latitude), 7),
                            retainDecimalDouble(Double.valueOf(longitude), 7));
                    allJoystickLatLngList.add(latLng);
                }
            }
            return allJoystickLatLngList;
        }
        return null;
    }


    /**
     * A latitude string of 11 or more characters has both latitude and longitude cut to their
     * first 10 characters. For example, "22.12345678" becomes "22.1234567". This cuts digits
     * without rounding, and a longitude of fewer than 10 characters is kept whole. Shorter latitudes are
     * rounded half-up to 7 decimals instead.
     */
    public static List<com.google.android.gms.maps.model.LatLng> getGoogleJoystickAllLatLng(String latlngStr) {
        allGoogleJoystickLatLngList.clear();
        if (latlngStr.length() > 0) {
            cancelGoogleAllJoystickLatLngList();
            String[] split = latlngStr.split(";");
            for (String str : split) {
                String latitude = str.substring(0, str.indexOf(","));
                String longitude = str.substring(str.indexOf(",") + 1, str.length());
                if (!(latitude.isEmpty() || longitude.isEmpty())) {
                    // The length test counts every character of the latitude text, sign and point
                    // included, so '-22.123456' (10 characters) takes the rounding branch.
                    if (latitude.length() >= 11) {
                        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(
                                Double.valueOf(latitude.substring(0, 10)), Double.valueOf(longitude.substring(0, Math.min(10, longitude.length()))));
                        allGoogleJoystickLatLngList.add(latLng);
                    } else {
                        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(retainDecimalDouble(Double.valueOf(latitude), 7),
                                retainDecimalDouble(Double.valueOf(longitude), 7));
                        allGoogleJoystickLatLngList.add(latLng);
                    }
                }
            }
            return allGoogleJoystickLatLngList;
        }
        return null;
    }


    /**
     * Splits heights into allHeightList with no check for 'null', so every entry, empty middle
     * ones included, is kept as text. Empty input returns null.
     */
    public static List<String> getAllFlyHeight(String heightStr) {

        if (heightStr.length() > 0) {
            cancelAllHtightList();
            String[] split = heightStr.split(";");
            for (String str : split) {
                allHeightList.add(str);
            }
            return allHeightList;
        }
        return null;
    }

    public static void cancelAllHtightList() {
        if (allHeightList != null && allHeightList.size() > 0) {
            allHeightList.clear();
        }
    }

    /**
     * Same plain split as getAllFlyHeight, into allDisList.
     */
    public static List<String> getAllFlyDis(String disStr) {

        if (disStr.length() > 0) {
            cancelAllDisList();
            String[] split = disStr.split(";");
            for (String str : split) {
                allDisList.add(str);
            }
            return allDisList;
        }
        return null;
    }

    /**
     * Same plain split, into allDisLineList; its entries are the cumulative totals initAllData
     * wrote through computingDistance.
     */
    public static List<String> getAllFlyLineDis(String disStr) {

        if (disStr.length() > 0) {
            cancelAllLineDisList();
            String[] split = disStr.split(";");
            for (String str : split) {
                allDisLineList.add(str);
            }
            return allDisLineList;
        }
        return null;
    }

    public static void cancelAllDisList() {
        if (allDisList != null && allDisList.size() > 0) {
            allDisList.clear();
        }
    }

    public static void cancelAllLineDisList() {
        if (allDisLineList != null && allDisLineList.size() > 0) {
            allDisLineList.clear();
        }
    }

    /**
     * Shortens each entry longer than 3 characters to its first 4, without rounding: '12.345'
     * gives '12.3', '3.14159' gives '3.14' and '1234.5' gives '1234'. Shorter entries are kept as
     * they are.
     */
    public static List<String> getAllFlySpeed(String speedStr) {
        if (speedStr.length() > 0) {
            cancelAllSpeedList();
            String[] split = speedStr.split(";");
            for (String str : split) {
                if (str.length() > 3) {
                    allSpeedList.add(str.substring(0, 4));
                } else {
                    allSpeedList.add(str);
                }

            }
            return allSpeedList;
        }
        return null;
    }

    /**
     * Plain split into allFlyRotateList; each entry is the double text initAllData wrote, such as
     * '90.0'.
     */
    public static List<String> getFlyRotate(String flyRotateStr) {
        if (flyRotateStr.length() > 0) {
            cancelFlyRotateList();
            String[] split = flyRotateStr.split(";");
            for (String str : split) {
                allFlyRotateList.add(str);
            }
            return allFlyRotateList;
        }
        return null;
    }

    public static void cancelAllSpeedList() {
        if (allSpeedList != null && allSpeedList.size() > 0) {
            allSpeedList.clear();
        }
    }


    public static void cancelFlyRotateList() {
        if (allFlyRotateList != null && allFlyRotateList.size() > 0) {
            allFlyRotateList.clear();
        }
    }

    /**
     * Builds a new list on each call, so its result is never reused by a later call, and empty
     * input gives an empty list instead of null. Each 'x,y' entry is split at its first comma and
     * must contain one, or substring throws.
     */
    public static List<LeftXYValue> getAllLeftXY(String data) {
        List<LeftXYValue> allLeftXYValues = new ArrayList<>();
        if (data.length() > 0) {
            String[] split = data.split(";");
            for (String str : split) {
                String LeftXValue = str.substring(0, str.indexOf(","));
                String leftYValue = str.substring(str.indexOf(",") + 1, str.length());
                LeftXYValue value = new LeftXYValue();
                value.setLeftX(LeftXValue);
                value.setLeftY(leftYValue);
                allLeftXYValues.add(value);
            }

        }
        return allLeftXYValues;
    }

    /**
     * Twin of getAllLeftXY for RightXYValue, with the same comma rule and a fresh list per call.
     */
    public static List<RightXYValue> getAllRightXY(String data) {
        List<RightXYValue> allLeftXYValues = new ArrayList<>();
        if (data.length() > 0) {
            String[] split = data.split(";");
            for (String str : split) {
                String RightXValue = str.substring(0, str.indexOf(","));
                String RightYValue = str.substring(str.indexOf(",") + 1, str.length());
                RightXYValue rightXYValue = new RightXYValue();
                rightXYValue.setRightX(RightXValue);
                rightXYValue.setRightY(RightYValue);
                allLeftXYValues.add(rightXYValue);
            }

        }
        return allLeftXYValues;
    }

    /**
     * Plain split into allBatteryList; empty input returns null.
     */
    public static List<String> getAllFlyBattery(String batteryStr) {
        if (batteryStr.length() > 0) {
            cancelAllBatteryList();
            String[] split = batteryStr.split(";");
            for (String str : split) {
                allBatteryList.add(str);
            }
            return allBatteryList;
        }
        return null;
    }

    public static void cancelAllBatteryList() {
        if (allBatteryList != null && allBatteryList.size() > 0) {
            allBatteryList.clear();
        }
    }

    /**
     * Plain split into allWifiSignalList; empty input returns null.
     */
    public static List<String> getAllFlyWifi(String wifiStr) {
        if (wifiStr.length() > 0) {
            cancelAllWifiList();
            String[] split = wifiStr.split(";");
            for (String str : split) {
                allWifiSignalList.add(str);
            }
            return allWifiSignalList;
        }
        return null;
    }

    public static void cancelAllWifiList() {
        if (allWifiSignalList != null && allWifiSignalList.size() > 0) {
            allWifiSignalList.clear();
        }
    }

    /**
     * Plain split into allGpsNumberList; empty input returns null.
     */
    public static List<String> getAllFlyGps(String gpsStr) {
        if (gpsStr.length() > 0) {
            cancelAllGPSList();
            String[] split = gpsStr.split(";");
            for (String str : split) {
                allGpsNumberList.add(str);
            }
            return allGpsNumberList;
        }
        return null;
    }

    /**
     * Parses a single 'lat,lng' pair at its first comma into an AMap LatLng. Empty text returns
     * null, text without a comma throws StringIndexOutOfBoundsException, and a non-number throws
     * NumberFormatException.
     */
    public static LatLng getStartEndLatLng(String latlng) {
        if (latlng.length() > 0) {
            String latitude = latlng.substring(0, latlng.indexOf(","));
            String longitude = latlng.substring(latlng.indexOf(",") + 1, latlng.length());

            double lat = Double.valueOf(latitude);
            double lon = Double.valueOf(longitude);
            return new LatLng(lat, lon);
        }
        return null;
    }

    /**
     * Same as getStartEndLatLng but builds a Google Maps LatLng; no rounding is applied.
     */
    public static com.google.android.gms.maps.model.LatLng getGoogleStartEndLatLng(String latlng) {
        if (latlng.length() > 0) {
            String latitude = latlng.substring(0, latlng.indexOf(","));
            String longitude = latlng.substring(latlng.indexOf(",") + 1, latlng.length());

            double lat = Double.valueOf(latitude);
            double lon = Double.valueOf(longitude);
            return new com.google.android.gms.maps.model.LatLng(lat, lon);
        }
        return null;
    }

    public static void cancelAllGPSList() {
        if (allGpsNumberList != null && allGpsNumberList.size() > 0) {
            allGpsNumberList.clear();
        }
    }


    /**
     * Rounds half-up to the given number of decimals. BigDecimal(double) takes the exact binary
     * value, so 1.005 to 2 decimals gives 1.0, because the stored double is slightly below 1.005;
     * 22.123456789 to 7 gives 22.1234568.
     */
    public static double retainDecimalDouble(double date, int decimal) {
        BigDecimal bigDecimal = new BigDecimal(date);
        double newDate = bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入

        return newDate;
    }

    /**
     * Sums the AMap straight-line distance, in metres, between each consecutive pair of points; a
     * null, empty or single-point list gives 0. Three points 10 m and then 20 m apart give 30. The
     * local distance hides the static field, which this method leaves untouched.
     */
    public static double getFlyLinDistance(List<LatLng> latLngEntities) {
        double distance = 0;
        if (latLngEntities != null && latLngEntities.size() != 0) {
            for (int i = 0; i < latLngEntities.size() - 1; i++) {
                double lineDistance = AMapUtils.calculateLineDistance(
                        new LatLng(latLngEntities.get(i).latitude, latLngEntities.get(i).longitude),
                        new LatLng(latLngEntities.get(i + 1).latitude, latLngEntities.get(i + 1).longitude
                        ));
                distance = addDouble(distance, lineDistance);
            }
        }
        return distance;
    }

    /**
     * Adds the segment from the previous fix to the running total and returns the total through
     * Utils.commRetainDouble with 2 decimals. Status '1' returns lastDis without changing any
     * state; null or empty status counts as '0', and any other value measures. Example: fixes A
     * then B 12 m apart return 0 and then 12.
     */
    public static double computingDistance(String status, double latitude, double longitude) {
        if (TextUtils.isEmpty(status)) {
            status = "0";
        }
        if (status.equals("1")) {

            return lastDis;
        }
        // The first call with a fix after a reset seeds the previous point with the current one.
        // That makes the first segment 0 m and keeps the line from being measured from (0,0).
        if (!isFirstComputing && !(latitude == 0 || longitude == 0)) {
            distance = 0;
            oldLat = latitude;
            oldLng = longitude;
            isFirstComputing = true;
        }
        // A fix with a zero latitude or longitude skips this block, returns 0 and leaves the total
        // and the previous point unchanged.
        if (!(latitude == 0 || longitude == 0)) {
            double newDis = AMapUtils.calculateLineDistance(
                    new LatLng(oldLat, oldLng),
                    new LatLng(latitude, longitude)
            );
            distance = addDouble(distance, newDis);
            oldLat = latitude;
            oldLng = longitude;
            // lastDis keeps the rounded total for status-1 calls while distance stays unrounded,
            // so rounding is not fed back into later sums.
            lastDis = Utils.commRetainDouble(distance, 2);
            return Utils.commRetainDouble(distance, 2);
        }


        return 0;
    }

    /**
     * Math.round rounds the unrounded total half-up to a whole number, e.g. 1234.5 gives '1235'.
     */
    public static String getFlyLineAllDis() {
        return String.valueOf(Math.round(distance));
    }

    /**
     * ms We need to display it in S
     *
     * @param firstRecordingMs
     * @param secondRecordingMs
     * @return
     */
    public static String getDuration(long firstRecordingMs, long secondRecordingMs) {

        // Same arithmetic as getTime: a 500 ms span gives '0.5'.
        float ss = ((secondRecordingMs - firstRecordingMs) / 1000.0f);
        return String.valueOf(ss);
    }

    public static String getAverage(float statistics, long firstRecordingMs, long secondRecordingMs) {

        // Divides by the span in milliseconds, not seconds: 100 over 2000 ms gives '0.05'. Equal
        // times give float division by zero, which yields Infinity or NaN text, not an exception.
        float ss = (statistics / (secondRecordingMs - firstRecordingMs));
        return String.valueOf(ss);
    }

    /**
     * Formats a number of seconds as HH:mm:ss
     *
     * @param second，Unit：S
     * @return
     */
    public static String formatSecond(int second) {
        Integer hour = 0;
        Integer minute = 0;
        if (second <= 0) {
            return "00:00:00";
        } else {
            // Same arithmetic as formatHSecond: 59 gives '00:00:59' and 3600 gives '01:00:00'.
            hour = second / 3600;
            minute = second / 60 - hour * 60;
            second = second - hour * 60 * 60 - minute * 60;

            String returnTime = "";
            if (hour > 0) {
                returnTime = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            } else if (minute > 0) {
                returnTime = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                returnTime = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
            return returnTime;

        }
    }

    /**
     * Pads 0 to 9 with a leading zero; negatives and values of 10 or more are written as they are,
     * so 7 gives '07' and 123 gives '123'.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Same half-up rounding as retainDecimalDouble, including its exact-binary behaviour.
     */
    public static double retainDouble(double date, int decimal) {
        BigDecimal bigDecimal = new BigDecimal(date);
        double newDate = bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入

        return newDate;
    }

    /*
     * Minutes part of a number of seconds, whole hours left out
     *
     * @param time seconds
     * @return int
     */
    public static int secondsToMin(int time) {
        // Removes whole hours, then whole seconds: 3725 gives 2 and 59 gives 0.
        int hour = time / 3600;
        return (time - hour * 3600) / 60;

    }

    /*
     * Set to minutes and seconds
     * @param long time
     * @return String
     */
    public static String formattime(long time) {
        // Milliseconds shown as mm:ss with minutes not wrapped at 60, so 125000 gives '02:05' and
        // 3900000 gives '65:00'. Each part is padded only when it has a single digit.
        String min = time / (1000 * 60) + "";
        String sec = time % (1000 * 60) / 1000 + "";
        if (min.length() < 2) {
            min = "0" + min;
        }
        if (sec.length() < 2) {
            sec = "0" + sec;
        }
        return min + ":" + sec;
    }


    /**
     * Adds through BigDecimal built from each value's shortest decimal text, so 0.1 + 0.2 gives
     * 0.3 rather than 0.30000000000000004. Primitive arguments are boxed; a null argument throws
     * NullPointerException.
     */
    public static Double addDouble(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.add(b2).doubleValue());
    }


    /**
     * Uses the same yyyy/MM/dd HH:mm:ss pattern that strToDate parses, in the default time zone.
     */
    public static String getcueDate(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(new Date(timeStamp));
    }


    public static String doubleToString(double distance) {
        return String.valueOf(distance);
    }

    /*
     * int to String
     * @param int num
     * @return String
     */
    public static String intToString(int num) {
        return String.valueOf(num);
    }

    public static String getString(String value) {
        // Groups the whole part in threes with the default locale's separator and drops the
        // fraction by DecimalFormat's default half-even rounding: '1234567.8' gives '1,234,568' in
        // an English locale and '2.5' gives '2'. Non-numeric text throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("###,###");
        return df.format(Double.parseDouble(value));
    }

    /**
     * Reverse-geocodes the point, taking startLatLng as latitude and endLatLng as longitude, and
     * asks for at most one address. It returns that address's locality, which itself can be null,
     * or null when the lookup throws IOException or finds nothing.
     */
    public static String getCurrentCity(Context ctx, double startLatLng, double endLatLng) {
        LogX.e("startLatLng:" + startLatLng + "     ,endLatLng:" + endLatLng);
        Geocoder geocoder = new Geocoder(ctx);
        String countryCode = null;
        String latLongString = null;
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(startLatLng, endLatLng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0) {
            // When more than one address came back, the locality and stored code of the last one
            // would win.
            for (int i = 0; i < addresses.size(); i++) {
                Address address = addresses.get(i);
                latLongString = address.getLocality();
                countryCode =  address.getCountryCode();
                LogX.e("====getCountryCode===>" + countryCode + "    ,latLongString:" + latLongString);
                if (countryCode != null && !"".equals(countryCode)){
                    // A code such as 'US' is stored as 'v2_explore_flag_us' under CURRENTCOUNTRY;
                    // an empty or missing code leaves the preference as it was.
                    PreferenceUtils.setPrefString(ctx,"CURRENTCOUNTRY","v2_explore_flag_"+countryCode.toLowerCase());
                }
            }
        }
        return latLongString;
    }

    /**
     * Appends str to parentPath/fileName, creating the folder (one level only) and the file when
     * missing. Any exception is printed and swallowed, and the File is returned once built, so a
     * non-null result does not prove the write happened.
     */
    public static File saveTempFile(String parentPath, String str, String fileName) {
        BufferedWriter bw = null;
        File file = null;
        try {

            File filePatch = new File(parentPath);
            if (!filePatch.exists()) {
                filePatch.mkdir();
            }
            file = new File(parentPath, fileName);

            if (!file.exists()) {//如果文件不存在
                file.createNewFile();
            }
            // Append mode is what lets repeated initAllData calls build a ';'-separated series in
            // one file.
            FileWriter writer = new FileWriter(file, true);
            bw = new BufferedWriter(writer);
            bw.write(str);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
    /**
     * Same as saveTempFile except the file is truncated first, so it holds only the last str
     * written.
     */
    public static File saveTempFile2(String parentPath, String str, String fileName) {
        BufferedWriter bw = null;
        File file = null;
        try {

            File filePatch = new File(parentPath);
            if (!filePatch.exists()) {
                filePatch.mkdir();
            }
            file = new File(parentPath, fileName);

            if (!file.exists()) {//如果文件不存在
                file.createNewFile();
            }
            FileWriter writer = new FileWriter(file, false);
            bw = new BufferedWriter(writer);
            bw.write(str);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }



    // 读取内部存储的文件
    public static String readTempFile(String fileName) {
        // Reads a channel file from recordTempPath and joins its lines with no separator, then
        // drops the final character, taken to be the ';' that ends each entry: '1.2;3.4;' gives
        // '1.2;3.4'. A missing or unreadable file gives '', since FileNotFoundException is an
        // IOException.
        String result = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(recordTempPath + fileName)));
            String line = reader.readLine();
            StringBuilder builder = new StringBuilder();
            while (line != null) {
                builder.append(line);
                line = reader.readLine();
            }
            reader.close();
            // Skipping the deletion for an empty file avoids deleteCharAt(-1), which would throw;
            // the result then stays ''.
            if (builder.toString().length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
                result = builder.toString();
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogX.e("readString: IOException");
            return "";
        }

        return result;
    }

    /***
     * 递归删除
     */
    private static void deleteAllFiles(File root) {
        // Deletes files under root, recursing into subfolders; the folders themselves, root
        // included, stay. A root that is missing or not a folder makes listFiles return null, and
        // nothing happens.
        File files[] = root.listFiles();

        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                } else {
                    if (f.exists()) { // 判断是否存在
                        try {
                            f.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties recordTempPath of files for cancelAllSBNUll.
     */
    private static void deleteAllTempFile() {
        deleteAllFiles(new File(recordTempPath));
    }

    public static void deleteRecordFile(String filePath) {
        // Deletes one file at filePath if it exists; a folder is removed only when empty, as
        // File.delete requires.
        File file = new File(filePath);
        if (file.exists()) {
            try {
                file.delete();//根据路径删除指定的文件
                LogX.e("删除成功");
            } catch (Exception e) {
                e.printStackTrace();
                LogX.e("删除失败");
            }
        }
    }

    /**
     * Instance twin of retainDecimalDouble fixed at 7 decimals.
     */
    public double sevenDouble(double distance) {
        BigDecimal bigDecimal = new BigDecimal(distance);
        return bigDecimal.setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入
    }

    /**
     * Returns true for a call less than timeMill ms after the last accepted one. Rejected calls do
     * not move lastClickTime, so with a 500 ms window, calls at 0, 300 and 600 ms return false,
     * true and false.
     */
    public boolean repeatedClick(long timeMill) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < timeMill) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Current time as yyyy-MM-dd HHmmss in the default time zone, with no colons in the time part.
     */
    public static String getStringDate() {
        Date currentTime = new Date(System.currentTimeMillis());

        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HHmmss");

        return formatter.format(currentTime);
    }

    /**
     * Parses the yyyy/MM/dd HH:mm:ss form that getcueDate produces into a java.sql.Date holding
     * the parsed millisecond time; text that does not parse is printed and gives null.
     */
    public static Date strToDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d = null;
        try {
            d = new Date(format.parse(str).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Plain split into a new list on each call, so the result is never reused; empty input gives
     * null.
     */
    public static List<String> getAllMotorStatus(String data) {
        List<String> list = new ArrayList<>();
        if (data.length() > 0) {
            cancelAllGPSStatus();
            String[] split = data.split(";");
            for (String str : split) {
                list.add(str);
            }
            return list;
        }
        return null;
    }

    /**
     * Appends data as is, with no separator, to the file at filepath; FileWriter creates the file
     * if missing, but its folder must already exist. An IOException is printed and swallowed.
     */
    public static void appendData(String filepath, String data){
        FileWriter fw = null;
        try {
            fw = new FileWriter(filepath, true);
            fw.write(data);
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
