/*
 * Lets the user drag content horizontally past either end by a distance scaled to screen density,
 * with the horizontal scrollbar hidden. The view never intercepts touches from its children, so it
 * scrolls only when a child leaves an event unhandled.
 */
package com.dordalix.hbsdrone.newcut.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class BouncyHscrollView extends HorizontalScrollView {

	private static final int MAX_X_OVERSCROLL_DISTANCE = 200;

	private int mMaxXOverscrollDistance;
	private Context mContext;
	public static boolean ISINTERCEPT = true;
	public static boolean ISSCROLL = true;

	public BouncyHscrollView(Context context) {
		super(context);
		this.mContext = context;
		initBounceDistance();
	}

	public BouncyHscrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initBounceDistance();
	}

	public BouncyHscrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initBounceDistance();
	}

	private void initBounceDistance() {
		// Converts 200 dp to pixels; on a density of 2.0 this gives 400 px.
		mMaxXOverscrollDistance = (int) (mContext.getResources().getDisplayMetrics().density * MAX_X_OVERSCROLL_DISTANCE); // 200
		setHorizontalScrollBarEnabled(false); // 设置是否显示横线滚动条
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Replaces the caller's horizontal overscroll limit with the scaled distance and passes
		// the vertical limit through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, mMaxXOverscrollDistance,
				maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false lets children see every touch first; this view scrolls only through
		// onTouchEvent.
		this.getParent().requestDisallowInterceptTouchEvent(false);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

}
