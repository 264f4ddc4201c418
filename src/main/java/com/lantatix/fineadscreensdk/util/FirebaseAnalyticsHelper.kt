/*
 * Sends analytics events to Firebase Analytics through one lazily created shared helper, and
 * defines the event-name strings that callers pass in. getInstance builds the helper on first use,
 * and its init block fetches the Firebase.analytics handle into firebaseAnalytics. The public
 * methods writeLog and writeLogFontScale pass a tag and an optional value to writeLogBundle. That
 * method logs each event on a newly started thread, with the tag as the event name and also as the
 * ITEM_ID parameter. writeLogWithLocale builds country and language variants of a tag. Every
 * failure along these paths is caught and written to Logger instead of being thrown.
 */
package com.lantatix.fineadscreensdk.util

import android.annotation.SuppressLint
import android.content.Context
import com.lantatix.util.CommonUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.orhanobut.logger.Logger
import java.util.Locale

/**
 * The context is kept for the helper's whole life, but only writeLogFontScale reads it, to get the
 * system font scale.
 */
class FirebaseAnalyticsHelper(private var mContext: Context) {

    /**
     * Set only by the init block. If Firebase.analytics throws there, this stays unset, and each
     * later logEvent access throws inside writeLogBundle's try, where it is caught and logged.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {

        //fire-base analytic 기록하기 위한 instance
        @SuppressLint("StaticFieldLeak")
        private var mInstance: FirebaseAnalyticsHelper? = null

        /**
         * Tag under which writeLogBundle prints each event's name and parameter bundle.
         */
        private const val TAG = "FirebaseAnalytics"

        //보조
        const val TRANSLATION_FROM_POPUPWINDOW = "TRANSLATION_FROM_POPUPWINDOW"
        const val WEB_SEARCH_FROM_POPUPWINDOW = "WEB_SEARCH_FROM_POPUPWINDOW"
        const val DIC_FROM_POPUPWINDOW = "DIC_FROM_POPUPWINDOW"

        //Noti
        const val MAIN_FROM_NOTIFICATION = "MAIN_FROM_NOTIFICATION"
        const val TRANSLATION_FROM_NOTIFICATION = "TRANSLATION_FROM_NOTIFICATION"
        const val WEB_SEARCH_FROM_NOTIFICATION = "WEB_SEARCH_FROM_NOTIFICATION"
        const val GAME_FROM_NOTIFICATION = "GAME_FROM_NOTIFICATION"
        const val DIC_FROM_NOTIFICATION = "DIC_FROM_NOTIFICATION"
        const val WORD_FROM_NOTIFICATION = "WORD_FROM_NOTIFICATION"
        const val FLASH_FROM_NOTIFICATION = "FLASH_FROM_NOTIFICATION"
        const val NEWS_FROM_NOTIFICATION = "NEWS_FROM_NOTIFICATION"
        const val SHOPPING_FROM_NOTIFICATION = "SHOPPING_FROM_NOTIFICATION"
        const val WEATHER_FROM_NOTIFICATION = "WEATHER_FROM_NOTIFICATION"

        const val WIDGET_SCREEN_ON_OK = "WIDGET_SCREEN_ON_OK"
        const val WIDGET_SCREEN_ON_CANCEL = "WIDGET_SCREEN_ON_CANCEL"
        const val SETTING_VIEW_SCREEN = "SETTING_VIEW_SCREEN"
        const val SETTING_EDIT = "SETTING_EDIT"
        /**
         * Unlike its neighbours, this value ends with an underscore, so appending a suffix gives
         * names such as SETTING_EDIT_ plus that suffix.
         */
        const val SETTING_EDIT_TEMPLATE = "SETTING_EDIT_"
        const val SETTING_EDIT_COMPLETE = "SETTING_EDIT_COMPLETE"

