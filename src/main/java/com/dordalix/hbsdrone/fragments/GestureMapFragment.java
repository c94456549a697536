/*
 * The overlay starts disabled. A host enables it, the first finished stroke disables it again, and
 * that stroke's points are simplified and passed to the listener, so each drawing needs a new
 * enable. The simplification tolerance starts at 1 dp in pixels and is replaced by resetTolreance.
 * The map methods look up EditorMapFragment on every call and do nothing when it is not there.
 */
package com.dordalix.hbsdrone.fragments;

import android.app.Fragment;
import android.gesture.GestureOverlayView;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.bridalor.application.AlretraApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.googleMap.geoTools.Simplify;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawing layer over the 501A map: while gesture detection is on, a finger stroke becomes a
 * simplified list of screen points handed to the host's OnPathFinishedListener. The map calls
 * go to the screen's EditorMapFragment (R.id.mapFragment).
 */
public class GestureMapFragment extends Fragment implements GestureOverlayView.OnGestureListener {

	/** Told the screen points of each finished stroke. */
	public interface OnPathFinishedListener {
		void onPathFinished(List<Point> path);
	}

	/**
	 * Both values are in dp; at a density of 2 the tolerance becomes 2 pixels and the stroke 10.
	 */
	private static final int TOLERANCE = 1;
	private static final int STROKE_WIDTH = 5;

	private GestureOverlayView overlay;
	private OnPathFinishedListener listener;
	private double toleranceInPixels;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		overlay = new GestureOverlayView(getActivity());
		overlay.addOnGestureListener(this);
		overlay.setEnabled(false);
		overlay.setGestureStrokeWidth(scaleDpToPixels(STROKE_WIDTH));
		toleranceInPixels = scaleDpToPixels(TOLERANCE);
		return overlay;
	}

	private int scaleDpToPixels(double value) {
		// Rounded to the nearest pixel: 1 dp at density 1.5 gives 1.5, which rounds to 2.
		return (int) Math.round(value * getResources().getDisplayMetrics().density);
	}

	public void setOnPathFinishedListener(OnPathFinishedListener listener) {
		this.listener = listener;
	}

	public void enableGestureDetection() {
		isGestureDetection(true);
	}

	public void disableGestureDetection() {
		isGestureDetection(false);
	}

	public void isGestureDetection(boolean enabled) {
		if (overlay != null) {
			overlay.setEnabled(enabled);
		}
	}

	/** The map_line_seekbar setting (0..100, default 50) gives a tolerance of 40..1 pixels. */
	public void resetTolreance() {
		int value = PreferenceUtils.getPrefInt(AlretraApplication.getApplication(), "map_line_seekbar", 50);
		// Integer arithmetic: the default 50 gives 50 * 39 / 100 = 19, plus 1 is 20, and 41 - 20 =
		// 21 pixels. Unlike the value set in onCreateView, the result is not scaled by density.
		toleranceInPixels = 41 - (value * 39 / 100 + 1);
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlayView, MotionEvent event) {
		// Disabled first so that one enable yields exactly one stroke.
		overlay.setEnabled(false);
		List<Point> path = decodeGesture();
		// Paths of zero or one point skip simplification; the listener still gets them, even when
		// empty.
		if (path.size() > 1) {
			path = Simplify.simplify(path, toleranceInPixels);
		}
		if (listener != null) {
			listener.onPathFinished(path);
		}
	}

	private List<Point> decodeGesture() {
		List<Point> path = new ArrayList<Point>();
		// Only the first stroke is read; an overlay with no gesture gives an empty path.
		if (overlay.getGesture() == null || overlay.getGesture().getStrokes().isEmpty()) {
			return path;
		}
		float[] points = overlay.getGesture().getStrokes().get(0).points;
		// The array holds x,y pairs; the i + 1 test drops a lone trailing value, and the casts cut
		// fractions toward zero.
		for (int i = 0; i + 1 < points.length; i += 2) {
			path.add(new Point((int) points[i], (int) points[i + 1]));
		}
		return path;
	}

	@Override
	public void onGesture(GestureOverlayView overlayView, MotionEvent event) {
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlayView, MotionEvent event) {
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlayView, MotionEvent event) {
	}

	private EditorMapFragment getMapFragment() {
		// Null when the fragment has no manager or when no EditorMapFragment sits at
		// R.id.mapFragment.
		return getFragmentManager() == null ? null : (EditorMapFragment) getFragmentManager().findFragmentById(R.id.mapFragment);
	}

	public AMap getSupperLinMap() {
		EditorMapFragment map = getMapFragment();
		return map == null ? null : map.aMap;
	}

	public void removeMap() {
		EditorMapFragment map = getMapFragment();
		if (map != null) {
			// commit only schedules the removal; it takes effect later on the main thread.
			getFragmentManager().beginTransaction().remove(map).commit();
		}
	}

	public void clearWaypointLine() {
		EditorMapFragment map = getMapFragment();
		if (map != null) {
			map.clearWaypointLine();
		}
	}

	public void isScrollGestures(boolean enabled) {
		EditorMapFragment map = getMapFragment();
		if (map != null) {
			map.isScrollGestures(enabled);
		}
	}

	public void setLayer(int layer) {
		EditorMapFragment map = getMapFragment();
		if (map != null) {
			map.setLayer(layer);
		}
	}

	public void findAirLocation(double lat, double lon, float zoom) {
		EditorMapFragment map = getMapFragment();
		if (map != null) {
			map.findAirLocation(lat, lon, zoom);
		}
	}

	public void findMyLocation(double lat, double lon) {
		EditorMapFragment map = getMapFragment();
		if (map != null) {
			map.findMyLocation(lat, lon);
		}
	}

	public void findWaypointLoation(double lat, double lon) {
		EditorMapFragment map = getMapFragment();
		if (map != null) {
			map.findWaypointLoation(lat, lon);
		}
	}

	public void addGPStoMapLocation(double lat, double lon) {
		EditorMapFragment map = getMapFragment();
		if (map != null) {
			map.addGPStoMapLocation(lat, lon);
		}
	}

	public void addMMarkerMap(double lat, double lng, double rotate, boolean recenter) {
		EditorMapFragment map = getMapFragment();
		if (map != null) {
			map.addMMarkerMap(lat, lng, rotate, recenter);
		}
	}
}
