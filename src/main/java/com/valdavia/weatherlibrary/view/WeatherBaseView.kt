/*
 * Resolves WeatherUtil, ModeColorManager and a typeface once per view, at construction, and
 * exposes them to subclasses. The typeface falls back to Typeface.DEFAULT when the chosen source
 * returns null or the lookup throws. The activity font is used only when the view's context itself
 * is a BaseActivity.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.BaseActivity
import com.valdavia.weatherlibrary.util.ModeColorManager
import com.valdavia.weatherlibrary.util.WeatherUtil

/**
 * Base of the weather views drawn on a canvas: the weather helpers, the light/dark colours by name
 * and the font of the screen (the activity's own font, else the app font). Subclasses read the
 * helpers both as properties and through the getters.
 */
open class WeatherBaseView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val mWeatherUtil: WeatherUtil = WeatherUtil.getInstance()
    private val mModeColorUtil: ModeColorManager = ModeColorManager.getInstance(context)
    private val mTypeface: Typeface = try {
        (if (context is BaseActivity) context.customTypeface else FineFontManager.getInstance(context).currentTypface)
            ?: Typeface.DEFAULT
    } catch (e: Exception) {
        LogUtil.printStackTrace(e)
        Typeface.DEFAULT
    }

    val weatherUtil: WeatherUtil
        @JvmName("weatherUtilProperty") get() = mWeatherUtil

    val modeColorUtil: ModeColorManager
        @JvmName("modeColorUtilProperty") get() = mModeColorUtil

    fun getWeatherUtil(): WeatherUtil = mWeatherUtil

    fun getModeColorUtil(): ModeColorManager = mModeColorUtil

    /** A function, not a property, so a Paint's own typeface stays the one meant inside Paint.apply blocks. */
    open fun getTypeface(): Typeface? = mTypeface
}
