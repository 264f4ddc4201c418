/*
 * Shows air quality for one saved place: onCreate reads the place key, builds the view hidden
 * behind a progress indicator, then posts that place's coordinates to the weather API. A
 * successful response with result code "0000" is stored in mAirQualityData, its hourly items feed
 * the bar chart, and its daily items become weekly rows. A chart selection stores the picked index
 * in selectedHourIndex and calls updateAqiHeader, which calls updatePollutantCards. The scroll
 * view is made visible and the progress hidden only in updatePollutantCards. A wide banner ad
 * loads separately unless the app is the full version.
 */
package com.valdavia.weatherlibrary.activity

import android.content.Context
import android.icu.text.SimpleDateFormat
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.animation.AnimationUtils
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.loader.FineADLoader
import com.lantatix.finead.util.FineADManager
import com.lantatix.finead.view.FineADView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.databinding.ActivityAirQualityDetailBinding
import com.lantatix.fineadscreensdk.databinding.AirQualityWeeklyItemBinding
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.data.AirQualityChartItem
import com.valdavia.weatherlibrary.data.AirQualityDetail
import com.valdavia.weatherlibrary.dialog.AirQualityInfoDialog
import com.valdavia.weatherlibrary.dialog.PollutantInfoDialog
import com.valdavia.weatherlibrary.interfaces.OnScrollViewListener
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.valdavia.weatherlibrary.util.ModeColorManager
import com.valdavia.weatherlibrary.util.WeatherApiClient
import com.valdavia.weatherlibrary.view.ObservableScrollView
import java.util.Calendar
import java.util.Locale
import kotlin.math.floor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 대기질 상세 화면
 */
class AirQualityDetailActivity : BaseActivity() {
    /**
     * Assigned in initView, so initView must run before loadAirQuality, loadWideAd or any listener
     * touches it.
     */
    lateinit var binding: ActivityAirQualityDetailBinding
    /**
     * Null until a response with result code "0000" arrives; every update method does nothing
     * while it is null.
     */
    var mAirQualityData: AirQualityDetail? = null
    /**
     * Used directly as an index into data.data.hourly by the header and the pollutant cards, so it
     * must stay inside that list; it starts at the first hour.
     */
    private var selectedHourIndex = 0

    /**
     * Kept when the launching intent carries no extras, and also used as the fallback when the
     * extras lack "placeKey".
     */
    private var placeKey = "curPlaceKey"
    /**
     * Latch that makes the bottom-scroll log fire once per arrival at the bottom; scrolling back
     * above the bottom clears it so a later arrival logs again.
     */
    private var scrolledToBottom = false

    companion object {
        /**
         * @param context 이전 Activity 정보
         * @param placeKey String 위치값 key
         */
        fun startActivity(context: Context,placeKey: String){
            LogUtil.e("WEATHER", "AirQualityDetailActivity >> startActivity")
            val intent = Intent(context, AirQualityDetailActivity::class.java)
            // SINGLE_TOP reuses an instance already on top of the task instead of stacking a
            // second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("placeKey",placeKey)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.run {
            placeKey =  getString("placeKey", "curPlaceKey")
        }

        // Order matters: initView creates binding before the request and the ad loader use it.
        initView()
        loadAirQuality()
        loadWideAd()

        val analyticsLogger = AnalyticsLogger(this)
        analyticsLogger.writeLog("START_ACTIVITY_AIR_QUALITY")
    }

    /**
     * View 초기화
     */
    private fun initView() {
        setLightStatusBar(false)
        applyThemeModes("WeatherTheme.LightMode", "WeatherTheme.DarkMode")

        // The scroll view starts hidden and stays hidden until updatePollutantCards has filled the
        // cards.
        binding = ActivityAirQualityDetailBinding.inflate(layoutInflater)
        binding.svAirQuality.visibility = View.GONE
        setupEdgeToEdge(binding.root,false)

        binding.btnBack.setOnClickListener { finish() }

        binding.ivInfoBtn.setOnClickListener {
            AirQualityInfoDialog(this).show()
            val analyticsLogger = AnalyticsLogger(this)
            analyticsLogger.writeLog("CLICK_AIR_QUALITY_INFO")
        }

        // The chart reports the tapped bar's position, which is then used as an index into the
        // response's hourly list.
        binding.bcAqiValue.setOnChartSelectedListener { idx ->
            selectedHourIndex = idx
            updateAqiHeader()
        }

        binding.svAirQuality.setOnScrollViewListener(object : OnScrollViewListener {
            override fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                scrollView.let{
                    // Compares the scroll offset with the view's bottom edge; for example, with
                    // bottom 1800, offsets 1800 and 1900 log once in total, while 1700 clears the
                    // latch.
                    if(y>= it.bottom) {
                        if(!scrolledToBottom) {
                            scrolledToBottom = true
                            val analyticsLogger = AnalyticsLogger(this@AirQualityDetailActivity)
                            analyticsLogger.writeLog("SCROLL_TO_AIR_QUALITY_BOTTOM")
                        }
                    }else{
                        scrolledToBottom = false
                    }
                }
            }
        })

