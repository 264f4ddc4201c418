/*
 * Shares one SharedPreferences file, weatherlib_preferences, across the library, opened once
 * through the application context.
 */
package com.valdavia.weatherlibrary.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

/**
 * The weather library's own shared preferences (popup flags, sort order, notification times).
 */
class PreferenceStore private constructor(context: Context) {

    val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("weatherlib_preferences", Context.MODE_PRIVATE)

    /**
     * Each access calls edit() and returns a new Editor, so the writes and the final apply or
     * commit must go through the same Editor reference.
     */
    val preferencesEditor: SharedPreferences.Editor
        get() = preferences.edit()

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PreferenceStore? = null

        @JvmStatic
        fun getInstance(context: Context): PreferenceStore =
            instance ?: synchronized(this) {
                instance ?: PreferenceStore(context).also { instance = it }
            }
    }
}
