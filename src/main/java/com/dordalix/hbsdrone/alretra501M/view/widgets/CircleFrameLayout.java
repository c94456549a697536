/*
 * dispatchDraw clips the children to the shape from clipPath while mRadius is above 0. Subclasses
 * change the shape by overriding clipPath. One Path is reset and refilled on each draw.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame shown as a circle of the given radius around its centre (the small map or video window);
 * a radius of 0 shows the whole frame.
 */
public class CircleFrameLayout extends FrameLayout {

    protected float mRadius;
    private final Path clip = new Path();

    public CircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * invalidate makes the new radius apply on the next draw.
     */
    public void setmRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    /** The clip path for a radius above 0. */
    protected void clipPath(Path path, int width, int height) {
        // The circle is centred on the frame. In a 200×100 frame, a radius of 50 touches the top
        // and bottom, while anything past 50 is cut by the frame's own edges.
        path.addCircle(width / 2f, height / 2f, mRadius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mRadius > 0) {
            clip.reset();
            clipPath(clip, getWidth(), getHeight());
            // save and restore keep the clip to the children's drawing only.
            canvas.save();
            canvas.clipPath(clip);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
