/*
 * Shows one list of daily sleep durations, passed in the launching Intent, as a line chart, a
 * filled area chart, a vertical bar chart or a horizontal bar chart. All three chart views are
 * built and filled at once, and only one is visible at a time. onCreate first builds a toolbar row
 * of four labels over a ViewButtonsToolbar. It then reads the "data", "max" and "type" extras,
 * configures each chart, turns every day into one line entry and one bar entry, and passes both
 * lists to setData. The "type" extra picks the first visible chart, and the four FourButtonsImpl
 * overrides switch views afterwards by changing visibility and line fill.
 */
package link.general.charts;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.sleeping.data.SleepingCalendar;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.TextFontInter500;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;

public class SleepingChartActivity extends ActivityNavigateMoxy implements ViewButtonsToolbar.FourButtonsImpl {
    LineChart chart;
    BarChart chartBar;
    HorizontalBarChart chartBarHorizontal;
    /**
     * Starts from the "max" extra (0 when absent) and is raised in onCreate to the largest day
     * value; it sets the top and the label count of the value axes.
     */
    float maxValue = 0;
    /**
     * Read from the "data" extra; the day at index i is plotted at x position i + 1.
     */
    List<SleepingCalendar.SleepingDate> sleepingDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing, nothing below runs, so the chart fields stay
        // null.
        if (SleepingChartActivity.this.isFinishing()) {
            return;
        }
        // The charts are laid out for landscape only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.chart_activity);
        AppUtils.setLocalization(this);
        // Any exception during setup is shown as an alert Crouton with its message instead of
        // ending the activity, so charts may be left only partly configured.
        try {
            ViewButtonsToolbar viewButtonsToolbar = new ViewButtonsToolbar(this);
            LinearLayout textFontLayout = createLayout();
            // The same LayoutParams object is given to the button toolbar and to the label row, so
            // both fill the same box between flBack and imageExitMenu, s78p high with s34p side
            // margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.s78p));
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.imageExitMenu);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.flBack);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.s34p), 0, (int) getResources().getDimension(R.dimen.s34p), 0);
            viewButtonsToolbar.setLayoutParams(layoutParams);
            textFontLayout.setLayoutParams(layoutParams);
            // The two are stacked in one row of the screen's toolbar, the labels over the buttons.
            RelativeLayout tabRow = new RelativeLayout(this);
            tabRow.addView(viewButtonsToolbar);
            tabRow.addView(textFontLayout);
            toolbar.addView(tabRow);
            // Left to right the labels stand for line, area, column and bar; setText1 to setText4
            // hand them to the toolbar, which recolours the selected one through setColorToText.
            TextView text1 = createTextView(1);
            text1.setText(getString(R.string.child_manage_nappies_chart_left_up));
            TextView text2 = createTextView(2);
            text2.setText(getString(R.string.child_manage_nappies_chart_left_down));
            TextView text3 = createTextView(3);
            text3.setText(getString(R.string.child_manage_nappies_chart_left_column));
            TextView text4 = createTextView(4);
            text4.setText(getString(R.string.child_manage_nappies_chart_left_bar));
            textFontLayout.addView(text1);
            textFontLayout.addView(text2);
            textFontLayout.addView(text3);
            textFontLayout.addView(text4);
            viewButtonsToolbar.setText1(text1);
            viewButtonsToolbar.setText2(text2);
            viewButtonsToolbar.setText3(text3);
            viewButtonsToolbar.setText4(text4);
            viewButtonsToolbar.setFourButtons(this);
            // Unchecked cast of the serialized list; if the extra is missing, sleepingDays is
            // null, the size() call below throws, and the catch block reports it.
            sleepingDays = (List<SleepingCalendar.SleepingDate>) getIntent().getSerializableExtra("data");
            maxValue = getIntent().getIntExtra("max", 0);
            // A missing "type" makes type.equals throw after the charts are already filled; the
            // catch block shows that error.
            String type = getIntent().getStringExtra("type");

            chart = findViewById(R.id.chart);
            // makeActionWithCharts runs before the init*Axis methods because it disables every
            // right axis, and initBarHorizontalAxis must then turn the horizontal chart's right
            // axis back on.
            makeActionWithCharts(chart);
            chartBar = findViewById(R.id.chartBar);
            makeActionWithCharts(chartBar);
            chartBarHorizontal = findViewById(R.id.chartBarHorizontal);
            makeActionWithCharts(chartBarHorizontal);
            initLineAxis();
            initBarAxis();
            initBarHorizontalAxis();
            ArrayList<Entry> values = new ArrayList<>();
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            LogApp.debug("sleepChild", "nappyDatesTemp.size() " + sleepingDays.size());
            // A day whose getSleeps() is null is still plotted, as 0, so x positions stay
            // contiguous; for 7 days the entries sit at x = 1 to 7.
            for (int i = 0; i < sleepingDays.size(); i++) {
                if (sleepingDays.get(i).getSleeps() != null) {
                    // The decimal form of the day's duration is the plotted value, shared by the
                    // line and both bar charts.
                    float val = sleepingDays.get(i).getDuration().getDecimal();
                    LogApp.debug("sleepChild", "DAY VALUE " + val + " / " + sleepingDays.get(i).getDay());

                    values.add(new Entry(i + 1, val));
                    barEntries.add(new BarEntry(i + 1, val));
                    if (maxValue < val) {
                        maxValue = val;
                    }
                } else {
                    values.add(new Entry(i + 1, 0));
                    barEntries.add(new BarEntry(i + 1, 0));
                }
            }

            LogApp.debug("sleepChild", "maxValue " + maxValue);

            YAxis leftAxis = chart.getAxisLeft();
            // The axis top is 0.5 above the peak and the label count is 1.5 times it, truncated:
            // maxValue 6 gives top 6.5 and (int) 9 = 9 labels; maxValue 0 gives top 0.5 and 0
            // labels.
            leftAxis.setAxisMaximum((float) (maxValue + 0.5));
            leftAxis.setLabelCount((int) (maxValue + maxValue / 2f));

            XAxis topAxis = chart.getXAxis();
            // The x axis spans 0 to the number of days, and integer division halves the label
            // count: 7 days give 3 labels.
            topAxis.setAxisMaximum(values.size());
            topAxis.setLabelCount(values.size() / 2);

            leftAxis = chartBar.getAxisLeft();
            leftAxis.setAxisMaximum((float) (maxValue + 0.5));
            leftAxis.setLabelCount((int) (maxValue + maxValue / 2f));

            topAxis = chartBar.getXAxis();
            topAxis.setAxisMaximum(barEntries.size());
            topAxis.setLabelCount(barEntries.size() / 2);

            // In the horizontal chart the values run along the right axis, because
            // initBarHorizontalAxis disables the left one. No maximum is set there, and the label
            // count is changed only for a peak below 10: a peak of 12 keeps the library's default
            // count.
            leftAxis = chartBarHorizontal.getAxisRight();
            float middle = maxValue;
            if (middle < 10) {
                leftAxis.setLabelCount((int) (middle + middle / 2f));
            }

            topAxis = chartBarHorizontal.getXAxis();
            topAxis.setAxisMaximum(values.size());
            topAxis.setLabelCount(values.size() / 2);

            // setData must run before the type switch, because the "area" branch iterates
            // chart.getData().
            setData(values, barEntries);
            // The "line" branch leaves the toolbar flags as they are; a type matching no branch
            // leaves visibility and flags unchanged.
            if (type.equals("line")) {
                chart.setVisibility(View.VISIBLE);
                chartBar.setVisibility(View.GONE);
                chartBarHorizontal.setVisibility(View.GONE);
            } else if (type.equals("area")) {
                // Same fill as setLeftDown, so opening in area mode looks the same as pressing
                // that button.
                for (ILineDataSet iSet : chart.getData().getDataSets()) {
                    LineDataSet lineDataSet = (LineDataSet) iSet;
                    lineDataSet.setDrawFilled(true);
                    lineDataSet.setFillColor(ContextCompat.getColor(this, R.color.chart_wet_fill));
                }

                chart.invalidate();
                chart.setVisibility(View.VISIBLE);
                chartBar.setVisibility(View.GONE);
                chartBarHorizontal.setVisibility(View.GONE);
                // Exactly one is-flag is set true and its label recoloured, which marks the
                // matching button as selected.
                viewButtonsToolbar.is2 = true;
                viewButtonsToolbar.setColorToText(viewButtonsToolbar.getText2());
                viewButtonsToolbar.is4 = false;
                viewButtonsToolbar.is3 = false;
                viewButtonsToolbar.is1 = false;
                viewButtonsToolbar.invalidate();
            } else if (type.equals("bar")) {

                chartBarHorizontal.setVisibility(View.GONE);
                chartBar.setVisibility(View.VISIBLE);
                chart.setVisibility(View.GONE);

                viewButtonsToolbar.is3 = true;
                viewButtonsToolbar.setColorToText(viewButtonsToolbar.getText3());
                viewButtonsToolbar.is4 = false;
                viewButtonsToolbar.is2 = false;
                viewButtonsToolbar.is1 = false;
                viewButtonsToolbar.invalidate();
            } else if (type.equals("hor_bar")) {
                chartBarHorizontal.setVisibility(View.VISIBLE);
                chartBar.setVisibility(View.GONE);
                chart.setVisibility(View.GONE);

                viewButtonsToolbar.is4 = true;
                viewButtonsToolbar.setColorToText(viewButtonsToolbar.getText4());
                viewButtonsToolbar.is2 = false;
                viewButtonsToolbar.is3 = false;
                viewButtonsToolbar.is1 = false;
                viewButtonsToolbar.invalidate();
            }
        } catch (Exception ex) {
            Crouton.makeText(this, "" + ex.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * The weight sum of 4 pairs with each label's weight of 1, so the four labels share the row's
     * spare width equally.
     */
    private LinearLayout createLayout() {
        LinearLayout textFontLayout = new LinearLayout(this);
        textFontLayout.setOrientation(LinearLayout.HORIZONTAL);
        textFontLayout.setGravity(Gravity.CENTER);
        textFontLayout.setWeightSum(4);
        return textFontLayout;
    }


    private TextView createTextView(int tag) {
        TextFontInter500 textFont = new TextFontInter500(this);
        textFont.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsText.weight = 1;
        textFont.setLayoutParams(layoutParamsText);

        // setTextSize(float) takes sp, so the pixel dimension is divided by density to get back a
        // unit size: 28 px at density 2.0 gives 14, which the system then scales by the user's
        // font setting.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float textSizePixels = getResources().getDimensionPixelSize(R.dimen.figma_text_14);
        float scaledDensity = displayMetrics.density;
        float textSizeDp = textSizePixels / scaledDensity;

        textFont.setTextSize(textSizeDp);

        textFont.setTextColor(ImageUtils.getThemeColor(this, R.attr._Main_background));
        textFont.setTypeface(TotalApp.typefaceAverage);
        return textFont;
    }


    /**
     * X granularity of 1 keeps labels on whole day positions, and the x minimum of 0 leaves room
     * before the first entry at x = 1. Y granularity of 0.5 lets the axis step in half units.
     */
    private void initLineAxis() {
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(chart);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(xAxisFormatter);


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinimum(0);
        leftAxis.setGranularity(0.5f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.enableGridDashedLine(10f, 5f, 5f);
        leftAxis.setDrawZeroLine(true);


        Legend l = chart.getLegend();

        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    /**
     * Same axis setup as the line chart, apart from the dash pattern and a square legend form.
     */
    private void initBarAxis() {
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(chartBar);
        XAxis xAxis = chartBar.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(xAxisFormatter);


        YAxis leftAxis = chartBar.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinimum(0);
        leftAxis.setGranularity(0.5f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawZeroLine(true);


        Legend l = chartBar.getLegend();

        l.setForm(Legend.LegendForm.SQUARE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    /**
     * In a HorizontalBarChart the x axis runs vertically, with one row per day, and the values run
     * horizontally. The left value axis is configured here but then disabled, so only the right
     * axis shows values. setFitBars pads the x range so the first and last bars are not cut off.
     */
    private void initBarHorizontalAxis() {
        YAxis leftAxis = chartBarHorizontal.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinimum(0);
        chartBarHorizontal.setFitBars(true);
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(chartBarHorizontal);
        XAxis xAxis = chartBarHorizontal.getXAxis();
        YAxis leftCountAxis = chartBarHorizontal.getAxisRight();
        chartBarHorizontal.getAxisRight().setEnabled(true);
        chartBarHorizontal.getAxisLeft().setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(xAxisFormatter);

        leftCountAxis.removeAllLimitLines();
        leftCountAxis.setAxisMinimum(0);
        leftCountAxis.enableGridDashedLine(10f, 10f, 0f);
        leftCountAxis.setGranularity(0.5f);
        leftCountAxis.setDrawZeroLine(true);


        Legend l = chartBarHorizontal.getLegend();

        l.setForm(Legend.LegendForm.SQUARE);
        l.setTextSize(11f);
        l.setTextColor(Color.BLACK);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
    }

    /**
     * Shared setup for all three charts: no description, touch drag and pinch zoom on, right axis
     * off, and a 2000 ms animation along x.
     */
    private void makeActionWithCharts(BarLineChartBase chartBase) {
        chartBase.setDrawGridBackground(false);
        chartBase.getDescription().setEnabled(false);
        chartBase.setTouchEnabled(true);
        chartBase.setDragEnabled(true);
        chartBase.setScaleEnabled(true);
        chartBase.setPinchZoom(true);
        chartBase.getAxisRight().setEnabled(false);
        chartBase.animateX(2000);
    }


    /**
     * When the line chart already holds a data set, the existing sets of all three charts get the
     * new values and are told to refresh. Otherwise new sets are styled and attached. Only the
     * line chart is checked, so the bar charts are assumed to have data whenever it does; onCreate
     * always takes the first-time path.
     */
    private void setData(ArrayList<Entry> values, ArrayList<BarEntry> barEntries) {

        LineDataSet lineDataSet = new LineDataSet(values, "Sleep Duration");
        BarDataSet barDataSet = new BarDataSet(barEntries, "Sleep Duration");
        // Two BarDataSet objects share the one barEntries list, because each chart needs its own
        // data set.
        BarDataSet barDataSetHorizontal = new BarDataSet(barEntries, "Sleep Duration");

        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            lineDataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
            lineDataSet.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

            barDataSet = (BarDataSet) chartBar.getData().getDataSetByIndex(0);
            barDataSet.setValues(barEntries);
            chartBar.getData().notifyDataChanged();
            chartBar.notifyDataSetChanged();


            barDataSetHorizontal = (BarDataSet) chartBarHorizontal.getData().getDataSetByIndex(0);
            barDataSetHorizontal.setValues(barEntries);
            chartBarHorizontal.getData().notifyDataChanged();
            chartBarHorizontal.notifyDataSetChanged();
        } else {
            initLineChart(lineDataSet);
            LineData data = new LineData(lineDataSet);
            chart.setData(data);

            initBarChart(barDataSet);

            // create a data object with the data sets
            BarData dataBar = new BarData(barDataSet);
            // Bars take half of each one-unit day slot, which leaves a gap between neighbouring
            // days.
            dataBar.setBarWidth(0.5f);
            chartBar.setData(dataBar);

            initBarChart(barDataSetHorizontal);
            BarData dataBarHorizontal = new BarData(barDataSetHorizontal);
            dataBarHorizontal.setBarWidth(0.5f);
            chartBarHorizontal.setData(dataBarHorizontal);
        }
    }

    private void initLineChart(LineDataSet set) {
        set.disableDashedLine();
        set.disableDashedHighlightLine();
        set.setColor(ContextCompat.getColor(this, R.color.th_blue));
        set.setCircleColor(ContextCompat.getColor(this, R.color.th_blue));
        set.setLineWidth(1f);
        set.setCircleRadius(3f);
        set.setDrawCircleHole(false);
        set.setValueTextSize(8f);
        set.setDrawFilled(false);
        set.setFormLineWidth(1f);
        set.setFormSize(15.f);
        // Zero values, that is days without sleeps, get no label; other values are rounded to the
        // nearest whole number, so 7.6 shows as "8".
        set.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
        {
            if (value == 0) {
                return "";
            }
            return String.valueOf(Math.round(value));
        });
    }

    private void initBarChart(BarDataSet barSet) {
        barSet.setColor(ContextCompat.getColor(this, R.color.th_blue));
        // Bar values are not drawn on the bars; the formatter below applies the same zero and
        // rounding rule as the line chart.
        barSet.setDrawValues(false);
        barSet.setFormLineWidth(0.5f);
        barSet.setFormSize(15.f);
        barSet.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
        {
            if (value == 0) {
                return "";
            }
            return String.valueOf(Math.round(value));
        });
    }


    @Override
    public void setLeftUp() {
 // Plain line mode turns off the fill that area mode set; any exception, such as a chart with no
 // data, is swallowed so the button press does nothing.
 LogApp.debug("nappy", "setLeftUp");
        try {
            chartBarHorizontal.setVisibility(View.GONE);
            chartBar.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
            for (ILineDataSet iSet : chart.getData().getDataSets()) {
                LineDataSet lineDataSet = (LineDataSet) iSet;
                lineDataSet.setDrawFilled(false);
            }
            chart.invalidate();
        } catch (Exception ignored) {

        }

    }

    @Override
    public void setLeftDown() {
        LogApp.debug("nappy", "setLeftDown");
        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);
        // getData() is null if onCreate failed before setData; there is nothing to fill then.
        if (chart.getData() == null) {
            return;
        }
        for (ILineDataSet iSet : chart.getData().getDataSets()) {
            LineDataSet lineDataSet = (LineDataSet) iSet;
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillColor(ContextCompat.getColor(this, R.color.chart_wet_fill));

        }
        chart.invalidate();
    }

    @Override
    public void setRightUp() {
        LogApp.debug("nappy", "setRightUp");
        // Only visibility changes; the bar data was fixed once by setData in onCreate.
        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
    }

    @Override
    public void setRightDown() {
        LogApp.debug("nappy", "setRightDown");
        // Shows the horizontal bars and hides the other two charts; like setRightUp, it needs no
        // data check.
        chartBarHorizontal.setVisibility(View.VISIBLE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.GONE);
    }
}
