package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep

/**
 * One day of WeatherDetailData.midTermForecasts.forecasts, with morning and afternoon values.
 */
@Keep
data class MidTermForecastItem(
    val fcstDate: String,
    val weatherIconAm: Int,
    val weatherIconPm: Int,
    val precipitationProbabilityAm: Int,
    val precipitationProbabilityPm: Int,
    var minTemperature: Int,
    var maxTemperature: Int,
)
