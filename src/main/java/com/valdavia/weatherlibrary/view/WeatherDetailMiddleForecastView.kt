/*
 * Shows a card with a multi-day forecast, built from the JSON object in
 * WeatherDetailData.midTermForecasts. init checks that the data is present, shows the formatted
 * issue time, and turns the "forecasts" array into MidTermForecastItem objects with Gson. For each
 * item, buildDateLabels produces the date strings and buildForecastItemView inflates one row,
 * which init appends to the row container. Every row binding is kept in forecastItemViews, so that
 * a one-shot layout listener can give all date and temperature columns the same width once they
 * have been measured. The timeZoneId and isKorea fields are set in init before any row is built,
 * and both row builders read them.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WeatherDetailMiddleForecastBinding
import com.lantatix.fineadscreensdk.databinding.WeatherDetailMiddleForecastItemBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.AppDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.data.MidTermForecastItem
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.util.JsonConverter
import com.valdavia.weatherlibrary.util.ModeColorManager
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Attaches to this card its own inflated layout, which init builds; nothing is shown until init
 * succeeds.
 */
class WeatherDetailMiddleForecastView(context: Context, attrs: AttributeSet?) : WeatherCommonCardView(context, attrs) {
    /**
     * Assigned only in init, after the data checks pass; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: WeatherDetailMiddleForecastBinding
    /**
     * Zone ID passed to init; buildDateLabels compares it with the device zone to decide whether
     * relative labels may be used.
     */
    private var timeZoneId: String? = null
    /**
     * Chooses Korean labelling: keeps the default AM/PM header texts and puts each temperature in
     * the view of the same name.
     */
    private var isKorea = false
    /**
     * Gives theme-dependent colours looked up by string key, as used for weekend and temperature
     * text.
     */
    private val colorHelper: ModeColorManager = ModeColorManager.getInstance(context)
    /**
     * Every row binding made by buildForecastItemView, so that the layout listener in init can
     * measure and resize all rows together.
     */
    private val forecastItemViews = ArrayList<WeatherDetailMiddleForecastItemBinding>()

    //날짜 표시 데이터를 위한 클래스
    class DateLabels constructor(
        val month: String?,
        val day: String?,
        val dayOfWeek: String?,
        val todayOrTomorrow: String?,
        val monthAndDayDate: String?,
    )

