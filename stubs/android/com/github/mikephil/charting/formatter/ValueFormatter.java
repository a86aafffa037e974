// Stand-in for the MPAndroidChart library, which no registry here serves: turns an axis value into
// the label the chart writes for it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /**
     * Abstract here; the library's default writes the value with String.valueOf.
     */
    public abstract String getFormattedValue(float value);
}
