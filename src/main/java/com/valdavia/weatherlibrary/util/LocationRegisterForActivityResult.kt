/*
 * Gives the host activity an address string, taken either from the current location's weather data
 * or from a place the user picks in a search screen, and reports it through
 * OnLocationResultListener. The result launcher is registered in the constructor, so an instance
 * must be created while the activity still allows registration, before it is started.
 */
package com.valdavia.weatherlibrary.util

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.valdavia.weatherlibrary.WeatherDataLoader
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener
import com.valdavia.weatherlibrary.place.PlaceSearchActivity

class LocationRegisterForActivityResult(private val activity: AppCompatActivity) {

    /**
     * Replaced on each getAddress call, so only the latest listener receives the outcome.
     */
    var mOnLocationResultListener: OnLocationResultListener? = null

    /**
     * An OK result without an "address" extra calls neither onResult nor onFailed; any other
     * result code calls onFailed.
     */
    private val launcher: ActivityResultLauncher<Intent> = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val data = it?.data
        if (it.resultCode == AppCompatActivity.RESULT_OK) {
            data?.extras?.getString("address")?.let { address ->
                mOnLocationResultListener?.onResult(address)
            }
        } else {
            mOnLocationResultListener?.onFailed()
        }
    }

    fun getAddress(isAgree: Boolean, listener: OnLocationResultListener) {
        mOnLocationResultListener = listener
        if (isAgree) {
            val weatherDataLoader = WeatherDataLoader(activity, false)
            weatherDataLoader.setOnWeatherDataListener(object : OnWeatherDataListener {
                override fun onResponse(isUpdate: Boolean, weatherData: WeatherData?) {
                    // A missing weather result or a null addressText is reported as onFailed.
                    if (weatherData != null && weatherData.addressText != null) {
                        mOnLocationResultListener?.onResult(weatherData.addressText!!)
                    } else {
                        mOnLocationResultListener?.onFailed()
                    }
                }
            })
            weatherDataLoader.getWeatherData(true)

        } else {
            val intent = PlaceSearchActivity.getStartActivityIntent(activity)
            this.launcher.launch(intent)
        }
    }

    interface OnLocationResultListener {
        fun onResult(address: String)
        fun onFailed()
    }
}
