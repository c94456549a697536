/*
 * Shows the same two-stick display as Rocker, but on a TextureView, where the texture listener set
 * in init drives the SurfaceHolder.Callback methods with null holders. When the texture appears,
 * both controls are built at the view size from the "left_right" preference, and a thread then
 * locks the view's canvas about every 30 ms to draw their base and knob bitmaps. A size change
 * rebuilds the controls, and destroying the texture stops the loop. A listener set here is passed
 * to both controls whenever they exist.
 */
package com.dordalix.hbsdrone.widgets.commJoystick;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.TextureView;

import unnamed.TextureRockerControl;
import unnamed.TextureRockerHandler;
import unnamed.TextureRockerListener;

/***
 * 基于TextureView的摇杆View
 */
public class RockerSurfaceTexture extends TextureView implements SurfaceHolder.Callback, Runnable {

    private Canvas canvas;
    private Paint paint;

    private Thread drawThread;
    /**
     * Written on the UI thread by the texture callbacks and read by the draw loop between frames.
     */
    private boolean running;

    public TextureRockerControl leftRocker;
    public TextureRockerControl rightRocker;

    private Context context;
    private SharedPreferences prefs;

    private TextureRockerListener controlListener;

    private boolean leftRightSwapped;

    public boolean sensorEnabled = false;
    public boolean touchEnabled = false;

    public static float defaultRadius = 120f;
    public static boolean enabled = false;

    public Handler handler = new TextureRockerHandler(this);

    public RockerSurfaceTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RockerSurfaceTexture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        this.setKeepScreenOn(true);        //设置屏幕常亮

        paint = new Paint();           //创建画笔对象
        paint.setAntiAlias(true);

        // Reads the same preferences file as Rocker, so both views assign sides the same way.
        prefs = context.getSharedPreferences("bp_SharedPreferences", 0);

        // A TextureView has no SurfaceHolder: the life of its texture is passed on to the holder
        // callbacks, the sticks first so the draw thread finds them.
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceChanged(null, 0, width, height);
                surfaceCreated(null);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Rebuilds both controls, so each resize starts them fresh at the new size.
                surfaceChanged(null, 0, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // loop has been told to stop.
                surfaceDestroyed(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void drawFrame() {
        try {
            try {
                // When no texture is available, lockCanvas returns null. The draw calls then
                // throw, the exception is printed, and finally skips the unlock.
                canvas = lockCanvas();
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
                // Posting the canvas shows the frame; an unlock failure is ignored so the loop
                // continues.
                if (canvas != null)
                    unlockCanvasAndPost(canvas);
            } catch (Exception e) {}
        }
    }

    @Override
    public void run() {
        // Runs until surfaceDestroyed clears running, sleeping 30 ms after each frame.
        while (running) {
            drawFrame();
            try {
                Thread.sleep(30);
            } catch (Exception e) {}
        }
    }


    /**
     * Called from the SurfaceTextureListener set in init when the view's texture is available.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A new thread is made for each new texture, since a finished one cannot be started again.
        drawThread = new Thread(this);
        running = true;
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        // If left_right is true or missing, the left control gets gsensor mode and the right gets
        // rocker mode; false swaps them. The controls are sized from getWidth and getHeight, not
        // the passed values.
        boolean leftRight = prefs.getBoolean("left_right", true);
        leftRocker = new TextureRockerControl(context, getWidth(), getHeight());
        leftRocker.setSide(RockerSides.left);
        leftRocker.setMode(leftRight ? RockerModes.gsensor : RockerModes.rocker);
        leftRocker.setListener(controlListener);
        rightRocker = new TextureRockerControl(context, getWidth(), getHeight());
        rightRocker.setSide(RockerSides.right);
        rightRocker.setMode(leftRight ? RockerModes.rocker : RockerModes.gsensor);
        rightRocker.setListener(controlListener);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        running = false;
    }

    public void setControlListener(TextureRockerListener controlListener) {
        this.controlListener = controlListener;
        // Both controls are created together in surfaceChanged, so a non-null leftRocker means
        // rightRocker exists too.
        if (leftRocker != null) {
            leftRocker.setListener(controlListener);
            rightRocker.setListener(controlListener);
        }
    }

    public static SharedPreferences getPrefs(RockerSurfaceTexture rocker) {
        return rocker.prefs;
    }

    public static TextureRockerListener getControlListener(RockerSurfaceTexture rocker) {
        return rocker.controlListener;
    }

    /**
     * Stores the swap flag and returns the same value.
     */
    public static boolean setSwapped(RockerSurfaceTexture rocker, boolean b) {
        rocker.leftRightSwapped = b;
        return b;
    }

    /**
     * Modes handed to each control; surfaceChanged only ever picks rocker or gsensor.
     */
    public enum RockerModes {
        rocker,
        gsensor,
        mix
    }

    public enum RockerSides {
        left,
        right
    }
}
