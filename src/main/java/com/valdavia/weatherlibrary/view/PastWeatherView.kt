/*
 * Shows a month-by-month calendar of past daily weather inside a card view, with year and month
 * arrows bounded by an earliest year and a latest month taken from server data. getPastWeatherData
 * resets the selection to the present month and calls refreshCalendar. refreshCalendar either
 * reuses a cached month response from monthDataList or fetches one through getWeatherData, and
 * both paths end in renderCalendar. renderCalendar turns the day list into CalendarDayItem cells,
 * adding filler cells, and the inner CalendarAdapter draws them. The shared loading flag is set
 * before each fetch or shift and cleared when rendering ends or a request fails, so arrow taps are
 * ignored in between; calendar, selectedYear and selectedMonth must be moved together.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.PastWeatherCalendarItemBinding
import com.lantatix.fineadscreensdk.databinding.PastWeatherViewBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.AppDatabase
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.data.CalendarDayItem
import com.valdavia.weatherlibrary.data.MonthWeatherData
import com.valdavia.weatherlibrary.data.WeatherResponse
import com.valdavia.weatherlibrary.data.WeatherResponse.WeatherResponseData
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Inflates its own layout in init and replaces any child views with it; the calendar starts on the
 * device's current month, but no cells exist until getPastWeatherData is called.
 */
class PastWeatherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WeatherCommonCardView(context, attrs) {
    private var binding: PastWeatherViewBinding
    /**
     * Holds the displayed year and month; its MONTH field is 0-based while selectedMonth is
     * 1-based, so each write converts by one.
     */
    private var calendar = Calendar.getInstance()
    private var selectedYear = 0
    private var selectedMonth = 0
    /**
     * Cache of every successful month response; entries are only appended, and refreshCalendar
     * scans it by selected year and month before going to the network.
     */
    private val monthDataList: ArrayList<MonthWeatherData> = ArrayList<MonthWeatherData>()
    private var adapter: CalendarAdapter? = null
    /**
     * Flat list of cells the adapter reads by position; cleared at the start of each
     * refreshCalendar and filled in row order by renderCalendar.
     */
    private var dayItems: ArrayList<CalendarDayItem> = ArrayList<CalendarDayItem>()
    /**
     * Earliest year the previous arrows can reach; replaced by the smallest year of any received
     * past-year list.
     */
    private var minYear = 2017
    private var currentYear = Calendar.getInstance()[Calendar.YEAR]
    /**
     * Latest selectable month, 1-based; replaced by the largest month of the server's month list,
     * and used to cap the month once the selected year reaches currentYear.
     */
    private var currentMonth = Calendar.getInstance()[Calendar.MONTH] + 1
    private var latitude = 0.0
    private var longitude = 0.0
    private var weatherUnit: String? = null
    /**
     * True while a fetch or render is pending; every arrow handler checks it first, so a second
     * tap cannot start an overlapping shift.
     */
    private var loading = false

