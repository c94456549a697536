/*
 * Attitude indicator drawn with Canvas primitives around the view centre. It draws a white disc
 * with a triangular roll marker, a gradient sky disc, and a ground segment whose size follows
 * tiltOffset and whose angle follows pitch. Over these come a fan of translucent ticks and a fixed
 * centre symbol. onSizeChanged derives the centre, radii, arc bounds and shaders from the view
 * size, and onDraw relies on all of them. setAttitude stores three angles and invalidates.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CopyOfAttitudeIndicator extends View {

	private Paint skyPaint, linePaint, tickPaint, redPaint, lowerPaint,
			upperPaint, thinLinePaint;
	private Path skyPath = new Path(), arcPath = new Path();

	/**
	 * Sizes are pixels set in onSizeChanged; pitch, roll and tiltOffset are angles in degrees.
	 */
	private float radius, centerX, centerY, horizonRadius, tiltOffset, pitch,
			roll;

	private RectF arcRect;

	public CopyOfAttitudeIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaints();
		// Resulting fields: pitch -30, tiltOffset 20 and roll 0.
		setAttitude(-30, 20f, 0f);
	}

	private void initPaints() {
		// initialize common attributes
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		skyPaint = new Paint(paint);
		skyPaint.setColor(Color.WHITE);

		upperPaint = new Paint(paint);
		lowerPaint = new Paint(paint);

		linePaint = new Paint(paint);
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(5);
		linePaint.setStrokeCap(Paint.Cap.ROUND);

		redPaint = new Paint(linePaint);
		redPaint.setColor(Color.RED);

		thinLinePaint = new Paint(linePaint);
		thinLinePaint.setStrokeWidth(2.5f);

		tickPaint = new Paint(paint);
		tickPaint.setColor(Color.parseColor("#44ffffff")); // transparency look
		tickPaint.setStrokeWidth(2f);
	}

	private void drawSky(Canvas canvas) {
		// draw the outer disc
		canvas.drawCircle(0, 0, radius, skyPaint);

		// angle of the roll marker
		final float rotation = (float) Math.toRadians(180 - roll);

		// draw the triangular roll marker with a path
		skyPath.reset();
		// The path goes from the centre to one flank on the disc edge, then to the tip 1.2 radii
		// out, then to the other flank; drawing it with FILL closes the shape.
		skyPath.moveTo(0, 0);
		addPolarLine(skyPath, rotation + 4.5f, radius);
		addPolarLine(skyPath, rotation, radius * 1.2f);
		addPolarLine(skyPath, rotation - 4.5f, radius);
		canvas.drawPath(skyPath, skyPaint);
	}

	/**
	 * Angle is in radians, with 0 pointing down (+y) and pi pointing up, because x takes sin and y
	 * takes cos.
	 */
	private void addPolarLine(Path path, float angle, float length) {
		final float x = (float) Math.sin(angle) * length;
		final float y = (float) Math.cos(angle) * length;
		path.lineTo(x, y);
	}

	private void drawGround(Canvas canvas) {
		// draw the upper (sky) disc
		canvas.drawCircle(0, 0, horizonRadius, upperPaint);

		// draw the ground-part only with a path
		arcPath.reset();
		// Half-angle of the ground arc: tiltOffset 0 gives 90° (a half disc), 20 gives about
		// 63.6°, and 45 gives 0; acos is defined only while tiltOffset stays within -45 to 45.
		final float arc = (float) Math.toDegrees(Math.acos(tiltOffset
				/ 45f));
		// Android arc angles run clockwise from +x, so 90° is straight down; the sweep is centred
		// there and shifted by -pitch, and the FILL paint closes the open arc with a chord into a
		// segment.
		arcPath.addArc(arcRect, (90 - arc) - pitch, arc * 2);
		canvas.drawPath(arcPath, lowerPaint);
	}

	private void drawTicks(Canvas canvas) {

		// base is the half-length of each tick along the pitch-rotated horizontal (0.4
		// horizonRadius); scale steps along the perpendicular so that 45 units of val span
		// horizonRadius.
		final float baseX = (float) (Math.cos(Math.toRadians(-pitch))
				* horizonRadius) * 0.4f;
		final float baseY = (float) (Math.sin(Math.toRadians(-pitch))
				* horizonRadius) * 0.4f;
		final float scaleX = (float) (Math.cos(Math.toRadians(-pitch - 90))
				* horizonRadius / 45.0);
		final float scaleY = (float) (Math.sin(Math.toRadians(-pitch - 90))
				* horizonRadius / 45.0);
		final int degree = 15;
		// Tick indices are multiples of 15 that fall inside ±45 around tiltOffset; with tiltOffset
		// 20, min = (int)(-23/15) = -1 and max = (int)(63/15) = 4, giving val -35, -20, -5, 10, 25
		// and 40.
		final int min = (int) ((-45 + tiltOffset + 2f) / degree);
		final int max = (int) ((45 + tiltOffset - 2f) / degree);
		for (int i = min; i <= max; i++) {
			final float val = -tiltOffset + i * degree;
			canvas.drawLine(baseX + scaleX * val, baseY + scaleY * val, -baseX
					+ scaleX * val, -baseY + scaleY * val, tickPaint);
		}
	}

	private void drawCenterMark(Canvas canvas) {
		// Not rotated: a horizontal bar 0.8 horizonRadius to each side, a short upward stroke, and
		// a filled white dot with a red centre.
		canvas.drawLine(horizonRadius * 0.8f, 0, -horizonRadius * 0.8f, 0,
				linePaint);
		canvas.drawLine(0, 0, 0, -horizonRadius * 0.8f * 5 / 12, thinLinePaint);
		canvas.drawCircle(0, 0, horizonRadius * 0.8f * 0.2f, linePaint);
		canvas.drawCircle(0, 0, horizonRadius * 0.8f * 0.2f / 2, redPaint);
	}

	/**
	 * Sets the attitude values of the instrument and redraws it.
	 */
	public void setAttitude(float pitch, float roll, float tilt) {
		this.pitch = pitch;
		// Arguments land in differently named fields: roll goes to tiltOffset and tilt goes to
		// roll.
		this.tiltOffset = roll;
		this.roll = tilt;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Every draw step below uses the view centre as its origin.
		canvas.translate(centerX, centerY);

		drawSky(canvas);
		drawGround(canvas);
		drawTicks(canvas);
		drawCenterMark(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		centerY = h / 2f;
		centerX = w / 2f;
		// Leaves 20% margin for the roll marker tip, which reaches 1.2 radius.
		radius = Math.min(centerY, centerX) / 1.2f;
		horizonRadius = radius * 0.85f;

		arcRect = new RectF(-horizonRadius, -horizonRadius, horizonRadius,
				horizonRadius);

		upperPaint.setShader(new LinearGradient(0, -horizonRadius, 0,
				horizonRadius, Color.parseColor("#0082d6"),
				Color.parseColor("#2cb1e1"), Shader.TileMode.CLAMP));
		lowerPaint.setShader(new LinearGradient(0, horizonRadius, 0,
				horizonRadius, Color.parseColor("#4bbba1"),
				Color.parseColor("#008f63"), Shader.TileMode.CLAMP));
	}

}
