/*
 * Turns one place's stored weather into widget views. The constructor resolves the place and reads
 * its weather, address and night flag once, then calls the listener, which may set the background
 * and option fields. getRemoteViews and the preview getters read those fields only when called, so
 * the fields must be set before that. Both paths run the same fill routine through Filler:
 * RemoteFiller records operations on RemoteViews for the home screen, and ViewFiller applies them
 * to inflated Views for the gallery.
 */
package com.valdavia.weatherlibrary.appwidget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.screen.ScreenContentsLoaderProvider
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.TNotificationManager
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.data.MidTermForecastItem
import com.valdavia.weatherlibrary.data.ShortForecastItem
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.interfaces.OnWidgetReadyListener
import com.valdavia.weatherlibrary.util.LocalDataStore
import com.valdavia.weatherlibrary.util.WeatherUtil
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Builds the weather widgets of a place (the screen place when placeKey is empty) from the weather
 * stored in LocalDataStore: as RemoteViews for the home screen (getRemoteViews) and as plain Views
 * for the previews of the widget gallery. The listener hears once the stored weather is read.
 */
class WidgetViewManager(
    private val context: Context,
    placeKey: String,
    val appWidgetId: Int,
    val isPreview: Boolean,
    listener: OnWidgetReadyListener?,
) {
    /** 0 = light background, 1 = dark background. */
    var mBackgroundColorType: Int = 0

    /** Background opacity, 0..1. */
    var mBackgroundAlpha: Float = 1f

    /** What the option widget shows: 0 fine dust, 1 humidity, 2 wind, 3 precipitation. */
    var mWeatherInfoType: Int = 0

    private val weatherUtil = WeatherUtil.getInstance()
    private val store = LocalDataStore.getInstance(context)
    /**
     * An empty placeKey falls back to the screen place, then to CUR_PLACE_KEY when none is stored.
     * The lines below read this.placeKey, so they see the resolved key and not the possibly empty
     * argument.
     */
    val placeKey: String = placeKey.ifEmpty { store.screenPlaceKey ?: LocalDataStore.CUR_PLACE_KEY }
    /**
     * The weather is read once here and kept as a snapshot, so newer stored weather needs a new
     * WidgetViewManager.
     */
    private val weather: WeatherDetailData = store.getDetailWeatherData(this.placeKey)
    /**
     * The address is taken from the stored place first, then from the weather's addressText, then
     * an empty string.
     */
    private val address: String = store.getPlaceData(this.placeKey)?.address ?: weather.addressText ?: ""
    private val isNight: Boolean = weatherUtil.getIsNight(context, this.placeKey)

    /**
     * Kotlin runs initializers in declaration order, so with this block placed last the listener
     * sees every field already filled.
     */
    init {
        listener?.onReady(this)
    }

    /**
     * Each read of these getters inflates and fills a new View; nothing is cached.
     */
    val previewClock4x1: View get() = previewOf(TYPE_CLOCK_4X1)
    val previewSummary4x1: View get() = previewOf(TYPE_SUMMARY_4X1)
    val previewCurrent2x2: View get() = previewOf(TYPE_CURRENT_2X2)
    val previewOption2x2: View get() = previewOf(TYPE_OPTION_2X2)
    val previewHourly4x1: View get() = previewOf(TYPE_HOURLY_4X1)
    val previewWeekly4x1: View get() = previewOf(TYPE_WEEKLY_4X1)
    val previewHourly4x2: View get() = previewOf(TYPE_HOURLY_4X2)
    val previewWeekly4x2: View get() = previewOf(TYPE_WEEKLY_4X2)
    val previewComprehensive4x3: View get() = previewOf(TYPE_COMPREHENSIVE_4X3)

    /** Preview of the default widget (ScreenWidgetProvider): the contents category's widget. */
    val previewDefault: View
        get() {
            try {
                val category = TNotificationManager.getContentsCategory(context)
                // Both the loader and its widgetRemoteViews may be absent. apply inflates the
                // RemoteViews into a View with no parent.
                val views = ScreenContentsLoaderProvider(context).getScreenContentsLoader(category)?.widgetRemoteViews
                if (views != null) return views.apply(context, null)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            // This is reached when no remote views exist or building them threw; it returns the
            // plain screen widget layout, unfilled.
            return LayoutInflater.from(context).inflate(R.layout.fassdk_widget_screen, null, false)
        }

    /** The home-screen views of a widget type; a tap opens the weather screen. */
    fun getRemoteViews(type: Int): RemoteViews {
        // Each call starts from a fresh RemoteViews of the type's layout, so nothing from an
        // earlier draw carries over.
        val views = RemoteViews(context.packageName, layoutOf(type))
        fill(type, RemoteFiller(views))
        val intent = Intent(context, WeatherContentsActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The request code is the widget type, so each type gets its own PendingIntent while all
        // widgets of one type share it. Apps targeting Android 12 must give a mutability flag such
        // as FLAG_IMMUTABLE.
        views.setOnClickPendingIntent(
            R.id.ll_widget_root,
            PendingIntent.getActivity(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
        return views
    }

    private fun previewOf(type: Int): View {
        val view = LayoutInflater.from(context).inflate(layoutOf(type), null, false)
        fill(type, ViewFiller(view))
        return view
    }

    /**
     * The option type shares the current 2x2 layout; hourly, weekly, comprehensive and any unknown
     * type get the forecast layout. fill checks for the forecast layout to decide whether to build
     * rows, so a type given its own layout here also needs its own branch there.
     */
    private fun layoutOf(type: Int): Int = when (type) {
        TYPE_CLOCK_4X1 -> R.layout.weatherlib_widget_clock_4x1
        TYPE_SUMMARY_4X1 -> R.layout.weatherlib_widget_summary_4x1
        TYPE_CURRENT_2X2, TYPE_OPTION_2X2 -> R.layout.weatherlib_widget_current_2x2
        else -> R.layout.weatherlib_widget_forecast
    }

    // ---------------------------------------------------------------- filling

    /** The few operations both kinds of views need. */
    private interface Filler {
        fun text(id: Int, text: CharSequence, color: Int)
        fun textColor(id: Int, color: Int)
        fun image(id: Int, resId: Int)
        fun visibility(id: Int, visibility: Int)
        fun background(id: Int, color: Int)
        /**
         * addItem appends one cell to a container, so clear must run before a fresh set of addItem
         * calls or cells pile up.
         */
        fun clear(id: Int)
        fun addItem(containerId: Int, label: String, iconResId: Int, temp: String, color: Int)
    }

    private inner class RemoteFiller(private val views: RemoteViews) : Filler {
        override fun text(id: Int, text: CharSequence, color: Int) {
            views.setTextViewText(id, text)
            views.setTextColor(id, color)
        }
        override fun textColor(id: Int, color: Int) = views.setTextColor(id, color)
        override fun image(id: Int, resId: Int) = views.setImageViewResource(id, resId)
        override fun visibility(id: Int, visibility: Int) = views.setViewVisibility(id, visibility)
        /**
         * RemoteViews applies this by calling the view's setBackgroundColor method by name when
         * the widget is drawn.
         */
        override fun background(id: Int, color: Int) = views.setInt(id, "setBackgroundColor", color)
        override fun clear(id: Int) = views.removeAllViews(id)
        override fun addItem(containerId: Int, label: String, iconResId: Int, temp: String, color: Int) {
            // Each cell is its own nested RemoteViews of the item layout, filled by a RemoteFiller
            // and then appended.
            val item = RemoteViews(context.packageName, R.layout.weatherlib_widget_forecast_item)
            RemoteFiller(item).run {
                text(R.id.tv_widget_item_time, label, color)
                image(R.id.iv_widget_item_icon, iconResId)
                text(R.id.tv_widget_item_temp, temp, color)
            }
            views.addView(containerId, item)
        }
    }

    private inner class ViewFiller(private val root: View) : Filler {
        override fun text(id: Int, text: CharSequence, color: Int) {
            // When the layout lacks the id, findViewById gives null and the operation is skipped.
            root.findViewById<TextView>(id)?.let {
                it.text = text
                it.setTextColor(color)
            }
        }
        override fun textColor(id: Int, color: Int) {
            root.findViewById<TextView>(id)?.setTextColor(color)
        }
        override fun image(id: Int, resId: Int) {
            root.findViewById<ImageView>(id)?.setImageResource(resId)
        }
        override fun visibility(id: Int, visibility: Int) {
            root.findViewById<View>(id)?.visibility = visibility
        }
        override fun background(id: Int, color: Int) {
            root.findViewById<View>(id)?.setBackgroundColor(color)
        }
        override fun clear(id: Int) {
            root.findViewById<ViewGroup>(id)?.removeAllViews()
        }
        override fun addItem(containerId: Int, label: String, iconResId: Int, temp: String, color: Int) {
            val container = root.findViewById<ViewGroup>(containerId) ?: return
            // Inflating against the container with attachToRoot false gives the cell the
            // container's layout params; the cell is added explicitly afterwards.
            val item = LayoutInflater.from(context).inflate(R.layout.weatherlib_widget_forecast_item, container, false)
            ViewFiller(item).run {
                text(R.id.tv_widget_item_time, label, color)
                image(R.id.iv_widget_item_icon, iconResId)
                text(R.id.tv_widget_item_temp, temp, color)
            }
            container.addView(item)
        }
    }

    private fun fill(type: Int, f: Filler) {
        // Only 1 means dark; every other value, 0 included, is drawn as light.
        val isDark = mBackgroundColorType == 1
        // Alpha is clamped to 0..1, then scaled to 0..255. For example, 0.5 gives 127.5, which
        // rounds to 128, and 1.3 is clamped to 1 and gives 255.
        val alpha = (mBackgroundAlpha.coerceIn(0f, 1f) * 255).roundToInt()
        // Dark uses grey 0x222222 and light uses white, both at that alpha. The text colour is the
        // opposite: white on dark, #222222 on light.
        val bg = if (isDark) Color.argb(alpha, 0x22, 0x22, 0x22) else Color.argb(alpha, 0xFF, 0xFF, 0xFF)
        val fg = if (isDark) Color.WHITE else Color.parseColor("#222222")
        f.background(R.id.ll_widget_root, bg)

        f.text(R.id.tv_widget_address, address, fg)
        // The main icon uses the place's night flag, weather state and moon age, and is also
        // passed isDark.
        f.image(R.id.iv_widget_icon, weatherUtil.getSkyImageResInt(context, true, false, isNight, weather.weatherStateCode, weather.lunAge, isDark))
        f.text(R.id.tv_widget_temp, temperatureText(weather.curTemp), fg)
        // The clock type sets no text here; it only recolours the time and date views.
        if (type == TYPE_CLOCK_4X1) {
            f.textColor(R.id.tc_widget_time, fg)
            f.textColor(R.id.tc_widget_date, fg)
        }
        if (type == TYPE_SUMMARY_4X1 || type == TYPE_CURRENT_2X2 || type == TYPE_OPTION_2X2) {
            f.text(R.id.tv_widget_sky, weather.skyText ?: "", fg)
        }
        if (type != TYPE_CLOCK_4X1) {
            // Every type but the clock shows min and max through temperatureText. A minTemp of
            // -100 shows as "-" on the left side.
            f.text(R.id.tv_widget_min_max, "${temperatureText(weather.minTemp)} / ${temperatureText(weather.maxTemp)}", fg)
        }
        if (type == TYPE_OPTION_2X2) {
            // The current and option types share one layout; only the option type switches this
            // block to VISIBLE and fills it.
            f.visibility(R.id.ll_widget_option, View.VISIBLE)
            val (label, value) = optionInfo()
            f.text(R.id.tv_widget_option_label, label, fg)
            f.text(R.id.tv_widget_option_value, value, fg)
        }
        if (layoutOf(type) == R.layout.weatherlib_widget_forecast) {
            // Comprehensive is in both sets and shows hours and days. The 4x1 types hide the
            // header and show five cells; the rest show the header and six. For example,
            // TYPE_WEEKLY_4X2 shows the header and days, hides hours, and adds up to six days.
            val showHours = type == TYPE_HOURLY_4X1 || type == TYPE_HOURLY_4X2 || type == TYPE_COMPREHENSIVE_4X3
            val showDays = type == TYPE_WEEKLY_4X1 || type == TYPE_WEEKLY_4X2 || type == TYPE_COMPREHENSIVE_4X3
            f.visibility(R.id.ll_widget_header, if (type == TYPE_HOURLY_4X1 || type == TYPE_WEEKLY_4X1) View.GONE else View.VISIBLE)
            f.visibility(R.id.ll_widget_hours, if (showHours) View.VISIBLE else View.GONE)
            f.visibility(R.id.ll_widget_days, if (showDays) View.VISIBLE else View.GONE)
            val count = if (type == TYPE_HOURLY_4X1 || type == TYPE_WEEKLY_4X1) 5 else 6
            // Both containers are emptied, even one about to be hidden, so they hold only the
            // cells added below.
            f.clear(R.id.ll_widget_hours)
            f.clear(R.id.ll_widget_days)
            if (showHours) {
                // take keeps at most count items; fewer forecasts mean fewer cells, and an empty
                // parse result means none.
                for (item in shortForecasts().take(count)) {
                    // The first two characters of fcstTime form the hour label: "1500" gives "15",
                    // which is placed into the hour string resource.
                    val hour = item.fcstTime.take(2)
                    // Forecast icons pass false for night and -1 for moon age, unlike the main
                    // icon.
                    f.addItem(R.id.ll_widget_hours, context.getString(R.string.weatherlib_widget_hour_text, hour),
                        weatherUtil.getSkyImageResInt(context, true, false, false, item.weatherIcon, -1, isDark),
                        temperatureText(item.curTemp), fg)
                }
            }
            if (showDays) {
                // Each day uses its afternoon icon. Its integer min and max become floats for
                // temperatureText and are joined by a slash without spaces.
                for (item in midTermForecasts().take(count)) {
                    f.addItem(R.id.ll_widget_days, dayOfWeek(item.fcstDate),
                        weatherUtil.getSkyImageResInt(context, true, false, false, item.weatherIconPm, -1, isDark),
                        "${temperatureText(item.minTemperature.toFloat())}/${temperatureText(item.maxTemperature.toFloat())}", fg)
                }
            }
        }
    }

    /** Label and value of the option widget's info (mWeatherInfoType). */
    private fun optionInfo(): Pair<String, String> = when (mWeatherInfoType) {
        // Any mWeatherInfoType other than 1, 2 or 3 falls through to fine dust. Negative humidity,
        // wind or precipitation shows as "-".
        1 -> context.getString(R.string.weatherlib_widget_option_humidity) to
            (if (weather.curHumidity < 0) "-" else "${weather.curHumidity}%")
        2 -> context.getString(R.string.weatherlib_widget_option_wind) to
            (if (weather.curWindSpeed < 0) "-" else weatherUtil.convertWeatherUnitText(context, 1, weather.curWindSpeed))
        3 -> context.getString(R.string.weatherlib_widget_option_precipitation) to
            (if (weather.curPrecipitation < 0) "-" else weatherUtil.convertWeatherUnitText(context, 4, weather.curPrecipitation))
        else -> context.getString(R.string.weatherlib_widget_option_dust) to
            weatherUtil.getDustGradeText(context, weatherUtil.getDustGrade(weather.pm10Value, weather.pm25Value, weather.pm10Grade, weather.pm25Grade, false))
    }

    /** The temperature in the user's unit, or "-" for a value the server left out. */
    private fun temperatureText(value: Float): String =
        if (value <= -100f) "-" else weatherUtil.convertWeatherUnitText(context, 0, value)

    /**
     * The stored JSON array is parsed on every call. A null array, a JSON null result or any parse
     * error gives an empty list, so the hourly row stays empty.
     */
    private fun shortForecasts(): List<ShortForecastItem> = try {
        val array = weather.shortTermForecasts
        if (array == null) emptyList()
        else Gson().fromJson(array, object : TypeToken<ArrayList<ShortForecastItem>>() {}.type) ?: emptyList()
    } catch (e: Exception) {
        LogUtil.printStackTrace(e)
        emptyList()
    }

    private fun midTermForecasts(): List<MidTermForecastItem> = try {
        // JsonObject.get gives null for a missing member. A missing or non-array forecasts, or a
        // parse error, gives an empty list.
        val forecasts = weather.midTermForecasts?.get("forecasts")
        if (forecasts == null || !forecasts.isJsonArray) emptyList()
        else Gson().fromJson(forecasts, object : TypeToken<ArrayList<MidTermForecastItem>>() {}.type) ?: emptyList()
    } catch (e: Exception) {
        LogUtil.printStackTrace(e)
        emptyList()
    }

    private fun dayOfWeek(fcstDate: String): String = try {
        // Non-digits are stripped and the first eight digits are read as yyyyMMdd, so both a
        // yyyy-MM-dd form and a longer digit string with a time parse.
        val date = SimpleDateFormat("yyyyMMdd", Locale.US).parse(fcstDate.filter { it.isDigit() }.take(8))
        // The result is the short weekday name in the device locale; a null parse or any exception
        // returns fcstDate unchanged.
        if (date == null) fcstDate else SimpleDateFormat("E", Locale.getDefault()).format(date)
    } catch (e: Exception) {
        fcstDate
    }

    companion object {
        /**
         * These values also serve as PendingIntent request codes and as PROVIDERS entries, so each
         * must stay distinct.
         */
        const val TYPE_CLOCK_4X1 = 0
        const val TYPE_SUMMARY_4X1 = 1
        const val TYPE_CURRENT_2X2 = 2
        const val TYPE_OPTION_2X2 = 3
        const val TYPE_HOURLY_4X1 = 4
        const val TYPE_WEEKLY_4X1 = 5
        const val TYPE_HOURLY_4X2 = 6
        const val TYPE_WEEKLY_4X2 = 7
        const val TYPE_COMPREHENSIVE_4X3 = 8
    }
}
