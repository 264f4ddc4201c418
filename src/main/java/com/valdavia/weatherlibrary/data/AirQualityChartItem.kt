package com.valdavia.weatherlibrary.data

/**
 * One bar of the hourly air-quality chart: the overall index of an hour and its grade.
 */
data class AirQualityChartItem(
    val fcstDate: String,
    val fcstTime: String,
    val overallPlumeLabsIndex: Double,
    val id: Int,
    val name: String,
)
