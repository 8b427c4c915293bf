// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.charts), which no registry here
// serves. The common part of the line and bar charts: a View that lays out its plot area, draws
// grid, axes with their labels and the legend on the Canvas, hands the data to the subclass to
// draw, plays the x animation and lets the user pinch-zoom and drag along the x axis.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";
    private static final float DEFAULT_FORM_SIZE_DP = 8f;

    protected T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    /**
     * The description is kept but never drawn by this stub, while MPAndroidChart draws its text,
     * enabled by default, in the chart's bottom-right corner.
     */
    private final Description description = new Description();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();

    /**
     * This starts true here; in MPAndroidChart the grid background is off until
     * setDrawGridBackground(true) is called.
     */
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;

    /** Share of each data set drawn, 0..1, moved by animateX. */
    protected float phaseX = 1f;
    /** Zoom factor along the x axis (1 = whole range) and shift of the plot in px. */
    private float zoom = 1f;
    private float pan = 0f;

    /** Ranges of the current draw pass. */
    protected float xMin;
    protected float xMax;
    protected float yMin;
    protected float yMax;

    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        gridPaint.setStyle(Paint.Style.STROKE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor;
                if (pinchZoom) {
                    factor = detector.getScaleFactor();
                } else {
                    // Only the finger spread along the x axis counts.
                    float previous = isHorizontal() ? detector.getPreviousSpanY() : detector.getPreviousSpanX();
                    float current = isHorizontal() ? detector.getCurrentSpanY() : detector.getCurrentSpanX();
                    factor = previous > 0 ? current / previous : 1f;
                }
                zoomAround(isHorizontal() ? detector.getFocusY() : detector.getFocusX(), factor);
                return true;
            }
        });
        // Only a down and a scroll are handled here, so there is no double-tap zoom and no
        // highlighting of a tapped value, while MPAndroidChart does both by default.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!dragEnabled || zoom <= 1f) {
                    return false;
                }
                pan -= isHorizontal() ? distanceY : distanceX;
                clampPan();
                invalidate();
                return true;
            }
        });
    }

    // ---------------------------------------------------------------- members the callers use

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Removes the data; the chart shows its "no data" text until new data is set. */
    public void clear() {
        data = null;
        zoom = 1f;
        pan = 0f;
        invalidate();
    }

    /** Redraws with the ranges of the current data (after the data's notifyDataChanged). */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Fills the plot area with a light grey background. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /** Lets a zoomed-in chart be dragged along its x axis. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Lets the user pinch to zoom along the x axis. */
    public void setScaleEnabled(boolean enabled) {
        // Only the x axis ever zooms or drags in this stub, while MPAndroidChart's setScaleEnabled
        // turns on zooming along both axes.
        scaleEnabled = enabled;
    }

    /** With pinch zoom any finger spread zooms; without it only the spread along the x axis. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Draws the data sets from left to right over this many milliseconds. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseX = (float) animation.getAnimatedValue();
            invalidate();
        });
        phaseX = 0f;
        animator.start();
    }

    // ---------------------------------------------------------------- for the subclasses

    /** True when the x axis runs down the left side and values run to the right. */
    protected boolean isHorizontal() {
        return false;
    }

    /** Extra x room on each side of the data range (bars need half a bar). */
    protected float getXPadding() {
        return 0f;
    }

    /** Draws the data sets inside the plot area. */
    protected abstract void drawData(Canvas canvas);

    /** Pixel position along the x-axis direction of an x value. */
    protected float xToPixel(float x) {
        RectF content = viewPortHandler.getContentRect();
        float fraction = (x - xMin) / (xMax - xMin);
        return isHorizontal()
                ? content.top + fraction * content.height() * zoom + pan
                : content.left + fraction * content.width() * zoom + pan;
    }

    /** Pixel position along the value direction of a y value. */
    protected float yToPixel(float y) {
        RectF content = viewPortHandler.getContentRect();
        float fraction = (y - yMin) / (yMax - yMin);
        return isHorizontal()
                ? content.left + fraction * content.width()
                : content.bottom - fraction * content.height();
    }

    /** Screen x of the point (x, y). */
    protected float pointX(float x, float y) {
        return isHorizontal() ? yToPixel(y) : xToPixel(x);
    }

    /** Screen y of the point (x, y). */
    protected float pointY(float x, float y) {
        return isHorizontal() ? xToPixel(x) : yToPixel(y);
    }

    /** The value bars and fills start from: 0, kept inside the visible value range. */
    protected float baseValue() {
        return Math.max(yMin, Math.min(yMax, 0f));
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(12f * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        computeRanges();
        YAxis valueAxis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;

        float[] xValues = axisSteps(xAxis, xMin, xMax);
        float[] leftValues = axisLeft.isEnabled() ? axisSteps(axisLeft, yMin, yMax) : new float[0];
        float[] rightValues = axisRight.isEnabled() ? axisSteps(axisRight, yMin, yMax) : new float[0];
        String[] xLabels = labels(xAxis, xValues);
        String[] leftLabels = labels(axisLeft, leftValues);
        String[] rightLabels = labels(axisRight, rightValues);

        float pad = 4f * density;
        List<List<LegendItem>> legendRows = legend.isEnabled() ? layoutLegend(getWidth() - 2 * pad) : new ArrayList<>();
        float legendHeight = legendHeight(legendRows);
        float legendSpace = legend.isDrawInsideEnabled() || legendRows.isEmpty() ? 0f : legendHeight + pad;

        float left = pad;
        float right = pad;
        float top = pad;
        float bottom = pad + legendSpace;
        if (isHorizontal()) {
            if (xAxis.isEnabled()) {
                left += maxWidth(xAxis, xLabels) + pad;
            }
            if (axisLeft.isEnabled()) {
                top += textHeight(axisLeft) + pad;
            }
            if (axisRight.isEnabled()) {
                bottom += textHeight(axisRight) + pad;
            }
            right += Math.max(maxWidth(axisLeft, leftLabels), maxWidth(axisRight, rightLabels)) / 2f;
        } else {
            if (axisLeft.isEnabled()) {
                left += maxWidth(axisLeft, leftLabels) + pad;
            }
            if (axisRight.isEnabled()) {
                right += maxWidth(axisRight, rightLabels) + pad;
            }
            if (xAxis.isEnabled()) {
                bottom += textHeight(xAxis) + pad;
            }
            top += textHeight(valueAxis) / 2f;
            right = Math.max(right, pad + maxWidth(xAxis, xLabels) / 2f);
        }
        RectF content = viewPortHandler.getContentRect();
        content.set(left, top, Math.max(left + 1, getWidth() - right), Math.max(top + 1, getHeight() - bottom));
        clampPan();

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        drawGrid(canvas, valueAxis, valueAxis == axisLeft ? leftValues : rightValues, xValues);

        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();

        drawAxisLines(canvas);
        drawXLabels(canvas, xValues, xLabels, pad);
        drawValueLabels(canvas, axisLeft, leftValues, leftLabels, true, pad);
        drawValueLabels(canvas, axisRight, rightValues, rightLabels, false, pad);

        if (!legendRows.isEmpty()) {
            float legendTop = legend.isDrawInsideEnabled()
                    ? content.bottom - legendHeight - pad
                    : getHeight() - pad - legendHeight;
            drawLegend(canvas, legendRows, legendTop, pad);
        }
    }

    private void computeRanges() {
        boolean empty = data.isEmpty();
        float padding = getXPadding();
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : (empty ? 0f : data.getXMin() - padding);
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : (empty ? 1f : data.getXMax() + padding);
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        // Both value axes share this one range, taken from the left axis' custom minimum and
        // maximum (or the right axis' when only it is enabled), while in MPAndroidChart each axis
        // gets its own range from the data sets that depend on it and its own custom limits.
        YAxis axis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        float dataMin = empty ? 0f : data.getYMin();
        float dataMax = empty ? 1f : data.getYMax();
        float span = Math.abs(dataMax - dataMin);
        if (span == 0f) {
            span = Math.max(1f, Math.abs(dataMax));
        }
        yMin = axis.isAxisMinCustom() ? axis.getAxisMinimum() : dataMin - span * 0.1f;
        yMax = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : dataMax + span * 0.1f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
    }

    private void drawGrid(Canvas canvas, YAxis valueAxis, float[] yValues, float[] xValues) {
        RectF content = viewPortHandler.getContentRect();
        gridPaint.setColor(Color.rgb(200, 200, 200));
        gridPaint.setStrokeWidth(density);
        if (valueAxis.isEnabled() && valueAxis.isDrawGridLinesEnabled()) {
            gridPaint.setPathEffect(valueAxis.getGridDashPathEffect());
            for (float value : yValues) {
                float p = yToPixel(value);
                if (isHorizontal()) {
                    canvas.drawLine(p, content.top, p, content.bottom, gridPaint);
                } else {
                    canvas.drawLine(content.left, p, content.right, p, gridPaint);
                }
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            gridPaint.setPathEffect(xAxis.getGridDashPathEffect());
            for (float value : xValues) {
                float p = xToPixel(value);
                if (!insideAlongX(p)) {
                    continue;
                }
                if (isHorizontal()) {
                    canvas.drawLine(content.left, p, content.right, p, gridPaint);
                } else {
                    canvas.drawLine(p, content.top, p, content.bottom, gridPaint);
                }
            }
        }
        gridPaint.setPathEffect(null);
        if (valueAxis.isDrawZeroLineEnabled() && yMin <= 0f && yMax >= 0f) {
            gridPaint.setColor(Color.GRAY);
            float p = yToPixel(0f);
            if (isHorizontal()) {
                canvas.drawLine(p, content.top, p, content.bottom, gridPaint);
            } else {
                canvas.drawLine(content.left, p, content.right, p, gridPaint);
            }
        }
    }

    private void drawAxisLines(Canvas canvas) {
        RectF content = viewPortHandler.getContentRect();
        gridPaint.setColor(Color.GRAY);
        gridPaint.setPathEffect(null);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            if (isHorizontal()) {
                canvas.drawLine(content.left, content.top, content.left, content.bottom, gridPaint);
            } else {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, gridPaint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            if (isHorizontal()) {
                canvas.drawLine(content.left, content.top, content.right, content.top, gridPaint);
            } else {
                canvas.drawLine(content.left, content.top, content.left, content.bottom, gridPaint);
            }
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            if (isHorizontal()) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, gridPaint);
            } else {
                canvas.drawLine(content.right, content.top, content.right, content.bottom, gridPaint);
            }
        }
    }

    private void drawXLabels(Canvas canvas, float[] values, String[] labels, float pad) {
        if (!xAxis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        applyText(xAxis);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < values.length; i++) {
            float p = xToPixel(values[i]);
            if (!insideAlongX(p)) {
                continue;
            }
            if (isHorizontal()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(labels[i], content.left - pad, p - (metrics.ascent + metrics.descent) / 2f, textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                // X labels always go below the plot area here, whatever position the x axis was
                // given, while MPAndroidChart puts the x axis labels on top by default and follows
                // XAxis.setPosition.
                canvas.drawText(labels[i], p, content.bottom + pad - metrics.ascent, textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawValueLabels(Canvas canvas, YAxis axis, float[] values, String[] labels, boolean isLeft, float pad) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        applyText(axis);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int count = values.length;
        if (!axis.isDrawTopYLabelEntryEnabled() && count > 0) {
            count--;
        }
        for (int i = 0; i < count; i++) {
            float p = yToPixel(values[i]);
            if (isHorizontal()) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                float y = isLeft ? content.top - pad - metrics.descent : content.bottom + pad - metrics.ascent;
                canvas.drawText(labels[i], p, y, textPaint);
            } else {
                textPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = isLeft ? content.left - pad : content.right + pad;
                canvas.drawText(labels[i], x, p - (metrics.ascent + metrics.descent) / 2f, textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private boolean insideAlongX(float p) {
        RectF content = viewPortHandler.getContentRect();
        float start = isHorizontal() ? content.top : content.left;
        float end = isHorizontal() ? content.bottom : content.right;
        return p >= start - 1f && p <= end + 1f;
    }

    // ---------------------------------------------------------------- axis labels

    /** Label positions: a rounded step of about range / labelCount, never below the granularity. */
    private static float[] axisSteps(AxisBase axis, float min, float max) {
        float range = max - min;
        if (!(range > 0f) || Float.isInfinite(range)) {
            return new float[0];
        }
        double interval = range / axis.getLabelCount();
        if (axis.isGranularityEnabled() && interval < axis.getGranularity()) {
            interval = axis.getGranularity();
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        double normalized = interval / magnitude;
        interval = normalized > 5 ? 10 * magnitude : Math.ceil(normalized) * magnitude;
        double first = Math.ceil(min / interval) * interval;
        List<Float> values = new ArrayList<>();
        for (double v = first; v <= max + interval * 1e-6 && values.size() < 100; v += interval) {
            values.add((float) v);
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    private static String[] labels(AxisBase axis, float[] values) {
        String[] labels = new String[values.length];
        IAxisValueFormatter formatter = axis.getValueFormatter();
        DecimalFormat format = null;
        if (formatter == null) {
            float step = values.length > 1 ? Math.abs(values[1] - values[0]) : 1f;
            int digits = step >= 1f || step == 0f ? 0 : (int) Math.ceil(-Math.log10(step));
            StringBuilder pattern = new StringBuilder("###,###,##0");
            if (digits > 0) {
                pattern.append('.');
                for (int i = 0; i < digits; i++) {
                    pattern.append('0');
                }
            }
            format = new DecimalFormat(pattern.toString());
        }
        for (int i = 0; i < values.length; i++) {
            labels[i] = formatter != null ? formatter.getFormattedValue(values[i], axis) : format.format(values[i]);
            if (labels[i] == null) {
                labels[i] = "";
            }
        }
        return labels;
    }

    private void applyText(com.github.mikephil.charting.components.ComponentBase component) {
        textPaint.setTextSize(component.getTextSize() * density);
        textPaint.setColor(component.getTextColor());
    }

    private float maxWidth(AxisBase axis, String[] labels) {
        applyText(axis);
        float width = 0f;
        for (String label : labels) {
            width = Math.max(width, textPaint.measureText(label));
        }
        return width;
    }

    private float textHeight(com.github.mikephil.charting.components.ComponentBase component) {
        applyText(component);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    // ---------------------------------------------------------------- legend

    private static final class LegendItem {
        final String label;
        final Legend.LegendForm form;
        final float formSize;
        final float formLineWidth;
        final android.graphics.DashPathEffect dash;
        final int color;
        float width;

        LegendItem(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                   android.graphics.DashPathEffect dash, int color) {
            this.label = label;
            this.form = form;
            this.formSize = formSize;
            this.formLineWidth = formLineWidth;
            this.dash = dash;
            this.color = color;
        }
    }

    private List<List<LegendItem>> layoutLegend(float available) {
        List<LegendItem> items = new ArrayList<>();
        List<LegendEntry> custom = legend.getCustomEntries();
        if (custom != null) {
            for (LegendEntry entry : custom) {
                float size = Float.isNaN(entry.formSize) ? DEFAULT_FORM_SIZE_DP : entry.formSize;
                float lineWidth = Float.isNaN(entry.formLineWidth) ? 3f : entry.formLineWidth;
                items.add(new LegendItem(entry.label, entry.form != null ? entry.form : legend.getForm(),
                        size, lineWidth, entry.formLineDashEffect, entry.formColor));
            }
        } else if (data != null) {
            for (IDataSet<? extends Entry> set : data.getDataSets()) {
                if (set.getLabel() == null) {
                    continue;
                }
                items.add(new LegendItem(set.getLabel(), legend.getForm(), set.getFormSize(),
                        set.getFormLineWidth(), null, set.getColor()));
            }
        }
        applyText(legend);
        float formToText = 4f * density;
        float entrySpace = 6f * density;
        List<List<LegendItem>> rows = new ArrayList<>();
        List<LegendItem> row = new ArrayList<>();
        float rowWidth = 0f;
        for (LegendItem item : items) {
            item.width = item.formSize * density
                    + (item.label == null || item.label.isEmpty() ? 0f : formToText + textPaint.measureText(item.label));
            float needed = row.isEmpty() ? item.width : rowWidth + entrySpace + item.width;
            if (legend.isWordWrapEnabled() && !row.isEmpty() && needed > available) {
                rows.add(row);
                row = new ArrayList<>();
                needed = item.width;
            }
            row.add(item);
            rowWidth = needed;
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    private float legendRowHeight(List<LegendItem> row) {
        float height = textHeight(legend);
        for (LegendItem item : row) {
            height = Math.max(height, item.formSize * density);
        }
        return height;
    }

    private float legendHeight(List<List<LegendItem>> rows) {
        float height = 0f;
        for (List<LegendItem> row : rows) {
            height += legendRowHeight(row) + 2f * density;
        }
        return height;
    }

    private void drawLegend(Canvas canvas, List<List<LegendItem>> rows, float top, float pad) {
        RectF content = viewPortHandler.getContentRect();
        float formToText = 4f * density;
        float entrySpace = 6f * density;
        float y = top;
        for (List<LegendItem> row : rows) {
            float rowHeight = legendRowHeight(row);
            float rowWidth = 0f;
            for (LegendItem item : row) {
                rowWidth += (rowWidth > 0f ? entrySpace : 0f) + item.width;
            }
            // Any alignment other than CENTER starts at the plot's left edge, so RIGHT draws like
            // LEFT here, unlike MPAndroidChart, which right-aligns the legend for RIGHT.
            float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER
                    ? (getWidth() - rowWidth) / 2f
                    : Math.max(pad, content.left);
            float centerY = y + rowHeight / 2f;
            for (LegendItem item : row) {
                float size = item.formSize * density;
                paint.setColor(item.color);
                paint.setPathEffect(null);
                switch (item.form) {
                    case CIRCLE:
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(x + size / 2f, centerY, size / 2f, paint);
                        break;
                    case LINE:
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(item.formLineWidth * density);
                        paint.setPathEffect(item.dash);
                        canvas.drawLine(x, centerY, x + size, centerY, paint);
                        paint.setPathEffect(null);
                        break;
                    default:
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, paint);
                        break;
                }
                x += size;
                if (item.label != null && !item.label.isEmpty()) {
                    applyText(legend);
                    Paint.FontMetrics metrics = textPaint.getFontMetrics();
                    x += formToText;
                    canvas.drawText(item.label, x, centerY - (metrics.ascent + metrics.descent) / 2f, textPaint);
                    x += textPaint.measureText(item.label);
                }
                x += entrySpace;
            }
            y += rowHeight + 2f * density;
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        if (zoom > 1f && getParent() != null) {
            // A zoomed chart keeps the drag to itself instead of scrolling its parent.
            getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP
                    && event.getActionMasked() != MotionEvent.ACTION_CANCEL);
        }
        return true;
    }

    private void zoomAround(float focus, float factor) {
        RectF content = viewPortHandler.getContentRect();
        float start = isHorizontal() ? content.top : content.left;
        // Zoom is capped at 20 times here, while MPAndroidChart sets no such upper limit on the x
        // scale by default.
        float newZoom = Math.max(1f, Math.min(20f, zoom * factor));
        pan = focus - start - (focus - start - pan) * newZoom / zoom;
        zoom = newZoom;
        clampPan();
        invalidate();
    }

    private void clampPan() {
        RectF content = viewPortHandler.getContentRect();
        float length = isHorizontal() ? content.height() : content.width();
        float minPan = -(length * zoom - length);
        pan = Math.max(minPan, Math.min(0f, pan));
    }
}
