/*
 * Dialog that lists six air-quality grades. onCreate pairs each grade name with its description
 * and adds the colour WeatherUtil gives for that grade. It then hands the title and rows to
 * InfoDialogBuilder, whose close callback dismisses the dialog.
 */
package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.util.WeatherUtil

/** Explains the six air-quality index grades, each with its colour. */
class AirQualityInfoDialog(context: Context) : AppCompatDialog(context, R.style.WeatherTheme_DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = context
        val util = WeatherUtil.getInstance()
        val grades = listOf(
            R.string.weatherlib_aqi_level_excellent to R.string.weatherlib_aqi_level_excellent_desc,
            R.string.weatherlib_aqi_level_fair to R.string.weatherlib_aqi_level_fair_desc,
            R.string.weatherlib_aqi_level_poor to R.string.weatherlib_aqi_level_poor_desc,
            R.string.weatherlib_aqi_level_unhealthy to R.string.weatherlib_aqi_level_unhealthy_desc,
            R.string.weatherlib_aqi_level_very_unhealthy to R.string.weatherlib_aqi_level_very_unhealthy_desc,
            R.string.weatherlib_aqi_level_dangerous to R.string.weatherlib_aqi_level_dangerous_desc,
        )
        // Grades are numbered from 1, so index 0 (excellent) asks getAqiColor for 1 and index 5
        // (dangerous) asks for 6. The list order must follow that numbering.
        val rows = grades.mapIndexed { i, (name, desc) ->
            Triple(ctx.getString(name), ctx.getString(desc), util.getAqiColor(ctx, i + 1))
        }
        setContentView(InfoDialogBuilder.build(ctx, ctx.getString(R.string.weatherlib_aqi_info_title), rows) { dismiss() })
    }
}
