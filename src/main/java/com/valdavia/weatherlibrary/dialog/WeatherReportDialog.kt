/*
 * Shows a web page in a full-screen ad dialog themed light or dark, re-rendering it with the
 * user's custom font when one is available. onCreate inflates the layout, loads the ad, builds a
 * hidden WebView and loads loadUrl. Every first page finish sends the page markup to
 * HtmlBridge.getHtml. The bridge either reveals the page or reloads it with an embedded @font-face
 * rule and reveals it 300 ms later. The close button and back both destroy the WebView in dismiss
 * and then notify the listener. Web links open outside, or are handed to ScreenActivity while the
 * lock screen is active.
 */
package com.valdavia.weatherlibrary.dialog

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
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

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.ScreenActivity
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.fineadscreensdk.databinding.DialogWeatherReportBinding
import com.lantatix.finechubsdk.util.LandingUtil
import com.lantatix.util.LogUtil
import java.io.File

/**
 * 날씨 레포트 Dialog
 */
class WeatherReportDialog(context: Context, private val loadUrl : String):BaseAdDialog(context, R.style.WeatherTheme_LightMode, R.style.WeatherTheme_DarkMode, false) {

    lateinit var binding : DialogWeatherReportBinding
    private var dialogListener : OnWeatherReportDialogListener? = null
    private var webView : WebView?= null

    /**
     * Filled in onCreate. If it is null or empty, HtmlBridge reveals the page without injection.
     */
    private var fontFilePath: String? = null
    private var htmlInjected = false

