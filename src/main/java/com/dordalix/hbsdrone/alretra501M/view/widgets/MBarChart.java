/*
 * setData copies the given list, or uses an empty one for null, and redraws. onDraw splits the
 * width into equal slots, one per entry, each holding a bar and its channel label. Later changes
 * to the caller's list do not show until setData is called again.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bridalor.drone.bean.AirRelayAck;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of the image link's channels: one bar a channel, as high as its measured signal value
 * (0-100), with the channel number beneath.
 */
public class MBarChart extends View {

    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<AirRelayAck.SignalWifi> data = new ArrayList<>();

    public MBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        text.setColor(Color.WHITE);
        text.setTextSize(22);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<AirRelayAck.SignalWifi> data) {
        this.data = data == null ? new ArrayList<AirRelayAck.SignalWifi>() : new ArrayList<>(data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data, nothing is drawn, which also avoids dividing by a zero size.
        if (data.isEmpty()) {
            return;
        }
        // For example, 400 px and 8 channels give a 50 px slot, and the bar is 30 px wide starting
        // 10 px into its slot.
        float slot = getWidth() / (float) data.size();
        // The bottom 30 px hold the channel numbers, whose baseline is 6 px above the bottom.
        float chartHeight = getHeight() - 30;
        for (int i = 0; i < data.size(); i++) {
            AirRelayAck.SignalWifi item = data.get(i);
            // Values are clamped to 0 to 100, so 130 draws as 100. A value of 40 with a
            // chartHeight of 170 puts the bar's top at 102.
            float value = Math.max(0, Math.min(100, item.param_value));
            float left = i * slot + slot * 0.2f;
            canvas.drawRect(left, chartHeight * (1 - value / 100f), left + slot * 0.6f, chartHeight, bar);
            canvas.drawText(String.valueOf(item.param_id), i * slot + slot / 2, getHeight() - 6, text);
        }
    }
}
