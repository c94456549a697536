/*
 * Draws three groups of translucent circles and moves them one pixel to the right each frame. The
 * view schedules its own redraw while isWait is false. The static flag is read by every instance,
 * and the loop starts again when the window becomes visible.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background of the model carousel: pale clouds drifting across the sky. The drift stops while
 * isWait is set (the home screen is paused).
 */
public class DynamicWeatherCloudyView extends View {

    /**
     * Static, so setting it pauses every instance and clears whenever any one of them becomes
     * visible.
     */
    public static boolean isWait = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float offset;

    public DynamicWeatherCloudyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        for (int i = 0; i < 3; i++) {
            // Wraps x into -100..w+100 so clouds leave the right edge and come back on the left;
            // for example, w=900, i=1 and offset=0 give 300 % 1100 - 100 = 200.
            float x = (offset + i * w / 3f) % (w + 200) - 100;
            float y = h * (0.2f + 0.25f * i);
            canvas.drawCircle(x, y, 60, paint);
            canvas.drawCircle(x + 60, y + 10, 45, paint);
            canvas.drawCircle(x - 55, y + 15, 40, paint);
        }
        // Each draw schedules the next draw 50 ms later, and this is the only thing that keeps the
        // animation running.
        if (!isWait) {
            offset += 1;
            postInvalidateDelayed(50);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Clearing the flag and invalidating starts the animation loop again after a pause.
        if (visibility == VISIBLE) {
            isWait = false;
            invalidate();
        }
    }
}