        const val SETTING_LOCK_ENABLE_ON = "SETTING_LOCK_ENABLE_ON"
        const val SETTING_LOCK_ENABLE_OFF = "SETTING_LOCK_ENABLE_OFF"
        const val SETTING_CURTAIN_NEWS_ON = "SETTING_CURTAIN_NEWS_ON"
        const val SETTING_CURTAIN_NEWS_OFF = "SETTING_CURTAIN_NEWS_OFF"
        const val SETTING_LOCK_SCREEN_BTN_LEFT_ON = "SETTING_LOCK_SCREEN_BTN_LEFT_ON"
        const val SETTING_LOCK_SCREEN_BTN_LEFT_OFF = "SETTING_LOCK_SCREEN_BTN_LEFT_OFF"
        const val SETTING_SMART_LOCK_MODE_ENABLE_ON = "SETTING_SMART_LOCK_MODE_ENABLE_ON"
        const val SETTING_SMART_LOCK_MODE_ENABLE_OFF = "SETTING_SMART_LOCK_MODE_ENABLE_OFF"

        const val SETTING_NOTIFICATION = "SETTING_NOTIFICATION"
        const val SETTING_NOTIBAR_ICON_WEATHER = "SETTING_NOTIBAR_ICON_WEATHER"
        const val SETTING_NOTIBAR_ICON_TEMP = "SETTING_NOTIBAR_ICON_TEMP"
        const val SETTING_NOTIBAR_THEME_WEATHER = "SETTING_NOTIBAR_THEME_WEATHER"
        const val SETTING_NOTIBAR_THEME_DEFAULT = "SETTING_NOTIBAR_THEME_DEFAULT"
        const val SETTING_NOTIBAR_PRIORITY_ON = "SETTING_NOTIBAR_PRIORITY_ON"
        const val SETTING_NOTIBAR_PRIORITY_OFF = "SETTING_NOTIBAR_PRIORITY_OFF"

        const val SETTING_LOCK_SCREEN_ENABLE = "SETTING_LOCK_SCREEN_ENABLE"
        const val SETTING_LOCK_SCREEN_OFF_POPUP_OPEN = "SETTING_LOCK_SCREEN_OFF_POPUP_OPEN"
        const val SETTING_LOCK_SCREEN_OFF_POPUP_KEEP = "SETTING_LOCK_SCREEN_OFF_POPUP_KEEP"
        const val SETTING_LOCK_SCREEN_OFF_POPUP_STOP = "SETTING_LOCK_SCREEN_OFF_POPUP_STOP"
        const val SETTING_LOCK_SCREEN_OFF_TIME_POPUP_OPEN = "SETTING_LOCK_SCREEN_OFF_TIME_POPUP_OPEN"
        const val SETTING_LOCK_SCREEN_OFF_TIME_POPUP_APPLY = "SETTING_LOCK_SCREEN_OFF_TIME_POPUP_APPLY"

        const val SETTING_DARK_MODE_ON = "SETTING_DARK_MODE_ON"
        const val SETTING_DARK_MODE_OFF = "SETTING_DARK_MODE_OFF"
        const val SETTING_SYSTEM_LOCK_FIRST_ON = "SETTING_SYSTEM_LOCK_FIRST_ON"
        const val SETTING_SYSTEM_LOCK_FIRST_OFF = "SETTING_SYSTEM_LOCK_FIRST_OFF"
        const val SETTING_SLIDE_ON = "SETTING_SLIDE_ON"
        const val SETTING_SLIDE_OFF = "SETTING_SLIDE_OFF"
        const val SETTING_BACK_ENABLE_ON = "SETTING_BACK_ENABLE_ON"
        const val SETTING_BACK_ENABLE_OFF = "SETTING_BACK_ENABLE_OFF"
        const val SEARCH_PATTERN_PASSWORD = "SEARCH_PATTERN_PASSWORD"

        //alarm
        const val SCREEN_OFF = "SCREEN_OFF"

        const val SHOW_SCREEN_SCORE = "SHOW_SCREEN_SCORE"
        const val WIDGET_CLICK = "WIDGET_CLICK"
        const val WEBVIEW_ERROR_POPUP = "WEBVIEW_ERROR_POPUP"
        const val WEBVIEW_ERROR_POPUP_CANCEL = "WEBVIEW_ERROR_POPUP_CANCEL"
        /**
         * The logged string ends in _FORCE and the constant's name does not, so searches in the
         * analytics data must use the value.
         */
        const val WEBVIEW_ERROR_POPUP_RESTART = "WEBVIEW_ERROR_POPUP_RESTART_FORCE"
        const val CHANGE_LOCK_METHOD = "CHANGE_LOCK_METHOD"