    /**
     * Inflates one row, fills its date, icons, precipitation and temperatures, records the
     * binding, and returns the root view for the caller to add. Any exception while filling is
     * logged, and the partly filled row is still returned and recorded.
     */
    fun buildForecastItemView(data: DateLabels, item: MidTermForecastItem, isInfoShow: Boolean): View {
        val binding: WeatherDetailMiddleForecastItemBinding = WeatherDetailMiddleForecastItemBinding.inflate(LayoutInflater.from(context))

        try {
            // Only the first row gets this flag from init, so the AM/PM (or day/night) headers
            // appear only above the first column.
            if (isInfoShow) {
                binding.tvMiddleForecastAmText.visibility = View.VISIBLE
                if (!isKorea) {
                    //한국을 제외한 다른나라일 경우 기존 오전 텍스트를 주간으로 변경
                    binding.tvMiddleForecastAmText.text = context.getString(R.string.weatherlib_detail_time_day_text)
                }
                binding.tvMiddleForecastPmText.visibility = View.VISIBLE
                if (!isKorea) {
                    //한국을 제외한 다른나라일 경우 기존 오후 텍스트를 야간으로 변경
                    binding.tvMiddleForecastPmText.text = context.getString(R.string.weatherlib_detail_time_night_text)
                }
            }

            //날짜 데이터 설정
            if (!TextUtils.isEmpty(data.dayOfWeek)) {
                // The weekend colour is chosen by comparing this label with the localized Sunday
                // and Saturday strings, so it depends on buildDateLabels using the same resources.
                binding.tvMiddleForecastDayofweek.text = data.dayOfWeek
                //요일 색상 설정
                if (context.getString(R.string.weatherlib_day_of_week_sun) == data.dayOfWeek) {
                    //일요일 색상 설정
                    binding.tvMiddleForecastDayofweek.setTextColor(colorHelper.getModeColor("weatherlib_week_sun_text"))
                    // The date text gets the weekend colour too, even when the date is written
                    // below.
                    binding.tvMiddleForecastDate.setTextColor(colorHelper.getModeColor("weatherlib_week_sun_day_text"))
                } else if (context.getString(R.string.weatherlib_day_of_week_sat) == data.dayOfWeek) {
                    //토요일 색상 설정
                    binding.tvMiddleForecastDayofweek.setTextColor(colorHelper.getModeColor("weatherlib_week_sat_text"))
                    binding.tvMiddleForecastDate.setTextColor(colorHelper.getModeColor("weatherlib_week_sat_day_text"))
                }
            }

            // Order of precedence: relative label, then locale-formatted month/day, then
            // "month.day" built by hand, as in "5.07"; if all are empty the date text is left as
            // it is.
            if (!TextUtils.isEmpty(data.todayOrTomorrow)) {
                binding.tvMiddleForecastDate.text = data.todayOrTomorrow
            } else if (!TextUtils.isEmpty(data.monthAndDayDate)) {
                binding.tvMiddleForecastDate.text = data.monthAndDayDate
            } else if (data.month!= null && data.month.isNotEmpty() && data.day!= null && data.day.isNotEmpty()) {
                binding.tvMiddleForecastDate.text = data.month + "." + data.day
            }

            val ivSkyResAm = item.weatherIconAm
            val ivSkyResPm = item.weatherIconPm
            val percentageAm = item.precipitationProbabilityAm
            val percentagePm = item.precipitationProbabilityPm

            // Read once per row, so each row queries the database for the theme.
            val isDarkTheme = AppDatabase.getDatabase(context).isDarkTheme()

            //날씨 아이콘 설정 (주간)
            binding.ivMiddleForecastAm.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    weatherUtil.getSkyImageResInt(context, false, true, false, ivSkyResAm, -1, isDarkTheme)
                )
            )
            //날씨 아이콘 설정 (야간)
            val drawable = if (isKorea) {
                //한국일 경우
                //야간 날씨 아이콘 설정
                ContextCompat.getDrawable(
                    context,
                    weatherUtil.getSkyImageResInt(context, false, true, false, ivSkyResPm, -1, isDarkTheme)
                )
            } else {
                //한국이 아닌 다른 나라일 경우
                //야간 날씨 아이콘 설정
                ContextCompat.getDrawable(
                    context,
                    weatherUtil.getSkyImageResInt(context, false, true, false, ivSkyResPm, -1, isDarkTheme)
                )
            }

            // A null drawable leaves the layout's default night image in place.
            if (drawable != null) binding.ivMiddleForecastPm.setImageDrawable(drawable)

