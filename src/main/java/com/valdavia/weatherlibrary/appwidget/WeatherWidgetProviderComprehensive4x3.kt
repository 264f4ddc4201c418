/*
 * Comprehensive 4x3 widget receiver; the base draws it as TYPE_COMPREHENSIVE_4X3.
 */
package com.valdavia.weatherlibrary.appwidget

/** The Comprehensive4x3 weather widget. */
class WeatherWidgetProviderComprehensive4x3 : WeatherWidgetProvider() {
    override val widgetType: Int = WidgetViewManager.TYPE_COMPREHENSIVE_4X3
}
