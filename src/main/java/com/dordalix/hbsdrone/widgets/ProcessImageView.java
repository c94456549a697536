/*
 * Draws the image first, then a dark band over the top part of it and the percentage text while
 * progress lies strictly between 0 and 100.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A thumbnail that shows its download progress: the part not yet downloaded is darkened and the
 * percentage is written in the middle.
 */
public class ProcessImageView extends ImageView {

    private final Paint shade = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public ProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(30);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets download threads update the view without switching to the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At 0 and 100, and at values outside that range, the plain image is shown.
        if (progress > 0 && progress < 100) {
            // The band covers the top (100 - progress)% of the height; for example, progress 25 on
            // a 200-pixel view darkens rows 0 to 150.
            canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, shade);
            canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f, text);
        }
    }
}
