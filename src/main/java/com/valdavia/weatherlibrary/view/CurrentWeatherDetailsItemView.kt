/*
 * Fills one recycled weather-detail card with a single reading for a place, chosen by the integer
 * type passed to the constructor. The constructor loads the place's WeatherDetailData from
 * WeatherRepository, styles the card for the compact grid or the detail layout, then dispatches on
 * the type to one of the private set*Info helpers, which write the icon and value text into the
 * binding. Everything happens once, in init; the only later activity is the wind icon's rotation,
 * which the activity's lifecycle pauses and resumes through this observer. Failures are logged and
 * leave the card partly filled rather than propagating, except for the grid layout-params cast.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.LifeInfoItemBinding
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.util.JsonConverter
import com.valdavia.weatherlibrary.util.WeatherRepository
import java.util.Locale
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import kotlin.math.roundToInt

/**
 * Type codes handled in init: 0 fine dust, 1 UV index, 2 wind speed, 3 humidity, 4 rainfall or
 * chance of rain, 5 pressure, 6 dew point, 7 visibility. Any other code throws inside the guarded
 * block, so it is logged and the card keeps whatever the layout already showed. When isDetail is
 * false, the card is laid out as a compact grid cell: all icons are hidden, and some readings are
 * shown by tinting the value text or the card instead.
 */
