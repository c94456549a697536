/*
 * Adds no behaviour to the shared sticky-header grid in the widgets package; each constructor
 * passes its arguments straight to the matching parent one, and the two-argument form is the one
 * used when a layout file inflates the view.
 */
package com.dordalix.hbsdrone.cut.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The video editor's grid with date headers: the app's StickyGridHeadersGridView. */
public class StickyGridHeadersGridView extends com.dordalix.hbsdrone.widgets.StickyGrid.StickyGridHeadersGridView {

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
