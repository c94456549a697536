/*
 * Draws a control ball on a vertical strip and turns long-press drags into stepped vertical
 * movement reports. A down event records the touch point and schedules a 200 ms runnable. If the
 * finger is still pressed when it runs, the press becomes a long click. Moves then redraw the ball
 * at the finger's Y and send the Y change to a CloundMoveRightListener once it passes 10 px. Any
 * release calls cloundMoveRoulr and clears the press state. Width follows the measure spec (200
 * when unspecified), and height is fixed at 1500.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;
import com.bridalor.application.AlretraApplication;

import java.io.InputStream;

public class H501mCloundControlRightView extends View {

	public Bitmap pressBt;
	/**
	 * 0 when idle or just pressed, 1 while the finger is below the down point, 2 while above it.
	 */
	public int moveStatus = 0;
	int pressBtBgWidth = 0;
	int pressBtBgHeight = 0;

	int pressBtWidth = 0;
	int pressBtHeight = 0;

	int resultWidth = 0;
	int resultHight = 0;

	private float touchX;
	private float touchY;

	private int cX, cY;
	
	float yMove = 0;
	float yDown = 0;
	float xtemp = 0;
	float ytemp = 0;
	int viewToBottomY;
	int viewToTopY;
	private boolean isLongClicking = false;
	private boolean isPressing = false;
	
	private Handler longPressHandler = new Handler();
	/**
	 * Fires 200 ms after a down; isPressing is cleared by a move past the 20 px slop or by a
	 * release, so only a press that stays still becomes a long click.
	 */
	private Runnable longPressRunnable = new Runnable() {

		@Override
		public void run() {
			longPressHandler.removeCallbacksAndMessages(null);
			if (isPressing){
				isLongClicking = true;
				H501mCloundControlRightView.this.invalidate();
				H501mCloundControlRightView.this.postInvalidate();
			}
			
		}
	};
	
	public H501mCloundControlRightView(Context context) {
		super(context);
		initControlView();
	}

	public H501mCloundControlRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControlView();
	}

	public H501mCloundControlRightView(Context context, AttributeSet attrs,
                                       int defStyle) {
		super(context, attrs, defStyle);
		initControlView();
	}

	private void initControlView() {
		setFocusable(true);
		Context app = AlretraApplication.getApplication();
		pressBt = readBitMap(app, R.drawable.h501m_clound_control_ball);
		pressBtWidth = pressBt.getWidth();
		pressBtHeight = pressBt.getHeight();
		// getTop is 0 before layout, so the ball starts at the view's top edge.
		touchY = this.getTop();
	}
	
	public void setPosition(int top, int bottom) {
		viewToTopY = top;
		viewToBottomY = bottom;
		this.postInvalidate();
		this.invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHight(heightMeasureSpec);
		LogX.e("measuredWidth=" + measuredWidth + "         measuredHeight="
				+ measuredHeight);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// EXACTLY and AT_MOST both use the spec size; only UNSPECIFIED falls back to 200.
		if (specMode == MeasureSpec.UNSPECIFIED) {
			resultWidth = 200;
		} else {
			resultWidth = specSize;
		}
		return resultWidth;
	}
	
	private int measureHight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// The height spec is ignored, so the view always asks for 1500 px.
		resultHight = 1500;
		return resultHight;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		LogX.e("touchY===========================" + touchY);
		Rect src = new Rect(0, 0, pressBtWidth * 2, pressBtHeight * 2);
		// The destination is centred horizontally on x=0, so only the right half of the ball
		// shows; e.g. a 40x40 bitmap with touchY 300 draws into (-40,260)-(40,340).
		Rect dst = new Rect(-pressBtWidth, (int) touchY - pressBtWidth,
				pressBtWidth, (int) touchY + pressBtHeight);
		canvas.drawBitmap(pressBt, src, dst, null);
		canvas.restore();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index, so secondary-finger down and up events match the cases
		// below.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			moveStatus = 0;
			cX = (int) event.getX();
			cY = (int) event.getY();
			touchX = cX;
			touchY = cY;
			yDown = event.getY();
 			isLongClicking = false;
			isPressing = true;
			longPressHandler.postDelayed(longPressRunnable, 200);
			break;

		case MotionEvent.ACTION_MOVE:
			float dx = event.getX();
			float dy = event.getY();
			// Before a long click, moves within 20 px of the down point on both axes are ignored;
			// going past that cancels the pending long click by clearing isPressing.
			if (isLongClicking
					|| Math.abs(event.getX() - cX) > 20
					|| Math.abs(event.getY() - cY) > 20) {
				isPressing = false;
				if (Math.abs(event.getX() - cX) < 200) {
					touchX = event.getX();
				}
				if (event.getY() - cY > 0) {
					moveStatus = 1;
				} else if (event.getY() - cY < 0) {
					moveStatus = 2;
				}
				touchY = event.getY();
			} else {
				break;
			}
			if (isLongClicking) {
				H501mCloundControlRightView.this.postInvalidate();
				H501mCloundControlRightView.this.invalidate();
				yMove = event.getY();
				// Sends the drift since the last report once it exceeds 10 px and rebases yDown,
				// e.g. yDown 100 and a move to 115 sends 15 and sets yDown to 115. sentClound
				// needs a listener set beforehand.
				float moveDis = yMove - yDown;
				if (moveDis > 10) {
					Log.e("OnTouchListener", "屏幕数据===" + moveDis);
					sentClound(moveDis);
					yDown = event.getY();
				} else if (moveDis < -10) {

					Log.e("OnTouchListener", "屏幕数据===" + moveDis);
					sentClound(moveDis);
					yDown = event.getY();
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Secondary-finger up and cancel end the gesture like a normal release.
			if (moveListener != null) {
				moveListener.cloundMoveRoulr();
			}
			moveStatus = 0;
			isLongClicking = false;
			isPressing = false;
			break;
		default:
			break;
		}
		return true;
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	public interface CloundMoveRightListener {
		/**
		 * yPX is signed: positive when the finger moved down, negative when it moved up.
		 */
		public void cloundMoveY(float yPX);

		/** The finger left the slider. */
		public void cloundMoveRoulr();
	}

	private CloundMoveRightListener moveListener;

	private void sentClound(float yPX) {
		moveListener.cloundMoveY(yPX);
	}

	public void setCloundMoveListener(CloundMoveRightListener moveListener) {
		this.moveListener = moveListener;
	}

	/**
	 * onDraw draws pressBt, so call this only once the view will not draw again.
	 */
	public void recycleBitmap() {

		if (pressBt != null && !pressBt.isRecycled()) {
			pressBt.recycle();
			pressBt = null;
		}
		System.gc();
	}
}
