// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.data), which no registry here
// serves: one bar of a bar chart (a point whose y is the bar's height).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
