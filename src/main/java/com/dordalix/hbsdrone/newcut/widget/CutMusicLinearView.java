/*
 * A trim selector drawn over a horizontal strip of children, with a left mask, a right mask and a
 * framed middle region layered on top. On ACTION_DOWN, getDirection checks whether the touch is
 * within 100 px of the left mask's right edge or the right mask's left edge, and seeds that side's
 * target bounds. Each ACTION_MOVE then shifts those bounds by the raw x delta through left() or
 * right(), and the mask and middle view are placed directly with layout(). getLeftStartTime and
 * getRightEndTime turn the mask edges into a share of a given duration.
 */
package com.dordalix.hbsdrone.newcut.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

public class CutMusicLinearView extends RelativeLayout {

	/**
	 * Target bounds for the left mask; getDirection seeds them and left() moves the right edge
	 * during a drag.
	 */
	public int leftkeepOutBottom;

	public int leftkeepOutRight;

	public int leftkeepOutTop;

	public int leftkeepOutLeft;

	/**
	 * Target bounds for the right mask; getDirection seeds them and right() moves the left edge.
	 */
	public int rightkeepOutBottom;

	public int rightkeepOutTop;

	public int rightkeepOutLeft;

	public int rightkeepOutRight;

	/**
	 * Target bounds for the middle region; its left edge follows the left mask and its right edge
	 * follows the right mask.
	 */
	public int middlekeepOutBottom;

	public int middlekeepOutTop;

	public int middlekeepOutLeft;

	public int middlekeepOutRight;

	public LinearLayout rootLin;

	public TextView leftkeepOutView;

	public TextView rightkeepOutView;

	public TextView middlekeepOutView;

	/**
	 * This view's edges, captured on ACTION_DOWN; top() and bottom() adjust the vertical pair.
	 */
	public int oriLeft;

	public int oriRight;

	private int oriTop;

	private int oriBottom;

	public int lastX; // 上次滑动的位置X
	public int lastY; // 上次滑动的位置Y

	/**
	 * First width seen in onLayout; getRightEndTime falls back to it.
	 */
	int initWidth;

	protected int screenWidth;
	protected int screenHeight;

	protected Paint paint = new Paint();

	/**
	 * LEFT, RIGHT or 0 when no edge is grabbed; reset to 0 on ACTION_UP.
	 */
	private int dragDirection;
	/**
	 * Never reassigned here, so every clamp and getCutWidth use the bare edges.
	 */
	private int offset = 0;

	/**
	 * Direction codes; getDirection returns only LEFT, RIGHT or 0.
	 */
	private static final int LEFT_TOP = 17;

	private static final int RIGHT_TOP = 18;

	private static final int LEFT_BOTTOM = 19;

	private static final int RIGHT_BOTTOM = 20;

	private static final int TOP = 21;

	private static final int LEFT = 22;

	private static final int BOTTOM = 23;

	private static final int RIGHT = 24;

	private static final int CENTER = 25;

	public CutMusicLinearView(Context context) {
		super(context);
		initScreenW_H();
		rootLin = new LinearLayout(context);
		rootLin.setOrientation(LinearLayout.HORIZONTAL);
		// -1 is MATCH_PARENT, so the strip fills the height and wraps its children's width.
		LayoutParams rootLp = new LayoutParams(LayoutParams.WRAP_CONTENT, -1);
		rootLin.setLayoutParams(rootLp);
		// Uses super.addView because this class's addView forwards to rootLin.
		super.addView(rootLin);

		leftkeepOutView = new TextView(context);

		// The mask starts 1 px wide and pinned left; drags widen it through layout(), not through
		// these params.
		LayoutParams leftLp = new LayoutParams(1, -1);
		leftLp.addRule(ALIGN_PARENT_LEFT);
		leftLp.leftMargin = 0;
		leftkeepOutView.setLayoutParams(leftLp);
		leftkeepOutView.setBackgroundColor(Color.parseColor("#00FF0000"));
		super.addView(leftkeepOutView);

		rightkeepOutView = new TextView(context);

		LayoutParams rightLp = new LayoutParams(1, -1);
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		rightkeepOutView.setLayoutParams(rightLp);
		rightkeepOutView.setBackgroundColor(Color.parseColor("#00FF0000"));
		super.addView(rightkeepOutView);

		middlekeepOutView = new TextView(context);

		// The middle region initially covers the whole view.
		LayoutParams middleLp = new LayoutParams(-1, -1);
		middleLp.leftMargin = 0;
		middlekeepOutView.setLayoutParams(middleLp);
		middlekeepOutView.setBackgroundResource(R.drawable.alretra_501_cut_video_edit);
		super.addView(middlekeepOutView);
	}

