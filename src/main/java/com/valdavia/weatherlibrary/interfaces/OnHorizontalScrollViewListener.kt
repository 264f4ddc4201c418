/*
 * Relays a HorizontalScrollView's scroll change with new and old x and y offsets; the view may be
 * null.
 */
package com.valdavia.weatherlibrary.interfaces

import android.widget.HorizontalScrollView

interface OnHorizontalScrollViewListener {

    fun onScrollChanged(scrollView: HorizontalScrollView?, x: Int, y: Int, oldx: Int, oldy: Int)
}
