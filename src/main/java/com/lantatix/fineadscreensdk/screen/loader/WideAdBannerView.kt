/*
 * Hosts a wide ad banner with a content container, a default image and a close label.
 * addAdContentsView replaces the container's content and fades it in. When the fade-in starts, the
 * default image is hidden. When it ends, the close label becomes visible, and it stays invisible
 * until then. Tapping the close label first calls the listener set through setCloseButtonListener,
 * if there is one, and then writes an analytics event.
 */
package com.lantatix.fineadscreensdk.screen.loader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WideAdBannerBinding
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.LogUtil

class WideAdBannerView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    FrameLayout(context, attr) {
    private var closeButtonListener: OnClickListener? = null

    /**
     * Inflated without a parent; initViews then adds the root to this FrameLayout.
     */
    private val binding = WideAdBannerBinding.inflate(LayoutInflater.from(context))

    init {
        initViews()
    }

    private fun initViews() {
        // Hidden at construction so the close label can't be tapped before content has faded in.
        binding.tvWideAdClose.setVisibility(View.INVISIBLE)
        binding.tvWideAdClose.setOnClickListener { v -> this.onCloseClick(v) }
        addView(binding.root)
    }

    /**
     * The listener runs before the analytics log, and any exception from logging is caught and
     * printed so it cannot escape the click handler.
     */
    private fun onCloseClick(v: View?) {
        if (closeButtonListener != null) {
            closeButtonListener!!.onClick(v)
        }

        try {
            FirebaseAnalyticsHelper.getInstance(getContext())
                .writeLog("AD_WIDE_XBUTTON_CLICK")
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun setCloseButtonListener(listener: OnClickListener?) {
        closeButtonListener = listener
    }

    fun addAdContentsView(adContentsView: View?) {
        // banner에 AdContentsView를 추가한다.

        binding.llWideAdContainer.setVisibility(View.VISIBLE)
        // Clears earlier content so repeated calls keep only the newest ad view; nothing here
        // hides the close label again if an earlier call already showed it.
        binding.llWideAdContainer.removeAllViews()

        val lp = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        binding.llWideAdContainer.addView(adContentsView, lp)

        // fade-in animation
        val fadeInAnim = AnimationUtils.loadAnimation(
            context,
            R.anim.fassdk_wide_banner_fade_in
        )

        // Only the start and end callbacks matter: start swaps out the default image and end
        // reveals the close label.
        fadeInAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                binding.ivWideAdDefault.setVisibility(View.GONE)
            }

            override fun onAnimationEnd(animation: Animation?) {
                binding.tvWideAdClose.setVisibility(View.VISIBLE)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        binding.llWideAdContainer.startAnimation(fadeInAnim)
    }
}
