/*
 * Dims the whole view except a rounded rectangle given in screen coordinates, then outlines that
 * rectangle. Each draw converts the bounds into view coordinates with getLocationOnScreen. It then
 * fills a path made of the full view plus the rounded rectangle, which leaves the inner area
 * clear. The border colour follows the Mode, which changeMode sets before it triggers a redraw.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * Coach-mark layer: dims the screen and leaves the highlight rectangle (screen pixels) clear, with
 * a border whose colour tells the mode.
 */
class HighlightView(
    context: Context,
    attrs: AttributeSet?,
    private val highlightLeft: Float,
    private val highlightTop: Float,
    private val highlightRight: Float,
    private val highlightBottom: Float
) : View(context, attrs) {

    /**
     * Only 잠금해제 changes the drawing, by giving the border a different colour; any other mode uses
     * the default border.
     */
    enum class Mode { 상세화면_진입_유도, 잠금해제 }

    private var mode = Mode.상세화면_진입_유도
    private val dimPaint = Paint().apply { color = Color.parseColor("#B3000000") }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics)
    }
    private val path = Path()
    private val rect = RectF()
    private val location = IntArray(2)

    fun changeMode(mode: Mode) {
        this.mode = mode
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bounds are screen coordinates: move them into this view's coordinates.
        getLocationOnScreen(location)
        rect.set(
            highlightLeft - location[0], highlightTop - location[1],
            highlightRight - location[0], highlightBottom - location[1]
        )
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)
        path.reset()
        // Under EVEN_ODD, the area inside both shapes counts as outside, which cuts the hole. The
        // default winding rule would fill it, because both shapes run clockwise.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        canvas.drawPath(path, dimPaint)
        borderPaint.color = if (mode == Mode.잠금해제) Color.parseColor("#FFC107") else Color.parseColor("#4FC3F7")
        canvas.drawRoundRect(rect, radius, radius, borderPaint)
    }
}
