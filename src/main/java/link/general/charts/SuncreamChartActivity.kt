/*
 * Shows a list of sun cream day records from the launching intent as one of three charts (line,
 * shaded area on the same line chart, vertical bars, horizontal bars), switched from four labels
 * in the toolbar. initUI reads the extras, builds the toolbar row, and calls initChart to find and
 * style the charts. It then calls fillChartEntries to turn each record into a point and applies
 * axis limits derived from the point count and maxValue. setData attaches the shared entry lists,
 * and the "type" extra picks the first visible chart. The four interface callbacks later swap
 * visibility of the same three views, so every mode reads the same data.
 */
package link.general.charts

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend.LegendForm
import com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment
import com.github.mikephil.charting.components.Legend.LegendOrientation
import com.github.mikephil.charting.components.Legend.LegendVerticalAlignment
import com.github.mikephil.charting.components.XAxis.XAxisPosition
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.IValueFormatter

import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style

import kotlin.math.roundToInt

import link.admin_side.daily.nappies.calendar.ViewButtonsFourModes
import link.admin_side.daily.sun_cream.data.SuncreamDate
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.ui.TextFontInter500
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.utils.ImageUtils

open class SuncreamChartActivity : ActivityNavigateMoxy(), ViewButtonsToolbar.FourButtonsImpl {

    /**
     * Records from the "data" extra, in intent order; index i becomes x = i + 1 on every chart, so
     * order here is the order of the x axis.
     */
    protected val dates: MutableList<SuncreamDate> = ArrayList<SuncreamDate>()

    protected lateinit var viewButtonsFour: ViewButtonsFourModes

    protected lateinit var chart: LineChart

    protected lateinit var chartBar: BarChart

    protected lateinit var chartBarHorizontal: HorizontalBarChart
    protected var textViewLine: TextView? = null
    protected var textViewArea: TextView? = null
    protected var textViewVertBar: TextView? = null
    protected var textViewHorBar: TextView? = null

    /**
     * Line points built by fillChartEntries; the vertical and horizontal bar charts both share
     * barEntries, so the three charts always show the same values.
     */
    protected var entries: ArrayList<Entry>? = null
    protected var barEntries: ArrayList<BarEntry>? = null
    /**
     * Highest record count seen, truncated to Int, and used to size the value axes; it is only
     * raised, never reset, so it assumes fillChartEntries runs once per activity.
     */
    protected var maxValue = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips building the UI when the activity is already finishing once the base onCreate
        // returns.
        if (isFinishing) return

