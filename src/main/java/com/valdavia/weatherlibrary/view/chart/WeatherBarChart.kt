/*
 * Draws an hourly air-quality bar chart on top of the MPAndroidChart BarChart, with one bar per
 * list item on a fixed 0–300 left axis. Callers pass a list to refreshBarChart, which stores it in
 * mHourlyList, has buildBarData turn it into a colored BarDataSet, installs that as chart data and
 * highlights the first bar. The x-axis formatter reads the same mHourlyList, labelling index 0
 * with a "now" string and other indices with an hour, and adds a dashed separator before each item
 * whose fcstTime is "0000" when that label is formatted. onDraw follows the library's draw
 * sequence but clips the highlight, left-axis grid, bars and x labels to a rectangle starting 10dp
 * inside the content's left edge. Bar selections are forwarded as an index to an optional
 * listener.
 */
package com.valdavia.weatherlibrary.view.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.Utils
import com.valdavia.weatherlibrary.data.AirQualityChartItem
import com.valdavia.weatherlibrary.interfaces.OnChartSelectedListener
import com.valdavia.weatherlibrary.util.ModeColorManager
import com.valdavia.weatherlibrary.util.WeatherUtil

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

class WeatherBarChart(context: Context, attrs: AttributeSet?) :
    BarChart(context, attrs), OnChartValueSelectedListener {

    /**
     * Must be assigned before buildBarData runs; refreshBarChart does this, and the x-axis
     * formatter returns empty labels until it is set.
     */
    lateinit var mHourlyList: List<AirQualityChartItem>
    /**
     * Holds the set made by the latest buildBarData call; stays null until the first build.
     */
    var mBarDataSet: BarDataSet? = null
    private val colorManager: ModeColorManager = ModeColorManager.getInstance(context)
    /**
     * Reused by every onDraw call instead of allocating a rectangle per frame.
     */
    private val clipBounds = RectF()
    /**
     * Optional: onValueSelected calls it only once it has been set, either directly or through
     * setOnChartSelectedListener.
     */
    lateinit var mOnChartSelectedListener: OnChartSelectedListener


    init {

        // Shared by the left-axis grid lines and the dashed midnight separators so both use one
        // mode color.
        val mAxisColor = colorManager.getModeColor("weatherlib_line_box")
        this.apply {

            description.isEnabled = false
            legend.isEnabled = false
            description.text = ""

            var mXAxis = this.xAxis
            mXAxis.position = XAxis.XAxisPosition.BOTTOM
            mXAxis.textSize = 10.5f
            mXAxis.textColor = colorManager.getModeColor("weatherlib_list_subtxt")

            mXAxis.setDrawAxisLine(false)
            mXAxis.setDrawGridLines(false)
            mXAxis.gridLineWidth = 0.5f
            mXAxis.setGranularityEnabled(true)
            mXAxis.granularity = 1f
            mXAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // Guard for labels requested before refreshBarChart has supplied data.
                    if (!::mHourlyList.isInitialized) return ""
                    val mSdf: DateFormat = SimpleDateFormat("yyyyMMdd HHmm", CommonUtil.getLocale(context))

                    // The value is an entry x, which buildBarData sets to the list index, so with
                    // granularity 1 the value 2.0 reads item 2.
                    return when (value.toInt()) {
                        0 -> context.getString(R.string.weatherlib_now)
                        else -> {
                            val index: Int = value.toInt()
                            // A limit at index - 0.5 sits halfway between bars; for index 3 the
                            // dashed line is drawn at x = 2.5, between the bars for items 2 and 3.
                            if(mHourlyList[index].fcstTime == "0000") {
                                val limitLine = LimitLine((index - 0.5f)).apply {
                                    lineWidth = 1f
                                    lineColor = mAxisColor
                                    enableDashedLine(GraphicsUtil.dpToPixel(context, 6.0).toFloat(), GraphicsUtil.dpToPixel(context, 6.0).toFloat(), 0f)
                                }
                                // This runs every time the label is formatted, so the separator
                                // line is added only if none exists at this position yet.
                                if (mXAxis.limitLines.none { it.limit == limitLine.limit }) mXAxis.addLimitLine(limitLine)
                            }
                            val calendar = Calendar.getInstance()
                            // Date and time are joined with a space to match the "yyyyMMdd HHmm"
                            // pattern; if parse returns null the calendar keeps the current time.
                            mSdf.parse(mHourlyList[index].fcstDate + " " + mHourlyList[index].fcstTime)?.let { calendar.time = it }
                            // Only the hour of day from the parsed time is passed on, and the
                            // returned text becomes the label.
                            WeatherUtil.getInstance(). getHoursModeSetting(context, calendar.get(Calendar.HOUR_OF_DAY), 0, false)
                        }
                    }
                }
            }

            // Replaces the default x-axis renderer, using the left-axis transformer so labels line
            // up with the bars.
            setXAxisRenderer(ChartXAxisRenderer(viewPortHandler, xAxis, getTransformer(YAxis.AxisDependency.LEFT)))

            with(axisLeft) {
                setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
                setDrawLabels(true)
                setDrawAxisLine(false)
                setDrawGridLines(true)
                setDrawZeroLine(false)
                gridLineWidth = 0.5f
                labelCount = 6
                granularity = 1f
                gridColor = mAxisColor
            }

            // The custom left-axis renderer also takes the context, unlike the x-axis one.
            setRendererLeftYAxis(ChartYAxisRenderer(context, viewPortHandler, axisLeft, getTransformer(YAxis.AxisDependency.LEFT)))

            val typeFace = FineFontManager.getInstance(context).currentTypface
            typeFace?.let {
                xAxis.typeface = Typeface.create(it, Typeface.BOLD)
                axisLeft.typeface = it
            }

            // The range is fixed at 0–300, matching the cap applied in buildBarData, so a capped
            // bar reaches exactly the top gridline.
            axisLeft.spaceBottom = 0f
            axisLeft.axisMinimum = 0f
            axisLeft.axisMaximum = 300f

            axisRight.setDrawAxisLine(false)
            axisRight.setDrawGridLines(false)
            axisRight.setDrawLabels(false)
            axisRight.setDrawZeroLine(false)
            axisRight.axisMinimum = 0f
            axisRight.spaceBottom = 0f

            setFitBars(true)
            invalidate()
            setScaleEnabled(false)

            extraBottomOffset = 8f
            isDoubleTapToZoomEnabled = false
            setDrawBorders(false)

            // The chart is its own selection listener; onValueSelected turns the selected entry
            // into an index for mOnChartSelectedListener.
            setOnChartValueSelectedListener(this@WeatherBarChart)

            // Swaps the bar renderer for one that draws corners with a 2dp radius.
            renderer = RoundedBarChartRenderer(this@WeatherBarChart, animator, viewPortHandler).apply {
                setRadius(GraphicsUtil.dpToPixel(context, 2.0).toFloat())
            }



        }
    }

    /**
     * 그래프 데이터
     */
    fun buildBarData() {

        // Entries and colors are built in the same order, so colorList[i] colors the bar for item
        // i.
        val barEntries: ArrayList<BarEntry> = arrayListOf()
        val colorList: ArrayList<Int> = arrayListOf()
        // Values above 300 are clamped to the axis maximum: an index of 412 is drawn as 300, while
        // 85 stays 85.
        mHourlyList.forEachIndexed { index, item ->
            barEntries.add(
                BarEntry(index.toFloat(), if(item.overallPlumeLabsIndex > 300) 300f else item.overallPlumeLabsIndex.toFloat())
            )
            // Each bar's color comes from the item's id rather than from the plotted value.
            colorList.add(WeatherUtil.getInstance().getAqiColor(context, item.id))

        }

        // The label is null because the legend is disabled in init.
        val dataSet = BarDataSet(barEntries, null).apply {
            colors = colorList
            highLightColor = ModeColorManager.getInstance(context).getModeColor("weatherlib_graph_on")
            // Alpha 255 paints the selected bar fully in the highlight color.
            highLightAlpha = 255
            setDrawValues(false)
            axisDependency = YAxis.AxisDependency.LEFT
            valueFormatter = BarValueFormatter()
        }

        mBarDataSet = dataSet
    }

    class BarValueFormatter : ValueFormatter()

    /**
     * Viewport를 벗어나지 않게 그리기 위해 draw 전 clipbounds 수행
     */
    public override fun onDraw(canvas: Canvas) {
        /**
         * Without data nothing is drawn, not even the axes or grid.
         */
        if (mData == null) return

        drawGridBackground(canvas)

        if (mAutoScaleMinMaxEnabled) autoScale()

        /**
         * Axis ranges are recomputed before any axis line, grid or label is drawn, as in the
         * library's own onDraw.
         */
        if (mAxisLeft.isEnabled) mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, mAxisLeft.isInverted)
        if (mAxisRight.isEnabled) mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, mAxisRight.isInverted)
        if (mXAxis.isEnabled) mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false)

        mXAxisRenderer.renderAxisLine(canvas)
        mAxisRendererLeft.renderAxisLine(canvas)
        mAxisRendererRight.renderAxisLine(canvas)

        if (mXAxis.isDrawGridLinesBehindDataEnabled) mXAxisRenderer.renderGridLines(canvas)
        if (mAxisRight.isDrawGridLinesBehindDataEnabled) mAxisRendererRight.renderGridLines(canvas)

        if (mXAxis.isEnabled && mXAxis.isDrawLimitLinesBehindDataEnabled) mXAxisRenderer.renderLimitLines(canvas)
        if (mAxisRight.isEnabled && mAxisRight.isDrawLimitLinesBehindDataEnabled) mAxisRendererRight.renderLimitLines(canvas)

        if (!mXAxis.isDrawGridLinesBehindDataEnabled) mXAxisRenderer.renderGridLines(canvas)
        if (!mAxisRight.isDrawGridLinesBehindDataEnabled) mAxisRendererRight.renderGridLines(canvas)

        mRenderer.drawExtras(canvas)

        if (mXAxis.isEnabled && !mXAxis.isDrawLimitLinesBehindDataEnabled) mXAxisRenderer.renderLimitLines(canvas)
        if (mAxisRight.isEnabled && !mAxisRight.isDrawLimitLinesBehindDataEnabled) mAxisRendererRight.renderLimitLines(canvas)

        mAxisRendererLeft.renderAxisLabels(canvas)
        mAxisRendererRight.renderAxisLabels(canvas)


        // clip for chart render,highlight,mDraw
        canvas.save()

        /**
         * Example: with a content left of 40px and 10dp converting to 30px, the clip runs from x =
         * 70px to the full view width and height.
         */
        clipBounds.set(mViewPortHandler.getContentRect().left + Utils.convertDpToPixel(10f),
            0f,
            width.toFloat(),
            height.toFloat())

        /**
         * Every draw after this point, including the highlight, left grid and limit lines, bars, x
         * labels and values, is confined to the clip; the x grid, right axis and left labels drawn
         * above are not.
         */
        canvas.clipRect(clipBounds)
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight)

        // make sure the grid lines are behind the data
        if (mAxisLeft.isDrawGridLinesBehindDataEnabled) mAxisRendererLeft.renderGridLines(canvas)
        if (mAxisLeft.isEnabled && mAxisLeft.isDrawLimitLinesBehindDataEnabled) mAxisRendererLeft.renderLimitLines(canvas)

        if (!mAxisLeft.isDrawGridLinesBehindDataEnabled) mAxisRendererLeft.renderGridLines(canvas)
        if (mAxisLeft.isEnabled && !mAxisLeft.isDrawLimitLinesBehindDataEnabled) mAxisRendererLeft.renderLimitLines(canvas)

        // mDraw normal data
        mRenderer.drawData(canvas)
        /**
         * The x labels are drawn after the bars and inside the clip, so labels scrolled past the
         * clip's left edge are hidden.
         */
        mXAxisRenderer.renderAxisLabels(canvas)
        mRenderer.drawValues(canvas)

        mLegendRenderer.renderLegend(canvas)

    }


    override fun onValueSelected(e: Entry?, h: Highlight?) {
        // Entry x equals the list index; a null entry is reported as index 0.
        val idx = e?.x?.toInt() ?: 0
        if(::mOnChartSelectedListener.isInitialized) mOnChartSelectedListener.onValueSelected(idx)
    }

    override fun onNothingSelected() {
    }

    /**
     * 그래프 데이터 갱신
     */
    fun refreshBarChart(listHourly: List<AirQualityChartItem>) {
        // The list has to be stored first because buildBarData reads it.
        mHourlyList = listHourly
        buildBarData()

        mBarDataSet?.let {
            data = BarData(it).apply {
                // Each bar takes half of its one-unit x slot, leaving equal gaps between
                // neighbours.
                barWidth = 0.50f
            }

            // At most six bars are visible at once, and the rest is reached by scrolling.
            setVisibleXRangeMaximum(6f)
            // Requests a left edge of x = -1, before the first bar at x = 0, so the view starts at
            // the beginning of the data.
            moveViewToX(-1f)
            notifyDataSetChanged()
        }
        // Selects the bar at x = 0 in data set 0, the item labelled "now".
        highlightValue(0f, 0)

    }

    /**
     * Wraps a Kotlin lambda so it can be used wherever an OnChartSelectedListener is expected.
     */
    fun setOnChartSelectedListener(listener: Function1<Int, Unit>) {
        mOnChartSelectedListener = FunctionSelectionListener(listener)
    }

    /**
     * Adapter that forwards each selected position unchanged to the wrapped lambda.
     */
    private class FunctionSelectionListener(val listener : Function1<Int, Unit>) : OnChartSelectedListener {
        override fun onValueSelected(position: Int) {
            listener.invoke(position)
        }
    }

}
