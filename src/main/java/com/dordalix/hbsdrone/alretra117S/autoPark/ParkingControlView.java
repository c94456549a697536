/*
 * Draws a landing-pad overlay as three stacked bitmap layers, all centred on a tag point that
 * callers move. setParkLayListener resets the tag to the view centre, leaves parking mode and
 * sizes the tolerance values wd and wh from Common.centerThreshold. setTagPosition moves the tag
 * and enters parking mode. onDraw picks each layer's image from the parking flag and from isFind,
 * which tests whether the tag lies in a zone just below the centre. The bitmaps are decoded once
 * at construction and held until recycleBitmap releases them.
 */
package com.dordalix.hbsdrone.alretra117S.autoPark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dordalix.hbsdrone.R;
import com.bridalor.application.AlretraApplication;

import java.io.InputStream;

public class ParkingControlView extends View {

    /**
     * Half of the size given to setParkLayListener; both stay 0 until that method is called.
     */
    private int centerX =0;
    private int centerY =0;

    /**
     * The centre point for all three drawn layers, set by both setParkLayListener and
     * setTagPosition; radius only comes from setTagPosition.
     */
    private int tagX ;
    private int tagY ;
    private int radius;

    /**
     * holdBgBit and holdATBgBit take turns as the outer layer, findBgBit is always the middle
     * layer, and cHoldBit, cFindBit and cTagBit take turns as the inner marker.
     */
    public Bitmap cHoldBit,cFindBit,cTagBit,holdATBgBit,holdBgBit,findBgBit;

    /**
     * These sizes are cached at decode time and act as source rectangles. holdATBgBit is drawn
     * with holdBgBit's size and cTagBit with cFindBit's size, so each pair of images must keep
     * matching dimensions.
     */
    int cHoldBitWidth = 0;
    int cHoldBitHeight= 0;
    int cFindBitWidth = 0;
    int cFindBitHeight= 0;
    int holdBgBitWidth = 0;
    int holdBgBitHeight= 0;
    int findBgBitWidth = 0;
    int findBgBitHeight= 0;

    Paint paint;
    Paint paintTagC;
    Paint paintCenterZone;

    /**
     * False after setParkLayListener and true after setTagPosition; it chooses which images onDraw
     * uses.
     */
    boolean isParking = false;

    public ParkingControlView(Context context) {
        super(context);
    }

