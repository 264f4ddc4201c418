/*
 * Models a pollen forecast reply that Gson fills by matching each JSON key to a field: a list of
 * daily entries plus one object holding two URLs.
 */
package com.valdavia.weatherlibrary.pollen

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PollenResponse(
    @SerializedName("dailies")
    val dailies: List<Daily>,
    @SerializedName("map")
    val map: Map
) {
    /**
     * Only summary may be null; Gson skips Kotlin's null checks, so a missing key still leaves
     * null in the other fields.
     */
    @Keep
    data class Daily(
        @SerializedName("desc")
        val desc: String,
        @SerializedName("fcstDate")
        val fcstDate: String,
        @SerializedName("grade")
        val grade: String,
        @SerializedName("gradeName")
        val gradeName: String,
        @SerializedName("summary")
        val summary: String?,
        @SerializedName("type")
        val type: String,
        @SerializedName("typeName")
        val typeName: String
    )

    /**
     * Inside PollenResponse this name hides kotlin.collections.Map, so a key-value map here needs
     * its full name.
     */
    @Keep
    data class Map(
        @SerializedName("fullViewUrl")
        val fullViewUrl: String,
        @SerializedName("pageUrl")
        val pageUrl: String
    )
}
