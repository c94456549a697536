/*
 * Draws one option of a crop shape chooser. setRectSize fixes the frame's size and asks for a new
 * measure, while setText and setChecked only redraw. The frame is centred horizontally near the
 * top, and the label sits under it in the same colour.
 */
package com.dordalix.hbsdrone.cut.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** One crop shape of the photo editor: a frame of the shape's proportions over its name; filled when chosen. */
public class PhotoEditorCutView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private boolean checked;
    private float rectWidth, rectHeight;

    public PhotoEditorCutView(Context context) {
        super(context);
    }

    public PhotoEditorCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /** The frame's size, px. */
    public void setRectSize(float width, float height) {
        rectWidth = width;
        rectHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At least 48 dp wide so the label has room beside a narrow frame, and 24 dp taller than
        // the frame to leave room for the label. At density 2, a 60×80 px frame asks for 96×128
        // px.
        int w = (int) Math.max(rectWidth, 48 * density);
        int h = (int) (rectHeight + 24 * density);
        // resolveSize lets an exact parent size, or a smaller maximum, override this request.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // A checked item turns amber and its frame is filled instead of only outlined.
        int color = checked ? Color.rgb(255, 200, 0) : Color.WHITE;
        float left = (getWidth() - rectWidth) / 2;
        paint.setColor(color);
        paint.setStrokeWidth(2 * density);
        paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        // The frame starts one dp down, so the upper half of its 2 dp stroke is not cut off at the
        // top.
        canvas.drawRect(left, density, left + rectWidth, density + rectHeight, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // The label's baseline is 18 dp below the frame, inside the 24 dp reserved in onMeasure.
        canvas.drawText(text, getWidth() / 2f, rectHeight + 18 * density, paint);
    }
}
