/*
 * Draws the fine-dust stations on a self-drawn map and shows one selected station in a bottom
 * sheet. Construction adds the map, the sheet and the location button, then starts loadStations,
 * whose listener replaces stations and redraws. A tap on the map or the location button goes to
 * selectStation, which fills the sheet, moves the button above it and redraws; closeBottomSheet
 * undoes this and tells onBottomSheetStateListener. StationMap is an inner class that reads
 * stations and selected of this view directly, and the host calls destroy to cancel a request
 * still running.
 */
package com.valdavia.weatherlibrary.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Location
import android.location.LocationManager
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.BaseActivity
import com.valdavia.weatherlibrary.data.FineDustResponse
import com.valdavia.weatherlibrary.data.FineDustStation
import com.valdavia.weatherlibrary.interfaces.OnBottomSheetStateListener
import com.valdavia.weatherlibrary.interfaces.OnFineDustDataListener
import com.valdavia.weatherlibrary.interfaces.OnLocationCheckListener
import com.valdavia.weatherlibrary.interfaces.OnLocationListener
import com.valdavia.weatherlibrary.util.WeatherApiClient
import com.valdavia.weatherlibrary.util.WeatherUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fine-dust map of the country: the measuring stations of weather/fineDust/station/country placed
 * by their coordinates, each coloured by its dust grade. A tap on a station (or the location
 * button, which picks the station nearest to the device) opens the bottom sheet with its values.
 */
@SuppressLint("ViewConstructor")
class WeatherMapView(context: Context) : FrameLayout(context) {

    private val weatherUtil = WeatherUtil.getInstance()
    private val stationMap = StationMap(context)
    private val locationButton = TextView(context)
    private val bottomSheet = LinearLayout(context)
    private val tvStationName = TextView(context)
    private val tvStationValues = TextView(context)
    /**
     * Replaced as a whole when the load succeeds; until then it is empty, so the map draws nothing
     * and ignores taps.
     */
    private var stations: ArrayList<FineDustStation> = ArrayList()
    /**
     * Matched by identity in StationMap.onDraw to enlarge its dot; null while the sheet is hidden.
     */
    private var selected: FineDustStation? = null
    private var call: Call<FineDustResponse>? = null
    var onBottomSheetStateListener: OnBottomSheetStateListener? = null

