/*
 * Response envelope with a result code and message. data is nullable, so readers must check it
 * before reaching stations.
 */
package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep

/**
 * Response of weather/fineDust/station and weather/fineDust/station/country.
 */
@Keep
data class FineDustResponse(
    val resultCode: String,
    val resultMsg: String,
    val data: Data?,
) {
    @Keep
    data class Data(val stations: ArrayList<FineDustStation>)
}
