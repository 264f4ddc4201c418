/*
 * Runs as a WorkManager job that may post a single "umbrella" notification for the place currently
 * shown on screen. doWork picks the place key and calls loadAndNotify on the IO dispatcher.
 * loadAndNotify reads the stored place and notification text, applies the time gates and fills
 * each placeholder. It then calls postNotification, which gets its builder and channel from
 * createNotificationBuilder. mNotificationManager, mContentTitle and mContentText are shared
 * between these steps, so loadAndNotify must run before postNotification.
 */
package com.valdavia.weatherlibrary.umbrella

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.valdavia.weatherlibrary.util.LocalDataStore
import com.valdavia.weatherlibrary.util.PreferenceStore
import com.valdavia.weatherlibrary.util.WeatherUtil

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UmbrellaNotificationWork(context: Context, params: WorkerParameters): CoroutineWorker(context, params) {
    /**
     * Assigned only in loadAndNotify; createNotificationBuilder and postNotification read it, so
     * they depend on that assignment having happened first.
     */
    private lateinit var mNotificationManager: NotificationManager
    /**
     * Starts as the stored title and body, then each substitution rewrites them in place;
     * postNotification reads the final text.
     */
    var mContentTitle:String? = null
    var mContentText:String? = null

    private val channelId = "CHANNEL_UMBRELLA_NOTIFICATION"

    /**
     * Built when the worker is constructed, from the application context.
     */
    private val weatherRepository = LocalDataStore.getInstance(applicationContext)

    /**
     * Below Android O it returns a builder with no channel. On O and above it registers the
     * channel on every call before returning a builder bound to channelId. A failure while
     * building the channel is only logged, so the builder is still returned; an exception outside
     * that inner block yields null, and postNotification then posts nothing.
     */
    fun createNotificationBuilder(mContext: Context): NotificationCompat.Builder? {
        return try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                NotificationCompat.Builder(mContext)
            } else {
                val channelName = mContext.getString(R.string.weatherlib_notify_channel_name_umbrella)
                val builder = NotificationCompat.Builder(mContext, channelId)

                try {
                    // OREO 이상에서 Channel을 지정해주도록 바뀜
                    val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)

                    notificationChannel.apply {
                        setShowBadge(false)
                        enableVibration(true)

                        // Notificaiton Sound 사용하지 않도록 처리
                        setSound(null, null)
                    }

                    // Uses mNotificationManager, so loadAndNotify must have assigned it before
                    // this runs.
                    mNotificationManager.createNotificationChannel(notificationChannel)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                builder
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            null
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun loadAndNotify(placeKey: String) {
        LogUtil.e("WEATHER", "UmbrellaNotificationWork > getNotificationData")

        mNotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val placeData = weatherRepository.getPlaceData(placeKey)

        // With no stored place, nothing is read or posted and the content fields keep their
        // previous values.
        if(null == placeData) return

        val notification = weatherRepository.getUmbrellaNotifyData(placeKey)
        if(null != notification) {
            mContentTitle = notification.title
            mContentText = notification.body
            val notiTime = notification.notiTime
            val limitTime = notification.limitTime
            // Both times use the pattern yyyyMMddHHmm in the default time zone. A null parse
            // result becomes 0, and a limit of 0 makes the window check below fail.
            val notiTimeVal: Long = SimpleDateFormat("yyyyMMddHHmm").parse(notiTime)?.time?:0
            val limitTimeVal: Long = SimpleDateFormat("yyyyMMddHHmm").parse(limitTime)?.time?:0
            val calendar = Calendar.getInstance()

            try{
                // 밤에는 Notification 을 제공하지 않음.
                val hour = calendar[Calendar.HOUR_OF_DAY]
                // The range 0..5 is inclusive, so nothing is shown from 00:00 through 05:59 local
                // time.
                if (hour in 0..5) {
                    return
                }

                val firstInstallTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    applicationContext.packageManager.getPackageInfo(applicationContext.packageName, PackageManager.PackageInfoFlags.of(0)).firstInstallTime
                } else {
                    @Suppress("DEPRECATION")
                    applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0).firstInstallTime
                }
                // 1000 * 60 * 60 is 3,600,000 ms, one hour. An app installed at time T stays
                // silent until T plus one hour.
                if(firstInstallTime + 1000 * 60 * 60 > calendar.timeInMillis) {
                    return
                }
            }catch (e: Exception){
                LogUtil.printStackTrace(e)
            }

            val currentVal: Long = calendar.timeInMillis
            // The window is half-open. When now equals notiTime it shows; when now equals
            // limitTime it does not.
            if(notiTimeVal <= currentVal && currentVal < limitTimeVal) {
                // 유효 시간이 맞는 경우 표시
                val weatherUtil = WeatherUtil.getInstance()
                // String.replace swaps every occurrence of substitution.key in both title and
                // body. When a computed value is null, the placeholder text stays as it is.
                for (substitution in notification.substitutions) {
                    when (substitution.type) {
                        "TEMPERATURE" -> {
                            val weatherUnit: String = weatherUtil.getWeatherUnit(applicationContext, 0)
                            val calTemp: String?
                            if (weatherUnit == applicationContext.getString(R.string.weatherlib_unit_setting_celsius)) {
                                // Celsius is rounded to the nearest whole number, so 12.6 becomes
                                // "13". Fahrenheit, on the next branch, is inserted as stored,
                                // without rounding.
                                calTemp = substitution.value?.celsius?.roundToInt().toString()
                            } else if (weatherUnit == applicationContext.getString(R.string.weatherlib_unit_setting_fahrenheit)) {
                                calTemp = substitution.value?.fahrenheit.toString()
                            } else {
                                // For any other unit setting, stringValue is parsed as a Float,
                                // converted and truncated by toInt, so 53.9 gives "53". A
                                // non-numeric string throws NumberFormatException out of
                                // loadAndNotify.
                                calTemp = substitution.stringValue?.let { weatherUtil.convertWeatherUnit(applicationContext, 0, it.toFloat()).toInt().toString() }
                            }
                            if(null != calTemp) {
                                mContentTitle = mContentTitle?.replace(substitution.key, calTemp)
                                mContentText = mContentText?.replace(substitution.key, calTemp)
                            }
                        }
                        "PRECIPITATION" -> {
                            // stringValue is parsed as a Float before formatting, so non-numeric
                            // text throws here as well.
                            val calPrecipitation = substitution.stringValue?.let { weatherUtil.convertWeatherUnitText(applicationContext, 2, it.toFloat()) }
                            if(null != calPrecipitation) {
                                mContentTitle = mContentTitle?.replace(substitution.key, calPrecipitation)
                                mContentText = mContentText?.replace(substitution.key, calPrecipitation)
                            }
                        }
                        "WIND_SPEED" -> {
                            val calWind = substitution.stringValue?.let { weatherUtil.convertWeatherUnitText(applicationContext, 1, it.toFloat()) }
                            if(null != calWind) {
                                mContentTitle = mContentTitle?.replace(substitution.key, calWind)
                                mContentText = mContentText?.replace(substitution.key, calWind)
                            }
                        }
                        "WEATHER_STATUS" -> {
                            // stringValue must be an integer code; it is mapped to the
                            // weather-state text.
                            val calState = substitution.stringValue?.let { weatherUtil.getWeatherStateText(applicationContext, it.toInt()) }
                            if(null != calState) {
                                mContentTitle = mContentTitle?.replace(substitution.key, calState)
                                mContentText = mContentText?.replace(substitution.key, calState)
                            }
                        }
                        "LOCATION" -> {
                            // For this place type the place name is used and the address is the
                            // fallback; every other type uses the address.
                            val location = if (placeData.placeType == "지역_검색_관광지") {
                                placeData.placeName ?: placeData.address
                            } else {
                                placeData.address
                            }
                            mContentTitle = mContentTitle?.replace(substitution.key, location)
                            mContentText = mContentText?.replace(substitution.key, location)
                        }
                        else -> {
                            // Types with no special handling insert stringValue exactly as given.
                            val replatable = substitution.stringValue
                            if(null != replatable) {
                                mContentTitle = mContentTitle?.replace(substitution.key, replatable)
                                mContentText = mContentText?.replace(substitution.key, replatable)
                            }
                        }
                    }
                }

                // The shown time is saved and the analytics event is logged only if
                // postNotification returns without throwing.
                try {
                    postNotification()

                    // 표시 시간 공통 처리
                    PreferenceStore.getInstance(applicationContext).preferencesEditor
                        .putLong("우산_알림_표시_시간", System.currentTimeMillis())
                        .apply()

                    // 로깅
                    AnalyticsLogger(applicationContext).writeLog("NOTIFICATION_RAIN_SHOW")
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }
    }

    /**
     * Uses mContentTitle and mContentText exactly as loadAndNotify left them; a null builder means
     * nothing is posted.
     */
    fun postNotification() {
        val builder = createNotificationBuilder(applicationContext)
        if(null != builder) {
            builder.setAutoCancel(true)
            builder.setOngoing(false)
            builder.setGroup("notifyGroupWeather")
            builder.setGroupSummary(false)
            builder.setSmallIcon(R.drawable.fassdk_weather_statusbar_icon)

            builder.setContentTitle(mContentTitle)
            builder.setContentText(mContentText)
            // BigTextStyle lets the full body show when the notification is expanded, instead of a
            // single truncated line.
            builder.setStyle(NotificationCompat.BigTextStyle(builder).bigText(mContentText))
            val intent = Intent(applicationContext, WeatherContentsActivity::class.java)
            // NEW_TASK together with CLEAR_TASK opens WeatherContentsActivity in a fresh task. The
            // notifyClickType extra of 4 is passed to the activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("notifyClickType", 4)

            // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
            // its extras on each post.
            builder.setContentIntent(PendingIntent.getActivity(applicationContext, 947356, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            val notify = builder.build()
            // Below O there is no channel, so the default sound is added to the notification
            // itself. On O and above, the channel's sound is set to null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notify.defaults = notify.defaults or Notification.DEFAULT_SOUND
            }
            // A fixed id of 947355 means each post replaces the earlier umbrella notification
            // rather than adding another.
            mNotificationManager.notify(947355, notify)
        }
    }

    override suspend fun doWork(): Result {
        // If the repository has no screen place key, the literal "curPlaceKey" is used as the key.
        val screenPlaceKey = weatherRepository.screenPlaceKey?:"curPlaceKey"
        LogUtil.e("WEATHER", "UmbrellaNotificationWork > doWork : $screenPlaceKey")

        try {
            // loadAndNotify does storage reads and a package lookup, so it runs on the IO
            // dispatcher. Exceptions it throws are logged in the catch below.
            withContext(Dispatchers.IO) {
                loadAndNotify(screenPlaceKey)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            Result.retry()
        }

        return Result.success()
    }
}
