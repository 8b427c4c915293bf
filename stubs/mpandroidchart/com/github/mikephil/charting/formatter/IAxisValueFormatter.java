// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.formatter), which no registry here
// serves: turns an axis position into the label drawn on the axis.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
