/*
 * Runs ConfigManager's doPorcessNetworkWork on WorkManager's worker thread and reports success
 * once that call returns; ScreenWorkManager.runNetworkProcess enqueues this worker.
 */
package com.lantatix.fineadscreensdk.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lantatix.fineadscreensdk.config.ConfigManager
import com.lantatix.util.LogUtil

class NetworkProcessWorker(val context: Context, params: WorkerParameters) : Worker(context, params) {
    val tag = "NetworkProcessWorker"
    override fun doWork(): Result {
        LogUtil.e(tag, "doWork")
        ConfigManager.getInstance(context).doPorcessNetworkWork()
        return Result.success()
    }

    override fun onStopped() {
        super.onStopped()
        LogUtil.e(tag, "onStopped")
    }
}
