/*
 * Hosts a tabbed map screen that shows one weather layer at a time for a stored place: a fine-dust
 * map view, a nationwide summary view, or web pages for rain, wind, pollen and storm maps.
 * onCreate reads the launch extras and looks up the place. The lookup decides whether the place is
 * outside the Asia/Seoul time zone and supplies its coordinates. initViews then wires a different
 * set of tabs for the two cases and opens the requested one through selectTab. Each show method
 * hides the other content and builds its own view inside weatherMapContentContainer, and the
 * web-based maps share one inflated radar layout whose web container is swapped per tab. Progress
 * is shown while content loads and is hidden by the web clients' finish and error callbacks, and
 * onDestroy tears down whatever views were built.
 */
package com.valdavia.weatherlibrary.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.ActivityWeatherMapBinding
import com.lantatix.fineadscreensdk.databinding.LayoutWeatherMapRadarBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.MainActivityLauncher
import com.valdavia.weatherlibrary.data.StormInfo
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.valdavia.weatherlibrary.util.KeyboardUtils
import com.valdavia.weatherlibrary.view.NationwideView
import com.valdavia.weatherlibrary.view.WeatherMapView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.Calendar
import java.util.Locale

/**
 * Tab ids used throughout match the when branches in selectTab: 0 dust, 2 nationwide, 3 pollen, 4
 * rain, 5 wind and 6 storm.
 */
class WeatherMapActivity : BaseActivity() {
    /**
     * Public flags read in onPause: while mIsModifiedPlace is set the main screen is relaunched on
     * pause, and mIsModifiedOrder decides whether the page position is passed along.
     */
    var mIsModifiedPlace = false
    var mIsModifiedOrder = false
    private var mapView: WeatherMapView? = null
    private var nationwideView: NationwideView? = null
    private var mapWebView: WebView? = null
    private var stormWebView: WebView? = null
    private var pendingWebView: WebView? = null
    /**
     * Main screen page to return to; onPause only relaunches when it is above -1, and it is 0 when
     * the extra is absent.
     */
    private var pagePosition: Int = 0
    lateinit var binding: ActivityWeatherMapBinding
    /**
     * Currently selected tab id; selectTab uses the old value to clear the previous tab's
     * highlight before storing the new one, and onBackPressed branches on it.
     */
    private var tabPosition: Int = 0
    /**
     * True when the place's time zone is anything other than Asia/Seoul; decides which tabs exist
     * and whether the wind/rain page is centred on the place's coordinates.
     */
    private var isOverseas = false
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * Keeps the nationwide detail event to at most one write per activity instance.
     */
    private var nationwideDetailLogged = false

    /**
     * Used when no extras arrive, or when the extra is missing or null.
     */
    private var placeKey: String = "curPlaceKey"
    private var stormInfo: StormInfo? = null // placeKey 값이 정해진 후 해당 변수 초기화 해야함
    /**
     * Page loaded by the pollen tab; when it is null or empty for an overseas place, the pollen
     * tab is hidden.
     */
    private var pollenUrl: String? = null
    /**
     * When set, initViews re-checks data freshness before reading storm info.
     */
    private var fromNotification: Boolean = false

    /**
     * Inflated only on first use by a web-based tab; onDestroy and the show methods test
     * isInitialized before touching it.
     */
    lateinit var radarBinding : LayoutWeatherMapRadarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarVisibility(false)
        setLightTheme("WeatherTheme.LightMode", "WeatherTheme.DarkMode")

        binding = ActivityWeatherMapBinding.inflate(layoutInflater)
        setContentView(binding.root, false)

