/*
 * Draws a gray full ring with a blue arc over it, then the whole-number percentage in white at the
 * centre. The arc starts at the top and covers progress/max of a full turn. setMax replaces zero
 * or negative values with 100, so onDraw never divides by zero. Every setter calls postInvalidate,
 * so a download's worker thread can update the view directly.
 */
package com.dordalix.hbsdrone.share.newManager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress as a ring that fills clockwise, with the percentage in the middle
 * (a text size of 0 hides the number, as a paused download shows).
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private float textSize = 26;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setMax(int max) {
        this.max = max > 0 ? max : 100;
        postInvalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setProgress(int progress) {
        // Clamped to 0..max using the max in force now; setMax does not re-clamp an existing
        // progress, so set the max first. With max 100, setProgress(150) stores 100.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, but at least 4 px. The radius leaves a full stroke
        // inside half the smaller side. For a 120x120 view: stroke 10, r 50, centre (60, 60).
        float stroke = Math.max(4, getWidth() / 12f);
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.rgb(30, 136, 229));
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // -90 starts at twelve o'clock and a positive sweep runs clockwise: 25 of 100 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        if (textSize > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            // Integer division truncates, so 1 of 3 shows 33%.
            String text = (100 * progress / max) + "%";
            canvas.drawText(text, cx - paint.measureText(text) / 2, cy + textSize / 3, paint);
        }
    }
}
