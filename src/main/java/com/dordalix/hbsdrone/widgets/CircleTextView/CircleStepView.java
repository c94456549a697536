/*
 * Draws a round step indicator with centered text, styled by one of four step codes. onMeasure
 * fixes the center and radius that onDraw reuses, and setStep and setProcess store a value and
 * call invalidate so onDraw repaints. Processing shows a progress wedge from the top, waiting
 * shows a larger wait-colored disc, and finished shows a white ring around a finish-colored disc.
 */
package com.dordalix.hbsdrone.widgets.CircleTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.Utils;

public class CircleStepView extends View {

    int mRadius = 80;
    int mWidth = 0;
    int mHeight = 0;
    int x = 0;
    int y = 0;
    int mEndAngle = 0;
    int mStripeWidth = 10;
    int mCurPercent = 10;
    Paint mTextPaint;
    String mCenterText = "";
    /**
     * Half of this (12, by integer division) is trimmed from the radius in onMeasure and added
     * back in the processing and waiting steps.
     */
    int bigger = 25;
    int step= CircleStepViewComment.NO_RUN;

    int colorWait;
    int colorNormal;
    int colorPrc;
    int colorFinish ;

    public CircleStepView(Context context) {
        super(context);
    }

    public CircleStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable index 1 gives the starting percent and index 0 the center text; the four
        // colors are resolved only in this constructor.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleStepView);
        mCurPercent = a.getInteger(1,0);
        mCenterText = a.getString(0);
        if (mCenterText == null) {
            mCenterText = "";
        }

        colorWait = ContextCompat.getColor(context,R.color.h517a_fw_bt_bg_color);
        colorNormal = ContextCompat.getColor(context,R.color.h517a_fw_bt_bt_color2);
        colorPrc = ContextCompat.getColor(context,R.color.h517a_fw_bt_prc_color);
        colorFinish = ContextCompat.getColor(context,R.color.h517a_fw_bg_color);
    }

    public CircleStepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            //fit_parent
            mRadius = (widthSize - bigger) / 2;

            x = widthSize / 2;
            y = heightSize / 2;

            mWidth = widthSize;
            mHeight = heightSize;

        }

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            //wrap_content

            mWidth = mRadius * 2;
            mHeight = mRadius * 2;

            x = mRadius;
            y = mRadius;

            mRadius = mRadius -bigger/2;
        }

        // With any other mode combination, mWidth and mHeight keep their previous values, which
        // start at 0.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The finish-colored disc drawn later is mStripeWidth smaller, so this white disc shows as
        // a 10-pixel ring.
        if(step==CircleStepViewComment.FINISH){
            Paint mPaint2 = new Paint();
            mPaint2.setAntiAlias(true);
            mPaint2.setColor(Color.WHITE);
            canvas.drawCircle(x, y, mRadius, mPaint2);
        }


        //半径
        int rad;
        rad = mRadius;

        if(step==CircleStepViewComment.FINISH){
             rad  = mRadius-mStripeWidth ;
        }else if(step==CircleStepViewComment.RUNNING_PROC ){
             rad  = mRadius+bigger/2;
        }

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(colorNormal);
        if(step==CircleStepViewComment.FINISH){
            mPaint.setColor(colorFinish);
        }

        canvas.drawCircle(x, y, rad, mPaint);

        //draw arc
        if(step==CircleStepViewComment.RUNNING_PROC){
            // Draws a pie wedge from 270 degrees (the top), sweeping clockwise, in an oval of the
            // full view bounds; 50 percent gives a 180-degree wedge.
            mEndAngle = (int) (mCurPercent * 3.6);
            Paint mArcPaint = new Paint();//绘制进度条弧度
            mArcPaint.setColor(colorPrc);//进度条颜色
            mArcPaint.setAntiAlias(true);//去锯齿
            RectF oval = new RectF(0, 0, mWidth, mHeight);
            canvas.drawArc(oval, 270, mEndAngle, true, mArcPaint);//绘制

        }




        if(step==CircleStepViewComment.RUNNING_WAITE){
            Paint paint = new Paint();
            // 抗锯齿
            paint.setAntiAlias(true);
            // 设置颜色
            paint.setColor(colorWait);

            // The radius is 12 more than the base disc drawn in this step, so this disc covers it
            // completely.
            canvas.drawCircle(x, y, mRadius+ bigger/2, paint);
        }

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(Utils.sp2px(getContext(), 16));
        mTextPaint.setColor(Color.WHITE);

        if (step==CircleStepViewComment.RUNNING_WAITE){
            mTextPaint.setTextSize(Utils.sp2px(getContext(), 22));
            mTextPaint.setColor(colorPrc);
        }else if(step==CircleStepViewComment.RUNNING_PROC){
            mTextPaint.setTextSize(Utils.sp2px(getContext(), 22));
        }else if(step==CircleStepViewComment.RUNNING_PROC){
            mTextPaint.setColor(colorWait);
        }

        mTextPaint.measureText(mCenterText);
        canvas.drawText(mCenterText, x, getThumbCenterY(), mTextPaint);
    }


    private float getThumbCenterY() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float ascent = fm.top; // 为基线到字体上边框的距离

        float descent = fm.bottom; // 为基线到字体下边框的距离
        // Font top is negative and bottom positive, so top -30 and bottom 10 give 20-10 = 10,
        // which centers the text box vertically on y.
        float baseLineY = (descent - ascent)/2-descent;
        return y+baseLineY;
    }

    /**
     * Takes a CircleStepViewComment code; any other value draws only the base disc with white 16sp
     * text.
     */
    public void setStep(int step){
        this.step = step;
        invalidate();
    }

    /**
     * Values from 0 to 100 map to 0 to 360 degrees, and the wedge is drawn only in the processing
     * step.
     */
    public void setProcess(int mCurPercent){
        this.mCurPercent = mCurPercent;
        invalidate();
    }


}