	public CutMusicLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initScreenW_H();

		rootLin = new LinearLayout(context);
		rootLin.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams rootLp = new LayoutParams(LayoutParams.WRAP_CONTENT, -1);
		rootLin.setLayoutParams(rootLp);
		super.addView(rootLin);

		leftkeepOutView = new TextView(context);

		LayoutParams leftLp = new LayoutParams(1, -1);
		leftLp.addRule(ALIGN_PARENT_LEFT);
		leftLp.leftMargin = 0;
		leftkeepOutView.setLayoutParams(leftLp);
		leftkeepOutView.setBackgroundColor(Color.parseColor("#00FF0000"));
		super.addView(leftkeepOutView);

		rightkeepOutView = new TextView(context);

		LayoutParams rightLp = new LayoutParams(1, -1);
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		rightkeepOutView.setLayoutParams(rightLp);
		rightkeepOutView.setBackgroundColor(Color.parseColor("#00FF0000"));
		super.addView(rightkeepOutView);

		middlekeepOutView = new TextView(context);

		LayoutParams leftLp1 = new LayoutParams(-1, -1);
		leftLp1.leftMargin = 0;
		middlekeepOutView.setLayoutParams(leftLp1);
		middlekeepOutView.setBackgroundResource(R.drawable.alretra_501_cut_video_edit);
		super.addView(middlekeepOutView);

