/*
 * A custom view that overlays a translucent box the user drags out with a finger, plus a list of
 * extra boxes taken from target positions. Touch input is ignored until drawing is enabled. A
 * press starts the box at the touch point, a move grows it toward the finger, and the listener
 * hears about progress and about the final corners. The same rect field also holds boxes pushed in
 * through setPositon, which is ignored while a finger is down. Each draw fills the main box and
 * every extra box, and adds corner brackets in the border paint to the main box only.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.picDetection.TargetPosition;
import com.dordalix.hbsdrone.utils.LogX;

import java.util.ArrayList;
import java.util.List;

public class FingerDrawView extends View {

    private Paint mPaint = null;
    /**
     * Used as the fill paint's stroke width and as padding on the right and bottom of redraw areas
     * and target boxes.
     */
    private int StrokeWidth = 5;
    /**
     * Current main box, shared by finger drawing and setPositon; all zeros means nothing is shown,
     * and while left is 0 no corner brackets are drawn.
     */
    private Rect rect = new Rect(0, 0, 0, 0);
    /**
     * Length of each corner bracket arm, recomputed on every draw.
     */
    int lineL = 35;

    /**
     * Set once the current gesture passes the 30 pixel threshold, so a release that is too small
     * knows a box was shown and must be cleared.
     */
    boolean isDraw = false;
    /**
     * True from press to release; setPositon does nothing while it is set.
     */
    boolean isDrawing = false;
    Paint borderPaint;
    /**
     * onTouchEvent calls this without a null check, so it must be set before drawing is enabled.
     */
    FingerDrawViewListener listener;
    int touchX, touchY;
    boolean drawEnable = false;
    /**
     * x1 from the previous setPositon call, used to skip repeated updates whose left edge is 0.
     */
    int leftTemp = 0;
    /**
     * Extra boxes from setPositons, filled but never given corner brackets.
     */
    ArrayList<Rect> rects = new ArrayList<>();

    public FingerDrawView(Context context) {
        super(context);
        initView();
    }

    public FingerDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FingerDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FingerDrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * onDraw sets the fill paint's color again, so only the border paint keeps these settings.
     */
    private void initView() {
        mPaint = new Paint();
        mPaint.setColor(0xffFF0000);


        borderPaint = new Paint();
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.titlebgpress));
        borderPaint.setStrokeWidth(5);
    }

    //region  onDraw  绘制本身 和 矩形框
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAntiAlias(true);/**抗锯齿*/
        mPaint.setStyle(Paint.Style.FILL);/**FILL实心 STROKE空心*/
        mPaint.setStrokeWidth(StrokeWidth);
        mPaint.setAlpha(100);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.transparent_40));
        canvas.drawRect(rect, mPaint);

        // 四个角的边框线，长度不超过矩形宽度
        if (rect.right - rect.left < 35) {
            lineL = rect.right - rect.left;
        } else {
            lineL = 35;
        }
        // A left edge of 0 counts as no box, so the brackets are skipped while the fill is still
        // drawn.
        if (rect.left != 0) {
            canvas.drawLine(rect.left, rect.top, rect.left + lineL, rect.top, borderPaint);
            canvas.drawLine(rect.left, rect.top, rect.left, rect.top + lineL, borderPaint);


            canvas.drawLine(rect.right - lineL, rect.top, rect.right, rect.top, borderPaint);
            canvas.drawLine(rect.right, rect.top + lineL, rect.right, rect.top, borderPaint);


            canvas.drawLine(rect.left, rect.bottom - lineL, rect.left, rect.bottom, borderPaint);
            canvas.drawLine(rect.left + lineL, rect.bottom, rect.left, rect.bottom, borderPaint);


            canvas.drawLine(rect.right - lineL, rect.bottom, rect.right, rect.bottom, borderPaint);
            canvas.drawLine(rect.right, rect.bottom - lineL, rect.right, rect.bottom, borderPaint);
        }
        for (int i = 0; i < rects.size(); i++) {
            canvas.drawRect(rects.get(i), mPaint);
        }

    }
    //endregion

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled passes the touch on to other views.
        if (!drawEnable) return false;
        int evX = (int) event.getX();//获取触摸事件发生的位置坐标点
        int evY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrawing = true;

                this.rect.right += StrokeWidth;
                this.rect.bottom += StrokeWidth;
                // 以按下点为起点，矩形先缩为一个点
                rect.left = evX;
                rect.top = evY;
                rect.right = rect.left;
                rect.bottom = rect.top;

                // 记录按下的位置
                touchX = evX;
                touchY = evY;
                // Reset so a release only clears the box if this gesture showed one.
                isDraw = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 旧矩形的区域，与新的右下角合并后作为刷新区域
                Rect orcRect = new Rect(
                        rect.left,
                        rect.top,
                        rect.right + StrokeWidth,
                        rect.bottom + StrokeWidth);

                // The box follows the finger even below the threshold, but it is redrawn only once
                // past it.
                this.rect.right = evX;
                this.rect.bottom = evY;

                // Both offsets must be positive and above 30, so only drags down and to the right
                // count; e.g. press at (100,100), finger at (140,150) redraws, finger at (120,200)
                // does not.
                if (evX - touchX > 30 && evY - touchY > 30) {
                    isDraw = true;
                    // Only the old box stretched to the new corner is redrawn, not the whole view.
                    orcRect.union(evX, evY);
                    invalidate(orcRect);
                    listener.fingerDrawing();
                    LogX.e("画的区域22222：（" + rect.left + "," + rect.top + ")   （" + rect.right + "," + rect.bottom + ")   ");
                }
                break;
            case MotionEvent.ACTION_UP:
                isDrawing = false;
                // The same 30 pixel test on the final box decides between reporting its corners
                // and discarding it.
                if (rect.right - rect.left > 30 && rect.bottom - rect.top > 30) {
                    listener.fingerDrawOver(rect.left, rect.top, rect.right, rect.bottom);
                    LogX.e("画的区域33333：（" + rect.left + "," + rect.top + ")   （" + rect.right + "," + rect.bottom + ")   ");
                } else {
                    if (isDraw) {
                        // A box shown during the drag but too small at release is cleared, and the
                        // listener is told that drawing changed.
                        rect = new Rect(0, 0, 0, 0);
                        invalidate();
                        listener.fingerDrawing();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Clears the main box and the target boxes before turning drawing on or off.
     */
    public void fingerDrawEnableAndClean(boolean b) {
        rects.clear();
        rect = new Rect(0, 0, 0, 0);
        invalidate();
        fingerDrawEnable(b);
    }

    public void fingerDrawEnable(boolean b) {
        this.drawEnable = b;
    }

    public void setFingerDrawListener(FingerDrawViewListener listener) {
        this.listener = listener;
    }


    public interface FingerDrawViewListener {
        void fingerDrawing();

        void fingerDrawOver(int left, int top, int right, int bottom);
    }

    public void setPositon(int x1, int y1, int x2, int y2) {
        if (!isDrawing) {
            // Skips only when both the previous and the new x1 are 0, so the first update with a
            // zero left edge still applies and later ones are ignored until x1 changes.
            if (!(leftTemp == 0 && x1 == 0)) {
                Rect orcRect = new Rect(
                        x1,
                        y1,
                        x2 + StrokeWidth,
                        y2 + StrokeWidth);
                rect.left = x1;
                rect.top = y1;
                rect.right = x2;
                rect.bottom = y2;
                orcRect.union(x2, y2);
                invalidate(orcRect);
            }
            // Recorded even when the update was skipped.
            leftTemp = x1;
        }
    }

    public void setPositons(List<TargetPosition> tagsList) {
        // Replaces the boxes rather than adding to them, so an empty list removes every target
        // box.
        rects.clear();
        for (int i = 0; i < tagsList.size(); i++) {
            // Each target box is widened by StrokeWidth on its right and bottom edges.
            Rect orcRect = new Rect(
                    tagsList.get(i).getX1(),
                    tagsList.get(i).getY1(),
                    tagsList.get(i).getX2() + StrokeWidth,
                    tagsList.get(i).getY2() + StrokeWidth);
            rects.add(orcRect);
        }
        invalidate();
    }
}
