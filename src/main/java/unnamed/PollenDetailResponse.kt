/*
 * Gson reads the JSON keys named in @SerializedName, and @Keep stops code shrinking from renaming
 * or removing these classes and fields, which that mapping relies on. The daily and map parts
 * reuse the types of PollenResponse.
 */
package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdavia.weatherlibrary.pollen.PollenResponse

/**
 * Response of pollen/get: today's weather at the place, the daily pollen forecast and the pollen
 * map pages.
 */
@Keep
data class PollenDetailResponse(
    @SerializedName("data")
    val data: Data,
    @SerializedName("resultCode")
    val resultCode: String,
    @SerializedName("resultMsg")
    val resultMsg: String,
) {
    @Keep
    data class Data(
        @SerializedName("curTemp")
        val curTemp: Float,
        @SerializedName("weatherIcon")
        val weatherIcon: Int,
        @SerializedName("dailies")
        val dailies: List<PollenResponse.Daily>,
        @SerializedName("map")
        val map: PollenResponse.Map,
    )
}
