package com.dordalix.hbsdrone.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.dordalix.hbsdrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The bitmap attitude gauge: its dial, bank and pointer art. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CopyOfInstrumentTest {

    @Test
    public void theGaugeDrawsItsDial() {
        Context context = RuntimeEnvironment.getApplication();
        CopyOfInstrument gauge = new CopyOfInstrument(context, null);
        Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        gauge.draw(new Canvas(shown));

        // left of the sky disc and clear of the bank and pointer, only the dial is drawn
        Bitmap dial = BitmapFactory.decodeResource(context.getResources(), R.drawable.dial);
        assertEquals(dial.getPixel(10, dial.getHeight() / 2), shown.getPixel(100 - dial.getWidth() / 2 + 10, 100));
    }
}