            //오전 강수확률 정보
            if (percentageAm >= 60 || ivSkyResAm == 8 || ivSkyResAm == 13 || ivSkyResAm == 9 || ivSkyResAm == 14 || ivSkyResAm == 10 || ivSkyResAm == 15 || ivSkyResAm == 5 || ivSkyResAm == 24 || ivSkyResAm == 6 || ivSkyResAm == 25 || ivSkyResAm == 7 || ivSkyResAm == 26 || ivSkyResAm == 17 || ivSkyResAm == 22) {
                //오전 강수확률 라벨을 표시할 조건
                binding.tvMiddleForecastAmPrecipitationProbability.visibility = View.VISIBLE
                // Shown when the chance is at least 60 or the icon code is one of the listed
                // codes, so a 40 with code 8 still shows "40" through the percent format string.
                binding.tvMiddleForecastAmPrecipitationProbability.text =
                    String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), percentageAm)
            }

            //오후 강수확률 정보
            if (percentagePm >= 60 || ivSkyResPm == 8 || ivSkyResPm == 13 || ivSkyResPm == 9 || ivSkyResPm == 14 || ivSkyResPm == 10 || ivSkyResPm == 15 || ivSkyResPm == 5 || ivSkyResPm == 24 || ivSkyResPm == 6 || ivSkyResPm == 25 || ivSkyResPm == 7 || ivSkyResPm == 26 || ivSkyResPm == 17 || ivSkyResPm == 22) {
                //오후 강수확률 라벨을 표시할 조건
                binding.tvMiddleForecastPmPrecipitationProbability.visibility = View.VISIBLE
                binding.tvMiddleForecastPmPrecipitationProbability.text =
                    String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), percentagePm)
            }


            //온도정보 설정
            //오전 온도정보 설정 (하루의 최소온도)
            //오후 온도정보 설정 (하루의 최대온도)
            val minTemp = item.minTemperature
            val maxTemp = item.maxTemperature

            // -100 or below stands for a missing reading and shows the null text; -99 would still
            // be converted and shown.
            if (minTemp <= -100f) {
                binding.tvMiddleForecastMinTemp.text = context.getString(R.string.weatherlib_null_text)
            } else {
                // For Korea the minimum goes into the min view; otherwise it goes into the max
                // view with the same colour, and the maximum below goes into the min view.
                val minTempValue = weatherUtil.convertWeatherUnitText(context, 0, minTemp)
                if (isKorea) {
                    binding.tvMiddleForecastMinTemp.text = minTempValue
                    binding.tvMiddleForecastMinTemp.setTextColor(colorHelper.getModeColor("weatherlib_week_day_text"))
                } else {
                    binding.tvMiddleForecastMaxTemp.text = minTempValue
                    binding.tvMiddleForecastMaxTemp.setTextColor(colorHelper.getModeColor("weatherlib_week_day_text"))
                }
            }

            if (maxTemp <= -100f) {
                binding.tvMiddleForecastMaxTemp.text = context.getString(R.string.weatherlib_null_text)
            } else {
                val maxTempValue = weatherUtil.convertWeatherUnitText(context, 0, maxTemp)
                if (isKorea) {
                    binding.tvMiddleForecastMaxTemp.text = maxTempValue
                    binding.tvMiddleForecastMaxTemp.setTextColor(colorHelper.getModeColor("weatherlib_box_title_text"))
                } else {
                    binding.tvMiddleForecastMinTemp.text = maxTempValue
                    binding.tvMiddleForecastMinTemp.setTextColor(colorHelper.getModeColor("weatherlib_box_title_text"))
                }
            }
        } catch (e: Exception) {
            // A failure stops filling this row, but the row is still added to forecastItemViews
            // and returned.
            LogUtil.printStackTrace(e)
        }

        forecastItemViews.add(binding)

        return binding.root
    }

    /**
     * Builds the date strings for one forecast day, compared with the current time; each label is
     * null unless its branch sets it.
     */
    fun buildDateLabels(date: Date): DateLabels {

        val now = Calendar.getInstance()
        // Case-insensitive zone ID check; a null or empty timeZoneId counts as the same zone.
        val isTimeZoneDiff: Boolean = if (!TextUtils.isEmpty(timeZoneId)) {
            !now.timeZone.id.equals(timeZoneId, ignoreCase = true)
        } else {
            false
        }
        // Cloned from now so that it keeps the device zone and the same calendar settings; only
        // its time is replaced.
        val forecast: Calendar = now.clone() as Calendar
        forecast.time = date

        //날짜 관련
        var month: String? = null
        var day: String? = null
        var dayOfWeek: String? = null
        var monthAndDayDate: String? = null
        var todayOrTomorrow: String? = null
        // The skeleton "Mdd" asks for a locale-ordered month and two-digit day pattern, used for
        // monthAndDayDate.
        val datePattern: String = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd")
        val dateFormat = weatherUtil.getTimeZoneDateFormat(datePattern, null)
        // Only the day of the month is compared, so a date a whole month away with the same day
        // number also counts as today.
        if (forecast.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
            // "Today" is used only in the same zone and for languages other than French,
            // Mongolian, Vietnamese and Russian; otherwise the numeric date is given.
            if (isTimeZoneDiff || Locale.FRENCH.language == Locale.getDefault().language || "mn" == Locale.getDefault().language || "vi" == Locale.getDefault().language || "ru" == Locale.getDefault().language) {
                monthAndDayDate = dateFormat.format(forecast.time)
                month = (forecast[Calendar.MONTH] + 1).toString()
                day = String.format(Locale.getDefault(), "%02d", forecast[Calendar.DAY_OF_MONTH])
            } else {
                todayOrTomorrow = context.getString(R.string.weatherlib_today)
            }
        } else {
            // Moves now forward one day so that the day-of-month check compares with tomorrow; on
            // the 31st this becomes the 1st of the next month, so a forecast for the 1st matches.
            now.add(Calendar.DATE, 1)
            // The "tomorrow" label is given only for Korean in the same zone; every other case
            // gets the numeric month and day.
            if (!isTimeZoneDiff && Locale.KOREAN.language.equals( Locale.getDefault().language, ignoreCase = true) && forecast.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
                todayOrTomorrow = context.getString(R.string.weatherlib_tomorrow)
            } else {
                monthAndDayDate = dateFormat.format(forecast.time)
                month = (forecast[Calendar.MONTH] + 1).toString()
                day = String.format(Locale.getDefault(), "%02d", forecast[Calendar.DAY_OF_MONTH])
            }
        }
        //요일 관련
        when (forecast[Calendar.DAY_OF_WEEK]) {
            // Every Calendar weekday constant is matched, so dayOfWeek is always set.
            Calendar.MONDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_mon)
            }

            Calendar.TUESDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_tue)
            }

            Calendar.WEDNESDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_wed)
            }

            Calendar.THURSDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_thu)
            }

            Calendar.FRIDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_fri)
            }

            Calendar.SATURDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_sat)
            }

            Calendar.SUNDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_sun)
            }
        }

        // The fields are passed in the order the constructor declares them, which differs from the
        // order of the local variables above.
        return DateLabels(month, day, dayOfWeek, todayOrTomorrow, monthAndDayDate)
    }

    /**
     * Must be called before the card shows anything; it sets binding, timeZoneId and isKorea and
     * then builds every row.
     */
    @SuppressLint("SimpleDateFormat")
    fun init(weatherData: WeatherDetailData, timeZone: String?, isKorea: Boolean) {

        //예보 정보 가져오기
        val midTermForecastsWrapper = weatherData.midTermForecasts
        // With no wrapper, or an empty JSON wrapper, it returns before inflating, so the card
        // keeps any earlier content and binding stays unassigned.
        if (midTermForecastsWrapper == null) {
            return
        } else {
            //데이터가 없을 경우 해당 UI 표시하지 않음
            if (JsonConverter.getInstance().isJsonEmpty(midTermForecastsWrapper)) {
                return
            }
        }

        //데이터가 있을 경우에만 UI를 설정
        binding = WeatherDetailMiddleForecastBinding.inflate(LayoutInflater.from(context))
        // Set before the rows are built, because buildDateLabels and buildForecastItemView read
        // these fields.
        timeZoneId = timeZone
        this.isKorea = isKorea

        // The issue time is expected as a twelve-digit year-to-minute string; if it fails to
        // parse, the time text is left unset and the rows are still built.
        val baseTime = JsonConverter.getInstance().getAsString(midTermForecastsWrapper, "baseTime")
        //중기예보 발표 시간 표시하기
        var date: Date? = null
        try {
            date = weatherUtil.getTimeZoneDateFormat("yyyyMMddHHmm", null).parse(baseTime)

            // Follows the device 12/24-hour setting, for example "HH:mm" against "a h:mm" in the
            // best pattern for the locale.
            val pattern = if (DateFormat.is24HourFormat(context)) {
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy.MM.dd HH:mm")
            } else {
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy.MM.dd a h:mm")
            }

            val dateFormat = weatherUtil.getTimeZoneDateFormat(pattern, null)
            if (date != null) binding.tvMiddleForecastBaseTime.text = dateFormat.format(date)
        } catch (e: ParseException) {
            LogUtil.printStackTrace(e)
        }

        //데이터 객체 가져오기
        val forecastsArray = JsonConverter.getInstance().getAsJsonArray(midTermForecastsWrapper, "forecasts")
        // A missing or empty "forecasts" array returns after the header is inflated but before it
        // is added, so nothing new is shown.
        if (forecastsArray == null || forecastsArray.size() <= 0) {
            return
        }

        // forecasts 데이터들을 리스트로 변환
        val forecastItemList = Gson().fromJson<ArrayList<MidTermForecastItem>>(forecastsArray, object : TypeToken<ArrayList<MidTermForecastItem>>() {}.type)

        // Gson may give null for a JSON null, and then no rows or width listener are set up.
        forecastItemList?.let {
            //예보 정보 UI를 생성
            var index = 0
            val iter: Iterator<MidTermForecastItem> = it.iterator()
            while (iter.hasNext()) {
                // The position is counted before parsing, so a first item that fails to parse
                // still uses up position 1 and no row gets the header labels.
                index += 1
                val forecastData = iter.next()
                try {
                    // Each item date is parsed as year, month and day; a bad date skips only that
                    // row.
                    val date = weatherUtil.getTimeZoneDateFormat("yyyyMMdd", null).parse(forecastData.fcstDate)
                    val dateLabels = buildDateLabels(date)
                    val isInfoShow: Boolean
                    //첫 번째 예보 데이터 설정
                    if (index == 1) {
                        //첫 번째 예보에는 현재 날씨의 최소, 최대 기온을 표시
                        isInfoShow = true
                        // The first row takes the day's current min and max, rounded, as in 12.6
                        // to 13; values of -100 or below keep the item's own values.
                        if ((weatherData.minTemp) > -100) {
                            forecastData.minTemperature = (weatherData.minTemp).roundToInt()
                        }
                        if ((weatherData.maxTemp) > -100) {
                            forecastData.maxTemperature = (weatherData.maxTemp).roundToInt()
                        }
                    } else {
                        isInfoShow = false
                    }
                    val forecastView = buildForecastItemView(dateLabels, forecastData, isInfoShow)
                    binding.llMiddleForecastContainer.addView(forecastView)
                } catch (e: ParseException) {
                    LogUtil.printStackTrace(e)
                }
            }

            //날씨 아이콘 정렬을 위해 날짜 컨테이너와 온도 컨테이너의 최대 길이를 탐색하여 일정하게 설정
            binding.llMiddleForecastContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // The listener removes itself first, so the width pass runs only once, on the
                // first layout after the rows are added.
                override fun onGlobalLayout() {
                    binding.llMiddleForecastContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    var maxDateWidth = 0
                    var maxTempWidth = 0

                    // First pass: finds the widest date and temperature containers, for example
                    // widths 40, 52 and 48 give 52.
                    for (itemView in forecastItemViews) {
                        try {
                            maxDateWidth = maxOf(maxDateWidth, itemView.llDateContainer.width)
                            maxTempWidth = maxOf(maxTempWidth, itemView.llTempContainer.width)
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }

                    // Second pass: gives every row that widest width, so the icon columns line up
                    // between rows.
                    for (itemView in forecastItemViews) {
                        try {
                            // 모든 날짜 컨테이너 너비를 동일하게 맞춤
                            val dateParams = itemView.llDateContainer.layoutParams as ConstraintLayout.LayoutParams
                            dateParams.width = maxDateWidth
                            itemView.llDateContainer.layoutParams = dateParams

                            // 모든 온도 컨테이너 너비를 동일하게 맞춤
                            val tempParams = itemView.llTempContainer.layoutParams as ConstraintLayout.LayoutParams
                            tempParams.width = maxTempWidth
                            itemView.llTempContainer.layoutParams = tempParams
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }

                    // 날짜 컨테이너가 날씨 아이콘 위치까지 닿으면 세로로 배치
                    if (forecastItemViews.isNotEmpty() && maxDateWidth >= forecastItemViews[0].ivMiddleForecastAm.left) {
                        // When the widest date reaches the left edge of the first row's day icon,
                        // every date container is stacked vertically to save width.
                        for (itemView in forecastItemViews) {
                            itemView.llDateContainer.orientation = LinearLayout.VERTICAL
                        }
                    }
                }
            })
        }
        // Applied to the whole header tree after the rows are added, so it covers the row views as
        // well.
        GraphicsUtil.setTypepace(binding.root)

        //UI 표시
        removeAllViews()
        // Replaces whatever this card showed before with the newly built header.
        addView(binding.root)
    }
}
