/*
 * Draws a horizontal slider whose thumb's x position maps to an integer value, and reports that
 * value to an OnValueChanged listener. Touch events move the thumb and derive the value, while
 * setValue derives the thumb position from a value. Both share the midpoint and range fields, and
 * onDraw reads them along with the size saved in onMeasure. The mapping is symmetric about the
 * view's centre and scaled by max, with min used only to clamp touched values. When the label
 * option from setRange is on, the value is drawn as text below a shorter track band.
 */
package com.dordalix.hbsdrone.cut.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PhotoEditorSlidingBar extends View {
    /**
     * Called with the current value; done is true only for values reported from an ACTION_UP
     * event.
     */
    public interface OnValueChanged {
        public void valueChanged(View view, int value, boolean done);
    }

    /**
     * Thumb x position in pixels; -1 means not yet placed, and onDraw then centres it.
     */
    int midpoint = -1;
    /**
     * Current value, on the min to max scale.
     */
    int range = 0;
    Paint mPaint = null;
    private int min = -100, max = 100;
    /**
     * Size defaults hold until onMeasure stores the real size; margCircle is half the track
     * thickness and the circle's inset, margLine half the centre tick's height.
     */
    private int measuredWidth = 500, measuredHeigth = 4, margCircle = 2, margLine = 20, fontSize = 50, 
    		margStr = 20, unCheckedColor = 0, textColor = 0, checkedColor = 0;
    private OnValueChanged onValueChanged = null;
	private boolean isChecked = false;
	
    public PhotoEditorSlidingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoEditorSlidingBar(Context context) {
        super(context);
        init();
    }

    public PhotoEditorSlidingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init();
    }

    private void init() {
        midpoint = -1;
        setFocusable(true);
        setFocusableInTouchMode(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(3);
        unCheckedColor = Color.argb(255, 255, 255, 255);
        textColor = Color.argb(255, 255, 255, 255);
        checkedColor = Color.argb(125, 150, 150, 150);
        margLine = 20;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Saved so that setValue, the touch mapping and drawing all use the measured size.
        measuredWidth = getMeasuredWidth();
        measuredHeigth = getMeasuredHeight();
    }

    public void setOnValueChanged(OnValueChanged onValueChanged) {
        this.onValueChanged = onValueChanged;
    }

	public void setRange(int min, int max, boolean isChecked) {
		this.min = min;
		this.max = max;
		this.isChecked = isChecked;
	}
    
    public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
    }
    
    public void setValue(int value) {
    	range = value;
    	// Inverse of the touch mapping: width 500, max 100 and value 50 give (500 + 250) / 2 =
    	// 375. Requires a non-zero max, and the result is not clamped.
    	midpoint = (measuredWidth + range * measuredWidth / max)/2;
        invalidate();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        requestFocus();
        int event_act = event.getAction();
        if (event_act == MotionEvent.ACTION_DOWN || event_act == MotionEvent.ACTION_MOVE ||
        		event_act == MotionEvent.ACTION_UP) {
        	int xx = (int) event.getX();
            // The value is recomputed and the listener told only when the finger has reached a new
            // pixel.
            if (xx != midpoint) {
                midpoint = xx;
                // The centre maps to 0 and each edge to plus or minus max: width 500, max 100 and
                // x 375 give (750 - 500) * 100 / 500 = 50. Integer division truncates toward zero.
                range = (2 * midpoint - measuredWidth) * max / measuredWidth;
                if (range < min) {
                    range = min;
                } else if (range > max) {
                    range = max;
                }
                if (onValueChanged != null) {
                    onValueChanged.valueChanged(this, range, (event_act == MotionEvent.ACTION_UP) ? true: false);
                }
                invalidate();
            }

            // On release the listener is called again with done true, so an ACTION_UP that also
            // moved the thumb reports twice.
            if (event_act == MotionEvent.ACTION_UP) {
                unCheckedColor = Color.argb(255, 255, 255, 255);
                invalidate();
                if (onValueChanged != null) {
                    onValueChanged.valueChanged(this, range, true);
                }
            } else {
                // Highlight color used while the finger is down.
                unCheckedColor = Color.argb(255, 20, 200, 199);
                invalidate();
            }
        }
        // Consumes every event so the view keeps receiving the move and up events of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (midpoint == -1) midpoint = measuredWidth / 2;
        // offset is the track band height; half of it is the track's y position and the circle's
        // outer radius.
        int offset = measuredHeigth;
        if (isChecked) {
	        String str = String.format("%d", range);
	        Rect r = new Rect();
	        
	        mPaint.setStyle(Paint.Style.FILL);
	        mPaint.setTextSize(fontSize);
	        mPaint.getTextBounds(str, 0, str.length(), r);
	        mPaint.setColor(textColor);
	        // With the label, 80 pixels plus margStr are reserved below the track: height 200
	        // gives offset 100, a circle of radius 48 at y 50, and a text baseline at 180.
	        offset = (measuredHeigth - 80) - margStr;
	        int sub = offset/2; 
	        // The label is centred on the thumb but kept at least sub pixels from either edge.
	        if (midpoint < sub) 
	        	canvas.drawText(str, sub - r.width()/2, measuredHeigth - margStr, mPaint);
	        else if (midpoint > (measuredWidth - sub)) 
	        	canvas.drawText(str, measuredWidth - sub - r.width()/2, measuredHeigth - margStr, mPaint);
	        else 
	        	canvas.drawText(str, midpoint - r.width()/2, measuredHeigth - margStr, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(checkedColor);
        // Gray track runs from each edge to the circle's rim; the clamps keep the gap a full
        // offset wide near the edges.
        int x1 = midpoint - offset / 2;
        if (x1 > measuredWidth - offset) x1 = measuredWidth - offset;
        int x2 = midpoint + offset / 2;
        if (x2 < offset) x2 = offset;
        canvas.drawRect(new Rect(0, offset/2 - margCircle, x1, offset/2 + margCircle), mPaint);
        canvas.drawRect(new Rect(x2, offset/2 - margCircle, measuredWidth, offset/2 + margCircle), mPaint);
        mPaint.setColor(unCheckedColor);
        // The colored segment and centre tick show the distance from zero, drawn from the centre
        // toward the thumb's side; nothing is drawn while the circle covers the centre.
        if (x1 > measuredWidth/2 + margCircle) {
            canvas.drawRect(new Rect(measuredWidth/2 - margCircle, offset/2 - margLine, measuredWidth/2 + margCircle, offset/2+margLine), mPaint);
            canvas.drawRect (new Rect(measuredWidth/2 + margCircle, offset/2 - margCircle, x1, offset/2 + margCircle), mPaint);
        } else if (x2 < measuredWidth/2 - margCircle) {
            canvas.drawRect(new Rect(measuredWidth/2 - margCircle, offset/2 - margLine, measuredWidth/2 + margCircle, offset/2+margLine), mPaint);
	        canvas.drawRect(new Rect(x2, offset/2 - margCircle, measuredWidth/2 - margCircle, offset/2 + margCircle), mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        int x = midpoint;
        // The circle is clamped so it stays fully inside the view.
        if (x < offset/2) x = offset/2;
        else if (x > (measuredWidth - offset/2)) x = measuredWidth - offset/2;
        canvas.drawCircle(x, offset/2, offset/2 - margCircle, mPaint);
    }
}
