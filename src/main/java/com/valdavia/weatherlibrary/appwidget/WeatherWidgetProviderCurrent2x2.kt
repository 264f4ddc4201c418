/*
 * Current 2x2 widget receiver; the base draws it as TYPE_CURRENT_2X2.
 */
package com.valdavia.weatherlibrary.appwidget

/** The Current2x2 weather widget. */
class WeatherWidgetProviderCurrent2x2 : WeatherWidgetProvider() {
    override val widgetType: Int = WidgetViewManager.TYPE_CURRENT_2X2
}
