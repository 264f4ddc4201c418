/*
 * Starts one pollen request from its constructor and reports exactly one result to PollenListener:
 * the parsed PollenDetailResponse, or null. No handle to the call is kept, so the request can't be
 * cancelled through this class.
 */
package com.valdavia.weatherlibrary.pollen

import android.content.Context
import com.google.gson.Gson
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.JsonConverter
import com.valdavia.weatherlibrary.util.WeatherApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.PollenDetailResponse

/**
 * Asks the weather server for the pollen detail of a point (pollen/get) as soon as it is built, and
 * hands the answer to the listener: null when the request fails or the result code is not "0000".
 */
class PollenLoader(context: Context, appKey: String, lat: Double, lng: Double, private val listener: PollenListener) {
    init {
        // The request body comes from serialising a PollenRequest to JSON text with Gson and
        // parsing that text back into a JsonObject.
        val params = JsonConverter.getInstance().getStringFromJsonObject(Gson().toJson(PollenRequest(appKey, lat, lng)))
        WeatherApiClient.getInstance(context).service.getPollen(params).enqueue(object : Callback<PollenDetailResponse> {
            override fun onResponse(call: Call<PollenDetailResponse>, response: Response<PollenDetailResponse>) {
                val body = response.body()
                // A non-2xx status, a null body or any result code other than "0000" all give
                // null, so the listener never receives a failed answer as data.
                listener.getResponse(if (response.isSuccessful && body?.resultCode == "0000") body else null)
            }

            override fun onFailure(call: Call<PollenDetailResponse>, t: Throwable) {
                LogUtil.printStackTrace(t)
                listener.getResponse(null)
            }
        })
    }
}
