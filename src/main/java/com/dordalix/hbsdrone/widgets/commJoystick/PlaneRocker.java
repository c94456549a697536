/*
 * A single on-screen joystick drawn as a disc with a draggable knob, laid out in fixed pixel
 * coordinates rather than from the view size. Touch events move the knob and clamp it to the disc
 * edge. Moves inside the disc's bounding square become roll and pitch values from 1000 to 2000,
 * and the handler gets message 0 on press and 1 on release. A thread started in init redraws the
 * view every 30 ms while running is set, and the static accessors let other classes holding an
 * instance read and change its knob, stick values, listener and handler.
 */
package com.dordalix.hbsdrone.widgets.commJoystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import unnamed.PlaneRockerHandler;
import unnamed.RockerListener;
import unnamed.SensorListener;

public class PlaneRocker extends ViewGroup implements Runnable {
    private Paint paint;
    private Handler handler = new PlaneRockerHandler(this);

    /**
     * centerPos sets the disc position used for stick values and recentring, while centerX and
     * centerY place the drawing and the clamping; all three start at 210.
     */
    private int centerPos=210;    //圆盘坐标
    private int centerX=210;//body坐标
    private int centerY=210;
    private int radius=170;//body半径
    private RockerListener listener;
    private float knobX=210;
    private float knobY=210;
    private float knobRadius=40;//手柄半径
    /**
     * When false, release recentres only x and the knob keeps its vertical position.
     */
    private boolean canCenter=true;


    public PlaneRocker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaneRocker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void logSensor(float x, float y, float z) {
        // The sign of y picks which side is logged as lifted; a y of exactly 0 logs nothing.
        if (y > 0) {
            Log.e("joystick", "-------------------------->>>Right被抬起，x=" + x + "  y=" + y+ "   z=" + z);
        }
        if (y < 0) {
            Log.e("joystick", "-------------------------->>>Left被抬起，x=" + x + "  y=" + y+ "   z=" + z);
        }
    }

    private void init(Context context) {
        //设置屏幕常亮
        this.setKeepScreenOn(true);
        //创建画笔对象
        paint = new Paint();
        paint.setAntiAlias(true);//设置抗锯齿

        this.setFocusable(true);//设置可聚焦
        this.setFocusableInTouchMode(true);//设置可触控模式
        // A ViewGroup skips its own draw by default; the disc and knob are drawn in draw().
        this.setWillNotDraw(false);

        //初始化传感器
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        //创建加速度传感器监听器
        sensorListener = new SensorListener(this);
        // The redraw thread starts from the constructor and runs until running is cleared when the
        // view is detached; attaching it again starts a new one.
        thread = new Thread(this);
        running = true;
        thread.start();

    }


    /**
     * Returns the angle in radians of (x, y) seen from (Cx, Cy). acos of the horizontal offset
     * over the distance gives 0 to pi, and the angle is negated when the point is above the
     * centre, to match screen y growing downward. For example, centre (210, 210) and touch (210,
     * 0) give acos(0) = pi/2, negated to -pi/2. onTouchEvent only calls this for points at least
     * radius away, so the distance is never 0 there.
     */
    public double computeAngle(float Cx, float Cy, float x, float y) {
        float x_distance = x - Cx;
        float y_distance = Cy - y;
        float lenth = (float) Math.sqrt(Math.pow(x_distance, 2) + Math.pow(y_distance, 2));
        float angle = (float) Math.acos(x_distance / lenth);
        if (y < Cy) {
            angle = -angle;
        }
        return angle;
    }

    /**
     * Puts the knob centerMax away from (x, y) along angle. With the angle -pi/2 and radius 170
     * from (210, 210), the knob lands at (210, 40), the top of the disc.
     */
    public void setKnobPosition(float x, float y, float centerMax, double angle) {
        knobX = (float) (centerMax * Math.cos(angle)) + x;
        knobY = (float) (centerMax * Math.sin(angle)) + y;
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is cleared before the edge ring, the disc and the knob are drawn over one
        // another in that order.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清除画布


        Paint paint_edge = new Paint();
        paint_edge.setColor(Color.RED);
        paint_edge.setAntiAlias(true);//抗锯齿
        paint_edge.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius+1, paint_edge);//画背景盘

        paint.setColor(0x70FFFFCC);
        canvas.drawCircle(centerX, centerY, radius, paint);//画背景盘

