/*
 * Clock 4x1 widget receiver; the base draws it as TYPE_CLOCK_4X1.
 */
package com.valdavia.weatherlibrary.appwidget

/** The Clock4x1 weather widget. */
class WeatherWidgetProviderClock4x1 : WeatherWidgetProvider() {
    override val widgetType: Int = WidgetViewManager.TYPE_CLOCK_4X1
}