    init {
        binding = PastWeatherViewBinding.inflate(LayoutInflater.from(context))
        // removeAllViews drops whatever the parent card added, leaving only this layout as the
        // child.
        removeAllViews()
        addView(binding.getRoot())

        // 이벤트 핸들러 설정
        binding.ivYearPrevBtn.setOnClickListener { view ->
            if (!loading) {
                // Year back is allowed only while above minYear, so once the selected year equals
                // minYear further taps do nothing.
                if (selectedYear > minYear) {
                    loading = true
                    shiftMonth(Calendar.YEAR, -1)

                    AnalyticsLogger(context).writeLog("CLICK_PAST_WEATHER_PREV_BTN_YEAR")

                }
            }
        }
        binding.ivYearNextBtn.setOnClickListener { view ->
            if (!loading) {
                // No forward year step once selectedYear equals currentYear; shiftMonth also caps
                // the month in that case.
                if (selectedYear < currentYear) {
                    loading = true
                    shiftMonth(Calendar.YEAR, 1)
                }
            }
        }
        binding.ivMonthPrevBtn.setOnClickListener { view ->
            if (!loading) {
                // Month back is blocked only at January of minYear; a step back from January in a
                // later year crosses into December of the prior year through Calendar.add.
                if (selectedYear > minYear || selectedMonth != 1) {
                    loading = true
                    shiftMonth(Calendar.MONTH, -1)

                    AnalyticsLogger(context).writeLog("CLICK_PAST_WEATHER_PREV_BTN_MONTH")

                }
            }
        }
        binding.ivMonthNextBtn.setOnClickListener { view ->
            if (!loading) {
                // Month forward stops only at currentMonth of currentYear; e.g. with currentMonth
                // 5, May of currentYear blocks it, while December of an earlier year moves on to
                // January.
                if (selectedYear < currentYear || selectedMonth != currentMonth) {
                    loading = true
                    shiftMonth(Calendar.MONTH, 1)
                }
            }
        }

        // The initial selection comes from the calendar field, which holds the time at which the
        // view was constructed.
        selectedYear = calendar[Calendar.YEAR]
        selectedMonth = calendar[Calendar.MONTH] + 1
        val monthName = calendar.getDisplayName(
            Calendar.MONTH,
            Calendar.LONG,
            Locale.getDefault()
        )
        binding.tvYear.text = "$selectedYear"
        binding.tvMonth.text = monthName

        // 이벤트 버튼의 상태 업데이트
        updateNavigationButtons()

        // RecyclerView 어댑터 설정
        adapter = CalendarAdapter()
        binding.rvWeatherCalendar.setAdapter(adapter)
    }

    /**
     * 과거 날씨 데이터를 가져온다.
     */
    fun getPastWeatherData(lat: Double, lng: Double) {
        // Blocks the navigation buttons until rendering finishes; a failed or rejected fetch
        // clears it.
        loading = true
        // Coordinates are stored because getWeatherData reads these fields, so every later month
        // fetch triggered by the arrows reuses them.
        this.latitude = lat
        this.longitude = lng
        val date = Date()
        // Resetting calendar to now discards any earlier navigation, so a second call returns to
        // the present month.
        calendar.time = date
        this.selectedYear = calendar[Calendar.YEAR]
        this.selectedMonth = calendar[Calendar.MONTH] + 1 // Calendar.MONTH is 0-based

        // loading stays true here; refreshCalendar either renders from cache or fetches, and each
        // finished render clears it.
        refreshCalendar()
    }

    private fun getWeatherData() {
        // The request body is a JSON object with lat, lng, year and 1-based month, read from the
        // fields at call time.
        val params = JsonObject()
        params.addProperty("lat", latitude)
        params.addProperty("lng", longitude)
        params.addProperty("year", selectedYear)
        params.addProperty("month", selectedMonth)
        val call = WeatherApiClient.getInstance(context)
            .getService()
            .getPastWeather(params)
        // enqueue runs the request asynchronously; on Android, Retrofit delivers onResponse and
        // onFailure on the main thread, which is why the callback can touch views directly.
        call.enqueue(object : Callback<WeatherResponse?> {
            override fun onResponse(
                call: Call<WeatherResponse?>,
                response: Response<WeatherResponse?>
            ) {
                try {
                    if (response.isSuccessful()) {
                        val data = response.body()
                        // Only result code "0000" is handled; any other code, an unsuccessful
                        // response or a null body only clears loading, so the navigation buttons
                        // respond again.
                        if (data != null && data.getResultCode() == "0000") {
                            // 성공적으로 데이터를 받았을 때 처리
                            monthDataList.add(MonthWeatherData(data))
                            val pastWeatherData: WeatherResponseData = data.getData()
                            // Bounds are refreshed from each response; an empty list keeps the
                            // previous value through the elvis fallback.
                            minYear = pastWeatherData.getPastYearList().minOrNull() ?: minYear
                            currentMonth = pastWeatherData.getPastMonthList().maxOrNull() ?: currentMonth

                            // 최대 월이하 인지 체크
                            if (selectedMonth > currentMonth) {
                                calendar.set(Calendar.MONTH, currentMonth - 1) // Calendar.MONTH is 0-based
                                val monthName = calendar.getDisplayName(
                                    Calendar.MONTH,
                                    Calendar.LONG,
                                    Locale.getDefault()
                                )
                                binding.tvMonth.setText(monthName)
                            }
                            // renderCalendar clears loading when it finishes.
                            renderCalendar(pastWeatherData.getPastWeatherCalList())
                        } else {
                            loading = false
                        }
                    } else {
                        loading = false
                    }
                } catch (e: Exception) {
                    // A thrown exception also clears loading in this path.
                    loading = false
                    LogUtil.printStackTrace(e)
                }
            }

            override fun onFailure(call: Call<WeatherResponse?>, t: Throwable) {
                loading = false
                LogUtil.printStackTrace(t)
            }
        })
    }

