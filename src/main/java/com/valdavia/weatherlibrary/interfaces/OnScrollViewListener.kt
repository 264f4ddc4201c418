/*
 * Relays an ObservableScrollView's scroll change with new and old x and y offsets; the view is
 * non-null.
 */
package com.valdavia.weatherlibrary.interfaces

import com.valdavia.weatherlibrary.view.ObservableScrollView

interface OnScrollViewListener {

    fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int)
}
