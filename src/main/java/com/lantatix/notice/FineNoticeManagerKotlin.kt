/*
 * Notices are kept as one Gson JSON list in the fine_notice preferences. storeMessage appends new
 * ones, getAppNotice filters the list, showNoticeNotification posts a notice and markShown writes
 * its flag back, and doNotifyUpdate removes expired entries. Every reader reloads from
 * preferences, so instances share state only through that file. Subclasses change targeting
 * through isUnUseUser or isOnTarget, which getAppNotice checks for each notice.
 */
package com.lantatix.notice

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lantatix.notice.data.AppNotice
import com.lantatix.util.LogUtil
import org.json.JSONObject

/**
 * App notices: keeps the notices that arrive by push (or from the push server's register answer),
 * picks the next one to show, posts it as a notification and schedules a wake-up alarm for it.
 *
 * Push payload keys: "notice" (one AppNotice object) or "notices" (array), "configVersion" (the
 * server's current config version), "checkService" (bool), "forceWakeUp" (bool).
 * Subclasses route clicks (handleClickAction) and narrow the targeting (isOnTarget, isUnUseUser).
 */
open class FineNoticeManagerKotlin(context: Context) {

    /**
     * The given context is used only when it has no application context.
     */
    @JvmField
    protected val mContext: Context = context.applicationContext ?: context

    private val gson = Gson()

    open fun getTAG(): String = "FineNoticeManager"

    private fun prefs() = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Unreadable JSON gives an empty list, and the next saveNotices overwrites the stored value.
     */
    @Synchronized
    private fun loadNotices(): MutableList<AppNotice> {
        val json = prefs().getString(KEY_NOTICES, null) ?: return ArrayList()
        return try {
            gson.fromJson<MutableList<AppNotice>>(json, object : TypeToken<ArrayList<AppNotice>>() {}.type)
                ?: ArrayList()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            ArrayList()
        }
    }

    @Synchronized
    private fun saveNotices(notices: List<AppNotice>) {
        prefs().edit().putString(KEY_NOTICES, gson.toJson(notices)).apply()
    }

    /** Click on a notice: subclasses open the action; the base handles nothing. */
    open fun handleClickAction(scheme: String?): Boolean = false

    /** Base targeting: a notice with unUseTime goes only to users idle for that long. */
    open fun isOnTarget(appNotice: AppNotice): Boolean {
        // The base isUnUseUser always answers true, so a notice is filtered out here only when a
        // subclass reports the user as active.
        if (appNotice.unUseTime > 0 && !isUnUseUser(appNotice.unUseTime)) return false
        return true
    }

    /** Whether the user has not used the app for alarmTime ms; the base cannot tell and says yes. */
    open fun isUnUseUser(alarmTime: Long): Boolean = true

    fun isCheckService(json: String?): Boolean = readBoolean(json, "checkService")

    fun isForceWakeUp(json: String?): Boolean = readBoolean(json, "forceWakeUp")

    private fun readBoolean(json: String?, key: String): Boolean {
        // A missing or empty string, malformed JSON or an absent key all read as false.
        if (json.isNullOrEmpty()) return false
        return try {
            JSONObject(json).optBoolean(key, false)
        } catch (e: Exception) {
            false
        }
    }

    /** Drops notices whose period has ended. */
    fun doNotifyUpdate() {
        val now = System.currentTimeMillis()
        val notices = loadNotices()
        // A notice with endDate 0 never expires. With endDate 1000 it is dropped at now 1001 but
        // kept at exactly 1000. The list is rewritten only when something was removed.
        val kept = notices.filter { !(it.endDate > 0 && now > it.endDate) }
        if (kept.size != notices.size) saveNotices(kept)
    }

    /** True when a push announced a config version newer than the one given. */
    fun needToConfigUpdate(configVersion: String?): Boolean {
        val latest = prefs().getString(KEY_CONFIG_VERSION, null)
        // The stored value is the last non-empty configVersion passed to handleFCMMessage. With
        // nothing stored the answer is false; with a stored value and no given version it is true.
        if (latest.isNullOrEmpty()) return false
        if (configVersion.isNullOrEmpty()) return true
        val latestNum = latest.toLongOrNull()
        val givenNum = configVersion.toLongOrNull()
        // Numeric strings compare as numbers: stored "12" against given "9" gives true, which
        // comparing the text would not. Other strings compare by character, so "b" beats "a".
        if (latestNum != null && givenNum != null) return latestNum > givenNum
        return latest > configVersion
    }

    /** The index-th notice that is due, not yet shown and on target; null if there is none. */
    fun getAppNotice(index: Int): AppNotice? {
        val now = System.currentTimeMillis()
        // The list keeps storage order, so index 0 is the earliest-stored due notice. Shown
        // notices never come back here, and an index past the end gives null.
        val due = loadNotices().filter { !it.shown && it.isInPeriod(now) && isOnTarget(it) }
        return due.getOrNull(index)
    }

