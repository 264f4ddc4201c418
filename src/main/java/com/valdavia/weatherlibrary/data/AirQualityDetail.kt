/*
 * Holds an air quality result as immutable data classes: a result code and message wrap one Data
 * value, which splits forecast entries into daily and hourly lists. Each entry pairs a date and
 * time with a current flag, an overall index and its grade; hourly entries also break the reading
 * down per pollutant. Every class carries @Keep so code shrinking leaves its names and fields as
 * declared.
 */
package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep

@Keep
data class AirQualityDetail(
    val `data`: Data,
    val resultCode: String,
    val resultMsg: String
) {
    @Keep
    data class Data(
        val daily: List<Daily>,
        val hourly: List<Hourly>
    ) {
        @Keep
        data class Daily(
            val fcstDate: String,
            val fcstTime: String,
            val isCurrent: Boolean,
            val overallPlumeLabsGrade: OverallPlumeLabsGrade,
            val overallPlumeLabsIndex: Double
        ) {
            @Keep
            data class OverallPlumeLabsGrade(
                val colorDark: String,
                val colorDefault: String,
                val desc: String,
                val id: Int,
                val name: String
            )
        }

        @Keep
        data class Hourly(
            val fcstDate: String,
            val fcstTime: String,
            val isCurrent: Boolean,
            val overallPlumeLabsGrade: OverallPlumeLabsGrade,
            val overallPlumeLabsIndex: Double,
            val pollutants: List<Pollutant>
        ) {
            /**
             * Same fields as the daily grade but a separate nested type, so a daily grade cannot
             * be passed where an hourly one is expected without copying its fields.
             */
            @Keep
            data class OverallPlumeLabsGrade(
                val colorDark: String,
                val colorDefault: String,
                val desc: String,
                val id: Int,
                val name: String
            )

            @Keep
            data class Pollutant(
                val concentration: Double,
                val plumeLabsGrade: PlumeLabsGrade,
                val plumeLabsIndex: Double,
                val pollutantId: String
            ) {
                @Keep
                data class PlumeLabsGrade(
                    val colorDark: String,
                    val colorDefault: String,
                    val desc: String,
                    val id: Int,
                    val name: String
                )
            }
        }
    }
}
