/*
 * Weekly 4x2 widget receiver; the base draws it as TYPE_WEEKLY_4X2.
 */
package com.valdavia.weatherlibrary.appwidget

/** The Weekly4x2 weather widget. */
class WeatherWidgetProviderWeekly4x2 : WeatherWidgetProvider() {
    override val widgetType: Int = WidgetViewManager.TYPE_WEEKLY_4X2
}