		BitmapDrawable bmpDw = new BitmapDrawable();
		this.setBackground(bmpDw);
	}

	public CutMusicLinearView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Children go into the strip, so they line up side by side beneath the masks, which are added
	 * after it.
	 */
	public void addView(View child) {
		rootLin.addView(child);
	}

	public void removeAllViews() {
		rootLin.removeAllViews();
		// Empties rootLin and then this layout, then attaches rootLin and the three mask views
		// again.
		super.removeAllViews();
		// The masks are re-added after rootLin so they stay drawn above it.
		super.addView(rootLin);
		super.addView(leftkeepOutView);
		super.addView(rightkeepOutView);
		super.addView(middlekeepOutView);
	}

	/**
	 * 初始化屏幕高宽
	 */
	protected void initScreenW_H() {
		// Screen height less a fixed 40 px; center() uses it as the lower bound.
		screenHeight = this.getResources().getDisplayMetrics().heightPixels - 40;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Keeps the first non-zero width; a zero width leaves it to be retried on the next layout.
		if (initWidth == 0)
			initWidth = getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			oriLeft = getLeft();
			oriRight = getRight();
			oriTop = getTop();
			oriBottom = getBottom();

			lastY = (int) event.getRawY();
			lastX = (int) event.getRawX();
			// Passes the distances from the touch to each inner mask edge. For example, a touch at
			// x=120 with edges at 40 and 600 gives 80 and 480, so LEFT is chosen.
			dragDirection = getDirection(this, Math.abs((int) event.getX() - leftkeepOutView.getRight()),
					Math.abs((int) event.getX() - rightkeepOutView.getLeft()), event);
			break;
		}

		delDrag(this, event, action);
		invalidate();

		// The parent keeps routing the gesture according to dispatchTouchEvent's result, not this
		// return value.
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Calls super first, so children and onTouchEvent see each event whatever this method
		// returns.
		super.dispatchTouchEvent(ev);

		boolean isCareEven = false;

		// Uses the same 100 px band as getDirection. Only a gesture whose ACTION_DOWN lands in it
		// returns true, and only then are later moves delivered here.
		if (Math.abs(ev.getX() - leftkeepOutView.getRight()) < (100)) {
			isCareEven = true;
			System.out.println("");
		} else if (Math.abs(ev.getX() - rightkeepOutView.getLeft()) < (100)) {
			isCareEven = true;
			System.out.println("");
		} else {
			isCareEven = false;
			System.out.println("");
		}

		int mTouchSlop = (int) ev.getX();
		int sunRight = getRight();
		int sunLeft = getLeft();
		int mChildLeft = (int) ev.getX();
		System.out.println("");

		return isCareEven;
	}

	/**
	 * 处理拖动
	 * 
	 * @param view
	 *            控件
	 * @param event
	 * @param action
	 */
	protected void delDrag(View view, MotionEvent event, int action) {
		switch (action) {
		case MotionEvent.ACTION_UP:
			dragDirection = 0;
			break;

		case MotionEvent.ACTION_MOVE:

			// Delta from the previous event in raw screen coordinates; raw x 300 then 312 gives dx
			// = 12.
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;

			switch (dragDirection) {
			case LEFT:
				left(view, dx);
				break;
			case RIGHT:
				right(view, dx);
				break;
			}

			// Places the views directly with layout(); their LayoutParams stay unchanged.
			if (dragDirection == LEFT) {
				leftkeepOutView.layout(leftkeepOutLeft, leftkeepOutTop, leftkeepOutRight, leftkeepOutBottom);
				middlekeepOutView.layout(middlekeepOutLeft, middlekeepOutTop, middlekeepOutRight, middlekeepOutBottom);
			}
			if (dragDirection == RIGHT) {
				rightkeepOutView.layout(rightkeepOutLeft, rightkeepOutTop, rightkeepOutRight, rightkeepOutBottom);
				middlekeepOutView.layout(middlekeepOutLeft, middlekeepOutTop, middlekeepOutRight, middlekeepOutBottom);
			}

			// Resets the reference point so each move applies only its own increment.
			lastX = (int) event.getRawX();// 重新设置开始位置
			lastY = (int) event.getRawY();
			break;

		default:
			break;
		}
	}

	/**
	 * 中移动view
	 * 
	 * @param view
	 *            控件
	 * @param dx
	 *            移动距离X
	 * @param dy
	 *            移动距离Y
	 */
	private void center(View view, int dx, int dy) {
		int left = view.getLeft() + dx;
		int top = view.getTop() + dy;
		int right = view.getRight() + dx;
		int bottom = view.getBottom() + dy;
		if (left < -offset) {
			left = -offset;
			right = left + view.getWidth();
		}
		if (right > screenWidth + offset) {
			right = screenWidth + offset;
			left = right - view.getWidth();
		}
		if (top < -offset) {
			top = -offset;
			bottom = top + view.getHeight();
		}
		if (bottom > screenHeight + offset) {
			bottom = screenHeight + offset;
			top = bottom - view.getHeight();
		}
		view.layout(left, top, right, bottom);
	}

	/**
	 * voew上移动
	 * 
	 * @param view
	 *            控件
	 * @param dy
	 *            移动距离y
	 */
	private void top(View view, int dy) {
		// Moves the stored top by dy but no higher than -offset, and keeps at least 200 px of
		// height. For example, bottom 500 with top 350 becomes top 300.
		oriTop += dy;
		if (oriTop < -offset) {
			oriTop = -offset;
		}
		if ((oriBottom - oriTop) - offset * 2 < 200) {
			oriTop = oriBottom - offset * 2 - 200;
		}
	}

	/**
	 * voew下移动
	 * 
	 * @param view
	 *            控件
	 * @param dy
	 *            移动距离y
	 */
	private void bottom(View view, int dy) {
		oriBottom += dy;
	}

	/**
	 * voew右移动
	 * 
	 * @param view
	 *            控件
	 * @param dx
	 *            移动距离x
	 */
	private void right(View view, int dx)  
	{
		 // Clamps the right mask's left edge between the left mask's right edge and the view
		 // width, with the middle's right edge following. For example, width 800, edge 790 and dx
		 // 20 snaps to 800.
		 if((rightkeepOutLeft + dx) >= getWidth())
		 {
			 rightkeepOutLeft = getWidth();
			 middlekeepOutRight = getWidth();
		 }else if((rightkeepOutLeft + dx) <= leftkeepOutView.getRight())
		 {
			 rightkeepOutLeft = leftkeepOutView.getRight();
			 middlekeepOutRight = rightkeepOutLeft;
		 }else
		 {
			rightkeepOutLeft += dx;
			middlekeepOutRight += dx;
		 }
	}

	/**
	 * voew左移动
	 * 
	 * @param view
	 *            控件
	 * @param dx
	 *            移动距离x
	 */
	private void left(View view, int dx) {
		
		// Clamps the left mask's right edge between 0 and the right mask's left edge, with the
		// middle's left edge following. For example, edge 30 with dx -50 snaps to 0.
		if((leftkeepOutRight + dx) <= 0)
		{
			leftkeepOutRight = 0;
			middlekeepOutLeft = 0;
		}else if((leftkeepOutRight + dx) >= rightkeepOutView.getLeft())
		{
			leftkeepOutRight = rightkeepOutView.getLeft();
			middlekeepOutLeft = leftkeepOutRight;
		}else
		{
			leftkeepOutRight += dx;
			middlekeepOutLeft += dx;
		}
	}

	/**
	 * 获取移动方向
	 * 
	 * @param view
	 *            控件
	 * @param x
	 *            距离x
	 * @param y
	 *            距离y
	 * @return 移动方向
	 */

	protected int getDirection(View view, int x, int y, MotionEvent event) {
		int left = view.getLeft();
		int right = view.getRight();
		int bottom = view.getBottom();
		int top = view.getTop();
		// The left edge is tested first, so when both edges are within 100 px the left mask wins.
		if (x < (100)) {
			leftkeepOutLeft = leftkeepOutView.getLeft();
			leftkeepOutTop = leftkeepOutView.getTop();
			// The grabbed edge jumps to the touch x rather than keeping its distance from the
			// finger.
			leftkeepOutRight = (int) event.getX();
			leftkeepOutBottom = leftkeepOutView.getBottom();
			// Zero means the middle's right edge was never set, so the first left grab takes it
			// from the right mask.
			if (middlekeepOutRight == 0) {
				middlekeepOutRight = rightkeepOutView.getRight();
			}
			middlekeepOutLeft = (int) event.getX();
			middlekeepOutTop = middlekeepOutView.getTop();
			middlekeepOutBottom = middlekeepOutView.getBottom();

			return LEFT;
		} else if (y < (100)) {

			// Like the left case, the right mask's edge and the middle's right edge snap to the
			// touch x.
			rightkeepOutLeft = (int) event.getX();
			rightkeepOutTop = rightkeepOutView.getTop();
			rightkeepOutBottom = rightkeepOutView.getBottom();

			middlekeepOutTop = middlekeepOutView.getTop();
			middlekeepOutRight = (int) event.getX();
			middlekeepOutBottom = middlekeepOutView.getBottom();
			return RIGHT;
		}  else {
			return 0;
		}
	}

	// 获取裁剪后的宽、高  
	public int getCutWidth() {
		return getWidth() - (2 * offset);
	}
	
	public int getCutHeight(){
		return getHeight() - (2 * offset);
	}
	
	public long getLeftStartTime(long trueTime) {

		// Scales the left edge by the view width. Edge 200 of width 800 with a duration of 60000
		// gives 15000.
		return (long) (((leftkeepOutView.getRight()*1.0) / getWidth()) * trueTime);
	}
	
	public long getRightEndTime(long trueTime) {

		// Returns initWidth while the right mask's left edge is 0. Otherwise it scales the same
		// way: edge 600 of 800 with 60000 gives 45000.
		return (long) (rightkeepOutView.getLeft() == 0 ? initWidth : (((rightkeepOutView
				.getLeft()*1.0) / getWidth()) * trueTime));
	}
}
