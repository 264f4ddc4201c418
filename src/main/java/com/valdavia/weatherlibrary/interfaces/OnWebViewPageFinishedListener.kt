/*
 * Callback for a finished WebView page load; the WebView argument may be null.
 */
package com.valdavia.weatherlibrary.interfaces

import android.webkit.WebView

interface OnWebViewPageFinishedListener {
    fun onPageFinished(view: WebView?)
}
