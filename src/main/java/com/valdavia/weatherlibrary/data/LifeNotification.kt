/*
 * Holds a result code and message around an optional notification with body, title, timing, key
 * and case fields.
 */
package com.valdavia.weatherlibrary.data

import androidx.annotation.Keep

@Keep
data class LifeNotification(
    val data: Data,
    val resultCode: String,
    val resultMsg: String
) {
    @Keep
    data class Data(
        var lifeNotification: LifeNotification? = null
    ) {
        /**
         * Inside Data, the name LifeNotification means this nested class, not the outer response
         * type.
         */
        @Keep
        data class LifeNotification(
            val body: String,
            val notiTime: String,
            val title: String,
            val uniqueKey: String,
            val limitTime: String,
            val case:String
        )
    }


}
