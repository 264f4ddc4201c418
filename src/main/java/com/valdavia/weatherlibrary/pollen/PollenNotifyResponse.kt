/*
 * Models the JSON reply to a pollen notification request as nested data classes that Gson fills by
 * the keys in @SerializedName, so renaming a Kotlin property leaves the mapping intact. The top
 * level holds a result code and message beside a Data wrapper, and @Keep keeps these classes from
 * being stripped or renamed by code shrinking.
 */
package com.valdavia.weatherlibrary.pollen

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@Keep
@StabilityInferred(parameters = 0)
data class PollenNotifyResponse(
    @SerializedName("data")
    val data: Data,
    @SerializedName("resultCode")
    val resultCode: String,
    @SerializedName("resultMsg")
    val resultMsg: String,
) {
    /**
     * The notification is nullable, so a reply can carry no notification and callers must check
     * before reading it.
     */
    @Keep
    @StabilityInferred(parameters = 0)
    data class Data(
        @SerializedName("notification")
        val notification: Notification?,
    ) {
        /**
         * Every field here is declared non-null, but Gson fills fields by reflection and can leave
         * a missing key null anyway.
         */
        @Keep
        @StabilityInferred(parameters = 0)
        data class Notification(
            @SerializedName("desc")
            val desc: String,
            @SerializedName("limitTime")
            val limitTime: String,
            @SerializedName("substitutions")
            val substitutions: List<Substitution>,
            @SerializedName("title")
            val title: String,
            @SerializedName("grade")
            val grade: String,
        ) {
            /**
             * Both stringValue and value are nullable, so either payload may be absent from a
             * substitution.
             */
            @Keep
            @StabilityInferred(parameters = 1)
            data class Substitution(
                @SerializedName("key")
                val key: String,
                @SerializedName("type")
                val type: String,
                @SerializedName("stringValue")
                val stringValue: String?,
                @SerializedName("value")
                val value: Value?,
            ) {
                /**
                 * celsius is a Double while fahrenheit is an Int, so the two readings are typed
                 * differently.
                 */
                @Keep
                @StabilityInferred(parameters = 1)
                data class Value(
                    @SerializedName("celsius")
                    val celsius: Double,
                    @SerializedName("fahrenheit")
                    val fahrenheit: Int,
                )
            }
        }
    }
}
