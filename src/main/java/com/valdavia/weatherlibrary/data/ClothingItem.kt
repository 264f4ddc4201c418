/*
 * Wraps a list of clothing entries, each tied to a forecast date and time, together with a result
 * code and message; @Keep stops shrinking tools from removing or renaming these classes.
 */
package com.valdavia.weatherlibrary.data

import android.os.Parcelable
import androidx.annotation.Keep
import java.util.ArrayList
import kotlinx.android.parcel.Parcelize

@Keep
data class ClothingItem(
    val data: Data,
    val resultCode: String,
    val resultMsg: String,
) {
    @Keep
    data class Data(val clothing: ArrayList<Clothing>) {
        @Keep
        @Parcelize
        data class Clothing(
            val fcstDate: String,
            val fcstTime: String,
            val icons: ArrayList<String>,
            val isCurrent: Boolean,
            val maxTemperature: Double,
            val minTemperature: Double,
            val sensibleTemperature: Double,
            val temperature: Double,
            val temperatureChange: Double,
            val text: String,
            val weatherIcon: Int,
        ): Parcelable
    }
}
