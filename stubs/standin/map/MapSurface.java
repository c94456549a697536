// Stand-in helper shared by the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps):
// a real View that keeps a camera (target, zoom, bearing, tilt), projects coordinates with Web
// Mercator math, draws the overlays that the SDK stand-in hands it, and turns touches into taps,
// long presses, marker drags, pans and pinch zooms. No tiles are fetched or drawn.
package standin.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Every touch goes to Host.onTouch first, and only unconsumed events reach the scale and gesture
 * detectors. A long press that the host accepts sets dragging, which blocks panning and sends move
 * and release events to onDrag. Release or cancel clears the drag and sends one finished
 * onCameraMoved if a pan or pinch moved the camera. Panning, toScreen and fromScreen all work in
 * world pixels of side 256·2^zoom around the camera target, rotated by bearing, so a pan of dx
 * pixels shifts the target by dx world pixels at the current zoom.
 */
public class MapSurface extends FrameLayout {

    /** What the SDK stand-in draws and how it answers touches. */
    public interface Host {
        void drawOverlays(Canvas canvas);

        /** Every touch event first; true consumes it. */
        boolean onTouch(MotionEvent event);

        /** A tap at a screen point. */
        void onTap(float x, float y);

        /** A long press; true when it started a marker drag. */
        boolean onLongPress(float x, float y);

        /** The dragged marker moved to a screen point; finished on release. */
        void onDrag(float x, float y, boolean finished);

        /** The camera moved by a gesture; finished on release. */
        void onCameraMoved(boolean finished);

        boolean scrollEnabled();

        boolean zoomEnabled();
    }

    private static final double TILE = 256.0;
    public double targetLat = 39.9087;
    public double targetLon = 116.3975;
    public float zoom = 10f;
    public float bearing;
    public float tilt;
    public int background = Color.rgb(0xE8, 0xE4, 0xD8);
    private Host host;
    private boolean dragging;
    private boolean moved;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;

    public MapSurface(Context context) {
        this(context, null);
    }

    public MapSurface(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (host != null) host.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (host != null) dragging = host.onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (dragging || host == null || !host.scrollEnabled()) return false;
                double[] c = worldPoint(targetLat, targetLon);
                double[] d = rotate(dx, dy, bearing);
                double[] ll = fromWorld(c[0] + d[0], c[1] + d[1]);
                targetLat = ll[0];
                targetLon = ll[1];
                moved = true;
                host.onCameraMoved(false);
                invalidate();
                return true;
            }
        });
        gestures.setIsLongpressEnabled(true);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (host == null || !host.zoomEnabled()) return false;
                zoom = clampZoom(zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2)));
                moved = true;
                host.onCameraMoved(false);
                invalidate();
                return true;
            }
        });
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public static float clampZoom(float z) {
        return Math.max(2f, Math.min(21f, z));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (host != null && host.onTouch(event)) return true;
        scaler.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragging && host != null && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
            host.onDrag(event.getX(), event.getY(), action == MotionEvent.ACTION_UP);
            invalidate();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (moved && host != null) host.onCameraMoved(true);
            moved = false;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(background);
        if (host != null) host.drawOverlays(canvas);
    }

    // --- projection -------------------------------------------------------------------------

    private double worldSize() {
        return TILE * Math.pow(2, zoom);
    }

    private double[] worldPoint(double lat, double lon) {
        double s = worldSize();
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        double x = (lon + 180.0) / 360.0 * s;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * s;
        return new double[]{x, y};
    }

    private double[] fromWorld(double x, double y) {
        double s = worldSize();
        double lon = x / s * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / s;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new double[]{lat, lon};
    }

    private static double[] rotate(double x, double y, float degrees) {
        double r = Math.toRadians(degrees);
        return new double[]{x * Math.cos(r) - y * Math.sin(r), x * Math.sin(r) + y * Math.cos(r)};
    }

    /** The screen point of a coordinate under the current camera. */
    public PointF toScreen(double lat, double lon) {
        double[] c = worldPoint(targetLat, targetLon);
        double[] p = worldPoint(lat, lon);
        double[] d = rotate(p[0] - c[0], p[1] - c[1], -bearing);
        return new PointF((float) (getWidth() / 2.0 + d[0]), (float) (getHeight() / 2.0 + d[1]));
    }

    /** The coordinate {latitude, longitude} under a screen point. */
    public double[] fromScreen(float x, float y) {
        double[] c = worldPoint(targetLat, targetLon);
        double[] d = rotate(x - getWidth() / 2.0, y - getHeight() / 2.0, bearing);
        return fromWorld(c[0] + d[0], c[1] + d[1]);
    }

    /** Metres between two coordinates on a sphere of the earth's mean radius. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // --- drawing helpers --------------------------------------------------------------------

    public void drawLine(Canvas canvas, List<double[]> points, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        PointF last = null;
        for (double[] ll : points) {
            PointF p = toScreen(ll[0], ll[1]);
            if (last != null) canvas.drawLine(last.x, last.y, p.x, p.y, paint);
            last = p;
        }
    }

    /** Draws an icon with its anchor at the coordinate; returns nothing, see {@link #hit}. */
    public void drawIcon(Canvas canvas, Bitmap icon, double lat, double lon, float u, float v, float rotation) {
        PointF p = toScreen(lat, lon);
        if (icon == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(p.x, p.y, 12, paint);
            return;
        }
        Matrix m = new Matrix();
        m.postTranslate(-u * icon.getWidth(), -v * icon.getHeight());
        m.postRotate(rotation);
        m.postTranslate(p.x, p.y);
        canvas.drawBitmap(icon, m, paint);
    }

    public void drawDot(Canvas canvas, double lat, double lon, int fill, int stroke) {
        PointF p = toScreen(lat, lon);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawCircle(p.x, p.y, 10, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(stroke);
        paint.setStrokeWidth(3);
        canvas.drawCircle(p.x, p.y, 10, paint);
    }

    /** Whether a screen point falls on an icon drawn at the coordinate. */
    public boolean hit(Bitmap icon, double lat, double lon, float u, float v, float x, float y) {
        PointF p = toScreen(lat, lon);
        float w = icon == null ? 24 : icon.getWidth(), h = icon == null ? 24 : icon.getHeight();
        float left = p.x - (icon == null ? 0.5f : u) * w, top = p.y - (icon == null ? 0.5f : v) * h;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }

    /** Places a child view (an info window) so that its bottom centre sits above a coordinate. */
    public void place(View child, double lat, double lon, int above) {
        PointF p = toScreen(lat, lon);
        child.setTranslationX(p.x - child.getMeasuredWidth() / 2f - child.getLeft());
        child.setTranslationY(p.y - above - child.getMeasuredHeight() - child.getTop());
    }
}
