/*
 * Builds TestActivity, clicks its button and takes Robolectric's record of the next started
 * intent, expecting it to name the 501M MainActivity.
 */
package com.dordalix.hbsdrone.alretra117a.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridalor.application.AlretraApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.test.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The test entry screen: its button opens the 501M test screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlretraApplication.class)
public class TestActivityTest {

    @Test
    public void itsButtonOpensThe501MTestScreen() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        screen.findViewById(R.id.button).performClick();
        // If no activity was started this is null, and the next line fails the test with a
        // NullPointerException.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
