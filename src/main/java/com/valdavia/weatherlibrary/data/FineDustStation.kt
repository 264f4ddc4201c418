package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep

/**
 * One measuring station of the fine-dust map.
 */
@Keep
data class FineDustStation(
    val stationName: String,
    val lat: Double,
    val lng: Double,
    val pm10Value: Int,
    val pm10Grade: Int,
    val pm25Value: Int,
    val pm25Grade: Int,
)
