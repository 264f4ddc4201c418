/*
 * Builds a layered, animated weather background inside a FrameLayout from a weather code and a
 * day/night flag. setWeatherTypeCode tears down any previous animators and child views, paints a
 * gradient on views the caller supplies, then setupWeatherViews adds up to four layers: a static
 * image, a horizontally scrolling bitmap, a pulsing cloud image and a Lottie animation.
 * startWeatherAnimation, pauseWeatherAnimation and resumeWeatherAnimation drive the ValueAnimators
 * and Lottie only on Android 9.0 and above, and share the paused flag. cancelWeatherAnimation
 * stops everything but keeps the animators for a later start, while removeWeatherAnimation drops
 * them. setWeatherTypeCode must run before any start call, because the animators are only built
 * there.
 */
package com.valdavia.weatherlibrary.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil

/**
 * 날씨 애니메이션 뷰
 */
class WeatherAnimationView(context: Context, attrs: AttributeSet?) : BaseWeatherView(context, attrs) {

    /**
     * Created only for codes that have a scrolling bitmap; scrollAnimator's update listener
     * rewrites its image matrix on every frame.
     */
    private var frontBgView: ImageView? = null
    /**
     * Cloud image for daytime codes 1, 2 and 19; its alpha and width are driven by alphaAnimator
     * and widthAnimator.
     */
    private var backBgView: ImageView? = null
    /**
     * Null when the current code has no Lottie layer, and after removeWeatherAnimation.
     */
    var mLottieAnimationView: LottieAnimationView? = null

    /**
     * Both values are set by setWeatherTypeCode and read by setupWeatherViews to choose which
     * layers to add.
     */
    private var weatherCode: Int = 0
    private var isNight: Boolean = false

    /**
     * Only its animatedFraction is used, by the scroll listener; it repeats forever.
     */
    private var scrollAnimator: ValueAnimator? = null
    /**
     * Exists only on Android 9.0+ for the daytime cloud codes; it runs 20 to 100 once, and its end
     * listener keeps it bouncing.
     */
    private var alphaAnimator: ValueAnimator? = null
    /**
     * Runs between 82% and 85% of displayWidth, bouncing through its end listener like
     * alphaAnimator.
     */
    private var widthAnimator: ValueAnimator? = null

    /**
     * When true, the update listeners pause their animators and the end listeners stop scheduling
     * the next leg.
     */
    private var paused = false
    /**
     * Set only in the cloud branch; the width end listener recomputes its target sizes from it, so
     * it must match the value used to create widthAnimator.
     */
    private var displayWidth = 0

    // 그라데이션 백그라운드 종료 컬러
    var endColor: Int = 0
        /**
         * Written only by setWeatherTypeCode, from the second gradient color, so it matches the
         * bottom of the gradient; it stays 0 until that call succeeds.
         */
        private set

    /**
     * -1 equals ValueAnimator.INFINITE, and it is applied to both the scroll animator and Lottie.
     */
    private val repeatCount = -1

    /**
     * Reads 0 when there is no Lottie view, or before it has been laid out.
     */
    val lottieViewHeight: Int
        get() = mLottieAnimationView?.height ?: 0

    /**
     * Back 영역 뷰의 알파값 업데이트
     */
    private fun updateBackAlpha(view: WeatherAnimationView, animation: ValueAnimator) {
        // Pausing from inside the update callback catches a frame that was already delivered after
        // pause was requested.
        if (view.paused) {
            view.alphaAnimator!!.pause()
        }
        val value = animation.animatedValue as Int
        // Maps the 20..100 range to 0.2..1.0; for example, 60 gives an alpha of 0.6.
        val alpha = value / 100f
        view.backBgView!!.alpha = alpha
    }

