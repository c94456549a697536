/*
 * Checks that the setting screen opens on the flight data page, and that the close button on the
 * "other" page ends the whole screen, not just the page.
 */
package com.dordalix.hbsdrone.fragments.setting;

import static org.junit.Assert.assertTrue;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.dialogs.SettingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 501A setting screen opens on the flight data page; its "other" page closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherFragmentTest {

    @Test
    public void settingsOpenOnFlightDataAndTheOtherPageClosesThem() {
        SettingDialog settings = Robolectric.buildActivity(SettingDialog.class).setup().get();
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.hbsSettingFLy) instanceof FlightDataFragment);

        settings.findViewById(R.id.otherSettingsRBtn).performClick();
        // The radio button only commits the page swap, so pending commits are run before the close
        // button is looked up.
        settings.getFragmentManager().executePendingTransactions();
        settings.findViewById(R.id.alretraSettingOtherClose).performClick();

        assertTrue(settings.isFinishing());
    }
}
