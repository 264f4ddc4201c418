/*
 * Holds one air-quality reading for a forecast date and time: a numeric index plus its grade
 * details, with @Keep shielding both classes from shrinking.
 */
package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep

@Keep
data class AirQuality(
    val fcstDate: String,
    val fcstTime: String,
    val isCurrent: Boolean,
    val overallPlumeLabsGrade: OverallPlumeLabsGrade,
    val overallPlumeLabsIndex: Double,
) {
    /**
     * Nested grade pairs two color strings with a description, id and name.
     */
    @Keep
    data class OverallPlumeLabsGrade(
        val colorDark: String,
        val colorDefault: String,
        val desc: String,
        val id: Int,
        val name: String,
    )
}
