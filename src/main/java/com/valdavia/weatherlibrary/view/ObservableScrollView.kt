/*
 * Vertical nested scroller that forwards scroll changes to one optional listener and answers where
 * a descendant sits relative to the visible area. Each check finds a y position for the view by
 * adding its top (or top plus full or half height) to the y of every ancestor up to and including
 * this view. It then compares that position with the drawing rect, whose top and bottom are the
 * scroll offset and the offset plus height. scrollToView sums tops in the same way and scrolls
 * after a delay. isContentsLoading and isDataComplete are public flags not read here.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

import androidx.core.widget.NestedScrollView

import com.valdavia.weatherlibrary.interfaces.OnScrollViewListener

open class ObservableScrollView(context: Context, attrs: AttributeSet?) :
    NestedScrollView(context, attrs) {
     private var scrollListener: OnScrollViewListener? = null
     var isContentsLoading = false
     var isDataComplete = false

    init {
        // Disables the overscroll edge effect.
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    override fun computeScroll() {
        super.computeScroll()
        // Requests a layout on every scroll frame, as the horizontal variant does.
        requestLayout()
    }

    /**
     * True when the view's bottom edge is above the visible bottom. For example, top 800 plus
     * height 150 gives 950, which is below 1000 for a visible area of 0..1000, so the result is
     * true.
     */
    fun isViewFullVisible(view: View): Boolean {
        // A view that is hidden, has a hidden ancestor or is detached reports false.
        if (!view.isShown)
            return false
        val actualPosition = Rect()
        this.getDrawingRect(actualPosition)
        var top = (view.top + view.height).toFloat()
        var curView = view
        while (curView != this) {
            val curParent = curView.parent
            // The view must be a descendant of this scroller. Otherwise the walk reaches a parent
            // that is not a View and the cast throws.
            curView = curParent as View
            top += curView.getY()
        }
        return actualPosition.bottom > top
    }

    /**
     * Like isViewFullVisible, but measured at the view's vertical midpoint.
     */
    fun isViewHalfVisible(view: View): Boolean {
        if (!view.isShown) {
            return false
        }

        val actualPosition = Rect()
        getDrawingRect(actualPosition)
        var top = (view.top + view.height / 2).toFloat()
        var curView = view
        while (curView != this) {
            val curParent = curView.parent
            curView = curParent as View
            top += curView.getY()
        }
        return actualPosition.bottom > top
    }

    /**
     * True when the view's bottom edge is above the visible top, meaning it has scrolled fully out
     * upward.
     */
    fun isViewInvisible(view: View): Boolean {
        if (!view.isShown)
            return false
        val actualPosition = Rect()
        this.getDrawingRect(actualPosition)
        var top = (view.top + view.height).toFloat()
        var curView = view
        while (curView != this) {
            val curParent = curView.parent
            curView = curParent as View
            top += curView.getY()
        }
        return actualPosition.top > top
    }

    /**
     * True when the view's top edge is above the visible top.
     */
    fun isViewTop(view: View): Boolean {
        if (!view.isShown)
            return false
        val actualPosition = Rect()
        this.getDrawingRect(actualPosition)
        var top = view.top.toFloat()
        var curView = view
        while (curView != this) {
            val curParent = curView.parent
            curView = curParent as View
            top += curView.getY()
        }
        return actualPosition.top > top
    }

    /**
     * True when the view's top edge is above the visible bottom, so some part of it has come into
     * view from below.
     */
    fun isViewVisibleTop(view: View): Boolean {
        if (!view.isShown)
            return false
        val actualPosition = Rect()
        this.getDrawingRect(actualPosition)
        var top = view.top.toFloat()
        var curView = view
        while (curView != this) {
            val curParent = curView.parent
            curView = curParent as View
            top += curView.getY()
        }
        return actualPosition.bottom > top
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(this, l, t, oldl, oldt)
    }

    fun scrollToView(view: View, count: Int) {
        if (view !== this) {
            // Recurses up the parents, adding each top to count. The caller passes the starting
            // offset, and the view must be a descendant.
            scrollToView(view.parent as View, count + view.top)
        } else {
            val handler = Handler(Looper.getMainLooper())
            // The scroll runs on the main thread after 100ms, and earlier posts are not cancelled.
            handler.postDelayed({
                // NestedScrollView clamps this position to its scroll range.
                scrollTo(0, count)
            }, 100.toLong())
        }
    }

    fun setOnScrollViewListener(onScrollViewListener: OnScrollViewListener?) {
        scrollListener = onScrollViewListener
    }
}