        // Without extras every field keeps its default: page 0, tab 0 (dust), the curPlaceKey
        // place and no pollen URL.
        val bundle = intent.extras
        if (bundle != null) {
            pagePosition = bundle.getInt("pagePosition")
            tabPosition = bundle.getInt("tabPosition")
            // Bundle.getString with a default also returns the default when the stored value is
            // null, so a null placeKey passed to startActivity becomes curPlaceKey here.
            placeKey = bundle.getString("placeKey", "curPlaceKey")
            pollenUrl = bundle.getString("pollenUrl", null)
            fromNotification = bundle.getBoolean("isNotifyClick", false)

            // Only a place found in the database sets isOverseas and the coordinates; otherwise
            // they stay false and 0.0, which selects the domestic tab layout.
            mWeatherDBManager.getPlaceData(placeKey)?.let { placeData ->
                try {
                    // An empty stored zone falls back to the device's default zone. For example, a
                    // device set to Asia/Seoul with an empty value gives isOverseas false.
                    val timezone = placeData.timezone.ifEmpty {
                        Calendar.getInstance().timeZone.id
                    }
                    isOverseas = (timezone!="Asia/Seoul")
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                latitude = placeData.latitude
                longitude = placeData.longitude
            }

        }

        // Must run after the extras and place lookup, because the tab set and the first tab depend
        // on isOverseas, pollenUrl and tabPosition.
        initViews()

        try {
            // The full version hides the banner divider and ad container; any exception here is
            // only logged.
            if (isFullVersion) {
                binding.divBanner.visibility = View.GONE
                binding.bannerAdContainer.root.visibility = View.GONE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }


    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 30000 is handled. On OK the dust map, if it exists, is asked to move
        // to the device location, and on cancel only the analytics event is written. Other result
        // codes do nothing.
        if (requestCode == 30000) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    mapView?.moveMyLocation()
                    AnalyticsLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_OK")
                }
                Activity.RESULT_CANCELED -> {
                    AnalyticsLogger(this).writeLog("CLICK_GOOGLE_LOCATION_SERVICES_CANCEL")
                }
            }
        }

    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A visible progress indicator consumes the back press without leaving the screen.
        if (isShowProgress) {
            hideProgress()
            return
        }

        when (tabPosition) {
            0 -> {
                // On the dust tab an open bottom sheet is closed first and the location button
                // layout is restored.
                mapView?.let { map ->
                    if (map.closeBottomSheet()) {
                        map.setLocationButtonLayoutParam(true)
                        return // 백버튼을 여기서 처리하면 종료가 안되도록 ...
                    }
                }
                super.onBackPressed()
            } 6 -> {
                // On the storm tab, back walks the page history before leaving; with no storm web
                // view the default behaviour applies.
                stormWebView?.let {
                    if (it.canGoBack()) {
                        it.goBack()
                    } else {
                        super.onBackPressed()
                    }
                } ?: super.onBackPressed()
            } else -> {
                super.onBackPressed()
            }
        }

    }

    override fun onDestroy() {
        if (isShowProgress) {
            hideProgress()
        }

        // The dust map view is destroyed and the reference dropped.
        mapView?.let {
            it.destroy()
            mapView = null
        }

        // Both web views are only ever created after radarBinding is inflated, so this check
        // covers them. The container is emptied first so the views are detached before they are
        // destroyed.
        if (this::radarBinding.isInitialized) {
            radarBinding.flWebContainer.removeAllViews()

            mapWebView?.let {
                it.clearHistory()
                it.clearCache(true)
                // The page is replaced with a blank one and the view paused before destroy()
                // releases it, and the field is then nulled.
                it.loadUrl("about:blank")
                it.onPause()
                it.removeAllViews()
                it.destroyDrawingCache()
                it.destroy()
                mapWebView = null
            }

            stormWebView?.let {
                it.clearHistory()
                it.clearCache(true)
                it.loadUrl("about:blank")
                it.onPause()
                it.removeAllViews()
                it.destroyDrawingCache()
                it.destroy()
                stormWebView = null
            }
        }

        try {
            // Removes the keyboard listener registered in initViews for domestic places; failures
            // are only logged.
            KeyboardUtils.removeAllKeyboardToggleListeners()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // Relaunches the main screen on every pause while a place change is flagged. With a
        // changed order no page is passed; otherwise pagePosition reopens the same page. A
        // pagePosition of -1 or lower suppresses this.
        if (mIsModifiedPlace && pagePosition > -1) {
            if (mIsModifiedOrder)
                MainActivityLauncher.startActivity(this@WeatherMapActivity)
            else {
                MainActivityLauncher.startActivity(this@WeatherMapActivity, pagePosition)
            }
        }
    }

    private fun initViews() {
        with(binding) {
            // Overseas places get wind and pollen tabs and lose the nationwide and dust tabs,
            // while domestic places get the reverse. Rain and storm are wired in both cases.
            if (isOverseas) {
                ivIconWind.setOnClickListener { selectTab(5) }
                tvWind.setOnClickListener { selectTab(5) }

                ivIconPollen.setOnClickListener {
                    selectTab(3)
                    AnalyticsLogger(this@WeatherMapActivity).writeLog("CLICK_MAP_TAB_POLLEN")
                }
                tvPollen.setOnClickListener {
                    selectTab(3)
                    AnalyticsLogger(this@WeatherMapActivity).writeLog("CLICK_MAP_TAB_POLLEN")
                }

                ivIconNationwide.visibility = View.GONE
                tvNationwide.visibility = View.GONE
                ivIconDust.visibility = View.GONE
                tvDust.visibility = View.GONE
                if (pollenUrl.isNullOrEmpty()) {
                    // URL정보가 없으면 pollen Tab 없앰.
                    ivIconPollen.visibility = View.GONE
                    tvPollen.visibility = View.GONE
                }

            } else {
                ivIconNationwide.setOnClickListener { selectTab(2) }
                tvNationwide.setOnClickListener { selectTab(2) }

                ivIconDust.setOnClickListener { selectTab(0) }
                tvDust.setOnClickListener { selectTab(0) }

                ivIconWind.visibility = View.GONE
                tvWind.visibility = View.GONE
                ivIconPollen.visibility = View.GONE
                tvPollen.visibility = View.GONE
            }

            ivIconRain.setOnClickListener { selectTab(4) }
            tvRain.setOnClickListener { selectTab(4) }

            // From a notification, freshness is checked once and then up to three more times, with
            // a 500 ms wait after each retry. The loop stops as soon as getLastUpdateTime returns
            // false. For example, data stale on every check gives four calls and about 1.5 s of
            // waiting before storm info is read.
            stormInfo = if (fromNotification) {
                var isOldData  = mWeatherDBManager.getLastUpdateTime(true, placeKey)

                var retry = 0
                while(isOldData) {
                    if (retry >= 3) break

                    isOldData = mWeatherDBManager.getLastUpdateTime(true, placeKey)

                    retry++

                    runBlocking {
                        launch {
                            delay(500L)
                        }
                    }
                }

                // 재시도 종료 후 DB 정보
                mWeatherDBManager.getStormInfoItem(placeKey)
            } else {
                mWeatherDBManager.getStormInfoItem(placeKey)
            }

            if (stormInfo == null) { // 태풍 정보가 없으면 Tab 없앰
                ivIconStorm.visibility = View.GONE
                tvStorm.visibility = View.GONE
            }
            // Listeners are attached even when these views are hidden, since a GONE view receives
            // no taps.
            ivIconStorm.setOnClickListener { selectTab(6) }
            tvStorm.setOnClickListener { selectTab(6) }

            // Opens the launch tab. Because tabPosition already equals it, selectTab clears and
            // then re-highlights the same tab.
            selectTab(tabPosition)

            // Domestic only: the tab bar is hidden while the soft keyboard is visible and shown
            // again when it closes.
            if (!isOverseas) {
                KeyboardUtils.addKeyboardToggleListener(
                    this@WeatherMapActivity,
                    object : KeyboardUtils.SoftKeyboardToggleListener {
                        override fun onToggleSoftKeyboard(isVisible: Boolean) {

                            if (isVisible) {
                                llTabContainer.visibility = View.GONE
                            } else {
                                llTabContainer.visibility = View.VISIBLE
                            }
                        }
                    })
            }

        }

    }

    /**
     * Hides the other content, then builds the dust map once; later calls only make it visible
     * again. On the first-build path progress is shown and not hidden here, and the start event is
     * written even if construction throws.
     */
    private fun showDustMap() {
        nationwideView?.visibility = View.GONE
        stormWebView?.visibility = View.GONE

        if (this@WeatherMapActivity::radarBinding.isInitialized)
            radarBinding.root.setVisibility(View.GONE)

        if (mapView == null) {
            showProgress()
            try {
                mapView = WeatherMapView(this)

                mapView?.run {
                    // The view joins the container only once, when first built.
                    binding.weatherMapContentContainer.addView(this)
                }

            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } finally {
                // 미세먼지 보이기
                AnalyticsLogger(this).writeLog("START_MAP_FINE_DUST")
            }
        } else {
            mapView?.visibility = View.VISIBLE

            hideProgress()
        }
    }

    /**
     * Creates the nationwide view once, loading its data for the database's nationwide update
     * time, and shows its back button to close the screen. Later calls just make the view visible
     * and hide progress.
     */
    private fun showNationwideView() {
        mapView?.visibility = View.GONE
        stormWebView?.visibility = View.GONE
        if (this@WeatherMapActivity::radarBinding.isInitialized)
            radarBinding.root.visibility = View.GONE

        if (nationwideView != null) {
            nationwideView?.visibility = View.VISIBLE
            hideProgress()
        } else {
            showProgress()

            try {
                NationwideView(this, true).apply {
                    nationwideView = this
                    getNationwideData(mWeatherDBManager.nationwideUpdateTime)

                    findViewById<ImageView>(R.id.iv_back_btn).apply {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            finish()
                        }
                    }

                    binding.weatherMapContentContainer.addView(this)
                }

            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        // isShown also requires the view and its ancestors to be visible and attached to a window,
        // so the event may only be written on a later visit to this tab.
        if (!nationwideDetailLogged) {
            if (nationwideView?.isShown == true) {
                nationwideDetailLogged = true
                AnalyticsLogger(this).writeLog("START_NATIONWIDE_WEATHER_DETAIL")
            }
        }

    }

    /**
     * Each call creates a fresh WebView and replaces whatever the shared web container held.
     * Progress stays up until the page finishes or reports an error.
     */
    private fun showPollenView() {
        mapWebView?.visibility = View.GONE
        stormWebView?.visibility = View.GONE

        showProgress()

        // Inflated without attaching, so it takes the container's layout params; the addView
        // further down attaches it once.
        if (!this@WeatherMapActivity::radarBinding.isInitialized)
            radarBinding = LayoutWeatherMapRadarBinding.inflate(
                layoutInflater,
                binding.weatherMapContentContainer,
                false
            )

        radarBinding.root.visibility = View.VISIBLE

        try {
            mapWebView = WebView(this)
            radarBinding.flWebContainer.removeAllViews()
            radarBinding.flWebContainer.addView(mapWebView)

            mapWebView?.run {
                settings.javaScriptEnabled = true
                mWeatherUtil.setWebViewLayerTypeSoft(this@WeatherMapActivity, this)

                // All three callbacks end the progress indicator, so a failed load also clears it.
                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        hideProgress()
                    }

                    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                        super.onReceivedError(view, request, error)
                        hideProgress()
                    }

                    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                        super.onReceivedHttpError(view, request, errorResponse)

                        hideProgress()
                    }
                }

                webChromeClient = WebChromeClient()

                // Nothing is loaded when pollenUrl is null.
                pollenUrl?.let { this@run.loadUrl(it) }
            }

            radarBinding.weatherMapRadarBackBtn.setOnClickListener { finish() }

            // The radarBinding root is shared by the pollen, rain, wind and storm maps: it joins
            // the content container once, and only its web container is replaced.
            if (radarBinding.root.parent == null) binding.weatherMapContentContainer.addView(radarBinding.root)

        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
            hideProgress()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showWindOrRainMap(type: String) {
        nationwideView?.visibility = View.GONE
        mapView?.visibility = View.GONE
        stormWebView?.visibility = View.GONE
        pendingWebView?.visibility = View.GONE

        if (!this@WeatherMapActivity::radarBinding.isInitialized) {
            showProgress()

            radarBinding = LayoutWeatherMapRadarBinding.inflate(
                layoutInflater,
                binding.weatherMapContentContainer,
                false
            )

        }

        radarBinding.root.visibility = View.VISIBLE

        hideProgress()

        try {
            // A new WebView replaces the container's contents on every visit, and mapWebView then
            // points at the new one.
            mapWebView = WebView(this)
            radarBinding.flWebContainer.removeAllViews()
            radarBinding.flWebContainer.addView(mapWebView)

            mapWebView?.run {
                settings.javaScriptEnabled = true
                mWeatherUtil.setWebViewLayerTypeSoft(this@WeatherMapActivity, this)

                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        hideProgress()
                    }

                    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                        super.onReceivedError(view, request, error)
                        hideProgress()
                    }

                    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                        super.onReceivedHttpError(view, request, errorResponse)

                        hideProgress()
                    }
                }

                webChromeClient = WebChromeClient()

                val urlFormat: String
                // Overseas places centre the map on the stored coordinates and take the rain or
                // wind overlay from type. Domestic places use one fixed URL whatever type is, with
                // only the units filled in.
                if (isOverseas) {
                    urlFormat = if (type == "rain")
                        "https://embed.windy.com/embed2.html?lat=%1\$.3f&lon=%2\$.3f&zoom=6&level=surface&overlay=rain&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%3\$s&metricTemp=%4\$s"
                    else
                        "https://embed.windy.com/embed2.html?lat=%1\$.3f&lon=%2\$.3f&zoom=6&level=surface&overlay=wind&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%3\$s&metricTemp=%4\$s"

                    // Locale.US keeps a dot as the decimal separator. For example, latitude
                    // 51.50735 and longitude -0.12776 become lat=51.507&lon=-0.128.
                    // getWeatherUnit(...,1) then fills metricWind and getWeatherUnit(...,0) fills
                    // metricTemp.
                    this@run.loadUrl(String.format(Locale.US, urlFormat, latitude, longitude,
                            mWeatherUtil.getWeatherUnit(this@WeatherMapActivity, 1),
                            mWeatherUtil.getWeatherUnit(this@WeatherMapActivity, 0)))
                } else {
                    urlFormat = "https://embed.windy.com/embed2.html?lat=37.548&lon=127.084&zoom=6&level=surface&overlay=rain&product=ecmwf&message=true&calendar=now&type=map&location=coordinates&metricWind=%1\$s&metricTemp=%2\$s"

                    this@run.loadUrl(String.format(Locale.getDefault(), urlFormat,
                        mWeatherUtil.getWeatherUnit(this@WeatherMapActivity, 1),
                        mWeatherUtil.getWeatherUnit(this@WeatherMapActivity, 0))
                    )
                }

            }

            radarBinding.weatherMapRadarBackBtn.setOnClickListener { finish() }

            if (radarBinding.root.parent == null) binding.weatherMapContentContainer.addView(radarBinding.root)

        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
            hideProgress()
        } finally {
            when (tabPosition) {
                1 -> {
                    AnalyticsLogger(this).writeLog("START_MAP_WEATHER")
                }
                4 -> {
                    AnalyticsLogger(this).writeLog("START_MAP_RAIN")
                }
                5 -> {
                    AnalyticsLogger(this).writeLog("START_MAP_WIND")
                }
            }
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showStormMap() {
        pendingWebView?.visibility = View.GONE
        mapWebView?.visibility = View.GONE
        mapView?.visibility = View.GONE
        nationwideView?.visibility = View.GONE
        showProgress()

        if (!this@WeatherMapActivity::radarBinding.isInitialized)
            radarBinding = LayoutWeatherMapRadarBinding.inflate(
                layoutInflater,
                binding.weatherMapContentContainer,
                false
            )

        radarBinding.root.visibility = View.VISIBLE

        try {
            stormWebView = WebView(this)
            radarBinding.flWebContainer.removeAllViews()
            radarBinding.flWebContainer.addView(stormWebView)

            stormWebView?.run {
                settings.javaScriptEnabled = true
                mWeatherUtil.setWebViewLayerTypeSoft(this@WeatherMapActivity, this)

                webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)
                        hideProgress()
                    }

                    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                        super.onReceivedError(view, request, error)
                        hideProgress()
                    }

                    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                        super.onReceivedHttpError(view, request, errorResponse)

                        hideProgress()
                    }
                }

                webChromeClient = WebChromeClient()

                stormInfo?.let {
                    this@run.loadUrl(it.fullViewUrl)
                }

            }

            radarBinding.weatherMapRadarBackBtn.setOnClickListener { finish() }

            if (radarBinding.root.parent == null) binding.weatherMapContentContainer.addView(radarBinding.root)

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            hideProgress()
        } finally {
            AnalyticsLogger(this).writeLog("START_MAP_STORM")
        }

    }

    /**
     * Works in two passes: the first clears the highlight and bold text of the tab in tabPosition,
     * and the second highlights tabType and opens its content. An id without a branch, such as 1,
     * changes no highlight and opens nothing, but is still stored.
     */
    private fun selectTab(tabType: Int) {
        when (tabPosition) {
            0 -> with(binding) {
                ivIconDust.isSelected = false
                tvDust.isSelected = false
                with(tvDust) {
                    setTypeface(customTypeface, Typeface.NORMAL)
                }
            }
            2 -> with(binding) {
                ivIconNationwide.isSelected = false
                tvNationwide.isSelected = false
                with(tvNationwide) {
                    setTypeface(customTypeface, Typeface.NORMAL)
                }
            }
            4 -> with(binding) {
                ivIconRain.isSelected = false
                tvRain.isSelected = false
                with(tvRain) {
                    setTypeface(customTypeface, Typeface.NORMAL)
                }
            }
            5 -> with(binding) {
                ivIconWind.isSelected = false
                tvWind.isSelected = false
                with(tvWind) {
                    setTypeface(customTypeface, Typeface.NORMAL)
                }
            }
            6 -> with(binding) {
                ivIconStorm.isSelected = false
                tvStorm.isSelected = false
                with(tvStorm) {
                    setTypeface(customTypeface, Typeface.NORMAL)
                }
            }
            3 -> with(binding) {
                ivIconPollen.isSelected = false
                tvPollen.isSelected = false
                with(tvPollen) {
                    setTypeface(customTypeface, Typeface.NORMAL)
                }
            }
        }

        when (tabType) {
            0 -> with(binding) {
                ivIconDust.isSelected = true
                tvDust.isSelected = true
                with(tvDust) {
                    setTypeface(customTypeface, Typeface.BOLD)
                }
                showDustMap()
            }
            2 -> with(binding) {
                ivIconNationwide.isSelected = true
                tvNationwide.isSelected = true
                with(tvNationwide) {
                    setTypeface(customTypeface, Typeface.BOLD)
                }
                showNationwideView()
            }
            4 -> with(binding) {
                ivIconRain.isSelected = true
                tvRain.isSelected = true
                with(tvRain) {
                    setTypeface(customTypeface, Typeface.BOLD)
                }
                showWindOrRainMap("rain")
            }
            5 -> with(binding) {
                ivIconWind.isSelected = true
                tvWind.isSelected = true
                with(tvWind) {
                    setTypeface(customTypeface, Typeface.BOLD)
                }
                showWindOrRainMap("wind")
            }
            6 -> with(binding) {
                ivIconStorm.isSelected = true
                tvStorm.isSelected = true
                with(tvStorm) {
                    setTypeface(customTypeface, Typeface.BOLD)
                }
                showStormMap()
            }
            3 -> with(binding){
                ivIconPollen.isSelected = true
                tvPollen.isSelected = true
                with(tvPollen) {
                    setTypeface(customTypeface, Typeface.BOLD)
                }
                showPollenView()
            }
        }

        // Stored last, so the next call clears this tab's highlight.
        tabPosition = tabType

    }


    companion object {
        @JvmStatic
        @JvmOverloads
        fun startActivity(context: Context, pagePosition: Int, tabPosition: Int, placeKey: String?, pollenUrl: String?, isNotifyClick: Boolean = false) {

            val intent = Intent(context, WeatherMapActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("pagePosition", pagePosition)
            intent.putExtra("tabPosition", tabPosition)
            intent.putExtra("placeKey", placeKey)
            if (pollenUrl != null)
                intent.putExtra("pollenUrl", pollenUrl)
            intent.putExtra("isNotifyClick", isNotifyClick)

            context.startActivity(intent)

        }
    }

}
