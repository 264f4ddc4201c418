/*
 * Stand-in for the outside library me.tankery.lib:circularSeekBar (not served here): a small working
 * circular gauge with the members the weather views call (progress, max, circleProgressColor,
 * pointerColor). It draws the track, the progress arc and the pointer.
 */
package me.tankery.lib.circularseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class CircularSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    var max: Float = 250f
        set(value) { field = value; invalidate() }
    var progress: Float = 0f
        set(value) { field = value.coerceIn(0f, max); invalidate() }
    var circleProgressColor: Int = Color.parseColor("#3D7BFF")
        set(value) { field = value; invalidate() }
    var pointerColor: Int = Color.parseColor("#3D7BFF")
        set(value) { field = value; invalidate() }

    private val strokeWidth = 10f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = Color.parseColor("#33888888"); strokeCap = Paint.Cap.ROUND
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND }
    private val pointerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()

    /** The gauge opens at the bottom: it runs 270 degrees from the lower left. */
    private val startAngle = 135f
    private val sweepTotal = 270f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = min(width, height).toFloat()
        val half = strokeWidth
        oval.set((width - size) / 2 + half, (height - size) / 2 + half, (width + size) / 2 - half, (height + size) / 2 - half)
        trackPaint.strokeWidth = strokeWidth
        progressPaint.strokeWidth = strokeWidth
        progressPaint.color = circleProgressColor
        canvas.drawArc(oval, startAngle, sweepTotal, false, trackPaint)
        val sweep = if (max > 0) sweepTotal * progress / max else 0f
        canvas.drawArc(oval, startAngle, sweep, false, progressPaint)
        val angle = Math.toRadians((startAngle + sweep).toDouble())
        val r = oval.width() / 2
        pointerPaint.color = pointerColor
        canvas.drawCircle(
            oval.centerX() + (r * cos(angle)).toFloat(), oval.centerY() + (r * sin(angle)).toFloat(),
            strokeWidth * 0.9f, pointerPaint
        )
    }
}