        const val SCREEN_SIDE_MENU_OPEN = "SCREEN_SIDE_MENU_OPEN"
        const val SCREEN_SIDE_MENU_GAME_CLICK = "SCREEN_SIDE_MENU_GAME_CLICK"

        const val SYSTEM_OVERLAY_POPUP = "SYSTEM_OVERLAY_POPUP"
        const val SYSTEM_OVERLAY_POPUP_NEXT = "SYSTEM_OVERLAY_POPUP_NEXT"

        const val SYSTEM_OVERLAY_UPDATE = "SYSTEM_OVERLAY_UPDATE"
        const val SYSTEM_OVERLAY_UPDATE_POPUP = "SYSTEM_OVERLAY_UPDATE_POPUP"
        const val SYSTEM_OVERLAY_UPDATE_POPUP_NEXT = "SYSTEM_OVERLAY_UPDATE_POPUP_NEXT"
        const val SYSTEM_OVERLAY_NOTI = "SYSTEM_OVERLAY_NOTI"
        const val APP_NOTICE_NOTIFICATION_CLICK = "APP_NOTICE_NOTIFICATION_CLICK"
        const val APP_NOTICE_NOTIFICATION_SHOW = "APP_NOTICE_NOTIFICATION_SHOW"

        const val DAU_DAILY_REQUEST = "DAU_DAILY_REQUEST"
        /**
         * Ends with an underscore like SETTING_EDIT_TEMPLATE, so it reads as a prefix rather than
         * a full event name.
         */
        const val DAU_DAILY_RETENTION = "DAU_DAILY_RETENTION_"
        const val DAU_DAILY_REQUEST_SUCCESS = "DAU_DAILY_REQUEST_SUCCESS"
        const val DAU_DAILY_REQUEST_FAIL = "DAU_DAILY_REQUEST_FAIL"

        const val USE_LOCATION_INFO_AGREE = "USE_LOCATION_INFO_AGREE"
        const val USE_LOCATION_INFO_DENY = "USE_LOCATION_INFO_DENY"

        //상태바 아이콘
        @JvmField
        var ENABLE_ON = "on"
        @JvmField
        var ENABLE_OFF = "off"

        const val AD_WIDE_XBUTTON_CLICK = "AD_WIDE_XBUTTON_CLICK"
        const val CLICK_CHANGE_THEME = "CLICK_CHANGE_THEME"
        const val CLICK_MANUAL_X_BTN = "CLICK_MANUAL_X_BTN"
        const val SEND_RECOMMEND = "SEND_RECOMMEND"

        const val NOTIFICATION_ALLOW_CLICK = "NOTIFICATION_ALLOW_CLICK"
        const val NOTIFICATION_ALLOW_OPEN = "NOTIFICATION_ALLOW_OPEN"
        const val NOTIFICATION_ALLOW_ON = "NOTIFICATION_ALLOW_ON"
        const val NOTIFICATION_ALLOW_OFF = "NOTIFICATION_ALLOW_OFF"

        const val WIDGET_ENABLED = "WIDGET_ENABLED"
        const val WIDGET_UPDATE_BTN_CLICK = "WIDGET_UPDATE_BTN_CLICK"
        const val SCREEN_LOCK_METHOD = "SCREEN_LOCK_METHOD"
        const val SCREEN_LOCK_METHOD_PATTERN = "pattern"
        const val SCREEN_LOCK_METHOD_PASSWORD = "password"
        const val SCREEN_LOCK_METHOD_CLOSE = "close"
        const val SCREEN_LOCK_METHOD_BUTTON = "button"

