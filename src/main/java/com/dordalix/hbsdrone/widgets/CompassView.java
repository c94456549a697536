/*
 * Animated compass view that draws one of twelve bitmap frames, from set A in modes 2 and 4 or set
 * B in modes 1 and 3. Each frame is decoded from its resource the first time it is drawn and then
 * kept. Every setMode call with a nonzero mode advances the frame index by one, wrapping after the
 * twelfth frame, and requests a redraw, so callers drive the animation by calling it repeatedly.
 * onDraw then paints the current frame at the view's top-left corner.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dordalix.hbsdrone.R;

public class CompassView extends View {

	private Context context;
	private Paint paint;
	/**
	 * Cache of decoded frames, indexed like the resource arrays; an entry stays null until that
	 * frame is first drawn.
	 */
	private Bitmap[] bitmapsA = new Bitmap[12];
	private Bitmap[] bitmapsB = new Bitmap[12];

	/**
	 * The twelve frames of each set, in the order they are drawn.
	 */
	private int[] resIdsA = { R.drawable.compass_a_01, R.drawable.compass_a_02, R.drawable.compass_a_03,
			R.drawable.compass_a_04, R.drawable.compass_a_05, R.drawable.compass_a_06, R.drawable.compass_a_07,
			R.drawable.compass_a_08, R.drawable.compass_a_09, R.drawable.compass_a_10, R.drawable.compass_a_11,
			R.drawable.compass_a_12 };

	private int[] resIdsB = { R.drawable.compass_b_01, R.drawable.compass_b_02, R.drawable.compass_b_03,
			R.drawable.compass_b_04, R.drawable.compass_b_05, R.drawable.compass_b_06, R.drawable.compass_b_07,
			R.drawable.compass_b_08, R.drawable.compass_b_09, R.drawable.compass_b_10, R.drawable.compass_b_11,
			R.drawable.compass_b_12 };
	
	private int frameIndex = 0;
	/**
	 * 0 means no animation yet; drawFrame draws nothing for 0 or any value outside 1 to 4.
	 */
	private int mode = 0;
	int frameDelay = 20;

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	private void initPaints() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setStyle(Paint.Style.FILL);
		this.paint = new Paint();
		this.paint.setStrokeWidth(3);
		this.paint.setAntiAlias(true);

		// mode is still 0 here, so this call only logs and returns.
		setMode(mode);
	}

	private void drawFrame(Canvas canvas, float rotation) {

		if (canvas == null)
			return;

		
		if(mode==2)
		{
			if (bitmapsA[frameIndex] == null)
				bitmapsA[frameIndex] = BitmapFactory.decodeResource(
						getResources(), resIdsA[frameIndex]);


			// Drawn at the origin at the bitmap's own size, without scaling to the view.
			canvas.drawBitmap(bitmapsA[frameIndex], 0, 0, paint);

		}else if(mode==1)
		{
			if (bitmapsB[frameIndex] == null)
				bitmapsB[frameIndex] = BitmapFactory.decodeResource(
						getResources(), resIdsB[frameIndex]);

			canvas.drawBitmap(bitmapsB[frameIndex], 0, 0, paint);
		}else if(mode==3)
		{
			if (bitmapsB[frameIndex] == null)
				bitmapsB[frameIndex] = BitmapFactory.decodeResource(
						getResources(), resIdsB[frameIndex]);

			canvas.drawBitmap(bitmapsB[frameIndex], 0, 0, paint);
		}else if(mode==4)
		{
			if (bitmapsA[frameIndex] == null)
				bitmapsA[frameIndex] = BitmapFactory.decodeResource(
						getResources(), resIdsA[frameIndex]);


			canvas.drawBitmap(bitmapsA[frameIndex], 0, 0, paint);

		}

	}
	
	public void setMode(int mode)
	{
		Log.d("View", "goon");
		if(mode==0)
		{
			return;
		}
		// A change of mode restarts at frame 0, but the increment below runs before the scheduled
		// draw, so the first frame shown after a switch is index 1; e.g. setMode(2) coming from
		// mode 1 shows compass_a_02.
		if(this.mode!=mode)
		{
			this.mode = mode;
			frameIndex=0;
		}
		invalidate();
		frameIndex++;

		
		if(bitmapsB!=null)
		{
			// With frameIndex 11 the increment gives 12, which is past the last index, so it
			// resets to 0.
			if (frameIndex > bitmapsB.length-1) {
				frameIndex = 0;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
 		drawFrame(canvas,mode);
	}
}
