// Stand-in for the MPAndroidChart library, which no registry here serves: a line chart, each data set
// drawn as a line through its entries with a dot on each.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, float dp) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2 * dp);
        for (ILineDataSet set : getData().getDataSets()) {
            float prevX = 0, prevY = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float px = toPixelX(entry.getX());
                float py = valueToPixelY(entry.getY());
                paint.setColor(set.getColor());
                if (i > 0) canvas.drawLine(prevX, prevY, px, py, paint);
                canvas.drawCircle(px, py, 3 * dp, paint);
                drawValue(canvas, px, py - 6 * dp, entry.getY(), dp);
                prevX = px;
                prevY = py;
            }
        }
    }
}
