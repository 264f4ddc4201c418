/*
 * Shows a loading overlay that either plays a Lottie animation or shows a plain progress view,
 * with the choice made once at construction. showProgress makes the overlay visible and starts the
 * chosen indicator. hideProgress, which clicking the overlay also triggers, stops the indicator
 * and hides the whole view.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.WeatherProgressBinding
import com.lantatix.util.LogUtil

import kotlin.jvm.JvmOverloads

class WeatherProgress : FrameLayout {
    var binding : WeatherProgressBinding = WeatherProgressBinding.inflate(LayoutInflater.from(context))
    private var isShowing = false
    private var useLottie = true
    @JvmOverloads
    constructor(context : Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        removeAllViews()
        addView(binding.root)
        // Reads the isScreen and isTransparent attributes into locals, then recycles the typed
        // array before acting on them.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeatherProgress, defStyleAttr, 0)
        val isScreen = typedArray.getBoolean(R.styleable.WeatherProgress_isScreen, false)
        val isTransparent = typedArray.getBoolean(R.styleable.WeatherProgress_isTransparent, false)
        typedArray.recycle()

        // Views marked isScreen use the plain progress view instead of Lottie on API levels below
        // P.
        if (isScreen) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                useLottie = false
        }

        if (isTransparent) {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun hideProgress() {
        try {
            if (useLottie) {
                binding.weatherProgressLottie.cancelAnimation()
                binding.weatherProgressLottie.visibility = View.GONE
            } else {
                binding.progress.visibility = View.GONE
            }
        } catch (e : Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            // Placed in finally so the flag resets and the view hides even if stopping the
            // animation throws.
            isShowing = false
            visibility = View.GONE
        }
    }

    fun showProgress() {
        if (isShowing.not()) {
            visibility = View.VISIBLE
            // Any click on the visible overlay dismisses it.
            setOnClickListener {
                hideProgress()
            }

            try {
                if (useLottie){
                    binding.weatherProgressLottie.visibility = View.VISIBLE
                    binding.weatherProgressLottie.playAnimation()
                } else {
                    binding.progress.visibility = View.VISIBLE
                }
            } catch (e : Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }
}
