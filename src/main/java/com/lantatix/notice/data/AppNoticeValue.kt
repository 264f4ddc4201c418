/*
 * hasTopic ignores case, so topics ["KO"] match "ko". A null topic or a null topics list gives
 * false.
 */
package com.lantatix.notice.data

/**
 * What a notice shows and where a click on it leads: title, message, click action (a url or app
 * scheme) and the push topics it was sent to.
 */
class AppNoticeValue {
    var title: String? = null
    var message: String? = null
    var action: String? = null
    var topics: List<String>? = null

    fun hasTopic(topic: String?): Boolean {
        if (topic == null) return false
        return topics?.any { it.equals(topic, ignoreCase = true) } ?: false
    }
}
