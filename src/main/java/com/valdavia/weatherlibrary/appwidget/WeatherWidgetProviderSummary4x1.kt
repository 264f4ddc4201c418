/*
 * Summary 4x1 widget receiver; the base draws it as TYPE_SUMMARY_4X1.
 */
package com.valdavia.weatherlibrary.appwidget

/** The Summary4x1 weather widget. */
class WeatherWidgetProviderSummary4x1 : WeatherWidgetProvider() {
    override val widgetType: Int = WidgetViewManager.TYPE_SUMMARY_4X1
}
