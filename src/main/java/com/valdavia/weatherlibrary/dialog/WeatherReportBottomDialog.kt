/*
 * Shows a web page inside a bottom-sheet ad dialog and, when a custom font file is configured,
 * shows it again with that font embedded. The constructor builds a hidden WebView behind a
 * progress view and loads mLoadUrl. When the page finishes, onPageFinished either reveals it or
 * has page script send the html element's markup to BottomHtmlBridge.getHtml. The bridge splices
 * in an @font-face rule, sets htmlInjected and reloads the markup on the UI thread, so the next
 * onPageFinished reveals it. dismiss destroys the WebView and nulls the field, so later safe calls
 * on webView do nothing.
 */
package com.valdavia.weatherlibrary.dialog

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.fineadscreensdk.databinding.DialogWeatherReportBottomBinding
import com.lantatix.util.LogUtil
import java.io.File

/**
 * 날씨 레포트 BottomSheet 다이얼로그
 */
@SuppressLint("RequiresFeature","SetJavaScriptEnabled")
class WeatherReportBottomDialog(context : Context, private val mLoadUrl : String):BaseBottomAdDialog(context){

    private lateinit var binding : DialogWeatherReportBottomBinding
    private var dialogListener : OnWeatherReportDialogListener? = null
    private var webView : WebView?= null

    /**
     * Absolute path of the chosen font file; it stays null when no font is selected or its file
     * name is empty, and then no injection pass runs.
     */
    private var fontFilePath: String? = null
    /**
     * Set once font-injected markup has been handed to the WebView, so the finish of that reloaded
     * page reveals it and does not ask for the markup again.
     */
    private var htmlInjected = false
    interface OnWeatherReportDialogListener{
        fun onCloseButtonClick()
    }

    init {
        // 뷰 바인딩
        binding = DialogWeatherReportBottomBinding.inflate(layoutInflater)

        // BaseBottomAdDialog의 컨텐츠 영역에 뷰 설정
        setDialogContentView(binding.root)

        // 상단 광고 로드
        loadTopAD()

        // 폰트 설정
        val fineFontManager = FineFontManager.getInstance(context)
        val currentFont = fineFontManager.currentFont
        if (currentFont != null && !TextUtils.isEmpty(currentFont.fontFileName)) {
            val fineFontManager2 = FineFontManager.getInstance(context)
            fontFilePath = fineFontManager2.getFontFilePath(FineFontManager.getInstance(context).currentFont)
        }

        // WebView 설정
        val webViewInstance = WebView(context)
        this.webView = webViewInstance
        binding.flWebContainer.removeAllViews()
        binding.flWebContainer.addView(webViewInstance)

        // Kept hidden until the final page is ready, so the page never appears first in the
        // default font and then in the custom one.
        webViewInstance.visibility = View.INVISIBLE
        webViewInstance.setBackgroundColor(Color.TRANSPARENT)
        webViewInstance.webChromeClient = WebChromeClient()

        webViewInstance.webViewClient = object : WebViewClient() {
            private fun handleUrlScheme(view: WebView, uri: Uri): Boolean {
                try {
                    val scheme = uri.scheme
                    if (scheme != null && !scheme.isBlank()) {
                        try {
                            if ("market" == scheme || "http" == scheme || "https" == scheme) {
                                val intent2 = Intent(Intent.ACTION_VIEW)
                                intent2.data = uri
                                context.startActivity(intent2)
                                return true
                            }
                            if ("old_window" == scheme) {
                                view.loadUrl(uri.schemeSpecificPart)
                                return true
                            }
                        } catch (e: ActivityNotFoundException) {
                            if ("market" == scheme) {
                                view.loadUrl("https://play.google.com/store/apps/" + uri.host + "?" + uri.query)
                            }
                            LogUtil.printStackTrace(e)
                        }
                    }
                    return false
                }
                catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                    return false
                }
            }

            override fun onPageFinished(view: WebView, str: String) {
                super.onPageFinished(view, str)
                // Reveals at once when no font is configured, or when this is the finish of the
                // already injected markup.
                if (htmlInjected || fontFilePath.isNullOrEmpty()) {
                    binding.progress.visibility = View.GONE
                    webView?.visibility = View.VISIBLE
                    return
                }
                // The page script calls back into BottomHtmlBridge.getHtml through the "Android"
                // interface added below. That call does not arrive on the UI thread, which is why
                // the bridge posts its view work with runOnUiThread.
                view.loadUrl("javascript:window.Android.getHtml(document.getElementsByTagName('html')[0].innerHTML);")
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, str: String): Boolean {
                val parse = Uri.parse(str)
                return handleUrlScheme(view, parse)
            }
        }

