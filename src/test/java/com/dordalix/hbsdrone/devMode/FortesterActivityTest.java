/*
 * Seeds two developer flags as true, opens FortesterActivity, and checks that opening sets
 * DEV_DEVELOPER_TESTER and shows the wifi flag as on. Pressing the test-mode no button must then
 * clear the tester flag and both dependent flags in the preferences, and move the wifi radio to
 * no.
 */
package com.dordalix.hbsdrone.devMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.RadioButton;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developer switches: opening turns test mode on; switching it off clears the flags that hang on it. */
@RunWith(RobolectricTestRunner.class)
public class FortesterActivityTest {

    @Test
    public void testModeOffClearsItsDependentSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        // Both flags are set before the screen opens so that its radios start from the stored
        // values.
        PreferenceUtils.setPrefBoolean(app, "DEV_DEVELOPER_WIFI_SET", true);
        PreferenceUtils.setPrefBoolean(app, "CLOSE_FORCE_UPDATE", true);
        FortesterActivity screen = Robolectric.setupActivity(FortesterActivity.class);
        assertTrue(PreferenceUtils.getPrefBoolean(app, "DEV_DEVELOPER_TESTER", false));
        assertTrue(((RadioButton) screen.findViewById(R.id.wifi_yes)).isChecked());

        screen.findViewById(R.id.openTestMode_no).performClick();

        // Defaults of true make these checks fail unless false was actually stored.
        assertFalse(PreferenceUtils.getPrefBoolean(app, "DEV_DEVELOPER_TESTER", true));
        assertFalse(PreferenceUtils.getPrefBoolean(app, "DEV_DEVELOPER_WIFI_SET", true));
        assertFalse(PreferenceUtils.getPrefBoolean(app, "CLOSE_FORCE_UPDATE", true));
        // The radio changes right away, not only the next time the screen opens.
        assertTrue(((RadioButton) screen.findViewById(R.id.wifi_no)).isChecked());
    }
}
