/*
 * Turns a standard SeekBar into a vertical one with the minimum at the bottom. Measuring and
 * sizing swap width and height, drawing rotates the canvas, and touch handling computes progress
 * from the Y coordinate instead of using the superclass logic. The thumb is transparent except
 * while a finger is down. The listener is kept in this class and not handed to SeekBar, so it gets
 * only the start and stop tracking callbacks.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MapSeekBar extends SeekBar{
    private Drawable thumb;
    private OnSeekBarChangeListener changeListener;

    /**
     * Each constructor chains to the three-argument one; hideThumb only has an effect once
     * setThumb has stored a drawable.
     */
    public MapSeekBar(Context context) {
        this(context, null);
        hideThumb();
    }

    public MapSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
        hideThumb();
    }

    public MapSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideThumb();
    }

    /**
     * Treats the bottom padding edge as 0 and the top padding edge as getMax(). With height 200,
     * paddings of 10 and y at 100, the result is (200-10-100)/180 = 0.5, which is progress 50 when
     * max is 100. Touches outside the padding clamp to 0 or 1.
     */
    private void setProgressFromTouch(MotionEvent motionEvent) {
        int height = super.getHeight();
        float progress = 0.0F;
        int available = height - this.getPaddingBottom() - this.getPaddingTop();
        int y = (int) motionEvent.getY();
        if (y > height - this.getPaddingBottom()) {
            progress = 0.0F;
        } else if (y < this.getPaddingTop()) {
            progress = 1.0F;
        } else {
            progress = (float) (height - this.getPaddingBottom() - y) / available;
        }
        int range = this.getMax();
        this.setProgress((int) (progress * range));
    }

    private void hideThumb() {
        if (this.thumb != null) {
            this.thumb.setAlpha(0);
        }
    }

    private void disallowParentIntercept() {
        if (this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    void notifyStartTracking() {
        if (this.changeListener != null) {
            this.changeListener.onStartTrackingTouch(this);
        }
    }

    void notifyStopTracking() {
        if (this.changeListener != null) {
            this.changeListener.onStopTrackingTouch(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and shifting by the height makes the superclass's horizontal
        // drawing run bottom to top.
        canvas.rotate(-90F);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int width, int height) {
        // The specs are passed in swapped and the result swapped back, so SeekBar measures along
        // the view's long axis.
        super.onMeasure(height, width);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    //SeekBar稍微修改了一下，所以宽和高需要调换过来
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(height, width, oldWidth, oldHeight);
    }

    /**
     * Returns true for every event while the bar is enabled, so it consumes the whole gesture; a
     * disabled bar returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (!this.isEnabled()) {
            return result;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.setPressed(true);
                this.notifyStartTracking();
                this.setProgressFromTouch(event);
                onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
                thumb.setAlpha(0xFF);
                break;

            case MotionEvent.ACTION_MOVE:
                this.setProgressFromTouch(event);
                // Stops a parent container from taking over the drag once it moves.
                this.disallowParentIntercept();
                onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                this.setProgressFromTouch(event);
                this.notifyStopTracking();
                this.setPressed(false);
                onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
                thumb.setAlpha(0);
                break;

            case MotionEvent.ACTION_CANCEL:
                this.notifyStopTracking();
                this.setPressed(false);
                onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
                thumb.setAlpha(0);
                break;
        }

        result = true;
        return result;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        super.setThumb(thumb);
    }

}