    interface OnWeatherReportDialogListener{
        fun onCloseButtonClick()
    }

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
        dialogListener?.onCloseButtonClick()
    }

    @SuppressLint("SetJavaScriptEnabled", "RequiresFeature", "AddJavascriptInterface", "WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogWeatherReportBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)
        loadAD()

        val fineFontManager = FineFontManager.getInstance(context)
        // Unlike the bottom dialog, the path is asked for without checking the current font; an
        // empty result turns injection off in HtmlBridge.
        fontFilePath = fineFontManager.getFontFilePath(FineFontManager.getInstance(context).currentFont)

        webView = WebView(context)
        binding.flWebContainer.removeAllViews()
        binding.flWebContainer.addView(webView)
        if (webView != null) {
            webView!!.visibility = View.INVISIBLE
            webView!!.webChromeClient = WebChromeClient()
            // Once set, these listeners and settings belong to this WebView until dismiss destroys
            // it.
            webView!!.webViewClient = object : WebViewClient() {
                private fun handleUrlScheme(webView: WebView, parse: Uri): Boolean {
                    try {
                        val scheme: String? = parse.scheme
                        if (!TextUtils.isEmpty(scheme)) {
                            try {
                                if ("market" == scheme || "http" == scheme || "https" == scheme) {
                                    // While mIsLockEnable is set, the dialog is hidden rather than
                                    // dismissed, and the link goes to ScreenActivity.doUnlockClick
                                    // wrapped in a LandingUtil landing intent. The cast requires
                                    // the host activity to be a ScreenActivity. Any other activity
                                    // throws ClassCastException, which only the outer catch
                                    // handles, so false is returned and the WebView loads the link
                                    // itself.
                                    if (mIsLockEnable) {
                                        hide()
                                        activity?.run {
                                            (this as ScreenActivity).doUnlockClick(
                                                LandingUtil.getLandingURLIntent(
                                                    context,
                                                    parse.toString()
                                                ), false
                                            )
                                        }
                                    } else {
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.data = parse
                                        context.startActivity(intent)
                                    }
                                    return true
                                } else if ("old_window" == scheme) {
                                    webView.loadUrl(parse.schemeSpecificPart)
                                    return true
                                }
                            } catch (e: ActivityNotFoundException) {
                                if ("market" == scheme) {
                                    webView.loadUrl("https://play.google.com/store/apps/" + parse.host + "?" + parse.query)
                                }
                                LogUtil.printStackTrace(e)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                    return false
                }

                override fun onPageFinished(view: WebView, str: String) {
                    super.onPageFinished(view, str)
                    // HTML 주입이 이미 완료되면 다시 요청하지 않음
                    if (!htmlInjected) {
                        // Until injection, the reveal always goes through getHtml, even when no
                        // font is set. After injection this does nothing, and the page is shown by
                        // the delayed reveal in HtmlBridge.
                        view.loadUrl("javascript:window.Android.getHtml(document.getElementsByTagName('html')[0].innerHTML);")
                    }
                }

                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(webView: WebView, str: String): Boolean {
                    val parse = Uri.parse(str)
                    return handleUrlScheme(webView, parse)
                }
            }

            webView!!.settings.javaScriptEnabled = true
            webView!!.settings.loadWithOverviewMode = true
            webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

            //Android WebView Dark mode
            try {
                val isDarkTheme = isDarkTheme()
                if (isDarkTheme) {
                    // The container background follows the theme, so the area around the hidden
                    // WebView matches the page's forced dark or light look.
                    binding.dialogContents.setBackgroundColor(Color.parseColor("#121212"))
                    WebSettingsCompat.setForceDark(
                        webView!!.settings,
                        WebSettingsCompat.FORCE_DARK_ON
                    )
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                        WebSettingsCompat.setForceDarkStrategy(
                            webView!!.settings,
                            WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING
                        )
                    }
                } else {
                    binding.dialogContents.setBackgroundColor(Color.WHITE)
                    WebSettingsCompat.setForceDark(
                        webView!!.settings,
                        WebSettingsCompat.FORCE_DARK_OFF
                    )
                }
            } catch (th2: Exception) {
                LogUtil.printStackTrace(th2)
            }

            // Registered before loadUrl so the script from onPageFinished can reach
            // window.Android.getHtml.
            webView!!.addJavascriptInterface(HtmlBridge(), "Android")
            webView!!.loadUrl(loadUrl)
        }
        // Same order as back: teardown first, then the listener.
        binding.btnWeatherReportClose.setOnClickListener {
            dismiss()
            dialogListener?.onCloseButtonClick()
        }
        // Outside touches and the system cancel do nothing, so the dialog closes only through the
        // close button or the overridden back handling.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setOnWeatherReportDialogListener(listener: OnWeatherReportDialogListener?) {
        dialogListener = listener
    }

    inner class HtmlBridge {
        @JavascriptInterface
        fun getHtml(htmlContents: String?) {
            try {
                // Rewrites only the first non-empty markup, and only when a font path exists; any
                // other call just reveals the page.
                if (!htmlContents.isNullOrEmpty() && !fontFilePath.isNullOrEmpty() && !htmlInjected) {
                    val sb = StringBuilder(htmlContents)
                    // If a <style> tag is found at index 40, the rule is inserted at 47, right
                    // after the 7-character tag. Without one, a full style block is prepended. The
                    // result is wrapped in <html> because innerHTML omits that tag.
                    val styleIndex = sb.indexOf("<style>")
                    val indexOf = styleIndex + "<style>".length
                    val str =
                        "@font-face {font-family: 'KBDFont';" + "src: url('" + fontSource(fontFilePath!!) + "');}" + "body {font-family: 'KBDFont';}"
                    if (styleIndex < 0) sb.insert(0, "<style>$str</style>") else sb.insert(indexOf, str)
                    val updatedHtml = "<html>$sb</html>"
                    // Set before the reload is posted, so the reloaded page's onPageFinished does
                    // not request the markup again.
                    htmlInjected = true
                    activity?.runOnUiThread {
                        loadHtmlIntoWebView(updatedHtml)
                    }
                } else {
                    activity?.runOnUiThread {
                        showPageContent()
                    }
                }
            } catch (th : Exception) {
                LogUtil.printStackTrace(th)
                activity?.runOnUiThread {
                    showErrorContent()
                }
            }
        }

        /**
         * Embeds the whole font file as a base64 data URL. A read failure lands in getHtml's
         * catch, which still reveals the page.
         */
        private fun fontSource(path: String): String =
            "data:application/octet-stream;base64," + Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)

        private fun loadHtmlIntoWebView(updatedHtml: String) {
            // loadUrl as the base URL keeps relative resources resolving; the reveal is posted 300
            // ms later because onPageFinished no longer reveals once htmlInjected is set.
            webView?.loadDataWithBaseURL(loadUrl, updatedHtml, "text/html", "UTF-8", "")

            webView?.postDelayed({
                revealWebView()
            }, 300L)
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
         * Ends like success, with the progress view hidden and the WebView shown.
         */
        private fun showErrorContent() {
            binding.progress.visibility = View.GONE
            webView?.visibility = View.VISIBLE
        }
    }
}
