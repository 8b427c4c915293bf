package link.general.charts;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels the x axis of a month chart: entries sit at x = day of month (1, 2, ...), shown as that
 * whole number.
 */
public class DayAxisValueFormatter implements IAxisValueFormatter {

    public DayAxisValueFormatter(BarLineChartBase<?> chart) {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return String.valueOf(Math.round(value));
    }
}
