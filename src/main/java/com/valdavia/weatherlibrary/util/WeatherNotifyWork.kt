/*
 * Runs as a WorkManager job that fetches the forecast for one saved place, turns the server's
 * notification template into a posted notification, and stores the fetched data. doWork reads the
 * place key and an optional hour and minute from the input data, then calls loadWeatherData on the
 * IO dispatcher. loadWeatherData sets the notification manager, the data store and the weather
 * helper, builds the request and executes it synchronously. It then hands the response to an
 * inline callback that fills the title, text, icon and summary fields. showNotification reads
 * those fields and currentPlace, so it only works after loadWeatherData has set them. When an hour
 * and minute were given, doWork schedules the next run through NotifyScheduler.
 */
package com.valdavia.weatherlibrary.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.AppDatabase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.data.NotifyScheduleInfo
import com.valdavia.weatherlibrary.data.WeatherDetailData
import com.valdavia.weatherlibrary.data.WeatherNotification
import com.valdavia.weatherlibrary.place.PlaceData

import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * WorkManager builds a new instance for every run, so the fields below hold the state of one run
 * only.
 */
class WeatherNotifyWork(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * Set at the start of loadWeatherData; createNotificationBuilder and showNotification use it
     * and would throw UninitializedPropertyAccessException if it were read before then.
     */
    lateinit var mNotificationManager: NotificationManager
    /**
     * If this stays null, currentPlace also stays null and no request is sent.
     */
    var weatherDb: LocalDataStore? = null
    /**
     * Supplies the unit conversion, the state text and the sky icon lookups used while filling the
     * template and building the notification.
     */
    lateinit var mWeatherUtil: WeatherUtil

    /**
     * Null until the store finds the requested place key. The whole request is skipped while it is
     * null, and showNotification reads its key to pick the page to open.
     */
    var currentPlace: PlaceData? = null

    /**
     * The four fields below are written by the response callback from the notification template
     * and read by showNotification. A summaryType of 5 or 6 selects which detail area the opened
     * screen scrolls to.
     */
    var weatherStatusIcon = 0
    var summaryType = 0
    var mContentTitle: String? = null
    var mContentText: String? = null

    /**
     * Returns a builder bound to the sound channel or the silent channel on Android O and later,
     * and a builder with no channel below O. It returns null only if getting the channel ID, the
     * channel name or the builder throws. A failure while creating the channel itself is logged,
     * and the builder is still returned.
     */
    private fun createNotificationBuilder(
        mContext: Context,
        isSoundOn: Boolean
    ): NotificationCompat.Builder? {

        val mBuilderPublic: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannelId: String
            val mChannelName: String?
            try {
                mChannelId = getChannelId(isSoundOn)
                mChannelName = mContext.getString(R.string.weatherlib_notify_channel_name_weather)
                mBuilderPublic = NotificationCompat.Builder(mContext, mChannelId)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
                return null
            }
            try {

                // The channel is created again on every call. Android keeps the sound and
                // vibration of a channel ID that already exists, so sound-on and sound-off need
                // two separate IDs.
                val notificationChannel =
                    NotificationChannel(mChannelId, mChannelName, NotificationManager.IMPORTANCE_DEFAULT)
                notificationChannel.setShowBadge(false)

                // The sound channel vibrates and plays the default notification sound, while the
                // silent channel does neither.
                if (mChannelId == channelIdAll) {
                    notificationChannel.enableVibration(true)
                    notificationChannel.setSound(
                        Settings.System.DEFAULT_NOTIFICATION_URI,
                        null
                    )
                } else {
                    notificationChannel.enableVibration(false)
                    notificationChannel.setSound(null, null)
                }
                mNotificationManager.createNotificationChannel(notificationChannel)

            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        } else {
            // Android 7.1 이하 버전은 채널 없이 빌더 생성
            mBuilderPublic = NotificationCompat.Builder(mContext)
        }
        return mBuilderPublic
    }

    /**
     * Does all of its network and storage work synchronously on the caller's thread, so it must
     * run off the main thread, as it does from doWork. Nothing is requested when the place key is
     * unknown. No error reaches the caller, because request and response failures are only logged.
     */
    private fun loadWeatherData(placeKey: String){

        //// 알림 매니저 준비
        mNotificationManager = applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 데이터 베이스 준비
        weatherDb = LocalDataStore.getInstance(applicationContext)
        // 기상관련 유틸
        mWeatherUtil = WeatherUtil.getInstance()

        // PlaceData 준비
        if (weatherDb != null) {
            // A null result leaves currentPlace unchanged, which is null on a new instance.
            weatherDb!!.getPlaceData(placeKey)?.let { currentPlace = it }
        }

        // 날씨 정보 요청
        currentPlace?.apply {
            // The request body is a JSON object holding the app key, the place's coordinates, the
            // device language and country from the default locale, and a fixed platform tag. For
            // an English US locale, langCode is "en" and countryCode is "US".
            val params = JsonObject()
            params.addProperty(
                "appKey",
                ConfigManager.getInstance(applicationContext).appKey
            )
            params.addProperty("lat", latitude)
            params.addProperty("lng", longitude)
            params.addProperty("langCode", Locale.getDefault().language) // 언어 코드
            params.addProperty("countryCode", Locale.getDefault().country) // 국가 코드
            params.addProperty("os", "AOS") // 플랫폼

            try {
                // 수신할 데이터 종류 정의 ( CLOTHING / AIR_QUALITY / NOTIFICATION )
                val scope = ArrayList<String>()
                scope.add("CLOTHING") // 패션 가이드
                scope.add("AIR_QUALITY") // 대기오염
                scope.add("NOTIFICATION") // 날씨알림(ENG)
                // If building the scope array fails, the error is logged and the request is still
                // sent without a scope field.
                params.add("scope", Gson().toJsonTree(scope).asJsonArray)
            } catch (e: java.lang.Exception) {
                LogUtil.printStackTrace(e)
            }

            try {
                // 즐겨찾기 설정한 지수 정보가 있을 경우
                val indicesIndexFavorites =
                    NotificationSettings.getInstance(applicationContext).indicesIndexFavorites
                // Only the map's values are sent, in iteration order, and the keys are dropped, so
                // a map with two entries yields a two-element fvrIndices array. An empty map sends
                // no fvrIndices field at all.
                if (indicesIndexFavorites.isNotEmpty()) {
                    val favoriteList = ArrayList<String>()
                    for ((_, fvrValue) in indicesIndexFavorites) {
                        favoriteList.add(fvrValue)
                    }
                    params.add("fvrIndices", Gson().toJsonTree(favoriteList).asJsonArray)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // This only builds the call; nothing is sent until execute runs below.
            val call = WeatherApiClient.getInstance(applicationContext).service
                .getDetailWeatherForecastGlobal(params)
            // The call runs here, on the worker's IO thread, so doWork returns only after the
            // answer has been shown and saved.
            val callback = object : Callback<WeatherDetailData> {
                    override fun onFailure(
                        call: Call<WeatherDetailData>,
                        throwable: Throwable
                    ) {
                        LogUtil.printStackTrace(throwable)
                    }

                    override fun onResponse(
                        call: Call<WeatherDetailData>,
                        response: Response<WeatherDetailData>
                    ) {
                        try {
                            // Exceptions thrown here are logged and never reach doWork.
                            if (response.isSuccessful && response.body() != null) {
                                val weatherData = response.body()
                                val jsonNotification = weatherData?.notification

                                // 날씨 알림(ENG) 수신 확인
                                var weatherNotify: WeatherNotification? = null
                                // A response without a notification section is still stored below,
                                // but it shows no notification.
                                if (weatherData != null && jsonNotification != null) {
                                    weatherNotify = Gson().fromJson(
                                        jsonNotification,
                                        WeatherNotificationTypeToken().type
                                    ) as WeatherNotification?
                                }
                                // 날씨 알림 데이터가 있을 경우
                                weatherNotify?.let { item ->
                                    // 기본 템플릿인 경우 날씨 알림 설정이 매일 알림이 아니면 노티피케이션 띄우지 않음
                                    try {
                                        // A default-type template is shown only when notifyType is
                                        // 0. The return here leaves onResponse itself, so in that
                                        // case the fetched data is not stored either. If reading
                                        // the setting throws, the error is logged and the
                                        // notification is still shown.
                                        if (item.isDefaultType && NotificationSettings.getInstance(
                                                applicationContext
                                            ).notifyType != 0
                                        ) {
                                            return
                                        }
                                    } catch (e: Exception) {
                                        LogUtil.printStackTrace(e)
                                    }
                                    // These are the raw template values; the loop below replaces
                                    // placeholder keys in the title and the body.
                                    weatherStatusIcon = item.weatherStatusIcon
                                    mContentTitle = item.title
                                    mContentText = item.body
                                    summaryType = item.summaryType

                                    // 치환코드 처리
                                    val substitutionList = item.substitutions
                                    // Substitutions are applied in list order, and each replace
                                    // swaps every occurrence of the key. A null title or body
                                    // stays null. A non-numeric stringValue in a numeric case
                                    // throws in toFloat or toInt; the outer catch logs it, so
                                    // nothing is shown or stored.
                                    for (substitutionItem in substitutionList) {
                                        when (substitutionItem.type) {
                                            "LOCATION" -> {
                                                // Uses placeName, falling back to address when
                                                // placeName is null, only when placeType equals the
                                                // literal in this branch. Any other place type uses
                                                // address.
                                                mContentTitle = mContentTitle?.replace(
                                                    substitutionItem.key,
                                                    when (placeType) {
                                                        "\uc9c0\uc5ed_\uac80\uc0c9_\uad00\uad11\uc9c0" -> {
                                                            placeName ?: address
                                                        }
                                                        else -> {
                                                            address
                                                        }
                                                    }
                                                )
                                                mContentText = mContentText?.replace(
                                                    substitutionItem.key,
                                                    when (placeType) {
                                                        "\uc9c0\uc5ed_\uac80\uc0c9_\uad00\uad11\uc9c0" -> {
                                                            placeName ?: address
                                                        }
                                                        else -> {
                                                            address
                                                        }
                                                    }
                                                )
                                            }
                                            "TEMPERATURE" -> {
                                                // The returned unit is compared with the localized
                                                // Celsius and Fahrenheit strings, so a branch
                                                // matches only if getWeatherUnit returns exactly one
                                                // of those texts.
                                                val unit = mWeatherUtil.getWeatherUnit(
                                                    applicationContext,
                                                    0
                                                )
                                                val changeValue = when (unit) {
                                                    applicationContext.getString(R.string.weatherlib_unit_setting_celsius) -> {
                                                        // Celsius is rounded to the nearest whole number, so
                                                        // 21.6 becomes "22".
                                                        substitutionItem.value.celsius.roundToInt()
                                                            .toString()
                                                    }
                                                    applicationContext.getString(R.string.weatherlib_unit_setting_fahrenheit) -> {
                                                        // The Fahrenheit value is used as stored, without
                                                        // rounding.
                                                        substitutionItem.value.fahrenheit.toString()
                                                    }
                                                    else -> {
                                                        // Any other unit converts the raw stringValue
                                                        // instead. toInt drops the fraction, so a converted
                                                        // 21.9 becomes "21".
                                                        val convertValue =
                                                            mWeatherUtil.convertWeatherUnit(
                                                                applicationContext,
                                                                0,
                                                                substitutionItem.stringValue.toFloat()
                                                            )
                                                        convertValue.toInt().toString()
                                                    }
                                                }
                                                mContentTitle = mContentTitle?.replace(
                                                    substitutionItem.key,
                                                    changeValue
                                                )
                                                mContentText =
                                                    mContentText?.replace(
                                                        substitutionItem.key,
                                                        changeValue
                                                    )
                                            }
                                            "PRECIPITATION" -> {
                                                // convertWeatherUnitText returns the replacement
                                                // text directly. Precipitation passes 2 as its first
                                                // numeric argument, and wind speed below passes 1.
                                                val changeValue = mWeatherUtil.convertWeatherUnitText(
                                                    applicationContext,
                                                    2,
                                                    substitutionItem.stringValue.toFloat()
                                                )
                                                mContentTitle = mContentTitle?.replace(
                                                    substitutionItem.key,
                                                    changeValue
                                                )
                                                mContentText =
                                                    mContentText?.replace(
                                                        substitutionItem.key,
                                                        changeValue
                                                    )
                                            }
                                            "WIND_SPEED" -> {
                                                val changeValue = mWeatherUtil.convertWeatherUnitText(
                                                    applicationContext,
                                                    1,
                                                    substitutionItem.stringValue.toFloat()
                                                )
                                                mContentTitle = mContentTitle?.replace(
                                                    substitutionItem.key,
                                                    changeValue
                                                )
                                                mContentText =
                                                    mContentText?.replace(
                                                        substitutionItem.key,
                                                        changeValue
                                                    )
                                            }
                                            "WEATHER_STATUS" -> {
                                                // stringValue must hold an integer code: "3" parses,
                                                // while "3.0" throws and ends the callback.
                                                val changeValue = mWeatherUtil.getWeatherStateText(
                                                    applicationContext, substitutionItem.stringValue.toInt()
                                                )
                                                mContentTitle = mContentTitle?.replace(
                                                    substitutionItem.key,
                                                    changeValue
                                                )
                                                mContentText =
                                                    mContentText?.replace(
                                                        substitutionItem.key,
                                                        changeValue
                                                    )
                                            }
                                            else -> {
                                                // Substitution types not listed above insert
                                                // stringValue unchanged.
                                                mContentTitle = mContentTitle?.replace(
                                                    substitutionItem.key,
                                                    substitutionItem.stringValue
                                                )
                                                mContentText =
                                                    mContentText?.replace(
                                                        substitutionItem.key,
                                                        substitutionItem.stringValue
                                                    )
                                            }
                                        }
                                    }
                                    // The notification is posted before the data is stored, so a
                                    // storage failure does not stop it from showing.
                                    showNotification()
                                }
                                // 받아온 날씨 정보 저장
                                if (weatherData != null) {
                                    try {
                                        // The data is stored under the same place key that was
                                        // requested. Both Exception and Error from the store are
                                        // caught and logged, so neither leaves the callback.
                                        weatherDb?.insertScreenWeatherData(placeKey, weatherData, -1, -1, null)
                                    } catch (e: java.lang.Exception) {
                                        LogUtil.printStackTrace(e)
                                    } catch (e: java.lang.Error) {
                                        LogUtil.printStackTrace(e)
                                    }
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
            }
            try {
                // execute blocks until the response arrives. Any exception from it, such as an
                // IOException, goes to onFailure, which only logs it. HTTP error statuses do not
                // throw; they reach onResponse and fail its isSuccessful check.
                callback.onResponse(call, call.execute())
            } catch (e: Exception) {
                callback.onFailure(call, e)
            }
        }
    }

    /**
     * Must be called after loadWeatherData has set the notification manager and the content
     * fields. The sound setting and notify type are read fresh from NotificationSettings on every
     * call. If no builder can be made, nothing is posted and nothing is logged.
     */
    private fun showNotification() {
        val isSound = NotificationSettings.getInstance(applicationContext).isSound
        val builder = createNotificationBuilder(applicationContext, isSound)
        val notifyType =
            NotificationSettings.getInstance(applicationContext).notifyType // 날씨 알림 0: 매일 / 1: 특정 일시

        if (builder != null) {
            builder.setAutoCancel(true)
            builder.setOngoing(false)

            // Every weather notification joins one group, and none of them acts as the group
            // summary.
            builder.setGroup("notifyGroupWeather")
            builder.setGroupSummary(false)
            builder.setSmallIcon(R.drawable.fassdk_weather_statusbar_icon)

            builder.setContentTitle(mContentTitle)
            builder.setContentText(mContentText)
            // BigTextStyle shows the full body when the notification is expanded, while the
            // collapsed view shows the content text.
            builder.setStyle(NotificationCompat.BigTextStyle(builder).bigText(mContentText))
            // 알림창에서 보일 최좌측 이미지 아이콘 = 날씨 데이터의 상태 아이콘
            builder.setLargeIcon(
                BitmapFactory.decodeResource(
                    applicationContext.resources,
                    mWeatherUtil.getSkyImageResInt(
                        applicationContext,
                        false,
                        true,
                        false,
                        weatherStatusIcon,
                        -1,
                        AppDatabase.getDatabase(applicationContext).isSystemDarkMode()
                    )
                )
            )

            // NEW_TASK is needed to start an activity from a non-activity context. Together with
            // CLEAR_TASK, the screen opens in a fresh task that replaces any existing one.
            val intentWeather = Intent(applicationContext, WeatherContentsActivity::class.java)
            intentWeather.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intentWeather.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

            // 날씨 판단 분기하여 시간별, 일별 상세 영역 스크롤하여 보여주기 위한 분기
            intentWeather.putExtra(
                "ScrollToView",
                when (summaryType) {
                    // summaryType 5 maps to ScrollToView 1 and 6 maps to 2; every other type sends
                    // 0.
                    5 -> 1
                    6 -> 2
                    else -> 0
                }
            )

            // 페이지 찾기 위한 작업
            try {
                // This extra is sent only when the current place has a key; if the position lookup
                // throws, the error is logged and the extra is left out.
                currentPlace?.key?.apply {
                    intentWeather.putExtra(
                        "selectedPagePosition",
                        weatherDb?.getPlacePosition(this)
                    )
                }
            } catch (e: java.lang.Exception) {
                LogUtil.printStackTrace(e)
            }

            // Passes the notify type read at the start of this method, so the opened screen sees
            // the setting as it was when the notification was posted.
            intentWeather.putExtra("notifyClickType",notifyType)

            // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // replaces its extras, so a tap always opens with the extras of the latest post.
            val pendingIntentWeather =
                PendingIntent.getActivity(
                    applicationContext,
                    947351,
                    intentWeather,
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            builder.setContentIntent(pendingIntentWeather)
            // notify below uses a fixed ID, so each new weather notification replaces the one
            // already shown instead of adding another.
            val notification = builder.build()

            // Below O there is no channel, so sound is turned on through the notification defaults
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && isSound) {
                notification.defaults = notification.defaults or Notification.DEFAULT_SOUND
            }

            // 노티 요청
            mNotificationManager.notify(
                947351,
                notification
            )

            // Only notify types 0 and 1 write an analytics entry; any other value posts the
            // notification without a log entry.
            when(notifyType){
                0 -> {
                    AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_EVERYDAY")
                }
                1 -> {
                    AnalyticsLogger(applicationContext).writeLog("SHOW_NOTIFICATION_SPECIFIC_DATE")
                }
            }
        }
    }

    /**
     * Maps the sound setting to one of the two channel IDs, and that ID alone decides whether the
     * created channel plays sound and vibrates.
     */
    fun getChannelId(isSound: Boolean): String {
        return if (isSound) {
            channelIdAll
        } else {
            channelIdNone
        }
    }
    private val channelIdAll = "CHANNEL_NOTI_ALL"
    private val channelIdNone = "CHANNEL_NOTI_NONE"

    /**
     * doWork always returns success, because the Result.retry() in the catch block is dropped and
     * not returned. The weather request is answered before it returns.
     */
    override suspend fun doWork(): Result {
        // 장소 키 준비
        var placeKey = "curPlaceKey"
        // Without a placeKey input, the literal "curPlaceKey" is used as the key. hour and minute
        // default to -1, which means the run was not given a time and is not scheduled again.
        var hour = -1
        var minute = -1

        try {
            // getInt falls back to -1 when a value is missing, so a run with only a place key
            // never schedules itself again.
            inputData.getString("placeKey")?.let { placeKey = it }
            hour = inputData.getInt("hour",-1)
            minute = inputData.getInt("minute",-1)

            // The place is looked up and the weather requested on the IO dispatcher.
            withContext(Dispatchers.IO) {
                // Most failures inside loadWeatherData are logged there. An exception that still
                // escapes, such as a failed service lookup, is caught and logged below.
                loadWeatherData(placeKey)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            Result.retry()
        } finally {
            // 특정 시간에 날씨 예보 도착 알림 설정 중이라면 해당 작업이 끝난 후 다시 알림 등록
            if(hour > -1 && minute > -1){
                // The finally block runs whether or not loading failed. A run for hour 8 and
                // minute 30 therefore enqueues the next run every time, for as long as
                // checkActivateNotify still reports that place and time as active.
                if(NotificationSettings.getInstance(applicationContext).checkActivateNotify(
                        placeKey,
                        hour,
                        minute
                    )){
                    val notifyScheduleInfo = NotifyScheduleInfo(
                        key = -1,
                        placeKey = placeKey,
                        hour = hour,
                        minute = minute,
                        isEnable = true
                    )
                    NotifyScheduler().enqueueWorkManager(applicationContext,notifyScheduleInfo)
                }
            }
        }

        return Result.success()
    }
}
