/*
 * Keeps the placed weather widgets drawn from stored weather. updateAppWidgets builds each
 * widget's views with a WidgetViewManager for the screen place. updateWeatherAppWidget collects
 * the placed ids of every class in PROVIDERS and passes them on with the paired type.
 * refreshAppWidgets is reached from the providers: it draws first and may then start a
 * WeatherDataLoader whose answer redraws every widget. isAvailableAddWidget tells whether pinning
 * can be offered.
 */
package com.valdavia.weatherlibrary.appwidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.WeatherDataLoader
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener
import com.valdavia.weatherlibrary.util.LocalDataStore

/**
 * Pinning and updating of the weather widgets. Each widget shows the stored weather of the screen
 * place; stored weather older than LocalDataStore.UPDATE_INTERVAL_MS is loaded again first.
 */
object WeatherAppWidgetHelper {

    /** The widget providers and the widget type each one shows. */
    private val PROVIDERS: List<Pair<Class<out WeatherWidgetProvider>, Int>> = listOf(
        WeatherWidgetProviderClock4x1::class.java to WidgetViewManager.TYPE_CLOCK_4X1,
        WeatherWidgetProviderSummary4x1::class.java to WidgetViewManager.TYPE_SUMMARY_4X1,
        WeatherWidgetProviderCurrent2x2::class.java to WidgetViewManager.TYPE_CURRENT_2X2,
        WeatherWidgetProviderOption2x2::class.java to WidgetViewManager.TYPE_OPTION_2X2,
        WeatherWidgetProviderHourly4x1::class.java to WidgetViewManager.TYPE_HOURLY_4X1,
        WeatherWidgetProviderWeekly4x1::class.java to WidgetViewManager.TYPE_WEEKLY_4X1,
        WeatherWidgetProviderHourly4x2::class.java to WidgetViewManager.TYPE_HOURLY_4X2,
        WeatherWidgetProviderWeekly4x2::class.java to WidgetViewManager.TYPE_WEEKLY_4X2,
        WeatherWidgetProviderComprehensive4x3::class.java to WidgetViewManager.TYPE_COMPREHENSIVE_4X3,
    )

    /** Whether the launcher lets the app pin a widget (Android O and later). */
    @JvmStatic
    fun isAvailableAddWidget(context: Context): Boolean {
        // isRequestPinAppWidgetSupported exists only from API 26, so older systems answer false
        // without calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        return try {
            AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported
        } catch (e: Exception) {
            // A failing lookup is logged and counts as no pin support.
            LogUtil.printStackTrace(e)
            false
        }
    }

    /** Redraws every placed weather widget with the stored weather. */
    @JvmStatic
    fun updateWeatherAppWidget(context: Context) {
        try {
            val manager = AppWidgetManager.getInstance(context)
            for ((provider, type) in PROVIDERS) {
                // A provider class missing from PROVIDERS is never redrawn here, though its own
                // onUpdate still draws it. Empty id lists are skipped.
                val ids = manager.getAppWidgetIds(ComponentName(context, provider))
                if (ids != null && ids.isNotEmpty()) updateAppWidgets(context, manager, ids, type)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /** Redraws the given widgets of one type. */
    @JvmStatic
    fun updateAppWidgets(context: Context, manager: AppWidgetManager, appWidgetIds: IntArray, type: Int) {
        for (id in appWidgetIds) {
            // Each id has its own try, so one failing widget does not stop the others.
            try {
                // The empty placeKey selects the screen place. With no listener, the background
                // stays light and opaque and the option block shows fine dust.
                manager.updateAppWidget(id, WidgetViewManager(context, "", id, false, null).getRemoteViews(type))
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /** Redraws the widgets, and again once old stored weather of the screen place is loaded anew. */
    @JvmStatic
    fun refreshAppWidgets(context: Context, manager: AppWidgetManager, appWidgetIds: IntArray, type: Int) {
        // Drawing first shows the stored weather at once; the load below can only redraw
        // afterwards.
        updateAppWidgets(context, manager, appWidgetIds, type)
        val store = LocalDataStore.getInstance(context)
        // Without a screen place there is nothing to load, and the widgets keep what was just
        // drawn.
        val placeKey = store.screenPlaceKey ?: return
        // The load runs only when getLastUpdateTime returns true for the place; otherwise the
        // drawn widgets stay.
        if (!store.getLastUpdateTime(true, placeKey)) return
        try {
            // The listener holds the application context, which outlives the broadcast call that
            // passed context in.
            val appContext = context.applicationContext
            val loader = WeatherDataLoader(appContext, placeKey != LocalDataStore.CUR_PLACE_KEY, placeKey)
            loader.setOnWeatherDataListener(object : OnWeatherDataListener {
                override fun onResponse(isUpdate: Boolean, data: WeatherData?) {
                    // A non-null answer redraws all placed widgets of all types, not just
                    // appWidgetIds; null data leaves them as drawn.
                    if (data != null) updateWeatherAppWidget(appContext)
                }
            })
            loader.getWeatherData(false)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
