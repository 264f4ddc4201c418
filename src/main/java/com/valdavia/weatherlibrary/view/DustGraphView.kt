/*
 * Draws a horizontal dust gauge: coloured grade segments along a bar whose scale makes gageWidth
 * span the padded width, plus a circle and a number at the current value. shownValue starts at the
 * real value, so the marker appears without animation. startAnimation replays it from zero with an
 * 800 ms decelerating ValueAnimator, and each update invalidates the view. changeValue swaps the
 * bounds and the scale but keeps the value. Colours come from ModeColorManager under the names
 * weatherlib_dust_1 upwards.
 */
package com.valdavia.weatherlibrary.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.valdavia.weatherlibrary.util.ModeColorManager
import com.valdavia.weatherlibrary.util.WeatherUtil

/**
 * Dust gauge: a bar split into [segmentCount] grade segments over the scale 0..gageWidth
 * (segmentValues are the upper bounds of the grades) with a marker at the measured value.
 * [startAnimation] moves the marker from 0 to the value.
 */
class DustGraphView(
    context: Context,
    private val segmentCount: Int = 5,
    private val value: Int,
    private var segmentValues: IntArray,
    private var gageWidth: Int
) : View(context) {
    private val weatherUtil = WeatherUtil.getInstance()
    private val colorUtil = ModeColorManager.getInstance(context)
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var shownValue = value.toFloat()
    private var animator: ValueAnimator? = null

    init {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = weatherUtil.convertDpToPxF(context, 14f)
        textPaint.isFakeBoldText = true
    }

    /** Shows the same value on another grade scale. */
    fun changeValue(segmentValues: IntArray, gageWidth: Int) {
        this.segmentValues = segmentValues
        this.gageWidth = gageWidth
        invalidate()
    }

    fun startAnimation() {
        // Cancelling first makes a second call restart from zero, rather than leaving two
        // animators writing shownValue.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, value.toFloat()).apply {
            duration = 800
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                shownValue = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = weatherUtil.convertDpToPx(context, 56f)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    /** Grade index 0..segmentCount-1 of a value. */
    private fun gradeOf(v: Float): Int {
        // segmentValues must hold at least segmentCount-1 bounds, and each bound is inclusive.
        // With bounds 30, 80 and 150, a value of 80 is grade 1, and anything above the last
        // checked bound falls into the top grade.
        for (i in 0 until segmentCount - 1) {
            if (v <= segmentValues[i]) return i
        }
        return segmentCount - 1
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pad = weatherUtil.convertDpToPxF(context, 12f)
        val barHeight = weatherUtil.convertDpToPxF(context, 8f)
        val left = pad
        val right = width - pad
        val barTop = height - pad - barHeight
        // Pixels per scale unit. A non-positive gageWidth gives zero instead of an infinite scale,
        // so everything collapses onto the left edge.
        val scale = if (gageWidth > 0) (right - left) / gageWidth else 0f

        // Grade segments
        var start = 0
        for (i in 0 until segmentCount) {
            // Each segment runs from the previous bound to this one, capped at gageWidth, and the
            // last always ends at gageWidth. Example: with bounds 30 and 80, gageWidth 100 and
            // three segments, the segments are 0-30, 30-80 and 80-100.
            val end = if (i == segmentCount - 1) gageWidth else segmentValues[i].coerceAtMost(gageWidth)
            barPaint.color = colorUtil.getModeColor("weatherlib_dust_${i + 1}")
            rect.set(left + start * scale, barTop, left + end * scale, barTop + barHeight)
            canvas.drawRect(rect, barPaint)
            start = end
        }

        // Marker and value
        val shown = shownValue.coerceIn(0f, gageWidth.toFloat())
        val x = left + shown * scale
        markerPaint.color = colorUtil.getModeColor("weatherlib_dust_${gradeOf(shownValue) + 1}")
        canvas.drawCircle(x, barTop + barHeight / 2, barHeight, markerPaint)
        textPaint.color = markerPaint.color
        // The label's centre is kept one padding inside each end of the bar, so centred text near
        // 0 or gageWidth stays within the view.
        canvas.drawText(shownValue.toInt().toString(), x.coerceIn(left + pad, right - pad), barTop - barHeight, textPaint)
    }
}
