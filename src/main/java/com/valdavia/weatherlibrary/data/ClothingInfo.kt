package com.valdavia.weatherlibrary.data

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * One row of the clothing-by-temperature table.
 */
data class ClothingInfo(
    @ColorInt val color: Int,
    val temp: String,
    val clothes: String,
    @DrawableRes val icon1: Int,
    @DrawableRes val icon2: Int,
    @DrawableRes val icon3: Int,
    val isCurTempRange: Boolean,
)
