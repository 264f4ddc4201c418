/*
 * Every launch goes through one intent helper. It targets WeatherContentsActivity, adds the flags
 * that reuse an existing main screen, and sets the page extra when a page is given. Each public
 * entry point then adds its own flags or extras before starting the activity.
 */
package com.valdavia.weatherlibrary

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity

/**
 * Starts the main weather screen (WeatherContentsActivity), optionally at a page (extra
 * "selectedPagePosition", the position of the place in the saved list). A main screen already in
 * the task is brought back (the screens above it close) and gets the page through onNewIntent.
 */
object MainActivityLauncher {

    private fun intent(context: Context, page: Int?): Intent =
        Intent(context, WeatherContentsActivity::class.java).apply {
            // Starting an activity from a context that is not an Activity requires the new-task
            // flag.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // CLEAR_TOP closes the screens above an existing main screen, and SINGLE_TOP reuses
            // that instance rather than creating a new one.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // With a null page no extra is set, which leaves the choice of page to the activity.
            if (page != null) putExtra("selectedPagePosition", page)
        }

    @JvmStatic
    fun startActivity(context: Context) {
        context.startActivity(intent(context, null))
    }

    @JvmStatic
    fun startActivity(context: Context, page: Int) {
        context.startActivity(intent(context, page))
    }

    /** Opens the main screen anew (the old one is closed), at the page. */
    @JvmStatic
    fun restartActivity(context: Context, page: Int) {
        context.startActivity(intent(context, page).apply {
            // NEW_TASK together with CLEAR_TASK empties the task before the activity starts, so
            // the old main screen is finished as well.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        })
    }

    /** From a weather notice: the main screen on its first page. */
    @JvmStatic
    fun 날씨_알림_에서_실행(context: Context) {
        // NEW_TASK is added whatever kind of context is passed.
        context.startActivity(intent(context, 0).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    }

    /** From a notice with an action ("clothing", "typhoon_map", "dust_map"), passed as extra "action". */
    @JvmStatic
    fun 액션_있는_알림_에서_실행(context: Context, action: String) {
        context.startActivity(intent(context, 0).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The same launch as the plain notice entry, plus the action string for the screen to
            // act on.
            putExtra("action", action)
        })
    }
}
