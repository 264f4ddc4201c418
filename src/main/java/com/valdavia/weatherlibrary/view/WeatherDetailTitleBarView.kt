/*
 * Builds the detail title bar. setTitle inflates a fresh binding, uses the region's time zone to
 * decide whether to show a local clock and how far down to place the address spinner, initializes
 * the spinner with the region list, and swaps in the new content. refreshTime redraws the clock
 * from the stored zone and needs setTitle to have run first, since binding is only assigned there.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lantatix.fineadscreensdk.databinding.WeatherDetailTitleBarViewBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.WeatherUtil
import java.util.Calendar
import java.util.TimeZone

class WeatherDetailTitleBarView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val mWeatherUtil: WeatherUtil = WeatherUtil.getInstance()
    lateinit var binding: WeatherDetailTitleBarViewBinding
    private var timeZoneId: String? = null

    fun setTitle(list: MutableList<String>, timeZoneId: String?, selectedPosition: Int) {
        binding = WeatherDetailTitleBarViewBinding.inflate(LayoutInflater.from(context))
        this.timeZoneId = timeZoneId

        // The spinner's parent in the layout must be a LinearLayout for this cast to succeed.
        val lp = binding.spinnerAddress.layoutParams as LinearLayout.LayoutParams

        try {
            val tz = Calendar.getInstance()

            // A missing zone falls back to the device zone and is stored, so refreshTime later
            // formats device time even though the clock stays hidden.
            if (this.timeZoneId.isNullOrEmpty()) {
                this.timeZoneId = tz.timeZone.id
                lp.topMargin = mWeatherUtil.convertDpToPx(context, 17f)
            } else {
                if (this.timeZoneId == tz.timeZone.id) {
                    lp.topMargin = mWeatherUtil.convertDpToPx(context, 17f)
                } else {
                    // Show the local clock only when the region is in another time zone
                    binding.llTitleClockContainer.visibility = VISIBLE
                    refreshTime()
                    lp.topMargin = mWeatherUtil.convertDpToPx(context, 11f)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        binding.spinnerAddress.layoutParams = lp
        binding.spinnerAddress.init(list)

        removeAllViews()
        GraphicsUtil.setTypepace(binding.root)
        addView(binding.root)
    }

    fun refreshTime() {
        if (!this.timeZoneId.isNullOrEmpty()) {
            // Hour and minute are read in the region's zone; for example, 10:30 on a device set to
            // UTC becomes 19:30 for Asia/Tokyo.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone(this.timeZoneId))
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)

            binding.tvTitleClock.text = WeatherUtil.getInstance().getHoursModeSystem(context, hour, minute)
        }
    }
}
