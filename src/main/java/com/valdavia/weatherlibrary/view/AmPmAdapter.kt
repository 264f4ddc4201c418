/*
 * Maps the two wheel positions Calendar.AM and Calendar.PM to the app's localized AM and PM texts,
 * and maps those texts back to positions.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import com.lantatix.fineadscreensdk.R
import java.util.Calendar

/** AM at position Calendar.AM (0), PM at position Calendar.PM (1), in the app's texts. */
class AmPmAdapter(context: Context) : WheelAdapter {
    private val am = context.getString(R.string.weatherlib_detail_time_am_text)
    private val pm = context.getString(R.string.weatherlib_detail_time_pm_text)

    override fun getValue(position: Int): String = if (position == Calendar.AM) am else pm
    /**
     * Any text other than the AM string, including an unknown one, maps to Calendar.PM.
     */
    override fun getPosition(value: String): Int = if (value == am) Calendar.AM else Calendar.PM
    override fun getMinIndex(): Int = Calendar.AM
    override fun getMaxIndex(): Int = Calendar.PM
}
