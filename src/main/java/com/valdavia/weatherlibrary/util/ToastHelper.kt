/*
 * Keeps the last toast so that the next showToast call can cancel it before showing its own; each
 * helper instance tracks only the toasts it showed.
 */
package com.valdavia.weatherlibrary.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Shows short toasts for the weather screens, one at a time: a new toast replaces the last.
 */
class ToastHelper(context: Context) {
    private val appContext = context.applicationContext
    private var toast: Toast? = null

    fun showToast(@StringRes resId: Int) {
        toast?.cancel()
        toast = Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).also { it.show() }
    }
}
