/*
 * Passes each event string straight to an AnalyticsLogger built from the given context.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context

/**
 * Event log used by the lock-screen service; writes through the weather library's AnalyticsLogger.
 */
class MCLogUtil(context: Context) {
    private val logger = AnalyticsLogger(context)

    fun writeLog(event: String) {
        logger.writeLog(event)
    }
}
