package com.valdavia.weatherlibrary.place

import androidx.annotation.Keep

/**
 * A saved or searched place. The current location is stored under key "curPlaceKey". placeType
 * "지역_검색_관광지" marks a tourist spot whose placeName is shown in place of the address.
 */
@Keep
data class PlaceData(
    var key: String,
    var address: String,
    var placeName: String? = null,
    var placeType: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var timezone: String = "",
    var isHome: Boolean = false,
)
