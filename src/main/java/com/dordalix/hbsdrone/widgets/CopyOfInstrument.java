/*
 * Bitmap-based instrument whose layers are all centred on the canvas. On each draw it paints a sky
 * disc with a ground arc sized by climb, then an altitude tape rotated by roll. Over these come
 * the dial bitmap, a bank bitmap rotated by roll, and a pointer rotated by heading. initPaints
 * loads the three bitmaps and derives radius from the dial height. radius is static, so all
 * instances share the value computed last.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

import com.dordalix.hbsdrone.utils.LogX;

public class CopyOfInstrument extends View {

	private Paint upperPaint, lowerPaint, gavePainte,
			bitmapPaint, blackPaint;
	private Path skyPath = new Path(), arcPath = new Path();

	private static float radius;
	private float offsetY, labelPadding = 20, offsetAngle, climb,
			heading, roll;
	private Bitmap dialBitmap, pointerBitmap, bankBitmap;
	private RectF arcRect;
	int step = 20;

	public CopyOfInstrument(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context must be set before initPaints, which reads it to decode the bitmaps.
		this.context = context;
		initPaints();
	}

	Context context;

	private void initPaints() {

		// initialize common attributes
		bitmapPaint = new Paint();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		upperPaint = new Paint(paint);
		lowerPaint = new Paint(paint);

		// radius still holds its value from before this instance's dial is loaded below (0 for the
		// first instance), so the gradient spans that value.
		upperPaint.setShader(new LinearGradient(0, -radius, 0, radius, Color
				.parseColor("#0082d6"), Color.parseColor("#2cb1e1"),
				Shader.TileMode.CLAMP));
		lowerPaint.setShader(new LinearGradient(0, radius, 0, radius, Color
				.parseColor("#4bbba1"), Color.parseColor("#008f63"),
				Shader.TileMode.CLAMP));

		// These numbers are the dial, pointer and bank art, pinned to them in res/values/public.xml.
		dialBitmap = BitmapFactory.decodeResource(context.getResources(),
				2130838063);

		// For a 300-pixel-high dial, offsetY becomes 150 and radius 130 after the 20-pixel label
		// padding.
		offsetY = dialBitmap.getHeight() / 2;
		radius = dialBitmap.getHeight() / 2 - labelPadding;
		pointerBitmap = BitmapFactory.decodeResource(context.getResources(),
				2130838059);
		bankBitmap = BitmapFactory.decodeResource(context.getResources(),
				2130838043);

		blackPaint = new Paint();
		blackPaint.setColor(Color.BLACK);
		blackPaint.setAntiAlias(true);

		gavePainte = new Paint();
		gavePainte.setColor(Color.WHITE);
		gavePainte.setAntiAlias(true);
		gavePainte.setStyle(Paint.Style.STROKE);
		gavePainte.setStrokeWidth(1.5f);
		gavePainte.setStrokeWidth(2f);
		gavePainte.setAlpha(180);
		
		heading = 0;
		climb = 0;
		roll = 0;
		setAttitude(heading, roll, climb);
	}

	// 绘制背景
	private void drawDial(Canvas canvas) {
		// Centred on the canvas and not rotated.
		canvas.drawBitmap(dialBitmap, canvas.getWidth() / 2
				- dialBitmap.getWidth() / 2, canvas.getHeight() / 2
				- dialBitmap.getHeight() / 2, bitmapPaint);
		return;
	}

	private void drawRotatingPointer(Canvas canvas, float rotation) {
		final int centerX = canvas.getWidth() / 2;
		final int centerY = canvas.getHeight() / 2;

		canvas.save();
		// The angle is negated because canvas rotation is clockwise-positive, so the pointer turns
		// counter-clockwise as heading grows.
		canvas.rotate(-rotation, centerX, centerY);
		// The pointer's top edge sits radius above the centre.
		canvas.drawBitmap(pointerBitmap, centerX - pointerBitmap.getWidth() / 2,
				centerY - radius, bitmapPaint);
		canvas.restore();
		return;
	}

	// 绘制平移数据
	private void drawAltitudeTape(Canvas canvas, float heading, float height) {
		final int centerX = canvas.getWidth() / 2;
		final int centerY = canvas.getHeight() / 2;

		int suggestedDistance, center;
		// The tape shows 2*radius/10 ticks, each worth 0.1 m, centred on height; e.g. radius 130
		// and height 0 give 26 ticks, i from -13 to 12, because the loop stops before
		// suggestedMax.
		suggestedDistance = (int) (2 * radius / 10);
		center = (int) (height / 0.1f);

		int suggestedMin = center - suggestedDistance / 2 + 0;
		int suggestedMax = center + suggestedDistance / 2 + 0;
		DecimalFormat decimalFormat = new DecimalFormat("#.0 m");

		canvas.save();
		canvas.rotate(heading, centerX, centerY);
		int offset = 0;
		for (int i = suggestedMin; i < suggestedMax; i++) {
			int lineLength = 0;
			// Each tick is 25 + lineLength px long: 40 for multiples of ten, 35 for other
			// multiples of five, and 25 otherwise; the labelled multiples of five mark every 0.5
			// m.
			if (i % 5 == 0) {
				lineLength = i % 10 == 0 ? 15 : 10;
				String altitude = decimalFormat.format(i * 0.1f);
				// The label baseline is on the tick's line, starting 45 px left of centre.
				canvas.drawText(altitude, centerX - 25 - 10
						- 10, centerY + radius + offset, gavePainte);
			}
			canvas.drawLine(centerX - 10, centerY + radius + offset,
					centerX + 25 + lineLength - 10, centerY + radius
							+ offset, gavePainte);
			// Each next tick is 10 px higher, so values rise upward from the disc's bottom edge at
			// centerY + radius.
			offset -= 10;
		}
		canvas.restore();
	}

	private void drawBank(Canvas canvas, float roll) {
		final int centerX = canvas.getWidth() / 2;
		final int centerY = canvas.getHeight() / 2;

		canvas.save();
		// Positive roll turns the bank bitmap clockwise about the canvas centre, and the point two
		// thirds down the bitmap sits on that centre.
		canvas.rotate(roll, centerX, centerY);
		canvas.drawBitmap(bankBitmap, centerX - bankBitmap.getWidth() / 2,
				centerY - (bankBitmap.getHeight() / 3) * 2, bitmapPaint);
		canvas.restore();
	}

	// draws the sky disc and the ground arc for the given climb
	private void drawHorizon(Canvas canvas, float rotation, float climb) {
		final int centerX = canvas.getWidth() / 2;
		final int centerY = canvas.getHeight() / 2;

		canvas.drawCircle(centerX, centerY, radius, upperPaint);

		arcPath.reset();
		
		// asin(climb/radius) turns climb in pixels into the angle of the ground chord above
		// centre, so climb must stay within ±radius. With climb 0 the arc starts at rotation and
		// sweeps 180°, filling the lower half when rotation is 0.
		final float highProjection = (float) Math
				.toDegrees(Math.asin(climb / radius));
		
		final float startArc = highProjection + rotation;
		final float arc = 180 - 2 * highProjection;
		LogX.d("highProjection is " + highProjection);
		LogX.d("radiusInternal is " + radius);
		LogX.d("height is " + climb);
		LogX.d("start Arc is " + startArc);
		LogX.d("arc is " + arc);

		// Rebuilt on every draw, around the current canvas centre.
		arcRect = new RectF(centerX - radius, centerY - radius, centerX
				+ radius, centerY + radius);
		arcPath.addArc(arcRect, startArc, arc);
		canvas.drawPath(arcPath, lowerPaint);
	}

	/**
	 * Sets the heading, roll and offset angle of the instrument and redraws it.
	 */
	public void setAttitude(float heading, float roll, float offsetAngle) {
		this.roll = roll;
		// offsetAngle is stored and also drives the climb drawn by the horizon and altitude tape.
		this.offsetAngle = offsetAngle;
		this.climb = offsetAngle;
		this.heading = heading;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw order sets the layering: the horizon first, the dial over the tape, and the pointer
		// on top; the tape is rotated by roll.
		this.drawHorizon(canvas, roll, climb);
		this.drawAltitudeTape(canvas, roll, climb);
		this.drawDial(canvas);
		this.drawBank(canvas, roll);
		this.drawRotatingPointer(canvas, heading);

		return;
	}

}
