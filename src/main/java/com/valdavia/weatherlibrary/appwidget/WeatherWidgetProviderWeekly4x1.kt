/*
 * Weekly 4x1 widget receiver; the base draws it as TYPE_WEEKLY_4X1.
 */
package com.valdavia.weatherlibrary.appwidget

/** The Weekly4x1 weather widget. */
class WeatherWidgetProviderWeekly4x1 : WeatherWidgetProvider() {
    override val widgetType: Int = WidgetViewManager.TYPE_WEEKLY_4X1
}
