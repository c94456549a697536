// Stand-in for the AMap 3D map SDK's com.amap.api.maps.Projection: screen points to coordinates
// and back, under the map's camera.
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.LatLng;

import standin.map.MapSurface;

public final class Projection {
    private final MapSurface surface;

    Projection(MapSurface surface) {
        this.surface = surface;
    }

    public LatLng fromScreenLocation(Point point) {
        double[] ll = surface.fromScreen(point.x, point.y);
        return new LatLng(ll[0], ll[1]);
    }

    public Point toScreenLocation(LatLng latLng) {
        PointF p = surface.toScreen(latLng.latitude, latLng.longitude);
        return new Point(Math.round(p.x), Math.round(p.y));
    }
}
