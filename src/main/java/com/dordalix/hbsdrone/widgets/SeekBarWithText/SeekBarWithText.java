/*
 * Keeps only an integer SeekBar progress and maps it to a value through min and inc. The value is
 * min + progress × inc; setValue rounds the other way. A TextView above shows the value, and any
 * progress change also reaches the optional listener.
 */
package com.dordalix.hbsdrone.widgets.SeekBarWithText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A SeekBar with its value written above it, over a range [min, max] in steps of inc (waypoint
 * altitude, delay, speed).
 */
public class SeekBarWithText extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface OnTextSeekBarChangedListener {
        void onSeekBarChanged();
    }

    private final TextView textView;
    private final SeekBar seekBar;
    private double min = 0, inc = 1;
    private OnTextSeekBarChangedListener listener;

    public SeekBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        seekBar = new SeekBar(context);
        addView(textView);
        addView(seekBar);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setMinMaxInc(double min, double max, double inc) {
        // The current value is read before min and inc change, so it can be placed again on the
        // new scale. For example, min 0, max 100 and inc 5 give a max progress of 20, and a value
        // of 37 rounds to progress 7, which reads back as 35.
        double value = getValue();
        this.min = min;
        this.inc = inc;
        seekBar.setMax((int) Math.round((max - min) / inc));
        setValue(value);
    }

    public void setValue(double value) {
        // Values outside the range are clamped by SeekBar to 0 or its max.
        seekBar.setProgress((int) Math.round((value - min) / inc));
        updateText();
    }

    public double getValue() {
        return min + seekBar.getProgress() * inc;
    }

    public void setOnChangedListener(OnTextSeekBarChangedListener listener) {
        this.listener = listener;
    }

    private void updateText() {
        // Uses a US locale so the decimal mark is always a point, with one decimal place.
        textView.setText(String.format(java.util.Locale.US, "%.1f", getValue()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateText();
        if (listener != null) {
            listener.onSeekBarChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
