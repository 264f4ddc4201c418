/*
 * Forwards a touched View together with its MotionEvent to the listener.
 */
package com.valdavia.weatherlibrary.interfaces

import android.view.MotionEvent
import android.view.View

interface OnShortForecastViewListener {

    fun onScrollViewTouch(v: View, event: MotionEvent)
}
