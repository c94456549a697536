/*
 * A transparent container holding one centered EditText that the user drags around the screen.
 * onMeasure records the box's size and the screen size minus the status bar. onTouchEvent moves
 * the box with layout() once a move passes 3 px, clamped to the screen and the parent's height. On
 * release it copies the last accepted left and top into its layout margins, so a later layout pass
 * keeps the box where it was dropped.
 */
package com.dordalix.hbsdrone.newcut.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dordalix.hbsdrone.R;

/**
 * 视频编辑的时候 增添文字用的控件
 */
public class DragRelaTextView extends RelativeLayout {

	private Context context;
	private boolean isDrag = false;
	private float downX;
	private float downY;
	public int width;
	public int height;
	/**
	 * Last accepted position from a drag; ACTION_UP copies left and top into the margins.
	 */
	public int left;
	public int top;
	public int right;
	public int bottom;

	// 父控件的高度
	public int parentHeight = -1 ;
	
	public EditText editText;
	private int maxWidth;
	private int maxHeight;

	/**
	 * Read only in init, so a change affects only views built afterwards.
	 */
	public static int BASEMARGINY = 30;

	
	public DragRelaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);

	}

	public DragRelaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public boolean isDrag() {
		return isDrag;
	}

	private void init(Context context) {
		editText = new EditText(context);
		String text = getResources().getString(R.string.VideoEdit_enterinfo);
		editText.setHint(text);
		// Caps the entered text at 20 characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		editText.setTextColor(getResources().getColor(R.color.black));
		editText.setBackgroundResource(R.drawable.edit_back_tran_move);
		this.setBackgroundResource(R.color.mytransparent);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		editText.setPadding(0, 0, 0, 0);
		LayoutParams linearParams = new  LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		linearParams.topMargin = BASEMARGINY;
		linearParams.bottomMargin = BASEMARGINY;
		linearParams.leftMargin = 0;
		linearParams.rightMargin = 0;
		linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		editText.setLayoutParams(linearParams);
		addView(editText);
		this.setBackgroundResource(R.color.mytransparent);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Refreshed on every measure; the drag treats these as the fixed size of the moved box.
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
		// Returns the bar height whenever the platform defines config_showNavigationBar; otherwise
		// it returns 0.
		int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		if (resourceId != 0) {
			result = context.getResources().getDimensionPixelSize(
					context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The parent's height is read on the first touch only and then reused.
		if (parentHeight == -1)
		{
			parentHeight = ((View) getParent()).getHeight();
		}
		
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
			// Measured from the down point in the box's own coordinates; because layout() moves
			// the box with the finger, the point under the finger stays the reference.
			float distance = event.getX() - downX;
			float yDis = event.getY() - downY;
			// Movements of 3 px or less count as taps, not drags.
			if (Math.abs(distance) > 3 || Math.abs(yDis) > 3) {
				foo: {
					int l = (int) (this.getLeft() + distance);
					int r = l + width;
					int t = (int) (this.getTop() + yDis);
					int b = t + height;
					
					// Clamps each axis to the screen and keeps the size. For example, l=-15
					// becomes 0 and r becomes the width.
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

					// Skips the move when the box would pass the parent's bottom, leaving the
					// stored position as it was; isDrag is still set.
					if (this.getHeight() + t > parentHeight) {
						break foo;
					}

					this.left = l;
					this.top = t;
					this.right = r;
					this.bottom = b;
					this.layout(l, t, r, b);

				}
				isDrag = true;
			} else {
				isDrag = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			 RelativeLayout.LayoutParams linearParams = (LayoutParams) this.getLayoutParams();
			 // Stores the position in margins, since layout() alone does not change the
			 // LayoutParams.
			 linearParams.leftMargin = left;
			 linearParams.topMargin = top;
			 this.setLayoutParams(linearParams);
			setPressed(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}
		return true;
	}

}
