// Stand-in for the MPAndroidChart library, which no registry here serves: one bar of a bar chart,
// centred on x and as high as y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
