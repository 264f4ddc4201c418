/*
 * Horizontal scroller that forwards every scroll position change to one optional listener, with
 * nested scrolling turned on at construction.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

import androidx.core.view.ViewCompat

import com.valdavia.weatherlibrary.interfaces.OnHorizontalScrollViewListener

class ObservableHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Holds at most one listener. Setting a new one replaces the old one, and null stops
     * callbacks.
     */
    private var scrollListener: OnHorizontalScrollViewListener? = null


    override fun computeScroll() {
        super.computeScroll()
        // computeScroll runs during drawing, so each frame of a scroll or fling requests another
        // layout pass.
        requestLayout()
    }

    init {
        ViewCompat.setNestedScrollingEnabled(this, true)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Called after the superclass has handled the change, with the new and old positions.
        scrollListener?.onScrollChanged(this, l, t, oldl, oldt)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(ev)
    }

    fun setOnScrollViewListener(onScrollViewListener: OnHorizontalScrollViewListener?) {
        scrollListener = onScrollViewListener
    }
}
