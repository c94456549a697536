/*
 * Numeric helpers for the runway checks: decimal-exact arithmetic through BigDecimal, two ways to
 * measure the distance in meters between latitude/longitude pairs, and the corners of a bounding
 * box around Beijing's Fifth Ring that AirportRunwayUtil tests against.
 */
package com.lorlavel.util;

import android.location.Location;

import java.math.BigDecimal;

/**
 * Utility
 */
public class Util {

    /**
     * Mean Earth radius in meters, used by distanceOfTwoPoints.
     */
    static final double EARTH_RADIUS = 6371009;

    //北京五环的坐标
    public static double beijingLatOne = 40.0272832;
    /**
     * LatOne is the northern edge and LatTwo the southern one; LonOne is the western edge and
     * LonTwo the eastern one, matching the comparison order in isBeijingRings.
     */
    public static double beijingLatTwo = 39.7517021;

    public static double beijingLonOne = 116.2110630;
    public static double beijingLonTwo = 116.5542807;


    /**
     * Each operand goes through Double.toString into BigDecimal, so the sum uses the shortest
     * decimal form: 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004. A null operand throws
     * NullPointerException.
     */
    public static Double addDouble(Double name1, Double name2) {
        BigDecimal b1 = new BigDecimal(name1.toString());
        BigDecimal b2 = new BigDecimal(name2.toString());
        return new Double(b1.add(b2).doubleValue());
    }

    public static Double subDouble(Double name1, Double name2) {
        BigDecimal b1 = new BigDecimal(name1.toString());
        BigDecimal b2 = new BigDecimal(name2.toString());
        return new Double(b1.subtract(b2).doubleValue());
    }

    /**
     * The quotient is rounded half-up to 10 decimal places, and a zero divisor throws
     * ArithmeticException.
     */
    public static Double divDouble(Double name1, Double name2) {
        BigDecimal b1 = new BigDecimal(name1.toString());
        BigDecimal b2 = new BigDecimal(name2.toString());
        return new Double(b1.divide(b2, 10, BigDecimal.ROUND_HALF_UP)
                .doubleValue());
    }


    public static Double mulDouble(Double name1, Double name2) {
        BigDecimal b1 = new BigDecimal(name1.toString());
        BigDecimal b2 = new BigDecimal(name2.toString());
        return new Double(b1.multiply(b2).doubleValue());

    }

    /**
     *  根据经度纬度计算距离
     * @param lat1 纬度1
     * @param lng1  经度1
     * @param lat2  纬度2
     * @param lng2  经度2
     * @return 距离（米）
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Delegates to Android Location.distanceBetween, which writes the distance in meters into
        // results[0]; that float is widened to double.
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /**
     * Haversine great-circle distance on a sphere of EARTH_RADIUS meters.
     */
    public static double distanceOfTwoPoints(double fLatitude1,
                                             double fLongitude1, double fLatitude2, double fLongitude2) {
        //地球半径
        double R = EARTH_RADIUS;//6371009m
        double distanceLatitude = rad(fLatitude1) - rad(fLatitude2);
        double distanceLongitude = rad(fLongitude1) - rad(fLongitude2);
        double result = 2 * Math.asin(Math.sqrt(Math.pow(
                Math.sin(distanceLatitude / 2), 2) + Math.cos(rad(fLatitude1))
                * Math.cos(rad(fLatitude2))
                * Math.pow(Math.sin(distanceLongitude / 2), 2)));
        // Rounds to four decimal places, that is to 0.1 mm.
        return (Math.round(result * R * 10000L) / 10000.0);
    }

    /**
     * Converts degrees to radians.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }




}
