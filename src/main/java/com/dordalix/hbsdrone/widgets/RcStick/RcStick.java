/*
 * Draws a joystick indicator: a white rounded rectangle filling the view and a teal ring whose
 * centre follows a position set from outside. onSizeChanged derives the drawing box and ring
 * radius from the view size and recentres the ring. After that, setPosition maps an x, y pair onto
 * the box and asks for a redraw.
 */
package com.dordalix.hbsdrone.widgets.RcStick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RcStick extends View {

    private Paint fillPaint;
    private Paint strokePaint;

    private RectF bounds;

    private int centerX;
    private int centerY;
    private int radius;
    private int width;
    private int height;



    public RcStick(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#ffffff"));
        strokePaint = new Paint(fillPaint);
        strokePaint.setColor(Color.parseColor("#0fb4b1"));
        strokePaint.setStrokeWidth(8f);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        canvas.drawCircle(centerX, centerY, radius, strokePaint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width  = w - 1;
        height = h - 1;
        bounds = new RectF(1, 1, width, height);
        // The ring radius is 15% of the shorter side. For example, a 201 by 401 view gives width
        // 200, height 400 and radius 30.
        radius = (int) (Math.min(width, height) * 0.3f / 2f);
        setPosition(0f, 0f);
    }

    public void setPosition(float x, float y) {
        // For x and y between -1 and 1 the whole ring stays inside the box, and y is flipped
        // because screen y grows downward, so y = 1 is the top. With width 200 and radius 30, x =
        // 0 gives 140 * 0.5 + 30 = 100, and x = 1 gives 170.
        centerX = (int) ((width - radius * 2) * ((1 + x) / 2)) + radius;
        centerY = (int) ((height - radius * 2) * ((1 - y) / 2)) + radius;
        invalidate();
    }
}
