/*
 * Tests ForTestActivity against values stored through PreferenceUtils. The first test turns four
 * developer flags on before building the screen, taps the "no" radio, and expects every flag to be
 * stored as false, the radio to follow, and the waypoint switch to be locked. The second test
 * checks the default battery check time shown in the field and that the set button stores a new
 * whole number.
 */
package com.dordalix.hbsdrone.alretra117a.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bridalor.application.AlretraApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The developer settings screen (reached after the developer password). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraApplication.class)
public class ForTestActivityTest {

    @Test
    public void turningDeveloperModeOffClearsTheDeveloperFlags() {
        Context app = RuntimeEnvironment.getApplication();
        // The flags are stored before the activity is built, because it reads them when it is
        // created.
        for (String key : new String[]{"DEVELOPER_MODE", "SHOW_DEVELOPER_PROJECT", "IGNORE_WAYPOINT_CONTROL", "DEV_INSTRUCTION"}) {
            PreferenceUtils.setPrefBoolean(app, key, true);
        }
        ForTestActivity screen = Robolectric.buildActivity(ForTestActivity.class).setup().get();
        assertTrue(((RadioButton) screen.findViewById(R.id.openTestMode_yes)).isChecked());

        screen.findViewById(R.id.openTestMode_no).performClick();

        for (String key : new String[]{"DEVELOPER_MODE", "SHOW_DEVELOPER_PROJECT", "IGNORE_WAYPOINT_CONTROL", "DEV_INSTRUCTION"}) {
            // Reading with a default of true means a missing key fails just like one still set to
            // true.
            assertFalse(key, PreferenceUtils.getPrefBoolean(app, key, true));
        }
        assertTrue(((RadioButton) screen.findViewById(R.id.openTestMode_no)).isChecked());
        assertFalse(screen.findViewById(R.id.waypointControl_yes).isClickable());
    }

    @Test
    public void setsTheNonGenuineBatteryCheckTime() {
        ForTestActivity screen = Robolectric.buildActivity(ForTestActivity.class).setup().get();
        EditText time = screen.findViewById(R.id.illegalBatTimeLong);
        // 22 is what the field shows when no time is stored yet.
        assertEquals("22", time.getText().toString());

        time.setText("30");
        screen.findViewById(R.id.illegalBatTimeLongSet).performClick();

        // The default matches the old value, so only a stored 30 passes.
        assertEquals(30, PreferenceUtils.getPrefInt(RuntimeEnvironment.getApplication(), "ZINO_PRO_ILLEGAL_BATTERY_CHECK_TIME", 22));
    }
}
