/*
 * Hourly 4x2 widget receiver; the base draws it as TYPE_HOURLY_4X2.
 */
package com.valdavia.weatherlibrary.appwidget

/** The Hourly4x2 weather widget. */
class WeatherWidgetProviderHourly4x2 : WeatherWidgetProvider() {
    override val widgetType: Int = WidgetViewManager.TYPE_HOURLY_4X2
}
