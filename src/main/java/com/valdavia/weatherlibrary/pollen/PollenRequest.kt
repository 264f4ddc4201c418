/*
 * Holds the app key, coordinates, language, country and OS tag for a pollen request.
 */
package com.valdavia.weatherlibrary.pollen

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import java.util.Locale

/**
 * langCode and countryCode default to the JVM's default Locale when the request is built.
 */
@Keep
@StabilityInferred(parameters = 1)
data class PollenRequest(
    val appKey: String,
    val lat: Double,
    val lng: Double,
    val langCode: String = Locale.getDefault().language,
    val countryCode: String = Locale.getDefault().country,
    val os: String = "AOS"
)
