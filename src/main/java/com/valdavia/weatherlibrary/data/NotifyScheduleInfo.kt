package com.valdavia.weatherlibrary.data

/**
 * One weather-notification schedule: the place and the time of day it fires. key is the stored
 * row id, -1 for an entry not stored.
 */
data class NotifyScheduleInfo(
    val key: Int,
    val placeKey: String,
    val hour: Int,
    val minute: Int,
    val isEnable: Boolean,
)
