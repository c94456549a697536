/*
 * Inflates its layout into itself and keeps the frame and icon views public so callers can turn or
 * resize them. setmRadius stores the corner radius and asks for a redraw. Every later draw of the
 * children then passes through a rounded-rectangle clip that matches the view's current size.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordalix.hbsdrone.R;

/**
 * The plane layer over the radar (RaderShowView): the aircraft icon in a frame that the radar
 * turns, clipped to rounded corners.
 */
public class RadarSuperView extends FrameLayout {

    public FrameLayout plane_head_frame;
    public ImageView plane_head;
    private float mRadius;

    public RadarSuperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.radar_super_layout, this);
        plane_head_frame = (FrameLayout) findViewById(R.id.plane_head_frame);
        plane_head = (ImageView) findViewById(R.id.plane_head);
        setWillNotDraw(false);
    }

    public void setmRadius(float mRadius) {
        this.mRadius = mRadius;
        invalidate();
    }

    public void resetSize(int width, int height) {
        // LayoutParams here resolves to FrameLayout.LayoutParams, so this cast holds only while
        // the frame sits in a FrameLayout. Width and height are pixels, or the MATCH_PARENT and
        // WRAP_CONTENT constants.
        LayoutParams params = (LayoutParams) plane_head_frame.getLayoutParams();
        params.width = width;
        params.height = height;
        plane_head_frame.setLayoutParams(params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so a size change is picked up without extra calls. A
        // radius of 0 gives square corners.
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
        // Save and restore keep the clip from reaching anything drawn on this canvas after the
        // children.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
