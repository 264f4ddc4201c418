/*
 * Hands a WidgetViewManager to the listener once it is ready for use.
 */
package com.valdavia.weatherlibrary.interfaces

import com.valdavia.weatherlibrary.appwidget.WidgetViewManager

interface OnWidgetReadyListener {

    fun onReady(widgetViewManager: WidgetViewManager)
}