    /** Posts the notice; true when it was posted (it is then marked shown). */
    fun showNoticeNotification(
        appNotice: AppNotice,
        notiId: Int,
        color: Int,
        smallIconRes: Int,
        pendingIntent: PendingIntent?
    ): Boolean {
        try {
            val manager = NotificationManagerCompat.from(mContext)
            // With notifications turned off nothing is posted and the notice stays unshown, so
            // getAppNotice can still return it.
            if (!manager.areNotificationsEnabled()) {
                LogUtil.e(getTAG(), "notifications disabled ::: return")
                return false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nm = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                    nm.createNotificationChannel(
                        NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
                    )
                }
            }
            val builder = NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(smallIconRes)
                .setColor(color)
                .setContentTitle(appNotice.values.title)
                .setContentText(appNotice.values.message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(appNotice.values.message))
                .setAutoCancel(true)
            if (pendingIntent != null) builder.setContentIntent(pendingIntent)
            manager.notify(notiId, builder.build())
        } catch (e: SecurityException) {
            LogUtil.printStackTrace(e)
            return false
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            return false
        }
        markShown(appNotice)
        return true
    }

    /**
     * Works on a fresh load and matches by id, because the caller's object may be a copy from an
     * earlier load; a notice without an id is never marked.
     */
    private fun markShown(appNotice: AppNotice) {
        val notices = loadNotices()
        for (n in notices) {
            if (n.id != null && n.id == appNotice.id) n.shown = true
        }
        saveNotices(notices)
    }

    /** Stores the notices and config version a push (or the push server) carried. */
    fun handleFCMMessage(json: String?) {
        storeMessage(json)
    }

    /**
     * As handleFCMMessage(json); when the lock-screen service is not running (it would show the
     * notice at the next screen-on), an alarm to alarmReceiver is set for each new notice's start.
     */
    fun handleFCMMessage(json: String?, serviceAvailable: Boolean, alarmReceiver: Class<*>?) {
        val added = storeMessage(json)
        // Alarms are set only when the lock-screen service is down and a receiver class was given;
        // the notices are stored either way.
        if (serviceAvailable || alarmReceiver == null) return
        for (notice in added) scheduleAlarm(notice, alarmReceiver)
    }

    private fun storeMessage(json: String?): List<AppNotice> {
        val added = ArrayList<AppNotice>()
        if (json.isNullOrEmpty()) return added
        try {
            val obj = JSONObject(json)
            val version = obj.optString("configVersion", "")
            // The version is saved before notices are parsed, so it is kept even when the message
            // has no notices or a notice fails to parse.
            if (version.isNotEmpty()) prefs().edit().putString(KEY_CONFIG_VERSION, version).apply()

            val incoming = ArrayList<AppNotice>()
            // optJSONObject returns null for a string value, so "notice" must arrive as a nested
            // object, which FineAppPushReceiver produces.
            obj.optJSONObject("notice")?.let { incoming.add(gson.fromJson(it.toString(), AppNotice::class.java)) }
            obj.optJSONArray("notices")?.let { arr ->
                for (i in 0 until arr.length()) {
                    arr.optJSONObject(i)?.let { incoming.add(gson.fromJson(it.toString(), AppNotice::class.java)) }
                }
            }
            if (incoming.isEmpty()) return added

            val notices = loadNotices()
            for (notice in incoming) {
                // A notice needs a non-empty id and is skipped if that id is already stored. New
                // notices join the same list, so an id repeated within one message is added only
                // once.
                if (notice.id.isNullOrEmpty() || notices.any { it.id == notice.id }) continue
                // Any shown value in the payload is overwritten; every new notice starts unshown.
                notice.shown = false
                notices.add(notice)
                added.add(notice)
            }
            saveNotices(notices)
            LogUtil.e(getTAG(), "handleFCMMessage : added " + added.size)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return added
    }

    private fun scheduleAlarm(notice: AppNotice, alarmReceiver: Class<*>) {
        try {
            val am = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(mContext, alarmReceiver).setAction(ACTION_NOTICE_ALARM)
                .putExtra(EXTRA_NOTICE_ID, notice.id)
            // The request code comes from the id, and FLAG_UPDATE_CURRENT replaces an earlier
            // alarm intent with the same code and action. FLAG_IMMUTABLE meets Android 12's rule
            // that a PendingIntent must declare its mutability.
            val pi = PendingIntent.getBroadcast(
                mContext, (notice.id ?: "").hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // A notice with startDate 0 or a past start fires now, and a future start fires at
            // that time. set is inexact, so the system may deliver the alarm somewhat later.
            val at = maxOf(System.currentTimeMillis(), notice.startDate)
            am.set(AlarmManager.RTC_WAKEUP, at, pi)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    companion object {
        private const val PREF_NAME = "fine_notice"
        private const val KEY_NOTICES = "KEY_NOTICES"
        private const val KEY_CONFIG_VERSION = "KEY_CONFIG_VERSION"
        private const val CHANNEL_ID = "fine_notice"
        private const val CHANNEL_NAME = "Notice"
        const val ACTION_NOTICE_ALARM = "com.lantatix.notice.ACTION_NOTICE_ALARM"
        const val EXTRA_NOTICE_ID = "notice_id"
    }
}
