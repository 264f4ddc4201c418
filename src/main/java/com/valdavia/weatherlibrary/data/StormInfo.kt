/*
 * Carries storm presence flags, a popup display flag, and two page URLs.
 */
package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep

@Keep
data class StormInfo(
    val pageUrl: String,
    val fullViewUrl: String,
    val isPresentStorm: Boolean,
    val isPresentStormNearby: Boolean,
    val displayPopup: Boolean
)
