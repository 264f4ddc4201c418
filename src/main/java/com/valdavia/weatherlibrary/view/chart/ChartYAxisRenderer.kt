/*
 * Overrides only the y at which the base YAxisRenderer draws each label, taking the label height
 * from the axis label paint.
 */
package com.valdavia.weatherlibrary.view.chart

import android.content.Context
import android.graphics.Canvas
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler
import com.lantatix.util.GraphicsUtil

/**
 * Y axis whose labels sit inside the chart, each just above its grid line so the line never
 * crosses the text.
 */
class ChartYAxisRenderer(context: Context, viewPortHandler: ViewPortHandler, yAxis: YAxis, trans: Transformer) :
    YAxisRenderer(viewPortHandler, yAxis, trans) {

    /**
     * A 2 dp space between the text's bottom and the grid line, converted once to pixels.
     */
    private val labelGap = GraphicsUtil.dpToPixel(context, 2.0).toFloat()

    override fun drawLabel(c: Canvas, label: String, x: Float, y: Float) {
        // The base centres the text on the line (y is its baseline); lift it to sit on the line.
        val halfHeight = (mAxisLabelPaint.descent() - mAxisLabelPaint.ascent()) / 2f
        // For example, ascent -30 and descent 8 px give halfHeight 19, so the baseline rises 19 px
        // plus the gap.
        super.drawLabel(c, label, x, y - halfHeight - labelGap)
    }
}
