/*
 * Picks theme colours at run time: getModeColor looks a colour resource up by name, trying its
 * dark variant first when isDark reports the dark theme, or chooses between two given colours. One
 * shared instance holds only the application context.
 */
package com.valdavia.weatherlibrary.util

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.ralvarel.english.db.AppDatabase

/**
 * Colours of the light and dark theme. A colour named "x" has its dark variant "x_dk"; the dark one
 * is used while the app's dark theme is on (a missing variant falls back to the light one).
 */
class ModeColorManager private constructor(context: Context) {
    private val appContext = context.applicationContext

    /**
     * Any failure reading the theme flag from AppDatabase counts as the light theme.
     */
    private fun isDark(): Boolean = try {
        AppDatabase.getDatabase(appContext).isDarkTheme()
    } catch (e: Exception) {
        false
    }

    @ColorInt
    fun getModeColor(name: String): Int {
        val res = appContext.resources
        val pkg = appContext.packageName
        // E.g. "weatherlib_aqi_01" in the dark theme looks up "weatherlib_aqi_01_dk" first; in the
        // light theme id starts at 0, so only the plain name is tried.
        var id = if (isDark()) res.getIdentifier("${name}_dk", "color", pkg) else 0
        if (id == 0) id = res.getIdentifier(name, "color", pkg)
        // Returns 0 when neither resource exists, which as a colour int is fully transparent.
        return if (id != 0) ContextCompat.getColor(appContext, id) else 0
    }

    /** The first colour in the light theme, the second in the dark theme. */
    @ColorInt
    fun getModeColor(@ColorInt lightColor: Int, @ColorInt darkColor: Int): Int =
        if (isDark()) darkColor else lightColor

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: ModeColorManager? = null

        @JvmStatic
        fun getInstance(context: Context): ModeColorManager =
            instance ?: synchronized(this) {
                instance ?: ModeColorManager(context).also { instance = it }
            }
    }
}
