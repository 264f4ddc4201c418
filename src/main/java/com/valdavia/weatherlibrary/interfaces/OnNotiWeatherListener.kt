/*
 * Single callback reporting only whether a response succeeded, carrying no data.
 */
package com.valdavia.weatherlibrary.interfaces

interface OnNotiWeatherListener {

    fun onResponse(isSuccess: Boolean)
}
