/*
 * Draws a 20 by 20 pixel square outline at the top-left corner, using a 2-pixel anti-aliased
 * stroke in white.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 缩放条
 */
public class MapZoomBar extends View {
    Context context;
    private Paint paint;
    public MapZoomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        // This replaces the alpha of the opaque white set above, giving partial transparency of
        // 0xb4 out of 255.
        paint.setAlpha(0xb4);
        invalidate();
    }

    private void drawMarker(Canvas canvas) {
        canvas.drawRect(0,0,20,20,paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMarker(canvas);
    }
}