    /**
     * 달력을 만든다.
     */
    private fun renderCalendar(listItem: List<WeatherResponseData.PastWeatherDay>) {
        // dayOfWeek_buffer is the weekday column expected next (1 to 7), so gaps in the server's
        // day list can be detected.
        var dayOfWeek_buffer = 0
        var index = 0
        // 주(행) 번호
        var weekIndex = 0
        for (pastWeatherDay in listItem) {
            val dayOfWeek: Int = pastWeatherDay.getDayOfWeek()
            // The first day sets the starting column; each later day expects the column after the
            // previous one.
            if (index++ == 0) {
                dayOfWeek_buffer = dayOfWeek
            } else {
                dayOfWeek_buffer++
            }
            // Gap filling: if a day lands past the expected column, filler cells get back-counted
            // dates and -100 placeholders, which the adapter leaves blank. E.g. expected column 3
            // but a day with weekday 5 and date 10 adds cells for columns 3 and 4 with dates 8 and
            // 9.
            while (dayOfWeek > dayOfWeek_buffer) {
                dayItems.add(
                    CalendarDayItem(
                        weekIndex,
                        dayOfWeek_buffer,
                        pastWeatherDay.getMonth(),
                        pastWeatherDay.getDate() - (dayOfWeek - dayOfWeek_buffer),
                        pastWeatherDay.getThisMonth(),
                        -100,
                        -100f,
                        -100f,
                        -100f
                    )
                )
                dayOfWeek_buffer++
            }
            dayItems.add(
                CalendarDayItem(
                    weekIndex,
                    dayOfWeek,
                    pastWeatherDay.getMonth(),
                    pastWeatherDay.getDate(),
                    pastWeatherDay.getThisMonth(),
                    pastWeatherDay.getPastWeather().getWeatherIcon(),
                    pastWeatherDay.getPastWeather().getMaxTemperature(),
                    pastWeatherDay.getPastWeather().getMinTemperature(),
                    pastWeatherDay.getPastWeather().getPrecipitation()
                )
            )
            // After column 7 the row index advances and the expected column resets to 0, so the
            // next day's increment yields 1.
            if (dayOfWeek == 7) {
                weekIndex++
                dayOfWeek_buffer = 0
            }
        }

        // 이벤트 버튼의 상태 업데이트
        updateNavigationButtons()

        // 마지막 달에 다음날부터 지금으로 값을 채운다.
        try {
            // last() throws on an empty list; the catch absorbs it, so the grid simply gets no
            // trailing cells.
            val lastPastWeatherDay = listItem.last()
            // Trailing cells run from tomorrow up to, but not including, the next Sunday, e.g. a
            // Thursday tomorrow adds Thursday, Friday and Saturday cells; they carry zero day
            // numbers, so the adapter shows them blank.
            if (lastPastWeatherDay.getDayOfWeek() != 7) {
                val calendar_today = Calendar.getInstance()
                calendar_today.add(Calendar.DAY_OF_MONTH, 1) // 다음날부터 채운다.

                // 1(일)~7(토)
                while (calendar_today.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    // A filler counts as this month when tomorrow's month equals selectedMonth,
                    // which decides whether the adapter dims it.
                    val i: Int = calendar_today.get(Calendar.MONTH) + 1 // Calendar.MONTH is 0-based
                    dayItems.add(
                        CalendarDayItem(
                            0,
                            0,
                            0,
                            0,
                            i == selectedMonth,
                            -100,
                            -100f,
                            -100f,
                            -100f
                        )
                    )
                    calendar_today.add(Calendar.DAY_OF_MONTH, 1) // 다음날로 설정
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        // adapter is assigned in init before any fetch can start, so it is set by the time a
        // render runs.
        adapter!!.notifyDataSetChanged()

        // 단위 설정
        weatherUnit = weatherUtil.getWeatherUnit(context, 2)
        // weatherUnit comes from weatherUtil with type 2 and is substituted into the calendar info
        // string resource.
        binding.tvCalendarInfo.text = java.lang.String.format(
            context.getString(R.string.weatherlib_detail_weather_calendar_info),
            weatherUnit
        )
        // Clearing loading last re-enables the arrows only after the list has been redrawn.
        loading = false
    }

    /**
     * 이전 다음 버튼의 상태를 갱신한다.
     */
    private fun updateNavigationButtons() {
        // Three cases: at or past currentYear the next-year arrow is dimmed and the month is
        // capped; strictly between minYear and currentYear all four arrows show fully; otherwise
        // the previous arrows are dimmed as the click handlers would refuse them.
        if (selectedYear >= currentYear) {
            binding.ivYearNextBtn.setAlpha(0.3f)

            //최대 월 체크
            if (currentMonth > selectedMonth) {
                binding.ivMonthNextBtn.setAlpha(1.0f)
            } else {
                // At or past currentMonth, both calendar and selectedMonth move to currentMonth,
                // so the labels written below show the capped month.
                binding.ivMonthNextBtn.setAlpha(0.3f)

                // 선택한 월을 최대 월로 변경
                calendar.set(Calendar.MONTH, currentMonth - 1) // Calendar.MONTH is 0-based
                selectedMonth = currentMonth
            }
        } else if (selectedYear > minYear) {
            binding.ivYearPrevBtn.setAlpha(1.0f)
            binding.ivYearNextBtn.setAlpha(1.0f)
            binding.ivMonthPrevBtn.setAlpha(1.0f)
            binding.ivMonthNextBtn.setAlpha(1.0f)
        } else {
            binding.ivYearPrevBtn.setAlpha(0.3f)
            if (selectedMonth == 1) {
                binding.ivMonthPrevBtn.setAlpha(0.3f)
            } else {
                binding.ivMonthPrevBtn.setAlpha(1.0f)
            }
        }

        // 텍스트 뷰 업데이트
        binding.tvYear.setText("$selectedYear")
        // The label is read from calendar, not selectedMonth, so the two must agree before this
        // point.
        val monthName = calendar.getDisplayName(
            Calendar.MONTH,
            Calendar.LONG,
            Locale.getDefault()
        )
        binding.tvMonth.setText(monthName)
    }

    /**
     * 년 월을 변경한다.
     */
    private fun shiftMonth(field: Int, amount: Int) {
        // Calendar.add carries over between fields, e.g. month -1 from January gives December of
        // the prior year, which is why year and month are re-read afterwards.
        calendar.add(field, amount)
        selectedYear = calendar[Calendar.YEAR]
        selectedMonth = calendar[Calendar.MONTH] + 1 // Calendar.MONTH is 0-based

        // Clamping: below minYear only the year is reset and the month is kept; at or past
        // currentYear the year is pinned, and a month at or past currentMonth is pulled back to
        // currentMonth.
        if (selectedYear < minYear) {
            selectedYear = minYear
            calendar[Calendar.YEAR] = selectedYear
        } else if (selectedYear >= currentYear) {
            selectedYear = currentYear
            calendar[Calendar.YEAR] = selectedYear

            //이번달보다 다음월 일때는 이번달로 변경후 처리
            if (selectedMonth >= currentMonth) {
                selectedMonth = currentMonth
                calendar[Calendar.MONTH] = selectedMonth - 1 // Calendar.MONTH is 0-based
            }
        }
        // refreshCalendar then renders or fetches, and loading is cleared there once that finishes
        // or fails.
        refreshCalendar()
    }

    /**
     * 달력을 갱신한다.
     */
    private fun refreshCalendar() {
        // Cells are cleared first, so cached and fetched renders both start from an empty grid.
        dayItems.clear()
        var weatherDaysList: List<WeatherResponseData.PastWeatherDay>? = null
        // Linear scan of the cached responses; if more than one matches the selected month, the
        // last match is the one used.
        for (monthWeatherData in monthDataList) {
            val year: Int = monthWeatherData.getData().getData().getSelectedYear()
            val month: Int = monthWeatherData.getData().getData().getSelectedMonth()

            if (selectedYear == year && selectedMonth == month) {
                weatherDaysList = monthWeatherData.getData().getData().getPastWeatherCalList()

                // Bounds are re-applied from the cached response, so the navigation limits follow
                // the data being displayed.
                minYear = monthWeatherData.getData().getData().getPastYearList().minOrNull() ?: minYear
                currentMonth = monthWeatherData.getData().getData().getPastMonthList().maxOrNull() ?: currentMonth

                // 최대 월이하 인지 체크
                if (selectedMonth > currentMonth) {
                    calendar.set(Calendar.MONTH, currentMonth - 1) // Calendar.MONTH is 0-based
                    val monthName = calendar.getDisplayName(
                        Calendar.MONTH,
                        Calendar.LONG,
                        Locale.getDefault()
                    )
                    binding.tvMonth.setText(monthName)
                }
            }
        }
        // A null list means the month is not cached, so the network path runs and renders from its
        // callback.
        if (weatherDaysList == null) {
            getWeatherData()
        } else {
            renderCalendar(weatherDaysList)
        }
    }

    /**
     * 달력 어댑터
     */
    inner class CalendarAdapter :
        RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder>() {
        /**
         * Each cell inflates its item layout without attaching it to the parent, as RecyclerView
         * expects.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
            val binding: PastWeatherCalendarItemBinding = PastWeatherCalendarItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
            )
            return CalendarViewHolder(binding)
        }

        override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
            val binding: PastWeatherCalendarItemBinding = holder.binding
            val dayItem: CalendarDayItem = dayItems.get(position)

            // 현재 월과 날짜 가져오기
            val calendar_today = Calendar.getInstance()
            // Today's month and day are computed in the Asia/Seoul time zone.
            calendar_today.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"))

            // 오늘 날짜에 배경 표시
            var shapeDrawable: ShapeDrawable? = null
            // A cell counts as today when month and day-of-month match; the year is not compared,
            // and trailing fillers with month 0 never match.
            if ((dayItem.getMonth() == calendar_today.get(Calendar.MONTH) + 1) && (dayItem.getDayOfMonth() == calendar_today.get(
                    Calendar.DAY_OF_MONTH
                ))
            ) {
                shapeDrawable = ShapeDrawable(OvalShape())
                shapeDrawable.setIntrinsicWidth(weatherUtil.convertDpToPx(context, 18f))
                shapeDrawable.setIntrinsicHeight(weatherUtil.convertDpToPx(context, 18f))
                shapeDrawable.getPaint().setColor(colorUtil.getModeColor(Color.BLACK, Color.WHITE))
                shapeDrawable.getPaint().setStyle(Paint.Style.FILL)
            }


            // 날자
            try {
                // The background is reset first because a recycled holder may still carry an
                // earlier today circle.
                binding.tvDay.setBackground(null)
                // Day number 0 marks trailing fillers, which render as blank text.
                if (dayItem.getDayOfMonth() > 0) {
                    if (shapeDrawable != null) {
                        binding.tvDay.setBackground(shapeDrawable)
                        binding.tvDay.setTextColor(
                            colorUtil.getModeColor(
                                Color.WHITE,
                                Color.BLACK
                            )
                        )
                    } else {
                        // Each text color is resolved by name through colorUtil for the current
                        // mode.
                        if (dayItem.getDayOfWeek() == 1) {
                            // 1:일요일,
                            binding.tvDay.setTextColor(colorUtil.getModeColor("weatherlib_week_sun_text"))
                        } else if (dayItem.getDayOfWeek() == 7) {
                            // 7:토요일
                            binding.tvDay.setTextColor(colorUtil.getModeColor("weatherlib_week_sat_text"))
                        } else {
                            binding.tvDay.setTextColor(colorUtil.getModeColor("weatherlib_week_text"))
                        }
                    }
                    binding.tvDay.setText("" + dayItem.getDayOfMonth())
                } else {
                    binding.tvDay.setText("")
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }


            // 날씨 아이콘 설정
            try {
                // Only a weather code above 0 gets an icon; fillers carry -100 and get none, which
                // also clears an image left in a recycled holder.
                if (dayItem.getWeatherCode() > 0) {
                    binding.ivWeatherIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            weatherUtil.getSkyImageResInt(
                                context,
                                false,
                                true,
                                false,
                                dayItem.getWeatherCode(),
                                -1,
                                AppDatabase.getDatabase(context).isDarkTheme
                            )
                        )
                    )
                } else {
                    binding.ivWeatherIcon.setImageDrawable(null)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }


            // 최대온도
            try {
                // -100 is the placeholder for no reading, so only values above it are shown; e.g.
                // -5.0 is displayed, while a filler's -100 leaves the text empty.
                if (dayItem.getMaxTemperature() > -100.0f) {
                    binding.tvMaxTemperature.setText(
                        weatherUtil.convertWeatherUnitText(
                            context,
                            0,
                            dayItem.getMaxTemperature()
                        )
                    )
                } else {
                    binding.tvMaxTemperature.setText("")
                }

                // 최저온도
                if (dayItem.getMinTemperature() > -100.0f) {
                    binding.tvMinTemperature.setText(
                        weatherUtil.convertWeatherUnitText(
                            context,
                            0,
                            dayItem.getMinTemperature()
                        )
                    )
                } else {
                    binding.tvMinTemperature.setText("")
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // 강수량
            try {
                // Precipitation is shown only when positive; zero and the -100 placeholder hide
                // the view with GONE.
                if (dayItem.getPrecipitation() > 0f) {
                    val rain =
                        weatherUtil.convertWeatherUnit(
                            context,
                            2,
                            dayItem.getPrecipitation()
                        )
                    binding.tvPrecipitation.setVisibility(VISIBLE)
                    binding.tvPrecipitation.setText(rain.toString())
                } else {
                    binding.tvPrecipitation.setVisibility(GONE)
                    binding.tvPrecipitation.setText("")
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            // Days outside the selected month are dimmed to 40% alpha and drawn unbolded.
            if (dayItem.getThisMonth()) {
                binding.tvDay.setAlpha(1.0f)
                binding.tvDay.setTypeface(binding.tvDay.getTypeface(), Typeface.BOLD)
            } else {
                binding.tvDay.setAlpha(0.4f)
                binding.tvDay.setTypeface(binding.tvDay.getTypeface(), Typeface.NORMAL)
            }
        }

        override fun getItemCount(): Int {
            return dayItems.size
        }

        /**
         * Applies the typeface helper once to each new cell view; a failure is logged and the cell
         * still binds.
         */
        inner class CalendarViewHolder(val binding: PastWeatherCalendarItemBinding) :
            RecyclerView.ViewHolder(binding.getRoot()) {
            init {
                try {
                    GraphicsUtil.setTypepace(itemView)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
    }
}
