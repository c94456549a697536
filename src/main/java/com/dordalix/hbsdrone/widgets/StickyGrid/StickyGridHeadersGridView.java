/*
 * Adds no behaviour to the StickyGridHeaders library's grid. Each of the three constructors passes
 * straight to the matching super constructor, and layout inflation uses the one that takes an
 * AttributeSet.
 */
package com.dordalix.hbsdrone.widgets.StickyGrid;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid of photos and videos grouped under date headers that stay at the top while scrolling: the
 * StickyGridHeaders library's grid under the name the app's layouts use.
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView {

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
