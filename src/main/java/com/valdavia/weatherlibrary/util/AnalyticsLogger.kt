/*
 * Sends each usage event as a fire-and-forget request whose body holds the event, the optional
 * label, the device language and country, and the fixed os value "AOS".
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import com.google.gson.JsonObject
import com.lantatix.util.LogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

/**
 * Writes a weather-library usage event: to the log and to the weather server's event log
 * (weather/event/log). The label is optional.
 */
class AnalyticsLogger(private val context: Context) {

    @JvmOverloads
    fun writeLog(event: String, label: String? = null) {
        // An empty event is neither logged nor sent.
        if (event.isEmpty()) return
        LogUtil.d("AnalyticsLogger", if (label == null) event else "$event : $label")
        // Errors while building or enqueuing the request are only logged, so they never reach the
        // caller.
        try {
            val body = JsonObject()
            body.addProperty("event", event)
            if (label != null) body.addProperty("label", label)
            body.addProperty("langCode", Locale.getDefault().language)
            body.addProperty("countryCode", Locale.getDefault().country)
            body.addProperty("os", "AOS")
            WeatherApiClient.getInstance(context).service.setEventLog(body).enqueue(object : Callback<Unit> {
                // The answer is ignored; only a failed request leaves a trace, in the log.
                override fun onResponse(call: Call<Unit>, response: Response<Unit>) {}
                override fun onFailure(call: Call<Unit>, t: Throwable) {
                    LogUtil.printStackTrace(t)
                }
            })
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
