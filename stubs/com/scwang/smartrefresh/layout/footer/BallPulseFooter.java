// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.footer.BallPulseFooter:
// the load-more footer, a small progress circle.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Keeps the style given to setSpinnerStyle, but nothing reads it, so the footer moves the same way
 * for every style; in SmartRefreshLayout the style decides how the footer moves.
 */
public class BallPulseFooter extends ProgressBar {
    private SpinnerStyle style = SpinnerStyle.Translate;

    public BallPulseFooter(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        this.style = style;
        return this;
    }
}
