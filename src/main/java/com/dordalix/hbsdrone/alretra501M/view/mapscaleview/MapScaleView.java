/*
 * Draws a map scale bar. update turns zoom and latitude into metres a pixel, picks the largest 1,
 * 2 or 5 times a power of ten that fits in 80% of the view's width, and stores the bar length and
 * label; onDraw paints them at the bottom edge, so the bar changes only when update is called.
 */
package com.dordalix.hbsdrone.alretra501M.view.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The map's scale bar: from the zoom level and the latitude it picks a round distance that fits
 * the bar's width and draws it with its label.
 */
public class MapScaleView extends View {

    private static final double EARTH_CIRCUMFERENCE = 40075016.686;
    private static final int[] STEPS = {1, 2, 5};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barPixels;
    private String label = "";

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        paint.setTextSize(24);
    }

    /** Metres a screen pixel covers at a zoom level and latitude (256-pixel map tiles). */
    static double metersPerPixel(float zoom, double latitude, float density) {
        // Example: zoom 10, latitude 0 and density 1 give 40075016.686 / (256 × 1024) ≈ 152.9 m a
        // pixel; at latitude 60 the cosine halves it.
        return EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(latitude)) / (256 * Math.pow(2, zoom)) / density;
    }

    public void update(float zoom, double latitude) {
        double perPixel = metersPerPixel(zoom, latitude, getResources().getDisplayMetrics().density);
        // Before layout getWidth() is 0, so at least 100 pixels are assumed.
        double maxMeters = perPixel * Math.max(getWidth(), 100) * 0.8;
        double meters = 1;
        // Example: 152.9 m a pixel and a 500 px view give maxMeters ≈ 61150; the last value that
        // fits is 5 × 10000, so the bar is 50000 m, about 327 px, labelled "50 km". Below 1 m the
        // loop never runs and 1 m is kept.
        for (double pow = 1; pow <= maxMeters; pow *= 10) {
            for (int step : STEPS) {
                if (step * pow <= maxMeters) {
                    meters = step * pow;
                }
            }
        }
        barPixels = (float) (meters / perPixel);
        // Values from 1000 up are whole multiples of 1000, so the integer division loses nothing.
        label = meters >= 1000 ? (int) (meters / 1000) + " km" : (int) meters + " m";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - 4;
        canvas.drawLine(0, y, barPixels, y, paint);
        canvas.drawText(label, 0, y - 8, paint);
    }
}