    init {
        // Added first so that the sheet and the button, added later, lie above the map and get
        // touches before it.
        addView(stationMap, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        bottomSheet.orientation = LinearLayout.VERTICAL
        bottomSheet.setBackgroundColor(Color.WHITE)
        val pad = weatherUtil.convertDpToPx(context, 16f)
        bottomSheet.setPadding(pad, pad, pad, pad)
        tvStationName.textSize = 18f
        tvStationName.setTextColor(Color.BLACK)
        tvStationValues.textSize = 14f
        tvStationValues.setTextColor(Color.DKGRAY)
        bottomSheet.addView(tvStationName)
        bottomSheet.addView(tvStationValues)
        bottomSheet.visibility = View.GONE
        // A clickable view consumes its touches, so a tap on the open sheet does not reach the
        // map, where it would pick another station or close the sheet.
        bottomSheet.isClickable = true
        addView(bottomSheet, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        locationButton.setText(R.string.weatherlib_map_my_location)
        locationButton.setTextColor(Color.WHITE)
        locationButton.setBackgroundResource(R.drawable.weatherlib_button_placeholder)
        locationButton.setPadding(pad / 2, pad / 2, pad / 2, pad / 2)
        locationButton.setOnClickListener { onLocationButtonClick() }
        addView(locationButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        // Must follow addView: the button's layoutParams are null until it is added, and the cast
        // in setLocationButtonLayoutParam needs the FrameLayout params created there.
        setLocationButtonLayoutParam(true)

        loadStations(object : OnFineDustDataListener {
            override fun onSuccess(stationArray: ArrayList<FineDustStation>) {
                stations = stationArray
                stationMap.invalidate()
            }
        })
    }

    private fun loadStations(listener: OnFineDustDataListener) {
        try {
            call = WeatherApiClient.getInstance(context.applicationContext).service.getFineDustCountry()
            call?.enqueue(object : Callback<FineDustResponse> {
                override fun onResponse(call: Call<FineDustResponse>, response: Response<FineDustResponse>) {
                    val body = response.body()
                    // Stations change only when the HTTP status, body, resultCode and data all
                    // pass; any other answer keeps the current list and only hides the progress.
                    if (response.isSuccessful && body != null && body.resultCode == "0000" && body.data != null) {
                        listener.onSuccess(body.data.stations)
                    }
                    hideActivityProgress()
                }

                override fun onFailure(call: Call<FineDustResponse>, t: Throwable) {
                    LogUtil.printStackTrace(t)
                    hideActivityProgress()
                }
            })
        } catch (e: Exception) {
            // Reached when building or enqueuing the call throws; the progress is hidden here too,
            // so it ends on every path.
            LogUtil.printStackTrace(e)
            hideActivityProgress()
        }
    }

    private fun hideActivityProgress() {
        (context as? BaseActivity)?.hideProgress()
    }

    private fun onLocationButtonClick() {
        // The location check and the dialog need an Activity, so with any other context the button
        // does nothing.
        val activity = context as? Activity ?: return
        weatherUtil.checkedLocationOnOff(activity, object : OnLocationCheckListener {
            override fun onSuccess() {
                moveMyLocation()
            }

            // A denied permission and location turned off lead to the same dialog; isPermission is
            // not looked at.
            override fun onFailure(isPermission: Boolean) {
                // The settings screen comes back with request code 30000, upon which the activity calls moveMyLocation.
                weatherUtil.showRequestLocationDialog(activity)
            }
        })
    }

    /** Opens the station nearest to the device's last known location. */
    fun moveMyLocation() {
        getMyLocation(object : OnLocationListener {
            override fun onSuccess(latitude: Double, longitude: Double) {
                // Location.distanceBetween gives metres on the earth, so the nearest station is
                // chosen by ground distance, not by map position; with no stations loaded nothing
                // happens.
                val nearest = stations.minByOrNull { distance(it.lat, it.lng, latitude, longitude) } ?: return
                selectStation(nearest)
            }

            override fun onFailure() {
                LogUtil.e("WEATHER", "WeatherMapView >> no location")
            }
        })
    }

    private fun getMyLocation(listener: OnLocationListener) {
        // Either permission is enough; with neither, or without a LocationManager, the listener
        // fails at once.
        val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if ((!fine && !coarse) || lm == null) {
            listener.onFailure()
            return
        }
        var best: Location? = null
        try {
            // Only the last known fix of each enabled provider is read, so no new fix is requested
            // and the answer comes synchronously; the newest wins, so a gps fix at time 1000 and a
            // network fix at 2000 give the network one.
            for (provider in lm.getProviders(true)) {
                @SuppressLint("MissingPermission")
                val l = lm.getLastKnownLocation(provider)
                if (l != null && (best == null || l.time > best.time)) best = l
            }
        } catch (e: SecurityException) {
            // A SecurityException ends the loop but keeps any fix found before it.
            LogUtil.printStackTrace(e)
        }
        if (best == null) listener.onFailure() else listener.onSuccess(best.latitude, best.longitude)
    }

    private fun selectStation(station: FineDustStation) {
        selected = station
        tvStationName.text = station.stationName
        // The format gets the value and grade text of PM10, then of PM2.5; each getDustGrade call
        // fills only its own pollutant's value and grade slots and passes -1 in the others.
        tvStationValues.text = context.getString(
            R.string.weatherlib_map_station_values,
            station.pm10Value, weatherUtil.getDustGradeText(context, pm10GradeIndex(station)),
            station.pm25Value, weatherUtil.getDustGradeText(context, weatherUtil.getDustGrade(-1, station.pm25Value, -1, station.pm25Grade, false))
        )
        bottomSheet.visibility = View.VISIBLE
        setLocationButtonLayoutParam(false)
        stationMap.invalidate()
    }

    /** PM10 grade 0..5 on the national scale. */
    private fun pm10GradeIndex(station: FineDustStation): Int =
        weatherUtil.getDustGrade(station.pm10Value, -1, station.pm10Grade, -1, false)

    /** Hides the bottom sheet; true when it was open. */
    fun closeBottomSheet(): Boolean {
        if (bottomSheet.visibility != View.VISIBLE) return false
        bottomSheet.visibility = View.GONE
        setLocationButtonLayoutParam(true)
        selected = null
        stationMap.invalidate()
        // An already hidden sheet returns early above, so the listener hears only of a real close.
        onBottomSheetStateListener?.onStateHidden()
        return true
    }

    /** Puts the location button at the bottom (true) or above the open bottom sheet (false). */
    fun setLocationButtonLayoutParam(isBottom: Boolean) {
        val margin = weatherUtil.convertDpToPx(context, 16f)
        // Mutates the params the button already has and sets them back, which makes the button lay
        // out again.
        val params = locationButton.layoutParams as LayoutParams
        params.rightMargin = margin
        if (isBottom) {
            params.bottomMargin = margin
            locationButton.layoutParams = params
        } else {
            // Posted so that bottomSheet.height is read after the sheet's next layout, since a
            // sheet just made visible still measures 0: a 300 px sheet with a 48 px margin gives a
            // bottom margin of 348 px.
            bottomSheet.post {
                params.bottomMargin = bottomSheet.height + margin
                locationButton.layoutParams = params
            }
        }
    }

    fun destroy() {
        call?.cancel()
        call = null
        removeAllViews()
    }

    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
        val result = FloatArray(1)
        Location.distanceBetween(lat1, lng1, lat2, lng2, result)
        return result[0]
    }

    /** The stations drawn by longitude (x) and latitude (y) inside the view, grade colours of PM10. */
    private inner class StationMap(context: Context) : View(context) {
        private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            textAlign = Paint.Align.CENTER
            textSize = weatherUtil.convertDpToPxF(context, 11f)
        }
        private val radius = weatherUtil.convertDpToPxF(context, 14f)
        private val gradeColors = intArrayOf(
            Color.parseColor("#1E88E5"), Color.parseColor("#43A047"), Color.parseColor("#FDD835"),
            Color.parseColor("#FB8C00"), Color.parseColor("#E53935"), Color.parseColor("#6A1B9A")
        )

        init {
            setBackgroundColor(Color.parseColor("#E8EEF3"))
        }

        /**
         * Maps the bounding box of all stations onto the view minus two radii on each side,
         * longitude to x and latitude to y with north at the top. With minLng 126, maxLng 130,
         * width 1000 px and radius 14 px, the margin is 28 and w is 944, so a station at 128 sits
         * at x 500. An axis on which all stations share one value is centred. It is called only
         * while iterating stations, so minOf never sees an empty list.
         */
        private fun position(station: FineDustStation): FloatArray {
            val minLat = stations.minOf { it.lat }
            val maxLat = stations.maxOf { it.lat }
            val minLng = stations.minOf { it.lng }
            val maxLng = stations.maxOf { it.lng }
            val margin = radius * 2
            val w = width - margin * 2
            val h = height - margin * 2
            val x = if (maxLng > minLng) margin + ((station.lng - minLng) / (maxLng - minLng) * w).toFloat() else width / 2f
            val y = if (maxLat > minLat) margin + ((maxLat - station.lat) / (maxLat - minLat) * h).toFloat() else height / 2f
            return floatArrayOf(x, y)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            for (station in stations) {
                val (x, y) = position(station).let { Pair(it[0], it[1]) }
                // A grade outside 0 to 5 takes the colour at the nearer end instead of running
                // past the array.
                dotPaint.color = gradeColors[pm10GradeIndex(station).coerceIn(0, 5)]
                canvas.drawCircle(x, y, if (station === selected) radius * 1.4f else radius, dotPaint)
                // Lowering the baseline by a third of the text size roughly centres the PM10 value
                // in the dot; the name goes below the dot.
                canvas.drawText(station.pm10Value.toString(), x, y + textPaint.textSize / 3, textPaint)
                canvas.drawText(station.stationName, x, y + radius + textPaint.textSize, textPaint)
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Acts only on the lift; returning true for every event, the down included, is what
            // keeps the later events of the gesture coming here.
            if (event.action == MotionEvent.ACTION_UP) {
                val hit = stations.minByOrNull {
                    val p = position(it)
                    (p[0] - event.x) * (p[0] - event.x) + (p[1] - event.y) * (p[1] - event.y)
                }
                if (hit != null) {
                    val p = position(hit)
                    val d2 = (p[0] - event.x) * (p[0] - event.x) + (p[1] - event.y) * (p[1] - event.y)
                    // The station nearest on screen is chosen when d2 is within 4r², that is two
                    // radii: with r 14 px, a tap up to 28 px away selects it, and a tap further
                    // from every station closes the sheet.
                    if (d2 <= radius * radius * 4) selectStation(hit) else closeBottomSheet()
                }
            }
            return true
        }
    }
}
