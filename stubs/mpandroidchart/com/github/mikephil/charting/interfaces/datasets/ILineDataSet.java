// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.interfaces.datasets), which no
// registry here serves: what a line chart reads from a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    /** Line width in dp. */
    float getLineWidth();

    /** Point circle radius in dp. */
    float getCircleRadius();

    int getCircleColor();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    /** The dash pattern of the line, or null for a solid line. */
    DashPathEffect getDashPathEffect();
}
