/*
 * Shifts a longitude/latitude pair by fixed polynomial-and-sine offsets and returns it as a
 * "lon_lat" string, but only inside a fixed box of longitude 72.004 to 137.8347 and latitude
 * 0.8293 to 55.8271. transform centres the input on 105, 35, gets raw offsets from transformLat
 * and transformLon, then scales them into degrees using the constants below. Every member is
 * static, and no state changes between calls.
 */
package com.elnotix.util;

public class GDMapOffset {
    private static double pi = 3.1415926535897932384626;
    private static double eccentricitySquared = 6.693421622965943E-3;
    private static double earthRadius = 6378245.0;

    public static String transform(double wgLon, double wgLat) {
        double lon_mgLat;
        if (outOfChina(wgLat, wgLon)) {
            // Outside the box the input comes back unshifted, e.g. 10.0, 50.0 gives "10.0_50.0".
            return wgLon + "_" + wgLat;
        }
        // At lon 105 and lat 35 both arguments are 0, so every sine and square-root term vanishes:
        // transformLat returns -100 and transformLon returns 300.
        double dLat = transformLat((wgLon - 105.0), (wgLat - 35.0));
        double dLon = transformLon((wgLon - 105.0), (wgLat - 35.0));
        double radLat = wgLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // magic * sqrtMagic is magic to the power 1.5, so the raw latitude offset is divided by a
        // latitude-dependent radius and by pi/180, turning it into degrees.
        dLat = (dLat * 180.0) / ((earthRadius * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);

        // The longitude offset also shrinks with cos(radLat), the width of a degree of longitude
        // at this latitude.
        dLon = (dLon * 180.0) / (earthRadius / sqrtMagic * Math.cos(radLat) * pi);
        lon_mgLat = wgLon + dLon;
        wgLat += dLat;

        return lon_mgLat + "_" + wgLat;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Takes latitude first; transform passes wgLat first to match.
     */
    private static boolean outOfChina(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347)
            return true;
        if (lat < 0.8293 || lat > 55.8271)
            return true;
        return false;
    }


}