        // Hidden again only in updatePollutantCards, so a failed or unsuccessful request leaves it
        // showing.
        showProgress()
    }

    /**
     * 대기질 정보 Load
     */
    fun loadAirQuality() {
        // When no place is stored under placeKey, nothing is requested.
        val placeData = mWeatherDBManager.getPlaceData(placeKey)
        placeData?.let{
            // Coordinates come from the stored place; language and country come from the device
            // default locale at request time.
            val requestBody = JsonObject().apply {
                addProperty("appKey", ConfigManager.getInstance(applicationContext).appKey)
                addProperty("lat", placeData.latitude)
                addProperty("lng", placeData.longitude)
                addProperty("langCode", Locale.getDefault().language)
                addProperty("countryCode", Locale.getDefault().country)
                addProperty("os", "AOS")
            }

            WeatherApiClient.getInstance(applicationContext).service.getAirQuality(requestBody).enqueue(object :
                Callback<AirQualityDetail> {
                override fun onResponse(call: Call<AirQualityDetail>, response: Response<AirQualityDetail>) {
                    try {
                        if (response.isSuccessful) {
                            response.body()?.let {
                                // Any other result code only logs resultMsg, leaving the screen in
                                // its loading state.
                                if (it.resultCode == "0000") {
                                    mAirQualityData = it

                                    // Each hourly item is converted inside its own try, so an item
                                    // whose conversion throws is logged and skipped; chart
                                    // positions then line up with hourly indexes only when nothing
                                    // was skipped.
                                    val newHourly = mutableListOf<AirQualityChartItem>().apply {
                                        it.data.hourly.forEach { item ->
                                            try {
                                                add(
                                                    AirQualityChartItem(
                                                        fcstDate = item.fcstDate,
                                                        fcstTime = item.fcstTime,
                                                        overallPlumeLabsIndex = item.overallPlumeLabsIndex,
                                                        id = item.overallPlumeLabsGrade.id,
                                                        name = item.overallPlumeLabsGrade.name
                                                    )
                                                )
                                            } catch (e: Exception) {
                                                LogUtil.printStackTrace(e)
                                            }
                                        }
                                    }

                                    // 차트 데이터 업데이트
                                    binding.bcAqiValue.refreshBarChart(newHourly)
                                    // Runs after the chart refresh, on the same stored response.
                                    updateWeeklyForecast() // 주간 예보 형성

                                } else {
                                    try {
                                        LogUtil.e("WEATHER", "AirQuality > onResponse : ${it.resultMsg}")
                                    }catch (e: Exception) {
                                        LogUtil.printStackTrace(e)
                                    }
                                }
                            }
                        }
                    }catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }

                // A transport failure is only logged; no retry is made.
                override fun onFailure(call: Call<AirQualityDetail>, t: Throwable) {
                    LogUtil.printStackTrace(t)
                }
            })
        }
    }

    /**
     * 선택된 시간 정보 Header
     */
    fun updateAqiHeader() {
        // Text is the grade name followed by the floored index; for example, an index of 57.8 is
        // shown as "<name> (57)".
        mAirQualityData?.let { data ->
            val hourly = data.data.hourly
            val id = hourly[selectedHourIndex].overallPlumeLabsGrade.id
            val gradeColor = mWeatherUtil.getAqiColor(this@AirQualityDetailActivity, id)
            binding.tvAqiLevelName.setTextColor(gradeColor)
            val aqiLevelName = "${hourly[selectedHourIndex].overallPlumeLabsGrade.name} (${floor(hourly[selectedHourIndex].overallPlumeLabsIndex).toInt()})"
            binding.tvAqiLevelName.text = aqiLevelName
            // Grade ids 1 to 6 each pick a description string; any other id leaves the description
            // blank.
            binding.tvAqiLevelDesc.text = when(id){
                1->getString(R.string.weatherlib_aqi_level_excellent_desc)
                2->getString(R.string.weatherlib_aqi_level_fair_desc)
                3->getString(R.string.weatherlib_aqi_level_poor_desc)
                4->getString(R.string.weatherlib_aqi_level_unhealthy_desc)
                5->getString(R.string.weatherlib_aqi_level_very_unhealthy_desc)
                6->getString(R.string.weatherlib_aqi_level_dangerous_desc)
                else->""
            }

            // Cards are refreshed for the same selected hour, which is also what reveals the
            // content.
            updatePollutantCards()
        }
    }

    /**
     * 선택된 시간 정보 Pollutant 정보 Update
     */
    fun updatePollutantCards() {
        // Pollutants map to the six cards by position; a seventh or later pollutant gets a null
        // card and is skipped.
        mAirQualityData?.let { data ->
            data.data.hourly[selectedHourIndex].pollutants.forEachIndexed { idx, pollutant ->
                val gradeColor = mWeatherUtil.getAqiColor(this@AirQualityDetailActivity, pollutant.plumeLabsGrade.id)
                val card = when (idx) {
                    0 -> binding.cardPollutants1
                    1 -> binding.cardPollutants2
                    2 -> binding.cardPollutants3
                    3 -> binding.cardPollutants4
                    4 -> binding.cardPollutants5
                    5 -> binding.cardPollutants6
                    else -> null
                }
                card?.apply {
                    // In a Korean locale full names are shown; otherwise the short formula is
                    // shown with a 70% size span over the characters given by the offsets.
                    val isKorea = CommonUtil.isKoreanLocale()
                    tvPollutantName.text = when (pollutant.pollutantId) {
                        "CO" -> if(isKorea) getString(R.string.weatherlib_aqi_pollutants_carbon_monoxide_full) else getString(R.string.weatherlib_aqi_pollutants_carbon_monoxide)
                        "O3" -> if(isKorea) getString(R.string.weatherlib_aqi_pollutants_ozone_full) else {
                            val str = SpannableString(getString(R.string.weatherlib_aqi_pollutants_ozone))
                            // Offsets 1 to 2 shrink only the second character of the resource
                            // text; every offset here assumes the resource string's layout and
                            // must change with it.
                            str.setSpan(RelativeSizeSpan(0.7f), 1, 2 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            str
                        }
                        "NO2" -> if(isKorea) getString(R.string.weatherlib_aqi_pollutants_nitrogen_dioxide_full) else
                        {
                            val str = SpannableString(getString(R.string.weatherlib_aqi_pollutants_nitrogen_dioxide))
                            str.setSpan(RelativeSizeSpan(0.7f), 2, 3 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            str
                        }
                        "SO2" -> if(isKorea) getString(R.string.weatherlib_aqi_pollutants_sulfur_dioxide_full) else {
                            val str = SpannableString(getString(R.string.weatherlib_aqi_pollutants_sulfur_dioxide))
                            str.setSpan(RelativeSizeSpan(0.7f), 2, 3 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            str
                        }
                        "PM10" -> if(isKorea) getString(R.string.weatherlib_aqi_pollutants_pm10_full) else {
                            val str = SpannableString(getString(R.string.weatherlib_aqi_pollutants_pm10))
                            // Offsets 2 to 4 shrink the third and fourth characters.
                            str.setSpan(RelativeSizeSpan(0.7f), 2, 4 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            str
                        }
                        "PM2_5" -> if(isKorea) getString(R.string.weatherlib_aqi_pollutants_pm2_5_full) else {
                            val str = SpannableString(getString(R.string.weatherlib_aqi_pollutants_pm2_5))
                            // Offsets 2 to 5 shrink three characters starting at the third.
                            str.setSpan(RelativeSizeSpan(0.7f), 2, 5 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            str
                        }
                        else -> ""
                    }

                    tvPollutantLevel.setTextColor(gradeColor)
                    tvPollutantValue.setTextColor(gradeColor)
                    tvPollutantLevel.text = pollutant.plumeLabsGrade.name
                    // Floored before display, so 12.9 is shown as "12".
                    tvPollutantValue.text = floor(pollutant.plumeLabsIndex).toInt().toString()
                    // Replaced on every update, so the click always opens the dialog for the
                    // pollutant currently in that card.
                    root.setOnClickListener {
                        PollutantInfoDialog(this@AirQualityDetailActivity, pollutant.pollutantId).show()
                        val analyticsLogger = AnalyticsLogger(this@AirQualityDetailActivity)
                        when(pollutant.pollutantId) {
                            "CO"->analyticsLogger.writeLog("CLICK_POLLUTANT_CO")
                            "O3"->analyticsLogger.writeLog("CLICK_POLLUTANT_O3")
                            "NO2"->analyticsLogger.writeLog("CLICK_POLLUTANT_NO2")
                            "SO2"->analyticsLogger.writeLog("CLICK_POLLUTANT_SO2")
                            "PM10"->analyticsLogger.writeLog("CLICK_POLLUTANT_PM10")
                            "PM2_5"->analyticsLogger.writeLog("CLICK_POLLUTANT_PM2_5")
                        }
                    }
                }
            }
            // Content appears and the progress hides only after the cards are filled.
            binding.svAirQuality.visibility = View.VISIBLE
            hideProgress()
        }
    }

    /**
     * 주간 예보 데이터 Update
     */
    fun updateWeeklyForecast() {
        // Rows are appended to llWeeklyContainer and never removed, so each call adds another full
        // set of days.
        mAirQualityData?.let { data ->
            val modeColor = ModeColorManager.getInstance(this)
            val calendar = Calendar.getInstance()
            // Localized skeletons: "EE" gives a short weekday name and "Mdd" a month and day in
            // the locale's own order.
            val bestPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EE")
            val sdfDate = SimpleDateFormat(bestPattern, Locale.getDefault())
            val bestDayPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd")
            val sdfDay = SimpleDateFormat(bestDayPattern, Locale.getDefault())

            data.data.daily.forEach { forecast ->
                val item = AirQualityWeeklyItemBinding.inflate(layoutInflater)
                // Dates arrive as yyyyMMdd; when parsing yields null the calendar keeps its
                // previous value, which is the current time for the first row.
                val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(forecast.fcstDate)
                if (date != null) {
                    calendar.time = date
                }
                // Sunday and Saturday rows get their own weekday and date colors; every other day
                // uses the default pair.
                when(calendar.get(Calendar.DAY_OF_WEEK)){
                    Calendar.SUNDAY ->{
                        item.tvDayOfWeek.setTextColor(modeColor.getModeColor("weatherlib_week_sun_text"))
                        item.tvDate.setTextColor(modeColor.getModeColor("weatherlib_week_sun_day_text"))
                    }
                    Calendar.SATURDAY ->{
                        item.tvDayOfWeek.setTextColor(modeColor.getModeColor("weatherlib_week_sat_text"))
                        item.tvDate.setTextColor(modeColor.getModeColor("weatherlib_week_sat_day_text"))
                    }
                    else->{
                        item.tvDayOfWeek.setTextColor(modeColor.getModeColor("weatherlib_week_text"))
                        item.tvDate.setTextColor(modeColor.getModeColor("weatherlib_week_day_text"))
                    }
                }
                // The row flagged as current shows the "today" string instead of a weekday name.
                item.tvDayOfWeek.text = if (forecast.isCurrent) getString(R.string.weatherlib_today) else sdfDate.format(calendar.time)

                item.tvDate.text = sdfDay.format(calendar.time)

                item.tvAirQualityLevel.text = "${forecast.overallPlumeLabsGrade.name} (${floor(forecast.overallPlumeLabsIndex).toInt().toString()})"
                item.tvAirQualityLevel.setTextColor(
                    mWeatherUtil.getAqiColor(this@AirQualityDetailActivity, forecast.overallPlumeLabsGrade.id)
                )
                binding.llWeeklyContainer.addView(item.root)
            }

            // The last row's divider is hidden; with no rows, getChildAt yields nothing and the
            // resulting exception is swallowed.
            try {
                //마지막 분리선 제거
                binding.llWeeklyContainer.getChildAt(binding.llWeeklyContainer.childCount - 1).findViewById<View>(
                    R.id.div)?.visibility = View.INVISIBLE }catch (e: Exception) {}

            // 주간 예보 데이터 폰트 설정
            GraphicsUtil.setTypepace(binding.llWeeklyContainer)
        }
    }

    /**
     * Wide 광고 Load
     */
    fun loadWideAd(){
        // The full version skips the ad request and hides the container.
        if(!isFullVersion()){
            FineADManager.Builder(this, binding.wideAd.root).apply {
                showAd(true)
                loadWideBannerAd(true, "wide_sub", object : FineADListener.SimpleFineADListener() {
                    // A failed load hides the whole container so no empty space remains.
                    override fun onADFailed(error: FineADError) {
                        binding.wideAdContainer.visibility = View.GONE
                    }
                    override fun onADLoaded(adView: FineADView?) {
                        val fadeInAnim = AnimationUtils.loadAnimation(
                            this@AirQualityDetailActivity,
                            R.anim.fassdk_wide_banner_fade_in
                        )
                        // The banner fades in only after its content has loaded.
                        binding.wideAd.root.startAnimation(fadeInAnim)
                    }

                    override fun onADClicked(fineADLoader: FineADLoader?) {
                        super.onADClicked(fineADLoader)
                        if (fineADLoader != null) {
                            // Logged only when the loader is known, with the platform code and the
                            // screen name tagged as the wide slot.
                            광고_클릭_애널리틱스(fineADLoader.getPlatformCodeOrigin(),"${get화면_이름()} - 와이드")
                        }
                    }
                }).build()
            }
        }else{
            binding.wideAdContainer.visibility = View.GONE
        }
    }

}