    public ParkingControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControlView();
    }

    public ParkingControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControlView();
    }

    /**
     * 初始化控件参数
     */
    private void initControlView() {
        setFocusable(true);
        // Images are decoded through the application context, and each width and height is read
        // right away because onDraw needs them on every frame.
        holdBgBit = readBitMap(AlretraApplication.getApplication(), R.drawable.parking_bg_1);
        holdBgBitWidth  = holdBgBit.getWidth();
        holdBgBitHeight = holdBgBit.getHeight();

        holdATBgBit =readBitMap(AlretraApplication.getApplication(), R.drawable.parking_bg_2);

        findBgBit = readBitMap(AlretraApplication.getApplication(), R.drawable.parking_bg_3);
        findBgBitWidth  = findBgBit.getWidth();
        findBgBitHeight = findBgBit.getHeight();

        cHoldBit = readBitMap(AlretraApplication.getApplication(), R.drawable.parking_center_1);
        cHoldBitWidth  = cHoldBit.getWidth();
        cHoldBitHeight = cHoldBit.getHeight();

        cFindBit = readBitMap(AlretraApplication.getApplication(),R.drawable.parking_center_2);
        cFindBitWidth  = cFindBit.getWidth();
        cFindBitHeight = cFindBit.getHeight();

        cTagBit  = readBitMap(AlretraApplication.getApplication(),R.drawable.parking_center_3);

        paint = new Paint();
        paint.setColor(Color.parseColor("#CC0000")); //设置画笔颜色
        paint.setStyle(Paint.Style.FILL );//设置画笔填充    STROKE 边框
        paint.setStrokeWidth((float) 8.0);//设置画笔宽度

        paintTagC = new Paint();
        paintTagC.setColor(Color.parseColor("#4CCC0000")); //设置画笔颜色
        paintTagC.setStyle(Paint.Style.FILL );//设置画笔填充    STROKE 边框
        paintTagC.setStrokeWidth((float) 8.0);//设置画笔宽度

        paintCenterZone = new Paint();
        paintCenterZone.setColor(Color.parseColor("#4CCC0033")); //设置画笔颜色
        paintCenterZone.setStyle(Paint.Style.FILL );//设置画笔填充    STROKE 边框
        paintCenterZone.setStrokeWidth((float) 8.0);//设置画笔宽度
    }

    /**
     * Example with w=1280 and h=720: centerX=640, centerY=360, and the tag snaps back to
     * (640,360).
     */
    public void setParkLayListener(int w, int h) {
        isParking = false;

        centerX =  w/2;
        centerY = h/2;
        tagX = centerX;
        tagY = centerY;
        // Both tolerances come from the height only, through 2*centerY, which is h-1 for an odd h.
        // With h=720, wd = wh = (int)(720*0.035) = (int)25.2 = 25 pixels.
        wd = (int)(2*centerY*Common.centerThreshold);
        wh = (int)(2*centerY*Common.centerThreshold);

        // postInvalidate may be called from a non-UI thread; it schedules onDraw on the UI thread.
        postInvalidate();
    }

    /**
     * 设置锚点
     * @param x
     * @param y
     * @param r
     */
    public void setTagPosition(int x,int y,int r) {
        isParking = true;

        tagX = x;
        tagY = y;
        radius = r;

        postInvalidate();
    }

    /**
     * Zero until setParkLayListener runs. With zero values, isFind needs centerX < tagX < centerX,
     * so it cannot return true.
     */
    int wd = 0;
    int wh = 0;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec);
        int height = measure(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private int measure(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        Rect rect = new Rect();
        Rect mrect = new Rect();
        rect.left = 0;
        rect.top =  0;
        rect.right = holdBgBitWidth;
        rect.bottom = holdBgBitHeight;

        // The destination is 4/3 of the bitmap's size, centred on the tag. A 300x300 image gives
        // (int)(300*2.0/3) = 200, so it is drawn over tag±200, which is 400x400.
        mrect.left = tagX - (int)(holdBgBitWidth*2.0/3);
        mrect.top = tagY - (int)(holdBgBitHeight*2.0/3);;
        mrect.right = tagX + (int)(holdBgBitWidth*2.0/3);
        mrect.bottom = tagY + (int)(holdBgBitHeight*2.0/3);;
        // The outer layer uses holdBgBit only when parking and inside the zone, and uses
        // holdATBgBit in every other case.
        if(isFind() && isParking ){
            canvas.drawBitmap(holdBgBit, rect , mrect , null );
        }else {
            canvas.drawBitmap(holdATBgBit, rect , mrect , null );
        }

        Rect rect2 = new Rect();
        Rect mrect2 = new Rect();
        rect2.left = 0;
        rect2.top =  0;
        rect2.right = findBgBitWidth;
        rect2.bottom = findBgBitHeight;

        mrect2.left = tagX - (int)(findBgBitWidth*2.0/3);
        mrect2.top = tagY - (int)(findBgBitHeight*2.0/3);;
        mrect2.right = tagX + (int)(findBgBitWidth*2.0/3);
        mrect2.bottom = tagY + (int)(findBgBitHeight*2.0/3);;
        // The middle layer is drawn every frame, whatever the state.
        canvas.drawBitmap(findBgBit, rect2 , mrect2 , null );

        Rect rect3 = new Rect();
        Rect mrect3 = new Rect();
        // In parking mode the inner marker is cTagBit inside the zone and cFindBit outside it;
        // when not parking, cHoldBit is used.
        if(isParking) {
            rect3.left = 0;
            rect3.top = 0;
            rect3.right = cFindBitWidth;
            rect3.bottom = cFindBitHeight;

            mrect3.left = tagX - (int) (cFindBitWidth * 2.0 / 3);
            mrect3.top = tagY - (int) (cFindBitHeight * 2.0 / 3);
            ;
            mrect3.right = tagX + (int) (cFindBitWidth * 2.0 / 3);
            mrect3.bottom = tagY + (int) (cFindBitHeight * 2.0 / 3);
            ;
            if(isFind())
                canvas.drawBitmap(cTagBit, rect3 , mrect3 , null );
            else
                canvas.drawBitmap(cFindBit, rect3 , mrect3 , null );
        }else {
            rect3.left = 0;
            rect3.top = 0;
            rect3.right = cHoldBitWidth;
            rect3.bottom = cHoldBitHeight;

            mrect3.left = tagX - (int) (cHoldBitWidth * 2.0 / 3);
            mrect3.top = tagY - (int) (cHoldBitHeight * 2.0 / 3);
            mrect3.right = tagX + (int) (cHoldBitWidth * 2.0 / 3);
            mrect3.bottom = tagY + (int) (cHoldBitHeight * 2.0 / 3);
            canvas.drawBitmap(cHoldBit, rect3 , mrect3 , null );
        }
        canvas.restore();
    }

    /**
     * check drone moving over or not
     * @return
     */
    private boolean isFind(){
        // Example with centre (640,360) and wd=wh=25: x must lie in (565,715) and y in (385,460),
        // with all bounds exclusive. Screen y grows downward, so the zone lies below the centre. A
        // tag at (640,400) gives true, while one at (640,360) gives false.
        if( tagX > (centerX-3*wd) && tagX < (centerX+3*wd)){
            if( tagY > (centerY+wh) && tagY < (centerY+4*wh)){
                return true;
            }
        }
        return  false;
    }

    private Bitmap readBitMap(Context context, int resId) {
        // RGB_565 stores 2 bytes per pixel and keeps no alpha channel.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    public void recycleBitmap() {
        // Each bitmap is checked for null and for being already recycled, so a second call does
        // nothing. Each field is then nulled, and System.gc at the end is only a request to the
        // runtime.
        if (cHoldBit != null && !cHoldBit.isRecycled()) {
            cHoldBit.recycle();
            cHoldBit = null;
        }
        if (cFindBit != null && !cFindBit.isRecycled()) {
            cFindBit.recycle();
            cFindBit = null;
        }
        if (cTagBit != null && !cTagBit.isRecycled()) {
            cTagBit.recycle();
            cTagBit = null;
        }
        if (holdBgBit != null && !holdBgBit.isRecycled()) {
            holdBgBit.recycle();
            holdBgBit = null;
        }
        if (findBgBit != null && !findBgBit.isRecycled()) {
            findBgBit.recycle();
            findBgBit = null;
        }
        if (holdATBgBit != null && !holdATBgBit.isRecycled()) {
            holdATBgBit.recycle();
            holdATBgBit = null;
        }
        System.gc();// 提醒系统及时回收
    }
}
