/*
 * Map helpers for choosing a map provider and comparing positions. isInArea decides from a user
 * override or from the phone's position, writes the choice to the CURRENT_MAP_TYPE_207s preference
 * and returns it. Its position test combines AMap's coverage check, a fixed list of
 * latitude/longitude rectangles and Google Play services availability. computeDiffer stores the
 * gap between the drone's GPS position and a given phone position on the drone object.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import android.graphics.Bitmap;

import com.amap.api.location.CoordinateConverter;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.google.android.gms.maps.MapsInitializer;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

public class MapCommonUtil {

    static int tempIndex = 0;

    /**
     * 计算设备的差值
     */
    public static void computeDiffer(double localLat, double localLng, AlretraDrone alretraDrone) {
        /**
         * 拿到无人机定位和当前手机定位的差值
         */
        double differenceLat = Utils.sub(alretraDrone.airGPS.getAirLat(), localLat);
        // Each value is Utils.sub applied with the drone coordinate first and the phone coordinate
        // second, and it is stored on the drone's locationGPS.
        double differenceLon = Utils.sub(alretraDrone.airGPS.getAirLon(), localLng);
        alretraDrone.locationGPS.setDifferenceLat(differenceLat);
        alretraDrone.locationGPS.setDifferenceLon(differenceLon);
    }

    /**
     * 判断是否在中国区域
     */
    public static boolean isInArea() {
        AlretraDroneApplication application = (AlretraDroneApplication) AlretraApplication.getApplication();
        // A user override wins: when MAP_IS_USER_SET_TYPE is true, the result is
        // MAP_USER_SET_TYPE, stored and returned without looking at position.
        if (PreferenceUtils.getPrefBoolean("MAP_IS_USER_SET_TYPE", false)) {
            if (PreferenceUtils.getPrefBoolean("MAP_USER_SET_TYPE", false)) {
                PreferenceUtils.setPrefBoolean(application, "CURRENT_MAP_TYPE_207s", true);
                return true;
            }
            PreferenceUtils.setPrefBoolean(application, "CURRENT_MAP_TYPE_207s", false);
            return false;
        }
        double localLat = application.getLocalLatLon().getNotifyLat();
        double localLng = application.getLocalLatLon().getNotifyLon();
        // If either live coordinate is exactly 0, both are replaced by the saved GET_LAT/GET_LNG
        // strings, which default to "0"; a saved value that is not a number makes Double.valueOf
        // throw.
        if (localLat == 0 || localLng == 0) {
            localLat = Double.valueOf(PreferenceUtils.getPrefString(application, "GET_LAT", "0"));
            localLng = Double.valueOf(PreferenceUtils.getPrefString(application, "GET_LNG", "0"));
        }
        CoordinateConverter coordinateConverter = new CoordinateConverter(application);
        // Inside AMap's data area the result is true only when the point lies in none of the
        // rectangles. For example, 22.3, 114.2 falls in the first rectangle (latitude 22.169283 to
        // 22.506214, longitude 113.993797 to 114.375572), so false is stored and returned.
        if (CoordinateConverter.isAMapDataAvailable(localLat, localLng)) {// 在高德范围
            if (!IsInsideChina(localLat, localLng)) {// 区域判断
                PreferenceUtils.setPrefBoolean(application, "CURRENT_MAP_TYPE_207s", true);
                return true;
            }
            PreferenceUtils.setPrefBoolean(application, "CURRENT_MAP_TYPE_207s", false);
            return false;
        } else {//  不在高德范围
            // Outside AMap's data area, false is returned when Google Play services initialise;
            // otherwise control falls through and true is stored.
            if (checkGooglePlayServices()) {//Google Play 服务可用
                PreferenceUtils.setPrefBoolean(application, "CURRENT_MAP_TYPE_207s", false);
                return false;
            }
        }
        PreferenceUtils.setPrefBoolean(application, "CURRENT_MAP_TYPE_207s", true);
        return true;
    }


    /**
     * MapsInitializer.initialize returns a status code in which 0 means success, so any other code
     * is reported as unavailable.
     */
    public static boolean checkGooglePlayServices() {
        int check = MapsInitializer.initialize(AlretraDroneApplication.getApplication());
        if (check != 0) {
            return false;
        }
        return true;
    }


    /**
     * 判断坐标是否落在 region 中任一矩形内
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @return boolean 在任一矩形内为true,否则为false
     */
    public static boolean IsInsideChina(double latitude, double longitude) {
        // Scans the rectangles in order and returns at the first match; false when none match.
        for (int i = 0; i < region.length; i++) {
            if (InRectangle(region[i], latitude, longitude)) {
                return true;
            }
        }
        return false;
    }

    /**
     * x is latitude and y is longitude; all four bounds are inclusive, so a point on an edge
     * counts as inside.
     */
    private static boolean InRectangle(Rectangle r, double x, double y) {
        return r.minLon <= y && r.maxLon >= y && r.maxLat >= x && r.minLat <= x;
    }

    private static class Rectangle {
        /* 最大、最小经纬度 */
        public double maxLat;
        public double minLon;
        public double minLat;
        public double maxLon;

        public Rectangle(double maxLat, double minLon, double minLat, double maxLon) {
            this.maxLat = maxLat;
            this.minLon = minLon;
            this.minLat = minLat;
            this.maxLon = maxLon;
        }
    }

    /**
     * Each entry lists its bounds in constructor order: maxLat, minLon, minLat, maxLon.
     */
    private static Rectangle[] region = new Rectangle[]{
            new Rectangle(22.506214, 113.993797, 22.169283, 114.375572),
            new Rectangle(22.461167, 113.840332, 22.172781, 113.996201),
            new Rectangle(22.516839, 114.065809, 22.496698, 114.384842),
            new Rectangle(22.536659, 114.085121, 22.514143, 114.384499),
            new Rectangle(22.560281, 114.159107, 22.537927, 114.153271),
            new Rectangle(22.112201, 113.548679, 22.152750, 113.598633),
            new Rectangle(22.165945, 113.538551, 22.151796, 113.599319),
            new Rectangle(22.192253, 113.528166, 22.166263, 113.566275),
            new Rectangle(22.207034, 113.534689, 22.192094, 113.564558),
            new Rectangle(22.213530, 113.535290, 22.206319, 113.562090),
            new Rectangle(22.213093, 113.533938, 22.207332, 113.535461),
            new Rectangle(22.217046, 113.543379, 22.212477, 113.550739),
            new Rectangle(22.215318, 113.550954, 22.212577, 113.558207)
    };
    public static Bitmap bitmapBg;
}
