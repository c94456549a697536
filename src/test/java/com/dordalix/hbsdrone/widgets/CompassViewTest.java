/*
 * Draws a CompassView on a 120 by 120 bitmap canvas for modes 1 to 4, twelve draw calls per mode.
 * No assertion is made, so the test passes as long as no setMode or draw call throws.
 */
package com.dordalix.hbsdrone.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The compass check animation: each mode draws its frames. */
@RunWith(RobolectricTestRunner.class)
public class CompassViewTest {

    @Test
    public void everyModeDrawsItsFrames() {
        CompassView compass = new CompassView(RuntimeEnvironment.getApplication(), null);
        // The bitmap gives draw a real backing buffer to paint into; nothing is read back from it
        // afterwards.
        Canvas canvas = new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        for (int mode = 1; mode <= 4; mode++) {
            for (int frame = 0; frame < 12; frame++) {
                compass.setMode(mode);
                compass.draw(canvas);
            }
        }
    }
}
