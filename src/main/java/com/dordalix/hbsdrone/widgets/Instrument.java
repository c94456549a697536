/*
 * Attitude instrument that paints a sky disc on each draw, with a ground arc placed by altitude
 * and rotated by pitch. Over it come a pitch-rotated ladder of ticks and labels, the dial bitmap
 * rotated by -rotation, fixed red chevron markers, and a pointer rotated by roll - rotation.
 * rotation changes only through setRotation, and only while rotateWithLocalMagnetic is true;
 * otherwise it is held at 0. setAttitude maps its arguments onto the pitch, altitude and roll
 * fields. radius is static and comes from the dial bitmap height.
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

public class Instrument extends View {

	private float rotation;
	private Paint upperPaint, lowerPaint, gavePainte,
			bitmapPaint, blackPaint, linePaint;
	private Path skyPath = new Path(), arcPath = new Path();

	private static float radius;
	private float labelPadding = 20, altitude, pitch, halfHeight, roll;
	private Bitmap dialBitmap, pointerBitmap, bankBitmap;
	private RectF arcRect;
	int step = 20;

	public Instrument(Context context, AttributeSet attrs) {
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
		// radius still holds its value from before this instance's dial is decoded below, 0 for
		// the first instance.
		upperPaint.setShader(new LinearGradient(0, -radius, 0, radius, Color
				.parseColor("#0082d6"), Color.parseColor("#2cb1e1"),
				Shader.TileMode.CLAMP));
		lowerPaint.setShader(new LinearGradient(0, radius, 0, radius, Color
				.parseColor("#4bbba1"), Color.parseColor("#008f63"),
				Shader.TileMode.CLAMP));

		dialBitmap = BitmapFactory.decodeResource(context.getResources(),
				2130838063);

		halfHeight = dialBitmap.getHeight() / 2;
		// A 300-pixel-high dial gives radius 130 after the 20-pixel label padding.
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
		
		linePaint = new Paint();
		linePaint.setColor(Color.RED);
		linePaint.setStrokeWidth(3);
		linePaint.setAntiAlias(true);
		
		roll = 0;
		altitude = 0;
		pitch = 0;
		setAttitude(roll, pitch, altitude);
	}

	/**
	 * Draws the background and the dial
	 * 
	 * @param canvas
	 * @param rotation
	 */
	private void drawRotatingDial(Canvas canvas, float rotation) {
		final int centerX = canvas.getWidth() / 2;
		final int centerY = canvas.getHeight() / 2;

		canvas.save();
		// The dial turns opposite to rotation, so a positive rotation turns it counter-clockwise.
		canvas.rotate(-rotation, centerX, centerY);
		canvas.drawBitmap(dialBitmap, canvas.getWidth() / 2
				- dialBitmap.getWidth() / 2, canvas.getHeight() / 2
				- dialBitmap.getHeight() / 2, bitmapPaint);

		canvas.restore();
		return;
	}

	/**
	 * Draws the horizon and the rotating scale
	 * 
	 * @param canvas
	 * @param altitude
	 * @param pitch
	 */
	private void drawAttitude(Canvas canvas, float altitude, float pitch) {
		final int centerX = canvas.getWidth() / 2;
		final int centerY = canvas.getHeight() / 2;

		// asin needs |4*altitude| ≤ radius; e.g. radius 130 allows up to 32.5, and altitude 10
		// gives asin(40/130) ≈ 17.9°.
		final float highProjection = (float) Math
				.toDegrees(Math.asin((4 * altitude / radius)));
		
		// Below -35 the whole disc is painted as ground; otherwise it starts as sky.
		if (altitude < -35) {
			canvas.drawCircle(centerX, centerY, radius, lowerPaint);
		} else {
			canvas.drawCircle(centerX, centerY, radius, upperPaint);
		}

		// Only between -35 and 35 is a ground arc added on top of the sky disc.
		if (altitude >= -35 && altitude <= 35) {
			arcPath.reset();
			arcRect = new RectF(centerX - radius, centerY - radius, centerX
					+ radius, centerY + radius);
			// The arc starts highProjection past pitch and sweeps 180 - 2*highProjection degrees,
			// so altitude 0 with pitch 0 fills the lower half, and altitude 10 (radius 130) sweeps
			// about 144.2° from 17.9°.
			arcPath.addArc(arcRect, pitch + highProjection, 180 - highProjection
					* 2);
			canvas.drawPath(arcPath, lowerPaint);
		}

		// The ladder steps through altitude ±30 one unit at a time, drawing a line every third
		// unit and a label every fifteenth; each drawn line moves 12 px up.
		int suggestedDistance = 3;
		int min = (int) (-1 * 30 + altitude);
		int max = (int) (30 + altitude);

		DecimalFormat decimalFormat = new DecimalFormat("#.00 °");

		canvas.save();
		canvas.rotate(pitch, centerX, centerY);
		int offset = 0;
		for (int i = min; i <= max; i++) {
			int lineLength = 0;
			if (i % 15 == 0) {
				lineLength = 10;
				String label = decimalFormat.format(i);
				if (i < 0)
					label = "-" + label;
				// Labels sit 55 px left of centre, and the ladder starts 123 px below centre
				// whatever the radius.
				canvas.drawText(label, centerX - 45 - lineLength,
						centerY + 120 + offset + 3, gavePainte);
			}

			if (i % suggestedDistance == 0) {
				canvas.drawLine(centerX - 10, centerY + 120 + offset
						+ 3, centerX + 25 + lineLength - 10,
						centerY + 120 + offset + 3, gavePainte);
				offset -= 12;
			}
		}
		canvas.restore();
	}

	/**
	 * Draws the rotating pointer with bitmap
	 * 
	 * @param canvas
	 * @param heading
	 */
	private void drawPointer(Canvas canvas, float heading) {
		final int centerX = canvas.getWidth() / 2;
		final int centerY = canvas.getHeight() / 2;

		canvas.save();
		canvas.rotate(heading, centerX, centerY);
		canvas.drawBitmap(pointerBitmap, centerX - pointerBitmap.getWidth() / 2,
				centerY - radius, bitmapPaint);

		canvas.restore();
		return;
	}
	
	private void drawMarkers(Canvas canvas, float center)
	{

		final int centerX = canvas.getWidth() / 2;
		final int centerY = canvas.getHeight() / 2;
		
		// Two chevrons spanning 50 to 80 px from centre, joined by a horizontal bar, form a fixed
		// symbol drawn over the rotated layers.
		canvas.drawLine(centerX - 80, centerY - 20, centerX - 50, centerY, linePaint);
		canvas.drawLine(centerX - 80, centerY + 20, centerX - 50, centerY, linePaint);
		
		canvas.drawLine(centerX + 80, centerY - 20, centerX + 50, centerY, linePaint);
		canvas.drawLine(centerX + 80, centerY + 20, centerX + 50, centerY, linePaint);
		
		canvas.drawLine(centerX - 50, centerY, centerX + 50, centerY, linePaint);
		
	}

	/**
	 * Sets the roll, pitch and altitude values of the instrument and redraws it.
	 */
	public void setAttitude(float roll, float altitude, float heading) {
		// Arguments are stored under other names: altitude goes to pitch (a canvas rotation) and
		// heading goes to altitude (the horizon offset).
		this.pitch = altitude;
		this.altitude = heading;
		this.roll = roll;
		invalidate();
	}
	
	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawAttitude(canvas, altitude, pitch);
		drawRotatingDial(canvas, rotation);
		drawMarkers(canvas, pitch);
		// The pointer turns by roll relative to the dial; e.g. roll 30 and rotation 10 turn it 20°
		// clockwise.
		drawPointer(canvas, roll - rotation);

		return;
	}
	
	private boolean rotateWithLocalMagnetic = false;

	public void setRotatewithlocalMagnetic(boolean hasMagnetic) {
		this.rotateWithLocalMagnetic = hasMagnetic;
	}
		
    @Override
    public void setRotation(float rotation) {
    	// Without the flag, any new rotation is discarded, and a redraw is requested only when the
    	// stored value was nonzero.
    	if(rotateWithLocalMagnetic)
    	{
    		this.rotation = rotation;
			invalidate();
    	}else
    	{
    		if(this.rotation!=0){
    			this.rotation = 0;
    			invalidate();	    			
    		}
    	}
    	
    }

}