class CurrentWeatherDetailsItemView(
    context: Context,
    type: Int,
    binding: LifeInfoItemBinding,
    placeKey: String,
    isDetail: Boolean,
    position: Int
) : BaseWeatherItemView(context), DefaultLifecycleObserver {

    /**
     * Assigned only in the type 0 branch, just before setFineDustInfo reads it. Reading it on a
     * card of any other type throws because it was never initialised.
     */
    lateinit var fineDustBinding: LifeInfoItemBinding
    val binding: LifeInfoItemBinding
    val isDetail: Boolean
    val position: Int
    /**
     * Non-null only after setWindInfo starts a rotation, which needs type 2 and a speed above
     * zero. For every other card, the lifecycle callbacks below do nothing.
     */
    private var windAnimator: ObjectAnimator? = null
    val weatherData: WeatherDetailData
    /**
     * Never reassigned in this class, so getDustGrade always receives false from here.
     */
    private var isFineDustCombined = false
    /**
     * Copied from weatherData in init so that setFineDustInfo can work from fields instead of its
     * parameters.
     */
    private var pm10Value: Int
    private var pm25Value: Int
    private var pm10Grade: Int
    private var pm25Grade: Int

    init {
        weatherData = WeatherRepository.getInstance(context).getDetailWeatherData(placeKey)
        pm10Value = weatherData.pm10Value
        pm25Value = weatherData.pm25Value
        pm10Grade = weatherData.pm10Grade
        pm25Grade = weatherData.pm25Grade
        this.position = position
        this.binding = binding
        this.isDetail = isDetail

        // Only an AppCompatActivity context is registered. For any other context the cast throws,
        // the error is logged, and the wind animation then keeps running through pause and resume.
        try {
            var lifecycleOwner = context
            lifecycleOwner = lifecycleOwner as AppCompatActivity
            lifecycleOwner.lifecycle.addObserver(this)
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }

        // Compact grid styling: a fixed card background color plus asymmetric margins. Even
        // positions get 10dp start and 5dp end, odd positions get 5dp start and 10dp end. Two
        // neighbouring cells therefore share a 10dp gap and keep 10dp at the outer edges.
        if (!isDetail) {
            binding.cardLifeInfoContainer.setCardBackgroundColor(Color.parseColor("#1A000000"))
            // This cast is outside any try block. A card whose parent is not managed by a
            // GridLayoutManager makes the constructor itself throw.
            val layoutParams = binding.cardLifeInfoContainer.layoutParams as GridLayoutManager.LayoutParams
            if (position % 2 == 0) {
                layoutParams.marginStart = weatherUtil.convertDpToPx(context, 10f)
                layoutParams.marginEnd = weatherUtil.convertDpToPx(context, 5f)
            } else {
                layoutParams.marginStart = weatherUtil.convertDpToPx(context, 5f)
                layoutParams.marginEnd = weatherUtil.convertDpToPx(context, 10f)
            }

            binding.cardLifeInfoContainer.layoutParams = layoutParams

            binding.clLifeInfoItem.setPadding(
                0,
                weatherUtil.convertDpToPx(context, 10f),
                0,
                weatherUtil.convertDpToPx(context, 10f)
            )
        }

        try {
            when (type) {
                7 -> {
                    binding.tvLifeInfoName.setText(R.string.weatherlib_visibility_text)
                    setVisibilityInfo(
                        binding.ivLifeInfoIcon,
                        binding.tvLifeInfoValue,
                        weatherData.visibility
                    )
                }
                6 -> {
                    binding.tvLifeInfoName.setText(R.string.weatherlib_dewpoint_text)
                    setDewPointInfo(
                        binding.ivLifeInfoIcon,
                        binding.tvLifeInfoValue,
                        weatherData.dewPoint
                    )
                }
                1 -> {
                    val todayUvIndexJson = weatherData.uvIndex
                    // The UV card is filled only when uvIndex is a JSON object holding a "today"
                    // object. Otherwise the name and value views are left untouched.
                    if (todayUvIndexJson != null && !todayUvIndexJson.isJsonNull && todayUvIndexJson.isJsonObject) {
                        val todayUvIndexJsonObject = todayUvIndexJson.getAsJsonObject("today")
                        if (todayUvIndexJsonObject != null) {
                            val grade =
                                JsonConverter.getInstance().getAsString(todayUvIndexJsonObject, "grade")
                            val gradeInt =
                                JsonConverter.getInstance().getAsInt(todayUvIndexJsonObject, "gradeInt")

                            binding.tvLifeInfoName.setText(R.string.weatherlib_uv_text)

                            // The detail layout shows a graded sun icon. The compact layout, whose
                            // icon is hidden later, signals the grade by coloring the value text
                            // instead. A gradeInt outside 1..5 falls back to the error color.
                            if (isDetail) {
                                binding.ivLifeInfoIcon.setImageDrawable(
                                    getUvDrawable(
                                        gradeInt
                                    )
                                )
                            } else {
                                val colorResId: Int = when (gradeInt) {
                                    1 -> R.color.weatherlib_life_sun_text_1_dk
                                    2 -> R.color.weatherlib_life_sun_text_2_dk
                                    3 -> R.color.weatherlib_life_sun_text_3_dk
                                    4 -> R.color.weatherlib_life_sun_text_4_dk
                                    5 -> R.color.weatherlib_life_sun_text_5_dk
                                    else -> R.color.weatherlib_error_Color
                                }
                                binding.tvLifeInfoValue.setTextColor(ContextCompat.getColor(context, colorResId))
                            }

                            binding.tvLifeInfoValue.text = grade
                        }
                    }
                }
                0 -> {
                    // The binding must be stored before setFineDustInfo runs, because that method
                    // writes only through fineDustBinding.
                    fineDustBinding = binding
                    binding.tvLifeInfoName.setText(R.string.weatherlib_detail_fine_dust_pm10)
                    setFineDustInfo()
                }
                5 -> {
                    binding.tvLifeInfoName.setText(R.string.weatherlib_pressure_text)
                    setPressureInfo(
                        binding.ivLifeInfoIcon,
                        binding.tvLifeInfoValue,
                        weatherData.pressure
                    )
                }
                3 -> {
                    binding.tvLifeInfoName.setText(R.string.weatherlib_humidity_text)
                    setHumidityInfo(
                        binding.ivLifeInfoIcon,
                        binding.tvLifeInfoValue,
                        weatherData.curHumidity
                    )
                }
                2 -> {
                    binding.tvLifeInfoName.setText(R.string.weatherlib_wind_speed_text)
                    // The plain icon is replaced by the two-layer wind container, which is forced
                    // to 28dp square here before setWindInfo sizes the layers inside it.
                    binding.ivLifeInfoIcon.visibility = View.INVISIBLE

                    val windContainerLayoutParams =
                        binding.flLifeWindIconContainer.layoutParams as ConstraintLayout.LayoutParams

                    windContainerLayoutParams.width = weatherUtil.convertDpToPx(context, 28f)
                    windContainerLayoutParams.height = weatherUtil.convertDpToPx(context, 28f)

                    binding.flLifeWindIconContainer.layoutParams = windContainerLayoutParams
                    binding.flLifeWindIconContainer.visibility = View.VISIBLE

                    weatherUtil.setLayerTypeSoft(binding.flLifeWindIconContainer)

                    setWindInfo(
                        binding.ivLifeInfoWindBottomIcon, binding.ivLifeInfoWindCenterIcon,
                        binding.tvLifeInfoValue, weatherData.curWindSpeed
                    )
                }
                4 -> {
                    binding.tvLifeInfoName.setText(R.string.weatherlib_rainfall_text2)
                    setRainfallInfo(
                        binding.ivLifeInfoIcon,
                        binding.tvLifeInfoValue,
                        binding.tvLifeInfoName,
                        weatherData.curPrecipitation,
                        weatherData.chanceOfRain
                    )
                }
                else -> throw IllegalStateException("Unexpected value")
            }


            // Runs after the type branch, so it hides icons the branches just set. In the compact
            // layout only the name, value text and any color tints stay visible. If a branch
            // throws, this step and the typeface step are both skipped.
            if (!isDetail) {
                binding.ivLifeInfoIcon.visibility = View.GONE
                binding.flLifeWindIconContainer.visibility = View.GONE
            }

            GraphicsUtil.setTypepace(binding.root)
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Dew point: a fixed icon, plus the value converted to text by weatherUtil with unit code 0.
     */
    private fun setDewPointInfo(icon: ImageView, valueView: TextView, value: Float) {
        try {
            icon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.weatherlib_weather_detail_dew_shadow
                )
            )

            valueView.text = weatherUtil.convertWeatherUnitText(
                context,
                0, value
            )
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Combines both particulate readings into one grade through weatherUtil.getDustGrade. Grades
     * 0..4 map to dust icons 1..5 and grade 5 maps to icon 7; any other grade gets icon 6 in
     * detail mode and the error color in compact mode. Example: grade 2 gives dust_ico_shadow_3 in
     * detail mode or dust_3_dk text in compact mode. The grade text is set in both modes.
     */
    private fun setFineDustInfo() {
        try {
            val grade = weatherUtil.getDustGrade(
                pm10Value,
                pm25Value, pm10Grade, pm25Grade, isFineDustCombined
            )
            if (isDetail) {
                val drawable: Drawable?
                drawable = when (grade) {
                    0 -> ContextCompat.getDrawable(
                        context,
                        R.drawable.weatherlib_dust_ico_shadow_1
                    )
                    1 -> ContextCompat.getDrawable(
                        context,
                        R.drawable.weatherlib_dust_ico_shadow_2
                    )
                    2 -> ContextCompat.getDrawable(
                        context,
                        R.drawable.weatherlib_dust_ico_shadow_3
                    )
                    3 -> ContextCompat.getDrawable(
                        context,
                        R.drawable.weatherlib_dust_ico_shadow_4
                    )
                    4 -> ContextCompat.getDrawable(
                        context,
                        R.drawable.weatherlib_dust_ico_shadow_5
                    )
                    5 -> ContextCompat.getDrawable(
                        context,
                        R.drawable.weatherlib_dust_ico_shadow_7
                    )
                    else -> ContextCompat.getDrawable(
                        context,
                        R.drawable.weatherlib_dust_ico_shadow_6
                    )
                }
                fineDustBinding.ivLifeInfoIcon.setImageDrawable(drawable)
            } else {
                val colorResId: Int = when (grade) {
                    0 -> R.color.weatherlib_dust_1_dk
                    1 -> R.color.weatherlib_dust_2_dk
                    2 -> R.color.weatherlib_dust_3_dk
                    3 -> R.color.weatherlib_dust_4_dk
                    4 -> R.color.weatherlib_dust_5_dk
                    5 -> R.color.weatherlib_dust_6_dk
                    else -> R.color.weatherlib_error_Color
                }
                fineDustBinding.tvLifeInfoValue.setTextColor(ContextCompat.getColor(context, colorResId))
            }
            fineDustBinding.tvLifeInfoValue.text = weatherUtil.getDustGradeText(context, grade)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * The icon resource depends on the humidity value through weatherUtil. The text is the
     * percent-unit string formatted with the integer value.
     */
    private fun setHumidityInfo(icon: ImageView, valueView: TextView, value: Int) {
        try {
            val drawableResId = weatherUtil.getHumidityDrawableId(context, value, true, true)

            icon.setImageDrawable(ContextCompat.getDrawable(context, drawableResId))
            val percentText = context.getString(R.string.weatherlib_percent_unit_text, value)
            valueView.setText(percentText)

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Pressure: a fixed icon, plus the value converted with unit code 4.
     */
    private fun setPressureInfo(icon: ImageView, valueView: TextView, value: Float) {
        try {
            icon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.weatherlib_weather_detail_pressure_shadow
                )
            )

            valueView.text = weatherUtil.convertWeatherUnitText(
                context,
                4, value
            )
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Visibility: a fixed icon, plus the value converted with unit code 3.
     */
    private fun setVisibilityInfo(icon: ImageView, valueView: TextView, value: Float) {
        try {
            icon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.weatherlib_weather_detail_sight_shadow
                )
            )

            valueView.text = weatherUtil.convertWeatherUnitText(
                context,
                3, value
            )
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Sizes the static bottom layer to 20dp and the rotating center layer to 24dp. For a
     * non-negative speed it spins the center layer and sets the text. A negative speed still sets
     * the icons but leaves both the text and the animation untouched. At exactly zero no animator
     * is created, so the icon stays still while the text is still set.
     */
    private fun setWindInfo(
        bottomIcon: ImageView,
        centerIcon: ImageView,
        valueView: TextView?,
        value: Float
    ) {
        try {
            val bottomIconParams = bottomIcon.layoutParams as FrameLayout.LayoutParams
            bottomIconParams.width = weatherUtil.convertDpToPx(context, 20f)
            bottomIconParams.height = weatherUtil.convertDpToPx(context, 20f)

            bottomIcon.layoutParams = bottomIconParams

            val centerIconParams = centerIcon.layoutParams as FrameLayout.LayoutParams
            centerIconParams.width = weatherUtil.convertDpToPx(context, 24f)
            centerIconParams.height = weatherUtil.convertDpToPx(context, 24f)

            centerIcon.layoutParams = centerIconParams

            val bottomIconDrawable =
                ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_wind_2_shadow)
            val centerIconDrawable =
                ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_wind_1_shadow)

            bottomIcon.setImageDrawable(bottomIconDrawable)
            centerIcon.setImageDrawable(centerIconDrawable)

            if (value >= 0) {
                val speedText: String
                var duration: Long = 0
                val roundedValue: Int = value.roundToInt()
                if (value > 0) {
                    // Rounds the speed to one decimal before choosing the period, for example 3.96
                    // becomes 4.0.
                    val value2 = (10 * value).roundToInt() / 10f

                    // Rotation period shrinks as the wind speed grows, more gently from 4 upwards
                    duration = if (value2 < 4) {
                        ((360 / (value2 * 15)) * 1000).toLong()
                    } else {
                        ((360 / (60 + (value2 * 15))) * 1000).toLong()
                    }
                    windAnimator = ObjectAnimator.ofFloat(centerIcon, View.ROTATION, 0f, 360f)
                        .setDuration(duration)
                    windAnimator?.repeatMode = ValueAnimator.RESTART
                    // RESTART with 100 repeats plays 101 full turns, after which the icon stops.
                    windAnimator?.repeatCount = 100
                    windAnimator?.interpolator = LinearInterpolator()
                    windAnimator?.start()
                }
                // Korean locales show a descriptive grade instead of a number, based on the speed
                // rounded to an integer. Example: 8.6 rounds to 9 and gets grade4; 1.4 rounds to 1
                // and gets grade1.
                if (CommonUtil.isKoreanLocale()) {
                    speedText = when (roundedValue) {
                        in 0..1 -> context.getString(R.string.weatherlib_wind_speed_grade1)
                        in 2..3 -> context.getString(R.string.weatherlib_wind_speed_grade2)
                        in 4..8 -> context.getString(R.string.weatherlib_wind_speed_grade3)
                        in 9..13 -> context.getString(R.string.weatherlib_wind_speed_grade4)
                        else -> context.getString(R.string.weatherlib_wind_speed_grade5)
                    }
                    valueView?.text = speedText
                } else {
                    valueView?.text = weatherUtil.convertWeatherUnitText(
                        context,
                        1, value
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Three outcomes for a non-negative amount. Above zero, the card shows the rainfall amount. At
     * zero with chance data, it shows the chance of rain. At zero without chance data, it shows a
     * zero amount under rainfall_text1. A negative amount changes nothing, so the card keeps the
     * rainfall_text2 label set in init with no value.
     */
    private fun setRainfallInfo(
        icon: ImageView,
        valueView: TextView,
        nameView: TextView,
        value: Float,
        jsonObject: JsonObject?
    ) {
        try {
            if (value >= 0) {
                var rainfallText = ""
                if (value > 0) {
                    rainfallText = weatherUtil.convertWeatherUnitText(
                        context,
                        2,
                        value
                    )
                    if (isDetail) {
                        icon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.weatherlib_weather_detail_rain_high_shadow
                            )
                        )
                    } else {
                        // The compact layout has no visible icon, so it highlights actual rainfall
                        // by recoloring the whole card.
                        binding.cardLifeInfoContainer.setCardBackgroundColor(
                            Color.parseColor(
                                "#4D65DFFF"
                            )
                        )
                    }
                    nameView.setText(R.string.weatherlib_rainfall_text2)
                    valueView.text = rainfallText
                } else {
                    if (jsonObject != null) {
                        var grade: Int
                        val chance = JsonConverter.getInstance().getAsInt(jsonObject, "value")

                        if (isDetail) {
                            grade = JsonConverter.getInstance().getAsInt(jsonObject, "grade")
                            // Only grades 1..3 pick an icon. Any other grade leaves the icon as
                            // the layout provided it.
                            when (grade) {
                                1 -> {
                                    icon.setImageDrawable(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.weatherlib_weather_detail_rain_low_shadow
                                        )
                                    )
                                }
                                2 -> {
                                    icon.setImageDrawable(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.weatherlib_weather_detail_rain_normal_shadow
                                        )
                                    )
                                }
                                3 -> {
                                    icon.setImageDrawable(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.weatherlib_weather_detail_rain_high_shadow
                                        )
                                    )
                                }
                            }
                        } else {
                            // Compact cards are highlighted from 60 percent upward. For example,
                            // 60 recolors the card and 59 does not.
                            if (chance >= 60) {
                                binding.cardLifeInfoContainer.setCardBackgroundColor(
                                    Color.parseColor("#4D65DFFF")
                                )
                            }
                        }

                        nameView.setText(R.string.weatherlib_chance_of_rain_text)

                        // Formatted with the default locale, so digits follow the device's number
                        // formatting.
                        rainfallText = String.format(
                            Locale.getDefault(),
                            context.getString(R.string.weatherlib_percent_unit_text),
                            chance
                        )

                        valueView.text = rainfallText
                    } else {
                        // Set in both modes, but in the compact layout init hides this icon right
                        // afterwards.
                        icon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.weatherlib_weather_detail_rain_low_shadow
                            )
                        )
                        nameView.setText(R.string.weatherlib_rainfall_text1)
                        rainfallText = weatherUtil.convertWeatherUnitText(
                            context,
                            2,
                            0f
                        )
                        valueView.text = rainfallText
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Maps UV grades 1..5 to sun icons 1..5. Any other grade reuses the dust icon 6 drawable.
     */
    private fun getUvDrawable(gradeInt: Int): Drawable? {
        return when (gradeInt) {
            1 -> ContextCompat.getDrawable(
                context,
                R.drawable.weatherlib_sun_shadow_1
            )
            2 -> ContextCompat.getDrawable(
                context,
                R.drawable.weatherlib_sun_shadow_2
            )
            3 -> ContextCompat.getDrawable(
                context,
                R.drawable.weatherlib_sun_shadow_3
            )
            4 -> ContextCompat.getDrawable(
                context,
                R.drawable.weatherlib_sun_shadow_4
            )
            5 -> ContextCompat.getDrawable(
                context,
                R.drawable.weatherlib_sun_shadow_5
            )
            else -> ContextCompat.getDrawable(
                context, R.drawable.weatherlib_dust_ico_shadow_6
            )
        }
    }

    /**
     * Pausing rather than cancelling keeps the current rotation angle, so the icon continues from
     * where it stopped when the activity resumes.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // 일시정지
        windAnimator?.pause()
    }

    /**
     * resume() affects only an animator that is paused. It does not restart one that has already
     * finished its 101 turns.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // 재개
        windAnimator?.resume()
    }
}
