/*
 * Gson model of a JSON payload with a notification title and body, timing fields kept as raw
 * strings, a cooldown in minutes, and substitutions that each carry a string or a temperature
 * value.
 */
package com.valdavia.weatherlibrary.umbrella

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UmbrellaResponse(
    @SerializedName("body")
    val body: String,
    @SerializedName("cooldownMin")
    val cooldownMin: Int,
    @SerializedName("limitTime")
    val limitTime: String,
    @SerializedName("notiTime")
    val notiTime: String,
    @SerializedName("substitutions")
    val substitutions: List<Substitution>,
    @SerializedName("title")
    val title: String
){
    @Keep
    data class Substitution(
        @SerializedName("key")
        val key: String,
        @SerializedName("type")
        val type: String,
        @SerializedName("stringValue")
        val stringValue: String?,
        @SerializedName("value")
        val value: Value?
    ){
        @Keep
        data class Value(
            @SerializedName("celsius")
            val celsius: Double,
            @SerializedName("fahrenheit")
            val fahrenheit: Int
        )
    }
}
