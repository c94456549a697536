/*
 * An EditText that the user drags anywhere on screen. onMeasure records its measured size and the
 * screen bounds less the status bar, and onTouchEvent moves it with layout() once a move passes 3
 * px, clamped to those bounds. The position lives only in the layout() call, not in its
 * LayoutParams.
 */
package com.dordalix.hbsdrone.newcut.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * 随意移动位置的textview
 */
public class DragTextView extends EditText {

    private Context context;
    private boolean isDrag = false;
    private float downX;
    private float downY;
    private int width;
    private int height;
    private int maxWidth;
    private int maxHeight;

    public DragTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DragTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public boolean isDrag() {
        return isDrag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshed on every measure; the drag keeps these as the box size.
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        maxWidth = dm.widthPixels;
        // The lower drag limit leaves room for the status bar.
        maxHeight = dm.heightPixels - getStatusBarHeight();
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    public int getNavigationBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            result = context.getResources().getDimensionPixelSize(
                    context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Text editing runs first; a disabled view then stops before any drag handling.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            isDrag = false;
            downX = event.getX();
            downY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float distance = event.getX() - downX;
            float yDis = event.getY() - downY;
            // Movements of 3 px or less are treated as taps, not drags.
            if (Math.abs(distance) > 3 || Math.abs(yDis) > 3) {
                int l = (int) (this.getLeft() + distance);
                int r = l + width;
                int t = (int) (this.getTop() + yDis);
                int b = t + height;

                // Clamps each axis to the screen and keeps the size. For example, r=1100 on a 1080
                // px screen becomes 1080, with l moved back by the width.
                if (l < 0) {
                    l = 0;
                    r = l + width;
                } else if (r > maxWidth) {
                    r = maxWidth;
                    l = r - width;
                }

                if (t < 0) {
                    t = 0;
                    b = t + height;
                } else if (b > maxHeight) {
                    b = maxHeight;
                    t = b - height;
                }

                // Sets the position directly; the LayoutParams stay unchanged.
                this.layout(l, t, r, b);
                isDrag = true;
            } else {
                isDrag = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            setPressed(false);
            break;
        case MotionEvent.ACTION_CANCEL:
            setPressed(false);
            break;
        }
        // Returning true keeps every later event of the gesture coming to this view.
        return true;
    }

}
