/*
 * Card that shows an air-quality reading. It inflates its layout into itself, and setAQIData fills
 * a read-only gauge plus the value, grade and description texts, tinting the gauge and the value
 * and grade texts with the color for the grade id.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.lantatix.fineadscreensdk.databinding.WeatherDetailAirQualityBinding
import com.valdavia.weatherlibrary.data.AirQuality

class WeatherDetailAirQualityView(context: Context, attrs: AttributeSet?) : WeatherCommonCardView(context, attrs) {
    lateinit var binding: WeatherDetailAirQualityBinding

    init {
        // The layout is inflated without a parent and then added, so its root becomes this card's
        // child.
        binding = WeatherDetailAirQualityBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
    }

    fun setAQIData(data: AirQuality) {
        val aqi = data.overallPlumeLabsIndex
        val gradeType = data.overallPlumeLabsGrade.id

        val aqiColor = weatherUtil.getAqiColor(context, gradeType)

        // The gauge tops out at 250: an index of 312.7 sets the gauge to 250, while the text shows
        // the floored 312.
        binding.seekbarAqi.progress = if (aqi > 250) 250f else aqi.toFloat()
        binding.seekbarAqi.isEnabled = false
        binding.seekbarAqi.circleProgressColor = aqiColor
        binding.seekbarAqi.pointerColor = aqiColor

        binding.tvAqiValue.setTextColor(aqiColor)
        binding.tvAqiValue.text = Math.floor(aqi).toInt().toString()

        binding.tvAqiGrade.setTextColor(aqiColor)

        binding.tvAqiGrade.text = data.overallPlumeLabsGrade.name
        binding.tvAqiInfo.text = data.overallPlumeLabsGrade.desc
    }

}
