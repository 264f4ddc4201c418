/*
 * Shows clothing advice for one saved place, based on a forecast that the server returns per time
 * slot. onCreate runs initView, which reads the unit setting, the place key and the background
 * color, starts the top banner and requests the clothing data. The response fills clothingList,
 * sets up the pager and builds one time tab per entry. Each page selection runs selectTab, which
 * sets currentTemp, highlights the tab, scrolls the tab strip and rebuilds the list of eleven
 * temperature bands with the matching band tinted. hideProgress also rebuilds that list, and
 * scrolling to the item list loads a second banner once.
 */
package com.valdavia.weatherlibrary.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.loader.FineADLoader
import com.lantatix.finead.util.FineADManager
import com.lantatix.finead.view.FineADView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.fineadscreensdk.databinding.ActivityClothingBinding
import com.lantatix.fineadscreensdk.databinding.ItemClothingBinding
import com.lantatix.fineadscreensdk.databinding.ItemTabClothingBinding
import com.lantatix.fineadscreensdk.databinding.ItemTabNowBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.adapter.ClothingPagerAdapter
import com.valdavia.weatherlibrary.data.ClothingInfo
import com.valdavia.weatherlibrary.data.ClothingItem
import com.valdavia.weatherlibrary.interfaces.OnScrollViewListener
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.valdavia.weatherlibrary.util.ModeColorManager
import com.valdavia.weatherlibrary.util.WeatherApiClient
import com.valdavia.weatherlibrary.util.WeatherUtil
import com.valdavia.weatherlibrary.view.ObservableScrollView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class ClothingByTempActivity: BaseActivity() {
    lateinit var binding: ActivityClothingBinding
    /**
     * Starts as "curPlaceKey" and is replaced in initView by the intent extra or the place key
     * stored in the DB; loadClothingData looks up the coordinates with it.
     */
    private var placeKey: String = "curPlaceKey"
    /**
     * Replaced as a whole by each successful response; its indices match the pager pages and the
     * entries of tabViews.
     */
    private var clothingList: ArrayList<ClothingItem.Data.Clothing> = arrayListOf()

    /**
     * Holds only the time tabs, not the extra "now" marker views, so index i here is the same
     * entry as clothingList[i].
     */
    private var tabViews: ArrayList<TextView> = arrayListOf()
    private var isFahrenheit = false
    /**
     * -100 means no tab has been selected yet; buildClothingInfo highlights no band while it holds
     * that value, and selectTab overwrites it.
     */
    private var currentTemp: Int = -100
    @ColorInt
    var bgColor = 0
    /**
     * Makes sure the bottom-scroll analytics event fires once each time the view reaches the
     * bottom, not on every scroll callback.
     */
    private var isScrolledToBottom = false
    /**
     * Set the first time the item list comes into view, so the bottom banner is requested only
     * once per activity instance.
     */
    private var isBottomAdShown = false

    companion object {
        /**
         * Both extras are read back in initView; SINGLE_TOP keeps a second launch from stacking
         * another copy when this activity is already on top.
         */
        fun startActivity(context: Context,@ColorInt bgColor: Int, placeKey: String) {
            LogUtil.e("WEATHER", "ClothingByTempActivity >> startActivity")
            val intent = Intent(context, ClothingByTempActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("bgColor", bgColor)
            intent.putExtra("placeKey", placeKey)
            context.startActivity(intent)
        }

        /**
         * Passes no extras, so initView falls back to the DB screen place key, and bgColor stays 0
         * so setupPager picks the color itself.
         */
        fun startActivityFcm(context: Context) {
            LogUtil.e("WEATHER", "ClothingByTempActivity >> startActivity")
            val intent = Intent(context, ClothingByTempActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

    /**
     * wide 광고
     */
    private fun showTopWideAd() {
        // In the full version no request is made and the whole container is hidden.
        if(!isFullVersion()) {
            FineADManager.Builder(this@ClothingByTempActivity, binding.wideAd.root)
                .showAd(true)
                .loadWideBannerAd(true, "wide_sub", object : FineADListener.SimpleFineADListener() {
                    override fun onADClicked(fineADLoader: FineADLoader?) {
                        super.onADClicked(fineADLoader)
                        fineADLoader?.let { 광고_클릭_애널리틱스(it.platformCodeOrigin, "$화면_이름 - 첫번째 와이드") }
                    }

                    override fun onADFailed(fineADError: FineADError) {
                        // Hides the outer container rather than only the ad view, so a failed load
                        // leaves no empty gap.
                        binding.wideAdContainer.visibility = View.GONE
                    }

                    override fun onADLoaded(adView: FineADView?) {
                        // A loaded ad ends the progress state at once, which also reveals the
                        // content and renders the band list through the override below.
                        hideProgress()
                        val fade = AnimationUtils.loadAnimation(
                            this@ClothingByTempActivity,
                            R.anim.fassdk_wide_banner_fade_in
                        )
                        binding.wideAd.root.startAnimation(fade)
                    }
                })
                .build()
        } else {
            binding.wideAdContainer.visibility = View.GONE
        }
    }

    /**
     * The order matters here: the theme is set before inflation, and binding must exist before any
     * view is used. isFahrenheit and placeKey must be set before loadClothingData, because both
     * the request and the band labels depend on them.
     */
    private fun initView() {

        isTransparentStatusBar(false)
        isRequestedOrientation("WeatherTheme.LightMode", "WeatherTheme.DarkMode")
        binding = ActivityClothingBinding.inflate(layoutInflater)
        yContentView(binding.root, false)
        showProgress(1000)

        // Sent to the API as "F" or "C" and used to choose the Fahrenheit or Celsius band ranges.
        isFahrenheit = mWeatherUtil!!.isFahrenheit(this)

        if (intent.extras != null) {
            bgColor = (intent.extras as Bundle).getInt("bgColor")
            placeKey = (intent.extras as Bundle).getString("placeKey", "curPlaceKey")
        } else {
            // With no extras, as in startActivityFcm, the DB screen place key is used, and
            // "curPlaceKey" is the fallback when that is null.
            placeKey = mWeatherDBManager!!.getScreenPlaceKey() ?: "curPlaceKey"
        }
        showTopWideAd()

        loadClothingData()
        binding.ivBackBtn.setOnClickListener { finish() }
        binding.scrollView.setOnScrollViewListener(object : OnScrollViewListener {
            override fun onScrollChanged(
                scrollView: ObservableScrollView,
                x: Int,
                y: Int,
                oldX: Int,
                oldY: Int
            ) {

                // Compares the scroll offset with the view's bottom edge in its parent's
                // coordinates. The flag resets when y drops back, so each new arrival at the
                // bottom logs once.
                val maxScrollY = scrollView.getBottom()
                if (y >= maxScrollY) {
                    if (!isScrolledToBottom) {
                        isScrolledToBottom = true
                        AnalyticsLogger(this@ClothingByTempActivity).writeLog("SCROLL_TO_CLOTHING_BOTTOM")
                    }
                } else {
                    isScrolledToBottom = false
                }

                // The banner loads on the first scroll event that finds the item container visible
                // at its top; later events skip the check because of isBottomAdShown.
                if(!isFullVersion()) {
                    if (!isBottomAdShown) {
                        if (scrollView.isViewVisibleTop(binding.llClothingItemContainer)) {
                            isBottomAdShown = true
                            showBottomWideAd()
                        }
                    }
                }

            }
        })


    }

    /**
     * Nothing is requested when the place key has no stored place data, so the screen keeps only
     * the banner and the progress state.
     */
    private fun loadClothingData() {

        val placeData = mWeatherDBManager?.getPlaceData(placeKey)
        if (null != placeData) {
            val activity = this@ClothingByTempActivity
            val apiParam = JsonObject().apply {
                addProperty("appKey", ConfigManager.getInstance(applicationContext).appKey)
                addProperty("lat", placeData.latitude)
                addProperty("lng", placeData.longitude)
                addProperty("langCode", java.util.Locale.getDefault().language)
                addProperty("countryCode", java.util.Locale.getDefault().country)
                addProperty("temperatureUnitType", if (isFahrenheit) "F" else "C")
                addProperty("os", "AOS")
            }
            WeatherApiClient.getInstance(applicationContext).service.getClothing(apiParam).enqueue(object :
                Callback<ClothingItem> {
                override fun onResponse(
                    call: Call<ClothingItem>,
                    response: Response<ClothingItem>
                ) {
                    try {
                        // A failed HTTP status, an empty body or any resultCode other than "0000"
                        // returns quietly and leaves the tabs and pager as they were.
                        if(!response.isSuccessful) return
                        val responseBody = response.body() ?: return
                        if(responseBody.resultCode!="0000") return
                        // Clears the old tab views before new ones are added for this response.
                        binding.llTabContainer.removeAllViews()

                        clothingList = responseBody.data.clothing
                        setupPager()

                        clothingList.forEachIndexed { index, clothing ->
                            val itemTabClothingBinding = ItemTabClothingBinding.inflate(layoutInflater, binding.llTabContainer, false)
                            try {
                                // The first tab gets a 20dp left margin and the last a 20dp right
                                // margin, which pads both ends of the strip. With a single entry
                                // only the left margin is applied, because of the else-if.
                                if(index==0) {
                                    val params = itemTabClothingBinding.root.layoutParams as LinearLayout.LayoutParams
                                    params.setMargins(activity.mWeatherUtil!!.convertDpToPx(activity, 20f), 0, 0, 0)
                                    itemTabClothingBinding.root.layoutParams = params
                                } else if(index == clothingList.size - 1) {
                                    val params = itemTabClothingBinding.root.layoutParams as LinearLayout.LayoutParams
                                    params.setMargins(0, 0, activity.mWeatherUtil!!.convertDpToPx(activity, 20f), 0)
                                    itemTabClothingBinding.root.layoutParams = params
                                }
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                            try {
                                if (clothing.isCurrent) {
                                    itemTabClothingBinding.root.text = getString(R.string.weatherlib_now)
                                } else {
                                    // Takes the first two characters of fcstTime as the hour. For
                                    // example "1500" gives 15, which getHoursModeSetting formats;
                                    // a malformed time is caught and the tab keeps no text.
                                    itemTabClothingBinding.root.text = activity.mWeatherUtil!!.getHoursModeSetting(activity,
                                        clothing.fcstTime.substring(0..1).toInt(), 0, false)
                                }
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                            // The index is stored on the view so the shared click handler can find
                            // its page; setCurrentItem then fires onPageSelected, which runs
                            // selectTab.
                            itemTabClothingBinding.root.tag = index
                            itemTabClothingBinding.root.typeface = activity.getCustomTypeface()
                            itemTabClothingBinding.root.setOnClickListener { view ->
                                val idx = view.tag.toString().toInt()
                                binding.pagerClothing.setCurrentItem(idx, false)

                                AnalyticsLogger(this@ClothingByTempActivity).writeLog("CLICK_CLOTHING_TIME_TAB", null)
                            }
                            try {
                                // An entry whose fcstTime is "0000" gets an extra marker view
                                // placed just before its tab. The marker is not added to tabViews,
                                // so tab indices stay aligned.
                                if (clothing.fcstTime == "0000") {
                                    val itemTabNowBinding = ItemTabNowBinding.inflate(layoutInflater, binding.llTabContainer, false)
                                    binding.llTabContainer.addView(itemTabNowBinding.root)
                                }
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }

                            tabViews.add(itemTabClothingBinding.root)
                            binding.llTabContainer.addView(itemTabClothingBinding.root)
                        }

                        // Selects the first page so the first tab starts out highlighted.
                        binding.pagerClothing.setCurrentItem(0, false)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }


                }

                override fun onFailure(call: Call<ClothingItem>, t: Throwable) {
                    LogUtil.printStackTrace(t)
                }

            })
        }
    }

    /**
     * Turns band number 1..11 into a color key, a range label in the current unit and up to three
     * clothing names and icons. Each non-blank name except the third gets ", " appended, so names
     * "A", "B" and a blank third give "A, B, ". A number outside 1..11 gives an empty color key
     * and an empty label.
     */
    private fun buildClothingInfo(itemNo: Int, icon1: String, icon2: String, icon3: String): ClothingInfo {
        val iconType = when (itemNo) {
            1 -> "weatherlib_clothes_01"
            2 -> "weatherlib_clothes_02"
            3 -> "weatherlib_clothes_03"
            4 -> "weatherlib_clothes_04"
            5 -> "weatherlib_clothes_05"
            6 -> "weatherlib_clothes_06"
            7 -> "weatherlib_clothes_07"
            8 -> "weatherlib_clothes_08"
            9 -> "weatherlib_clothes_09"
            10 -> "weatherlib_clothes_10"
            11 -> "weatherlib_clothes_11"
            else -> ""
        }
        val temp = when (itemNo) {
            1 -> if (isFahrenheit) "81˚ ~" else "28˚ ~"
            2 -> if (isFahrenheit) "72~80˚" else "23~27˚"
            3 -> if (isFahrenheit) "68~71˚" else "20~22˚"
            4 -> if (isFahrenheit) "61~67˚" else "17~19˚"
            5 -> if (isFahrenheit) "53~60˚" else "12~16˚"
            6 -> if (isFahrenheit) "50~52˚" else "10~11˚"
            7 -> if (isFahrenheit) "41~49˚" else "6~9˚"
            8 -> if (isFahrenheit) "31~40˚" else "0~5˚"
            9 -> if (isFahrenheit) "19~30˚" else "-7~-1˚"
            10 -> if (isFahrenheit) "11~18˚" else "-12~-8˚"
            11 -> if (isFahrenheit) "~ 10˚" else "~ -13˚"
            else -> ""
        }
        val clothesBuilder = StringBuilder()
        val name1 = mWeatherUtil!!.getClothesName(this, icon1)
        if (name1.isNotBlank()) clothesBuilder.append("$name1, ")
        val name2 = mWeatherUtil!!.getClothesName(this, icon2)
        if (name2.isNotBlank()) clothesBuilder.append("$name2, ")
        val name3 = mWeatherUtil!!.getClothesName(this, icon3)
        if (name3.isNotBlank()) clothesBuilder.append(name3)
        // A band is marked only after a tab has set currentTemp, and only if that temperature
        // falls in this band.
        val isCurTempRange = currentTemp != -100 && getClothingItemNo() == itemNo
        return ClothingInfo(
            ModeColorManager.getInstance(this).getModeColor(iconType),
            temp,
            clothesBuilder.toString(),
            mWeatherUtil!!.getClothesIconId(this, icon1),
            mWeatherUtil!!.getClothesIconId(this, icon2),
            mWeatherUtil!!.getClothesIconId(this, icon3),
            isCurTempRange,
        )
    }
    /**
     * Maps currentTemp to a band, warmest first. For example 25°C gives 2, 45°F gives 7 and -20°C
     * falls through to 11. The ranges leave no gaps, so else catches only values below the lowest
     * range.
     */
    private fun getClothingItemNo(): Int {
        return if (isFahrenheit) {
            when (currentTemp) {
                in 81..Int.MAX_VALUE -> 1
                in 72..80 -> 2
                in 68..71 -> 3
                in 61..67 -> 4
                in 53..60 -> 5
                in 50..52 -> 6
                in 41..49 -> 7
                in 31..40 -> 8
                in 19..30 -> 9
                in 11..18 -> 10
                else -> 11
            }
        } else {
            when (currentTemp) {
                in 28..Int.MAX_VALUE -> 1
                in 23..27 -> 2
                in 20..22 -> 3
                in 17..19 -> 4
                in 12..16 -> 5
                in 10..11 -> 6
                in 6..9 -> 7
                in 0..5 -> 8
                in -7..-1 -> 9
                in -12..-8 -> 10
                else -> 11
            }
        }
    }

    private fun selectTab(index: Int) {
        // Converts the selected entry's temperature with convertWeatherUnit and turns the result
        // into an Int, which is then compared with the integer band ranges.
        currentTemp = mWeatherUtil!!.convertWeatherUnit(this, 0, clothingList[index].temperature.toFloat()).toInt()
        tabViews.forEachIndexed { idx, view ->
            if(index == idx) {
                view.setTypeface(getCustomTypeface(), Typeface.BOLD)
                view.isSelected = true
            } else {
                view.setTypeface(getCustomTypeface(), Typeface.NORMAL)
                view.isSelected = false
            }
        }

        // Scrolls the tab strip so the selected tab sits near the center. For example, a width of
        // 1080 gives a center of 540, and a tab at left 700 with width 200 gives scrollX = 700 -
        // 540 + 100 = 260. Tabs left of the center reset the scroll to 0.
        val screenCenterX = binding.llContentContainer.width/2
        val left = tabViews[index].left
        val width = tabViews[index].width

        if(left>screenCenterX) {
            binding.tabScroll.scrollX = left - screenCenterX + width/2
        } else {
            binding.tabScroll.scrollX = 0
        }

        // Rebuilds the whole band list so the highlight follows the new currentTemp.
        renderClothingItems()
    }

    /**
     * The order in which bands are added is the display order, from the hottest band (1) to the
     * coldest (11); each band lists its three clothing keys.
     */
    private fun getClothingInfos(): ArrayList<ClothingInfo> {
        val clothingInfoArray = ArrayList<ClothingInfo>()
        clothingInfoArray += buildClothingInfo(1,
            "weatherlib_clothes_shortsleevedtshirt",
            "weatherlib_clothes_shortpants",
            "weatherlib_clothes_sandals")
        clothingInfoArray += buildClothingInfo(2,
            "weatherlib_clothes_shortsleevedtshirt",
            "weatherlib_clothes_shortpants",
            "weatherlib_clothes_sneakers")
        clothingInfoArray += buildClothingInfo(3,
            "weatherlib_clothes_sweatshirt",
            "weatherlib_clothes_longpants",
            "weatherlib_clothes_sneakers")
        clothingInfoArray += buildClothingInfo(4,
            "weatherlib_clothes_cardigan",
            "weatherlib_clothes_longsleevedtshirt",
            "weatherlib_clothes_longpants")
        clothingInfoArray += buildClothingInfo(5,
            "weatherlib_clothes_jacket",
            "weatherlib_clothes_longsleevedtshirt",
            "weatherlib_clothes_longpants")
        clothingInfoArray += buildClothingInfo(6,
            "weatherlib_clothes_trenchcoat",
            "weatherlib_clothes_sweatshirt",
            "weatherlib_clothes_longpants")
        clothingInfoArray += buildClothingInfo(7,
            "weatherlib_clothes_coat",
            "weatherlib_clothes_knit",
            "weatherlib_clothes_longpants")
        clothingInfoArray += buildClothingInfo(8,
            "weatherlib_clothes_shortpadding",
            "weatherlib_clothes_turtleneck",
            "weatherlib_clothes_undershirt")
        clothingInfoArray += buildClothingInfo(9,
            "weatherlib_clothes_longpadding",
            "weatherlib_clothes_turtleneck",
            "weatherlib_clothes_undershirt")
        clothingInfoArray += buildClothingInfo(10,
            "weatherlib_clothes_longpadding",
            "weatherlib_clothes_turtleneck",
            "weatherlib_clothes_muffler")
        clothingInfoArray += buildClothingInfo(11,
            "weatherlib_clothes_longpadding",
            "weatherlib_clothes_muffler",
            "weatherlib_clothes_gloves")
        return clothingInfoArray
    }

    /**
     * Called from both selectTab and hideProgress, so it clears the container first to avoid
     * stacking duplicate rows.
     */
    private fun renderClothingItems() {
        binding.llClothingItemContainer.removeAllViews()
        getClothingInfos().forEach { clothingInfo ->
            val itemClothingBinding = ItemClothingBinding.inflate(layoutInflater)
            itemClothingBinding.divTemperature.setBackgroundColor(clothingInfo.color)
            itemClothingBinding.tvTemperature.text = clothingInfo.temp
            itemClothingBinding.tvTemperature.setTextColor(clothingInfo.color)
            itemClothingBinding.tvClothing.text = clothingInfo.clothes
            itemClothingBinding.ivClothingIcon1.setImageDrawable(ContextCompat.getDrawable(this, clothingInfo.icon1))
            itemClothingBinding.ivClothingIcon2.setImageDrawable(ContextCompat.getDrawable(this, clothingInfo.icon2))
            itemClothingBinding.ivClothingIcon3.setImageDrawable(ContextCompat.getDrawable(this, clothingInfo.icon3))

            if(clothingInfo.isCurTempRange) {
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(clothingInfo.color)
                // 38 of 255 is about 15% opacity, so the highlighted row shows a light tint of its
                // band color.
                gradientDrawable.alpha = 38   // 0~255 단계로 투명도 지정
                itemClothingBinding.root.background = gradientDrawable
            }

            binding.llClothingItemContainer.addView(itemClothingBinding.root)
        }
        // Runs after all rows are added, so the custom typeface reaches every new text view.
        GraphicsUtil.setTypepace(binding.llClothingItemContainer)
    }
    private fun setupPager() {
        // Only an unset color is derived: element [1] of the gradient for the first entry's
        // weather icon, in day or night form for this place. A failure is logged and leaves
        // bgColor at 0.
        if(bgColor==0 && clothingList.isNotEmpty()) {
            try {
                val instance = WeatherUtil.getInstance()
                bgColor = instance.getGradientBackground(clothingList[0].weatherIcon, instance.getIsNight(this, placeKey))[1].toInt()
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
        binding.root.setBackgroundColor(bgColor)
        // The adapter gets this clothingList, so each page position matches the tab with the same
        // index.
        binding.pagerClothing.adapter = ClothingPagerAdapter(supportFragmentManager, lifecycle, clothingList)

        binding.pagerClothing.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
                // Child 0 of a ViewPager2 is its internal RecyclerView, which is used here to find
                // the current page's view.
                val recyclerView = binding.pagerClothing[0] as RecyclerView
                recyclerView.layoutManager?.findViewByPosition(position)?.apply {
                    // Posted so the page is laid out first; it is then measured at its exact width
                    // and an unbounded height. The pager height is set to that measured height so
                    // it wraps the current page inside the scroll view, and it is updated only
                    // when the height changes.
                    post {
                        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                        if(binding.pagerClothing.layoutParams.height!=measuredHeight) {
                            binding.pagerClothing.layoutParams = binding.pagerClothing.layoutParams.apply {
                                height = measuredHeight
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * wide 광고
     */
    private fun showBottomWideAd() {
        if(!isFullVersion()) {
            FineADManager.Builder(this@ClothingByTempActivity, binding.wideBottomAd.root)
                .showAd(true)
                .loadWideBannerAd(true, "wide_sub2", object : FineADListener.SimpleFineADListener() {
                    override fun onADClicked(fineADLoader: FineADLoader?) {
                        super.onADClicked(fineADLoader)
                        fineADLoader?.let { 광고_클릭_애널리틱스(it.platformCodeOrigin, "$화면_이름 - 두번째 와이드") }
                    }

                    override fun onADFailed(fineADError: FineADError) {
                        binding.wideBottomAd.root.visibility = View.GONE
                    }
                })
                .build()
        } else {
            binding.wideBottomAd.root.visibility = View.GONE
        }
    }

    /**
     * Besides hiding the progress, this shows the content container and renders the band list; it
     * can run more than once, for example on ad load and on back press.
     */
    override fun hideProgress() {
        super.hideProgress()
        binding.llContentContainer.visibility = View.VISIBLE

        renderClothingItems()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A back press while progress is showing only dismisses the progress; only a later press
        // leaves the screen.
        if (isShowProgress) hideProgress() else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All setup is in initView, which runs after the base onCreate.
        initView()
    }
}
