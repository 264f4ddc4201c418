/*
 * Fills a themed dialog with InfoDialogBuilder's view: a title and four rows, one per pollen
 * grade, each pairing the grade's text with a color.
 */
package com.valdavia.weatherlibrary.pollen

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.dialog.InfoDialogBuilder

/** Explains the pollen grades shown on the pollen screen. */
class PollenInfoDialog(context: Context) : AppCompatDialog(context, R.style.WeatherTheme_DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = context
        // Rows run from the lowest to the highest grade and reuse the dust colors 2 to 5; the
        // first value of each Triple is left empty.
        val rows = listOf(
            Triple("", ctx.getString(R.string.weatherlib_pollen_grade_low), ctx.getColor(R.color.weatherlib_dust_2)),
            Triple("", ctx.getString(R.string.weatherlib_pollen_grade_normal), ctx.getColor(R.color.weatherlib_dust_3)),
            Triple("", ctx.getString(R.string.weatherlib_pollen_grade_high), ctx.getColor(R.color.weatherlib_dust_4)),
            Triple("", ctx.getString(R.string.weatherlib_pollen_grade_very_high), ctx.getColor(R.color.weatherlib_dust_5)),
        )
        // The builder's close callback dismisses the dialog.
        setContentView(InfoDialogBuilder.build(ctx, ctx.getString(R.string.weatherlib_pollen_info_title), rows) { dismiss() })
    }
}
