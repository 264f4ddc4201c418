/*
 * Shows pollen details for a stored place: it reads a place key and an optional map URL from the
 * intent, looks up the place, and starts a pollen request whose callback fills the header, the
 * embedded map and a daily forecast list. The response is kept in mPollenItem, which is set only
 * when a non-null response arrives, so every reader checks isInitialized first. The map WebView
 * loads either the URL passed to startActivity or, when none was passed, the page URL from the
 * response. Ads load only when isFullVersion is false, and each ad area hides itself when it
 * fails.
 */
package com.valdavia.weatherlibrary.pollen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.loader.FineADLoader
import com.lantatix.finead.util.FineADManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.databinding.ActivityPollenDetailBinding
import com.lantatix.fineadscreensdk.databinding.ItemPollenWeeklyBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.BaseActivity
import com.valdavia.weatherlibrary.activity.WeatherMapActivity
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.valdavia.weatherlibrary.util.WeatherUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import unnamed.PollenDetailResponse

class PollenDetailActivity : BaseActivity() {
    /**
     * Fallback key, used both when no extras exist and when the extras lack "placeKey".
     */
    private var placeKey = "curPlaceKey"
    lateinit var binding: ActivityPollenDetailBinding
    private var currentPlace: PlaceData? = null
    private lateinit var mPollenItem: PollenDetailResponse
    /**
     * Null means the map waits for the response's page URL; non-null means the map loads right
     * away in initView.
     */
    private var pollenMapUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        if (extras != null) {
            placeKey = extras.getString("placeKey", "curPlaceKey")
            pollenMapUrl = extras.getString("pollenMapUrl", null)
        }

        // Can be null when nothing is stored under the key; setTodayPollenInfo then shows an empty
        // place name.
        currentPlace = mWeatherDBManager.getPlaceData(placeKey)

        // binding is lateinit and assigned inside initView, so nothing that touches binding may
        // run before this call.
        initView()
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity still exists.
        binding.webMap.destroy()
        super.onDestroy()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        // Theme and edge-to-edge settings are made before inflation so the inflated views are
        // created after they apply.
        setEdgeToEdge(false)
        applyThemeNames("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        binding = ActivityPollenDetailBinding.inflate(
            layoutInflater
        )
        applyWindowInsets(binding.root, false)

        // With a map URL from the intent, the map loads now; otherwise it loads from the response
        // callback.
        if (pollenMapUrl != null) {
            setPollenMap()
        }

        // Asynchronous; the views that depend on the data are filled later in the PollenListener
        // callback.
        loadPollenData()

        if (isFullVersion) {
            binding.fineAdMiddle.visibility = View.GONE
            binding.cvPollenMiddleAD.visibility = View.GONE
            binding.wideAdContainer.visibility = View.GONE
        } else {
            loadMiddleBannerAd()
            showBottomAD()
        }

