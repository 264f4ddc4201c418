/*
 * Runs the main weather screen from one list of place keys. loadPlaces builds placeKeys and
 * placeNames, mSelectedPosition picks one key, and setCurrentFragment starts a WeatherDataLoader
 * for it. The loader's answer is moved onto the UI thread and goes through showPage into bindPage,
 * which fills every card from the repository's detail data. Only the loader of the latest request,
 * kept in currentLoader, may draw, so older answers are dropped. Intent extras choose the page
 * and, after a successful draw, open another screen or scroll to a forecast card once. A local
 * broadcast, the retry button and a result from the indices screen all redraw through
 * setCurrentFragment.
 */
package com.valdavia.weatherlibrary.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.ActivityWeatherContentsBinding
import com.lantatix.fineadscreensdk.databinding.LifeInfoItemBinding
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.WeatherDataLoader
import com.valdavia.weatherlibrary.data.AirQuality
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.interfaces.OnShortForecastViewListener
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.place.PlaceSearchActivity
import com.valdavia.weatherlibrary.pollen.PollenDetailActivity
import com.valdavia.weatherlibrary.util.NotifyScheduler
import com.valdavia.weatherlibrary.util.WeatherRepository
import com.valdavia.weatherlibrary.view.CurrentWeatherDetailsItemView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The main weather screen: one page per saved place (the current location first when location is
 * allowed), chosen with the address spinner in the title bar. Each page shows the weather that
 * WeatherDataLoader loads for the place, built from the weather views, and the entries to the other
 * weather screens.
 */
class WeatherContentsActivity : BaseActivity() {
    /**
     * Inflated in onCreate; every other member reads it, so none may run before that.
     */
    lateinit var binding: ActivityWeatherContentsBinding

    /** Position of the shown page in [placeKeys]; set by the address spinner. */
    @JvmField
    var mSelectedPosition = 0

    /**
     * Parallel to placeNames: the name at index i belongs to the key at index i, and loadPlaces
     * rebuilds both together.
     */
    private val placeKeys = ArrayList<String>()
    private val placeNames = ArrayList<String>()
    /**
     * Compared by identity in the listener, so an answer from an earlier loader is recognised and
     * ignored.
     */
    private var currentLoader: WeatherDataLoader? = null
    /**
     * Value 2 opens the pollen screen after the next drawn page; handleNotifyClick always resets
     * it to -1.
     */
    private var notifyClickType = -1
    /**
     * Value 1 scrolls to the hourly card and 2 to the weekly card, once, on the next bindPage.
     */
    private var scrollToView = 0
    /**
     * Consumed and cleared by the next handleNotifyClick, so a notice opens its screen only once.
     */
    private var noticeAction: String? = null

