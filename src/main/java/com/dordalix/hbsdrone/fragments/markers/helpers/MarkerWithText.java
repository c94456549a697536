/*
 * Draws the marker drawable into a new bitmap and centres the white label on it; when detail is
 * not empty, it adds a strip below with the detail in black.
 */
package com.dordalix.hbsdrone.fragments.markers.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/** Map marker icons: a marker drawable with a label drawn on it and an optional detail line under it. */
public class MarkerWithText {

	public static Bitmap getMarkerWithTextAndDetail(int markerResource, String text, String detail, Context context) {
		Drawable marker = context.getResources().getDrawable(markerResource);
		// At least 1 pixel each, since a drawable without an intrinsic size reports -1 and a
		// bitmap needs positive sizes.
		int width = Math.max(marker.getIntrinsicWidth(), 1);
		int height = Math.max(marker.getIntrinsicHeight(), 1);
		float scale = context.getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * scale);
		// 14 dp of extra height for the detail: at density 2, a 40-pixel marker gives a 68-pixel
		// bitmap.
		int detailHeight = detail == null || detail.isEmpty() ? 0 : (int) (14 * scale);
		Bitmap bitmap = Bitmap.createBitmap(width, height + detailHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		marker.setBounds(0, 0, width, height);
		marker.draw(canvas);
		// Subtracting half of ascent plus descent moves the baseline so the text's middle sits at
		// the marker's centre.
		canvas.drawText(text, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		if (detailHeight > 0) {
			paint.setColor(Color.BLACK);
			canvas.drawText(detail, width / 2f, height + detailHeight - paint.descent(), paint);
		}
		return bitmap;
	}
}