        binding.btnBack.setOnClickListener { v: View? -> this.onBackClick(v) }
        binding.ivInfoBtn.setOnClickListener { v: View? -> this.showInfoDialog(v) }
        binding.webMap.setOnTouchListener { v: View?, event: MotionEvent -> this.onMapTouch(v, event) }
        binding.llMoreBtn.setOnClickListener { v: View? -> this.onMoreClick(v) }

    }

    fun setTodayPollenInfo() {
        if (!::mPollenItem.isInitialized) {
            return
        }

        // 장소이름 표시
        binding.tvPlaceName.text =
            if (currentPlace?.placeName != null) currentPlace?.placeName else {
                if (currentPlace != null) currentPlace?.address else ""
            }

        // 기온 표시
        binding.tvTemperature.text =
            mWeatherUtil.convertWeatherUnitText(this, 0, mPollenItem.data.curTemp)

        // 날씨 아이콘 표시
        binding.ivWeatherIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                mWeatherUtil.getSkyImageResInt(
                    this, false, true, mWeatherUtil.getIsNight(
                        this, placeKey
                    ), mPollenItem.data.weatherIcon, -1, isDarkMode()
                )
            )
        )
    }

    fun setPollenWeeklyForecast() {
        if (!::mPollenItem.isInitialized) return
        val pollenForecasts = mPollenItem.data.dailies
        // With no daily entries, the weekly container is left untouched.
        if (pollenForecasts.isEmpty()) return

        // Parses the fcstDate strings, which must be year-month-day with dashes.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Builds a locale-specific pattern that contains only the month and the two-digit day.
        val pattern = DateFormat.getBestDateTimePattern(
            Locale.getDefault(), "Mdd"
        )
        // One calendar is reused for every row; it is only reset when a date parses.
        val workCal = Calendar.getInstance()

        for (i in pollenForecasts.indices) {
            val pollenForecast = pollenForecasts[i]
            val itemView = ItemPollenWeeklyBinding.inflate(layoutInflater)

            // 요일
            val fcstDate: Date? = sdf.parse(pollenForecast.fcstDate)
            // If parsing yields null, workCal still holds the previous row's date, so that row
            // shows the previous day name.
            if (fcstDate != null) {
                workCal.setTime(fcstDate)
            }

            // The first row is always labeled as today, whatever its date; the other rows show the
            // short weekday name.
            itemView.tvDayOfWeek.setText(
                if (i == 0) this.getString(
                    R.string.weatherlib_today
                )
                else workCal.getDisplayName(
                    Calendar.DAY_OF_WEEK,
                    Calendar.SHORT,
                    Locale.getDefault()
                )
            )

            // 날짜
            itemView.tvDate.text =
                mWeatherUtil.getTimeZoneDateFormat(pattern, null)
                    .format(fcstDate)

            itemView.tvPollenType.text = pollenForecast.typeName

            //꽃가루 등급 표시
            itemView!!.tvPollenGrade.text = pollenForecast.gradeName

            itemView.pollenGradeIcon.setImageDrawable(
                mWeatherUtil.getPollenIcon(
                    this, pollenForecast.grade, isDarkMode()
                )
            )

            itemView.tvPollenGrade.setTextColor(
                mWeatherUtil.getPollenGradeColor(
                    this, pollenForecast.grade, isDarkMode()
                )
            )

            // Rows are appended without clearing the container, so each call adds a full set of
            // rows.
            binding.llWeeklyContainer.addView(itemView.root)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    fun setPollenMap() {
        // Returns only when there is neither a response nor a usable URL; from initView, the URL
        // alone lets the method proceed.
        if (!::mPollenItem.isInitialized && (pollenMapUrl == null || pollenMapUrl!!.isEmpty())) return
        try {
            val webSettings = binding.webMap.getSettings()
            // Taps are handled by onMapTouch instead, which opens the full map.
            binding.webMap.setClickable(false)

            webSettings.setJavaScriptEnabled(true) //javascript 허용여부

            WeatherUtil.getInstance().setWebViewLayerTypeSoft(this, binding.webMap)
            binding.webMap.setWebViewClient(WebViewClient())
            binding.webMap.setWebChromeClient(WebChromeClient())

            // The URL is loaded after the first layout pass, so the WebView has its size when the
            // page loads.
            binding.webMap.getViewTreeObserver()
                ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        try {
                            // The listener removes itself first so it loads the page only once,
                            // even if layouts repeat.
                            binding.webMap.getViewTreeObserver()?.removeOnGlobalLayoutListener(this)
                            // The intent URL wins; the response's pageUrl is used only when no URL
                            // was passed in.
                            if (pollenMapUrl != null && !pollenMapUrl!!.isEmpty()) {
                                binding.webMap.loadUrl(pollenMapUrl!!)
                            } else {
                                binding.webMap.loadUrl(mPollenItem.data.map.pageUrl)
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                })
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun loadPollenData() {
        // The place is read again here rather than reusing currentPlace; with no stored place no
        // request is made and the screen stays unfilled.
        val placeData = mWeatherDBManager.getPlaceData(placeKey)
        if (placeData != null) {
            // 생성과 함께 꽃가루 정보 요청이 시작된다
            PollenLoader(
                applicationContext,
                ConfigManager.getInstance(applicationContext).appKey,
                placeData.latitude,
                placeData.longitude,
                object : PollenListener {
                    override fun getResponse(response: PollenDetailResponse?) {
                        hideProgress()
                        if (response != null) {
                            // Assigned before the setters run because each of them returns early
                            // while mPollenItem is uninitialized.
                            mPollenItem = response!!
                            setTodayPollenInfo()
                            // When a URL came with the intent, initView already loaded the map, so
                            // it is not loaded a second time.
                            if (pollenMapUrl == null) {
                                setPollenMap()
                            }
                            setPollenWeeklyForecast()
                        } else {
                            // A null response hides the whole scroll area instead of showing empty
                            // views.
                            binding.svPollen.visibility = View.GONE
                        }
                    }
                })
        }
    }

    fun onBackClick(view: View?) {
        this.finish()
    }

    fun showInfoDialog(v: View?) {
        PollenInfoDialog(this)
            .show()
    }

    /**
     * Returning true consumes every touch event, so the WebView itself never scrolls or zooms;
     * only ACTION_UP can open the full map.
     */
    fun onMapTouch(view: View?, event: MotionEvent): Boolean {
        try {
            if (event.action == MotionEvent.ACTION_UP) {
                // Before the response arrives, the touch cannot open the full map because no
                // full-view URL is known yet.
                if (::mPollenItem.isInitialized) {
                    WeatherMapActivity.startActivity(
                        this,
                        -1,
                        3,
                        placeKey,
                        mPollenItem.data.map.fullViewUrl
                    )
                }
            }
            val ALYTICS = AnalyticsLogger(this)
            ALYTICS.writeLog("POLLEN_MAP_MORE_CLICK")
            return true
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return false
        }
    }

    /**
     * Works like a tap on the map, but the analytics event is logged only when the full map
     * actually opens.
     */
    fun onMoreClick(v: View?) {
        if (::mPollenItem.isInitialized) {
            WeatherMapActivity.startActivity(
                this,
                -1,
                3,
                placeKey,
                mPollenItem.data.map.fullViewUrl
            )
            val ALYTICS = AnalyticsLogger(this)
            ALYTICS.writeLog("POLLEN_MAP_MORE_CLICK")
        }
    }


    /**
     * 배너 광고를 요청한다.
     */
    fun loadMiddleBannerAd() {
        // The builder may throw; the catch hides the same views as onADFailed so no empty ad card
        // stays visible.
        try {
            FineADManager.Builder(binding.fineAdMiddle)
                .showAd(true)
                .loadBannerAd(
                    true,
                    "banner_m1",
                    object : FineADListener.SimpleFineADListener() {
                        override fun onADClicked(fineADLoader: FineADLoader?) {
                            super.onADClicked(fineADLoader)
                            if (fineADLoader != null) {
                                광고_클릭_애널리틱스(
                                    fineADLoader.platformCodeOrigin,
                                    get화면_이름() + " - 중간 배너"
                                )
                            }
                        }

                        override fun onADFailed(fineADError: FineADError) {
                            // Both the ad view and the card around it are hidden so no empty frame
                            // remains.
                            binding.fineAdMiddle.visibility = View.GONE
                            binding.cvPollenMiddleAD.visibility = View.GONE
                        }
                    })
                .build()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            binding.fineAdMiddle.visibility = View.GONE
            binding.cvPollenMiddleAD.visibility = View.GONE
        }
    }

    /**
     * 하단 와이드 배너를 노출한다.
     */
    fun showBottomAD() {
        // Unlike the middle banner, an exception here is only logged and the wide ad container
        // stays visible.
        try {
            FineADManager.Builder(binding.wideAd.getRoot())
                .showAd(true)
                .loadWideBannerAd(
                    true,
                    "wide_sub",
                    object : FineADListener.SimpleFineADListener() {
                        override fun onADClicked(fineADLoader: FineADLoader?) {
                            super.onADClicked(fineADLoader)
                            if (fineADLoader != null) {
                                광고_클릭_애널리틱스(
                                    fineADLoader.platformCodeOrigin,
                                    get화면_이름() + " - 와이드"
                                )
                            }
                        }

                        override fun onADFailed(fineADError: FineADError) {
                            // Only a reported load failure hides the bottom area.
                            binding.wideAdContainer.visibility = View.GONE
                        }
                    })
                .build()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    companion object {
        /**
         * Callable from any Context: FLAG_ACTIVITY_NEW_TASK allows a non-activity context, and
         * SINGLE_TOP reuses an instance already on top.
         */
        fun startActivity(context: Context, placeKey: String, mapUrl: String?) {
            LogUtil.e("WEATHER", "PollenDetailActivity >> startActivity")
            val intent = Intent(context, PollenDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("placeKey", placeKey)
            // The extra is added only when present, so onCreate's null default means that no map
            // URL was given.
            if (mapUrl != null) intent.putExtra("pollenMapUrl", mapUrl)
            context.startActivity(intent)
        }
    }
}
