package com.valdavia.weatherlibrary.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.util.FineADManager
import com.lantatix.util.LogUtil
import com.ralvarel.english.util.ScreenPreference

/**
 * Bottom sheet of the weather screens: a wide ad area on top and the content under it
 * (setDialogContentView). The ad is left out in the full version.
 */
open class BaseBottomAdDialog(context: Context) : BottomSheetDialog(context) {

    /** The activity the sheet is shown over, or null. */
    val activity: Activity? = BaseAdDialog.findActivity(context)

    private val topAdContainer: FrameLayout = FrameLayout(context)
    private val contentContainer: FrameLayout = FrameLayout(context)

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(topAdContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(contentContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(root)
    }

    fun setDialogContentView(view: View) {
        contentContainer.removeAllViews()
        contentContainer.addView(view)
    }

    fun isDarkTheme(): Boolean = BaseAdDialog.isDark(context)

    /** Loads the wide ad into the top area; the full version keeps the area hidden. */
    fun loadTopAD() {
        try {
            if (ScreenPreference.getInstance(context).getFullVersion()) {
                topAdContainer.visibility = View.GONE
                return
            }
            FineADManager.Builder(topAdContainer)
                .showAd(true)
                .loadWideBannerAd(true, "wide_sub", object : FineADListener.SimpleFineADListener() {
                    override fun onADFailed(fineADError: FineADError) {
                        topAdContainer.visibility = View.GONE
                    }
                })
                .build()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
