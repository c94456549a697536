/*
 * Draws one mission path as a polyline on whichever map the stored map-type preference selects:
 * the AMap map when the flag is true (its default), otherwise the Google map. The first non-empty
 * update creates the polyline. Later updates only replace its points and show it again.
 * cancelPolyline hides whichever polylines exist without removing them.
 */
package com.dordalix.hbsdrone.alretra501M.view.waypoint;

import android.content.res.Resources;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class H501MMapPath {

    private static final int DEFAULT_WITDH = 8;

    private int color;
    private float width;
    private AMap aMap;
    private GoogleMap googleMap;
    private PolylineOptions flightPath;
    private com.amap.api.maps.model.Polyline missionPath;

    private  com.google.android.gms.maps.model.PolylineOptions googleFlightPath;
    private com.google.android.gms.maps.model.Polyline googleMissionPath;
    /**
     * Uses the 8 dp default width.
     */
    public H501MMapPath(AMap map ,GoogleMap googleMap1,int color, Resources resources) {
        this(map ,googleMap1,color, DEFAULT_WITDH, resources);
    }

    private H501MMapPath(AMap map ,GoogleMap googleMap1,int color, float width, Resources resources) {
        aMap = map;
        googleMap=googleMap1;
        this.color = color;
        // The width is converted once, so 8 dp at a display density of 2.0 becomes 16 pixels.
        this.width = scaleDpToPixels(width, resources);
    }

    private int scaleDpToPixels(double dp, Resources resources) {
        final float scale = resources.getDisplayMetrics().density;
        // Rounds to the nearest whole pixel, so 8 dp at density 1.5 gives 12.
        return (int) Math.round(dp * scale);
    }

    public void update(PathSource source) {
        // With a null source, or with null or empty points, the method returns with the current
        // line untouched and still visible.
        if (source == null)
            return;

        List<LatLng> wayPoint;
        wayPoint = source.getPathPoints();
        if (wayPoint == null || wayPoint.size() == 0)
            return;
        // Reads the map choice on every call, so each map gets its own polyline the first time it
        // is chosen.
        if(!PreferenceUtils.getPrefBoolean("CURRENT_MAP_TYPE_207s", true))
        {
            // Google Maps has its own LatLng type, so each point is copied by latitude and
            // longitude.
            List<com.google.android.gms.maps.model.LatLng> wayPointGoogle=new ArrayList<com.google.android.gms.maps.model.LatLng>();
            int len=wayPoint.size();
            for (int i = 0; i < len; i++) {
                wayPointGoogle.add(new com.google.android.gms.maps.model.LatLng(wayPoint.get(i).latitude, wayPoint.get(i).longitude));
            }
            // Color and width are fixed here, when the polyline is first added, and later calls do
            // not change them.
            if (googleFlightPath == null) {
                googleFlightPath = new com.google.android.gms.maps.model.PolylineOptions();
                googleFlightPath.color(color).width(width);
                googleFlightPath.addAll(wayPointGoogle);

                googleMissionPath = googleMap.addPolyline(googleFlightPath);
            }
            // Runs on every call, including the first, so the polyline always shows exactly the
            // latest points.
            googleMissionPath.setPoints(wayPointGoogle);
            googleMissionPath.setVisible(true);
        }else{
            if (flightPath == null) {
                flightPath = new PolylineOptions();
                flightPath.color(color).width(width).setUseTexture(true);
                flightPath.addAll(wayPoint);
                // Keeps the returned polyline so later updates can change it in place.
                missionPath = aMap.addPolyline(flightPath);
            }
            missionPath.setPoints(wayPoint);
            missionPath.setVisible(true);
        }
    }

    public interface PathSource {
        public List<LatLng> getPathPoints();
    }

    public void cancelPolyline(){
        if(missionPath!=null){
            missionPath.setVisible(false);
        }
        if(googleMissionPath!=null){
            googleMissionPath.setVisible(false);
        }
    }
}
