/*
 * Renders a horizontally scrolling short-term forecast card with weather, wind and humidity tabs,
 * turning the forecast JSON into a list of ForecastItem entries for the graph view in the layout.
 * init stores the data and flags, attaches the inflated layout and calls setTab. setTab wires the
 * scroll, touch and tab listeners, then clicks the weather tab so updateForecast(0) builds the
 * first list. updateForecast emits a "now" entry followed by hourly entries, with sunrise and
 * sunset markers placed between them, and caches per-day date labels that the scroll listener
 * shows in the header as the user scrolls. Two hint popups are each shown at most once, gated by
 * boolean flags in shared preferences.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.ShortForecastBinding
import com.lantatix.fineadscreensdk.util.Analytics
import com.lantatix.finechubsdk.util.overscroll.OverScrollHelper
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.data.ForecastItem
import com.valdavia.weatherlibrary.data.ShortForecastItem
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.dialog.WindInfoDialog
import com.valdavia.weatherlibrary.interfaces.OnHorizontalScrollViewListener
import com.valdavia.weatherlibrary.interfaces.OnShortForecastViewListener
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.valdavia.weatherlibrary.util.JsonConverter
import com.valdavia.weatherlibrary.util.PreferenceStore
import com.valdavia.weatherlibrary.util.WeatherUtil
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * Card view whose content is the inflated short-forecast layout. Nothing is shown until init is
 * called, because the layout is only attached there and the lateinit fields must be set before any
 * tab handler or updateForecast runs.
 */
