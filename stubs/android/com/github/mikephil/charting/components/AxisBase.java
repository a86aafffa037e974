// Stand-in for the MPAndroidChart library, which no registry here serves: an axis of a chart, with
// what it draws (labels, its line, grid lines), how its labels look and where they go.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase {

    private boolean drawLabels = true;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    /**
     * Starts at 0, meaning no granularity here; the library starts it at 1 but uses it only after
     * setGranularity.
     */
    private float granularity;
    private float textSize = 10f;
    private int textColor = Color.BLACK;
    private ValueFormatter valueFormatter;
    private int labelCount = 6;
    private boolean forceLabels;

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** The smallest step between two labels; the steps are whole multiples of it. */
    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** In dp. */
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Null until set in this stub; the library's getter makes a default formatter instead.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** Asks for about this many labels (2 to 25), placed at round steps. */
    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = false;
    }

    /** With force, exactly this many labels, spread evenly from the first to the last value. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        forceLabels = force;
    }

    /** Where labels and grid lines go over the range min..max, in chart units. */
    public float[] getLabelPositions(float min, float max) {
        float range = max - min;
        if (range <= 0) return new float[] {min};
        float[] positions;
        if (forceLabels) {
            positions = new float[labelCount];
            for (int i = 0; i < labelCount; i++) positions[i] = min + range * i / (labelCount - 1);
            return positions;
        }
        float step = range / (labelCount - 1);
        if (granularity > 0) step = Math.max(1, (float) Math.ceil(step / granularity)) * granularity;
        float first = (float) Math.ceil(min / step) * step;
        int count = Math.max(0, (int) Math.floor((max - first) / step + 1e-4) + 1);
        positions = new float[count];
        for (int i = 0; i < count; i++) positions[i] = first + i * step;
        return positions;
    }
}
