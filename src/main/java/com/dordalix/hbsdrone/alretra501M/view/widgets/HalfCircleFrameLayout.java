/*
 * Only the clip shape changes: a circle centred on the middle of the bottom edge, so its upper
 * half shows. For example, a 200×100 frame with radius 100 shows a half disc that fills the width
 * and height.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A frame shown as the half circle standing on its bottom edge (the 117S corner windows); a radius
 * of 0 shows the whole frame.
 */
public class HalfCircleFrameLayout extends CircleFrameLayout {

    public HalfCircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void clipPath(Path path, int width, int height) {
        path.addCircle(width / 2f, height, mRadius, Path.Direction.CW);
    }
}