    /** Changed units (WeatherNotiManager.sendLocalBroadcast) redraw the shown page. */
    private val weatherDataChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Takes the full path of setCurrentFragment, with the progress view and a new loader.
            setCurrentFragment()
        }
    }

    companion object {
        /**
         * Store key of the current-location place, and the fallback of selectedPlaceKey.
         */
        const val CUR_PLACE_KEY = "curPlaceKey"
        /**
         * onActivityResult redraws only for this request code together with RESULT_OK.
         */
        const val REQUEST_CODE_INDICES = 30001

        /** The eight current-weather tiles: dust, UV, wind, humidity, rain, pressure, dew point, visibility. */
        private val DETAIL_TYPES = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first so mWeatherDBManager is set before loadPlaces uses it;
        // setThemeNames then applies the theme at once.
        super.onCreate(savedInstanceState)
        setThemeNames("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        binding = ActivityWeatherContentsBinding.inflate(layoutInflater)
        // With false, the root fits the system bars only if edge to edge was turned off.
        setContentView(binding.root, false)

        // Extras are read before loadPlaces so that the requested page position is range-checked
        // there.
        readIntent(intent)
        initMenu()
        // Placeholder only; setCurrentFragment sets retry or add-place depending on whether any
        // place exists.
        binding.btnWeatherRetry.setOnClickListener { setCurrentFragment() }
        loadPlaces()
        setCurrentFragment()
        // Registered after the first draw, so a broadcast sent before this point is not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            weatherDataChangeReceiver, IntentFilter("com.valdavia.weatherlibrary.ActionWeatherDataChange")
        )
        // The life, umbrella and pollen notices run in the background from the first start on.
        NotifyScheduler().enqueuePeriodicWorks(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the extras that readIntent just applied.
        setIntent(intent)
        readIntent(intent)
        // Rebuilt so the position from the new extras is checked against the current list of
        // places.
        loadPlaces()
        setCurrentFragment()
    }

    override fun onResume() {
        super.onResume()
        // Animations run only while the screen is in front; onPause pauses both.
        binding.weatherAnimationView.resumeWeatherAnimation()
        binding.sunTimeView.startAnimation()
    }

    override fun onPause() {
        super.onPause()
        binding.weatherAnimationView.pauseWeatherAnimation()
        binding.sunTimeView.pauseAnimation()
    }

    override fun onDestroy() {
        // Unregistered first so no broadcast can redraw while the views are being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(weatherDataChangeReceiver)
        binding.weatherAnimationView.removeWeatherAnimation()
        binding.sunTimeView.removeAnimation()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Changed index bookmarks come back from the indices screen: the page is drawn again.
        if (requestCode == REQUEST_CODE_INDICES && resultCode == RESULT_OK) {
            setCurrentFragment()
        }
    }

    private fun readIntent(intent: Intent?) {
        // With no extras nothing changes. Otherwise a missing position keeps the current one,
        // while the notice values fall back to -1, 0 and null, so each intent's notice is handled
        // only once.
        intent?.extras?.run {
            mSelectedPosition = getInt("selectedPagePosition", mSelectedPosition)
            notifyClickType = getInt("notifyClickType", -1)
            scrollToView = getInt("ScrollToView", 0)
            noticeAction = getString("action")
        }
    }

    /**
     * Builds the page list: the current location first when location is allowed (or already
     * stored), then the saved places.
     */
    private fun loadPlaces() {
        // Example: with location allowed and saved places A and B, the keys become [curPlaceKey,
        // A, B]; with location denied and no stored current place, they become [A, B]. A position
        // of 5 with three places then falls back to 0.
        placeKeys.clear()
        placeNames.clear()
        val store = mWeatherDBManager
        if (isLocationAllowed() || store.isExistCurPlaces) {
            placeKeys.add(CUR_PLACE_KEY)
            // Falls back to the localized current-location string while the store has no data for
            // that key.
            placeNames.add(store.getPlaceData(CUR_PLACE_KEY)?.let { placeTitle(it) }
                ?: getString(R.string.weatherlib_current_location))
        }
        for (place in store.userPlaceData) {
            // A saved entry with the current-location key, or a key already added, is skipped so
            // keys stay unique.
            if (place.key == CUR_PLACE_KEY || placeKeys.contains(place.key)) continue
            placeKeys.add(place.key)
            placeNames.add(placeTitle(place))
        }
        // With no place at all nothing is selected, so only the "add" row is left to pick.
        if (mSelectedPosition !in placeKeys.indices) mSelectedPosition = if (placeKeys.isEmpty()) -1 else 0
    }

    private fun placeTitle(place: PlaceData): String {
        val name = place.placeName
        // A null or empty placeName falls back to the address.
        return if (!name.isNullOrEmpty()) name else place.address
    }

    private fun isLocationAllowed(): Boolean {
        // Either fine or coarse location permission counts as allowed.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * An out-of-range position, including -1 on an empty list, yields the current-location key
     * instead of failing.
     */
    private val selectedPlaceKey: String
        get() = placeKeys.getOrNull(mSelectedPosition) ?: CUR_PLACE_KEY

    private fun updateTitle() {
        // The spinner's last entry adds a region.
        val list: MutableList<String> = ArrayList(placeNames)
        // The add entry sits at index placeNames.size, one past the last place, so spinner
        // positions 0 to size-1 map straight onto placeKeys.
        list.add(getString(R.string.weatherlib_add_region))
        // Null when the store has no data for the key.
        val timeZone = mWeatherDBManager.getPlaceData(selectedPlaceKey)?.timezone
        binding.titleBarView.setTitle(list, timeZone, mSelectedPosition)
    }

    /**
     * Shows the page of the selected place: loads its weather, then draws the cards. Called again
     * by the address spinner when another place is chosen.
     */
    fun setCurrentFragment() {
        // The popup and the error row are cleared first so neither stays from the previous page.
        hideUpdateInfoPopup()
        binding.llWeatherError.visibility = View.GONE
        if (placeKeys.isEmpty()) {
            // Nothing saved and no location: the only way on is adding a place.
            updateTitle()
            binding.svWeatherContents.visibility = View.INVISIBLE
            binding.tvWeatherError.setText(R.string.weatherlib_no_place_text)
            binding.llWeatherError.visibility = View.VISIBLE
            binding.btnWeatherRetry.setText(R.string.weatherlib_add_region)
            // The listener is swapped for each state; the next call with places puts the retry
            // action back.
            binding.btnWeatherRetry.setOnClickListener {
                PlaceSearchActivity.startActivity(this, mSelectedPosition)
            }
            return
        }
        updateTitle()
        binding.btnWeatherRetry.setText(R.string.weatherlib_retry_text)
        binding.btnWeatherRetry.setOnClickListener { setCurrentFragment() }

        // Captured once so the listener can compare the key of this request with whatever is
        // selected when the answer arrives.
        val placeKey = selectedPlaceKey
        binding.weatherProgress.showProgress()
        // The second argument is false only for the current-location key.
        val loader = WeatherDataLoader(this, placeKey != CUR_PLACE_KEY, placeKey)
        currentLoader = loader
        loader.setOnWeatherDataListener(object : OnWeatherDataListener {
            override fun onResponse(isUpdate: Boolean, data: WeatherData?) {
                // Views are touched, so the work is moved onto the UI thread whichever thread the
                // loader answers on.
                runOnUiThread {
                    // A late answer for a place no longer shown is dropped.
                    if (isFinishing || currentLoader !== loader || placeKey != selectedPlaceKey) return@runOnUiThread
                    binding.weatherProgress.hideProgress()
                    // Only an update of the current location rebuilds the lists, since its spinner
                    // name comes from the stored place data.
                    if (isUpdate && placeKey == CUR_PLACE_KEY) {
                        // The current location moved: its name in the spinner changes.
                        loadPlaces()
                        updateTitle()
                    }
                    showPage(placeKey, data)
                }
            }
        })
        loader.getWeatherData(false)
    }

    private fun showPage(placeKey: String, loaded: WeatherData?) {
        // The page is drawn from the repository's detail data for the key, not from the loaded
        // WeatherData; a repository exception counts as no data.
        val data: WeatherDetailData? = try {
            WeatherRepository.getInstance(this).getDetailWeatherData(placeKey)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            null
        }
        // Example: if the loader returned null and the stored curTemp is -999, the error row
        // shows; the same value with loaded data still draws. No detail data at all always shows
        // the error.
        if (data == null || (loaded == null && data.curTemp <= -200f)) {
            showError()
            return
        }
        binding.svWeatherContents.visibility = View.VISIBLE
        // An exception while binding is logged and leaves a partly filled page visible rather than
        // the error row.
        try {
            bindPage(placeKey, data)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        // The update popup and the notice handling run only on a drawn page, never after
        // showError.
        showUpdateInfoPopup()
        handleNotifyClick(placeKey)
    }

    private fun showError() {
        binding.svWeatherContents.visibility = View.INVISIBLE
        binding.tvWeatherError.setText(R.string.weatherlib_data_exception_text)
        binding.llWeatherError.visibility = View.VISIBLE
    }

    private fun bindPage(placeKey: String, data: WeatherDetailData) {
        val place = mWeatherDBManager.getPlaceData(placeKey)
        val timeZone = place?.timezone ?: ""
        // The night flag drives both the background animation and the sky icon.
        val isNight = mWeatherUtil.getIsNight(this, placeKey)
        val isDark = isDarkMode()

        // Background and current weather
        binding.weatherAnimationView.setWeatherTypeCode(
            data.weatherStateCode, isNight, binding.viewWeatherFrontBg, binding.viewWeatherBackBg, binding.viewWeatherFilter
        )
        binding.weatherAnimationView.startWeatherAnimation()
        binding.ivCurrentWeatherIcon.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                mWeatherUtil.getSkyImageResInt(this, false, true, isNight, data.weatherStateCode, data.lunAge, isDark)
            )
        )
        binding.tvCurrentTemp.text = mWeatherUtil.convertWeatherUnitText(this, 0, data.curTemp)
        binding.tvCurrentSky.text = data.skyText ?: ""
        binding.tvCurrentMinMax.text = getString(
            R.string.weatherlib_min_max_temp_text,
            mWeatherUtil.convertWeatherUnitText(this, 0, data.minTemp),
            mWeatherUtil.convertWeatherUnitText(this, 0, data.maxTemp)
        )
        // The feels-like line shows only above -100; for example, -150 hides it.
        if (data.sensibleTemperature > -100f) {
            binding.tvCurrentSensible.visibility = View.VISIBLE
            binding.tvCurrentSensible.text = getString(
                R.string.weatherlib_sensible_temp_text,
                mWeatherUtil.convertWeatherUnitText(this, 0, data.sensibleTemperature)
            )
        } else {
            binding.tvCurrentSensible.visibility = View.GONE
        }

        // Current weather tiles
        binding.rvCurrentDetails.adapter = DetailsAdapter(placeKey)

        // Hourly forecast
        binding.shortForecastView.init(
            data, isNight, timeZone, isDark, data.minuteCast != null, placeKey == placeKeys.firstOrNull(),
            object : OnShortForecastViewListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onScrollViewTouch(v: View, event: MotionEvent) {
                    // The page keeps its vertical scroll while the hourly strip is dragged sideways.
                    if (event.action == MotionEvent.ACTION_MOVE) {
                        binding.svWeatherContents.requestDisallowInterceptTouchEvent(true)
                    }
                }
            })

        // Weekly forecast
        binding.middleForecastView.init(data, timeZone, timeZone == "Asia/Seoul")

        // Fine dust
        binding.fineDustView.init(
            customTypeface, data.pm10Value, data.pm25Value, data.fineDustForecast,
            currentLoader?.isDefaultWho ?: false, timeZone
        )
        binding.fineDustView.firstTabClick(null)
        binding.fineDustView.secondTabClick(null)
        binding.fineDustView.startDustAnimation()

        // Air quality index
        val airQuality = data.airQuality
        // Parsed only when present, not JSON null and not empty; a parse failure hides the card
        // just as missing data does.
        if (airQuality != null && !airQuality.isJsonNull && airQuality.size() > 0) {
            try {
                binding.airQualityView.setAQIData(Gson().fromJson(airQuality, AirQuality::class.java))
                binding.airQualityView.visibility = View.VISIBLE
                binding.airQualityView.setOnClickListener {
                    AirQualityDetailActivity.startActivity(this, placeKey)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
                binding.airQualityView.visibility = View.GONE
            }
        } else {
            binding.airQualityView.visibility = View.GONE
        }

        // Sunrise and sunset: the server gives "HHmm", the view takes "HH:mm".
        val sunrise = toHourMinute(data.sunrise)
        val sunset = toHourMinute(data.sunset)
        // Both times are needed; if either converts to an empty string, the card is hidden.
        if (sunrise.isNotEmpty() && sunset.isNotEmpty()) {
            binding.cardSunTime.visibility = View.VISIBLE
            binding.tvSunTime.text = getString(R.string.weatherlib_sun_time_text, sunrise, sunset)
            binding.sunTimeView.setSunTime(sunrise, sunset, timeZone)
            binding.sunTimeView.startAnimation()
        } else {
            binding.cardSunTime.visibility = View.GONE
        }

        // Past weather calendar
        if (place != null) {
            binding.pastWeatherView.visibility = View.VISIBLE
            binding.pastWeatherView.getPastWeatherData(place.latitude, place.longitude)
        } else {
            binding.pastWeatherView.visibility = View.GONE
        }

        // post waits for layout so the target card has its final position.
        when (scrollToView) {
            1 -> binding.svWeatherContents.post { binding.svWeatherContents.scrollToView(binding.shortForecastView, 0) }
            2 -> binding.svWeatherContents.post { binding.svWeatherContents.scrollToView(binding.middleForecastView, 0) }
        }
        // Cleared so later redraws, e.g. from the spinner, keep the user's scroll position.
        scrollToView = 0
    }

    private fun toHourMinute(time: String?): String {
        if (time.isNullOrEmpty()) return ""
        if (time.contains(":")) return time
        // Examples: "0615" and "615" both give "06:15", while "06:15" is returned as it is. "15",
        // "" or null give "" and hide the sun card. Non-digits are dropped first, and only the
        // first four digits are used, so "12345" gives "12:34".
        val digits = time.filter { it.isDigit() }
        if (digits.length < 3) return ""
        val padded = digits.padStart(4, '0')
        return padded.substring(0, 2) + ":" + padded.substring(2, 4)
    }

    /**
     * A tap on the pollen notification opens the pollen screen of the place; a notice with an action
     * opens the clothing screen, the storm map or the fine-dust map.
     */
    private fun handleNotifyClick(placeKey: String) {
        // Runs after every drawn page, but the values were cleared by the previous run, so each
        // notice opens its screen only once.
        when (noticeAction) {
            "clothing" -> ClothingByTempActivity.startActivity(this, binding.weatherAnimationView.endColor, placeKey)
            "typhoon_map" -> WeatherMapActivity.startActivity(this, mSelectedPosition, 6, placeKey, null)
            "dust_map" -> WeatherMapActivity.startActivity(this, mSelectedPosition, 0, placeKey, null)
        }
        noticeAction = null
        // Reset on both branches so a later redraw does not open the pollen screen again.
        if (notifyClickType == 2) {
            notifyClickType = -1
            PollenDetailActivity.startActivity(this, placeKey, null)
        } else {
            notifyClickType = -1
        }
    }

    private fun showUpdateInfoPopup() {
        // Shows when the page was drawn, in the device's time zone and locale, not the time of the
        // data.
        binding.tvUpdateInfo.text = getString(
            R.string.weatherlib_update_info_text,
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
        )
        binding.tvUpdateInfo.visibility = View.VISIBLE
    }

    /** Hides the "updated at" popup (the address spinner calls this before it opens). */
    fun hideUpdateInfoPopup() {
        binding.tvUpdateInfo.visibility = View.GONE
    }

    private fun initMenu() {
        // These listeners read mSelectedPosition and selectedPlaceKey when tapped, so they follow
        // spinner changes without being set again.
        binding.btnPlaceManage.setOnClickListener {
            PlaceSearchActivity.startActivity(this, mSelectedPosition)
        }
        binding.btnMenuUnit.setOnClickListener { UnitSettingActivity.startActivity(this) }
        binding.btnMenuIndices.setOnClickListener { WeatherIndicesActivity.startActivity(this, selectedPlaceKey) }
        binding.btnMenuMap.setOnClickListener {
            WeatherMapActivity.startActivity(this, mSelectedPosition, 0, selectedPlaceKey, null)
        }
        binding.btnMenuClothing.setOnClickListener {
            ClothingByTempActivity.startActivity(this, binding.weatherAnimationView.endColor, selectedPlaceKey)
        }
        binding.btnMenuAirQuality.setOnClickListener { AirQualityDetailActivity.startActivity(this, selectedPlaceKey) }
        binding.btnMenuPollen.setOnClickListener { PollenDetailActivity.startActivity(this, selectedPlaceKey, null) }
        binding.btnMenuNotify.setOnClickListener { WeatherNotifySettingActivity.startActivity(this) }
    }

    /**
     * Fixed eight rows. Each bind builds a CurrentWeatherDetailsItemView over the row's binding,
     * for the type at that position and the page's place key.
     */
    private inner class DetailsAdapter(val placeKey: String) : RecyclerView.Adapter<DetailsAdapter.Holder>() {
        inner class Holder(val itemBinding: LifeInfoItemBinding) : RecyclerView.ViewHolder(itemBinding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LifeInfoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            try {
                // The created object is not stored; a failure in one tile is logged without
                // stopping the others.
                CurrentWeatherDetailsItemView(
                    this@WeatherContentsActivity, DETAIL_TYPES[position], holder.itemBinding, placeKey, false, position
                )
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        override fun getItemCount(): Int = DETAIL_TYPES.size
    }
}
