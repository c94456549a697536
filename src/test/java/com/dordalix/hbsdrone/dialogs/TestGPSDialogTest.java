/*
 * Checks CheckGPSDialog's verdict under Robolectric by comparing the drone coordinate held by the
 * application with a phone location fed in through the shadow LocationManager. Setup runs before
 * each test and must complete first: it grants location permissions, selects the H501M air mode,
 * opens the GPS manager, injects one location and drains the main looper so listeners receive it.
 * Each test then writes the drone's coordinate into the application's fresh-coordinate holder and
 * builds the dialog. It advances the looper clock so the dialog's periodic comparison runs, then
 * reads the result from the stored success preference, the drone's locationGPS flag and the
 * dialog's views.
 */
package com.dordalix.hbsdrone.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The GPS check the flight screens open before take-off (CheckGPSDialog, with no extras): the
 * drone's position as the flight screen keeps it against the phone's fix from its location service.
 */
@RunWith(RobolectricTestRunner.class)
public class TestGPSDialogTest {

    /**
     * Shared by setup and both tests; it owns the drone and the fresh coordinate that the dialog
     * compares against the phone's position.
     */
    private AlretraDroneApplication app;

    @Before
    public void phoneFix() {
        app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        // Granted before openLocation is called, so the location request made there is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The timeout preference key set in the failing test carries the same H501M suffix as this
        // mode.
        app.drone.airBaseParameters.setAirSelectMode("H501M");
        app.drone.gpsManager.openLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(113.9581);
        fix.setAccuracy(3);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the location to registered listeners, and the idle below makes
        // sure that delivery is handled before any test body runs.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDroneWithinTwelveMetresOfThePhonePasses() {
        // 0.00005 degree of latitude is about 5.5 m, since one degree is about 111 km; that is
        // well inside the 12 m the test name gives.
        app.getFreshcoordinate().setLat(22.54315); // about 5.5 m north
        app.getFreshcoordinate().setLon(113.9581);
        CheckGPSDialog check = Robolectric.buildActivity(CheckGPSDialog.class).setup().get();
        // One simulated second lets the dialog make its first comparison, and both success markers
        // must already be set at that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, false));
        assertTrue(app.drone.locationGPS.isTestGPS());
        // A further second has to pass before a successful dialog finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(check.isFinishing());
    }

    @Test
    public void aDroneFartherAwayFailsAtTheSetTimeout() {
        // A 3-second timeout for this mode: the dialog must not have failed at 2 s and must have
        // failed by 4 s.
        PreferenceUtils.setPrefInt(app, "SETTING_OTHER_TEST_GPS_TIMEOUT_H501M", 3);
        // 0.001 degree north is about 111 m, which the dialog's distance text shows as 110 m.
        app.getFreshcoordinate().setLat(22.5441); // about 110 m north
        app.getFreshcoordinate().setLon(113.9581);
        CheckGPSDialog check = Robolectric.buildActivity(CheckGPSDialog.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView title = check.findViewById(R.id.alretraTestGpsTitle);
        assertEquals("Drone is 110 m from the phone", ((TextView) check.findViewById(R.id.alretraSearchDisText)).getText().toString());
        // contentEquals compares the title's CharSequence directly, so this holds as long as any
        // title other than the failure text is showing.
        assertFalse(check.getString(R.string.alretra_501_gps_check_dialog_test_failed).contentEquals(title.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(check.getString(R.string.alretra_501_gps_check_dialog_test_failed), title.getText().toString());
        // The default here is true, so the check passes only if the dialog explicitly stored
        // false.
        assertFalse(PreferenceUtils.getPrefBoolean(app, Constants.ALRETRA_TEST_GPS_IS_USCCESS, true));
        // After a failure the skip button reads OK, and pressing it closes the dialog.
        Button ok = check.findViewById(R.id.alretraCheckGPSSkip);
        assertEquals(check.getString(R.string.ok), ok.getText().toString());
        ok.performClick();
        assertTrue(check.isFinishing());
    }
}
