// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.charts), which no registry here
// serves: the bar chart turned on its side. The x axis runs down the left edge, bars grow to the
// right; the left value axis is drawn along the top and the right one along the bottom.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }
}
