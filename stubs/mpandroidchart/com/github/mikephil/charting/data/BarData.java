// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.data), which no registry here
// serves: the bar data sets of a bar chart, their bar width and how bars of one x are grouped.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    private float barWidth = 0.85f;
    private boolean grouped;
    private float groupSpace;
    private float barSpace;

    public BarData(IBarDataSet... dataSets) {
        super(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    /** Width of one bar in x units. */
    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    /**
     * Puts the bars of the data sets that share an x side by side instead of on top of each other:
     * each group holds one bar per set (barWidth wide, barSpace apart) plus groupSpace. The chart
     * centres a group on its x and shrinks it to fit one x step. fromX is where grouping starts;
     * groups sit on their entries' own x, so it needs no further use here.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        grouped = true;
        this.groupSpace = groupSpace;
        this.barSpace = barSpace;
    }

    public boolean isGrouped() {
        return grouped;
    }

    public float getGroupSpace() {
        return groupSpace;
    }

    public float getBarSpace() {
        return barSpace;
    }
}
