/*
 * Finds airport no-fly areas near a flight position and tests whether a point stays clear of their
 * runways. getAirportRunway loads areas from the AirDao by whole-degree latitude/longitude keys
 * and keeps those with a runway end within 30 km. inflyArea checks each runway in such a list,
 * failing a point that lies in the Beijing box or within 8 km of a runway segment. The one shared
 * instance holds the key and result lists, and each getAirportRunway call replaces them.
 */
package com.lorlavel.util;

import com.dordalix.hbsdrone.utils.LogX;
import com.lorlavel.db.AirDao;
import com.lorlavel.model.Airplane;
import com.lorlavel.model.LatLng;
import com.lorlavel.model.NoflyArea;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取跑道
 */
public class AirportRunwayUtil {

    private static final AirportRunwayUtil AIRPORT_RUNWAY_UTIL = new AirportRunwayUtil();

    public static AirportRunwayUtil getInstance() {
        return AIRPORT_RUNWAY_UTIL;
    }

    /**
     * These lists are instance fields of the shared singleton and are replaced at the start of
     * each call, so cell keys and matching areas belong to the latest call only.
     */
    private List<String> latArray = new ArrayList<>();
    private List<String> lonArray = new ArrayList<>();
    private List<NoflyArea> listNoflyAreaTemp = new ArrayList<NoflyArea>();
    private List<NoflyArea> listNoflyArea = new ArrayList<NoflyArea>();

    /**
     * Radius in meters around a runway segment inside which isOnNOFlyArea reports a point as not
     * clear; it is compared with haversine distances in meters.
     */
    private static double forbidR = 8000;//机场净空区为8公里半径
    private static double commonValue = 1000;

    /**
     * Half-width in degrees of the search window around the position; 0.3 degrees of latitude is
     * about 33 km, which covers the 30 km filter below.
     */
    private double toleranceValue = 0.3;

    /**
     *
     * @param lat 正在飞行位置的坐标-纬度
     * @param lon 正在飞行位置的坐标-经度
     */
    public List<NoflyArea> getAirportRunway(double lat, double lon, AirDao dao) {
        // BigDecimal-based add and subtract keep the window edges decimal-exact, so 39.8 - 0.3
        // gives 39.5 with no binary rounding residue.
        double latStartTemp = Util.subDouble(lat, toleranceValue);
        double latendTemp = Util.addDouble(lat, toleranceValue);
        double lonStartTemp = Util.subDouble(lon, toleranceValue);
        double lonendTemp = Util.addDouble(lon, toleranceValue);
        latArray = new ArrayList<>();
        lonArray = new ArrayList<>();
        listNoflyArea = new ArrayList<NoflyArea>();

        // Keys are whole-degree cells taken by an int cast, and a neighbouring cell is added only
        // when the window crosses its edge. For lat 39.8 the window is 39.5..40.1, so latArray
        // becomes ["40", "39"].
        if (latStartTemp < (int) (lat))
            latArray.add("" + (int) (latStartTemp));
        if (latendTemp > (int) (lat) + 1)
            latArray.add("" + (int) (latendTemp));
        if (lonStartTemp < (int) (lon))
            lonArray.add("" + (int) (lonStartTemp));
        if (lonendTemp > (int) (lon) + 1)
            lonArray.add("" + (int) (lonendTemp));
        latArray.add("" + (int) (lat));
        lonArray.add("" + (int) (lon));

        listNoflyAreaTemp = dao.findLorlaVelLatLon(latArray, lonArray);
        //筛选以正在行驶的位置为圆心，30公里半径的附近周围的区域
        for (NoflyArea noflyArea : listNoflyAreaTemp) {
            // An area is added once, as soon as one of its runways has an end within 30 km.
            for (Airplane plane : noflyArea.getArea()){
                LatLng satrt = plane.getStart();
                LatLng end = plane.getEnd();
                double distStart = Util.getDistance(lat,lon,satrt.latitude,satrt.longitude);

                double distEnd = Util.getDistance(lat,lon,end.latitude,end.longitude);
                // These distances come from Location.distanceBetween in meters, so 30000 is 30 km.
                if (distStart < 30000 || distEnd < 30000){
                    listNoflyArea.add(noflyArea);
                    break;
                }

            }
        }

        return listNoflyArea;
    }

