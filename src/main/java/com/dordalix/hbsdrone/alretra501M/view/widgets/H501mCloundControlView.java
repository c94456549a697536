/*
 * Turns a press-and-hold-then-drag gesture into vertical step values for a listener. A touch down
 * records an anchor point and schedules a check one second later on a Handler. If the finger is
 * still down and has stayed within 20 px, the view enters long-press mode, draws a background ring
 * and a knob, and calls OnDown. During long-press, vertical drags of more than 10 px are reported
 * through OnMoved. Every down and up reports 0, so setCloundMoveListener has to run before the
 * first touch.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordalix.hbsdrone.R;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;

import java.io.InputStream;

public class H501mCloundControlView extends View {

    /**
     * 0 is neutral, 1 means the finger is below the anchor, 2 means above; onDraw chooses pressBg,
     * pressBgUp or pressBgDown from it.
     */
    public int moveStatus = 0;

    public Bitmap pressBg;
    public Bitmap pressBgUp;
    public Bitmap pressBgDown;
    public Bitmap pressBtBg;
    public Bitmap pressBt;
    int pressBgWidth = 0;
    int pressBgHeight = 0;
    int pressBtBgWidth = 0;
    int pressBtBgHeight = 0;
    int pressBtWidth = 0;
    int pressBtHeight = 0;
    float yMove = 0;
    float yDown = 0;

    /**
     * Static, so every instance shares it; it is true from a down until the next up, pointer-up or
     * cancel.
     */
    public static boolean isScreenToach = false;

    AlretraDrone drone;

    float xtemp = 0, ytemp = 0;

    public H501mCloundControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControlView();
    }

    public H501mCloundControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControlView();
    }

    public H501mCloundControlView(Context context) {
        super(context);
        initControlView();
    }

    /**
     * Loads the five bitmaps once and caches the sizes that onDraw uses to build its destination
     * rectangles.
     */
    private void initControlView() {
        setFocusable(true);
        pressBg = readBitMap(AlretraApplication.getApplication(), R.drawable.h501m_clound_bg_normal);
        pressBgWidth = pressBg.getWidth();
        pressBgHeight = pressBg.getHeight();
        pressBgUp = readBitMap(AlretraApplication.getApplication(), R.drawable.h501m_clound_bg_up);
        pressBgDown = readBitMap(AlretraApplication.getApplication(), R.drawable.h501m_clound_bg_down);
        pressBtBg = readBitMap(AlretraApplication.getApplication(), R.drawable.h501m_clound_button_bg);
        pressBtBgWidth = pressBtBg.getWidth();
        pressBtBgHeight = pressBtBg.getHeight();
        pressBt = readBitMap(AlretraApplication.getApplication(), R.drawable.h501m_clound_button);
        pressBtWidth = pressBt.getWidth();
        pressBtHeight = pressBt.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMeasure = measure(widthMeasureSpec);
        int heightMeasure = measure(heightMeasureSpec);
        setMeasuredDimension(widthMeasure, heightMeasure);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * With UNSPECIFIED the view asks for 200 px; with EXACTLY or AT_MOST it takes the full spec
     * size, so AT_MOST 500 gives 500.
     */
    private int measure(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        int result = 200;
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            result = 200;
        } else {
            result = size;
        }
        return result;
    }

    /**
     * Draws nothing unless long-press mode is on, so the control only appears after the one-second
     * hold.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (isLongClicking) {
             Rect src = new Rect();
            Rect dst = new Rect();
            src.left = 0;
            src.top = 0;
            src.right = pressBgWidth;
            src.bottom = pressBgHeight;
            // The background is drawn at twice its size, centred on the anchor: a 100x80 bitmap at
            // (300,400) fills (200,320)-(400,480).
            dst.left = cX - pressBgWidth;
            dst.top = cY - pressBgHeight;
            dst.right = cX + pressBgWidth;
            dst.bottom = cY + pressBgHeight;
            // this is draw the bg bitmap.
            if (moveStatus == 1) {
                canvas.drawBitmap(pressBgUp, src, dst, null);
            } else if (moveStatus == 2) {
                canvas.drawBitmap(pressBgDown, src, dst, null);
            } else {
                canvas.drawBitmap(pressBg, src, dst, null);
            }

            Rect src1 = new Rect();
            Rect dst1 = new Rect();
            src1.left = 0;
            src1.top = 0;
            src1.right = pressBtBgWidth;
            src1.bottom = pressBtBgHeight;
            // The button background keeps its native size, centred on the anchor, while the knob
            // below is centred on the current touch point.
            dst1.left = cX - pressBtBgWidth / 2;
            dst1.top = cY - pressBtBgHeight / 2;
            dst1.right = cX + pressBtBgWidth / 2;
            dst1.bottom = cY + pressBtBgHeight / 2;
            // this is draw the button bg bitmap.
            canvas.drawBitmap(pressBtBg, src1, dst1, null);

            Rect src11 = new Rect();
            Rect dst11 = new Rect();
            src11.left = 0;
            src11.top = 0;
            src11.right = pressBtWidth * 2;
            src11.bottom = pressBtHeight * 2;
            dst11.left = (int) touchX - pressBtWidth / 2;
            dst11.top = (int) touchY - pressBtHeight / 2;
            dst11.right = (int) touchX + pressBtWidth / 2;
            dst11.bottom = (int) touchY + pressBtHeight / 2;

            canvas.drawBitmap(pressBt, src11, dst11, null);
        }
        canvas.restore();
    }

    private float touchX;
    private float touchY;
    private int cX;
    private int cY;
    private boolean isLongClicking = false;  // 是否处于长按状态
    private boolean isPressing = false; // 是否处于按下状态

    private Handler longPressHandler = new Handler();  // 长按计时器
    /**
     * Runs one second after a down. It proceeds only if isPressing is still true, which means
     * there was no up and no move beyond the 20 px dead zone.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressHandler.removeCallbacksAndMessages(null);  // 移除所有回调和消息

            // 如果按钮是按下状态，进入长按状态
            if (isPressing) {
                isLongClicking = true;
                invalidate();
                postInvalidate();
                moveListener.OnDown();
            }
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking folds the pointer-index bits out, so a second finger's down or up is handled
        // like the primary finger's.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            // Any down resets the gesture: it reports 0, moves the anchor to this touch and sets
            // yDown as the reference for drag distances.
            case MotionEvent.ACTION_DOWN:
                sentClound(0);
                isScreenToach = true;
                moveStatus = 0;
                cX = (int) event.getX();
                cY = (int) event.getY();
                touchX = cX;
                touchY = cY;
                yDown = event.getY();

                isLongClicking = false;
                isPressing = true;
                // Long-press mode is decided later by longPressRunnable, not here.
                longPressHandler.postDelayed(longPressRunnable, 1000);  // 延迟1秒检测长按


                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            // Clearing both flags makes a pending longPressRunnable do nothing and makes the next
            // onDraw draw nothing, which hides the control.
            case MotionEvent.ACTION_UP:
                sentClound(0);
                isScreenToach = false;
                moveStatus = 0;
                isLongClicking = false;
                isPressing = false;
                invalidate();
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX();
                float deltaY = event.getY();
                // 如果在挤出圆外，或者长按状态   显示 并移动
                if (isLongClicking || Math.abs(event.getX() - cX) > 20 || Math.abs(event.getY() - cY) > 20) {
                    isPressing = false;
                    // touchX stops updating once the finger is 200 px or more sideways from the
                    // anchor, so the knob keeps its last x position.
                    if (Math.abs(event.getX() - cX) < 200) {
                        touchX = event.getX();
                    }
                    if (event.getY() - cY > 0) {
                        moveStatus = 1;
                    } else if (event.getY() - cY < 0) {
                        moveStatus = 2;
                    }
                    touchY = event.getY();
                    postInvalidate();
                    invalidate();
                    if (isLongClicking) {
                        yMove = event.getY();
                        // diffY is measured from yDown, which is reset after each report, so the
                        // values are increments. For example, with yDown at 400, a move to 415
                        // sends 15 and resets yDown to 415; a later move to 420 gives 5 and sends
                        // nothing.
                        float diffY = yMove - yDown;// 移动的距离
                        if (diffY > 10 || diffY < -10) {
                            sentClound(diffY);
                            // When the drone reports isNewRaw, this returns before yDown is reset.
                            // Later reports are then measured from the older reference, so they
                            // accumulate instead of stepping.
                            if (drone != null && drone.airBaseParameters.isNewRaw()){
                                return true;
                            }
                            yDown = event.getY();
                        }
                    }

                }
                break;
        }
        return true;
    }

    /**
     * Decodes with RGB_565, two bytes per pixel and no alpha channel, to keep the five bitmaps
     * small.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    private CloundMoveListener moveListener;


    /**
     * Every drag report and the 0 sent on down and up go through this single call to OnMoved.
     */
    private void sentClound(float diffY) {
        moveListener.OnMoved(diffY);
    }

    /**
     * drone may be null; the move handler checks it before reading airBaseParameters.
     */
    public void setCloundMoveListener(CloundMoveListener listener,AlretraDrone drone){
        this.moveListener=listener;
        this.drone=drone;
    }
    /**
     * Recycles each bitmap that is present and not yet recycled, then nulls the field so a second
     * call skips it.
     */
    public void recycleBitmap(){
        if (pressBg!=null && pressBg.isRecycled()!=true)
        {
            pressBg.recycle();
            pressBg=null;
        }
        if (pressBgUp!=null && pressBgUp.isRecycled()!=true)
        {
            pressBgUp.recycle();
            pressBgUp=null;
        }
        if (pressBgDown!=null && pressBgDown.isRecycled()!=true)
        {
            pressBgDown.recycle();
            pressBgDown=null;
        }
        if (pressBtBg!=null && pressBtBg.isRecycled()!=true)
        {
            pressBtBg.recycle();
            pressBtBg=null;
        }
        if (pressBt!=null && pressBt.isRecycled()!=true)
        {
            pressBt.recycle();
            pressBt=null;
        }
        System.gc();
    }
}