        initUI()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    protected open fun initUI() {
        // Forces landscape, then inflates the layout that must hold the chart, chartBar and
        // chartBarHorizontal ids, plus the imageExitMenu and flBack anchors used below.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.chart_activity)
        dates.clear()
        // Read outside the try block, so a missing or wrong "data" extra throws here instead of
        // producing the alert below; the list is copied into dates so later callbacks keep it.
        val list = intent.getSerializableExtra("data") as List<SuncreamDate>
        dates.addAll(list)
        val type = intent.getStringExtra("type")

        try {
            val viewBT = ViewButtonsToolbar(this)
            val horizontalLayout = createLayout()
            // One params object is given to both the button view and the label row, so both sit
            // between flBack and imageExitMenu with the same height and side margins and overlap
            // exactly.
            var layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                resources.getDimension(R.dimen.s78p).toInt()
            )
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.imageExitMenu)
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.flBack)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            layoutParams.setMargins(
                resources.getDimension(R.dimen.s34p).toInt(),
                0,
                resources.getDimension(R.dimen.s34p).toInt(),
                0
            )
            viewBT.layoutParams = layoutParams
            horizontalLayout.layoutParams = layoutParams
            // The two are stacked in one row of the screen's toolbar, the labels over the buttons.
            val tabRow = RelativeLayout(this)
            tabRow.addView(viewBT)
            tabRow.addView(horizontalLayout)
            toolbar.addView(tabRow)

            // initChart must run before the labels are added, because it creates the four
            // TextViews; adding them first would pass nulls.
            initChart()
            horizontalLayout.addView(textViewLine)
            horizontalLayout.addView(textViewArea)
            horizontalLayout.addView(textViewVertBar)
            horizontalLayout.addView(textViewHorBar)
            viewBT.text1 = textViewLine
            viewBT.text2 = textViewArea
            viewBT.text3 = textViewVertBar
            viewBT.text4 = textViewHorBar
            viewBT.fourButtons = this

            // Fills entries, barEntries and maxValue, which the axis setup below reads; calling it
            // later would leave the axes sized for zero data.
            fillChartEntries()

            val leftAxis = chart.axisLeft
            // The extra half unit keeps the top point off the edge; with maxValue 3 the axis runs
            // to 3.5 and asks for 8 labels, while the granularity of 1 set in initLineAxis stops
            // labels falling between whole counts.
            leftAxis.axisMaximum = maxValue + 0.5F
            leftAxis.setLabelCount(maxValue * 2 + 2)

            val bottomAxis = chart.xAxis
            // x values run 1..n and the minimum was set to 0, so 10 records give an axis from 0 to
            // 10 with about 5 labels.
            bottomAxis.axisMaximum = entries!!.size.toFloat()
            bottomAxis.setLabelCount(entries!!.size / 2)

            val leftAxisBar = chartBar.axisLeft
            leftAxisBar.axisMaximum = maxValue + 0.5F
            leftAxisBar.setLabelCount(maxValue * 2 + 2)

            val bottomAxisBar = chartBar.xAxis
            bottomAxisBar.axisMaximum = entries!!.size.toFloat()
            bottomAxisBar.setLabelCount(entries!!.size / 2)

            // The horizontal chart draws its value axis on the right, so the label count goes
            // there; no maximum is set on it, unlike the other two charts.
            val lowerAxisBar = chartBarHorizontal.axisRight
            lowerAxisBar.setLabelCount(maxValue * 2 + 2)

            val lowerAxis = chartBarHorizontal.xAxis
            lowerAxis.axisMaximum = entries!!.size.toFloat()
            lowerAxis.setLabelCount(entries!!.size / 2)

            // Runs after the axes are sized; the "area" branch below reads chart.data, which only
            // exists once this call has attached it.
            setData(entries, barEntries)

            // A null or unknown type leaves all three charts at their layout visibility; "line"
            // only swaps views, while the other branches also mark their label on the button view.
            if (type != null)
                when (type) {
                    "line" -> {
                        chartBarHorizontal.visibility = View.GONE
                        chartBar.visibility = View.GONE
                        chart.visibility = View.VISIBLE
                    }

                    "area" -> {
                        // Area mode is the line chart with filling switched on, the same effect
                        // setLeftDown gives when the second label is tapped.
                        val dataSets = chart.data.dataSets
                        for (value in dataSets) {
                            val set = value as LineDataSet
                            set.setDrawFilled(true)
                            set.fillColor = ContextCompat.getColor(this, R.color.chart_wet_fill)
                        }
                        chart.invalidate()
                        chart.visibility = View.VISIBLE
                        chartBar.visibility = View.GONE
                        chartBarHorizontal.visibility = View.GONE
                        viewBT.is2 = true
                        viewBT.setColorToText(viewBT.text2)
                        viewBT.is1 = false
                        viewBT.is3 = viewBT.is1
                        viewBT.is4 = viewBT.is3
                        viewBT.invalidate()
                    }

                    "bar" -> {
                        chartBarHorizontal.visibility = View.GONE
                        chartBar.visibility = View.VISIBLE
                        chart.visibility = View.GONE
                        viewBT.is3 = true
                        viewBT.setColorToText(viewBT.text3)
                        viewBT.is1 = false
                        viewBT.is2 = viewBT.is1
                        viewBT.is4 = viewBT.is2
                        viewBT.invalidate()
                    }

                    "hor_bar" -> {
                        chartBarHorizontal.visibility = View.VISIBLE
                        chartBar.visibility = View.GONE
                        chart.visibility = View.GONE
                        viewBT.is4 = true
                        viewBT.setColorToText(viewBT.text4)
                        viewBT.is1 = false
                        viewBT.is2 = viewBT.is1
                        viewBT.is3 = viewBT.is2
                        viewBT.invalidate()
                    }
                }
        } catch (ex: Exception) {
            Crouton.makeText(this, "" + ex.message, Style.ALERT).show()
        }
    }

    /**
     * For each record the count becomes y at x = i + 1, so two records with counts 2 and 5 give
     * (1,2) and (2,5) and maxValue 5; an empty list gives empty sets and leaves maxValue
     * unchanged.
     */
    protected open fun fillChartEntries() {
        val count = dates.size
        entries = ArrayList<Entry>(count)
        barEntries = ArrayList<BarEntry>(count)
        for (i in 0 until count) {
            val date: SuncreamDate = dates[i]
            val x = (i + 1).toFloat()
            val y = date.count.toFloat()
            entries!!.add(Entry(x, y))
            barEntries!!.add(BarEntry(x, y))
            if (maxValue < y) maxValue = y.toInt()
        }
    }

    /**
     * Order matters: configureChartsActions turns off the right axis on every chart, and
     * initBarHorizontalAxis, which runs after it, turns that axis back on for the horizontal
     * chart; swapping them would hide its value axis.
     */
    protected open fun initChart() {
        chart = findViewById(R.id.chart)
        chartBar = findViewById(R.id.chartBar)
        this.chartBarHorizontal = findViewById(R.id.chartBarHorizontal)
        textViewLine = createTextView(1)
        textViewArea = createTextView(2)
        textViewVertBar = createTextView(3)
        textViewHorBar = createTextView(4)
        textViewLine!!.setText(getString(R.string.charts_type_line))
        textViewArea!!.setText(getString(R.string.charts_type_area))
        textViewVertBar!!.setText(getString(R.string.charts_type_column))
        textViewHorBar!!.setText(getString(R.string.charts_type_bar))

        configureChartsActions()
        initLineAxis()
        initBarAxis()
        initBarHorizontalAxis()
    }

    /**
     * With weightSum 4 and four labels of weight 1 each from createTextView, every label takes a
     * quarter of the row.
     */
    protected open fun createLayout(): LinearLayout {
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER
        layout.weightSum = 4f
        return layout
    }

    protected open fun createTextView(pos: Int): TextView {
        val textView = TextFontInter500(this)
        textView.gravity = Gravity.CENTER
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.weight = 1.0F
        textView.layoutParams = params
        val metrics: DisplayMetrics = resources.displayMetrics
        // The dimension comes back in pixels and setTextSize(Float) reads scaled units, so
        // dividing by density turns 28 px at density 2.0 into a size of 14.
        val fontSize: Int = resources.getDimensionPixelSize(R.dimen.figma_text_14)
        val fontSizeDp: Float = fontSize / metrics.density
        textView.setTextSize(fontSizeDp)
        textView.setTextColor(ImageUtils.getThemeColor(this, R.attr._Main_background))
        textView.setTypeface(TotalApp.typefaceAverage)
        return textView
    }


    /**
     * The x axis steps by whole units from 0 and uses DayAxisValueFormatter for its labels; the
     * left axis starts at 0, so a count of zero sits on the drawn zero line.
     */
    private fun initLineAxis() {
        val xAxisFormatter: IAxisValueFormatter = DayAxisValueFormatter(chart)
        val xAxis = chart.xAxis
        xAxis.position = XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.setGranularityEnabled(true)
        xAxis.granularity = 1f
        xAxis.axisMinimum = 0f
        xAxis.valueFormatter = xAxisFormatter
        val leftAxis = chart.axisLeft
        leftAxis.removeAllLimitLines()
        leftAxis.axisMinimum = 0f
        leftAxis.granularity = 1f
        leftAxis.isGranularityEnabled = true
        leftAxis.enableGridDashedLine(10f, 5f, 5f)
        leftAxis.setDrawZeroLine(true)

        val legend = chart.legend
        legend.form = LegendForm.LINE
        legend.textSize = 11f
        legend.textColor = Color.BLACK
        legend.verticalAlignment = LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = LegendHorizontalAlignment.CENTER
        legend.orientation = LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
    }

    /**
     * Same axis and legend styling as the line chart, except that the legend uses a square form to
     * match the bars.
     */
    private fun initBarAxis() {
        val xAxisFormatter: IAxisValueFormatter = DayAxisValueFormatter(chartBar)
        val xAxis = chartBar.xAxis
        xAxis.position = XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.setGranularityEnabled(true)
        xAxis.granularity = 1f
        xAxis.axisMinimum = 0f
        xAxis.valueFormatter = xAxisFormatter
        val leftAxis = chartBar.axisLeft
        leftAxis.removeAllLimitLines()
        leftAxis.axisMinimum = 0f
        leftAxis.granularity = 1f
        leftAxis.enableGridDashedLine(10f, 5f, 5f)
        leftAxis.setGranularityEnabled(true)
        leftAxis.setDrawZeroLine(true)

        val legend = chartBar.legend
        legend.form = LegendForm.SQUARE
        legend.textSize = 11f
        legend.textColor = Color.BLACK
        legend.verticalAlignment = LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = LegendHorizontalAlignment.CENTER
        legend.orientation = LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
    }

    /**
     * For a horizontal bar chart the x axis runs vertically and the value axis is drawn
     * horizontally; the left value axis is disabled and the right one carries the labels.
     */
    private fun initBarHorizontalAxis() {

        val leftAxis = chartBarHorizontal.axisLeft
        leftAxis.setDrawAxisLine(true)
        leftAxis.setDrawGridLines(true)
        leftAxis.axisMinimum = 0f

        // Fit bars pads the x range by half a bar width so the first and last bars are not cut at
        // the edges.
        chartBarHorizontal.setFitBars(true)
        val xAxisFormatter: IAxisValueFormatter = DayAxisValueFormatter(chartBarHorizontal)
        val xAxis = chartBarHorizontal.xAxis
        val axisRight = chartBarHorizontal.axisRight
        chartBarHorizontal.axisRight.isEnabled = true
        chartBarHorizontal.axisLeft.isEnabled = false

        xAxis.position = XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.axisMinimum = 0f
        xAxis.valueFormatter = xAxisFormatter

        axisRight.removeAllLimitLines()
        axisRight.axisMinimum = 0f
        axisRight.enableGridDashedLine(10f, 5f, 5f)
        axisRight.granularity = 1f
        axisRight.setDrawZeroLine(true)

        val legend = chartBarHorizontal.legend
        legend.form = LegendForm.SQUARE
        legend.textSize = 11f
        legend.textColor = Color.BLACK
        legend.verticalAlignment = LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = LegendHorizontalAlignment.CENTER
        legend.orientation = LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
    }

    protected open fun configureChartsActions() {
        configureChartActions(chart)
        configureChartActions(chartBar)
        configureChartActions(chartBarHorizontal)
    }

    /**
     * Shared setup for all three charts: no grid background or description, drag and pinch zoom
     * allowed, right axis hidden, and a two second X animation that plays on first draw.
     */
    protected fun configureChartActions(chartBase: BarLineChartBase<*>?) {
        chartBase!!.setDrawGridBackground(false)
        chartBase.description.isEnabled = false
        chartBase.setTouchEnabled(true)
        chartBase.isDragEnabled = true
        chartBase.setScaleEnabled(true)
        chartBase.setPinchZoom(true)
        chartBase.axisRight.isEnabled = false
        chartBase.animateX(2000)
    }

    /**
     * When the line chart already has a data set, only the values are swapped and each chart is
     * told its data changed; it also assumes both bar charts already hold data, since their data
     * is read without a null check.
     */
    protected fun setData(values: ArrayList<Entry>?, barValues: ArrayList<BarEntry>?) {
        // Both bar sets wrap the same barValues list, so a change to that list shows up on both
        // bar charts.
        var set1 = LineDataSet(values, getString(R.string.suncream_calendar_charts_label))
        var setBar1 = BarDataSet(barValues, getString(R.string.suncream_calendar_charts_label))
        var setBar2 = BarDataSet(barValues, getString(R.string.suncream_calendar_charts_label))
        if (chart.data != null && chart.data.dataSetCount > 0) {
            set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = values
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()
            setBar1 = chartBar.data.getDataSetByIndex(0) as BarDataSet
            setBar1.values = barValues
            chartBar.data.notifyDataChanged()
            chartBar.notifyDataSetChanged()
            setBar2 = chartBarHorizontal.data.getDataSetByIndex(0) as BarDataSet
            setBar2.values = barValues
            chartBarHorizontal.data.notifyDataChanged()
            chartBarHorizontal.notifyDataSetChanged()
        } else {
            // The first time through, each set is styled and wrapped; bar width 0.5 leaves a gap
            // of half a unit between bars one x unit apart.
            initLineChart(set1)
            val data = LineData(set1)
            chart.data = data

            initBarChart(setBar1)
            val dataBar = BarData(setBar1)
            dataBar.barWidth = 0.5f
            chartBar.data = dataBar

            initBarChart(setBar2)
            val dataBar2 = BarData(setBar2)
            dataBar2.barWidth = 0.5f
            chartBarHorizontal.data = dataBar2
        }
        // Colours are set after both branches so a reused set also ends up blue.
        set1.setCircleColor(ContextCompat.getColor(this, R.color.th_blue))
        set1.color = ContextCompat.getColor(this, R.color.th_blue)
        setBar1.color = ContextCompat.getColor(this, R.color.th_blue)
        setBar2.color = ContextCompat.getColor(this, R.color.th_blue)
    }

    private fun initLineChart(set1: LineDataSet) {
        set1.disableDashedLine()
        set1.disableDashedHighlightLine()
        set1.color = ContextCompat.getColor(this, R.color.th_blue)
        set1.setCircleColor(ContextCompat.getColor(this, R.color.th_blue))
        set1.lineWidth = 1f
        set1.circleRadius = 3f
        set1.setDrawCircleHole(false)
        set1.valueTextSize = 8f
        set1.setDrawFilled(false)
        set1.formLineWidth = 1f
        set1.formSize = 15f
        // Zero values print no label and others print rounded, so 0 shows nothing and 2.6 shows
        // "3".
        set1.valueFormatter = IValueFormatter { value, _, _, _ ->
            if (value == 0f)
                ""
            else
                value.roundToInt().toString()
        }
    }

    private fun initBarChart(set1: BarDataSet) {
        set1.color = ContextCompat.getColor(this, R.color.th_blue)
        // Bar values are not drawn, so the formatter only comes into play if value drawing is
        // later switched on.
        set1.setDrawValues(false)
        set1.formLineWidth = 0.5f
        set1.formSize = 15f
        set1.valueFormatter = IValueFormatter { value, _, _, _ ->
            if (value == 0f)
                ""
            else
                value.roundToInt().toString()
        }
    }

    /**
     * First label: shows the line chart and turns off area filling; any exception, such as data
     * not yet attached, is swallowed and the view stays as set.
     */
    override fun setLeftUp() {
        LogApp.debug("nappy", "setLeftUp")
        try {
            chartBarHorizontal.visibility = View.GONE
            chartBar.visibility = View.GONE
            chart.visibility = View.VISIBLE
            val dataSets = chart.data.dataSets
            for (value in dataSets) {
                val set = value as LineDataSet
                set.setDrawFilled(false)
            }
            chart.invalidate()
        } catch (ignored: Exception) {

        }
    }

    /**
     * Second label: same view as the line mode but with filling on; it stops after the visibility
     * swap when the chart has no data yet.
     */
    override fun setLeftDown() {
        LogApp.debug("nappy", "setLeftDown")
        chartBarHorizontal.visibility = View.GONE
        chartBar.visibility = View.GONE
        chart.visibility = View.VISIBLE
        val dataSets = chart.data?.dataSets ?: return
        for (value in dataSets) {
            val set = value as LineDataSet
            set.setDrawFilled(true)
            set.fillColor = ContextCompat.getColor(this, R.color.chart_wet_fill)
        }
        chart.invalidate()
    }

    /**
     * Third label: shows only the vertical bar chart, whose data and colours setData already
     * attached.
     */
    override fun setRightUp() {
        LogApp.debug("nappy", "setRightUp")
        chartBarHorizontal.visibility = View.GONE
        chartBar.visibility = View.VISIBLE
        chart.visibility = View.GONE
    }

    /**
     * Fourth label: shows only the horizontal bar chart; nothing else changes, so returning to the
     * line modes keeps the current zoom of each chart.
     */
    override fun setRightDown() {
        LogApp.debug("nappy", "setRightDown")
        chartBarHorizontal.visibility = View.VISIBLE
        chartBar.visibility = View.GONE
        chart.visibility = View.GONE

    }


}
