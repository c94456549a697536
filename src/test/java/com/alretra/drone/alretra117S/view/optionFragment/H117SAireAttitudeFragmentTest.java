/*
 * Checks that the telemetry strip shows height and speed in imperial units once the unit
 * preference says so. The test stores the preference, adds the fragment to a bare host activity,
 * feeds it metric strings and reads the hidden value fields.
 */
package com.alretra.drone.alretra117S.view.optionFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Constants;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 117S top telemetry strip: height, distance and speed in the unit the user chose. */
@RunWith(RobolectricTestRunner.class)
public class H117SAireAttitudeFragmentTest {

    @Test
    public void imperialUnitShowsFeetAndMph() {
        // The unit preference is stored before the fragment is created and added, so it is already
        // in place when the strip formats its values.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), Constants.H117_PARAMETER_UNIT, Constants.H117_IMPERIALC);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        H117SAireAttitudeFragment strip = new H117SAireAttitudeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, strip).commitNow();

        strip.setAirhight("10");
        strip.setSpeak("10");
        // Idling the main looper runs anything the setters posted to it before the text views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // 10 m becomes 10 × 3.2808 ≈ 32.8, shown to one decimal with the "ft" suffix.
        assertEquals("32.8ft", ((TextView) host.findViewById(R.id.VSNAValue_hide)).getText().toString());
        // A speed of 10 becomes 10 × 2.2369 ≈ 22.4, which fits metres per second converted to
        // miles per hour.
        assertEquals("22.4mph", ((TextView) host.findViewById(R.id.HSNAValue_hide)).getText().toString());
    }
}
