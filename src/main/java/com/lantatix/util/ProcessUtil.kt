/*
 * Helpers that end this app's process and bring its screen service back. killProcess acts only
 * when no tasks are reported and a runnable thread's name matches a playback or ad worker. It then
 * calls setProcessStartWorkManager, which enqueues a unique ProcessStartWorker delayed three
 * minutes and kills the current process once enqueuing succeeds. The worker later uses
 * isServiceRunning to decide whether to restart the service.
 */
package com.lantatix.util

import android.app.ActivityManager
import android.content.Context
import android.content.Context.ACTIVITY_SERVICE
import android.os.Process
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import com.valdavia.weatherlibrary.util.AnalyticsLogger
import com.orhanobut.logger.Logger
import java.util.concurrent.TimeUnit

/**
 * 실행 중인 테스크
 */
private fun getTasksCount(context: Context): Int {
    // Stays 0 if the lookup throws, which killProcess treats as no tasks and so may proceed.
    var count = 0
    try {
        val activityManager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val runningTasks = activityManager.getRunningTasks(10);
        count = runningTasks.size
        Logger.i("getTasksCount : ${count}")
    } catch (ex: Exception) {
        Logger.e(ex, "FATAL EXCEPTION")
    }
    return count
}

/**
 * 서비스가 실행 되고 있는지 확인
 */
fun isServiceRunning(context: Context): Boolean {
    val activityManager =
        context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
    try {

        val runningServices = activityManager.getRunningServices(Int.MAX_VALUE)
        if (runningServices != null) {
            for (runningService in runningServices) {
                // The first entry with this class name decides, and the result is true only if it
                // belongs to this app's package.
                if ("com.lantatix.fineadscreensdk.service.EnglishScreenService" == runningService.service.className) {
                    return runningService.service.packageName == context.packageName
                }
            }
        }
    } catch (ex: Exception) {
        Logger.e(ex, "FATAL EXCEPTION")
    }

    // Also false when the lookup throws.
    return false
}

/**
 * 프로세스 강제 종료
 */
fun killProcess(context: Context) {
    val tasksCount = getTasksCount(context)

    if (tasksCount == 0) {

        try {
            // 이 이름을 포함한 실행 중 스레드가 있으면 재시작 작업을 등록
            val targetSubstrings = listOf(
                "ExoPlayer:Playback",
                "AdWorker"
            )


            for (thread in Thread.getAllStackTraces().keys) {
                for (targetString in targetSubstrings) {
                    // Only RUNNABLE threads count; a matching thread that is waiting or blocked
                    // triggers nothing.
                    if (thread.state == Thread.State.RUNNABLE && thread.name.contains(
                            targetString
                        )
                    ) {
                        AnalyticsLogger(context).writeLog("프로세스_강제_종료")
                        // May run once per matching thread and substring, but REPLACE keeps a
                        // single pending request.
                        setProcessStartWorkManager(context)
                    }
                }

            }
        } catch (ex: Exception) {
            Logger.e(ex, "FATAL EXCEPTION")
        }
    }

}

/**
 * 프로세스 3분후 실행
 */
fun setProcessStartWorkManager(context: Context) {
    try {
        val compressionWork =
            OneTimeWorkRequest.Builder(ProcessStartWorker::class.java)
                .addTag("ProcessStartWorker")
                .setInitialDelay(3, TimeUnit.MINUTES)
                .build()

        val workManager = WorkManager.getInstance(context)
        workManager.enqueueUniqueWork(
            "ProcessStartWorker",
            ExistingWorkPolicy.REPLACE, compressionWork
        )
            .apply {
                // The process is killed once WorkManager reports the request stored (SUCCESS), so
                // the restart stays scheduled.
                state

                    .observeForever {
                        // On FAILURE nothing happens and the process keeps running.
                        if (it is Operation.State.SUCCESS) {
                        Logger.e("프로세스 다시 실행 하기 WorkerManager 등록")
                        Process.killProcess(Process.myPid())
                        }
                }
            }
    } catch (ex: Exception) {
        Logger.e(ex, "FATAL EXCEPTION")
    }
}