        const val APP_NOTICE_POPUP_DEFAULT_EXPOSURE = "APP_NOTICE_POPUP_DEFAULT_EXPOSURE"
        const val APP_NOTICE_POPUP_DEFAULT_CLOSE = "APP_NOTICE_POPUP_DEFAULT_CLOSE"
        const val APP_NOTICE_POPUP_DEFAULT_ACTION = "APP_NOTICE_POPUP_DEFAULT_ACTION"
        const val APP_NOTICE_POPUP_DEFAULT_OPTION = "APP_NOTICE_POPUP_DEFAULT_OPTION"
        const val APP_NOTICE_POPUP_BOTTOM_EXPOSURE = "APP_NOTICE_POPUP_BOTTOM_EXPOSURE"
        const val APP_NOTICE_POPUP_BOTTOM_CLOSE = "APP_NOTICE_POPUP_BOTTOM_CLOSE"
        const val APP_NOTICE_POPUP_BOTTOM_ACTION = "APP_NOTICE_POPUP_BOTTOM_ACTION"
        const val APP_NOTICE_POPUP_BOTTOM_OPTION = "APP_NOTICE_POPUP_BOTTOM_OPTION"

        const val PERMIT_SYSTEM_OVERAY = "PERMIT_SYSTEM_OVERAY"

        const val CLICK_PERMISSION_DIALOG_OK = "CLICK_PERMISSION_DIALOG_OK"
        const val CLICK_PERMISSION_DIALOG_DENY = "CLICK_PERMISSION_DIALOG_DENY"

        const val OPTIMIZE_BATTERY_AUTO_SHOW = "OPTIMIZE_BATTERY_AUTO_SHOW"
        const val OPTIMIZE_BATTERY_AUTO_ALLOW = "OPTIMIZE_BATTERY_AUTO_ALLOW"
        const val OPTIMIZE_BATTERY_AUTO_CLOSE = "OPTIMIZE_BATTERY_AUTO_CLOSE"
        const val OPTIMIZE_BATTERY_AUTO_USER_ALLOW = "OPTIMIZE_BATTERY_AUTO_USER_ALLOW"
        const val OPTIMIZE_BATTERY_AUTO_USER_DENY = "OPTIMIZE_BATTERY_AUTO_USER_DENY"

        const val SHOW_SCREEN_ACTIVITY = "SHOW_SCREEN_ACTIVITY"
        const val SCREEN_ON_INDUCE_NEXT = "SCREEN_ON_INDUCE_NEXT"
        const val SCREEN_ON_INDUCE_USE = "SCREEN_ON_INDUCE_USE"
        const val SCREEN_ON_INDUCE_OPEN = "SCREEN_ON_INDUCE_OPEN"
        const val SCREEN_ACTIVITY_CLOCK = "SCREEN_ACTIVITY_CLOCK"
        const val SCREEN_ACTIVITY_KNOW = "SCREEN_ACTIVITY_KNOW"
        const val SCREEN_ACTIVITY_DONT_KNOW = "SCREEN_ACTIVITY_DONT_KNOW"
        const val SCREEN_ACTIVITY_LIST= "SCREEN_ACTIVITY_LIST"
        const val SCREEN_ACTIVITY_DIC = "SCREEN_ACTIVITY_DIC"
        const val SCREEN_ACTIVITY_MEMORIZED = "SCREEN_ACTIVITY_MEMORIZED"
        const val SCREEN_ACTIVITY_FLASH = "SCREEN_ACTIVITY_FLASH"
        const val SCREEN_ACTIVITY_NEWS = "SCREEN_ACTIVITY_NEWS"
        const val SCREEN_ACTIVITY_WEATHER = "SCREEN_ACTIVITY_WEATHER"
        const val SCREEN_ACTIVITY_CURTAIN_NEWS = "SCREEN_ACTIVITY_CURTAIN_NEWS"
        const val SCREEN_ACTIVITY_LISTEN = "SCREEN_ACTIVITY_LISTEN"
        const val SCREEN_ACTIVITY_CAMERA = "SCREEN_ACTIVITY_CAMERA"
        const val SCREEN_ACTIVITY_SETTING = "SCREEN_ACTIVITY_SETTING"
        const val SCREEN_ACTIVITY_BTN_LEFT = "SCREEN_ACTIVITY_BTN_LEFT"
        const val SCREEN_ACTIVITY_BTN_RIGHT = "SCREEN_ACTIVITY_BTN_RIGHT"
        const val SCREEN_ACTIVITY_SMART_MODE = "SCREEN_ACTIVITY_SMART_MODE"

