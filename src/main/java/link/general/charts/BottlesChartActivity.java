/*
 * Shows per-day bottle data in landscape as one of four views: a line chart, the same line chart
 * with filled areas, a grouped vertical bar chart and a grouped horizontal bar chart. onCreate
 * reads the day list, a starting maximum and the chart type from the intent. It turns each day
 * into two series, the number of bottles and their summed sizes, placed at x = day position
 * counted from 1. It sizes every axis from the largest value and hands the series to setData,
 * which fills all three chart views at once. After that only visibility and line fill change,
 * either from the initial type or through the four toolbar callbacks at the end, which the toolbar
 * built in onCreate receives through setFourButtons.
 */
package link.general.charts;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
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

import link.admin_side.daily.bottles.data.BottlesCalendarObject;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.TextFontInter500;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.AppUtils;
import link.general.utils.FormatUtils;
import link.general.utils.ImageUtils;

public class BottlesChartActivity extends ActivityNavigateMoxy implements ViewButtonsToolbar.FourButtonsImpl {

    /**
     * All three views come from chart_activity and are filled with the same days; every mode
     * switch leaves exactly one of them visible.
     */
    LineChart chart;
    BarChart chartBar;
    HorizontalBarChart chartBarHorizontal;

    /**
     * Day records from the "data" extra; the record at index i is plotted at x = i + 1, and a day
     * whose bottle list is null is plotted as zero in every series.
     */
    List<BottlesCalendarObject.BottlesCalendar.BottlesDate> bottlesDates;
    /**
     * Seeded from the "max" extra and then only raised, so it ends as the largest of that seed,
     * any day's bottle count and any day's summed size; it sets the top of the value axes.
     */
    float maxValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing once the superclass set-up returns, none of the
        // views or charts below are built.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.chart_activity);
        AppUtils.setLocalization(this);
        // Any exception thrown during set-up, for example from a missing extra, stops set-up at
        // that point; its message is then shown as a Crouton alert.
        try {
            ViewButtonsToolbar viewButtonsToolbar = new ViewButtonsToolbar(BottlesChartActivity.this);
            LinearLayout linearLayout = createLayout();
            // The shared params fill the width between flBack and imageExitMenu, minus side
            // margins, and are s78p tall.
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.s78p));
            params.addRule(RelativeLayout.LEFT_OF, R.id.imageExitMenu);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.flBack);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.setMargins((int) getResources().getDimension(R.dimen.s34p), 0,
                    (int) getResources().getDimension(R.dimen.s34p), 0);
            viewButtonsToolbar.setLayoutParams(params);
            // The toolbar and the text row share one LayoutParams object, so they occupy the same
            // place in the tab row.
            linearLayout.setLayoutParams(params);
            // The two are stacked in one row of the screen's toolbar, the labels over the buttons.
            RelativeLayout tabRow = new RelativeLayout(this);
            tabRow.addView(viewButtonsToolbar);
            tabRow.addView(linearLayout);
            toolbar.addView(tabRow);

            // Each label gets weight 1 in the weightSum-4 row from createLayout, so each takes a
            // quarter of the width.
            TextView startText = createTextView(1);
            startText.setText(getString(R.string.child_manage_nappies_chart_left_up));
            TextView middleLeftText = createTextView(2);
            middleLeftText.setText(getString(R.string.child_manage_nappies_chart_left_down));
            TextView middleRightText = createTextView(3);
            middleRightText.setText(getString(R.string.child_manage_nappies_chart_left_column));
            TextView endText = createTextView(4);
            endText.setText(getString(R.string.child_manage_nappies_chart_left_bar));

            linearLayout.addView(startText);
            linearLayout.addView(middleLeftText);
            linearLayout.addView(middleRightText);
            linearLayout.addView(endText);

            // The toolbar keeps the same four label objects, so setColorToText can recolour the
            // selected one further down.
            viewButtonsToolbar.setText1(startText);
            viewButtonsToolbar.setText2(middleLeftText);
            viewButtonsToolbar.setText3(middleRightText);
            viewButtonsToolbar.setText4(endText);

            viewButtonsToolbar.setFourButtons(this);

            // Unchecked cast: the extra must hold a List of BottlesDate. If it is absent, the
            // size() call in the loop throws and the catch ends set-up.
            bottlesDates = (List<BottlesCalendarObject.BottlesCalendar.BottlesDate>) getIntent().getSerializableExtra("data");
            // When "max" is absent the seed is 0, so the axes are sized purely from the data.
            maxValue = getIntent().getIntExtra("max", 0);
            String typeChart = getIntent().getStringExtra("type");

            // Each chart gets its shared settings before its own axis set-up, and that order
            // matters: makeActionWithCharts disables every right axis, and initBarHorizontalAxis
            // then turns the horizontal chart's right axis back on.
            chart = findViewById(R.id.chart);
            makeActionWithCharts(chart);
            chartBar = findViewById(R.id.chartBar);
            makeActionWithCharts(chartBar);
            chartBarHorizontal = findViewById(R.id.chartBarHorizontal);
            makeActionWithCharts(chartBarHorizontal);

            initLineAxis();
            initBarAxis();
            initBarHorizontalAxis();

            // Bar data sets need BarEntry lists, so both series are built twice with the same x
            // and y: one copy for the line chart and one for the bar charts.
            ArrayList<Entry> lineValues = new ArrayList<>();
            ArrayList<BarEntry> barValues = new ArrayList<>();
            ArrayList<Entry> areaValues = new ArrayList<>();
            ArrayList<BarEntry> areaBarValues = new ArrayList<>();

            for (int i = 0; i < bottlesDates.size(); i++) {


                if (bottlesDates.get(i).getBottles() != null) {
                    // valCount is the number of bottle records for the day, e.g. a list of 3 gives
                    // 3.0; maxAmount starts at 0 and collects their sizes.
                    float valCount = Float.parseFloat(String.valueOf(bottlesDates.get(i).getBottles().size())),
                            maxAmount = 0;
                    for (int j = 0; j < bottlesDates.get(i).getBottles().size(); j++) {
                        BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue bottlesItem = bottlesDates.get(i).getBottles().get(j);
                        LogApp.debug("BottlesOverviewPresenter", "bottlesItem.getAmount() " + bottlesItem.getSizes());
                        // Each size is formatted by FormatUtils.getFloatNumber and then parsed. A
                        // string that does not parse throws NumberFormatException, which the outer
                        // catch turns into an alert. For example, sizes 120, 150 and 90 give
                        // maxAmount 360.
                        float valAmount = Float.parseFloat(FormatUtils.getFloatNumber(bottlesItem.getSizes()));
                        LogApp.debug("BottlesOverviewPresenter", "valAmount " + valAmount);
                        maxAmount += valAmount;
                    }

                    LogApp.debug("BottlesOverviewPresenter", "maxAmount " + maxAmount);
                    // Counting from 1 leaves x = 0, the axis minimum, free of entries, so the
                    // first point or group does not sit on the axis line.
                    lineValues.add(new Entry((float) (i + 1), valCount));
                    barValues.add(new BarEntry((float) (i + 1), valCount));
                    areaValues.add(new Entry((float) (i + 1), maxAmount));
                    areaBarValues.add(new BarEntry((float) (i + 1), maxAmount));

                    // Both series share one maximum. For example, counts up to 5 and sums up to
                    // 360 leave maxValue at 360.
                    if (maxValue < valCount) {
                        maxValue = valCount;
                    }
                    if (maxValue < maxAmount) {
                        maxValue = maxAmount;
                    }

                } else {
                    // A null bottle list still adds zeros to all four lists, so every day keeps
                    // its x position and all lists stay as long as bottlesDates.
                    lineValues.add(new Entry((float) (i + 1), 0));
                    barValues.add(new BarEntry((float) (i + 1), 0));
                    areaValues.add(new Entry((float) (i + 1), 0));
                    areaBarValues.add(new BarEntry((float) (i + 1), 0));
                }


            }

            LogApp.debug("sleepChild", "maxValue " + maxValue);
            YAxis leftAxis = chart.getAxisLeft();
            // The top sits half a unit above the largest value, and the label count is 1.5 ×
            // maxValue truncated. For example, maxValue 4 gives a maximum of 4.5 and 6 labels.
            leftAxis.setAxisMaximum((float) (maxValue + 0.5));
            leftAxis.setLabelCount((int) (maxValue + maxValue / 2));

            XAxis xAxis = chart.getXAxis();
            // Entries run from x = 1 to n, so the axis ends at the last day; labels are requested
            // for about half the days, e.g. 7 days give 3.
            xAxis.setAxisMaximum(lineValues.size());
            xAxis.setLabelCount(lineValues.size() / 2);

            YAxis leftAxisBar = chartBar.getAxisLeft();
            leftAxisBar.setAxisMaximum((float) (maxValue + 0.5));
            leftAxisBar.setLabelCount((int) (maxValue + maxValue / 2));

            XAxis xAxisBar = chartBar.getXAxis();
            // Each day's group of two bars spans half a unit either side of the day (see setData),
            // so the axis runs half a unit past the last day.
            xAxisBar.setAxisMaximum(barValues.size() + 0.5f);
            xAxisBar.setLabelCount(barValues.size() / 2);

            // On the horizontal chart the value axis is the right axis, since
            // initBarHorizontalAxis disables the left one. Its label count is only set when
            // maxValue is below 10 and otherwise stays at the library default.
            YAxis yAxisBarHorizontal = chartBarHorizontal.getAxisRight();
            if (maxValue < 10) {
                yAxisBarHorizontal.setLabelCount((int) (maxValue + maxValue / 2));
            }
            XAxis xAxisBarHor = chartBarHorizontal.getXAxis();
            // Same half-unit margin as the vertical bars, because setData groups the horizontal
            // bars the same way; lineValues and barValues always have the same size.
            xAxisBarHor.setAxisMaximum(lineValues.size() + 0.5f);
            xAxisBarHor.setLabelCount(lineValues.size() / 2);

            // Axes are configured before data is attached, and the type switch below needs the
            // line data that setData creates.
            setData(lineValues, barValues, areaValues, areaBarValues);

            // "line" only changes which chart is visible; the toolbar's selection flags are left
            // as they are.
            if (typeChart.equals("line")) {
                chart.setVisibility(View.VISIBLE);
                chartBar.setVisibility(View.GONE);
                chartBarHorizontal.setVisibility(View.GONE);
            }
            else if (typeChart.equals("area")) {
                // "area" matches setLeftDown: both line data sets are filled with chart_wet_fill,
                // and the second label is marked as selected.
                for (ILineDataSet set : chart.getData().getDataSets()) {
                    LineDataSet lineDataSet = (LineDataSet) set;
                    lineDataSet.setDrawFilled(true);
                    lineDataSet.setFillColor(ContextCompat.getColor(BottlesChartActivity.this, R.color.chart_wet_fill));
                }
                chart.invalidate();

                chart.setVisibility(View.VISIBLE);
                chartBar.setVisibility(View.GONE);
                chartBarHorizontal.setVisibility(View.GONE);

                // Exactly one of the four is-flags is set true, matching the recoloured label, and
                // the toolbar is redrawn.
                viewButtonsToolbar.is2 = true;
                viewButtonsToolbar.setColorToText(viewButtonsToolbar.getText2());
                viewButtonsToolbar.is4 = false;
                viewButtonsToolbar.is3 = false;
                viewButtonsToolbar.is1 = false;
                viewButtonsToolbar.invalidate();

            }
            else if (typeChart.equals("bar")) {
                // "bar" matches setRightUp and selects the third label.
                chartBarHorizontal.setVisibility(View.GONE);
                chartBar.setVisibility(View.VISIBLE);
                chart.setVisibility(View.GONE);

                viewButtonsToolbar.is3 = true;
                viewButtonsToolbar.setColorToText(viewButtonsToolbar.getText3());
                viewButtonsToolbar.is4 = false;
                viewButtonsToolbar.is2 = false;
                viewButtonsToolbar.is1 = false;
                viewButtonsToolbar.invalidate();
            }
            else if (typeChart.equals("hor_bar")) {
                // "hor_bar" matches setRightDown and selects the fourth label.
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


        } catch (Exception e) {
            // Concatenating with "" turns a null message into the text "null" instead of passing
            // null to Crouton.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * The weight sum of 4 matches the four weight-1 labels added in onCreate.
     */
    private LinearLayout createLayout() {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        ll.setWeightSum(4);

        return ll;
    }

    /**
     * Builds one toolbar label: centred, weight 1, themed colour and TotalApp's typeface.
     */
    private TextView createTextView(int numState) {
        TextView textView = new TextFontInter500(this);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.weight = 1;
        textView.setLayoutParams(linearLayoutParams);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // setTextSize(float) reads its argument as scaled pixels, so the dimension's pixel size is
        // divided by density to turn it back into density-independent units.
        textView.setTextSize(getResources().getDimensionPixelSize(R.dimen.figma_text_14) / displayMetrics.density);
        // The text colour is taken from the theme attribute _Main_background of this activity.
        textView.setTextColor(ImageUtils.getThemeColor(BottlesChartActivity.this, R.attr._Main_background));
        textView.setTypeface(TotalApp.typefaceAverage);

        return textView;
    }

    /**
     * Granularity 1 keeps day labels on whole x values even when zoomed in, and the value axis
     * steps in at least 0.5.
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
        // removeAllLimitLines runs before the axis is set up, so no limit line is left on it.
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
     * Same as initLineAxis for the vertical bar chart, except for the grid dash pattern and the
     * square legend forms.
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
     * In a horizontal bar chart the x axis runs vertically with one row per day, and the y axes
     * run horizontally.
     */
    private void initBarHorizontalAxis() {

        // The left axis is set up here but disabled a few lines below, so the right axis carries
        // the values.
        YAxis left = chartBarHorizontal.getAxisLeft();
        left.setDrawAxisLine(true);
        left.setDrawGridLines(true);
        left.setAxisMinimum(0);
        // setFitBars(true) widens the x range so the outermost bars are drawn whole rather than
        // cut in half.
        chartBarHorizontal.setFitBars(true);

        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(chartBarHorizontal);
        XAxis xAxis = chartBarHorizontal.getXAxis();
        YAxis yAxis = chartBarHorizontal.getAxisRight();
        YAxis yAxisLeft = chartBarHorizontal.getAxisLeft();
        yAxisLeft.setEnabled(false);
        chartBarHorizontal.getAxisRight().setEnabled(true);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);
        xAxis.setValueFormatter(xAxisFormatter);

        yAxis.removeAllLimitLines();
        yAxis.setAxisMinimum(0f);
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setGranularity(0.5f);
        yAxis.setDrawZeroLine(true);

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
     * Shared settings for all three charts: no description, touch, drag and pinch zoom on, right
     * axis off, and a 2000 ms animation along x.
     */
    private void makeActionWithCharts(BarLineChartBase chart) {

        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        chart.getAxisRight().setEnabled(false);

        chart.animateX(2000);

    }

    /**
     * Creates a pair of data sets for each chart: bottle count first, summed size second.
     */
    private void setData(ArrayList<Entry> lineValues, ArrayList<BarEntry> barValues,
                         ArrayList<Entry> areaValues, ArrayList<BarEntry> areaBarValues) {

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(lineValues, getString(R.string.child_manage_bottles_cal_item_1));
        LineDataSet set2 = new LineDataSet(areaValues, getString(R.string.child_manage_bottles_cal_item_2));
        BarDataSet setBar1 = new BarDataSet(barValues, getString(R.string.child_manage_bottles_cal_item_1));
        BarDataSet setBar2 = new BarDataSet(areaBarValues, getString(R.string.child_manage_bottles_cal_item_2));
        // The horizontal sets wrap the same barValues and areaBarValues lists as the vertical
        // ones, so both bar charts hold the same BarEntry objects.
        BarDataSet setBarH1 = new BarDataSet(barValues, getString(R.string.child_manage_bottles_cal_item_1));
        BarDataSet setBarH2 = new BarDataSet(areaBarValues, getString(R.string.child_manage_bottles_cal_item_2));

        // If the line chart already has data, the existing sets at indices 0 and 1 of all three
        // charts get the new values in place. This path needs every chart to hold two sets. When
        // onCreate calls this method the views are fresh, so the else branch runs.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(lineValues);
            set2 = (LineDataSet) chart.getData().getDataSetByIndex(1);
            set2.setValues(areaValues);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

            setBar1 = (BarDataSet) chartBar.getData().getDataSetByIndex(0);
            setBar1.setValues(barValues);
            setBar2 = (BarDataSet) chartBar.getData().getDataSetByIndex(1);
            setBar2.setValues(areaBarValues);
            chartBar.getData().notifyDataChanged();
            chartBar.notifyDataSetChanged();

            setBarH1 = (BarDataSet) chartBarHorizontal.getData().getDataSetByIndex(0);
            setBarH1.setValues(barValues);
            setBarH2 = (BarDataSet) chartBarHorizontal.getData().getDataSetByIndex(1);
            setBarH2.setValues(areaBarValues);
            chartBarHorizontal.getData().notifyDataChanged();
            chartBarHorizontal.notifyDataSetChanged();

        } else {

            // Styling is only applied in this branch, when new data sets are created.
            initLineChart(set1, set2);

            // create a data object with the data sets
            LineData data = new LineData(set1, set2);

            // set data
            chart.setData(data);

            initBarChart(setBar1, setBar2);

            BarData dataBar = new BarData(setBar1, setBar2);

            // Two bars of 0.5 per day fill exactly one x unit.
            float barWidth = 0.5f;

            dataBar.setBarWidth(barWidth);
            // Both data sets are shown side by side per day. groupBars(fromX, groupSpace, barSpace):
            // two bars of 0.5 with no spaces give 1 x unit per group, starting from x = 0.5, so
            // day n's group spans n - 0.5 to n + 0.5.
            dataBar.groupBars(0.5f, 0f, 0f);
            // set data
            chartBar.setData(dataBar);

            // groupBars rewrites each entry's x in place, e.g. day 1's bars move to 0.75 and 1.25.
            // Regrouping the shared entries here with the same arguments gives those same
            // positions.
            initBarChart(setBarH1, setBarH2);
            BarData dataBarH = new BarData(setBarH1, setBarH2);
            dataBarH.setBarWidth(barWidth);
            dataBarH.groupBars(0.5f, 0f, 0f);
            // set data
            chartBarHorizontal.setData(dataBarH);
        }
    }

    /**
     * The bottle-count line uses chart_bottles and the summed-size line uses chart_amount, with
     * identical line styling otherwise.
     */
    private void initLineChart(LineDataSet set1, LineDataSet set2) {

        set1.disableDashedLine();
        set1.disableDashedHighlightLine();
        set1.setColor(ContextCompat.getColor(BottlesChartActivity.this, R.color.chart_bottles));
        set1.setCircleColor(ContextCompat.getColor(BottlesChartActivity.this, R.color.chart_bottles));
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(8f);
        set1.setDrawFilled(false);
        set1.setFormLineWidth(1f);
        set1.setFormSize(15.f);
        // Zero values get no label, so empty days stay unlabelled; other values are rounded, e.g.
        // 2.6 shows as "3" and 359.6 as "360".
        set1.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0) {
                return "";
            } else {
                return String.valueOf(Math.round(value));
            }
        });

        set2.disableDashedLine();
        set2.disableDashedHighlightLine();
        set2.setColor(ContextCompat.getColor(BottlesChartActivity.this, R.color.chart_amount));
        set2.setCircleColor(ContextCompat.getColor(BottlesChartActivity.this, R.color.chart_amount));
        set2.setLineWidth(1f);
        set2.setCircleRadius(3f);
        set2.setDrawCircleHole(false);
        set2.setValueTextSize(8f);
        set2.setDrawFilled(false);
        set2.setFormLineWidth(1f);
        set2.setFormSize(15.f);
        set2.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0) {
                return "";
            } else {
                return String.valueOf(Math.round(value));
            }
        });

    }

    /**
     * Used for both the vertical and the horizontal pair, so both bar charts share colours and
     * legend forms.
     */
    private void initBarChart(BarDataSet set1, BarDataSet set2) {

        set1.setColor(ContextCompat.getColor(BottlesChartActivity.this, R.color.chart_bottles));
        // Value labels are switched off for bars; the formatter below is the same zero-hiding,
        // rounding one as on the line sets.
        set1.setDrawValues(false);
        set1.setFormLineWidth(0.5f);
        set1.setFormSize(15.f);
        set1.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0) {
                return "";
            } else {
                return String.valueOf(Math.round(value));
            }
        });

        set2.setColor(ContextCompat.getColor(BottlesChartActivity.this, R.color.chart_amount));
        set2.setDrawValues(false);
        set2.setFormLineWidth(0.5f);
        set2.setFormSize(15.f);
        set2.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> {
            if (value == 0) {
                return "";
            } else {
                return String.valueOf(Math.round(value));
            }
        });

    }

    /**
     * Shows the line chart without fill, clearing any fill set earlier by setLeftDown or by the
     * "area" type.
     */
    @Override
    public void setLeftUp() {
        LogApp.debug("nappy", "setLeftUp");

        try {
            chartBarHorizontal.setVisibility(View.GONE);
            chartBar.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
            for (ILineDataSet set : chart.getData().getDataSets()) {
                LineDataSet lineDataSet = (LineDataSet) set;
                lineDataSet.setDrawFilled(false);
            }
            chart.invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the line chart with filled areas. Visibility is switched before the null check, so the
     * line chart is shown even if it has no data to fill.
     */
    @Override
    public void setLeftDown() {
        LogApp.debug("nappy", "setLeftDown");

        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);
        if (chart.getData() == null) {
            return;
        }
        for (ILineDataSet set : chart.getData().getDataSets()) {
            LineDataSet lineDataSet = (LineDataSet) set;
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillColor(ContextCompat.getColor(BottlesChartActivity.this, R.color.chart_wet_fill));
        }
        chart.invalidate();
    }

    /**
     * Shows the grouped vertical bar chart.
     */
    @Override
    public void setRightUp() {
        LogApp.debug("nappy", "setRightUp");

        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
    }

    /**
     * Shows the grouped horizontal bar chart.
     */
    @Override
    public void setRightDown() {
        LogApp.debug("nappy", "setRightDown");

        chartBarHorizontal.setVisibility(View.VISIBLE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.GONE);
    }

}