        webViewInstance.settings.javaScriptEnabled = true
        webViewInstance.settings.loadWithOverviewMode = true
        webViewInstance.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        // Android WebView Dark mode
        try {
            // Forced darkness follows the base dialog's isDarkTheme. Where the strategy feature
            // exists, the page's own dark styles win over automatic darkening. Any exception from
            // these calls is only logged.
            val isDarkTheme = isDarkTheme()
            if(isDarkTheme) {
                WebSettingsCompat.setForceDark(webViewInstance.settings, WebSettingsCompat.FORCE_DARK_ON)
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    WebSettingsCompat.setForceDarkStrategy(
                        webViewInstance.settings,
                        WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING
                    )
                }
            }else{
                WebSettingsCompat.setForceDark(webViewInstance.settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
        } catch (th2: Exception) {
            LogUtil.printStackTrace(th2)
        }

        // Must be registered before loadUrl so that window.Android exists when onPageFinished runs
        // its script.
        webViewInstance.addJavascriptInterface(BottomHtmlBridge(), "Android")
        webViewInstance.loadUrl(mLoadUrl)
    }

    /**
     * Tears down in order: the dialog is closed, the WebView is detached and cleared, then
     * blanked, paused and destroyed. Nulling webView makes later bridge callbacks and the delayed
     * reveal skip their WebView calls.
     */
    override fun dismiss() {
        super.dismiss()
        binding.flWebContainer.removeAllViews()

        webView?.let {
            it.clearHistory()
            it.clearCache(true)
            it.removeJavascriptInterface("Android")
            it.loadUrl("about:blank")
            it.onPause()
            it.removeAllViews()
            it.destroyDrawingCache()
            it.destroy()
            webView = null
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        dismiss()
        // The listener is told only after the WebView has been destroyed.
        dialogListener?.onCloseButtonClick()
    }

    fun setOnWeatherReportDialogListener(listener: OnWeatherReportDialogListener?) {
        dialogListener = listener
    }

    inner class BottomHtmlBridge {
        @JavascriptInterface
        fun getHtml(htmlContents: String?) {
            try {
                // Only the first non-empty markup, and only while a font path exists, is
                // rewritten; every other call just reveals the page.
                if (!htmlContents.isNullOrEmpty() && !fontFilePath.isNullOrEmpty() && !htmlInjected) {
                    val sb = StringBuilder(htmlContents)
                    // If a <style> tag exists, the rule goes right after it: at index 40 it is
                    // inserted at 47, since "<style>".length is 7. Otherwise a new style block is
                    // prepended. The markup is wrapped in <html> again because innerHTML leaves
                    // out the html tag itself.
                    val styleIndex = sb.indexOf("<style>")
                    val indexOf = styleIndex + "<style>".length
                    val str = "@font-face {font-family: 'KBDFont';" +
                        "src: url('" + fontSource(fontFilePath!!) + "');}" +
                        "body {font-family: 'KBDFont';}"
                    if (styleIndex < 0) sb.insert(0, "<style>$str</style>") else sb.insert(indexOf, str)
                    val updatedHtml = "<html>$sb</html>"
                    // Set before the reload is posted, so onPageFinished for the reloaded document
                    // reveals the page rather than calling getHtml again.
                    htmlInjected = true
                    activity?.runOnUiThread { loadHtmlIntoWebView(updatedHtml) }
                } else {
                    activity?.runOnUiThread { showPageContent() }
                }
            } catch (th : Exception) {
                LogUtil.printStackTrace(th)
                activity?.runOnUiThread { showErrorContent() }
            }
        }

        /**
         * Reads the whole font file into memory and embeds it as a base64 data URL, so the page
         * needs no file access; a missing file throws, and getHtml's catch reveals the page
         * unchanged.
         */
        private fun fontSource(path: String): String =
            "data:application/octet-stream;base64," + Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)

        private fun loadHtmlIntoWebView(updatedHtml: String) {
            // Using mLoadUrl as the base URL keeps the page's relative links and resources
            // resolving as on the original page. The reveal is also posted 300 ms later.
            webView?.loadDataWithBaseURL(mLoadUrl, updatedHtml, "text/html", "UTF-8", "")
            webView?.postDelayed({ revealWebView() }, 300L)
        }

        private fun revealWebView() {
            binding.progress.visibility = View.GONE
            webView?.visibility = View.VISIBLE
        }

        private fun showPageContent() {
            binding.progress.visibility = View.GONE
            webView?.visibility = View.VISIBLE
        }

        /**
         * The error path ends the same way as success: the progress view is hidden and the WebView
         * is shown with whatever it last loaded.
         */
        private fun showErrorContent() {
            binding.progress.visibility = View.GONE
            webView?.visibility = View.VISIBLE
        }
    }
}