        /**
         * Private, unlike the other names: it is used only inside this class, as the prefix in
         * writeLogFontScale and as one of the tags writeLogWithLocale accepts with a value.
         */
        private const val DEVICE_FONT_SCALE = "DEVICE_FONT_SCALE"
        const val SETTING_FONT_CLICK = "SETTING_FONT_CLICK"
        const val SETTING_FONT_COMPLETE = "SETTING_FONT_COMPLETE"
        const val RECOMMEND_APP_COMPLETE = "RECOMMEND_APP_COMPLETE"

        const val SETTING_CLICK_CATEGORY_LOCK = "SETTING_CLICK_CATEGORY_LOCK"
        const val SETTING_CLICK_CATEGORY_DISPLAY = "SETTING_CLICK_CATEGORY_DISPLAY"
        const val SETTING_CLICK_CATEGORY_CONVENIENCE = "SETTING_CLICK_CATEGORY_CONVENIENCE"

        const val SHOW_INSTALL_PAGE_CLICK = "SHOW_INSTALL_PAGE_CLICK"
        const val SHOW_INSTALL_PAGE_WINDOW = "SHOW_INSTALL_PAGE_WINDOW"
        const val SHOW_INSTALL_PAGE_NOTIFICATION = "SHOW_INSTALL_PAGE_NOTIFICATION"
        const val SHOW_INSTALL_PAGE_LOCK = "SHOW_INSTALL_PAGE_LOCK"
        const val SHOW_INSTALL_PAGE_ONBOARDING = "SHOW_INSTALL_PAGE_ONBOARDING"
        const val SHOW_INSTALL_PAGE_X = "SHOW_INSTALL_PAGE_X"
        const val SHOW_INSTALL_PAGE_PERMISSION = "SHOW_INSTALL_PAGE_PERMISSION"
        const val SHOW_INSTALL_PAGE_NOTI_ALLOW_ON = "SHOW_INSTALL_PAGE_NOTI_ALLOW_ON"
        const val SHOW_INSTALL_PAGE_NOTI_ALLOW_OFF = "SHOW_INSTALL_PAGE_NOTI_ALLOW_OFF"


        /**
         * Returns one shared helper. Only the first call's context is stored, and later calls
         * ignore their argument and return the instance built then.
         */
        @JvmStatic
        fun getInstance(mContext: Context): FirebaseAnalyticsHelper {
            // The let block runs only while mInstance is null, so the constructor and its Firebase
            // lookup happen once.
            mInstance ?: let {

                mInstance = FirebaseAnalyticsHelper(mContext)
            }

            // When the call runs on one thread, the branch above has just assigned mInstance, so
            // the non-null assertion holds.
            return mInstance!!
        }

