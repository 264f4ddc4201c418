package com.valdavia.weatherlibrary.data

/**
 * A bookmarked lifestyle index and its place in the bookmark list.
 */
data class IndexFavorite(
    val sortNo: Int,
    val indexId: String,
)
