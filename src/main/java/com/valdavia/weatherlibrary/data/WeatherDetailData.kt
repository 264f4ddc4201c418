/*
 * Mutable holder that adds wind, humidity, sun-time and index fields to WeatherData. Most forecast
 * sections stay as raw Gson JsonObject or JsonArray trees, which callers must read by key. Every
 * JSON field stays null until assigned.
 */
package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonObject

@Keep
class WeatherDetailData : WeatherData() {
  /**
   * Until assigned, these four change and gust fields read -100, not zero.
   */
  var windSpeedChange = -100F
  var windGust = -100F
  var windGustChange = -100F
  var humidityChange = -100
  var midTermForecasts: JsonObject? = null
  var shortTermForecasts: JsonArray? = null
  var fineDustForecast: JsonObject? = null
  var indices: JsonArray? = null
  var airQuality: JsonObject? = null
  var minuteCast: JsonObject? = null
  var storm: JsonObject? = null
  var livingWeatherIndex: JsonObject? = null
  var sunriseTomorrow: String? = null
  var sunsetTomorrow: String? = null
  var sunriseDayAfterTomorrow: String? = null
  var sunsetDayAfterTomorrow: String? = null
  /**
   * Unlike the nullable sun times, this field is non-null and defaults to the text "NONE".
   */
  var whiteNightTomorrow: String = "NONE"

  var healthIndices: JsonArray? = null
  var seasonIndices: JsonArray? = null
  var clothing: JsonObject? = null
  var allergies: JsonArray? = null
  var adText: String? = null
}
