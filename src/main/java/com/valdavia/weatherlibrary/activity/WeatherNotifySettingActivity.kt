/*
 * Weather push settings screen: the base setting activity hosts the fragment returned by
 * getSettingFragment, and startActivity launches the screen and logs the settings click.
 */
package com.valdavia.weatherlibrary.activity

import android.content.Context
import android.content.Intent
import com.lantatix.fineadscreensdk.activity.BaseSettingActivity
import com.lantatix.fineadscreensdk.activity.fragment.BaseSettingFragment
import com.valdavia.weatherlibrary.fragment.NotifySettingFragment
import com.valdavia.weatherlibrary.util.AnalyticsLogger

/**
 * 날씨 푸시 설정 화면
 */
open class WeatherNotifySettingActivity : BaseSettingActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context){
            val intent = Intent(context, WeatherNotifySettingActivity::class.java)
            // NEW_TASK lets the launch work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
            val analyticsLogger = AnalyticsLogger(context)
            analyticsLogger.writeLog("SETTING_CLICK_WEATHER_NOTIFY", null)
        }
    }

    override fun getSettingFragment(): BaseSettingFragment {
        return NotifySettingFragment()
    }
}
