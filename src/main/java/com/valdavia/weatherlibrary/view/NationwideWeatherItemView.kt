/*
 * Shows one area tile for a nationwide weather view: area name, temperature with a unit suffix and
 * a sky icon. It also offers show and hide animations and a compact mode. The init block inflates
 * the binding and makes its root the only child, and every setter writes through that binding.
 * setMiniSize rewrites the icon size, text margin and text sizes in place.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.NationwideWeatherItemBinding
import com.valdavia.weatherlibrary.util.WeatherUtil

class NationwideWeatherItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): BaseWeatherView(context, attrs, defStyleAttr) {

    var binding: NationwideWeatherItemBinding

    init {
        // Inflated without a parent, so the root's XML layout params are dropped and addView gives
        // it default ones.
        binding = NationwideWeatherItemBinding.inflate(LayoutInflater.from(context))
        // Clears any existing children so the binding root is the only child.
        removeAllViews()
        addView(binding.root)
    }

    fun setName(name: String) {
        // An empty name leaves the previous text in place.
        if (name.isNotEmpty()) {
            binding.tvAreaName.text = name
        }
    }

    fun setTemperature(temperature: Int) {
        // For example, 23 becomes "23" followed by the unit text resource.
        val temp = "$temperature${context.getString(R.string.weatherlib_temperature_unit_text)}"
        binding.tvTemperature.text = temp
    }

    fun setWeatherIcon(stateCode: Int) {
        // Resolves a drawable resource id for the state code with fixed flags, then loads it.
        val nationwideWeatherIcon = weatherUtil.getSkyImageResInt(context, false, true, false, stateCode, -1, false)
        binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, nationwideWeatherIcon))
    }

    fun hideAnimation() {
        val anim = AnimationUtils.loadAnimation(context, R.anim.weather_nationwide_hide_anim)
        // Only plays the animation. This method does not change visibility.
        startAnimation(anim)
    }

    fun showAnimation() {
        val anim = AnimationUtils.loadAnimation(context, R.anim.weather_nationwide_show_anim)
        startAnimation(anim)
    }

    fun setMiniSize() {
        val weatherUtils = WeatherUtil.getInstance()
        // The cast requires the icon's parent to be a FrameLayout and throws otherwise.
        val imageParams = binding.ivWeatherIcon.layoutParams as FrameLayout.LayoutParams
        val paddedIconSize = weatherUtils.convertDpToPx(context, 36f)
        imageParams.width = paddedIconSize
        imageParams.height = paddedIconSize

        // The !! throws if the inflated layout has no ll_text_container.
        val textContainer = findViewById<LinearLayout>(R.id.ll_text_container)!!
        val textParams = textContainer.layoutParams as FrameLayout.LayoutParams
        val customTopMargin = weatherUtils.convertDpToPx(context, 33f)
        // Params are changed in place, and the setTextSize calls below request the layout pass
        // that applies them.
        textParams.topMargin = customTopMargin

        binding.tvAreaName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        binding.tvTemperature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
    }

}