        /**
         * A mutable var rather than a const, so its value "dau_open" can be changed at runtime by
         * any caller.
         */
        @JvmField
        var DAU = "dau_open"
    }

    init {
        try {

            // Firebase.analytics returns the analytics instance for the default Firebase app. It
            // throws if that app has not been initialized, and that failure is logged below.
            firebaseAnalytics = Firebase.analytics

        } catch (e: Exception) {
            Logger.e(e, "FATAL EXCEPTION")
        }
    }

    /**
     * bundle 기록.
     *
     * @param log_tag    기록하려는 tag
     * @param log_value  기록하려는 value
     */
    private fun writeLogBundle(
        log_tag: String?,
        log_value: String?
    ) {
        // A null or empty tag returns before any thread is started, because an event needs a
        // non-empty name.
        if (log_tag.isNullOrEmpty()) {
            return
        }

        // Each call starts its own thread, so two events logged one after the other are not
        // guaranteed to reach logEvent in the order they were called.
        object : Thread() {
            override fun run() {
                try {
                    // The logEvent builder collects the parameters into a Bundle and logs it under
                    // log_tag as the event name.
                    firebaseAnalytics.logEvent(log_tag) {
                        param(FirebaseAnalytics.Param.ITEM_ID, log_tag)
                        // The VALUE parameter is added only for a non-empty value, so
                        // writeLog("X") sends ITEM_ID alone.
                        if (!log_value.isNullOrEmpty()) {
                            param(FirebaseAnalytics.Param.VALUE, log_value)
                        }
                        // bundle is the builder's bundle at this point, so the trace shows both
                        // parameters already added, just before the event is sent.
                        Logger.t(TAG).e("writeLog : $log_tag : $bundle")

                    }
                } catch (e: Exception) {
                    // Also catches the failure from reading firebaseAnalytics when init could not
                    // set it, so a missing Firebase setup never crashes the app.
                    Logger.e(e, "FATAL EXCEPTION")
                }
            }
        }.start()
    }

    /**
     * 국가 코드와 언어 코드별로 기록처리 한다.
     * @param log_tag 기록하려는 tag
     * @param log_value 기록하려는 value
     */
    private fun writeLogWithLocale(
        log_tag: String?,
        log_value: String?
    ) {
        if (log_tag.isNullOrEmpty()) {
            return
        }

        // The tag is expanded when the value is null or empty, or when the tag is one of these
        // five (case ignored). For example, tag X with value on logs nothing, while
        // SETTING_NOTIFICATION with value on goes ahead.
        if (log_value.isNullOrEmpty() ||
            log_tag.equals(SETTING_NOTIFICATION, true) ||
            log_tag.equals(SETTING_LOCK_SCREEN_ENABLE, true) ||
            log_tag.equals(DEVICE_FONT_SCALE, true) ||
            log_tag.equals(DAU_DAILY_REQUEST_FAIL, true) ||
            log_tag.equals(DAU_DAILY_REQUEST_SUCCESS, true)
        ) {
            try {
                // Two codes, the country code first and then the language code, both uppercased
                // with the default locale. Each code becomes a separate event.
                val country = arrayOf(CommonUtil.getLangCountryCode().uppercase(Locale.getDefault()), CommonUtil.getLanguageCode().uppercase(Locale.getDefault()))
                for (i in country.indices) {
                    // If the codes came back as US and EN, tag SETTING_NOTIFICATION with value on
                    // becomes SETTING_NOTIFICATION_US_on and then SETTING_NOTIFICATION_EN_on.
                    var tagLocale = "${log_tag}_${country[i]}"
                    // With an empty value no suffix is added, giving names such as TAG_US and
                    // TAG_EN.
                    if (!log_value.isNullOrEmpty()) tagLocale += "_$log_value"
                    // Each variant goes through writeLogBundle, so one call starts two threads,
                    // and each event carries the original value as its VALUE parameter.
                    writeLogBundle(tagLocale, log_value)
                }
            } catch (e: Exception) {
                Logger.e(e, "FATAL EXCEPTION")
            }
        }
    }

    /**
     * 디바이스 글꼴크기
     */
    fun writeLogFontScale() {
        try {
            // The float scale is turned into text and its dot replaced, because Firebase event
            // names accept only letters, digits and underscores. A scale of 1.15 becomes 1_15.
            val fontValue = CommonUtil.getSystemFontScale(mContext).toString().replace(".", "_")
            // The example above logs event DEVICE_FONT_SCALE_1_15 with value 1_15.
            writeLogBundle("${DEVICE_FONT_SCALE}_${fontValue}", fontValue)

        } catch (e: Exception) {
            Logger.e(e, "FATAL EXCEPTION")
        }
    }

    @JvmOverloads
    fun writeLog(
        event: String,
        value: String? = null
    ) {

        try {
            // An empty event name returns here without starting a thread.
            if (event.isEmpty()) {
                return
            }
            // The try here only covers starting the thread. Errors inside the thread are caught
            // and logged by writeLogBundle itself.
            writeLogBundle(event, value)
        } catch (e: Exception) {
            Logger.e(e, "FATAL EXCEPTION")
        }
    }
}
