// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.utils), which no registry here
// serves: the area of the chart view that holds the plotted data (inside the axis labels and the
// legend), handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
