/*
 * A frame layout used as the record screen's side panel; hiding sets it to GONE, so it gives up
 * its layout space too.
 */
package com.elnotix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** 记录页面的侧滑面板 */
public class SlidingPanel extends FrameLayout {

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideSlidingPanel() {
        setVisibility(View.GONE);
    }
}
