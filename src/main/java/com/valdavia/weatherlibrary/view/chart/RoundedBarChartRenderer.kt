/*
 * Fills each bar through one Path that is reused for every bar.
 */
package com.valdavia.weatherlibrary.view.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws the bars (and the highlighted bar) with rounded top corners; the bottom stays square on
 * the axis.
 */
class RoundedBarChartRenderer(chart: BarDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler) :
    BarChartRenderer(chart, animator, viewPortHandler) {

    private var radius = 0f
    private val path = Path()

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    override fun drawBar(c: Canvas, bar: RectF, paint: Paint) {
        // Caps the radius at half the width and the full height: radius 20 on a bar 16 px wide and
        // 50 px high gives 8. A zero result, as with radius unset or an empty bar, falls back to
        // the square base drawing.
        val r = minOf(radius, bar.width() / 2f, bar.height())
        if (r <= 0f) {
            super.drawBar(c, bar, paint)
            return
        }
        path.reset()
        // The radius pairs run top-left, top-right, bottom-right, bottom-left, so only the top
        // corners are rounded.
        path.addRoundRect(bar, floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f), Path.Direction.CW)
        c.drawPath(path, paint)
    }
}
