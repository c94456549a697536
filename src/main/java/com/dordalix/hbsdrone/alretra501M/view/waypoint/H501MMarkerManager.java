/*
 * The manager is built for exactly one map, and the constructor decides which one. updateMarkers
 * adds a marker for each source that has a position and records marker to source in a single map.
 * getSourceFromMarker reads that map for a tapped or dragged marker, and clean uses it to remove
 * every marker. updateMarkers removes nothing, so calling it twice without clean leaves both sets
 * of markers on the map.
 */
package com.dordalix.hbsdrone.alretra501M.view.waypoint;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.variables.mission.waypoints.H501MSpatialCoordItem;
import com.dordalix.hbsdrone.alretra501M.view.waypoint.polygon.PolygonPoint;
import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The markers of a mission (or of a drawn area) on the AMap or the Google map: one marker a source,
 * numbered after the source's place, draggable when editing; a tapped or dragged marker leads back
 * to its source.
 */
public class H501MMarkerManager {

    /** Something the maps show as a marker: a mission item with a place, or an area corner. */
    public interface MarkerSource {
    }

    private AMap aMap;
    private GoogleMap gMap;
    /**
     * The keys are AMap or Google Marker objects held as Object; values are the sources they were
     * drawn from.
     */
    private final Map<Object, MarkerSource> sources = new HashMap<>();

    public H501MMarkerManager(AMap aMap) {
        this.aMap = aMap;
    }

    public H501MMarkerManager(GoogleMap gMap) {
        this.gMap = gMap;
    }

    /** Takes every marker of this manager off the map. */
    public void clean() {
        // Anything that is not an AMap marker is cast to a Google marker, since only these two
        // kinds are ever put in.
        for (Object marker : sources.keySet()) {
            if (marker instanceof com.amap.api.maps.model.Marker) {
                ((com.amap.api.maps.model.Marker) marker).remove();
            } else {
                ((com.google.android.gms.maps.model.Marker) marker).remove();
            }
        }
        // After clean, every lookup returns null.
        sources.clear();
    }

    public void updateMarkers(List<? extends MarkerSource> list, boolean draggable, Context context) {
        // number counts every source, even those skipped for having no position, so titles follow
        // list places. For example, the list [A, B without position, C] gives the titles 1 and 3.
        int number = 0;
        for (MarkerSource source : list) {
            number++;
            LatLng at = position(source);
            if (at == null) {
                continue;
            }
            // Mission items are titled by their own getNumber instead of their place in the list.
            String title = String.valueOf(source instanceof H501MSpatialCoordItem
                    ? ((H501MSpatialCoordItem) source).getNumber() : number);
            Object marker;
            // A non-null aMap selects AMap; otherwise gMap is used, since each constructor sets
            // only one of them.
            if (aMap != null) {
                marker = aMap.addMarker(new com.amap.api.maps.model.MarkerOptions().position(at).title(title)
                        .draggable(draggable).anchor(0.5f, 0.5f)
                        .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.h501m_waypoint_marker)));
            } else {
                // position() always yields the AMap LatLng, so it is converted field by field for
                // the Google map.
                marker = gMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(new com.google.android.gms.maps.model.LatLng(at.latitude, at.longitude)).title(title)
                        .draggable(draggable).anchor(0.5f, 0.5f)
                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.h501m_waypoint_marker)));
            }
            sources.put(marker, source);
        }
    }

    /**
     * Any other MarkerSource gives null, which updateMarkers skips.
     */
    private static LatLng position(MarkerSource source) {
        if (source instanceof H501MSpatialCoordItem) {
            return ((H501MSpatialCoordItem) source).getCoordinate();
        }
        if (source instanceof PolygonPoint) {
            return ((PolygonPoint) source).coord;
        }
        return null;
    }

    /**
     * Returns null for a marker not placed by this manager, or one placed before clean.
     */
    public MarkerSource getSourceFromMarker(com.amap.api.maps.model.Marker marker) {
        return sources.get(marker);
    }

    public MarkerSource getSourceFromMarker(com.google.android.gms.maps.model.Marker marker) {
        return sources.get(marker);
    }
}
