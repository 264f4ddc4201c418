/*
 * Background work that picks a saved place, asks the weather server for a life-index notification
 * at its coordinates, and posts it when the content is new and its limit time has not passed.
 * doWork chooses the place key and runs fetchLifeNotification on the IO dispatcher. That method
 * builds the JSON request and enqueues a Retrofit call, whose callback filters the reply and calls
 * showNotification. The callback sets mContentTitle and mContentText, and fetchLifeNotification
 * sets mNotificationManager, before showNotification and createChannelBuilder read them, so that
 * order must hold.
 */
package com.valdavia.weatherlibrary.util

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.data.LifeNotification

import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 생활지표 워커
 */
class LifeNotificationWork(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    private val channelId = "CHANNEL_LIFE_NOTIFICATION"
    var mContentTitle: String? = null
    var mContentText: String? = null
    private lateinit var mNotificationManager: NotificationManager
    /**
     * Created at construction from applicationContext, which the CoroutineWorker base class
     * already provides; both doWork and the callback use it for place data and shown keys.
     */
    private val repository = LocalDataStore.getInstance(applicationContext)

    override suspend fun doWork(): Result {
        // When current places exist the fixed key "curPlaceKey" is used; otherwise the stored
        // screen place key is used, which may be null.
        var placeKey = if (repository.isExistCurPlaces)
            "curPlaceKey"
        else
            repository.screenPlaceKey

        // With no place key there is nothing to query, so the work fails without a network call.
        placeKey ?: return Result.failure()

        try {
            withContext(Dispatchers.IO){
                // fetchLifeNotification only enqueues the request, so this block returns once the
                // call is queued and the reply is handled later in the callback; the success
                // returned below does not depend on the server reply.
                fetchLifeNotification(placeKey)
            }
        }catch (e: Exception){
            LogUtil.printStackTrace(e)
            Result.retry()
        }

        return Result.success()
    }

    /**
     * 생활지표 알림 정보 조회
     */
    private fun fetchLifeNotification(placeKey: String) {
        // Assigned before the request because the callback path reaches this lateinit field
        // through showNotification.
        mNotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val placeData = repository.getPlaceData(placeKey) ?: return
        val json = JsonObject()
        json.addProperty("appKey", ConfigManager.getInstance(applicationContext).appKey)
        json.addProperty("lat", placeData.latitude)
        json.addProperty("lng", placeData.longitude)
        json.addProperty("langCode", java.util.Locale.getDefault().language)
        json.addProperty("countryCode", java.util.Locale.getDefault().country)
        json.addProperty("os", "AOS")

        WeatherApiClient.getInstance(applicationContext)
            .service
            .getLifeNotification(json)
            .enqueue(object : Callback<LifeNotification> {
                @SuppressLint("SimpleDateFormat")
                override fun onResponse(call: Call<LifeNotification>, response: Response<LifeNotification>) {

                    try {
                        if (response.isSuccessful) {
                            // A null body, a non-success HTTP status or a missing lifeNotification
                            // ends without any notification; only a result code other than "0000"
                            // is logged.
                            response.body()?.let { result ->
                                if (result.resultCode == "0000") {
                                    val lifeNotification = result.data.lifeNotification
                                    lifeNotification?.let {
                                        val uniqueKey = lifeNotification.uniqueKey
                                        // A uniqueKey that showNotification has already recorded
                                        // is skipped, so each key is posted once.
                                        val isOldContent = repository.isLifeNotificationShow(uniqueKey)
                                        if (isOldContent) {
                                            // Because let is inline, this return leaves onResponse
                                            // itself, not just the lambda.
                                            return
                                        }

                                        mContentTitle = it.title
                                        mContentText = it.body
                                        // limitTime is a twelve-digit string read as year, month,
                                        // day, hour and minute in the device time zone and turned
                                        // into epoch milliseconds; java.time needs Oreo, so older
                                        // devices use SimpleDateFormat.
                                        val limitTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm").withZone(ZoneId.systemDefault())
                                            val zonedDateTime = ZonedDateTime.parse(it.limitTime, dateTimeFormatter)
                                            zonedDateTime.toInstant().toEpochMilli()
                                        } else {
                                            val date = SimpleDateFormat("yyyyMMddHHmm").parse(it.limitTime)
                                            // A null parse result becomes 0, which is always
                                            // earlier than now, so nothing is shown; a parse that
                                            // throws is caught by the outer try.
                                            date?.time ?: 0L
                                        }

                                        val currentTime = System.currentTimeMillis()
                                        // Shown only while now is strictly before the limit;
                                        // otherwise nothing is posted and the key is not recorded.
                                        if (currentTime < limitTime) {
                                            showNotification(uniqueKey, lifeNotification.case) // 알림창 표시
                                        }
                                    }
                                } else {
                                    try { LogUtil.e("WEATHER", "LifeNotification > onResponse : " + result.resultMsg) }catch (e: Exception){ LogUtil.printStackTrace(e) }
                                }
                            }
                        }
                    }catch (e: Exception){
                        LogUtil.printStackTrace(e)
                    }
                }

                // Transport failures are only logged; nothing is retried from here.
                override fun onFailure(call: Call<LifeNotification>, t: Throwable) {
                    LogUtil.printStackTrace(t)
                }
            })
    }

    /**
     * 날씨 Notification 채널 정보 설정
     */
    private fun createChannelBuilder(mContext: Context, isSoundOn: Boolean): NotificationCompat.Builder? {
        // Stays null only if the Oreo-and-later path throws before the builder exists, for example
        // while loading the channel name; showNotification then posts nothing.
        var builder: NotificationCompat.Builder? = null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Android OREO 보다 낮은버전은 채널구성을 하지 않아도 된다
            builder = NotificationCompat.Builder(mContext)
        } else {
            try {
                val name: CharSequence = mContext.getString(R.string.weatherlib_notify_channel_name_life)
                // The builder is made before the channel, so a failure while creating the channel
                // still returns a builder bound to channelId.
                builder = NotificationCompat.Builder(mContext, channelId)
                try {
                    val mChannel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT)
                    mChannel.setShowBadge(false)
                    // 채널에 다양한 정보 설정
                    if (isSoundOn) {
                        mChannel.enableVibration(true)
                        mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, null)
                    } else {
                        mChannel.enableVibration(false)
                        mChannel.setSound(null, null)
                    }
                    mNotificationManager.createNotificationChannel(mChannel)
                } catch (exception: Exception) {
                    LogUtil.printStackTrace(exception)
                }
            } catch (exception: Exception) {
                LogUtil.printStackTrace(exception)
            }
        }
        return builder
    }

    /**
     * 생활지표 알림 표시
     */
    fun showNotification(uniqueKey: String, notificationCase: String) {
        val isSound = NotificationSettings.getInstance(applicationContext).isSound
        val builder = createChannelBuilder(applicationContext, isSound)
        if (builder != null) {
            builder.setAutoCancel(true)
            builder.setOngoing(false)
            builder.setGroup("notifyGroupWeather")
            builder.setGroupSummary(false)
            builder.setSmallIcon( R.drawable.fassdk_weather_statusbar_icon )
            builder.setContentTitle(mContentTitle)
            builder.setContentText(mContentText)
            builder.setStyle(NotificationCompat.BigTextStyle(builder).bigText(mContentText))
            val notificationIntent = Intent(applicationContext, WeatherContentsActivity::class.java)
            // Tapping opens WeatherContentsActivity in a fresh task that replaces any existing
            // one, passing click type 3 and the notification case.
            notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            notificationIntent.putExtra("notifyClickType", 3)
            notificationIntent.putExtra("liftNotifyValue", notificationCase)
            // With a fixed request code and FLAG_UPDATE_CURRENT, a later notification updates the
            // extras of the same pending intent instead of creating another.
            val contentIntent = PendingIntent.getActivity(applicationContext, 947352, notificationIntent,
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            builder.setContentIntent(contentIntent)
            val notify = builder.build()

            // Below Oreo there is no channel, so the sound default is added to the built
            // notification.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notify.defaults = notify.defaults or Notification.DEFAULT_SOUND
            }
            // The id is fixed, so a new life-index notification replaces any earlier one still
            // shown.
            mNotificationManager.notify(947352, notify)

            // An empty key is not stored, so the callback's shown check has no record of it.
            if( uniqueKey.isNotEmpty() ) {
                repository.insertEndLifeNotification(uniqueKey)
            }

            // Each of the twelve known case strings logs the event with its own fixed label; any
            // other case logs it without a label.
            when(notificationCase){
                "NOTIFICATION_CASE_1" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "태풍")
                "NOTIFICATION_CASE_2" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "동파")
                "NOTIFICATION_CASE_3" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "황사")
                "NOTIFICATION_CASE_4" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "빙판")
                "NOTIFICATION_CASE_5" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "미세먼지")
                "NOTIFICATION_CASE_6" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "고온지속")
                "NOTIFICATION_CASE_7" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "저온지속")
                "NOTIFICATION_CASE_8" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "꽃가루")
                "NOTIFICATION_CASE_9" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "일교차")
                "NOTIFICATION_CASE_10" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "장마")
                "NOTIFICATION_CASE_11" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "주말맑음")
                "NOTIFICATION_CASE_12" -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL", "야외활동")
                else -> AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIAL")
            }
        }
    }

}
