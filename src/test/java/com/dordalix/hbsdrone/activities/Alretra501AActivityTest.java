/*
 * Builds the 501A flight screen, starts the drone's phone-location tracking and delivers one GPS
 * fix through Robolectric's location manager, then checks that the latitude was stored in the
 * app's preferences. No drone link is set up, so the fix arrives before any drone satellite count.
 */
package com.dordalix.hbsdrone.activities;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 501A flight screen follows the phone's position on its map. */
@RunWith(RobolectricTestRunner.class)
public class Alretra501AActivityTest {

    @Test
    public void aPhoneFixBeforeTheDroneHasSixSatellitesIsStored() {
        System.setProperty("hbsdrone.host", "127.0.0.1");
        AlretraDroneApplication app = (AlretraDroneApplication) RuntimeEnvironment.getApplication();
        PreferenceUtils.setPrefInt(app, "ALRETRA_FIRST_501_START", 1);
        Robolectric.buildActivity(Alretra501AActivity.class).setup();

        // The permission is granted before openLocation starts listening.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        app.drone.gpsManager.openLocation();
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(22.5431);
        phone.setLongitude(114.0579);
        phone.setTime(System.currentTimeMillis());
        // Delivers the fix to listeners on the GPS provider, and idling the looper then runs the
        // work they post.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PreferenceUtils.getPrefString(app, "GET_LAT", "").isEmpty());
    }
}