    /**
     * Back 영역 뷰의 넓이값 업데이트
     */
    private fun updateBackWidth(view: WeatherAnimationView, animation: ValueAnimator) {
        if (view.paused) {
            view.widthAnimator?.pause()
        }
        // The cast holds because setupWeatherViews gave backBgView FrameLayout params. Reassigning
        // layoutParams is what triggers a relayout, since changing the width field alone does not.
        val layoutParams = view.backBgView?.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = animation.animatedValue as Int
        view.backBgView?.layoutParams = layoutParams
    }

    /**
     * 배경 스크롤 애니메이션 설정
     */
    private fun bindAnimatorListeners() {
        // Each frame shifts the image left by the elapsed fraction of the drawable's intrinsic
        // width, then scales it so the drawable's height fills the view. Because the scale comes
        // after the translation, the shift is scaled too. For example, a 1000x200 drawable in a
        // 400 px tall view at fraction 0.25 is shifted -250, scaled by 2, and lands at -500 px.
        scrollAnimator?.run {
            // Clearing first keeps repeated start or resume calls from stacking listeners.
            removeAllUpdateListeners()
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {

                // Allocated once per listener and reset on each frame instead of being created per
                // frame.
                val scrollMatrix = Matrix()

                override fun onAnimationUpdate(animation: ValueAnimator) {
                    scrollMatrix.reset()

                    frontBgView!!.run {
                        scrollMatrix.postTranslate(-(drawable.intrinsicWidth * animation.animatedFraction), 0f)

                        val scale: Float = height / drawable.intrinsicHeight.toFloat()

                        scrollMatrix.postScale(scale, scale)
                    }
                    frontBgView!!.imageMatrix = scrollMatrix
                }
            })
        }

        // Both cloud animators must exist, so below Android 9.0 (no alphaAnimator) the width
        // animator gets no listeners either.
        if (alphaAnimator == null || widthAnimator == null) return

