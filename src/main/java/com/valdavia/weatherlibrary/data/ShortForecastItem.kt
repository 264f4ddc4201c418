package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep
import com.google.gson.JsonObject

/**
 * One hour of WeatherDetailData.shortTermForecasts. yesterday holds {curTemp, windSpeed, humidity}
 * of the same hour a day before, or is absent.
 */
@Keep
data class ShortForecastItem(
    val fcstDate: String,
    val fcstTime: String,
    val cate: String?,
    val weatherIcon: Int,
    val curTemp: Float,
    val vec: Int,
    val windSpeed: Float,
    val windGust: Float,
    val humidity: Int,
    val precipitationProbability: Int,
    val precipitation: Float,
    val yesterday: JsonObject?,
)
