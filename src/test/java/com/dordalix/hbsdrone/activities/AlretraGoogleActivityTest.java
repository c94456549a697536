package com.dordalix.hbsdrone.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.fragments.GoogleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Outside the AMap area the 501A flight screen is the Google twin: it hosts GoogleFragment's HUD. */
@RunWith(RobolectricTestRunner.class)
public class AlretraGoogleActivityTest {

    @Test
    public void theGoogleScreenShowsTheFlightHud() {
        AlretraGoogleActivity screen = Robolectric.buildActivity(AlretraGoogleActivity.class).setup().get();
        Fragment hud = screen.getFragmentManager().findFragmentById(R.id.editorToolsFragment);
        assertTrue(hud instanceof GoogleFragment);
        assertNotNull(hud.getView().findViewById(R.id.rightUpload));
    }
}
