/*
 * Hourly 4x1 widget receiver; the base draws it as TYPE_HOURLY_4X1.
 */
package com.valdavia.weatherlibrary.appwidget

/** The Hourly4x1 weather widget. */
class WeatherWidgetProviderHourly4x1 : WeatherWidgetProvider() {
    override val widgetType: Int = WidgetViewManager.TYPE_HOURLY_4X1
}
