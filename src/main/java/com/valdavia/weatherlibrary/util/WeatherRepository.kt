/*
 * Forwards reads of a place's detail weather to the shared LocalDataStore.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import com.valdavia.weatherlibrary.data.WeatherDetailData

/**
 * Read side of the stored weather for the detail views: the weather LocalDataStore holds for a place.
 */
class WeatherRepository private constructor(private val store: LocalDataStore) {

    /** The stored detail weather of the place; an empty WeatherDetailData when none is stored. */
    fun getDetailWeatherData(placeKey: String): WeatherDetailData = store.getDetailWeatherData(placeKey)

    companion object {
        // Each call builds a new WeatherRepository, but all of them wrap the same LocalDataStore
        // instance returned by its getInstance.
        @JvmStatic
        fun getInstance(context: Context): WeatherRepository = WeatherRepository(LocalDataStore.getInstance(context))
    }
}
