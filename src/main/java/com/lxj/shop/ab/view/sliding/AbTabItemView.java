/*
 * Builds one tab of a tab bar as a horizontal LinearLayout holding a single centred, single-line,
 * focusable TextView that fills it. The setters style that label or the container, attach compound
 * icons, and record the tab's position, which getIndex returns.
 */
package com.lxj.shop.ab.view.sliding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab View 单个标签
 */
public class AbTabItemView extends LinearLayout {
    private TextView textView;
    private Context context;
    /**
     * Position given by setTab; it stays 0 until setTab is called.
     */
    private int index;

    public AbTabItemView(Context context) {
        this(context, null);
    }

    public AbTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        this.context = context;
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // -1 in both dimensions is MATCH_PARENT, so the label fills the whole tab.
        LayoutParams lp = new LayoutParams(-1, -1);
        textView.setLayoutParams(lp);
        textView.setFocusable(true);
        textView.setSingleLine();
        addView(textView);
    }



    public TextView getTextView() {
        return textView;
    }


    /**
     * 设置标签值.
     *
     * @param index
     * @param title
     */
    public void setTab(int index, String title) {
        this.index = index;
        textView.setText(title);

    }

    public void setTabIcons(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // setCompoundDrawables draws a drawable only within its bounds, so each non-null icon
        // first gets bounds of its own intrinsic size. A null argument leaves that side of the
        // label without an icon.
        if(left != null){
            left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
        }

        if (top != null) {
            top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
        }

        if (right != null) {
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        }

        if (bottom != null) {
            bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());
        }

        textView.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Gets the index.
     *
     * @return the index
     */
    public int getIndex() {
        return index;
    }


    /**
     * 设置背景资源
     *
     * @param resid
     */
    public void setTabBackgroundResource(int resid) {
        // Applies to the whole tab container, not only the label.
        setBackgroundResource(resid);
    }

    /**
     * 设置文本颜色.
     *
     * @param color
     */
    public void setTabTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * 设置字体大小.
     *
     * @param size
     */
    public void setTabTextSize(int size) {
        // TextView.setTextSize(float) reads the value as scaled sp units, so 14 gives 14sp.
        textView.setTextSize(size);
    }
}
