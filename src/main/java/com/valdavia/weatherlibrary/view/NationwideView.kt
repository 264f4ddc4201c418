/*
 * Builds a header (a hidden back button, the title and the update time) above an AreaLayout, then
 * fills that layout from a JSON answer. getNationwideData first checks the companion cache and
 * redraws from it on a match. Otherwise it enqueues a Retrofit call, and on result code "0000" it
 * stores the body and its time in the cache and in LocalDataStore before drawing. Every path ends
 * by hiding the hosting BaseActivity's progress, and detaching cancels any pending call.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.BaseActivity
import com.valdavia.weatherlibrary.util.LocalDataStore
import com.valdavia.weatherlibrary.util.WeatherApiClient
import com.valdavia.weatherlibrary.util.WeatherUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.DateFormat
import java.util.Date
import kotlin.math.roundToInt

/**
 * Nationwide weather (weather/map): each area's icon, name and temperature placed on the view by
 * its coordinates. isFullView false shows the small item size of a card. The answer is kept for the
 * process and reused while its update time is the one stored in LocalDataStore.
 */
@SuppressLint("ViewConstructor")
class NationwideView(context: Context, private val isFullView: Boolean) : FrameLayout(context) {

    private val weatherUtil = WeatherUtil.getInstance()
    private val mapLayout = AreaLayout(context)
    private val tvUpdateTime = TextView(context)
    private var call: Call<JsonObject>? = null

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        val header = LinearLayout(context)
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        val pad = weatherUtil.convertDpToPx(context, 12f)
        header.setPadding(pad, pad, pad, pad)

        val backButton = ImageView(context)
        backButton.id = R.id.iv_back_btn
        backButton.setImageResource(R.drawable.weatherlib_arrow_prev)
        backButton.contentDescription = context.getString(R.string.weatherlib_back_text)
        backButton.visibility = View.GONE
        header.addView(backButton, LinearLayout.LayoutParams(weatherUtil.convertDpToPx(context, 32f), weatherUtil.convertDpToPx(context, 32f)))

        val title = TextView(context)
        title.setText(R.string.weatherlib_nationwide_title)
        title.textSize = 18f
        title.setPadding(pad, 0, pad, 0)
        header.addView(title, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        tvUpdateTime.textSize = 12f
        header.addView(tvUpdateTime)

        column.addView(header, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        column.addView(mapLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setBackgroundColor(Color.parseColor("#E3EDF7"))
    }

    /** Shows the nationwide weather: the kept answer when updateTime is its time, else a new one from the server. */
    fun getNationwideData(updateTime: Long) {
        val kept = cachedData
        // An updateTime of 0 always fetches. Example: with cachedTime 1000, an updateTime of 1000
        // redraws at once, while 2000 triggers a new request.
        if (kept != null && updateTime != 0L && updateTime == cachedTime) {
            showData(kept)
            hideActivityProgress()
            return
        }
        try {
            call = WeatherApiClient.getInstance(context.applicationContext).service.getNationwide()
            call?.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    try {
                        val body = response.body()
                        if (response.isSuccessful && body != null && body["resultCode"]?.asString == "0000") {
                            val time = body["updateTime"]?.asLong ?: System.currentTimeMillis()
                            // The cache lives in the companion object, so every NationwideView in
                            // the process shares it.
                            cachedData = body
                            cachedTime = time
                            LocalDataStore.getInstance(context).setNationwideUpdateTime(time)
                            showData(body)
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                    // Runs whether the answer was usable or parsing threw, so every response hides
                    // the progress.
                    hideActivityProgress()
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    LogUtil.printStackTrace(t)
                    hideActivityProgress()
                }
            })
        } catch (e: Exception) {
            // Covers failures while getting the client or enqueuing the request, so the progress
            // is still hidden.
            LogUtil.printStackTrace(e)
            hideActivityProgress()
        }
    }

    private fun hideActivityProgress() {
        (context as? BaseActivity)?.hideProgress()
    }

    private fun showData(body: JsonObject) {
        // Old markers are cleared first, so a redraw does not duplicate areas. A missing or
        // non-array data field leaves the map empty and skips the time text.
        mapLayout.removeAllViews()
        val list = body["data"]?.takeIf { it.isJsonArray }?.asJsonArray ?: return
        for (element in list) {
            val item = element.asJsonObject
            val itemView = NationwideWeatherItemView(context)
            itemView.setName(item["areaName"]?.asString ?: item["name"]?.asString ?: "")
            // An item without a temperature is skipped entirely and never added, even though its
            // name was already set.
            val temperature = item["temperature"]?.asFloat ?: continue
            // The converted temperature is rounded half up, so 21.5 shows as 22.
            itemView.setTemperature(weatherUtil.convertWeatherUnit(context, 0, temperature).roundToInt())
            itemView.setWeatherIcon(item["weatherIcon"]?.asInt ?: 0)
            if (!isFullView) itemView.setMiniSize()
            // The tag holds [lat, lng]; a missing coordinate becomes 0.0.
            itemView.tag = doubleArrayOf(item["lat"]?.asDouble ?: 0.0, item["lng"]?.asDouble ?: 0.0)
            mapLayout.addView(itemView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        val time = body["updateTime"]?.asLong
        // Formatted as a short time in the default locale. An answer without updateTime clears the
        // text.
        tvUpdateTime.text = if (time != null) DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(time)) else ""
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the callback from drawing into a detached view. Retrofit reports the
        // cancel through onFailure, which also hides the progress.
        call?.cancel()
        super.onDetachedFromWindow()
    }

    /** Lays its children out by the coordinates in their tags: longitude to x, latitude to y. */
    private class AreaLayout(context: Context) : FrameLayout(context) {
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            // Bounds come from the tagged children themselves, so positions are relative to the
            // spread of the areas, not to a fixed map. With no tagged children, the early return
            // also avoids minOf on an empty list.
            val coords = (0 until childCount).mapNotNull { getChildAt(it).tag as? DoubleArray }
            if (coords.isEmpty()) return
            val minLat = coords.minOf { it[0] }
            val maxLat = coords.maxOf { it[0] }
            val minLng = coords.minOf { it[1] }
            val maxLng = coords.maxOf { it[1] }
            val w = right - left
            val h = bottom - top
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val c = child.tag as? DoubleArray ?: continue
                val cw = child.measuredWidth
                val ch = child.measuredHeight
                // Longitude grows to the right and latitude is flipped so north is up. A single
                // distinct coordinate gives 0.5, which centres the child. Example: lng 127 between
                // 126 and 128 gives fx 0.5.
                val fx = if (maxLng > minLng) (c[1] - minLng) / (maxLng - minLng) else 0.5
                val fy = if (maxLat > minLat) (maxLat - c[0]) / (maxLat - minLat) else 0.5
                // Subtracting the child's size keeps the whole child inside the layout, so fx 1
                // puts its right edge on the right border.
                val x = (fx * (w - cw)).toInt()
                val y = (fy * (h - ch)).toInt()
                child.layout(x, y, x + cw, y + ch)
            }
        }
    }

    companion object {
        private var cachedData: JsonObject? = null
        private var cachedTime: Long = 0L
    }
}
