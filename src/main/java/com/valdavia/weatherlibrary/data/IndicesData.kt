package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep

/**
 * One lifestyle index from weather/forecast/indices/all. favorites is set on the client when the
 * index is bookmarked; the server never sends it.
 */
@Keep
data class IndicesData(
    val id: String,
    val name: String?,
    val value: String?,
    val grade: String?,
    val desc: String?,
    var favorites: Boolean = false,
)
