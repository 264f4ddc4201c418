/*
 * A WorkManager coroutine worker that picks a stored place, asks the weather service for a pollen
 * notification at that place's coordinates, and posts the answer as a system notification. doWork
 * picks the place key and calls fetchPollenNotification, which sets up the notification manager,
 * builds the request and enqueues the Retrofit call. The response callback fills the shared title,
 * text and large icon fields, puts the place's name or address in for location placeholders, and
 * then calls showNotification, which gets a builder from createBuilder and posts it. The
 * notification manager is assigned only in fetchPollenNotification, so the other two methods
 * depend on it having run first.
 */
package com.valdavia.weatherlibrary.pollen

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import com.ralvarel.english.db.AppDatabase
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.place.PlaceData
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.valdavia.weatherlibrary.util.JsonConverter
import com.valdavia.weatherlibrary.util.LocalDataStore
import com.valdavia.weatherlibrary.util.NotificationSettings
import com.valdavia.weatherlibrary.util.WeatherApiClient
import com.valdavia.weatherlibrary.util.WeatherUtil

import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PollenNotificationWork(val context: Context, workerParams: WorkerParameters):CoroutineWorker(context, workerParams)  {
    private val channelId = "CHANNEL_POLLEN_NOTIFICATION"
    /**
     * Resolved once, at construction, from the application context; doWork and
     * fetchPollenNotification both read place data through it.
     */
    private val placeManager: LocalDataStore = LocalDataStore.getInstance(applicationContext)

    /**
     * Assigned only at the start of fetchPollenNotification; createBuilder and showNotification
     * touch it, so calling either one earlier throws an uninitialized-property exception.
     */
    private lateinit var mNotificationManager: NotificationManager
    /**
     * Title, text and icon are shared state: the response callback writes them and
     * showNotification reads them, so they must be set before it runs.
     */
    var mContentTitle: String? = null
    var mContentText: String? = null
    var mLargeIcon: Bitmap? = null

    /**
     * 노티피케이션 설정
     */
    fun createBuilder(mContext: Context, isSoundOn: Boolean): NotificationCompat.Builder? {
        // Stays null if building throws; the exception is logged and the caller then skips
        // posting.
        var builder: NotificationCompat.Builder? = null
        try {
            var notiType: Int = NotificationManager.IMPORTANCE_DEFAULT
            var notifyChannelName: Int = R.string.weatherlib_notify_channel_name_pollen

            // On API 26 and up a channel is required. Vibration and sound follow isSoundOn: when
            // true, the channel gets the system default notification sound and vibration; when
            // false, neither.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName: String = mContext.getString(notifyChannelName)

                var notificationChannel: NotificationChannel? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = NotificationCompat.Builder(mContext, channelId)

                    notificationChannel = NotificationChannel(channelId, channelName, notiType)
                    notificationChannel.setShowBadge(false)
                    if (isSoundOn) {
                        notificationChannel.enableVibration(true)
                    } else {
                        notificationChannel.enableVibration(false)
                    }

                    if (isSoundOn) {
                        notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, null)
                    } else {
                        notificationChannel.setSound(null, null)
                    }

                    mNotificationManager.createNotificationChannel(notificationChannel)
                }
            } else {
                // Below API 26 the builder is made without a channel id.
                builder = NotificationCompat.Builder(mContext)
            }
            return builder
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return builder
    }

    fun fetchPollenNotification(context: Context, placeKey:String) {
        // Must come first, because createBuilder and showNotification, reached from the callback
        // below, rely on this manager.
        mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val place: PlaceData? = placeManager.getPlaceData(placeKey)
        // An unknown key yields null and nothing is requested or shown.
        if(place != null) {
            val jsonConverter = JsonConverter.getInstance()
            val gson = Gson()
            val pollenRequestData =
                PollenRequest(ConfigManager.getInstance(context).appKey, place.latitude, place.longitude)
            // The request object is serialized by Gson and then passed through JsonConverter to
            // form the call's parameter.
            val params = jsonConverter.getStringFromJsonObject(gson.toJson(pollenRequestData))

            val call = WeatherApiClient.getInstance(context).service.getPollenNotification(params)
            // enqueue returns at once; onFailure or onResponse runs later on Retrofit's callback
            // thread, after this method has returned.
            call.enqueue(object : Callback<PollenNotifyResponse?> {
                override fun onFailure(call: Call<PollenNotifyResponse?>, t: Throwable) {
                    LogUtil.printStackTrace(t)
                }

                @SuppressLint("SimpleDateFormat")
                override fun onResponse(call: Call<PollenNotifyResponse?>, response: Response<PollenNotifyResponse?>) {
                    try {
                        if (response.isSuccessful) {
                            // Only a successful HTTP response with a body and result code "0000"
                            // leads to a notification; any other result code just logs resultMsg.
                            response.body()?.let { pollenNotificationResponse ->
                                if (pollenNotificationResponse.resultCode == "0000") {
                                    val notification = pollenNotificationResponse.data.notification
                                    if(notification != null) {
                                        mContentTitle = notification.title
                                        mContentText = notification.desc

                                        // Any failure while decoding the icon or looking up the
                                        // grade colour is swallowed here, leaving mLargeIcon
                                        // unchanged; showNotification then adds a large icon only
                                        // if one is set.
                                        runCatching {
                                            // 알림 아이콘
                                            val icon = BitmapFactory.decodeResource(applicationContext.resources, WeatherUtil.getInstance().꽃가루_노티_아이콘_아이디_가져오기(notification.grade))
                                            val color = WeatherUtil.getInstance().getPollenGradeColor(context, notification.grade, AppDatabase.getDatabase(context).isSystemDarkMode())
                                            mLargeIcon = tintBitmap(icon, color)
                                        }

                                        // 알림 제한 시간
                                        val expireTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            val formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm").withZone(ZoneId.systemDefault())
                                            val zonedDateTime = ZonedDateTime.parse(notification.limitTime, formatter)
                                            zonedDateTime.toInstant().toEpochMilli()
                                        } else {
                                            val format = SimpleDateFormat("yyyyMMddHHmm")
                                            format.parse(notification.limitTime)?.apply {
                                                time
                                            }
                                        }

                                        // Each LOCATION substitution swaps its key for a place
                                        // label in both title and text. The label is placeName
                                        // when placeType equals the literal shown, falling back to
                                        // address if the name is null; otherwise it is address.
                                        // For example, with key "{loc}", the title "Pollen near
                                        // {loc}" becomes "Pollen near " followed by that label.
                                        notification.substitutions.forEach { substitution ->
                                            if(substitution.type == "LOCATION") {
                                                mContentTitle = mContentTitle?.replace(substitution.key, if(place.placeType == "지역_검색_관광지") place.placeName ?: place.address else place.address)
                                                mContentText = mContentText?.replace(substitution.key, if(place.placeType == "지역_검색_관광지") place.placeName ?: place.address else place.address)
                                            }
                                        }
                                        showNotification(context)
                                    }
                                } else {
                                    try{
                                        LogUtil.e("WEATHER", "PollenNotification > onResponse : " + pollenNotificationResponse.resultMsg)
                                    } catch (e: Exception) {
                                        LogUtil.printStackTrace(e)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            })
        }
    }

    fun showNotification(context: Context) {
        // The sound flag from NotificationSettings decides the channel's sound and vibration in
        // createBuilder.
        val builder = createBuilder(context, NotificationSettings.getInstance(context).isSound)
        if(builder != null) {
            builder.setAutoCancel(true)
            builder.setOngoing(false)
            builder.setGroup("notifyGroupWeather")
            // Joins the shared "notifyGroupWeather" group as an ordinary member rather than as its
            // summary.
            builder.setGroupSummary(false)

            builder.setSmallIcon(R.drawable.fassdk_weather_statusbar_icon)
            builder.setContentTitle(mContentTitle)
            builder.setContentText(mContentText)
            mLargeIcon?.let { builder.setLargeIcon(it) }
            // BigTextStyle shows the whole text when expanded, not just the single collapsed line.
            builder.setStyle(NotificationCompat.BigTextStyle(builder).bigText(mContentText))

            val appMainIntent = Intent(context, WeatherContentsActivity::class.java)
            // NEW_TASK with CLEAR_TASK opens WeatherContentsActivity in a fresh task, clearing any
            // task it already had, and the extra notifyClickType 2 goes with it.
            appMainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            appMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            appMainIntent.putExtra("notifyClickType", 2)
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
            // request code; FLAG_MUTABLE marks it mutable, which is needed to target API 31 and
            // up.
            val appMainPendingIntent =  PendingIntent.getActivity(context, 947355, appMainIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            builder.setContentIntent(appMainPendingIntent)

            val notification = builder.build()
            // Before API 26 there is no channel to carry a sound, so the default sound is added to
            // the notification itself; this happens whatever the sound setting is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
            }

            // Posting with a fixed id makes each new pollen notification replace the previous one
            // rather than stack beside it.
            mNotificationManager.notify(947355, notification)
            AnalyticsLogger(context).writeLog("SHOW_NOTIFICATION_POLLEN")
        }
    }

    override suspend fun doWork(): ListenableWorker.Result {
        // When current places exist the literal key "curPlaceKey" is used; otherwise the key of
        // the place shown on screen. If there is no key, the work fails at once.
        val curKey = if(placeManager.isExistCurPlaces) {
            "curPlaceKey"
        } else placeManager.screenPlaceKey

        if(curKey == null) return ListenableWorker.Result.failure()

        try {
            // Runs on the IO dispatcher; because the call is only enqueued, the block finishes
            // before the network response arrives.
            withContext(Dispatchers.IO) {
                fetchPollenNotification(context, curKey)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            ListenableWorker.Result.retry()
        }

        return ListenableWorker.Result.success()

    }

    /**
     * SRC_IN keeps each source pixel's alpha and takes its colour from the filter, so opaque
     * pixels become the grade colour and transparent ones stay transparent. A new bitmap of the
     * same size is drawn into, falling back to ARGB_8888 when the source has no config.
     */
    fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
        val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        val resultBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resultBitmap)
        val paint = Paint()
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
        return resultBitmap;
    }


}
