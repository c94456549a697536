/*
 * Keeps the crop frame as fractions of this view's size, and updateCutRect recomputes them
 * whenever the shape, the photo size or the view size changes. onDraw dims everything outside the
 * frame while the crop page is open, and always draws the enabled watermark texts, sized in
 * proportion to the frame's width. Touches are taken only on the crop page. One-finger moves and
 * pinches are not applied here; they are passed to the listener as distances and scale factors.
 */
package com.dordalix.hbsdrone.cut.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The layer over the photo editor's picture: the crop frame of the chosen shape (the outside
 * dimmed while cropping), where drags and pinches move and zoom the picture, and the watermark
 * texts as they will be written.
 */
public class PhotoEditorTransformView extends View {

    public enum CUTTYPE {
        CUT_ORIGINAL, CUT_1X1, CUT_3X4, CUT_4X3, CUT_16X9, CUT_9X16
    }

    /** The crop frame as fractions of this view: left and top offsets, width (rightRect) and height (bottomRect). */
    public static class CutRect {
        public float leftRect = 0;
        public float topRect = 0;
        /**
         * Zero offsets with width and height 1 mean the whole view, which is what holds before the
         * first layout.
         */
        public float rightRect = 1;
        public float bottomRect = 1;
    }

    public interface EditorTransformViewListener {
        void move(float x, float y);

        void scale(float scaleFactor, float focusX, float focusY);
    }

    private final CutRect cutRect = new CutRect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private EditorTransformViewListener listener;
    private CUTTYPE cutType = CUTTYPE.CUT_ORIGINAL;
    private boolean cutPage;
    private int photoWidth, photoHeight;
    private String shoter = "", date = "", location = "";
    private boolean showShoter, showDate, showLocation;
    /**
     * The last pointer position, so each move reports only the distance since the previous event.
     */
    private float lastX, lastY;

    public PhotoEditorTransformView(Context context) {
        this(context, null);
    }

    public PhotoEditorTransformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setOnTransformListener(EditorTransformViewListener listener) {
        this.listener = listener;
    }

    public void setCutType(CUTTYPE cutType) {
        this.cutType = cutType;
        updateCutRect();
    }

    /** Whether the crop page is open: the frame shows and takes drags and pinches. */
    public void enterCutPage(boolean enter) {
        cutPage = enter;
        invalidate();
    }

    public void setPhotoSize(int width, int height) {
        photoWidth = width;
        photoHeight = height;
        updateCutRect();
    }

    public CutRect getCutRect() {
        return cutRect;
    }

    public void setWaterMarks(String shoter, String date, String location) {
        this.shoter = shoter;
        this.date = date;
        this.location = location;
        invalidate();
    }

    public void updateWaterMarks(boolean showShoter, boolean showDate, boolean showLocation) {
        this.showShoter = showShoter;
        this.showDate = showDate;
        this.showLocation = showLocation;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fractions depend on the view's size, so they are recomputed once that size is known.
        updateCutRect();
    }

    /** The largest frame of the shape inside the picture as shown (fitted, centred). */
    private void updateCutRect() {
        float w = getWidth(), h = getHeight();
        // Before layout there is no size to divide by, so the frame keeps its previous fractions.
        if (w <= 0 || h <= 0) {
            return;
        }
        float pictureW = w, pictureH = h;
        if (photoWidth > 0 && photoHeight > 0) {
            // The photo is taken as fitted inside the view: a 4000×3000 photo in a 1000×1000 view
            // shows at 1000×750.
            float fit = Math.min(w / photoWidth, h / photoHeight);
            pictureW = photoWidth * fit;
            pictureH = photoHeight * fit;
        }
        float ratio;
        switch (cutType) {
            case CUT_1X1: ratio = 1f; break;
            case CUT_3X4: ratio = 3f / 4; break;
            case CUT_4X3: ratio = 4f / 3; break;
            case CUT_16X9: ratio = 16f / 9; break;
            case CUT_9X16: ratio = 9f / 16; break;
            // The original shape uses the shown picture's own ratio, so the frame covers the whole
            // picture.
            default: ratio = pictureW / pictureH; break;
        }
        // The frame is as wide as the picture unless that would make it too tall. A 1:1 frame in
        // the 1000×750 picture is 750×750, giving rightRect and bottomRect 0.75 and leftRect and
        // topRect 0.125.
        float cutW = Math.min(pictureW, pictureH * ratio);
        float cutH = cutW / ratio;
        cutRect.rightRect = cutW / w;
        cutRect.bottomRect = cutH / h;
        cutRect.leftRect = (w - cutW) / 2 / w;
        cutRect.topRect = (h - cutH) / 2 / h;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float left = cutRect.leftRect * w, top = cutRect.topRect * h;
        float right = left + cutRect.rightRect * w, bottom = top + cutRect.bottomRect * h;
        if (cutPage) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(150, 0, 0, 0));
            // Four bands surround the frame: above it, below it, then left and right between those
            // two, so no area is darkened twice.
            canvas.drawRect(0, 0, w, top, paint);
            canvas.drawRect(0, bottom, w, h, paint);
            canvas.drawRect(0, top, left, bottom, paint);
            canvas.drawRect(right, top, w, bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // the watermarks as PhotoEditorActivity writes them: location (or date) bottom left, the date above it, the shooter bottom right
        float margin = 0.03f * (right - left);
        // The margin and the small text size are each 3% of the frame's width (24 px for an 800 px
        // frame), so the texts keep their place relative to the frame at any size.
        float baseline = bottom - margin;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(0.03f * (right - left));
        if (showLocation) {
            canvas.drawText(location, left + margin, baseline, paint);
        }
        if (showShoter) {
            // The shooter's name is aligned to the right by measuring its width at the current
            // text size.
            canvas.drawText(shoter, right - margin - paint.measureText(shoter), baseline, paint);
        }
        if (showDate) {
            // When both show, the date sits one and a half small text heights above the location.
            // It is drawn larger, at 4.5% of the frame's width, and that size is set last so the
            // other texts use the smaller one.
            float dateBaseline = showLocation ? baseline - paint.getTextSize() * 1.5f : baseline;
            paint.setTextSize(0.045f * (right - left));
            canvas.drawText(date, left + margin, dateBaseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false off the crop page leaves the touch unconsumed, so views beneath get it.
        if (!cutPage) {
            return false;
        }
        // Every event goes to the scale detector first, so it can track pinches.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are reported only for one finger with no pinch in progress, so a pinch
                // does not also drag. The last position is updated anyway, so the next drag does
                // not jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && listener != null) {
                    listener.move(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }
}
