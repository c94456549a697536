package com.dordalix.hbsdrone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.GoogleFragment;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.drone.StandInDrone;

/**
 * Outside the AMap area the 501A flight screen hands over to its Google twin, whose HUD flies the
 * drone and opens its route tools.
 */
@RunWith(RobolectricTestRunner.class)
public class AlretraGoogleActivityTest {

    @Test
    public void aFixOutsideTheAMapAreaOpensTheGoogleScreenWhichShowsTheDrone() throws Exception {
        System.setProperty("hbsdrone.host", "127.0.0.1");
        StandInDrone standIn = new StandInDrone();
        standIn.setPeriodMs(100);
        standIn.telemetry.batteryRemaining = 57;
        standIn.start();
        try {
            AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
            PreferenceUtils.setPrefInt(app, "ALRETRA_FIRST_501_START", 1);
            Alretra501AActivity amap = Robolectric.buildActivity(Alretra501AActivity.class).setup().get();

            // The phone's first fix is in Paris.
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
            app.drone.gpsManager.openLocation();
            Location phone = new Location(LocationManager.GPS_PROVIDER);
            // This fix lies outside the AMap area, which triggers the hand-over to the Google
            // screen.
            phone.setLatitude(48.8566);
            phone.setLongitude(2.3522);
            phone.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(amap.isFinishing());
            Intent next = shadowOf(amap).getNextStartedActivity();
            assertEquals(AlretraGoogleActivity.class.getName(), next.getComponent().getClassName());
            // The flag is read with false as the default, so a key that was never written fails
            // the assertion.
            assertTrue(PreferenceUtils.getPrefBoolean(app, "CURRENT_MAP_TYPE", false));

            AlretraGoogleActivity screen = Robolectric.buildActivity(AlretraGoogleActivity.class, next).setup().get();
            Fragment hud = screen.getFragmentManager().findFragmentById(R.id.editorToolsFragment);
            assertTrue(hud instanceof GoogleFragment);
            TextView battery = hud.getView().findViewById(R.id.alretraBatteryLevel);
            // Telemetry arrives on other threads in real time, so the loop sleeps 50 ms and idles
            // the main looper up to 200 times, about ten seconds, before the assertion below
            // decides.
            for (int i = 0; i < 200 && !"57%".contentEquals(battery.getText()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("57%", battery.getText().toString());

            // The HUD's draw tool opens the route drawing panel.
            hud.getView().findViewById(R.id.editorToolsDraw).performClick();
            assertEquals(android.view.View.VISIBLE, hud.getView().findViewById(R.id.alretraWayDraw).getVisibility());
        } finally {
            standIn.stop();
        }
    }
}
