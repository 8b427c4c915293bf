// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.components), which no registry
// here serves: a value axis (left or right), with its zero line and top label.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean drawZeroLine = false;
    private boolean drawTopYLabelEntry = true;

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    /** Draws a line across the chart at value 0. */
    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public boolean isDrawTopYLabelEntryEnabled() {
        return drawTopYLabelEntry;
    }

    /** When false the highest label of the axis is left out. */
    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }
}