class WeatherDetailShortForecastView(
    context: Context, attrs: AttributeSet? = null
) : WeatherCommonCardView(context, attrs) {

    /**
     * Shared preferences holding the "windGustPopupShow" and "yesterdayPopupShow" flags. Each flag
     * defaults to true when absent and is written false once its popup is shown.
     */
    private val preferences: SharedPreferences
    /**
     * Inflated without a parent in the init block. It is attached to this view only in init(), so
     * its views exist but are not displayed before then.
     */
    private val binding: ShortForecastBinding

    /**
     * Must be set through init() before setTab or updateForecast read it. Otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mWeatherData: WeatherDetailData
    private var isNight = false
    /**
     * Time zone id of the forecast location. When it is non-empty, updateForecast formats dates
     * and reads the current hour in this zone, and setTab compares it with the device zone.
     */
    private lateinit var mTimeZoneId: String
    private var isHome = false
    private var isDarkMode = false
    private var isMinuteCast = false
    /**
     * Computed in setTab. When true, the header shows formatted month/day text instead of the
     * "today"/"tomorrow" resource strings.
     */
    private var isTimeZoneDifferent = false
    /**
     * The four date texts below are filled by updateForecast, today's when the zones differ and
     * the others from the first midnight item of each day. The scroll listener reads them, so each
     * stays null until a forecast list containing that day has been built.
     */
    private var todayDateText: String? = null
    private var tomorrowDateText: String? = null
    private var dayAfterTomorrowDateText: String? = null
    private var threeDaysLaterDateText: String? = null
    /**
     * Receives raw touch events from the horizontal scroll view. It must be set before setTab
     * installs the touch listener that calls it.
     */
    private lateinit var mOnShortForecastViewListener: OnShortForecastViewListener
    /**
     * Holds the flag value last read from preferences in showYesterdayPopup. Only that method
     * reads and writes it.
     */
    private var yesterdayPopupShown = false

    /**
     * Runs before the secondary init() method. It only prepares preferences and the binding and
     * does not add the layout to the view tree.
     */
    init {
        preferences = PreferenceStore.getInstance(context).preferences
        binding = ShortForecastBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Entry point that must be called before anything else. It stores the data and display flags,
     * replaces any existing children with the layout root, and builds the tabs. Calling it again
     * swaps in new data and re-registers every listener in setTab.
     */
    fun init(
        weatherData: WeatherDetailData,
        isNight: Boolean,
        timeZoneId: String,
        isDarkMode: Boolean,
        isMinuteCast: Boolean,
        isHome: Boolean,
        onShortForecastViewListener: OnShortForecastViewListener
    ) {
        this.mWeatherData = weatherData
        this.isNight = isNight
        this.mTimeZoneId = timeZoneId
        this.isDarkMode = isDarkMode
        this.isMinuteCast = isMinuteCast
        this.isHome = isHome
        this.mOnShortForecastViewListener = onShortForecastViewListener

        // Clearing the children first keeps a repeated init() from adding the same root view
        // twice.
        removeAllViews()
        addView(binding.root)
        setTab()
    }

    /**
     * Configures the card, or hides it when the forecast JSON is empty. Otherwise it decides
     * whether the location zone differs from the device zone, resets scrolling to the left edge,
     * and installs the touch, scroll and tab listeners. The suppression covers the touch listener
     * that never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setTab() {
        LogUtil.e("WEATHER", "WeatherDetailShortForecastView > setTab")
        if (JsonConverter.getInstance().isJsonEmpty(mWeatherData.shortTermForecasts)) {
            binding.root.visibility = GONE
        } else {
            // Example: a device in one zone showing a location in another gives
            // isTimeZoneDifferent = true. An empty id counts as the same zone. The id comparison
            // ignores case.
            if (!TextUtils.isEmpty(mTimeZoneId)) {
                val defaultTimeZoneId = Calendar.getInstance().timeZone.id
                isTimeZoneDifferent = !defaultTimeZoneId.equals(mTimeZoneId, ignoreCase = true)
            } else {
                isTimeZoneDifferent = false
            }

            // Resets the scroll position to the start, so the header band logic begins in the
            // "today" range.
            binding.hsvShortForecastContainer.fullScroll(View.FOCUS_LEFT)
            // Forwards every touch to the listener and returns false, so the scroll view still
            // handles the gesture itself.
            binding.hsvShortForecastContainer.setOnTouchListener { view, motionEvent ->
                mOnShortForecastViewListener.onScrollViewTouch(
                    view,
                    motionEvent
                )
                false
            }
            // Picks the header date from how far the user has scrolled. The graph's
            // yesterday-label width is added to the offset l, and the sum is compared with the
            // graph's timeline widths. The header is rewritten only when its text differs from the
            // target text, and hideTimeLineDate is given the index of the day now shown.
            binding.hsvShortForecastContainer.setOnScrollViewListener(object :
                OnHorizontalScrollViewListener {
                override fun onScrollChanged(
                    scrollView: HorizontalScrollView?,
                    l: Int,
                    t: Int,
                    oldl: Int,
                    oldt: Int
                ) {
                    // Example: a yesterday label 40 px wide and l = 300 give 340. That lands in
                    // the "tomorrow" band when mTimeLineWidth1 <= 340 < mTimeLineWidth2.
                    val timeLinePosition = binding.viewShortForecastGraph.getYesterdayTextWidth() + l
                    // The language decides whether a short day-of-week in parentheses is appended
                    // to the relative day strings. Only the Korean locale gets it.
                    val languageCode = Locale.getDefault().language
                    if (timeLinePosition < binding.viewShortForecastGraph.mTimeLineWidth1) {
                        if (isTimeZoneDifferent) {
                            if (binding.tvShortForecastDate.text != todayDateText) {
                                binding.tvShortForecastDate.setText(todayDateText)
                                binding.viewShortForecastGraph.hideTimeLineDate(0)
                            }
                        } else {
                            // In the same zone the header shows the "today" resource string. The
                            // comparison uses the bare string, so once a day-of-week suffix has
                            // been appended, the text differs and is set again on each scroll
                            // event in this band.
                            if (binding.tvShortForecastDate.text != context.getString(R.string.weatherlib_today)) {
                                var dayOfWeek = ""
                                if (Locale.KOREAN.language.equals(languageCode, ignoreCase = true)) {
                                    // The day-of-week comes from the device calendar, which
                                    // matches the location here because this branch runs only when
                                    // the two zones are equal.
                                    dayOfWeek =
                                        "(" + Calendar.getInstance().getDisplayName(
                                            Calendar.DAY_OF_WEEK,
                                            Calendar.SHORT,
                                            Locale.getDefault()
                                        ) + ")"
                                }
                                binding.tvShortForecastDate.setText(context.getString(R.string.weatherlib_today) + dayOfWeek)
                                binding.viewShortForecastGraph.hideTimeLineDate(0)
                            }
                        }
                    } else if (timeLinePosition < binding.viewShortForecastGraph.mTimeLineWidth2) {
                        if (isTimeZoneDifferent) {
                            if (binding.tvShortForecastDate.text != tomorrowDateText) {
                                binding.tvShortForecastDate.setText(tomorrowDateText)
                                binding.viewShortForecastGraph.hideTimeLineDate(1)
                            }
                        } else {
                            if (binding.tvShortForecastDate.text != context.getString(R.string.weatherlib_tomorrow)) {
                                var dayOfWeek = ""
                                if (Locale.KOREAN.language.equals(languageCode, ignoreCase = true)) {
                                    val calendar = Calendar.getInstance()
                                    // Adds one calendar day, so the suffix names tomorrow's
                                    // weekday.
                                    calendar.add(Calendar.DATE, 1)
                                    dayOfWeek = "(" + calendar.getDisplayName(
                                        Calendar.DAY_OF_WEEK,
                                        Calendar.SHORT,
                                        Locale.getDefault()
                                    ) + ")"
                                }
                                binding.tvShortForecastDate.setText(context.getString(R.string.weatherlib_tomorrow) + dayOfWeek)
                                binding.viewShortForecastGraph.hideTimeLineDate(1)
                            }
                        }
                    } else if (binding.viewShortForecastGraph.mTimeLineWidth3 in 1..l) {
                        // Formatted dates are used when the zones differ or the language is not
                        // Korean. The relative "three days" string is used only for Korean in the
                        // same zone, which matches where updateForecast sets dateStr for later
                        // days.
                        if (isTimeZoneDifferent || !Locale.KOREAN.language.equals(
                                languageCode, ignoreCase = true
                            )
                        ) {
                            // Left unchanged while threeDaysLaterDateText is empty, which happens
                            // when no forecast item at hour 0 three days out was seen.
                            if (!TextUtils.isEmpty(threeDaysLaterDateText) && binding.tvShortForecastDate.text != threeDaysLaterDateText) {
                                binding.tvShortForecastDate.setText(threeDaysLaterDateText)
                                binding.viewShortForecastGraph.hideTimeLineDate(3)
                            }
                        } else {
                            if (binding.tvShortForecastDate.text != context.getString(R.string.weatherlib_three_days_from_today)) {
                                val calendar = Calendar.getInstance()
                                calendar.add(Calendar.DATE, 3)
                                val dayOfWeek = "(" + calendar.getDisplayName(
                                    Calendar.DAY_OF_WEEK,
                                    Calendar.SHORT,
                                    Locale.getDefault()
                                ) + ")"
                                binding.tvShortForecastDate.setText(context.getString(R.string.weatherlib_three_days_from_today) + dayOfWeek)
                                binding.viewShortForecastGraph.hideTimeLineDate(3)
                            }
                        }
                    } else {
                        if (isTimeZoneDifferent || !Locale.KOREAN.language.equals(
                                languageCode, ignoreCase = true
                            )
                        ) {
                            // Same rule as the three-day branch, using the text cached from the
                            // first midnight item two days out.
                            if (!TextUtils.isEmpty(dayAfterTomorrowDateText) && binding.tvShortForecastDate.text != dayAfterTomorrowDateText) {
                                binding.tvShortForecastDate.setText(dayAfterTomorrowDateText)
                                binding.viewShortForecastGraph.hideTimeLineDate(2)
                            }
                        } else {
                            if (binding.tvShortForecastDate.text != context.getString(R.string.weatherlib_day_after_tomorrow)) {
                                val calendar = Calendar.getInstance()
                                calendar.add(Calendar.DATE, 2)
                                val dayOfWeek = "(" + calendar.getDisplayName(
                                    Calendar.DAY_OF_WEEK,
                                    Calendar.SHORT,
                                    Locale.getDefault()
                                ) + ")"
                                binding.tvShortForecastDate.setText(context.getString(R.string.weatherlib_day_after_tomorrow) + dayOfWeek)
                                binding.viewShortForecastGraph.hideTimeLineDate(2)
                            }
                        }
                    }
                }
            })
            // All three buttons start unselected. The simulated weather click at the end of setTab
            // therefore passes the not-selected guard, but skips the analytics event because no
            // other tab is selected yet.
            binding.btnShortForecastWeather.isSelected = false
            // Selecting the weather tab bolds its label, shows only its divider, and marks only
            // this button selected. The minutecast row is shown only when isMinuteCast is set, the
            // wind info button is hidden, and the list is rebuilt for tab 0. Clicking an already
            // selected tab does nothing.
            binding.btnShortForecastWeather.setOnClickListener {
                try {
                    if (!binding.btnShortForecastWeather.isSelected) {
                        // The event is logged only when switching from another tab, not on the
                        // initial programmatic click.
                        if (binding.btnShortForecastWind.isSelected || binding.btnShortForecastHumidity.isSelected) {
                            //애널리틱스
                            val data = JSONObject()
                            data.put("tab", "날씨")
                            Analytics.logEvent("DETAIL_WEATHERDETAIL_CLICK", data)
                        }
                        binding.tvShortForecastWeather.isSelected = true
                        binding.tvShortForecastWeather.setTypeface(typeface, Typeface.BOLD)
                        binding.divShortForecastWeather.visibility = VISIBLE
                        binding.tvShortForecastWind.isSelected = false
                        binding.tvShortForecastWind.setTypeface(typeface, Typeface.NORMAL)
                        binding.divShortForecastWind.visibility = GONE
                        binding.tvShortForecastHumidity.isSelected = false
                        binding.tvShortForecastHumidity.setTypeface(typeface, Typeface.NORMAL)
                        binding.divShortForecastHumidity.visibility = GONE
                        binding.btnShortForecastWeather.isSelected = true
                        binding.btnShortForecastWind.isSelected = false
                        binding.btnShortForecastHumidity.isSelected = false
                        if (isMinuteCast) {
                            binding.llShortForecastMinutecast.visibility = VISIBLE
                        } else {
                            binding.llShortForecastMinutecast.visibility = GONE
                        }
                        binding.btnShortForecastWindIndex.visibility = GONE

                        updateForecast(0)
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
            binding.btnShortForecastWind.isSelected = false
            // Wind tab: same selection pattern as the weather tab. It always hides the minutecast
            // row and shows the wind info button, then rebuilds for tab 1.
            binding.btnShortForecastWind.setOnClickListener {
                try {
                    if (!binding.btnShortForecastWind.isSelected) {
                        if (binding.btnShortForecastWeather.isSelected || binding.btnShortForecastHumidity.isSelected) {
                            //애널리틱스
                            val data = JSONObject()
                            data.put("tab", "바람")
                            Analytics.logEvent("DETAIL_WEATHERDETAIL_CLICK", data)
                        }
                        binding.tvShortForecastWeather.isSelected = false
                        binding.tvShortForecastWeather.setTypeface(typeface, Typeface.NORMAL)
                        binding.divShortForecastWeather.visibility = GONE
                        binding.tvShortForecastWind.isSelected = true
                        binding.tvShortForecastWind.setTypeface(typeface, Typeface.BOLD)
                        binding.divShortForecastWind.visibility = VISIBLE
                        binding.tvShortForecastHumidity.isSelected = false
                        binding.tvShortForecastHumidity.setTypeface(typeface, Typeface.NORMAL)
                        binding.divShortForecastHumidity.visibility = GONE
                        binding.btnShortForecastWeather.isSelected = false
                        binding.btnShortForecastWind.isSelected = true
                        binding.btnShortForecastHumidity.isSelected = false
                        binding.llShortForecastMinutecast.visibility = GONE
                        binding.btnShortForecastWindIndex.visibility = VISIBLE

                        updateForecast(1)
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
            binding.btnShortForecastHumidity.isSelected = false
            // Humidity tab: hides both the minutecast row and the wind info button, then rebuilds
            // for tab 2.
            binding.btnShortForecastHumidity.setOnClickListener {
                try {
                    if (!binding.btnShortForecastHumidity.isSelected) {
                        if (binding.btnShortForecastWeather.isSelected || binding.btnShortForecastWind.isSelected) {
                            //애널리틱스
                            val data = JSONObject()
                            data.put("tab", "습도")
                            Analytics.logEvent("DETAIL_WEATHERDETAIL_CLICK", data)
                        }
                        binding.tvShortForecastWeather.isSelected = false
                        binding.tvShortForecastWeather.setTypeface(typeface, Typeface.NORMAL)
                        binding.divShortForecastWeather.visibility = GONE
                        binding.tvShortForecastWind.isSelected = false
                        binding.tvShortForecastWind.setTypeface(typeface, Typeface.NORMAL)
                        binding.divShortForecastWind.visibility = GONE
                        binding.tvShortForecastHumidity.isSelected = true
                        binding.tvShortForecastHumidity.setTypeface(typeface, Typeface.BOLD)
                        binding.divShortForecastHumidity.visibility = VISIBLE
                        binding.btnShortForecastWeather.isSelected = false
                        binding.btnShortForecastWind.isSelected = false
                        binding.btnShortForecastHumidity.isSelected = true
                        binding.llShortForecastMinutecast.visibility = GONE
                        binding.btnShortForecastWindIndex.visibility = GONE

                        updateForecast(2)
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
            // Opens the wind info dialog in mode 0. The wind gust popup opens the same dialog with
            // mode 1.
            binding.btnShortForecastWindIndex.setOnClickListener {
                val windInfoDialog =
                    WindInfoDialog(context, 0)
                windInfoDialog.show()
            }

            //탭 초기화
            binding.btnShortForecastWeather.performClick()
        }
    }

    /**
     * Rebuilds the graph for tab 0 (weather), 1 (wind) or 2 (humidity). It parses the forecast
     * JSON into ShortForecastItem objects and prepends a "now" item built from the current values
     * in mWeatherData. It then converts each future hourly forecast into an item, inserting
     * sunrise and sunset markers, and passes the list to the graph. Finally it aligns the date
     * label and decides which popups to show. The root is hidden when the JSON is empty or parses
     * to an empty list.
     */
    fun updateForecast(tabPosition: Int) {
        val shortTermForecasts = mWeatherData.shortTermForecasts
        // Hidden by default and shown again only when the wind tab has a valid current wind speed.
        binding.tvShortForecastWindUnit.visibility = GONE
        // Set only when the wind tab's current data carries a gust value. It decides between
        // showing and hiding the gust popup at the end.
        var isWindGust = false
        if (!JsonConverter.getInstance().isJsonEmpty(shortTermForecasts)) {
            // The TypeToken subclass supplies the generic list type, so Gson builds
            // ShortForecastItem elements instead of untyped maps.
            val shortForecastList: ArrayList<ShortForecastItem>? = Gson().fromJson(
                shortTermForecasts, ForecastListTypeToken().type
            )
            if (shortForecastList != null && shortForecastList.isNotEmpty()) {
                val forecastList = ArrayList<ForecastItem>()
                // The "now" entry is always added first, even when the tab's guard below fails, in
                // which case its value fields keep whatever defaults ForecastItem has.
                val nowItem = ForecastItem()
                nowItem.type = "nowTerm"
                nowItem.dateType = 0
                nowItem.time = context.getString(R.string.weatherlib_now)
                // Becomes true if the current reading or any kept forecast hour has precipitation
                // above zero. It is passed to the graph and to the yesterday popup.
                var isPrecipitation = false
                when (tabPosition) {
                    0 -> {
                        // 날씨
                        if (mWeatherData.curTemp > -100) {
                            var curPrecipitation = mWeatherData.curPrecipitation
                            // When it is precipitating now, the displayed probability is fixed at
                            // 90. Otherwise the first forecast item's probability is borrowed and
                            // the amount is forced to 0, so the amount text is empty.
                            if (curPrecipitation > 0) {
                                isPrecipitation = true
                                nowItem.precipitationProbability = 90
                            } else {
                                isPrecipitation = false
                                nowItem.precipitationProbability =
                                    shortForecastList[0].precipitationProbability
                                curPrecipitation = 0f
                            }

                            // 강수량
                            if (curPrecipitation > 0) {
                                nowItem.precipitationData = weatherUtil.convertWeatherUnitText(
                                    context, 2, curPrecipitation
                                )
                            } else if (curPrecipitation == 0f) {
                                nowItem.precipitationData = ""
                            }

                            // 기온
                            val nowTemperature = weatherUtil.convertWeatherUnit(context, 0, mWeatherData.curTemp).toInt()
                            val temperatureDiff = (
                                weatherUtil.convertWeatherUnit(context, 0, mWeatherData.curTemp).toFloat() - weatherUtil.convertWeatherUnit(context, 0, (mWeatherData.curTemp - mWeatherData.temperatureChange)).toFloat()
                                ).toInt()
                            nowItem.iconResId = getSkyImageResId(isNight, mWeatherData.weatherStateCode)
                            nowItem.value = nowTemperature
                            nowItem.yesterdayValue = temperatureDiff
                            nowItem.unit = context.getString(R.string.weatherlib_temperature_unit_text)
                        }
                    }
                    1 -> {
                        // A negative current wind speed counts as missing, and the "now" item
                        // keeps no wind values.
                        if (mWeatherData.curWindSpeed > -1) {
                            binding.tvShortForecastWindUnit.visibility = VISIBLE
                            val roundWindSpeed = mWeatherData.curWindSpeed
                            // The grade uses the raw speed before unit conversion, so it does not
                            // change with the display unit. Rounded speeds up to 3 give grade 0, 4
                            // to 8 give grade 1, 9 to 13 give grade 2, and 14 or more give grade
                            // 3. Example: 8.4 rounds to 8 (grade 1), while 8.6 rounds to 9 (grade
                            // 2).
                            nowItem.windGrade = if (roundWindSpeed.roundToInt() <= 3) {
                                0
                            } else if (roundWindSpeed.roundToInt() <= 8) {
                                1
                            } else if (roundWindSpeed.roundToInt() <= 13) {
                                2
                            } else {
                                3
                            }

                            val windTypeStr = weatherUtil.getWeatherUnit(context, 1)
                            binding.tvShortForecastWindUnit.text = context.getString(R.string.weatherlib_detail_short_forecast_unit, windTypeStr)

                            // 풍속
                            val windSpeedDiff = weatherUtil.convertWeatherUnit(context, 1, mWeatherData.curWindSpeed).toInt() - weatherUtil.convertWeatherUnit(context, 1, (mWeatherData.curWindSpeed - mWeatherData.windSpeedChange)).toInt()
                            nowItem.iconResId = weatherUtil.getWindDrawableId(context, mWeatherData.vec, true, false)
                            nowItem.value = weatherUtil.convertWeatherUnit(context, 1, roundWindSpeed).toInt()
                            nowItem.yesterdayValue = windSpeedDiff
                            nowItem.unit = windTypeStr

                            // 돌풍 풍속
                            if (mWeatherData.windGust > -100) {
                                val twoDigitsWindGust = mWeatherData.windGust
                                nowItem.windGustGrade = if (twoDigitsWindGust.roundToInt() < 14) {
                                    0
                                } else if (twoDigitsWindGust.roundToInt() < 18) {
                                    1
                                } else if (twoDigitsWindGust.roundToInt() < 21) {
                                    2
                                } else if (twoDigitsWindGust.roundToInt() < 25) {
                                    3
                                } else if (twoDigitsWindGust.roundToInt() < 29) {
                                    4
                                } else if (twoDigitsWindGust.roundToInt() < 33) {
                                    5
                                } else {
                                    6
                                }
                                nowItem.windGust = weatherUtil.convertWeatherUnit(context, 1, twoDigitsWindGust).toInt()
                                isWindGust = true
                            }
                        }
                    }
                    2 -> {
                        // 습도
                        if (mWeatherData.curHumidity > -1) {
                            nowItem.iconResId = weatherUtil.getHumidityDrawableId(context, mWeatherData.curHumidity, true, false)
                            nowItem.value = mWeatherData.curHumidity
                            nowItem.yesterdayValue = mWeatherData.humidityChange
                        }
                    }
                }
                forecastList.add(nowItem)

                // The current hour and minute are read in the location's zone when an id is given.
                // They are used to drop past hours of today and to place today's sunrise and
                // sunset markers.
                val calendar = Calendar.getInstance()
                if (!TextUtils.isEmpty(mTimeZoneId)) {
                    calendar.timeZone = TimeZone.getTimeZone(mTimeZoneId)
                }
                val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
                val currentMin = calendar.get(Calendar.MINUTE)
                // sdf formats the locale's month/day pattern for header labels. sdf2 formats the
                // compact year-month-day form that forecast fcstDate values are parsed with. Both
                // use the location zone.
                val dateFormatString =
                    DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd")
                val sdf = weatherUtil.getTimeZoneDateFormat(dateFormatString, mTimeZoneId)
                val sdf2 = weatherUtil.getTimeZoneDateFormat("yyyyMMdd", mTimeZoneId)

                // Today's date is formatted and later parsed back with the same format, so it
                // becomes midnight of the location's current day and can be compared with forecast
                // dates in whole days.
                val nowDate = sdf2.format(System.currentTimeMillis())

                var dayOfWeek = ""

                if (isTimeZoneDifferent) {
                    todayDateText = sdf.format(calendar.time)
                    // The header is set only while the scroll view is at offset 0 or exactly its
                    // own width. At other offsets the scroll listener's choice is kept when the
                    // tab changes.
                    if (binding.hsvShortForecastContainer.scrollX == 0 || binding.hsvShortForecastContainer.scrollX == binding.hsvShortForecastContainer.width) {
                        binding.tvShortForecastDate.setText(todayDateText)
                    }
                } else {
                    val languageCode = Locale.getDefault().language
                    if (Locale.KOREAN.language.equals(languageCode, ignoreCase = true)) {
                        dayOfWeek = "(" + Calendar.getInstance().getDisplayName(
                            Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()
                        ) + ")"
                    }

                    if (binding.hsvShortForecastContainer.scrollX == 0 || binding.hsvShortForecastContainer.scrollX == binding.hsvShortForecastContainer.width) {
                        binding.tvShortForecastDate.text =
                            context.getString(R.string.weatherlib_today) + dayOfWeek
                    }
                }

                // Becomes true as soon as any kept forecast item carries a yesterday object. That
                // enables the yesterday comparison in the graph and the yesterday popup.
                var hasYesterdayData = false
                // Each forecast is processed inside its own try block. A malformed date or time
                // string skips just that item, and continue skips items that should not be drawn.
                for ((index, forecast) in shortForecastList.withIndex()) { // 단기 예보
                    val item = ForecastItem()
                    try {
                        val currentDateTime: Date?
                        val forecastDateTime: Date?
                        currentDateTime = sdf2.parse(nowDate)
                        forecastDateTime = sdf2.parse(forecast.fcstDate)
                        val maxDateTimeOffsetInXdays: Int = if (currentDateTime != null && forecastDateTime != null) {
                            // Both dates are midnights, so dividing the difference by 86,400,000
                            // ms per day gives whole days. A forecast dated the day after today
                            // gives 1. A parse that returns null gives -1.
                            val diffTime: Long = (forecastDateTime.time - currentDateTime.time) / 86400000
                            diffTime.toInt()
                        } else {
                            -1
                        }
                        // The first two characters of fcstTime are read as the hour. Example:
                        // "1400" gives 14.
                        val hour = forecast.fcstTime.substring(0, 2).toInt()
                        val hourStr: String = weatherUtil.getHoursModeSetting(context, hour, 0, false)
                        var sunrise: String? = null
                        var sunset: String? = null
                        val sunriseHour: Int
                        val sunsetHour: Int
                        // Drops every item before today (offset below 0, including the -1 parse
                        // fallback) and today's hours up to and including the current hour.
                        // Example: at 14:20, today's 14 is dropped and 15 is kept.
                        if (maxDateTimeOffsetInXdays <= 0 && (maxDateTimeOffsetInXdays != 0 || hour <= currentHour)) {
                            continue
                        } else if (maxDateTimeOffsetInXdays == 0) { // 오늘
                            sunrise = mWeatherData.sunrise
                            sunset = mWeatherData.sunset

                            // 일출, 일몰 시간
                            if (sunrise == null || sunrise.isBlank() ||
                                sunset == null || sunset.isBlank()
                            ) {
                                sunriseHour = 5
                                sunsetHour = 18
                            } else {
                                sunsetHour = sunset.substring(0, 2).toInt()
                                sunriseHour = sunrise.substring(0, 2).toInt()
                            }
                        } else if (maxDateTimeOffsetInXdays == 1) { // 내일
                            sunrise = mWeatherData.sunriseTomorrow
                            sunset = mWeatherData.sunsetTomorrow

                            // 일출, 일몰 시간
                            if (sunrise == null || sunrise.isBlank() ||
                                sunset == null || sunset.isBlank()
                            ) {
                                sunriseHour = 5
                                sunsetHour = 18
                            } else {
                                sunsetHour = sunset.substring(0, 2).toInt()
                                sunriseHour = sunrise.substring(0, 2).toInt()
                            }

                            // The midnight item starts a new day. It is tagged with the day index,
                            // its formatted date is cached for the scroll header, and the date is
                            // drawn on the item only when the zones differ. This matches the
                            // scroll listener, which uses the "tomorrow" resource string in the
                            // same zone.
                            if (hour == 0) {
                                item.dateType = 1
                                tomorrowDateText = sdf.format(forecastDateTime)
                                if (isTimeZoneDifferent) {
                                    item.dateStr = tomorrowDateText
                                }
                            }
                        } else if (maxDateTimeOffsetInXdays == 2) { // 모레
                            sunrise = mWeatherData.sunriseDayAfterTomorrow
                            sunset = mWeatherData.sunsetDayAfterTomorrow

                            // 일출, 일몰 시간
                            if (sunrise == null || sunrise.isBlank() ||
                                sunset == null || sunset.isBlank()
                            ) {
                                sunriseHour = 5
                                sunsetHour = 18
                            } else {
                                sunsetHour = sunset.substring(0, 2).toInt()
                                sunriseHour = sunrise.substring(0, 2).toInt()
                            }

                            if (hour == 0) {
                                item.dateType = 2
                                dayAfterTomorrowDateText = sdf.format(forecastDateTime)
                                // From the day after tomorrow onward, the date is also drawn for
                                // non-Korean locales, matching the scroll listener's rule for
                                // these days.
                                if (isTimeZoneDifferent || !CommonUtil.isKoreanLocale()) {
                                    item.dateStr = dayAfterTomorrowDateText
                                }
                            }
                        } else { // 3일 후
                            // Offsets of 3 or more get no sunrise or sunset strings, so no markers
                            // are inserted, and icons use the default 5 and 18 hour split. Only
                            // offset 3 tags its midnight item with a date.
                            sunrise = null
                            sunset = null

                            // 일출, 일몰 시간
                            sunriseHour = 5
                            sunsetHour = 18

                            if (maxDateTimeOffsetInXdays == 3 && hour == 0) {
                                item.dateType = 3
                                threeDaysLaterDateText = sdf.format(forecastDateTime)
                                if (isTimeZoneDifferent || !CommonUtil.isKoreanLocale()) {
                                    item.dateStr = threeDaysLaterDateText
                                }
                            }
                        }
                        item.type = "shortTerm"
                        // Items whose cate equals "ultraShortTerm" keep that type. All others are
                        // "shortTerm".
                        if (!TextUtils.isEmpty(forecast.cate) && forecast.cate == "ultraShortTerm") {
                            item.type = "ultraShortTerm"
                        }
                        // -100 or less marks an item without a valid value
                        var value = 0
                        when (tabPosition) {
                            0 -> {
                                // 날씨
                                try {
                                    // Hours after the sunrise hour and up to the sunset hour get
                                    // day icons. With 6 and 18, hour 6 gets a night icon, hours 7
                                    // through 18 get day icons, and hour 19 gets a night icon. A
                                    // failure here only leaves the icon unset.
                                    if ((hour > sunriseHour) && hour <= sunsetHour) {
                                        item.iconResId =
                                            getSkyImageResId(false, forecast.weatherIcon)
                                    } else {
                                        item.iconResId =
                                            getSkyImageResId(true, forecast.weatherIcon)
                                    }
                                } catch (e: Exception) {
                                    LogUtil.printStackTrace(e)
                                }

                                // 기온
                                val temperature = forecast.curTemp
                                // Missing temperatures skip the item entirely, before any sunrise
                                // or sunset marker for it is added.
                                if (temperature <= -100) {
                                    continue
                                }
                                value = weatherUtil.convertWeatherUnit(context, 0, temperature).toInt()
                                item.unit = context.getString(R.string.weatherlib_temperature_unit_text)
                            }
                            1 -> {
                                // 바람
                                item.iconResId = weatherUtil.getWindDrawableId(context, forecast.vec, true, false)

                                // 풍속
                                val windSpeed = forecast.windSpeed
                                val windTypeStr = weatherUtil.getWeatherUnit(context, 1)
                                // A negative wind speed becomes -100, so the item is skipped below
                                // after its icon and gust fields were already filled.
                                if (windSpeed < 0) {
                                    value = -100
                                } else {
                                    // 풍속 등급
                                    item.windGrade = if (windSpeed.roundToInt() <= 3) {
                                        0
                                    } else if (windSpeed.roundToInt() <= 8) {
                                        1
                                    } else if (windSpeed.roundToInt() <= 13) {
                                        2
                                    } else {
                                        3
                                    }
                                    value = weatherUtil.convertWeatherUnit(context, 1, windSpeed).toInt()
                                }
                                item.unit = windTypeStr

                                // 돌풍 풍속
                                val twoDigitsWindGust = forecast.windGust
                                if (twoDigitsWindGust > -100) {
                                    item.windGustGrade = if (twoDigitsWindGust.roundToInt() < 14) {
                                        0
                                    } else if (twoDigitsWindGust.roundToInt() < 18) {
                                        1
                                    } else if (twoDigitsWindGust.roundToInt() < 21) {
                                        2
                                    } else if (twoDigitsWindGust.roundToInt() < 25) {
                                        3
                                    } else if (twoDigitsWindGust.roundToInt() < 29) {
                                        4
                                    } else if (twoDigitsWindGust.roundToInt() < 33) {
                                        5
                                    } else {
                                        6
                                    }
                                    item.windGust = weatherUtil.convertWeatherUnit(context, 1, twoDigitsWindGust).toInt()
                                }
                            }
                            2 -> {
                                // 습도
                                item.iconResId = weatherUtil.getHumidityDrawableId(context, forecast.humidity, true, false)
                                // Humidity is rounded up, so 54.2 becomes 55. Negative results
                                // become -100 and are skipped.
                                value = ceil(forecast.humidity.toDouble()).toInt()
                                if (value < 0) {
                                    value = -100
                                }
                            }
                        }
                        if (value <= -100) {
                            continue
                        }
                        item.value = value
                        // The hour label is built from the hour with minute 0.
                        item.time = hourStr

                        // 일출, 일몰 항목
                        try {
                            // A marker is inserted before the current item when the sun event hour
                            // falls between the previous hour (inclusive) and this item's hour
                            // (exclusive). The marker is added before the item itself, which is
                            // appended at the end of this iteration. Example: previous hour 5,
                            // sunrise "0612" and hour 7 satisfy 5 <= 6 < 7.
                            var sunTimeHour = 0
                            var sunTimeMinute = 0
                            var isSunrise = false
                            if (sunrise != null && sunrise.length != 0) {
                                sunTimeHour = sunrise.substring(0, 2).toInt()
                                sunTimeMinute = sunrise.substring(2, 4).toInt()
                                // For the first raw forecast, the current time stands in for the
                                // previous hour. It also requires the current minute to be before
                                // the event minute, so an event earlier in the current hour is not
                                // shown.
                                isSunrise = if (index == 0) {
                                    currentHour <= sunriseHour && sunriseHour < hour && currentMin < sunTimeMinute
                                } else {
                                    // The previous hour comes from the raw forecast list, even
                                    // when that entry was skipped above.
                                    val previousHour = shortForecastList[index - 1].fcstTime.substring(0, 2).toInt()
                                    previousHour <= sunriseHour && sunriseHour < hour
                                }
                            }
                            if (isSunrise) {
                                val sunriseItem = ForecastItem()
                                sunriseItem.type = "sunRise"
                                sunriseItem.time = weatherUtil.getHoursModeSetting(context, sunTimeHour, sunTimeMinute, true)
                                if (isDarkMode) {
                                    sunriseItem.iconResId = R.drawable.weatherlib_sunrise_white
                                } else {
                                    sunriseItem.iconResId = R.drawable.weatherlib_sunrise
                                }
                                // The marker takes the following item's value, so the graph draws
                                // it at that item's level.
                                sunriseItem.value = value
                                forecastList.add(sunriseItem)
                            }

                            var isSunset = false
                            if (sunset != null && sunset.length != 0) {
                                sunTimeHour = sunset.substring(0, 2).toInt()
                                sunTimeMinute = sunset.substring(2, 4).toInt()
                                isSunset = if (index == 0) {
                                    currentHour <= sunsetHour && sunsetHour < hour && currentMin < sunTimeMinute
                                } else {
                                    val previousHour = shortForecastList[index - 1].fcstTime.substring(0, 2).toInt()
                                    previousHour <= sunsetHour && sunsetHour < hour
                                }
                            }
                            if (isSunset) {
                                val sunsetItem = ForecastItem()
                                sunsetItem.type = "sunSet"
                                sunsetItem.time = weatherUtil.getHoursModeSetting(context, sunTimeHour, sunTimeMinute, true)
                                if (isDarkMode) {
                                    sunsetItem.iconResId = R.drawable.weatherlib_sunset_white
                                } else {
                                    sunsetItem.iconResId = R.drawable.weatherlib_sunset
                                }
                                sunsetItem.value = value
                                forecastList.add(sunsetItem)
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }

                        // 어제 대비
                        val yesterday: JsonObject? = forecast.yesterday
                        when (tabPosition) {
                            0 -> {
                                if (yesterday != null) {
                                    hasYesterdayData = true
                                    val yesterdayTemperature = JsonConverter.getInstance().getAsInt(yesterday, "curTemp")
                                    // The difference is taken against the converted and truncated
                                    // yesterday temperature. Example: value 22 and yesterday 19
                                    // give +3.
                                    item.yesterdayValue = value - weatherUtil.convertWeatherUnit(context, 0, yesterdayTemperature.toFloat()).toInt()
                                }

                                // 강수량
                                item.precipitationProbability = forecast.precipitationProbability
                                val precipitation = forecast.precipitation
                                // Negative precipitation leaves the amount text unset. Zero gives
                                // an empty string. Positive amounts are converted to text and flag
                                // precipitation for the whole list.
                                if (precipitation >= 0) {
                                    if (precipitation > 0) {
                                        isPrecipitation = true
                                        item.precipitationData = weatherUtil.convertWeatherUnitText(context, 2, precipitation)
                                    } else {
                                        item.precipitationData = ""
                                    }
                                }
                            }
                            1 -> {
                                if (yesterday != null) {
                                    hasYesterdayData = true
                                    val yesterdayWindSpeed = JsonConverter.getInstance().getAsFloat(yesterday, "windSpeed")
                                    item.yesterdayValue = value - weatherUtil.convertWeatherUnit(context, 1, yesterdayWindSpeed).toInt()
                                }
                            }
                            2 -> {
                                // Humidity differences use the raw yesterday value without
                                // conversion.
                                if (yesterday != null) {
                                    hasYesterdayData = true
                                    item.yesterdayValue = value - JsonConverter.getInstance().getAsInt(yesterday, "humidity")
                                }
                            }
                        }
                        forecastList.add(item)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
                try {
                    // Hands the graph the finished list together with the tab and the two flags.
                    // Over-scroll is attached to the container after that.
                    binding.viewShortForecastGraph.setForecastData(forecastList, tabPosition, isPrecipitation, hasYesterdayData)
                    OverScrollHelper.setUpOverScroll(binding.hsvShortForecastContainer)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                try {
                    // Waits for the graph's next layout, because the yesterday-label width is only
                    // known after measuring. The listener removes itself first, so each
                    // updateForecast call adjusts the header once.
                    binding.viewShortForecastGraph.viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                binding.viewShortForecastGraph.viewTreeObserver.removeOnGlobalLayoutListener(
                                    this
                                )
                                val params =
                                    binding.tvShortForecastDate.layoutParams as ConstraintLayout.LayoutParams
                                // Indents the date header by the yesterday-label width so it lines
                                // up with the first forecast column.
                                params.marginStart =
                                    binding.viewShortForecastGraph.getYesterdayTextWidth()
                                binding.tvShortForecastDate.layoutParams = params
                                // Posting defers showing the header until the new layout
                                // parameters have been applied.
                                binding.tvShortForecastDate.post(Runnable { onLayoutDone() })
                            }

                            private fun onLayoutDone() {
                                binding.tvShortForecastDate.visibility = VISIBLE
                                binding.tvShortForecastDate.setTypeface(typeface, Typeface.BOLD)
                            }
                        })
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
                // Only the wind tab can set isWindGust. The weather and humidity tabs always hide
                // the gust popup.
                showYesterdayPopup(hasYesterdayData, isPrecipitation)
                if (isWindGust) {
                    showWindGustPopup()
                } else {
                    binding.popupWindGust.root.visibility = GONE
                }
            } else {
                binding.root.visibility = GONE
            }
        } else {
            binding.root.visibility = GONE
        }
    }

    /**
     * Delegates to weatherUtil.getSkyImageResInt with fixed flags and -1, adding the caller's
     * night flag, the state code and this view's dark-mode flag.
     */
    fun getSkyImageResId(isNight: Boolean, stateCode: Int): Int {
        return weatherUtil.getSkyImageResInt(context,
            false,
            true,
            isNight,
            stateCode,
            -1,
            isDarkMode)
    }

    /**
     * Sets the minutecast description and a click handler that opens the link with ACTION_VIEW
     * when it is non-empty. The click is logged either way, and any exception from starting the
     * activity is only logged. The row is made visible here, but the next tab click resets its
     * visibility: the weather tab uses isMinuteCast, and the other tabs hide it.
     */
    fun setMinutecast(desc: String, link: String) {
        binding.tvShortForecastMinutecast.text = desc
        binding.llShortForecastMinutecast.setOnClickListener {
            try {
                if (!TextUtils.isEmpty(link)) {
                    val uri = Uri.parse(link)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                }
                //애널리틱스
                AnalyticsLogger(context).writeLog("CLICK_MINUTECAST")
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        binding.llShortForecastMinutecast.visibility = VISIBLE
    }

    /**
     * Shows the gust hint at most once. The preference flag is cleared before the popup is shown.
     * Equal first-install and last-update times mean the app was never updated, so the "new" text
     * is used and the whole popup opens the wind dialog. Otherwise the "update" text is used: a
     * separate "more" link opens the dialog, and tapping the popup only hides it. Any exception,
     * including a failed package lookup, is only logged.
     */
    fun showWindGustPopup() {
        try {
            val popup = preferences.getBoolean("windGustPopupShow", true)
            if (popup) {
                preferences.edit().putBoolean("windGustPopupShow", false).apply()
                val packageInfo =
                    context.packageManager.getPackageInfo(context.packageName, 0)
                val windGustPopup = binding.popupWindGust
                windGustPopup.root.visibility = VISIBLE
                if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                    // 신규
                    windGustPopup.tvWindGustPopup.setText(R.string.weatherlib_detail_wind_gust_popup_new)
                    windGustPopup.root.setOnClickListener {
                        val windInfoDialog: WindInfoDialog =
                            WindInfoDialog(context, 1)
                        windInfoDialog.show()
                        windGustPopup.root.visibility = GONE
                        //애널리틱스
                        AnalyticsLogger(context).writeLog("돌풍안내팝업_클릭")
                    }
                } else {
                    // 업데이트
                    windGustPopup.tvWindGustPopup.setText(R.string.weatherlib_detail_wind_gust_popup_update)
                    windGustPopup.tvUpdateUserMore.visibility = VISIBLE
                    windGustPopup.tvUpdateUserMore.setOnClickListener {
                        val windInfoDialog: WindInfoDialog =
                            WindInfoDialog(context, 1)
                        windInfoDialog.show()
                        windGustPopup.root.visibility = GONE
                        //애널리틱스
                        AnalyticsLogger(context).writeLog("돌풍안내팝업_클릭")
                    }
                    windGustPopup.root.setOnClickListener {
                        windGustPopup.root.visibility = GONE
                    }
                }
                //애널리틱스
                AnalyticsLogger(context).writeLog("돌풍안내팝업_노출")
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Runs only when some forecast item had yesterday data, and shows the popup only while the
     * stored flag is true and the card is on the home screen. The flag is cleared as soon as the
     * popup appears. When precipitation values are present, the popup's bottom margin grows by 32
     * dp on each call that shows it. Otherwise the popup is hidden.
     */
    fun showYesterdayPopup(isHasYDayData: Boolean, isPrecipitation: Boolean) {
        if (isHasYDayData) {
            try {
                yesterdayPopupShown = preferences.getBoolean("yesterdayPopupShow", true)
                if (yesterdayPopupShown && isHome) {
                    preferences.edit().putBoolean("yesterdayPopupShow", false).apply()
                    val shortForecastPopup = binding.popupShortForecast
                    shortForecastPopup.root.visibility = VISIBLE
                    if (isPrecipitation) {
                        val params =
                            shortForecastPopup.root.layoutParams as ConstraintLayout.LayoutParams
                        params.bottomMargin = params.bottomMargin + weatherUtil.convertDpToPx(
                            context, 32f
                        )
                        shortForecastPopup.root.layoutParams = params
                    }
                    shortForecastPopup.root.setOnClickListener {
                        shortForecastPopup.root.visibility = GONE
                        preferences.edit().putBoolean("yesterdayPopupShow", false).apply()
                    }
                } else {
                    binding.popupShortForecast.root.visibility = GONE
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Anonymous subclass that captures the generic list type at runtime. Gson needs it to
     * deserialize into ArrayList<ShortForecastItem>.
     */
    internal class ForecastListTypeToken : TypeToken<ArrayList<ShortForecastItem?>?>()
}
