/*
 * Every touch goes first to a GestureDetector whose only real handler is onFling. A mostly
 * horizontal fling that onFling handles is consumed; every other touch falls through to ListView's
 * own scrolling and clicks. At most one row is open at a time, tracked by openRow and
 * openPosition. Opening or closing a row is reported through openDelete on the optional
 * OnDeleteListioner.
 */
package com.dordalix.hbsdrone.widgets.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows slide left on a leftward fling to uncover the row's delete button; a
 * rightward fling or deleteItem() slides the open row back.
 */
public class DelSlideListView extends ListView implements GestureDetector.OnGestureListener {

    private final GestureDetector detector;
    private OnDeleteListioner deleteListioner;
    private ListViewonSingleTapUpListenner singleTapUpListenner;
    private View openRow;
    /**
     * INVALID_POSITION whenever no row is open.
     */
    private int openPosition = INVALID_POSITION;

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, this);
    }

    public void setDeleteListioner(OnDeleteListioner deleteListioner) {
        this.deleteListioner = deleteListioner;
    }

    public void setSingleTapUpListenner(ListViewonSingleTapUpListenner singleTapUpListenner) {
        this.singleTapUpListenner = singleTapUpListenner;
    }

    /** Closes the open row (after its item was deleted or the user went back). */
    public void deleteItem() {
        // Safe to call with no open row. The listener is told of the close only when a row was
        // actually open.
        if (openRow != null) {
            openRow.setTranslationX(0);
            if (deleteListioner != null) {
                deleteListioner.openDelete(false, openPosition);
            }
        }
        openRow = null;
        openPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A fling handled by onFling is consumed here and never reaches ListView.
        if (detector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null, and flings with more vertical than horizontal speed are left to the
        // list.
        if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
            return false;
        }
        // Rightward fling: it closes the open row, then calls onBack. With no row open, the event
        // is not consumed.
        if (velocityX > 0) {
            if (openRow != null) {
                deleteItem();
                if (deleteListioner != null) {
                    deleteListioner.onBack();
                }
                return true;
            }
            return false;
        }
        // The row is the one under where the fling started. An empty area, or a row refused by
        // isCandelete, is not handled.
        int position = pointToPosition((int) e1.getX(), (int) e1.getY());
        if (position == INVALID_POSITION || (deleteListioner != null && !deleteListioner.isCandelete(position))) {
            return false;
        }
        // Closes any previously open row first, so only one stays open.
        deleteItem();
        // Adapter position minus the first visible position gives the child index among the views
        // on screen.
        openRow = getChildAt(position - getFirstVisiblePosition());
        openPosition = position;
        // The row shifts left by a quarter of its width; for example, an 800 px row moves 200 px.
        openRow.setTranslationX(-openRow.getWidth() / 4f);
        if (deleteListioner != null) {
            deleteListioner.openDelete(true, position);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (singleTapUpListenner != null) {
            singleTapUpListenner.onSingleTapUp();
        }
        // Returning false lets the tap still reach ListView's click handling.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
