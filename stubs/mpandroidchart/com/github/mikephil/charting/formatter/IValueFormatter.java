// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.formatter), which no registry here
// serves: turns a point's value into the label drawn beside it ("" draws nothing).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
