/*
 * Draws a bar that fills in proportion to a fraction. onDraw first paints the whole view in the
 * outline color. It then paints the fill region in the bar color, and can add two marker lines at
 * the lowest and highest fractions recorded since the markers were last reset. The bar fills
 * horizontally when the view is wider than it is tall and vertically otherwise, and reversed
 * changes which edge it grows from. setup supplies the integer range that setValue, getMinValue
 * and getMaxValue convert to and from fractions, so it must be called before them.
 */
package com.dordalix.hbsdrone.widgets.FillBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class FillBar extends View {
	private Paint markerPaint;
	private Paint fillPaint;

	private int colorMin;

	private int colorOutline;

	private int colorBar;

	/**
	 * Integer range stored by setup; note that setup takes maximum first.
	 */
	private int maximum;

	private int minimum;

	private boolean reversed;

	private Path fillPath;

	private Path outlinePath;

	private int viewWidth;
	private int viewHeight;

	private float fillStart;
	private float fillExtent;

	private float percentage;
	/**
	 * Lowest and highest fractions passed to setPercentage since the last reset; both start at
	 * 0.5.
	 */
	private float minFraction = 0.5f, maxFraction = 0.5f;

	private boolean showMinMax = false;

	public FillBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.outlinePath = new Path();
		this.fillPath = new Path();

		percentage = 0.5f;
		reversed = false;

		initPaints();
	}

	private void initPaints() {
		colorOutline = Color.parseColor("#333333"); // Outline box
		colorMin = Color.parseColor("#FFFFFF"); // Min and max bars
		colorBar = Color.parseColor("#3CB4E5"); // Fill bar

		markerPaint = new Paint();
		markerPaint.setAntiAlias(false);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(3);

		fillPaint = new Paint(markerPaint);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	public boolean isShowMinMax() {
		return showMinMax;
	}

	public int getColorBar() {
		return colorBar;
	}

	public int getColorMin() {
		return colorMin;
	}

	public int getColorOutline() {
		return colorOutline;
	}

	public float getMax() {
		return this.maxFraction;
	}

	public int getMaxValue() {
		// Maps the fraction back into the setup range and truncates toward zero: with minimum 0,
		// maximum 200 and maxFraction 0.75 this returns 0 + (int) 150.0 = 150.
		return minimum + (int) (getMax() * (maximum - minimum));
	}

	public float getMin() {
		return this.minFraction;
	}

	public int getMinValue() {
		return minimum + (int) (getMin() * (maximum - minimum));
	}

	public float getPercentage() {
		return this.percentage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// In horizontal layout fillStart is unused and fillExtent is the filled width, so width
		// 300 and percentage 0.4 give 120. In vertical layout fillStart is the top of the fill, so
		// height 500 and percentage 0.4 give 300, and fillExtent is the full width.
		fillStart = viewHeight < viewWidth ? viewHeight : (viewHeight * (1.0f - percentage));
		fillExtent = viewHeight < viewWidth ? viewWidth * percentage : viewWidth;

		// The rectangle is drawn with the FILL style, so the outline color serves as the
		// background of the whole bar before the fill covers part of it.
		fillPaint.setColor(this.colorOutline);
		outlinePath.reset();
		outlinePath.moveTo(0.0f, 0.0f);
		outlinePath.lineTo(0.0f, viewHeight);
		outlinePath.lineTo(viewWidth, viewHeight);
		outlinePath.lineTo(viewWidth, 0.0f);
		outlinePath.lineTo(0.0f, 0.0f);
		canvas.drawPath(outlinePath, fillPaint);

		fillPaint.setColor(this.colorBar);
		fillPath.reset();

		// Reversed vertical fills from the top edge down to viewHeight * percentage.
		if (reversed) {
			if (viewHeight > viewWidth) {
				fillPath.moveTo(0.0f, 0.0f);
				fillPath.lineTo(0.0f, viewHeight - fillStart);
				fillPath.lineTo(viewWidth, viewHeight - fillStart);
				fillPath.lineTo(viewWidth, 0.0f);
				fillPath.lineTo(0.0f, 0.0f);
			} else {
				fillPath.moveTo(viewWidth - fillExtent, 0.0f);
				fillPath.lineTo(viewWidth - fillExtent, viewHeight);
				// Fills from viewWidth*(1-percentage) to the right edge.
				fillPath.lineTo(viewWidth, viewHeight);
				fillPath.lineTo(viewWidth, 0.0f);
				fillPath.lineTo(viewWidth - fillExtent, 0.0f);
			}
		} else {
			// In normal orientation a vertical bar fills upward from the bottom edge, and a
			// horizontal bar fills rightward from the left edge.
			if (viewHeight > viewWidth) {
				fillPath.moveTo(0.0f, fillStart);
				fillPath.lineTo(0.0f, viewHeight);
				fillPath.lineTo(fillExtent, viewHeight);
				fillPath.lineTo(fillExtent, fillStart);
				fillPath.lineTo(0.0f, fillStart);
			} else {
				fillPath.moveTo(0.0f, 0.0f);
				fillPath.lineTo(0.0f, viewHeight);
				fillPath.lineTo(fillExtent, viewHeight);
				fillPath.lineTo(fillExtent, 0.0f);
				fillPath.lineTo(0.0f, 0.0f);
			}
		}

		canvas.drawPath(fillPath, fillPaint);
		markerPaint.setColor(colorMin);

		// outlinePath is reused for every marker, so it is reset before each line. Markers are
		// 3-pixel strokes in colorMin, placed at the same fractions as the fill in each
		// orientation: viewHeight * (1 - fraction) when filling bottom-up, and viewHeight *
		// fraction when reversed.
		if (isShowMinMax()) {
			outlinePath.reset();

			if (reversed) {
				if (viewHeight > viewWidth) {
					float lineA = viewHeight * minFraction;
					outlinePath.reset();
					outlinePath.moveTo(0.0f, lineA);
					outlinePath.lineTo(viewWidth, lineA);
					canvas.drawPath(outlinePath, markerPaint);

					outlinePath.reset();

					float lineB = viewHeight * maxFraction;
					outlinePath.moveTo(0.0f, lineB);
					outlinePath.lineTo(viewWidth, lineB);
					canvas.drawPath(outlinePath, markerPaint);
				} else {
					float lineA = viewWidth * maxFraction;
					outlinePath.reset();
					outlinePath.moveTo(lineA, 0.0f);
					outlinePath.lineTo(lineA, viewHeight);
					canvas.drawPath(outlinePath, markerPaint);

					float lineB = viewWidth * minFraction;
					outlinePath.reset();
					outlinePath.moveTo(lineB, 0.0f);
					outlinePath.lineTo(lineB, viewHeight);
					canvas.drawPath(outlinePath, markerPaint);
				}
			} else {
				if (viewHeight > viewWidth) {
					float lineA = viewHeight * (1f - minFraction);
					outlinePath.reset();
					outlinePath.moveTo(0.0f, lineA);
					outlinePath.lineTo(viewWidth, lineA);
					canvas.drawPath(outlinePath, markerPaint);

					outlinePath.reset();
					float lineB = viewHeight * (1f - maxFraction);
					outlinePath.moveTo(0.0f, lineB);
					outlinePath.lineTo(viewWidth, lineB);
					canvas.drawPath(outlinePath, markerPaint);
				} else {
					float lineA = viewWidth * minFraction;
					outlinePath.reset();
					outlinePath.moveTo(lineA, 0.0f);
					outlinePath.lineTo(lineA, viewHeight);
					canvas.drawPath(outlinePath, markerPaint);

					float lineB = viewWidth * maxFraction;
					outlinePath.reset();
					outlinePath.moveTo(lineB, 0.0f);
					outlinePath.lineTo(lineB, viewHeight);
					canvas.drawPath(outlinePath, markerPaint);
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Stored sizes are one less than the view so the far edges land on the last pixel: a
		// 100x20 view draws from 0 to 99 across and 0 to 19 down.
		viewWidth = w - 1;
		viewHeight = h - 1;
	}

	/**
	 * Sets the Bar color Default is #3CB4E5
	 * 
	 * @param colorBar
	 *            New color
	 */
	public void setColorBar(int colorBar) {
		this.colorBar = colorBar;
	}

	/**
	 * Sets the Min color Default is #FFFFFF
	 * 
	 * @param colorMin
	 *            New color
	 */
	public void setColorMin(int colorMin) {
		this.colorMin = colorMin;
	}

	/**
	 * Sets the Outline color Default is #333333
	 * 
	 * @param colorOutline
	 *            New color
	 */
	public void setColorOutline(int colorOutline) {
		this.colorOutline = colorOutline;
	}

	/**
	 * Set the percentage of the fill bar (0 to 1)
	 * 
	 * @param percentage
	 *            New value (0 to 1)
	 */
	public void setPercentage(float percentage) {
		this.percentage = percentage;

		// Widens the recorded range to include the new value: starting from 0.5 and 0.5, setting
		// 0.8 and then 0.2 leaves min 0.2 and max 0.8. Values are stored unclamped.
		minFraction = (minFraction > percentage ? percentage : minFraction);
		maxFraction = (maxFraction < percentage ? percentage : maxFraction);

		invalidate();
	}

	/**
	 * Show or hide the min-max bars
	 * 
	 * @param showMinMax
	 *            Value
	 */
	public void setShowMinMax(boolean showMinMax) {
		this.showMinMax = showMinMax;

		// Turning the markers on restarts tracking at 0.5 and discards earlier extremes; turning
		// them off keeps the extremes.
		if (showMinMax) {
			minFraction = 0.5f;
			maxFraction = 0.5f;
		}

		invalidate();
	}

	/**
	 * Specify the value for the fill bar (from minimum to maximum, with maximum
	 * = 100%) Setup() must be matched
	 * 
	 * @param value
	 *            New value
	 */
	public void setValue(int value) {
		float newPercentage = 0f;
		// Maps value linearly into the setup range, so setup(200, 0) and setValue(50) give 0.25.
		// While both bounds are still zero, the float division yields NaN or infinity.
		newPercentage = ((float) (value - minimum) / (maximum - minimum));
		setPercentage(newPercentage);
	}

	/**
	 * Sets the range used by setValue()
	 * 
	 * @param maximum
	 *            New the maximum value (matches value = 100%)
	 * @param minimum
	 *            New the minimum value (matches value = 0%)
	 */
	public void setup(int maximum, int minimum) {
		this.maximum = maximum;
		this.minimum = minimum;
	}
}
