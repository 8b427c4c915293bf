// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.charts), which no registry here
// serves: draws each bar data set as vertical bars from 0 to the entry's value, side by side per x
// when the data is grouped, and the values its formatter gives.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;

/**
 * Bars are drawn from the base value (0 clamped into the visible value range), side by side per x
 * when the data is grouped, and the values are written at each bar's outer end with 3dp of offset.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean fitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Widens the x range by half a bar on each side so the outer bars are not cut in half. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
        invalidate();
    }

    @Override
    protected float getXPadding() {
        if (!fitBars || data == null) {
            return 0f;
        }
        return data.isGrouped() && data.getDataSetCount() > 1 ? 0.5f : data.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        int sets = data.getDataSetCount();
        float barWidth = data.getBarWidth();
        float scale = 1f;
        float inner = barWidth;
        boolean grouped = data.isGrouped() && sets > 1;
        if (grouped) {
            // A group (all bars of one x plus the group space) is shrunk to fit one x step.
            float groupWidth = sets * barWidth + (sets - 1) * data.getBarSpace() + data.getGroupSpace();
            scale = groupWidth > 1f ? 1f / groupWidth : 1f;
            inner = (sets * barWidth + (sets - 1) * data.getBarSpace()) * scale;
        }
        float base = baseValue();
        DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.0");
        for (int index = 0; index < sets; index++) {
            IBarDataSet set = data.getDataSetByIndex(index);
            float width = barWidth * scale;
            float offset = grouped
                    ? -inner / 2f + index * (barWidth + data.getBarSpace()) * scale + width / 2f
                    : 0f;
            int count = (int) Math.ceil(set.getEntryCount() * phaseX);
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            for (int i = 0; i < count; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = e.getX() + offset;
                float left = pointX(x - width / 2f, Math.min(e.getY(), base));
                float right = pointX(x + width / 2f, Math.max(e.getY(), base));
                float top = pointY(x - width / 2f, Math.max(e.getY(), base));
                float bottom = pointY(x + width / 2f, Math.min(e.getY(), base));
                paint.setColor(set.getColor());
                canvas.drawRect(Math.min(left, right), Math.min(top, bottom),
                        Math.max(left, right), Math.max(top, bottom), paint);
            }
            if (set.isDrawValuesEnabled()) {
                IValueFormatter formatter = set.getValueFormatter();
                textPaint.setTextSize(set.getValueTextSize() * density);
                // Value text is always black here, whatever value text color the data set carries,
                // while MPAndroidChart draws each value in the data set's value text color.
                textPaint.setColor(Color.BLACK);
                textPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < count; i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getY(), e, index, viewPortHandler)
                            : defaultFormat.format(e.getY());
                    if (text != null && !text.isEmpty()) {
                        float x = e.getX() + offset;
                        // For a negative bar the text goes at the bar's far end with the same
                        // offset as for a positive bar, so it lands inside the bar, while
                        // MPAndroidChart puts it outside the end of a negative bar.
                        canvas.drawText(text, pointX(x, e.getY()) + (isHorizontal() ? 3f * density : 0f),
                                pointY(x, e.getY()) - (isHorizontal() ? 0f : 3f * density), textPaint);
                    }
                }
                textPaint.setTextAlign(Paint.Align.LEFT);
            }
        }
    }
}
