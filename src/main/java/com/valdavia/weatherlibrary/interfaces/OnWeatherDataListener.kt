/*
 * Reports a response with an isUpdate flag and possibly null WeatherData, so implementers must
 * handle null.
 */
package com.valdavia.weatherlibrary.interfaces

import com.valdavia.weatherlibrary.data.WeatherData

interface OnWeatherDataListener {

    fun onResponse(isUpdate: Boolean, data: WeatherData?)
}
