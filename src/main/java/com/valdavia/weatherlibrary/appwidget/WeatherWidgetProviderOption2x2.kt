/*
 * Option 2x2 widget receiver; the base draws it as TYPE_OPTION_2X2.
 */
package com.valdavia.weatherlibrary.appwidget

/** The Option2x2 weather widget. */
class WeatherWidgetProviderOption2x2 : WeatherWidgetProvider() {
    override val widgetType: Int = WidgetViewManager.TYPE_OPTION_2X2
}
