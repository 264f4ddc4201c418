/*
 * Base receiver of all weather widgets. System updates and the gallery's pin broadcast both go to
 * WeatherAppWidgetHelper.refreshAppWidgets with the type the subclass supplies, which draws at
 * once and may then reload old weather.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent

/**
 * Base of the weather widgets: each update draws the widget type of the subclass with the stored
 * weather of the screen place. The pin callback of the widget gallery
 * ("weatherscreen.action.ACTION_PIN") draws the newly pinned widget.
 */
abstract class WeatherWidgetProvider : AppWidgetProvider() {

    /** One of the WidgetViewManager.TYPE_* values. */
    abstract val widgetType: Int

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        WeatherAppWidgetHelper.refreshAppWidgets(context, appWidgetManager, appWidgetIds, widgetType)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The pin action is handled here and returns without super, so AppWidgetProvider never
        // dispatches it. All other actions reach super, which calls onUpdate for updates.
        if (ACTION_PIN == intent.action) {
            val id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            // A missing id extra yields INVALID_APPWIDGET_ID, and then nothing is drawn.
            if (id != AppWidgetManager.INVALID_APPWIDGET_ID) {
                WeatherAppWidgetHelper.refreshAppWidgets(context, AppWidgetManager.getInstance(context), intArrayOf(id), widgetType)
            }
            return
        }
        super.onReceive(context, intent)
    }

    companion object {
        const val ACTION_PIN = "weatherscreen.action.ACTION_PIN"
    }
}
