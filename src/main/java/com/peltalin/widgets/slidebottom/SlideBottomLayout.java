/*
 * Keeps a raised flag and moves the whole layout with setTranslationY. show, hide and
 * switchVisible all go through move, which tells the listener. Touches only report the drag
 * distance and move nothing.
 */
package com.peltalin.widgets.slidebottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A bottom panel that is either raised (its whole height shown) or lowered to its first child
 * (the handle). A short slide or tap on it is handed to the listener.
 */
public class SlideBottomLayout extends LinearLayout {
    private ShortSlideListener listener;
    private boolean raised;
    private float downY;

    public SlideBottomLayout(Context context) {
        super(context);
    }

    public SlideBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShortSlideListener(ShortSlideListener listener) {
        this.listener = listener;
    }

    /** Whether the panel is fully raised. */
    public boolean arriveTop() {
        return raised;
    }

    public void show() {
        move(true);
    }

    public void hide() {
        move(false);
    }

    public void switchVisible() {
        move(!raised);
    }

    private void move(boolean up) {
        raised = up;
        int handle = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        // When lowered, the layout shifts down by its height minus the handle's: 600 tall with an
        // 80 handle moves 520, leaving 80 showing. Before layout both heights are 0, so it stays
        // at 0.
        setTranslationY(up ? 0 : Math.max(0, getHeight() - handle));
        if (listener != null) {
            listener.onShortSlideisShow(up);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onShortSlide(event.getY() - downY);
        }
        // Consuming every event, including ACTION_DOWN, is what keeps the UP event coming here.
        return true;
    }
}
