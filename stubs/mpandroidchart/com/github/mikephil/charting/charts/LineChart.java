// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.charts), which no registry here
// serves: draws each line data set as a (possibly dashed) line through its points, with point
// circles, an optional filled area under it and the values its formatter gives.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;

/**
 * Draws each line data set straight onto the canvas inside the chart itself, using the shared
 * paint, text paint, density and phaseX; only the first ceil(entryCount × phaseX) entries are
 * drawn.
 */
public class LineChart extends BarLineChartBase<LineData> {

    private static final int FILL_ALPHA = 85;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = viewPortHandler.getContentRect();
        DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.0");
        for (int index = 0; index < data.getDataSetCount(); index++) {
            ILineDataSet set = data.getDataSetByIndex(index);
            int count = (int) Math.ceil(set.getEntryCount() * phaseX);
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = pointX(e.getX(), e.getY());
                float y = pointY(e.getX(), e.getY());
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }

            if (set.isDrawFilledEnabled()) {
                Entry first = set.getEntryForIndex(0);
                Entry last = set.getEntryForIndex(count - 1);
                Path fill = new Path(line);
                // The fill is closed down to the bottom of the content area; in MPAndroidChart the
                // fill edge comes from the data set's fill formatter.
                fill.lineTo(pointX(last.getX(), last.getY()), content.bottom);
                fill.lineTo(pointX(first.getX(), first.getY()), content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(set.getFillColor());
                paint.setAlpha(FILL_ALPHA);
                canvas.drawPath(fill, paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(line, paint);
            paint.setPathEffect(null);

            float radius = set.getCircleRadius() * density;
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = pointX(e.getX(), e.getY());
                float y = pointY(e.getX(), e.getY());
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    // The hole is always white here; MPAndroidChart takes it from the data set's
                    // circle hole colour, which defaults to white.
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2f, paint);
                }
            }

            if (set.isDrawValuesEnabled()) {
                IValueFormatter formatter = set.getValueFormatter();
                textPaint.setTextSize(set.getValueTextSize() * density);
                textPaint.setColor(Color.BLACK);
                textPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < count; i++) {
                    Entry e = set.getEntryForIndex(i);
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getY(), e, index, viewPortHandler)
                            : defaultFormat.format(e.getY());
                    if (text != null && !text.isEmpty()) {
                        canvas.drawText(text, pointX(e.getX(), e.getY()),
                                pointY(e.getX(), e.getY()) - radius - 3f * density, textPaint);
                    }
                }
                textPaint.setTextAlign(Paint.Align.LEFT);
            }
        }
    }
}
