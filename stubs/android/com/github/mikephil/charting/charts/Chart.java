// Stand-in for the MPAndroidChart library, which no registry here serves: the base of LineChart and
// BarChart, a View that keeps the data, axes and legend the screens set and draws them plainly.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.Locale;

/**
 * This stub extends View, while the library's Chart is a ViewGroup.
 */
public abstract class Chart<D extends ChartData<?>> extends View {

    private final XAxis xAxis = new XAxis();
    private final AxisBase axisLeft = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private final ComponentBase legend = new ComponentBase();
    private final ComponentBase description = new ComponentBase();
    private D data;
    private int maxVisibleValueCount = 100;
    private boolean drawGridBackground;
    // This stand-in has no touch zoom; the flag only keeps what the screen asked for.
    private boolean scaleEnabled = true;
    private float phaseY = 1f;

    /** The bounds of the data shown, in chart units. */
    protected float xMin, xMax, yMin, yMax;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF area = new RectF();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Takes up the data's bounds again and redraws. */
    public void notifyDataSetChanged() {
        if (data != null) {
            xMin = data.getXMin();
            xMax = data.getXMax();
            yMin = data.getYMin();
            yMax = data.getYMax();
            fitBounds();
        }
        invalidate();
    }

    /** Widens the bounds so every value can be placed; bar charts also take in the bars' widths. */
    protected void fitBounds() {
        if (yMax <= yMin) {
            yMin -= 1f;
            yMax += 1f;
        }
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * In the library the axes come from BarLineChartBase as YAxis objects; this stub returns a
     * plain AxisBase from Chart itself.
     */
    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    /**
     * The library returns a Legend and a Description here; this stub returns plain ComponentBase
     * objects.
     */
    public ComponentBase getLegend() {
        return legend;
    }

    public ComponentBase getDescription() {
        return description;
    }

    /** Values are written beside their points only while the data has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    /** Grows the values from the bottom of the chart to their heights over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        float inset = 6 * dp;
        area.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // With no data this stub draws nothing, whereas the library writes its no-data text in the
        // chart.
        if (data == null) return;
        if (legend.isEnabled()) area.bottom -= drawLegend(canvas, dp);
        if (xAxis.isDrawLabelsEnabled()) area.bottom -= xAxis.getTextSize() * dp * 1.5f;
        if (area.width() <= 0 || area.height() <= 0) return;

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        drawXAxis(canvas, dp);
        drawYAxis(canvas, axisLeft, area.left, Paint.Align.LEFT, dp);
        drawYAxis(canvas, axisRight, area.right, Paint.Align.RIGHT, dp);
        drawData(canvas, dp);
    }

    /** Draws the data sets inside {@link #area}. */
    protected abstract void drawData(Canvas canvas, float dp);

    protected float toPixelX(float x) {
        if (xMax <= xMin) return area.centerX();
        return area.left + (x - xMin) / (xMax - xMin) * area.width();
    }

    private float toPixelY(float y) {
        return area.bottom - (y - yMin) / (yMax - yMin) * area.height();
    }

    /** The height of a value, as far as the running animation has grown it. */
    protected float valueToPixelY(float y) {
        return toPixelY(yMin + (y - yMin) * phaseY);
    }

    protected void drawValue(Canvas canvas, float px, float py, float value, float dp) {
        // The library also multiplies the limit by the current zoom scale; this stub compares the
        // entry count alone.
        if (data.getValueTextSize() <= 0 || data.getEntryCount() >= maxVisibleValueCount) return;
        textPaint.setTextSize(data.getValueTextSize() * dp);
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(format(value), px, py, textPaint);
    }

    private float drawLegend(Canvas canvas, float dp) {
        float size = 10 * dp;
        float x = area.left;
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            paint.setColor(set.getColor());
            canvas.drawRect(x, area.bottom - size, x + size, area.bottom, paint);
            x += size * 1.5f;
            textPaint.setColor(Color.BLACK);
            canvas.drawText(label, x, area.bottom, textPaint);
            x += textPaint.measureText(label) + size;
        }
        return size * 2;
    }

    private void drawXAxis(Canvas canvas, float dp) {
        float textSize = xAxis.getTextSize() * dp;
        paint.setStrokeWidth(dp);
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        }
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(xAxis.getTextColor());
        for (float x : xAxis.getLabelPositions(xMin, xMax)) {
            float px = toPixelX(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, area.top, px, area.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                canvas.drawText(label(xAxis, x), px, area.bottom + textSize * 1.2f, textPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, AxisBase axis, float edge, Paint.Align align, float dp) {
        paint.setStrokeWidth(dp);
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(edge, area.top, edge, area.bottom, paint);
        }
        textPaint.setTextSize(axis.getTextSize() * dp);
        textPaint.setTextAlign(align);
        textPaint.setColor(axis.getTextColor());
        for (float y : axis.getLabelPositions(yMin, yMax)) {
            float py = toPixelY(y);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(area.left, py, area.right, py, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(label(axis, y), edge, py - 2 * dp, textPaint);
            }
        }
    }

    private static String label(AxisBase axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value) : format(value);
    }

    private static String format(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value);
    }
}
