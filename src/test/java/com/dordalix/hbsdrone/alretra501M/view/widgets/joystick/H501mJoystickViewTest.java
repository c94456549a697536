/*
 * Drives the 501M joystick view with one touch down and up near its right edge and records every
 * listener callback as a string, in order. The view is laid out by hand at 200 by 200, so it has a
 * centre and a size without a parent. The listener rounds pan and tilt, so the expected list does
 * not depend on small float differences.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets.joystick;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The 501M stick reports pan and tilt from -10 to 10 and its release. */
@RunWith(RobolectricTestRunner.class)
public class H501mJoystickViewTest {

    @Test
    public void fullRightPushReportsTenThenReleaseAndCentre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H501mJoystickView stick = new H501mJoystickView(activity, null);
        // Without this layout the view would have zero size; with 0 to 200 on both axes the centre
        // is at 100,100.
        stick.layout(0, 0, 200, 200);
        final List<String> calls = new ArrayList<>();
        stick.setOnJostickMovedListener(new JoystickMovedListener() {
            @Override
            public void OnMoved(float pan, float tilt) {
                calls.add(Math.round(pan) + "," + Math.round(tilt));
            }

            @Override
            public void OnReleased() {
                calls.add("released");
            }

            @Override
            public void OnReturnedToCenter() {
                calls.add("centre");
            }

            @Override
            public void OnTouch() {
                calls.add("touch");
            }
        });

        long t = SystemClock.uptimeMillis();
        // x 190 is 90 pixels right of the centre on a 100-pixel half width, at the centre's
        // height, and the expected list reads it as pan 10 and tilt 0.
        stick.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 190, 100, 0));
        stick.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 190, 100, 0));

        // The order is part of the check: touch comes before the first move, and on release a 0,0
        // move comes before released and then centre.
        assertEquals("[touch, 10,0, 0,0, released, centre]", calls.toString());
    }
}
