/*
 * Shows a card with a gauge each for PM10 and PM2.5 plus forecast grades for the next two days.
 * init resets all state, inflates a fresh layout, hides sections whose values are negative or
 * missing, fills the forecast rows and posts a click on one of the two tabs. The tab handlers,
 * wired by firstTabClick and secondTabClick, restyle the tabs, forward the click, then build or
 * update both gauges with one of two boundary sets and animate them when mIsAnimShow is set. Call
 * the click setters after every init, since init replaces the binding they attach to.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.FineDustViewBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.util.JsonConverter
import com.valdavia.weatherlibrary.util.ModeColorManager
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class WeatherDetailFineDustView : WeatherCommonCardView {
    /**
     * Replaced by every init call; reading it before the first init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FineDustViewBinding

    /**
     * Reset to false by init; when true, a tab switch replays the gauge animation after updating
     * the values.
     */
    var mIsAnimShow = false
    override var typeface: Typeface? = null
    /**
     * Created lazily by the first tab selection after init and reused by later selections; init
     * sets it back to null.
     */
    private var pm10Graph: DustGraphView? = null
    private var pm25Graph: DustGraphView? = null
    /**
     * A negative value marks the reading as absent: its title and container are hidden and no
     * gauge is built.
     */
    private var pm10Value = 0
    private var pm25Value = 0



    // [대기질] 미세먼지, 초미세먼지, 대기질 지수
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Falls back to the PM2.5 gauge when PM10 is absent. It is null before any tab selection or
     * when both values are negative.
     */
    val graphView: DustGraphView?

        /**
         * dust 그래프 뷰 반환
         */
        get() = if (pm10Graph != null) pm10Graph else pm25Graph

    /**
     * dust 첫번째 탭 선택
     *
     * @param listener
     */
    fun firstTabClick(listener: View.OnClickListener?) {
        // Captures the binding current at call time, so the listener keeps pointing at these views
        // even after a later init inflates new ones.
        val viewBinding = binding
        viewBinding.clDustTab1.setOnClickListener { v: View? ->
            onTab1Selected(
                viewBinding,
                this,
                listener,
                v
            )
        }
    }

    /**
     * dust 두번째 탭 선택
     *
     * @param listener
     */
    fun secondTabClick(listener: View.OnClickListener?) {
        val viewBinding = binding
        viewBinding.clDustTab2.setOnClickListener { v: View? ->
            onTab2Selected(
                viewBinding,
                this,
                listener,
                v
            )
        }
    }

    /**
     * dust 등급표 버튼 선택
     *
     * @param listener
     */
    fun indexGuideButtonClick(listener: View.OnClickListener?) {
        // Only forwards the click; the view itself changes nothing for the guide button.
        binding.llDustIndexBtnContainer.setOnClickListener { v: View -> forwardClick(listener, v) }
    }

    /**
     * dust 그래프 뷰 설정
     *
     * @param isWho
     */
    private fun setDustGraphView(isWho: Boolean) {
        // 미세먼지(PM10) 그래프
        if (pm10Value >= 0) {
            // Each gauge gets five ascending boundaries and a gauge width; the isWho branch uses
            // the smaller boundaries and narrower width (PM10: top boundary 101 and width 170,
            // against 151 and 240).
            val segmentValue: IntArray
            val gageWidth: Int
            if (isWho) {
                segmentValue = intArrayOf(15, 30, 50, 100, 101)
                gageWidth = 170
            } else {
                segmentValue = intArrayOf(15, 30, 80, 150, 151)
                gageWidth = 240
            }
            // The first call after init creates the gauge with the current value. Later calls keep
            // that value and swap only the boundaries and width.
            if (pm10Graph == null) {
                pm10Graph = DustGraphView(context, 5, pm10Value, segmentValue, gageWidth)
                // -1 is MATCH_PARENT in both directions, so the gauge fills its container.
                pm10Graph!!.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
                // Clears the container so it holds only this gauge.
                binding.flGraphViewContainer1.removeAllViews()
                binding.flGraphViewContainer1.addView(pm10Graph)
            } else {
                pm10Graph!!.changeValue(segmentValue, gageWidth)
            }
        }

        // 초미세먼지(PM25) 그래프
        if (pm25Value >= 0) {
            // Same scheme as PM10, with its own pair of boundary sets and widths for the PM2.5
            // scale.
            val segmentValue: IntArray
            val gageWidth: Int
            if (isWho) {
                segmentValue = intArrayOf(7, 15, 25, 50, 51)
                gageWidth = 90
            } else {
                segmentValue = intArrayOf(7, 15, 35, 75, 76)
                gageWidth = 135
            }
            if (pm25Graph == null) {
                pm25Graph = DustGraphView(context, 5, pm25Value, segmentValue, gageWidth)
                pm25Graph!!.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
                binding.flGraphViewContainer2.removeAllViews()
                binding.flGraphViewContainer2.addView(pm25Graph)
            } else {
                pm25Graph!!.changeValue(segmentValue, gageWidth)
            }
        }
    }

    /**
     * Must run before the click setters and before startDustAnimation has anything to animate.
     * Calling it again rebuilds the whole card from scratch.
     */
    fun init(
        typeface: Typeface?,
        pm10Value: Int,
        pm25Value: Int,
        fineDustForecastData: JsonObject?,
        isDefaultWho: Boolean,
        timeZone: String?
    ) {
        mIsAnimShow = false
        this.typeface = typeface
        this.pm10Value = pm10Value
        this.pm25Value = pm25Value
        // Drops the previously inflated layout so repeated init calls never stack copies.
        removeAllViews()
        // Inflated without a parent; it is attached by addView at the end, after the typeface has
        // been applied.
        binding = FineDustViewBinding.inflate(LayoutInflater.from(context))

        //미세먼지(PM10)와  초미세먼지(PM2.5) 그래프 초기화.
        pm10Graph = null
        // The old gauges live in the discarded layout. Clearing them makes the next tab selection
        // build new ones in the new containers instead of updating detached views.
        pm25Graph = null
        try {
            // Hides the title and container for an absent reading; setDustGraphView applies the
            // same negative check and skips that gauge.
            if (pm10Value < 0) {
                binding.tvDustTitle1.visibility = GONE
                binding.flGraphViewContainer1.visibility = GONE
            }
            if (pm25Value < 0) {
                binding.tvDustTitle2.visibility = GONE
                binding.flGraphViewContainer2.visibility = GONE
            }
            // post defers the click, so listeners attached right after init returns are in place
            // when it fires. Gauges are built only inside those tab handlers, so without
            // firstTabClick or secondTabClick nothing is drawn.
            if (isDefaultWho) {
                binding.clDustTab2.post { binding.clDustTab2.performClick() }
            } else {
                binding.clDustTab1.post { binding.clDustTab1.performClick() }
            }
        } catch (e: Exception) {
            // A failure here is only logged; forecast setup still runs.
            LogUtil.printStackTrace(e)
        }

        // 내일, 모레 미세먼지 예보 초기화
        try {
            // Forecast entries are read under the keys "1" and "2".
            if (fineDustForecastData != null && !fineDustForecastData.isJsonNull && fineDustForecastData.isJsonObject) {
                val converter = JsonConverter.instance
                val tomorrowForecast =
                    converter.getAsJsonObject(fineDustForecastData, "1")
                val afterTomorrowForecast =
                    converter.getAsJsonObject(fineDustForecastData, "2")
                // Hides the whole forecast block only when both days are missing; a single missing
                // day hides just that day's row.
                if (tomorrowForecast == null && afterTomorrowForecast == null) {
                    binding.llDustForecast.visibility = GONE
                } else {
                    binding.llDustForecast.visibility = VISIBLE
                    val calendar = Calendar.getInstance()
                    // True only when a zone is given and its id differs from the device default,
                    // ignoring case. For example, device "Asia/Seoul" with "America/New_York"
                    // gives true.
                    val isChangedTime =
                        !TextUtils.isEmpty(timeZone) && !calendar.timeZone.id.equals(
                            timeZone,
                            ignoreCase = true
                        )
                    if (!TextUtils.isEmpty(timeZone)) {
                        // TimeZone.getTimeZone returns GMT for an id it does not recognise.
                        calendar.timeZone = TimeZone.getTimeZone(timeZone)
                    }
                    val forecastViewBinding = binding.dustForecast
                    if (tomorrowForecast == null) {
                        forecastViewBinding.tvDustTomorrowDate.visibility = GONE
                        forecastViewBinding.llDustTomorrowContainerPm10.visibility = GONE
                        forecastViewBinding.llDustTomorrowContainerPm25.visibility = GONE
                    } else {
                        val tomorrowPm10Value =
                            converter.getAsInt(tomorrowForecast, "pm10Grade")
                        val tomorrowPm25Value =
                            converter.getAsInt(tomorrowForecast, "pm25Grade")
                        // Dates are written only when the zone differs or the device language is
                        // not Korean. Otherwise the date view keeps whatever text the layout gives
                        // it.
                        if (isChangedTime || !Locale.KOREAN.language.equals(
                                Locale.getDefault()
                                    .language, ignoreCase = true
                            )
                        ) {
                            // Asks the platform for the locale's own month-and-day pattern rather
                            // than a fixed one.
                            val timeFormatPattern = DateFormat.getBestDateTimePattern(
                                Locale.getDefault(),
                                "Mdd"
                            )
                            val simpleDateFormat =
                                weatherUtil
                                    .getTimeZoneDateFormat(timeFormatPattern, timeZone)
                            // Moves the calendar one day ahead; the after-tomorrow block adds
                            // another day to this same calendar.
                            calendar.add(Calendar.DATE, 1)
                            forecastViewBinding.tvDustTomorrowDate.text =
                                simpleDateFormat.format(calendar.time)
                        }
                        // The row is shown if either grade is within 1 to 4. With pm10Grade 2 and
                        // pm25Grade 0, the PM10 cell shows the third-level icon and text, and the
                        // PM2.5 cell falls into applyDustGrade's error branch.
                        if (1 <= tomorrowPm10Value && tomorrowPm10Value < 5 || 1 <= tomorrowPm25Value && tomorrowPm25Value < 5) {
                            applyDustGrade(
                                tomorrowPm10Value,
                                forecastViewBinding.ivDustTomorrowPm10,
                                forecastViewBinding.tvDustTomorrowPm10
                            )
                            applyDustGrade(
                                tomorrowPm25Value,
                                forecastViewBinding.ivDustTomorrowPm25,
                                forecastViewBinding.tvDustTomorrowPm25
                            )
                        } else {
                            // Neither grade is usable, so the date and both cells for this day are
                            // hidden.
                            forecastViewBinding.tvDustTomorrowDate.visibility = GONE
                            forecastViewBinding.llDustTomorrowContainerPm10.visibility = GONE
                            forecastViewBinding.llDustTomorrowContainerPm25.visibility = GONE
                        }
                    }
                    if (afterTomorrowForecast == null) {
                        forecastViewBinding.tvDustAfterTomorrowDate.visibility = GONE
                        forecastViewBinding.llDustAfterTomorrowContainerPm10.visibility = GONE
                        forecastViewBinding.llDustAfterTomorrowContainerPm25.visibility = GONE
                    } else {
                        val afterTomorrowPm10Value =
                            converter.getAsInt(afterTomorrowForecast, "pm10Grade")
                        val afterTomorrowPm25Value =
                            converter.getAsInt(afterTomorrowForecast, "pm25Grade")
                        if (isChangedTime || !Locale.KOREAN.language.equals(
                                Locale.getDefault()
                                    .language, ignoreCase = true
                            )
                        ) {
                            val timeFormatPattern = DateFormat.getBestDateTimePattern(
                                Locale.getDefault(),
                                "Mdd"
                            )
                            val simpleDateFormat =
                                weatherUtil
                                    .getTimeZoneDateFormat(timeFormatPattern, timeZone)
                            // Adds a second day to the calendar already advanced by the tomorrow
                            // block, when that block ran.
                            calendar.add(Calendar.DATE, 1)
                            forecastViewBinding.tvDustAfterTomorrowDate.text =
                                simpleDateFormat.format(calendar.time)
                        }
                        // Same rule as for tomorrow: one grade within 1 to 4 is enough to show
                        // both cells.
                        if (1 <= afterTomorrowPm10Value && afterTomorrowPm10Value < 5 || 1 <= afterTomorrowPm25Value && afterTomorrowPm25Value < 5) {
                            applyDustGrade(
                                afterTomorrowPm10Value,
                                forecastViewBinding.ivDustAfterTomorrowPm10,
                                forecastViewBinding.tvDustAfterTomorrowPm10
                            )
                            applyDustGrade(
                                afterTomorrowPm25Value,
                                forecastViewBinding.ivDustAfterTomorrowPm25,
                                forecastViewBinding.tvDustAfterTomorrowPm25
                            )
                        } else {
                            forecastViewBinding.tvDustAfterTomorrowDate.visibility = GONE
                            forecastViewBinding.llDustAfterTomorrowContainerPm10.visibility = GONE
                            forecastViewBinding.llDustAfterTomorrowContainerPm25.visibility = GONE
                        }
                    }
                }
            } else {
                binding.llDustForecast.visibility = GONE
            }
        } catch (e: Exception) {
            // Any failure while reading or formatting forecasts hides the whole forecast block
            // instead of leaving it half filled.
            binding.llDustForecast.visibility = GONE
            LogUtil.printStackTrace(e)
        }
        // Applies the typeface to the whole inflated tree before it is attached.
        if (this.typeface != null) {
            GraphicsUtil.setTypepace(binding.root, this.typeface)
        }
        addView(binding.root)
    }

    /**
     * Animates whichever gauges exist; absent or not-yet-built gauges are skipped.
     */
    fun startDustAnimation() {
        if (pm10Graph != null) {
            pm10Graph!!.startAnimation()
        }
        if (pm25Graph != null) {
            pm25Graph!!.startAnimation()
        }
    }

    /**
     * Grades 1 to 4 map one step up to icon and text level 2 to 5, with matching mode colors. Any
     * other grade, including 0 or negatives, shows the error icon, the data-exception text and the
     * error color.
     */
    fun applyDustGrade(grade: Int, dustIconIv: ImageView, dustTv: TextView) {
        val iconRes: Int
        var gradeText = ""
        val gradeColor: Int
        when (grade) {
            1 -> {
                iconRes = R.drawable.weatherlib_dust_ico_2
                gradeText = context.getString(R.string.weatherlib_grade_graph_index2)
                gradeColor = ModeColorManager.getInstance(context)
                    .getModeColor("weatherlib_dust_2")
            }

            2 -> {
                iconRes = R.drawable.weatherlib_dust_ico_3
                gradeText = context.getString(R.string.weatherlib_grade_graph_index3)
                gradeColor = ModeColorManager.getInstance(context)
                    .getModeColor("weatherlib_dust_3")
            }

            3 -> {
                iconRes = R.drawable.weatherlib_dust_ico_4
                gradeText = context.getString(R.string.weatherlib_grade_graph_index4)
                gradeColor = ModeColorManager.getInstance(context)
                    .getModeColor("weatherlib_dust_4")
            }

            4 -> {
                iconRes = R.drawable.weatherlib_dust_ico_5
                gradeText = context.getString(R.string.weatherlib_grade_graph_index5)
                gradeColor = ModeColorManager.getInstance(context)
                    .getModeColor("weatherlib_dust_5")
            }

            else -> {
                iconRes = R.drawable.weatherlib_dust_ico_6
                gradeText = context.getString(R.string.weatherlib_data_exception_text)
                gradeColor = ContextCompat.getColor(context, R.color.weatherlib_error_Color)
            }
        }
        // Text and text color are left unchanged when the resolved string is empty. The icon is
        // always set and tinted with the same color.
        try {
            if (!TextUtils.isEmpty(gradeText)) {
                dustTv.text = gradeText
                dustTv.setTextColor(gradeColor)
            }
            dustIconIv.setImageResource(iconRes)
            dustIconIv.setColorFilter(gradeColor)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    companion object {
        /**
         * Selecting the second tab applies the isWho boundary set (setDustGraphView(true)) and the
         * second standard text.
         */
        private fun onTab2Selected(
            viewBinding: FineDustViewBinding,
            dustView: WeatherDetailFineDustView,
            listener: View.OnClickListener?,
            v: View?
        ) {
            viewBinding.tvDustTab1.isSelected = false
            // Passes the stored typeface, which may be null; TextView then applies the style to
            // the default family.
            viewBinding.tvDustTab1.setTypeface(dustView.typeface, Typeface.NORMAL)
            viewBinding.divDustTab1.visibility = GONE
            viewBinding.tvDustTab2.isSelected = true
            viewBinding.tvDustTab2.setTypeface(dustView.typeface, Typeface.BOLD)
            viewBinding.divDustTab2.visibility = VISIBLE
            viewBinding.tvDustIndex.text =
                dustView.context.getString(R.string.weatherlib_detail_fine_dust_standard_text2)
            // The external listener runs before the gauges update, so it sees the old boundaries
            // still in place.
            if (listener != null) {
                listener.onClick(v)
            }
            // Creates the gauges on the first selection after init and updates them on later ones.
            dustView.setDustGraphView(true)
            if (dustView.mIsAnimShow) {
                dustView.startDustAnimation()
            }
        }

        /**
         * Mirror of onTab2Selected: bolds tab 1, shows its divider and text, and uses the
         * non-isWho boundaries.
         */
        private fun onTab1Selected(
            viewBinding: FineDustViewBinding,
            dustView: WeatherDetailFineDustView,
            listener: View.OnClickListener?,
            v: View?
        ) {
            viewBinding.tvDustTab1.isSelected = true
            viewBinding.tvDustTab1.setTypeface(dustView.typeface, Typeface.BOLD)
            viewBinding.divDustTab1.visibility = VISIBLE
            viewBinding.tvDustTab2.isSelected = false
            viewBinding.tvDustTab2.setTypeface(dustView.typeface, Typeface.NORMAL)
            viewBinding.divDustTab2.visibility = GONE
            viewBinding.tvDustIndex.text =
                dustView.context.getString(R.string.weatherlib_detail_fine_dust_standard_text1)
            if (listener != null) {
                listener.onClick(v)
            }
            dustView.setDustGraphView(false)
            if (dustView.mIsAnimShow) {
                dustView.startDustAnimation()
            }
        }

        /**
         * Tolerates a null listener so callers may pass null to clear behaviour without a crash.
         */
        private fun forwardClick(listener: View.OnClickListener?, v: View?) {
            if (listener != null) {
                listener.onClick(v)
            }
        }
    }
}
