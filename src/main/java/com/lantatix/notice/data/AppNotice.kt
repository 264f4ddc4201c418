/*
 * Gson fills these fields from push JSON. isInPeriod includes both bounds: with startDate 100 and
 * endDate 200, now 100 and 200 are in period and 250 is not; a bound of 0 never limits.
 */
package com.lantatix.notice.data

/**
 * One app notice received by push or from the push server.
 * startDate / endDate (ms, 0 = open) bound when it may be shown; unUseTime (ms, 0 = none) limits it
 * to users who have not used the app for that long; shown is set once it was posted.
 */
class AppNotice {
    var id: String? = null
    var startDate: Long = 0
    var endDate: Long = 0
    var unUseTime: Long = 0
    var shown: Boolean = false

    @JvmField
    var values: AppNoticeValue = AppNoticeValue()

    fun isInPeriod(now: Long): Boolean {
        if (startDate > 0 && now < startDate) return false
        if (endDate > 0 && now > endDate) return false
        return true
    }
}
