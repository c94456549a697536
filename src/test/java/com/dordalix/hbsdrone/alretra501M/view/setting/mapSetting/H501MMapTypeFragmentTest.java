/*
 * Checks that picking satellite on the 501M map type page stores 2 under MAP_TYPE_KEY in the
 * preferences. The test seeds the key with 3 before the fragment is attached, so the page's first
 * radio state comes from the stored value. commitNow attaches the page at once, so getView is not
 * null on the lines that follow.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting.mapSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map type page stores the choice where the flight screens read it when they resume. */
@RunWith(RobolectricTestRunner.class)
public class H501MMapTypeFragmentTest {

    @Test
    public void choosingSatelliteStoresMapTypeTwo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 3 is stored first so that a checked night button shows the page read the stored value
        // rather than a default.
        PreferenceUtils.setPrefInt(activity, H501MMapTypeFragment.MAP_TYPE_KEY, 3);
        H501MMapTypeFragment page = new H501MMapTypeFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertTrue(((RadioButton) page.getView().findViewById(R.id.mapTypeNight)).isChecked());
        page.getView().findViewById(R.id.mapTypeSatellite).performClick();

        // The default of 1 differs from the expected 2, so this fails if the click wrote nothing.
        assertEquals(2, PreferenceUtils.getPrefInt(activity, H501MMapTypeFragment.MAP_TYPE_KEY, 1));
    }
}
