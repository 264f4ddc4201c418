package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import com.lantatix.fineadscreensdk.R

/**
 * Wind guide of the hourly forecast card: type 0 explains the wind strength grades, type 1 the
 * wind gust.
 */
class WindInfoDialog(context: Context, private val type: Int) : AppCompatDialog(context, R.style.WeatherTheme_DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = context
        val rows = if (type == 1) {
            listOf(Triple("", ctx.getString(R.string.weatherlib_wind_gust_info_desc), null))
        } else {
            listOf(
                Triple(ctx.getString(R.string.weatherlib_wind_speed_grade1), ctx.getString(R.string.weatherlib_wind_grade1_desc), ctx.getColor(R.color.weatherlib_dust_1)),
                Triple(ctx.getString(R.string.weatherlib_wind_speed_grade2), ctx.getString(R.string.weatherlib_wind_grade2_desc), ctx.getColor(R.color.weatherlib_dust_2)),
                Triple(ctx.getString(R.string.weatherlib_wind_speed_grade3), ctx.getString(R.string.weatherlib_wind_grade3_desc), ctx.getColor(R.color.weatherlib_dust_3)),
                Triple(ctx.getString(R.string.weatherlib_wind_speed_grade4), ctx.getString(R.string.weatherlib_wind_grade4_desc), ctx.getColor(R.color.weatherlib_dust_4)),
                Triple(ctx.getString(R.string.weatherlib_wind_speed_grade5), ctx.getString(R.string.weatherlib_wind_grade5_desc), ctx.getColor(R.color.weatherlib_dust_5)),
            )
        }
        val title = ctx.getString(if (type == 1) R.string.weatherlib_detail_short_forecast_gust else R.string.weatherlib_detail_short_forecast_wind_index)
        setContentView(InfoDialogBuilder.build(ctx, title, rows) { dismiss() })
    }
}
