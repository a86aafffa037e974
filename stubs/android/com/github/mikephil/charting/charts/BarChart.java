// Stand-in for the MPAndroidChart library, which no registry here serves: a bar chart, each entry
// drawn as a bar of the data's bar width from zero to its value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;
    // This stand-in has no touch zoom; the flag only keeps what the screen asked for.
    private boolean pinchZoom;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shades the full height behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    /** Writes values above the bars' tops rather than inside them. */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /** Widens the x range by half a bar on each side, so the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        notifyDataSetChanged();
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    @Override
    protected void fitBounds() {
        yMin = Math.min(0f, yMin);
        yMax = Math.max(0f, yMax);
        if (yMax <= yMin) yMax = yMin + 1f;
        if (fitBars) {
            xMin -= getData().getBarWidth() / 2;
            xMax += getData().getBarWidth() / 2;
        }
    }

    @Override
    protected void drawData(Canvas canvas, float dp) {
        float half = getData().getBarWidth() / 2;
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = toPixelX(entry.getX() - half);
                float right = toPixelX(entry.getX() + half);
                if (drawBarShadow) {
                    // The shadow here is always translucent black; MPAndroidChart takes each data
                    // set's bar shadow colour instead.
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(left, area.top, right, area.bottom, paint);
                }
                float top = valueToPixelY(Math.max(entry.getY(), 0f));
                float bottom = valueToPixelY(Math.min(entry.getY(), 0f));
                paint.setColor(set.getColor());
                canvas.drawRect(left, top, right, bottom, paint);
                float valueY = drawValueAboveBar ? top - 4 * dp : top + 12 * dp;
                drawValue(canvas, (left + right) / 2, valueY, entry.getY(), dp);
            }
        }
    }
}
