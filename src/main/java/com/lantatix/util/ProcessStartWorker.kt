/*
 * Runs when WorkManager fires the request from setProcessStartWorkManager, and starts
 * EnglishScreenService, logging an analytics event first, only if isServiceRunning reports it is
 * not running.
 */
package com.lantatix.util

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.lantatix.fineadscreensdk.service.EnglishScreenService
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.orhanobut.logger.Logger

class ProcessStartWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): ListenableWorker.Result {

        if (!isServiceRunning(applicationContext)){
            try {
                Logger.e("프로세스 다시 실행 하기 WorkerManager 실행")
                AnalyticsLogger(applicationContext).writeLog("프로세스_종료_후_워크_매니저_실행")
                EnglishScreenService.startService(applicationContext)
            } catch (ex: Exception) {
                Logger.e(ex, "FATAL EXCEPTION")
            }
        }
        // Success is returned even if starting failed, so WorkManager never retries.
        return ListenableWorker.Result.success()
    }
}
