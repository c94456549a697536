// Stand-in for rollviewpager's com.jude.rollviewpager.RollPagerView (not served): a ViewPager with
// a hint view at its bottom that follows the current page.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.jude.rollviewpager.hintview.ColorPointHintView;

public class RollPagerView extends FrameLayout {
    private final ViewPager pager;
    private ColorPointHintView hint;
    private int padLeft, padTop, padRight, padBottom;

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hint != null) hint.setCurrent(position);
            }
        });
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        if (hint != null) hint.initView(adapter.getCount());
    }

    /**
     * Takes only a ColorPointHintView, where the library takes any HintView. A new hint replaces
     * the old one, is sized to the adapter's page count if an adapter is set, and gets the padding
     * given last.
     */
    public void setHintView(ColorPointHintView hintView) {
        if (hint != null) removeView(hint);
        hint = hintView;
        if (pager.getAdapter() != null) hint.initView(pager.getAdapter().getCount());
        hint.setCurrent(pager.getCurrentItem());
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setHintPadding(padLeft, padTop, padRight, padBottom);
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
        if (hint != null) hint.setPadding(left, top, right, bottom);
    }
}
