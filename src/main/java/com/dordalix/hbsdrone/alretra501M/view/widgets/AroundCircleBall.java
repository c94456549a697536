/*
 * Each draw paints the ball at the current angle. While the view is VISIBLE, it then advances the
 * angle 10 degrees and asks for another draw 40 ms later. A full turn is 36 steps, about 1.44 s.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Busy indicator: a ball that circles the centre while the view is shown (the mission upload).
 */
public class AroundCircleBall extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;

    public AroundCircleBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        double a = Math.toRadians(angle);
        // The ball circles at 70% of half the shorter side with a radius of 20%. For a 100×100
        // view, r is 50, so the orbit is 35 and the ball 10.
        canvas.drawCircle(getWidth() / 2f + (float) Math.cos(a) * r * 0.7f,
                getHeight() / 2f + (float) Math.sin(a) * r * 0.7f, r * 0.2f, paint);
        // Once hidden, the loop stops; it resumes only when a new draw happens while the view is
        // visible.
        if (getVisibility() == VISIBLE) {
            angle = (angle + 10) % 360;
            postInvalidateDelayed(40);
        }
    }
}
