package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import com.lantatix.fineadscreensdk.R

/** Explains one pollutant ("CO", "O3", "NO2", "SO2", "PM10" or "PM2_5"). */
class PollutantInfoDialog(context: Context, private val pollutantId: String) :
    AppCompatDialog(context, R.style.WeatherTheme_DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = context
        val (name, full, desc) = when (pollutantId) {
            "CO" -> Triple(R.string.weatherlib_aqi_pollutants_carbon_monoxide, R.string.weatherlib_aqi_pollutants_carbon_monoxide_full, R.string.weatherlib_pollutant_co_desc)
            "O3" -> Triple(R.string.weatherlib_aqi_pollutants_ozone, R.string.weatherlib_aqi_pollutants_ozone_full, R.string.weatherlib_pollutant_o3_desc)
            "NO2" -> Triple(R.string.weatherlib_aqi_pollutants_nitrogen_dioxide, R.string.weatherlib_aqi_pollutants_nitrogen_dioxide_full, R.string.weatherlib_pollutant_no2_desc)
            "SO2" -> Triple(R.string.weatherlib_aqi_pollutants_sulfur_dioxide, R.string.weatherlib_aqi_pollutants_sulfur_dioxide_full, R.string.weatherlib_pollutant_so2_desc)
            "PM10" -> Triple(R.string.weatherlib_aqi_pollutants_pm10, R.string.weatherlib_aqi_pollutants_pm10_full, R.string.weatherlib_pollutant_pm10_desc)
            else -> Triple(R.string.weatherlib_aqi_pollutants_pm2_5, R.string.weatherlib_aqi_pollutants_pm2_5_full, R.string.weatherlib_pollutant_pm25_desc)
        }
        val title = ctx.getString(full) + " (" + ctx.getString(name) + ")"
        setContentView(InfoDialogBuilder.build(ctx, title, listOf(Triple("", ctx.getString(desc), null))) { dismiss() })
    }
}
