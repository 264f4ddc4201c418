/*
 * Mutable state behind a weather notification: temperatures, icon resource names or ids, and dust
 * text and colors. Callers set both dust colors first, then call setDustColor to fill dustColor;
 * getThemeDustColor returns a color without storing it.
 */
package com.valdavia.weatherlibrary.data

import android.graphics.Color
import androidx.annotation.ColorInt
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class WeatherNotiData {
  /**
   * All three temperatures start at -100 until assigned.
   */
  var curTemp = -100
  var minTemp = -100
  var maxTemp = -100
  var tempChangeStr: String? = null

  var statusWeatherIconResName: String? = null
  var statusTempIconResName: String? = null
  var weatherIconResName: String? = null
  var weatherIconLineResName: String? = null
  var weatherBgResName: String? = null
  var dustIconResId: Int? = null
  var uvIconResId: Int? = null

  @ColorInt var defDustColor = 0
  @ColorInt var dkModeDustColor = 0
  @ColorInt var dustColor = 0
    private set

  /**
   * The annotation only marks the theme parameter and lists no allowed values, so any Int still
   * compiles.
   */
  @Retention(value = AnnotationRetention.RUNTIME)
  annotation class themeCategory

  var address: String? = null
  var errorCode = 0
  var dustTitleText: String? = null
  var dustText: String? = null

  // 0 = default theme, 1 = dark mode theme
  @ColorInt fun getThemeDustColor(@themeCategory theme: Int) = when(theme){
    // Any theme other than 0 or 1 falls through to Color.BLACK; for example, theme 2 returns
    // opaque black.
    0 -> defDustColor
    1 -> dkModeDustColor
    else -> Color.BLACK
  }

  /**
   * Later changes to the two source colors do not reach dustColor until this runs again.
   */
  fun setDustColor(isDk: Boolean) {
    dustColor = if (isDk) dkModeDustColor else defDustColor
  }

  companion object {
    const val SIMPLE_BACKGROUND = 0
    const val WEATHER_BACKGROUND = 1
  }
}
