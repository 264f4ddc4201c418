/*
 * Turns stored schedules into WorkManager jobs. enqueueWorkManager names each one-shot job by
 * place, hour and minute, so saving the same schedule again replaces its pending run and disabling
 * it cancels it. The worker receives placeKey, hour and minute as input data. enqueuePeriodicWorks
 * can be called on every start, because KEEP leaves jobs that are already queued as they are.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.valdavia.weatherlibrary.data.NotifyScheduleInfo
import com.valdavia.weatherlibrary.pollen.PollenNotificationWork
import com.valdavia.weatherlibrary.umbrella.UmbrellaNotificationWork
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Puts the weather notification workers on WorkManager. A weather-notification schedule runs
 * WeatherNotifyWork once at the next hour:minute; the worker enqueues its next day itself while the
 * schedule stays enabled. The life, umbrella and pollen notices run periodically.
 */
class NotifyScheduler {

    fun enqueueWorkManager(context: Context, info: NotifyScheduleInfo) {
        val workManager = WorkManager.getInstance(context.applicationContext)
        // A changed time gives a new name, so this call leaves the job queued under the old time
        // untouched.
        val name = "weatherNotify_${info.placeKey}_${info.hour}_${info.minute}"
        if (!info.isEnable) {
            workManager.cancelUniqueWork(name)
            return
        }
        val now = Calendar.getInstance()
        val next = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, info.hour)
            set(Calendar.MINUTE, info.minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // A time equal to or before now moves to the next day. At 08:30, a 07:00 schedule is
            // set for tomorrow, 22.5 hours ahead, and an 08:30 schedule also waits a full day.
            if (!after(now)) add(Calendar.DAY_OF_MONTH, 1)
        }
        val request = OneTimeWorkRequestBuilder<WeatherNotifyWork>()
            .setInitialDelay(next.timeInMillis - now.timeInMillis, TimeUnit.MILLISECONDS)
            .setInputData(workDataOf("placeKey" to info.placeKey, "hour" to info.hour, "minute" to info.minute))
            .addTag("weatherNotify")
            .build()
        // REPLACE cancels a pending job with the same name before adding this one, so one place
        // and time keeps a single queued run.
        workManager.enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request)
    }

    /** Starts the periodic life, umbrella and pollen notices (kept if already running). */
    fun enqueuePeriodicWorks(context: Context) {
        val workManager = WorkManager.getInstance(context.applicationContext)
        // KEEP leaves an already enqueued job with this name unchanged, interval included; the
        // intervals given here apply only when the job is first added.
        workManager.enqueueUniquePeriodicWork(
            "lifeNotification", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<LifeNotificationWork>(3, TimeUnit.HOURS).build()
        )
        workManager.enqueueUniquePeriodicWork(
            "umbrellaNotification", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<UmbrellaNotificationWork>(1, TimeUnit.HOURS).build()
        )
        workManager.enqueueUniquePeriodicWork(
            "pollenNotification", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<PollenNotificationWork>(6, TimeUnit.HOURS).build()
        )
    }
}
