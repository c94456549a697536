/*
 * A SurfaceView that draws two stick controls, left and right, from its own thread. surfaceCreated
 * starts a loop that locks the surface about every 30 ms and draws each control's base and knob
 * bitmaps. surfaceChanged rebuilds both controls at the view size, with modes taken from the
 * "left_right" preference, and surfaceDestroyed stops the loop. A listener set here is handed to
 * both controls whenever they exist.
 */
package com.dordalix.hbsdrone.widgets.commJoystick;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.RockerControl;
import unnamed.RockerControlListener;
import unnamed.RockerHandler;

public class Rocker extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder holder;
    private Canvas canvas;
    private Paint paint;

    private Thread drawThread;
    /**
     * Set true by surfaceCreated and false by surfaceDestroyed; the draw loop checks it between
     * frames.
     */
    private boolean running;

    public RockerControl leftRocker;
    public RockerControl rightRocker;

    private Context context;
    private SharedPreferences prefs;

    private RockerControlListener controlListener;

    private boolean leftRightSwapped;

    public boolean sensorEnabled = false;
    public boolean touchEnabled = false;

    public static float defaultRadius = 120f;
    public static boolean enabled = false;

    public Handler handler = new RockerHandler(this);

    public Rocker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public Rocker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Rocker(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setKeepScreenOn(true);        //设置屏幕常亮
        holder = this.getHolder();        //获取SurfaceView持有者
        holder.addCallback(this);     //设置当前View为SurfaceView的回调接口
        // Putting the surface on top with a translucent format lets the sticks show over the
        // window content behind them.
        this.setZOrderOnTop(true);       //设置Surface允许被绘制在其他Surface上面
        holder.setFormat(PixelFormat.TRANSLUCENT);         //设置画布背景为透明

        paint = new Paint();           //创建画笔对象
        paint.setAntiAlias(true);

        this.setFocusable(true);          //设置可聚焦
        this.setFocusableInTouchMode(true);     //设置可触控模式

        // Mode 0 is private mode, and RockerSurfaceTexture reads the same preferences file.
        prefs = context.getSharedPreferences("bp_SharedPreferences", 0);
    }

    public void drawFrame() {
        try {
            try {
                // SurfaceHolder calls surfaceCreated before surfaceChanged, so early frames can
                // run before the controls exist. Any exception while drawing is printed, and
                // finally still unlocks the canvas.
                canvas = holder.lockCanvas();
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清除画布

                paint.setColor(0x70FFFFCC);

                canvas.drawBitmap(leftRocker.baseBitmap, leftRocker.baseX, leftRocker.baseY, null);
                canvas.drawBitmap(leftRocker.knobBitmap, leftRocker.knobX, leftRocker.knobY, null);

                canvas.drawBitmap(rightRocker.baseBitmap, rightRocker.baseX, rightRocker.baseY, null);
                canvas.drawBitmap(rightRocker.knobBitmap, rightRocker.knobX, rightRocker.knobY, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } finally {
            try {
                // Unlocking posts whatever was drawn; a failed unlock is ignored so the loop keeps
                // going.
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {}
        }
    }

    public int getSupperWidth() {
        return getWidth();
    }

    @Override
    public void run() {
        // Each pass draws and then sleeps 30 ms, so at most about 33 frames a second.
        while (running) {
            drawFrame();
            try {
                Thread.sleep(30);
            } catch (Exception e) {}
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A new thread is made each time, since a finished Thread cannot be started again.
        drawThread = new Thread(this);
        running = true;
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        // If left_right is true or missing, the left control gets gsensor mode and the right gets
        // rocker mode; false swaps them.
        boolean leftRight = prefs.getBoolean("left_right", true);
        // Both controls are replaced on every surface change and take the view's current size.
        leftRocker = new RockerControl(context, getWidth(), getHeight());
        leftRocker.setSide(RockerSide.left);
        leftRocker.setMode(leftRight ? RockerMode.gsensor : RockerMode.rocker);
        // The controls get controlListener as it is now; setControlListener passes a later one on.
        leftRocker.setListener(controlListener);
        rightRocker = new RockerControl(context, getWidth(), getHeight());
        rightRocker.setSide(RockerSide.right);
        rightRocker.setMode(leftRight ? RockerMode.rocker : RockerMode.gsensor);
        rightRocker.setListener(controlListener);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // This only stops the loop; the thread ends when it next checks running.
        running = false;
    }

    public void setControlListener(RockerControlListener controlListener) {
        this.controlListener = controlListener;
        // Both controls are built together in surfaceChanged, so checking leftRocker covers
        // rightRocker too.
        if (leftRocker != null) {
            leftRocker.setListener(controlListener);
            rightRocker.setListener(controlListener);
        }
    }

    public static SharedPreferences getPrefs(Rocker rocker) {
        return rocker.prefs;
    }

    public static RockerControlListener getControlListener(Rocker rocker) {
        return rocker.controlListener;
    }

    public static boolean setSwapped(Rocker rocker, boolean b) {
        rocker.leftRightSwapped = b;
        return b;
    }

    /**
     * Modes handed to each control; surfaceChanged only ever picks rocker or gsensor.
     */
    public enum RockerMode {
        rocker,
        gsensor,
        mix
    }

    public enum RockerSide {
        left,
        right
    }
}
