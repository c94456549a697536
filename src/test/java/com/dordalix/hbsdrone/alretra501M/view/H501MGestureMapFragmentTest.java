/*
 * Hosts H501MGestureMapFragment in a stub activity whose map callbacks do nothing, and reads back
 * the child editor placed in R.id.editmapview. editorFor is the entry point for every test: it
 * writes the map preferences, builds a host, commits the fragment and idles. The tests check that
 * the preference picks the AMap or Google editor, that mission waypoints become numbered markers,
 * that the Google editor places the aircraft from the drone's GPS, and that a phone fix survives a
 * decimal-comma locale.
 */
package com.dordalix.hbsdrone.alretra501M.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.myinterface.OnMapInteraction;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem;
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MEditorMapFragment;
import com.dordalix.hbsdrone.alretra501M.view.viewAMap.H501MMapFragment;
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleEditorMapFragment;
import com.dordalix.hbsdrone.alretra501M.view.viewGoogle.GoogleMapFragment;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The flight screens' map picks the AMap or Google editor and draws the mission on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraDroneApplication.class)
public class H501MGestureMapFragmentTest {

    /** Stands where the flight screen hosts the map: the map's callbacks do nothing here. */
    public static class Host extends FragmentActivity implements OnMapInteraction,
            H501MEditorMapFragment.OnCameraCoordListener, H501MMapFragment.MapFragmentListener,
            GoogleMapFragment.GoogleMapFragmentListener, GoogleEditorMapFragment.GOnCameraCoordListener {
        public void onMapClick(LatLng latLng) {}
        public void onItemClick(H501MMissionItem item) {}
        public void onLatLonClick(double lat, double lon) {}
        public void onLatLonCancel() {}
        public void onFocusClick() {}
        public Marker getAFocusMark() { return null; }
        public com.google.android.gms.maps.model.Marker getGFocusMark() { return null; }
        public void coordValue(float coordValue) {}
        public void onMarkerDrag() {}
        public void updateSizeBar(float zoom, double coord) {}
        public void backToAlternatePoint() {}
        public void switchMap() {}
        public void setAmapcameraFocus(Marker marker) {}
        public void setGmapcameraFocus(com.google.android.gms.maps.model.Marker marker) {}
        public void ongmapItemClick(H501MMissionItem item) {}
        public void onGMarkerDrag() {}
    }

    /**
     * Each call builds a new host and gesture fragment, so two calls in one test give two
     * independent maps. The preferences must be written before the fragment is created, because
     * that is when it picks its editor.
     */
    private Fragment editorFor(boolean aMap) {
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "MAP_IS_USER_SET_TYPE", true);
        // With MAP_IS_USER_SET_TYPE true, MAP_USER_SET_TYPE decides the editor: true gives
        // H501MEditorMapFragment and false gives GoogleEditorMapFragment, as
        // theUsersMapTypePicksTheEditor asserts.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "MAP_USER_SET_TYPE", aMap);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        H501MGestureMapFragment map = new H501MGestureMapFragment();
        // commitNow followed by idle lets the gesture fragment's own child transaction run before
        // the editor is looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return map.getChildFragmentManager().findFragmentById(R.id.editmapview);
    }

    @Test
    public void theUsersMapTypePicksTheEditor() {
        assertTrue(editorFor(false) instanceof GoogleEditorMapFragment);
        assertTrue(editorFor(true) instanceof H501MEditorMapFragment);
    }

    @Test
    public void missionWaypointsShowAsNumberedMarkers() {
        H501MEditorMapFragment editor = (H501MEditorMapFragment) editorFor(true);
        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        // The waypoints go into the application's shared mission after the editor exists, and the
        // idle lets the editor redraw from it.
        app.getH501mMission().addWaypoints(Arrays.asList(new LatLng(22.5, 113.9), new LatLng(22.6, 114.0)));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> titles = new ArrayList<>();
        // The screen holds other markers too, so exactly one marker at latitude 22.6 is picked.
        // Its title "2" shows that numbering is 1-based in the order waypoints were added.
        for (Marker marker : editor.getaMap().getMapScreenMarkers()) {
            if (marker.getPosition() != null && marker.getPosition().latitude == 22.6) {
                titles.add(marker.getTitle());
            }
        }
        assertEquals(Arrays.asList("2"), titles);
    }

    @Test
    public void theGoogleMapPutsTheAircraftAtItsPosition() {
        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        // The GPS is set before the editor is built, so the Google editor places the aircraft
        // marker when it is created.
        app.drone.airGPS.setGPS(22.5, 113.9, 9);
        GoogleEditorMapFragment editor = (GoogleEditorMapFragment) editorFor(false);
        assertEquals(22.5, editor.getAirMarker().getPosition().latitude, 1e-9);
        assertEquals(113.9, editor.getAirMarker().getPosition().longitude, 1e-9);
    }

    @Test
    public void aPhoneFixIsTakenWhereNumbersUseADecimalComma() {
        H501MEditorMapFragment editor = (H501MEditorMapFragment) editorFor(true);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(48.1371234);
        fix.setLongitude(11.5751234);
        Locale locale = Locale.getDefault();
        // Germany's locale formats numbers with a decimal comma. The previous default is restored
        // in finally, so later tests keep their locale even if onLocationChanged throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            editor.onLocationChanged(fix);
        } finally {
            Locale.setDefault(locale);
        }
        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        // A 1e-9 tolerance means all seven decimals of 48.1371234 and 11.5751234 must come through
        // the comma locale unchanged.
        assertEquals(48.1371234, app.getLocalLatLon().getLocationMapLat(), 1e-9);
        assertEquals(11.5751234, app.getLocalLatLon().getLocationMapLon(), 1e-9);
    }
}
