/*
 * Overrides only where each x label is centred before the base XAxisRenderer draws it.
 */
package com.valdavia.weatherlibrary.view.chart

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * X axis of the scrolling bar chart: a label whose bar is only partly in view is pushed inside the
 * content area, so it never runs over the Y labels on the left or off the right edge.
 */
class ChartXAxisRenderer(viewPortHandler: ViewPortHandler, xAxis: XAxis, trans: Transformer) :
    XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun drawLabel(c: Canvas, label: String, x: Float, y: Float) {
        val half = mAxisLabelPaint.measureText(label) / 2f
        val left = mViewPortHandler.contentLeft() + half
        val right = mViewPortHandler.contentRight() - half
        // With content from 100 to 500 px and a label 40 px wide, the centre is kept within 120 to
        // 480; a label wider than the content area makes left exceed right, and x then stays as it
        // is, since coerceIn rejects an empty range.
        val clampedX = if (left > right) x else x.coerceIn(left, right)
        super.drawLabel(c, label, clampedX, y)
    }
}
