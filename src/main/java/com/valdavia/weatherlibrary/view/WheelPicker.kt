/*
 * Keeps the wheel position in offsetRows, a float count of rows from minValue, while selectedIndex
 * changes only when a move comes to rest. Drags change offsetRows directly. Flings and step
 * animations run an OverScroller in pixels (rows times rowHeight), which computeScroll turns back
 * into rows each frame. Every motion ends in settle and onSettled, which snap to a whole row and
 * read the index there through indexAtRow. Setting value, maxValue or the adapter jumps there
 * without animation.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import com.valdavia.weatherlibrary.interfaces.WheelListenerInfo
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Vertical wheel of texts from a WheelAdapter, three rows high; the middle row is the selection.
 * Dragging or flinging turns the wheel and it settles on a row; tapping the upper or lower row
 * moves one step; tapping the middle row calls the mid-click listener. A wheel with more items
 * than rows wraps around.
 */
class WheelPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val listenerInfo = WheelListenerInfo()
    private var adapter: WheelAdapter? = null
    private var minValue = 0

    var maxValue: Int = 0
        set(v) {
            field = v
            // Keeps the selection inside the new range; maxOf stops coerceIn from getting a
            // maximum below minValue when v is smaller.
            selectedIndex = selectedIndex.coerceIn(minValue, maxOf(minValue, v))
            scrollToIndex(selectedIndex)
        }

    private var selectedIndex = 0

    /** Wheel position in rows: row n is in the middle when the offset is n. */
    private var offsetRows = 0f

    private val selectorRows = 3
    private val scroller = OverScroller(context)
    private var velocityTracker: VelocityTracker? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFling = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val maxFling = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    private var downY = 0f
    private var lastY = 0f
    private var isDragging = false
    private var isSettling = false
    private var stoppedScroll = false

    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24f, resources.displayMetrics)
        isFakeBoldText = true
    }
    private val otherPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }

    init {
        val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary, android.R.attr.textColorSecondary))
        selectedPaint.color = a.getColor(0, Color.BLACK)
        otherPaint.color = a.getColor(1, Color.GRAY)
        a.recycle()
    }

    private val itemCount: Int get() = maxValue - minValue + 1
    /**
     * With three or fewer items, clampRows and indexAtRow treat the wheel as bounded at both ends.
     */
    private val wraps: Boolean get() = itemCount > selectorRows
    /**
     * Before layout the height is 0, and 1 keeps the pixel-to-row conversions from dividing by
     * zero.
     */
    private val rowHeight: Float get() = if (height > 0) height / selectorRows.toFloat() else 1f

    fun setAdapter(adapter: WheelAdapter) {
        this.adapter = adapter
        // minValue is set first because the maxValue setter clamps the selection against it.
        minValue = adapter.getMinIndex()
        maxValue = adapter.getMaxIndex()
        invalidate()
    }

    /** Text of the item at a position. */
    fun getValue(position: Int): String = adapter?.getValue(position) ?: position.toString()

    /** Text of the selected item. */
    val currentItem: String get() = getValue(selectedIndex)

    /** Text of the selected item; setting it selects the item with that text (numbers are clamped to the range). */
    var value: String
        get() = currentItem
        set(v) {
            // Without an adapter, the text is read as an integer index.
            val position = adapter?.getPosition(v) ?: v.trim().toInt()
            // Stops any running fling or settle, which would otherwise keep moving offsetRows away
            // from the new item in computeScroll.
            scroller.forceFinished(true)
            isSettling = false
            selectedIndex = position.coerceIn(minValue, maxValue)
            scrollToIndex(selectedIndex)
        }

    fun setOnMidClickListener(listener: () -> Unit) {
        listenerInfo.setOnMidClickListener(listener)
    }

    private fun scrollToIndex(index: Int) {
        offsetRows = (index - minValue).toFloat()
        invalidate()
    }

    /** Item index shown at a wheel row, or null past the ends of a wheel that does not wrap. */
    private fun indexAtRow(row: Int): Int? {
        val count = itemCount
        if (count <= 0) return null
        // The double modulo keeps negative rows in range: with 12 items and minValue 1, row -1
        // gives ((-1 % 12) + 12) % 12 = 11, item 12, and row 13 gives item 2.
        return if (wraps) ((row % count) + count) % count + minValue
        else if (row in 0 until count) row + minValue else null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rowH = rowHeight
        val centerY = height / 2f
        // Draws six rows, from two above the centre row to three below it, so rows entering and
        // leaving at the edges show while turning: at offset 4.3, first is 2 and rows 2 to 7 are
        // drawn, with row 4 in selectedPaint because it lies within half a row of 4.3.
        val first = floor(offsetRows).toInt() - selectorRows / 2 - 1
        for (row in first..first + selectorRows + 2) {
            val index = indexAtRow(row) ?: continue
            val y = centerY + (row - offsetRows) * rowH
            val paint = if (abs(row - offsetRows) < 0.5f) selectedPaint else otherPaint
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down and centres the text on y.
            val baseline = y - (paint.descent() + paint.ascent()) / 2f
            canvas.drawText(getValue(index), width / 2f, baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || itemCount <= 0) return false
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down that stops a running animation is remembered, so its lift settles the
                // wheel instead of counting as a tap.
                stoppedScroll = !scroller.isFinished
                scroller.forceFinished(true)
                isSettling = false
                downY = event.y
                lastY = event.y
                isDragging = false
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Movement under the touch slop is not a drag, so a short tap does not turn the
                // wheel.
                if (!isDragging && abs(event.y - downY) > touchSlop) isDragging = true
                if (isDragging) {
                    moveBy(lastY - event.y)
                    lastY = event.y
                }
            }
            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    val tracker = velocityTracker!!
                    tracker.computeCurrentVelocity(1000, maxFling.toFloat())
                    val vy = tracker.yVelocity.toInt()
                    // Negated so that an upward fling, whose yVelocity is negative, turns the same
                    // way as an upward drag; below the minimum fling speed the wheel just settles.
                    if (abs(vy) > minFling) fling(-vy) else settle()
                } else if (stoppedScroll) {
                    settle()
                } else {
                    onTap(event.y)
                }
                velocityTracker?.recycle()
                velocityTracker = null
            }
            MotionEvent.ACTION_CANCEL -> {
                settle()
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
        return true
    }

    private fun onTap(y: Float) {
        val rowH = rowHeight
        val centerY = height / 2f
        when {
            // A tap above the middle row steps back one item, and a tap below it steps forward
            // one.
            y < centerY - rowH / 2f -> animateBy(-1)
            y > centerY + rowH / 2f -> animateBy(1)
            else -> {
                performClick()
                listenerInfo.mOnMidClickListener?.onClick()
            }
        }
    }

    override fun performClick(): Boolean = super.performClick()

    /**
     * A bounded wheel stops between row 0 and row itemCount - 1; a wrapping one runs freely.
     */
    private fun clampRows(rows: Float): Float = if (wraps) rows else rows.coerceIn(0f, (itemCount - 1).toFloat())

    private fun moveBy(dyPx: Float) {
        offsetRows = clampRows(offsetRows + dyPx / rowHeight)
        invalidate()
    }

    private fun fling(velocityPx: Int) {
        val startPx = (offsetRows * rowHeight).roundToInt()
        // For a wrapping wheel the limits are half of the Int range: wide enough to act as no
        // limit, while start plus travel stays clear of overflow.
        val minPx = if (wraps) Int.MIN_VALUE / 2 else 0
        val maxPx = if (wraps) Int.MAX_VALUE / 2 else ((itemCount - 1) * rowHeight).roundToInt()
        // Not settling, so when the fling ends computeScroll calls settle to snap to a row.
        isSettling = false
        scroller.fling(0, startPx, 0, velocityPx, 0, 0, minPx, maxPx)
        postInvalidateOnAnimation()
    }

    private fun animateBy(rows: Int) {
        val target = clampRows(offsetRows.roundToInt() + rows.toFloat())
        animateTo(target)
    }

    /** Turns the wheel to the nearest row. */
    private fun settle() {
        animateTo(clampRows(offsetRows.roundToInt().toFloat()))
    }

    private fun animateTo(targetRows: Float) {
        val startPx = (offsetRows * rowHeight).roundToInt()
        val endPx = (targetRows * rowHeight).roundToInt()
        isSettling = true
        scroller.startScroll(0, startPx, 0, endPx - startPx, 200)
        // Already on the target: computeScroll returns at once for a finished scroller, so the
        // snap and onSettled must happen here.
        if (startPx == endPx) {
            scroller.forceFinished(true)
            offsetRows = targetRows
            onSettled()
        } else {
            postInvalidateOnAnimation()
        }
    }

    override fun computeScroll() {
        if (scroller.isFinished) return
        scroller.computeScrollOffset()
        offsetRows = clampRows(scroller.currY / rowHeight)
        if (scroller.isFinished) {
            if (isSettling) {
                // Rounding removes the pixel rounding of startScroll, so the offset lands exactly
                // on a row.
                offsetRows = clampRows(offsetRows.roundToInt().toFloat())
                onSettled()
            } else {
                settle()
            }
        }
        postInvalidateOnAnimation()
    }

    private fun onSettled() {
        isSettling = false
        // On a wrapping wheel offsetRows can lie far past itemCount; indexAtRow folds it back into
        // range.
        indexAtRow(offsetRows.roundToInt())?.let { selectedIndex = it }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Puts the selected item back, whole, in the middle row after each size change, such as
        // the first layout.
        scrollToIndex(selectedIndex)
    }
}
