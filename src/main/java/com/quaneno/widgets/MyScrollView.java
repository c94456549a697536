/*
 * Passes every scroll change on to one listener after the ScrollView has updated itself. A new
 * listener replaces the old one, and null stops the calls.
 */
package com.quaneno.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells a listener each change of its scroll position. */
public class MyScrollView extends ScrollView {

    public interface OnScrollViewListener {
        void onScrollChanged(int scrollX, int scrollY, int oldx, int oldY);
    }

    private OnScrollViewListener listener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent runs first, so the listener sees the scroll already applied; it gets the new
        // horizontal and vertical offsets, then the old ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