    public boolean inflyArea(LatLng point,List<NoflyArea> listNoflyArea){

        // A null list counts as clear. An empty list, or areas with no runways, also return true
        // because the loops never run, which skips even the Beijing check.
        if (listNoflyArea == null){
            return true;
        }
        boolean isIllegal;

        for (NoflyArea currentNoflyArea : listNoflyArea){
            List<Airplane> airplanes = currentNoflyArea.getArea();
            LogX.e("airplanes.size():" + airplanes.size());
            for(Airplane airplane : airplanes){

                // The Beijing box test sits inside the runway loop, so it runs only when some area
                // has a runway; a point in the box fails at once.
                if (AirportRunwayUtil.isBeijingRings(point)){
                    return false;
                }

                // The first runway the point is too close to ends the scan with false, so true
                // means every runway in every area was clear.
                isIllegal = isOnNOFlyArea(point, airplane.getStart(), airplane.getEnd());
                LogX.e("isIllegal:" + isIllegal + "     ,currentNoflyArea.getId()：:" + currentNoflyArea.getId());
                if (!isIllegal){
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Strict bounding-box test on the Util constants: latitude between beijingLatTwo and
     * beijingLatOne and longitude between beijingLonOne and beijingLonTwo, so points exactly on an
     * edge count as outside.
     */
    public static boolean isBeijingRings(LatLng point){
        if (point.latitude <  Util.beijingLatOne && point.latitude > Util.beijingLatTwo
                && point.longitude > Util.beijingLonOne && point.longitude < Util.beijingLonTwo) {
            //北京五环内
            LogX.e("在五环内");
            return true;
        }else{
            LogX.e("在五环外");
        }
    return false;
    }

    //计算正在飞行的点是否在禁飞区外（在禁飞区内返回false），点正在飞行的位置的坐标，地图上机场跑道的坐标lat(纬度), 经度(Longitude)
    //点到线段的距离小于8公里的地域为禁飞区
    public static boolean isOnNOFlyArea(LatLng point, LatLng apirport_run_start_lan_lon, LatLng apirport_run_end_lan_lon){
        double AB = 0;
        double BC = 0;
        double CA = 0;

        // Treats the point and the runway ends as a triangle: AB is point to start, BC is point to
        // end and CA is runway length, all in haversine meters.
        AB = Util.distanceOfTwoPoints(point.latitude, point.longitude,
                apirport_run_start_lan_lon.latitude, apirport_run_start_lan_lon.longitude);

        BC = Util.distanceOfTwoPoints(point.latitude, point.longitude,
                apirport_run_end_lan_lon.latitude, apirport_run_end_lan_lon.longitude);

        CA = Util.distanceOfTwoPoints(apirport_run_start_lan_lon.latitude, apirport_run_start_lan_lon.longitude,
                apirport_run_end_lan_lon.latitude, apirport_run_end_lan_lon.longitude);

        double minLine = Math.min(AB, BC);

        double safeLen = Util.addDouble(forbidR,commonValue);

        double CACA = CA * CA;
        double ABAB = AB * AB;
        double BCBC = BC * BC;

        // 余弦定理求跑道两个端点处的夹角
        double angleStart = Math.acos((CACA + ABAB - BCBC) / (CA * 2.0 * AB));
        // The law of cosines gives the angles at start and end. If the runway has zero length, or
        // rounding pushes an argument outside -1..1, acos yields NaN, every comparison below is
        // false and the method returns false.
        double angleEnd = Math.acos((BCBC + CACA - ABAB) / (2.0 * BC * CA));

        // A point within 8 km of either end is never clear.
        if (!(AB < forbidR) && !(BC < forbidR)) {
            // Both angles acute means the perpendicular foot lies on the runway. For AB = BC = 10
            // km and CA = 4 km, cos angleStart = 0.2 and sin is about 0.98, so the distance is
            // about 9.8 km and the point is clear.
            if (angleStart < Math.PI / 2 && angleEnd < Math.PI / 2) {
                // 垂足落在跑道上，比较点到跑道的垂直距离
                return !(AB * Math.sin(angleStart) < forbidR);
            }
            // An obtuse angle at one end makes that end the nearest point, and its distance has
            // already passed the 8 km check, so these branches return true.
            if (angleStart > Math.PI / 2 && angleEnd < Math.PI / 2) {
                return !(AB < forbidR);
            }
            if (angleStart < Math.PI / 2 && angleEnd > Math.PI / 2) {
                return !(BC < forbidR);
            }
        }

        // Reached when an end is within 8 km, when an angle is exactly a right angle, or when the
        // angles are NaN.
        return false;
    }

}