        alphaAnimator?.run {
            removeAllUpdateListeners()
            addUpdateListener {
                updateBackAlpha(this@WeatherAnimationView, it)
            }
            // getListeners returns null when none are attached. removeAllUpdateListeners leaves
            // Animator listeners in place, so this guard keeps a single end listener across
            // rebinds.
            if (listeners == null) {
                addListener(object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    // A forward run ends at 100, then waits 3 s and reverses; a reverse run ends
                    // at 20, then waits 2 s and starts forward again. This gives a slow fade in
                    // and out. The Handler uses the looper of the thread that delivers the
                    // callback.
                    override fun onAnimationEnd(animation: Animator) {
                        if (alphaAnimator == null || paused) {
                            return
                        }

                        when (alphaAnimator!!.animatedValue as Int) {
                            20 -> {
                                Handler().postDelayed({
                                    restartAlphaAnimator(this@WeatherAnimationView)
                                }, 2000)
                            }
                            100 -> {
                                Handler().postDelayed({
                                    reverseAlphaAnimator(this@WeatherAnimationView)
                                }, 3000)
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    // The field is checked again because removeWeatherAnimation may have cleared
                    // it during the delay.
                    private fun restartAlphaAnimator(view: WeatherAnimationView) {
                        if (view.alphaAnimator != null) {
                            view.alphaAnimator!!.start()
                        }
                    }

                    private fun reverseAlphaAnimator(view: WeatherAnimationView) {
                        if (view.alphaAnimator != null) {
                            view.alphaAnimator!!.reverse()
                        }
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            }
        }

        widthAnimator?.run {
            removeAllUpdateListeners()
            addUpdateListener {
                updateBackWidth(this@WeatherAnimationView, it)
            }
            if (listeners == null) {
                addListener(object : Animator.AnimatorListener {

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        if (widthAnimator == null || paused) {
                            return
                        }

                        // Recomputed with the same formula used to create the animator, so the end
                        // value matches exactly; for example, a width of 1080 gives 885 and 918.
                        val smallSize: Int = (displayWidth * 0.82f).toInt()
                        val bigSize: Int = (displayWidth * 0.85f).toInt()

                        // A when over non-constant Int values compares by equality, so a value
                        // between the two bounds schedules nothing.
                        when (widthAnimator!!.animatedValue as Int) {
                            smallSize -> {
                                Handler().postDelayed({
                                    restartWidthAnimator(this@WeatherAnimationView)
                                }, 2000)
                            }
                            bigSize -> {
                                Handler().postDelayed({
                                    reverseWidthAnimator(this@WeatherAnimationView)
                                }, 3000)
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    private fun restartWidthAnimator(view: WeatherAnimationView) {
                        if (view.widthAnimator != null) {
                            view.widthAnimator!!.start()
                        }
                    }

                    private fun reverseWidthAnimator(view: WeatherAnimationView) {
                        if (view.widthAnimator != null) {
                            view.widthAnimator!!.reverse()
                        }
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            }
        }
    }

    /**
     * pause weather animation
     */
    fun pauseWeatherAnimation() {
        // paused is set only when at least one animator has started. Below Android 9.0 nothing is
        // paused, so resume falls through to startWeatherAnimation, which also does nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            scrollAnimator?.run {
                pause()
                // For the scroll animator, isStarted decides, so pausing one that never started
                // leaves paused false.
                paused = paused || isStarted
            }
            alphaAnimator?.run {
                pause()
                // A bound end listener counts as started here, because bindAnimatorListeners
                // attaches it right before start.
                paused = paused || listeners != null
            }
            widthAnimator?.run {
                pause()
                paused = paused || listeners != null
            }
            // Lottie is paused whatever the result for the animators.
            mLottieAnimationView?.pauseAnimation()
        }
    }

    /**
     * Lottie 영역 뷰의 알파값 설정
     */
    fun setLottieViewAlpha(alpha: Float) {
        mLottieAnimationView?.alpha = alpha
    }

    /**
     * 해당 뷰의 날씨값 세팅
     *
     * @param code 날씨 코드값
     * @param isNight 현재 시간대가 야간인지 여부, true: 야간, false: 주간
     * @param frontBgView 날씨에 따른 배경 그라데이션이 적용될 영역
     * @param backBgView 그라데이션 종료 컬러가 배경색으로 적용될 영역
     * @param filterView 날씨에 따라 표시 여부가 바뀌는 필터 영역
     */
    fun setWeatherTypeCode(
        code: Int,
        isNight: Boolean,
        frontBgView: View,
        backBgView: View?,
        filterView: View?
    ) {
        // Teardown comes first, so every call rebuilds the layers from scratch; the caller must
        // start the animation again afterwards.
        removeWeatherAnimation()
        removeAllViews()

        weatherCode = code
        this.isNight = isNight

        try {
            when (weatherCode) {
                // Codes 1, 2, 4 and 21 hide the filter; every other code, including unknown ones,
                // shows it.
                1, 2, 4, 21 -> {
                    filterView?.visibility = GONE
                }
                else -> {
                    filterView?.visibility = VISIBLE
                }
            }

            /**
             * 날씨 상태값에 대한 그라데이션 그리기
             */
            val colors = weatherUtil.getGradientBackground(weatherCode, isNight)
            // The first two entries of the returned array become the top and bottom colors.
            val startColorValue: Int = colors[0]
            endColor = colors[1]

            val gradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(startColorValue, endColor)
            ).also {
                it.shape = GradientDrawable.RECTANGLE
            }

            // This is the frontBgView parameter, which shadows the field, so the caller's view
            // gets the gradient and not the scrolling layer.
            frontBgView.background = gradient

            // The backBgView parameter also shadows the field; it gets the solid bottom color.
            backBgView?.setBackgroundColor(endColor)
        } catch (e: Exception) {
            // OutOfMemoryError is not an Exception, so it needs its own catch. In both cases
            // setupWeatherViews still runs.
            LogUtil.printStackTrace(e)
        } catch (e: OutOfMemoryError) {
            LogUtil.printStackTrace(e)
        }

        setupWeatherViews()
    }

    /**
     * 배경 애니메이션 시작 (기기 버전 Android 9.0 미만은 애니메이션 적용 안함)
     */
    fun startWeatherAnimation() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // Listeners are bound before start so the first frames and end callbacks reach them.
            bindAnimatorListeners()
            scrollAnimator?.start()
            alphaAnimator?.start()
            widthAnimator?.start()
            mLottieAnimationView?.playAnimation()
        }
    }

    /**
     * resume weather animation
     */
    fun resumeWeatherAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Resumes in place only if pause found something running; otherwise it starts fresh,
            // and startWeatherAnimation binds the listeners itself.
            if (paused) {
                paused = false
                bindAnimatorListeners()
                scrollAnimator?.resume()
                alphaAnimator?.resume()
                widthAnimator?.resume()
            } else {
                startWeatherAnimation()
            }
            // In the start branch Lottie is already playing, so this resume only matters after a
            // pause.
            mLottieAnimationView?.resumeAnimation()
        }
    }

    /**
     * stop & remove weather animation
     */
    fun cancelWeatherAnimation() {
        // The animator objects are kept, so a later start can reuse them. Removing Animator
        // listeners makes getListeners null, so bindAnimatorListeners attaches a fresh end
        // listener.
        paused = false
        scrollAnimator?.run {
            cancel()
            removeAllUpdateListeners()
        }
        alphaAnimator?.run {
            cancel()
            removeAllListeners()
            removeAllUpdateListeners()
        }
        widthAnimator?.run {
            cancel()
            removeAllListeners()
            removeAllUpdateListeners()
        }
        mLottieAnimationView?.run {
            cancelAnimation()
            clearAnimation()
            removeAllUpdateListeners()
            removeAllAnimatorListeners()
        }
    }

    /**
     * 날씨 애니메이션 삭제
     */
    fun removeWeatherAnimation() {
        // The animators and the Lottie reference are released, but the views stay attached until
        // removeAllViews runs.
        scrollAnimator?.run {
            cancel()
            removeAllListeners()
            removeAllUpdateListeners()
            scrollAnimator = null
            // frontBgView is cleared only inside this block, so only when a scroll animator
            // existed.
            if (frontBgView != null) {
                frontBgView = null
            }
        }
        alphaAnimator?.run {
            cancel()
            removeAllListeners()
            removeAllUpdateListeners()
            alphaAnimator = null
        }
        widthAnimator?.run {
            cancel()
            removeAllListeners()
            removeAllUpdateListeners()
            widthAnimator = null
        }
        mLottieAnimationView?.run {
            cancelAnimation()
            clearAnimation()
            removeAllUpdateListeners()
            removeAllAnimatorListeners()
            mLottieAnimationView = null
        }
    }

    /**
     * 레이어 추가에 따른 layout 스타일 설정
     */
    private fun setupWeatherViews() {
        // 정지 상태의 배경 레이어 추가
        var bgHeight = 0
        // These codes get a static image 223 dp tall, and bgHeight carries over to the front layer
        // for the same codes.
        when (weatherCode) {
            3, 4, 8, 9, 10, 12, 13, 14, 15, 17, 22, 23, 27 -> {
                bgHeight = weatherUtil.convertDpToPx(context, 223f)
                try {
                    val stopBgView = ImageView(context)
                    stopBgView.layoutParams =
                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bgHeight)
                    stopBgView.scaleType = ImageView.ScaleType.FIT_XY
                    stopBgView.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.weatherlib_weather_bg_04_stop
                        )
                    )
                    // At night only this subset is dimmed; codes 9, 14, 17, 22 and 27 stay opaque.
                    if (isNight) {
                        when (weatherCode) {
                            3, 4, 8, 10, 12, 13, 15, 23 -> stopBgView.alpha = 0.4f
                        }
                    }
                    // Below Android 10 these layers render in software.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        stopBgView.setLayerType(LAYER_TYPE_SOFTWARE, null)
                    }
                    addView(stopBgView)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                } catch (e: OutOfMemoryError) {
                    LogUtil.printStackTrace(e)
                }
            }
        }

        // 전면 레이어 추가 (배경 애니메이션이 적용)
        try {
            var frontBgImage: Bitmap? = null
            // Codes 2 and 11 set their own height, the 3/4 group reuses the 223 dp from the static
            // layer, and 18 and 28 use 412.5 dp.
            when (weatherCode) {
                2, 11 -> {
                    frontBgImage = BitmapFactory.decodeResource(
                        resources,
                        R.drawable.weatherlib_weather_bg_02
                    )
                    bgHeight = weatherUtil.convertDpToPx(context, 223f)
                }
                3, 4, 8, 9, 10, 12, 13, 14, 15, 17, 22, 23, 27 -> {
                    frontBgImage = BitmapFactory.decodeResource(
                        resources,
                        if (weatherCode == 3 || weatherCode == 23 || weatherCode == 17 || weatherCode == 27 || weatherCode == 22) R.drawable.weatherlib_weather_bg_03 else R.drawable.weatherlib_weather_bg_04
                    )
                }
                18, 28 -> {
                    frontBgImage = BitmapFactory.decodeResource(
                        resources,
                        R.drawable.weatherlib_weather_bg_18
                    )
                    bgHeight = weatherUtil.convertDpToPxF(context, 412.5f).toInt()
                }
            }

            // Codes without a bitmap here get neither a front layer nor a scrollAnimator.
            if (frontBgImage != null && bgHeight > 0) {
                val scrollingBitmapDrawable = ScrollingBitmapDrawable(frontBgImage, resources)
                frontBgView = ImageView(context)
                // Width wraps the drawable and height is fixed, and the matrix scale fits the
                // image to that height.
                val bgParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, bgHeight)
                frontBgView?.run {
                    layoutParams = bgParams
                    setImageDrawable(scrollingBitmapDrawable)
                    scaleType = ImageView.ScaleType.MATRIX
                    if (isNight) {
                        alpha = if (weatherCode == 18 || weatherCode == 28) .5f else .3f
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        setLayerType(LAYER_TYPE_SOFTWARE, null)
                    }
                    addView(this)
                }

                // With a single value, only animatedFraction changes, linearly from 0 to 1, so the
                // scroll speed is constant and each restart jumps back to offset 0. Durations are
                // 27 s for 3, 17, 22, 23 and 27, 13 s for 18 and 28, and 35 s for the rest; for
                // example, code 2 gets 35000.
                scrollAnimator = ValueAnimator.ofFloat(0f).apply {
                    interpolator = LinearInterpolator()
                    repeatCount = this@WeatherAnimationView.repeatCount
                    repeatMode = ValueAnimator.RESTART
                    if (weatherCode == 3 || weatherCode == 23 || weatherCode == 17 || weatherCode == 27 || weatherCode == 22) {
                        duration = 27000
                    } else if (weatherCode == 18 || weatherCode == 28) {
                        duration = 13000
                    } else {
                        duration = 35000
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } catch (e: OutOfMemoryError) {
            LogUtil.printStackTrace(e)
        }

        /**
         * 밤이 아닌 경우의 구름 배경 이미지
         */
        if (!isNight) {
            // Daytime codes 1, 2 and 19 add the cloud image.
            if (weatherCode == 1 || weatherCode == 2 || weatherCode == 19) {
                try {
                    displayWidth = weatherUtil.getDisplayWidth(context, false)
                    // The cloud is a square at 85% of the display width, for example 918 px when
                    // the width is 1080; gravity END pins it to the right edge.
                    val backCloudSize = (displayWidth * 0.85).toInt()

                    backBgView = ImageView(context)
                    val backImgParams =
                        FrameLayout.LayoutParams(backCloudSize, backCloudSize)
                    backImgParams.gravity = Gravity.END

                    backBgView?.run {
                        scaleType = ImageView.ScaleType.FIT_XY
                        layoutParams = backImgParams
                        setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.weatherlib_weather_bg_01
                            )
                        )
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            setLayerType(LAYER_TYPE_SOFTWARE, null)
                        }
                        addView(this)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // Starts at 0.2 to match the alpha animator's first value of 20; below
                            // Android 9.0 the view keeps its default alpha.
                            alpha = 0.2f
                            this@WeatherAnimationView.alphaAnimator =
                                ValueAnimator.ofInt(20, 100).apply {
                                    duration = 2000
                                }
                        }
                        // Created on every version, but listeners are bound only when
                        // alphaAnimator also exists.
                        this@WeatherAnimationView.widthAnimator =
                            ValueAnimator.ofInt(
                                (displayWidth * 0.82f).toInt(),
                                (displayWidth * 0.85f).toInt()
                            ).apply {
                                duration = 2000
                            }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                } catch (e: OutOfMemoryError) {
                    LogUtil.printStackTrace(e)
                }
            }
        }

        /**
         * 조건에 따라 lottie 추가
         */
        try {
            // The first matching branch wins. Code 1 gets stars only at night, and codes 8 and 13
            // also have a static image and a scrolling layer under their rain.
            when {
                (weatherCode == 1 && isNight) || weatherCode == 16 -> {
                    LottieAnimationView(context).also {
                        mLottieAnimationView = it
                        it.setAnimation(R.raw.weatherlib_bg16_star)
                    }
                }
                weatherCode == 5 || weatherCode == 24 || weatherCode == 8 || weatherCode == 13 -> {
                    LottieAnimationView(context).also {
                        mLottieAnimationView = it
                        it.setAnimation(if (isNight) R.raw.weatherlib_bg05_rain_night else R.raw.weatherlib_bg05_rain)
                        // Below Android 9.0 the animation is never played, so frame 1 is fixed for
                        // the base codes only; 8 and 13 keep the default frame.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            if (weatherCode == 5 || weatherCode == 24) {
                                // 애니메이션이 재생되지 않는 버전에서는 1번 프레임으로 고정
                                it.setFrame(1)
                            }
                        }
                    }
                }
                weatherCode == 6 || weatherCode == 25 || weatherCode == 9 || weatherCode == 14 -> {
                    LottieAnimationView(context).also {
                        mLottieAnimationView = it
                        it.setAnimation(if (isNight) R.raw.weatherlib_bg06_snow_night else R.raw.weatherlib_bg06_snow)
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            if (weatherCode == 6 || weatherCode == 25) {
                                // 애니메이션이 재생되지 않는 버전에서는 1번 프레임으로 고정
                                it.setFrame(1)
                            }
                        }
                    }
                }
                weatherCode == 7 || weatherCode == 26 || weatherCode == 10 || weatherCode == 15 -> {
                    LottieAnimationView(context).also {
                        mLottieAnimationView = it
                        it.setAnimation(if (isNight) R.raw.weatherlib_bg7_sleet_night else R.raw.weatherlib_bg7_sleet)
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                            if (weatherCode == 7 || weatherCode == 26) {
                                // 애니메이션이 재생되지 않는 버전에서는 1번 프레임으로 고정
                                it.setFrame(1)
                            }
                        }
                    }
                }
                weatherCode == 17 || weatherCode == 27 || weatherCode == 22 -> {
                    LottieAnimationView(context).also {
                        mLottieAnimationView = it
                        it.setAnimation(R.raw.weatherlib_bg17_shower)
                    }
                }
            }

            mLottieAnimationView?.run {
                // 애니메이션 크기를 디바이스 꽉차게 희망
                val animationHeight =
                    weatherUtil.getDisplayWidth(context, false) / 9 * 16
                val bgParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    animationHeight
                )
                layoutParams = bgParams
                repeatCount = this@WeatherAnimationView.repeatCount
                repeatMode = ValueAnimator.RESTART
                // Added last, so it draws above every other layer.
                addView(this)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } catch (e: OutOfMemoryError) {
            LogUtil.printStackTrace(e)
        }

    }
}
