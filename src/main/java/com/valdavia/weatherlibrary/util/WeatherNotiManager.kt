/*
 * Builds and refreshes the weather data that feeds the status-bar notification and the home-screen
 * widgets. One shared instance from getInstance keeps an isUpdating flag, so updateWeatherNotiData
 * and forceUpdateWeatherData return at once while a load they started is still running. The loader
 * callback clears that flag. On the normal path it then calls sendLocalBroadcast, which announces
 * the change and redraws the notification. getWeatherNotiData turns the cached noti weather for
 * the screen place key into display values: error code, converted temperatures,
 * change-from-yesterday text, UV or dust grade with colors, and icon resource names.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.AppDatabase
import com.ralvarel.english.util.TNotificationManager
import com.valdavia.weatherlibrary.WeatherDataLoader
import com.valdavia.weatherlibrary.appwidget.WeatherAppWidgetHelper
import com.valdavia.weatherlibrary.data.WeatherData
import com.valdavia.weatherlibrary.data.WeatherNotiData
import com.valdavia.weatherlibrary.interfaces.OnNotiWeatherListener
import com.valdavia.weatherlibrary.interfaces.OnWeatherDataListener
import kotlin.math.abs

class WeatherNotiManager {
    /**
     * Set when updateWeatherNotiData or forceUpdateWeatherData starts a load. It is cleared only
     * by the loader callbacks or by sendLocalBroadcast, so a load that never calls back blocks
     * every later request on this instance.
     */
    private var isUpdating: Boolean = false
    /**
     * Copied from each new loader's isDefaultWho and later passed to getDustGrade. It stays false
     * until the first load has been started.
     */
    private var defaultWho: Boolean = false

    // 날씨 정보를 업데이트한다
    fun updateWeatherNotiData(context: Context) {
        LogUtil.e("WEATHER", "updateWeatherNotiData")
        if (isUpdating) return  // 날씨 업데이트 중이면 리턴...

        // The flag is raised before the loader is built, so a second call made during the load
        // returns early instead of starting a parallel load.
        isUpdating = true
        val loader = WeatherDataLoader(context, false)
        // Stored on the manager so that getWeatherNotiData, which builds no loader of its own,
        // grades dust by the same setting.
        defaultWho = loader.isDefaultWho
        loader.onWeatherDataListener = object : OnWeatherDataListener {
            override fun onResponse(isUpdate: Boolean, weatherData: WeatherData?) {
                // The flag is cleared whether or not weatherData is null; sendLocalBroadcast
                // clears it again as well.
                isUpdating = false
                sendLocalBroadcast(context)
            }
        }
        loader.getWeatherData(false)
    }

    // 화면이 꺼졌을때..위젯 및 상태바 새로 업데이트
    fun updateWeatherDataScreenDisabled(context: Context, isNotificationEnabled: Boolean) {
        // Any failure while checking the update time or refreshing widgets is logged and
        // swallowed, so the caller never sees an exception.
        try {
            LogUtil.e("WEATHER", "updateWeatherDataScreenDisabled > isNotificationEnabled : $isNotificationEnabled")
            // 날씨 업데이트 시작
            // 시간이 지난경우에 날씨를 업데이트 한다
            if (LocalDataStore.getInstance(context.applicationContext).isNotificationUpdateTime) {
                // 노티바 표시가 활성화 된경우
                if(isNotificationEnabled) updateWeatherNotiData(context.applicationContext)

                // 위젯 업데이트
                WeatherAppWidgetHelper.updateWeatherAppWidget(context.applicationContext)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    // 위젯 알림 온도업데이트
    fun getWeatherNotiData(context: Context, weatherPosition: Int): WeatherNotiData {
        // True only for weatherPosition 1. That value picks the prepared notification images below
        // and the dark dust color in setDustColor.
        var isOnlyOneCurrentTemp = false
        if (weatherPosition == 1) {
            isOnlyOneCurrentTemp = true
        }

        val weatherNotiData = WeatherNotiData()

        val localDataStore = LocalDataStore.getInstance(context)
        val screenPlaceKey = localDataStore.screenPlaceKey
        val address = localDataStore.screenAddress
        // An empty stored address leaves whatever default WeatherNotiData has.
        if (!TextUtils.isEmpty(address)) weatherNotiData.address = address

        val notiWeatherData = localDataStore.getNotiWeatherData(screenPlaceKey)

        // With no cached data for the place key, only errorCode 1003 is set and every other field
        // keeps its default.
        if (notiWeatherData != null) {
            var errCode = 0
            val weatherUtill = WeatherUtil.getInstance()

            // 에러 체크를 우선해준다
            val curTemp: Float = notiWeatherData.curTemp
            val minTemp = notiWeatherData.minTemp
            val maxTemp = notiWeatherData.maxTemp

            // -100 marks a missing value. Codes are set only when one value equals -100 exactly.
            // For example, cur -100, min 10, max 20 gives 1000; cur -100, min 10, max -100 gives
            // 1002; cur 20, min -100, max 25 gives 2000; cur 20, min -100, max -100 gives 2001;
            // cur 20, min 10, max -100 gives 3000.
            if (curTemp == -100f || minTemp == -100f || maxTemp == -100f) {
                if (curTemp <= -100f) {
                    // 현재온도가 없는 경우
                    errCode = if (minTemp <= -100f && maxTemp <= -100f) {
                        1003 // 모두 없는경우
                    } else if (minTemp <= -100f) {
                        1001
                    } else if (maxTemp <= -100f) {
                        1002
                    } else {
                        1000
                    }
                } else {
                    // 최저/최고 중에 없는 값이 있는 경우
                    errCode = if (minTemp <= -100f) {
                        if (maxTemp <= -100f) {
                            2001     // 최저/최고 없는경우
                        } else {
                            2000
                        }
                    } else {
                        // 최고값만 없는 경우
                        3000
                    }
                }
            } else {
                errCode = 0
            }

            weatherNotiData.errorCode = errCode

            // 국가별 단위 변경
            if (curTemp > -100f) {
                weatherNotiData.curTemp = weatherUtill.convertWeatherUnit(context, 0, curTemp).toInt()
            } else {
                weatherNotiData.curTemp = -100
            }

            if (minTemp > -100f) {
                weatherNotiData.minTemp = weatherUtill.convertWeatherUnit(context, 0, minTemp).toInt()
            } else {
                weatherNotiData.minTemp = -100
            }

            if (maxTemp > -100f) {
                weatherNotiData.maxTemp = weatherUtill.convertWeatherUnit(context, 0, maxTemp).toInt()
            } else {
                weatherNotiData.maxTemp = -100
            }

            // 전일대비 온도
            if (notiWeatherData.tempChange <= -100f) {
                weatherNotiData.tempChangeStr = context.getString(R.string.weatherlib_temperature_change_text3_left)
            } else {
                val diffTemp = weatherUtill.convertWeatherUnit(context, 0, curTemp).toInt() - weatherUtill.convertWeatherUnit(context, 0, curTemp - notiWeatherData.tempChange).toInt()
                if (diffTemp > 0) { // 어제보다 높아요
                    weatherNotiData.tempChangeStr = context.getString(R.string.weatherlib_temperature_change_text1_left, diffTemp)
                } else if (diffTemp == 0) { // 어제와 같아요.
                    weatherNotiData.tempChangeStr = context.getString(R.string.weatherlib_temperature_change_text3_left)
                } else { // 어제보다 낮아요
                    weatherNotiData.tempChangeStr = context.getString(R.string.weatherlib_temperature_change_text2_left, abs(diffTemp))
                }
            }

            // 위젯이 다크모드인지 확인한다..
            val isWidgetDarkMode     = AppDatabase.getDatabase(context).isSystemDarkMode || (AppDatabase.getDatabase(context).notibarTheme == 2)

            // 자외선, 미세먼지 표기
            // 자외선 정보가 있는경우
            var dustGrade           = 0
            var uvGrade: String?    = notiWeatherData.uvGrade

            // When a UV grade string exists, its integer grade drives the icon and colors and only
            // uvIconResId is set. Otherwise a dust grade is computed from the PM10/PM2.5 values
            // and grades, and only dustIconResId is set.
            if(uvGrade != null){
                // 자외선 정보...
                dustGrade           = notiWeatherData.uvGradeInt

                weatherNotiData.dustTitleText = context.getString(R.string.weatherlib_uv_text)
                weatherNotiData.uvIconResId = weatherUtill.getUvDrawableId(dustGrade, false, isWidgetDarkMode)
            } else {
                // 자외선 정보가 없는경우...
                // 미세먼지로 표기해준다...
                dustGrade           = weatherUtill.getDustGrade(notiWeatherData.pm10Value, notiWeatherData.pm25Value, notiWeatherData.pm10Grade, notiWeatherData.pm25Grade, defaultWho)
                uvGrade             = weatherUtill.getDustGradeText(context, dustGrade)

                weatherNotiData.dustTitleText = context.getString(R.string.weatherlib_detail_fine_dust_pm10_short)
                weatherNotiData.dustIconResId = weatherUtill.getDustGradeDrawableId(dustGrade)
            }

            // This holds the raw UV grade string on the UV path, or the dust grade text on the
            // dust path.
            weatherNotiData.dustText = uvGrade

            // 알림 색상 선택
            when (dustGrade) {
                0 -> {
                    weatherNotiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_1_dk)
                    weatherNotiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_1)
                }
                1 -> {
                    weatherNotiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_2_dk)
                    weatherNotiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_2)
                }
                2 -> {
                    weatherNotiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_3_dk)
                    weatherNotiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_3)
                }
                3 -> {
                    weatherNotiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_4_dk)
                    weatherNotiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_4)
                }
                4 -> {
                    weatherNotiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_5_dk)
                    weatherNotiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_5)
                }
                5 -> {
                    weatherNotiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_6_dk)
                    weatherNotiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_dust_6)
                }
                else -> {
                    weatherNotiData.dkModeDustColor = ContextCompat.getColor(context, R.color.weatherlib_error_Color)
                    weatherNotiData.defDustColor = ContextCompat.getColor(context, R.color.weatherlib_error_Color)
                }
            }

            // The argument is true only for the single-current-temp layout in dark mode.
            weatherNotiData.setDustColor(isOnlyOneCurrentTemp && isWidgetDarkMode)

            // 아이콘 표기하기
            var isNight              = false

            // Without a place key the icons are always picked as daytime.
            if(screenPlaceKey != null){
                isNight              = weatherUtill.getIsNight(context, screenPlaceKey)
            }

            // If a lookup throws, none of the assignments below run, so every icon name field
            // keeps its default.
            try {
                var weatherIconResName: String? = null
                var weatherBgResName: String? = null
                var statusWeatherIconResName: String? = null
                var statusTempIconResName: String? = null
                var weatherIconLineResName: String? = null

                // The prepared image data depends on the already converted curTemp, so the unit
                // conversion above must run first.
                if (isOnlyOneCurrentTemp) {
                    // 준비된 값 사용하기..
                    val notiImageData = weatherUtill.getNotiImageData(context, isNight, weatherNotiData.curTemp, notiWeatherData.weatherStateCode, notiWeatherData.lunAge, isWidgetDarkMode)
                    weatherIconResName = notiImageData.weatherIconResName
                    weatherBgResName = notiImageData.weatherBgResName
                    statusWeatherIconResName = notiImageData.statusWeatherIconResName
                    statusTempIconResName = notiImageData.statusTempIconResName
                    weatherIconLineResName = notiImageData.weatherIconLineResName
                } else {
                    // 준비 없이 현재의 값으로 주입한다..
                    weatherIconResName = weatherUtill.getSkyImageResource(context, true, false, isNight, notiWeatherData.weatherStateCode, -1, isWidgetDarkMode)
                }

                // 각 종류별로 준비한다
                weatherNotiData.weatherIconResName = weatherIconResName
                weatherNotiData.weatherBgResName = weatherBgResName
                weatherNotiData.statusWeatherIconResName = statusWeatherIconResName
                weatherNotiData.statusTempIconResName = statusTempIconResName
                weatherNotiData.weatherIconLineResName = weatherIconLineResName
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        } else {
            // 에러
            weatherNotiData.errorCode = 1003
        }

        return weatherNotiData
    }

    // 날씨 업데이트완료에 따라 관련 UI 업데이트
    fun sendLocalBroadcast(context: Context?) {
        try {
            // Clearing the flag here also ends a guarded update when this method is called from
            // outside the loader callback.
            isUpdating = false
            // Receivers registered for this action string through LocalBroadcastManager in the
            // same process refresh their UI.
            val intent = Intent("com.valdavia.weatherlibrary.ActionWeatherDataChange")
            // A null context throws here. The exception is caught and logged, so neither the
            // broadcast nor the notification update happens.
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)

            // 노티 업데이트
            TNotificationManager.updateWeatherNotification(context)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Unlike updateWeatherNotiData, this method sends no broadcast and no notification update. The
     * loaded result goes only to the listener, and the listener is never called when an update is
     * already running.
     */
    fun forceUpdateWeatherData(context: Context, listener: OnNotiWeatherListener) {
        if (isUpdating) return  // 날씨 업데이트 중이면 리턴...

        // 날씨 업데이트을 진행합니다
        isUpdating = true
        val loader = WeatherDataLoader(context, false)
        defaultWho = loader.isDefaultWho
        // The flag is cleared before the listener runs, so the listener may start another update.
        loader.getForceWeatherData {
            isUpdating = false
            listener.onResponse(it)
        }
    }

    companion object {
        /**
         * This exposes the accessor as a static method to Java callers. The nested holder object
         * creates the single instance when it is first used.
         */
        @JvmStatic
        fun getInstance() = WeatherNotiManagerCompanion.instance

        private object WeatherNotiManagerCompanion {
            val instance = WeatherNotiManager()
        }
    }
}
