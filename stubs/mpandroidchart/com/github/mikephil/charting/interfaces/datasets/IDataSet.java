// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.interfaces.datasets), which no
// registry here serves: what a chart reads from any data set to draw it and its legend entry.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor();

    boolean isDrawValuesEnabled();

    /** Value label text size in dp. */
    float getValueTextSize();

    IValueFormatter getValueFormatter();

    /** Legend form size in dp. */
    float getFormSize();

    /** Legend line-form width in dp. */
    float getFormLineWidth();
}