        paint.setColor(0x90FF0000);
        canvas.drawCircle(knobX, knobY, knobRadius, paint);//画手柄
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //按下
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //移除尚未处理的松开消息(1)
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            //创建一个消息对象，设置标识
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }

        //移动
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //取得x,y轴的最小值
            int min = centerPos - radius;
            // With the defaults, min is 40 and i maps the 340 px side of the square onto a span of
            // 1000, about 2.94 per pixel.
            float i = 1000f / (radius * 2);

            //触摸点在摇杆主体范围内
            if (event.getX() >= min && event.getX() <= (centerPos + radius) && event.getY() >= min && event.getY() <= (centerPos + radius)) {
                // Roll goes from 1000 at the left edge to 2000 at the right, and pitch from 2000
                // at the top to 1000 at the bottom, so a touch at (40, 40) gives roll 1000 and
                // pitch 2000. Moves outside the square leave the last values, and a press alone
                // sets none.
                rollValue = (int) (1000 + (event.getX() - min) * i);
                pitchValue = (int) (2000 + (min - event.getY()) * i);
            }
        }

        //移动 或 点击 都刷新摇杆把坐标
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            //计算摇杆把到摇杆主体中心点的距离
            if (Math.sqrt(Math.pow((centerX - (int) event.getX()), 2) + Math.pow((centerY - (int) event.getY()), 2)) >= radius) {
                double angle = computeAngle(centerX, centerY, event.getX(), event.getY());
                //知道了摇杆把的角度后，设置摇杆点
                setKnobPosition(centerX, centerY, radius, angle);
            } else {
                knobX = (int) event.getX();
                knobY = (int) event.getY();
            }
        }

        //release
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // canCenter decides whether both axes spring back to centerPos or only x does.
            if (canCenter) {
                knobX = centerPos;
                knobY = centerPos;
            }else {
                knobX = centerPos;
            }

            //发送松开消息
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }

        // Returning true keeps the rest of the gesture coming after ACTION_DOWN.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already started a thread, so this starts one only after a detach has cleared
        // running.
        if (!running) {
            thread = new Thread(this);
            running = true;
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing running ends the loop in run after its current sleep.
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        while (running) {
            // Off the UI thread, so the redraw about every 30 ms is posted with postInvalidate.
            postInvalidate();//刷新
            try {
                Thread.sleep(30);
            } catch (Exception e) {
            }

        }
    }


    private Thread thread;
    private SensorEventListener sensorListener;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * volatile so the redraw thread sees the flag written on the UI thread.
     */
    private volatile boolean running;
    private int rollValue;
    private int pitchValue;

    public void setListener(RockerListener listener) {
        this.listener = listener;
    }

    public void setCanCenter(boolean canCenter) {
        this.canCenter = canCenter;
        if (!canCenter) {
            // With centring off, the knob is parked at the bottom edge of the disc, y = 380 with
            // the default sizes.
            knobY= centerPos+radius;
        }

    }

    /**
     * These static helpers reach private state through the passed instance; the setters return the
     * value they store.
     */
    public static float getKnobX(PlaneRocker planeRocker) {
        return planeRocker.knobX;
    }

    public static int getPitchValue(PlaneRocker planeRocker) {
        return planeRocker.pitchValue;
    }

    public static int setRollValue(PlaneRocker planeRocker, int i) {
        planeRocker.rollValue = i;
        return i;
    }

    public static Handler getMessageHandler(PlaneRocker planeRocker) {
        return planeRocker.handler;
    }

    public static RockerListener getListener(PlaneRocker planeRocker) {
        return planeRocker.listener;
    }

    public static void reportSensor(PlaneRocker planeRocker, float i, float value, float value2) {
        // Readings passed here are only logged.
        planeRocker.logSensor(i, value, value2);
    }

    public static boolean isCanCenter(PlaneRocker planeRocker) {
        return planeRocker.canCenter;
    }

    public static float getKnobY(PlaneRocker planeRocker) {
        return planeRocker.knobY;
    }

    public static int getRollValue(PlaneRocker planeRocker) {
        return planeRocker.rollValue;
    }

    public static int setPitchValue(PlaneRocker planeRocker, int i) {
        planeRocker.pitchValue = i;
        return i;
    }

    public static int getCenterPos(PlaneRocker planeRocker) {
        return planeRocker.centerPos;
    }


    public static int getRadius(PlaneRocker planeRocker) {
        return planeRocker.radius;
    }
}
