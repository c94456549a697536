/*
 * Every touch event moves the knob, clamped inside the ring, or sends it back to the centre, then
 * reports the scaled offset and redraws. onDraw draws the ring and the knob from knobX and knobY,
 * which are pixel offsets from the view's centre. The listener is optional and is called on every
 * event, including the reset to (0, 0).
 */
package com.dordalix.hbsdrone.widgets.joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On-screen stick: a knob dragged inside a ring. It reports the knob's offset from the centre on
 * a scale where the ring's edge is 257, and springs back to the centre on release.
 */
public class StaticRockerView extends View {

    public interface RockerChangeListener {
        void report(float x, float y);
    }

    public static final float FULL_SCALE = 257f;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RockerChangeListener listener;
    /**
     * Pixel offsets of the knob from the view centre, never farther than radius().
     */
    private float knobX, knobY;

    public StaticRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
        ringPaint.setColor(Color.LTGRAY);
        knobPaint.setColor(Color.WHITE);
    }

    public void setRockerChangeListener(RockerChangeListener listener) {
        this.listener = listener;
    }

    /** Nothing is cached as a bitmap; kept for the screens that release it on exit. */
    public void recycleBitmap() {
    }

    private float radius() {
        // Ring radius: three quarters of half the shorter side; for example, a 400x300 view gives
        // 112.5 px.
        return Math.min(getWidth(), getHeight()) / 2f * 0.75f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius(), ringPaint);
        // The knob is a third of the ring's radius.
        canvas.drawCircle(cx + knobX, cy + knobY, radius() / 3f, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                float distance = (float) Math.hypot(dx, dy);
                float r = radius();
                // A touch outside the ring keeps its direction but is scaled back to the edge. For
                // example, with r = 100, a touch at (120, 160) is 200 away and becomes (60, 80).
                if (distance > r) {
                    dx = dx * r / distance;
                    dy = dy * r / distance;
                }
                knobX = dx;
                knobY = dy;
                break;
            // Up, cancel and every other action put the knob back in the centre.
            default:
                knobX = 0;
                knobY = 0;
                break;
        }
        // The radius is 0 before the view has a size, and the check prevents dividing by it.
        // Screen y grows downward, so pushing up reports a negative y; the edge reports ±257 and
        // the centre 0.
        if (listener != null && radius() > 0) {
            listener.report(knobX / radius() * FULL_SCALE, knobY / radius() * FULL_SCALE);
        }
        invalidate();
        // Returning true claims the gesture, so moves and the release after ACTION_DOWN keep
        // arriving here.
        return true;
    }
}
