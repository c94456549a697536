// Stand-in for Google Play services maps' com.google.android.gms.maps.GoogleMap (the maps library is
// not served): the map's state (camera, markers, lines, map type, my-location) kept in plain lists
// and fields, drawn by the MapView stand-in, with the listeners called from its touches and camera
// moves.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import standin.map.MapSurface;

public final class GoogleMap implements MapSurface.Host, Marker.Owner, Polyline.Owner {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener mapClick;
    private OnMapLongClickListener mapLongClick;
    private OnMarkerClickListener markerClick;
    private OnMarkerDragListener markerDrag;
    private OnCameraChangeListener cameraChange;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker;
    private View infoWindow;
    private Marker dragged;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;

    GoogleMap(MapView view) {
        this.view = view;
        view.setHost(this);
    }

    void laidOut() {
        if (infoWindow != null && infoMarker != null) placeInfoWindow();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Each map type here is only a flat background colour, where Google Maps draws map tiles, with
     * satellite imagery for the satellite and hybrid types.
     */
    public void setMapType(int type) {
        mapType = type;
        view.background = type == MAP_TYPE_SATELLITE || type == MAP_TYPE_HYBRID ? Color.rgb(0x3B, 0x4A, 0x2F)
                : type == MAP_TYPE_NONE ? Color.WHITE : Color.rgb(0xE8, 0xE4, 0xD8);
        view.invalidate();
    }

    /**
     * These flags and the indoor one are only kept and change nothing drawn in this stub, unlike
     * Google Maps, which shows or hides 3D buildings and indoor floor plans.
     */
    private boolean buildings;
    private boolean indoor;

    public void setBuildingsEnabled(boolean enabled) {
        buildings = enabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoor = enabled;
    }

    // --- camera -----------------------------------------------------------------------------

    public CameraPosition getCameraPosition() {
        return new CameraPosition(new LatLng(view.targetLat, view.targetLon), view.zoom, view.tilt, view.bearing);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition to = update.change.apply(getCameraPosition());
        if (to.target != null) {
            view.targetLat = to.target.latitude;
            view.targetLon = to.target.longitude;
        }
        view.zoom = MapSurface.clampZoom(to.zoom);
        view.tilt = to.tilt;
        view.bearing = to.bearing;
        view.invalidate();
        if (infoWindow != null) placeInfoWindow();
        onCameraMoved(true);
    }

    /**
     * This stub jumps to the new camera at once, unlike Google Maps, which animates the move over
     * time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(view);
    }

    // --- markers and lines ------------------------------------------------------------------

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        view.invalidate();
        return line;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        showInfoWindow(infoMarker, false);
        view.invalidate();
    }

    @Override
    public void changed(Marker marker) {
        if (marker == infoMarker) placeInfoWindow();
        view.invalidate();
    }

    @Override
    public void showInfoWindow(Marker marker, boolean show) {
        if (infoWindow != null && (!show || marker != infoMarker)) {
            view.removeView(infoWindow);
            infoWindow = null;
            infoMarker = null;
        }
        // With no adapter, or with both adapter methods giving null, this stub shows nothing,
        // where Google Maps falls back to its default window of title and snippet. The adapter's
        // view is also added here as a live child and contents serve as the whole window, while
        // Google Maps draws a snapshot image and frames the contents in its default window.
        if (!show || marker == null || infoWindowAdapter == null || infoWindow != null) return;
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) return;
        infoMarker = marker;
        infoWindow = window;
        view.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void placeInfoWindow() {
        BitmapDescriptor icon = infoMarker.getIcon();
        int above = icon == null ? 24 : Math.round(icon.getHeight() * infoMarker.getAnchorV());
        view.place(infoWindow, infoMarker.getPosition().latitude, infoMarker.getPosition().longitude, above);
    }

    @Override
    public void removed(Marker marker) {
        markers.remove(marker);
        if (marker == infoMarker) showInfoWindow(marker, false);
        view.invalidate();
    }

    @Override
    public void changed(Polyline line) {
        view.invalidate();
    }

    @Override
    public void removed(Polyline line) {
        polylines.remove(line);
        view.invalidate();
    }

    // --- listeners --------------------------------------------------------------------------

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClick = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClick = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClick = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDrag = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChange = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // --- my location ------------------------------------------------------------------------

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        locationSource = source;
        if (source != null && myLocationEnabled) source.activate(this::locationChanged);
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        // With no LocationSource set, this stub shows no position, unlike Google Maps, which then
        // uses its own location provider.
        if (locationSource == null) return;
        if (enabled) locationSource.activate(this::locationChanged);
        else locationSource.deactivate();
    }

    private void locationChanged(Location location) {
        myLocation = location;
        view.invalidate();
    }

    public Location getMyLocation() {
        return myLocation;
    }

    // --- MapSurface.Host --------------------------------------------------------------------

    @Override
    public void drawOverlays(Canvas canvas) {
        for (Polyline line : polylines) {
            if (!line.isVisible()) continue;
            List<double[]> points = new ArrayList<>();
            for (LatLng p : line.getOptions().getPoints()) points.add(new double[]{p.latitude, p.longitude});
            view.drawLine(canvas, points, line.getColor(), line.getWidth());
        }
        // This stub draws markers in the order they were added and ignores zIndex, and markerAt
        // picks the last added one; Google Maps orders both by zIndex.
        for (Marker m : markers) {
            if (!m.isVisible() || m.getPosition() == null) continue;
            view.drawIcon(canvas, bitmap(m.getIcon()), m.getPosition().latitude, m.getPosition().longitude,
                    m.getAnchorU(), m.getAnchorV(), m.getRotation());
        }
        if (myLocationEnabled && myLocation != null) {
            view.drawDot(canvas, myLocation.getLatitude(), myLocation.getLongitude(), Color.rgb(0x33, 0x77, 0xFF), Color.WHITE);
        }
    }

    private static Bitmap bitmap(BitmapDescriptor d) {
        return d == null ? null : d.getBitmap();
    }

    private Marker markerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.isVisible() && m.getPosition() != null && view.hit(bitmap(m.getIcon()),
                    m.getPosition().latitude, m.getPosition().longitude, m.getAnchorU(), m.getAnchorV(), x, y)) {
                return m;
            }
        }
        return null;
    }

    private LatLng at(float x, float y) {
        double[] ll = view.fromScreen(x, y);
        return new LatLng(ll[0], ll[1]);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onTap(float x, float y) {
        Marker m = markerAt(x, y);
        if (m != null) {
            // When the listener is unset or returns false, this stub only opens the info window,
            // while Google Maps also moves the camera to centre the marker.
            if (markerClick == null || !markerClick.onMarkerClick(m)) m.showInfoWindow();
            return;
        }
        showInfoWindow(infoMarker, false);
        if (mapClick != null) mapClick.onMapClick(at(x, y));
    }

    @Override
    public boolean onLongPress(float x, float y) {
        Marker m = markerAt(x, y);
        if (m != null && m.isDraggable()) {
            dragged = m;
            if (markerDrag != null) markerDrag.onMarkerDragStart(m);
            return true;
        }
        if (mapLongClick != null) mapLongClick.onMapLongClick(at(x, y));
        return false;
    }

    @Override
    public void onDrag(float x, float y, boolean finished) {
        if (dragged == null) return;
        dragged.setPosition(at(x, y));
        if (markerDrag != null) {
            if (finished) markerDrag.onMarkerDragEnd(dragged);
            else markerDrag.onMarkerDrag(dragged);
        }
        if (finished) dragged = null;
    }

    @Override
    public void onCameraMoved(boolean finished) {
        if (cameraChange != null && finished) cameraChange.onCameraChange(getCameraPosition());
    }

    @Override
    public boolean scrollEnabled() {
        return uiSettings.isScrollGesturesEnabled();
    }

    @Override
    public boolean zoomEnabled() {
        return uiSettings.isZoomGesturesEnabled();
    }
}
