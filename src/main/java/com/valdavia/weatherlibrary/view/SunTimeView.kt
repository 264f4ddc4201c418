/*
 * Draws a dashed arch across the view as the day's sun path, with a gradient progress arc over it
 * that ends at a spinning sun icon marking where the current time falls between sunrise and
 * sunset. setSunTime turns the hour:minute strings and the time zone into sunPosition and
 * isNightTime, then invalidates. startAnimation animates progressAngle from 0 to that sunPosition
 * while rotating the icon, and onDraw renders from those shared fields. Call setSunTime before
 * startAnimation, because the progress animator captures sunPosition when it is built. Below API
 * 28 no animator is created, and progressAngle is set straight from sunPosition.
 */
package com.valdavia.weatherlibrary.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.SweepGradient
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.lantatix.util.LogUtil
import com.lantatix.util.RManager

import java.util.Calendar
import java.util.TimeZone

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

class SunTimeView : WeatherBaseView {

    /**
     * Degrees the arch spans; daytime positions are scaled into 0..arcSweep.
     */
    private val arcSweep = 160
    /**
     * Position used after sunset. It lies past the arch's end, so the drawn arc is clamped to
     * arcSweep while the icon fades and disappears as progressAngle nears this value.
     */
    private val maxAngle = 170
    private var animatorSet: AnimatorSet? = null
    private var rotateAnimator: ValueAnimator? = null
    private var progressAnimator: ValueAnimator? = null
    /**
     * Current spin of the sun bitmap in degrees, set by the rotation animator.
     */
    private var rotationAngle: Int = 0
    /**
     * Degrees of arc drawn so far from the start angle. It is animated toward sunPosition, or
     * copied from it below API 28.
     */
    private var progressAngle: Float = 0f
    private var isNightTime: Boolean = false

    private var sunriseTime: String? = null

    private var sunsetTime: String? = null

    /**
     * -1 hides the progress arc and the icon, 0..arcSweep is daytime progress, and maxAngle means
     * after sunset.
     */
    private var sunPosition: Int = 0

    private var sweepGradient: SweepGradient? = null
    private var margin: Int = 0
    private var iconSize: Int = 0
    private var iconRadius: Float = 0f
    private var arcBounds: RectF? = null
    private lateinit var gradientColors: IntArray
    private lateinit var gradientPositions: FloatArray
    private var arcPaint: Paint? = null
    private var progressPaint: Paint? = null
    private var iconPaint: Paint? = null
    private var sunBitmap: Bitmap? = null
    private var circlePaint: Paint? = null
    private var sunMatrix: Matrix? = null
    private lateinit var colorFilters: Array<PorterDuffColorFilter>

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        val paintStrokeWidth = weatherUtil.convertDpToPxF(context, 1f)   // 트랙 두께
        val progressStrokeWidth = weatherUtil.convertDpToPxF(context, 3f)   // 진행 두께

        margin = weatherUtil.convertDpToPx(context, 12f)
        iconSize = weatherUtil.convertDpToPx(context, 40f)
        iconRadius = weatherUtil.convertDpToPxF(context, 20f)
        arcBounds = RectF()

        gradientColors = intArrayOf(
            Color.parseColor("#FFE082"),
            Color.parseColor("#FF9800")
        )

        gradientPositions = floatArrayOf(0.5f, 1f)

        arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#d6d6d6")
            strokeWidth = paintStrokeWidth
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
        }

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = progressStrokeWidth
            strokeCap = Paint.Cap.ROUND
        }

        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG).apply {
            color = modeColorUtil.getModeColor("weatherlib_box_title_text")
            style = Paint.Style.FILL_AND_STROKE
            textAlign = Paint.Align.LEFT
            textSize = weatherUtil.convertSpToPx(context, 16f).toFloat()
            typeface = typeface
        }

        iconPaint = Paint().apply {
        }
        // The decoded resource is scaled once to an iconSize square; onDraw rotates this scaled
        // copy on every frame.
        val bitmap = BitmapFactory.decodeResource(resources, RManager.getDrawableID(context, "weatherlib_sun"))
        sunBitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true)

        circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = modeColorUtil.getModeColor("weatherlib_sun_bg")
            style = Paint.Style.FILL
        }

        sunMatrix = Matrix()

        // One SRC_IN filter per gradient color, so the sun bitmap takes the color of the part of
        // the arc it sits on.
        colorFilters = Array(gradientColors.size) { i ->
            PorterDuffColorFilter(
                gradientColors[i],
                PorterDuff.Mode.SRC_IN
            )
        }

        // 클릭 이벤트
        setOnClickListener {
            restartAnimation(it)
        }
    }

    /**
     * Cancelling and then starting the set replays it from the beginning. Nothing happens while
     * animatorSet is null: before startAnimation, after removeAnimation, or below API 28.
     */
    private fun restartAnimation(it: View?) {
        animatorSet?.cancel()
        animatorSet?.start()
    }


    private fun onRotateUpdate(animation: ValueAnimator) {
        rotationAngle = animation.animatedValue as Int
        invalidate()
    }


    /**
     * Redraws only while rotation is paused, because otherwise the rotation updates already
     * invalidate. The rotation runs 4000 ms and progress at most 4000 ms, so the rotation's frames
     * cover every progress change.
     */
    private fun onProgressUpdate(animation: ValueAnimator) {
        progressAngle = (animation.animatedValue as Int).toFloat()

        // 회전 애니메이션이 멈췄으면 배경 및 진행바만 업데이트
        rotateAnimator?.let {
            if (it.isPaused) {
                invalidate()
            }
        }
    }


    fun pauseAnimation() {
        rotateAnimator?.pause()
        progressAnimator?.pause()
        animatorSet?.pause()
    }


    /**
     * Cancels, detaches and drops every animator, so later clicks do nothing until startAnimation
     * builds new ones.
     */
    fun removeAnimation() {
        rotateAnimator?.let {
            it.cancel()
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            clearAnimation()
            rotateAnimator = null
        }
        progressAnimator?.let {
            it.cancel()
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            clearAnimation()
            progressAnimator = null
        }
        animatorSet?.let {
            it.cancel()
            it.removeAllListeners()
            clearAnimation()
            animatorSet = null
        }
    }


    /**
     * Returns isNightTime; blank input keeps the previous state and returns it unchanged. Both
     * times are placed on today's date in the given zone, or in the default zone when the id is
     * null or blank.
     */
    fun setSunTime(sunriseTime: String, sunsetTime: String, timeZoneId: String?): Boolean {
        if (sunriseTime.isBlank() || sunsetTime.isBlank()) {
            return isNightTime
        }
        this.sunriseTime = sunriseTime
        this.sunsetTime = sunsetTime
        try {
            var calendar: Calendar = if (timeZoneId == null || timeZoneId.isBlank()) {
                Calendar.getInstance()
            } else {
                val timeZone = TimeZone.getTimeZone(timeZoneId)
                java.util.Calendar.getInstance(timeZone)
            }
            val now = calendar.timeInMillis

            val srTimes = this.sunriseTime!!.split(":").toTypedArray()
            val ssTimes = this.sunsetTime!!.split(":").toTypedArray()

            calendar.set(Calendar.HOUR_OF_DAY, srTimes[0].toInt())
            calendar.set(Calendar.MINUTE, srTimes[1].toInt())

            val sunrise = calendar.timeInMillis

            calendar.set(Calendar.HOUR_OF_DAY, ssTimes[0].toInt())
            calendar.set(Calendar.MINUTE, ssTimes[1].toInt())

            val sunset = calendar.timeInMillis

            if (now in sunrise..sunset) {
                val timeElapse = (now - sunrise).toFloat()
                val dayflow = (sunset - sunrise).toFloat()
                // The fraction of daylight elapsed is scaled to the arch: with 06:00 to 18:00 at
                // 12:00, 6h/12h gives 160 * 0.5 = 80.
                sunPosition = (arcSweep * abs(timeElapse / dayflow)).toInt()
                isNightTime = false
                iconPaint!!.alpha = 255
            } else {
                // Outside daylight, times after sunset and before the computed next-day boundary
                // get maxAngle. Times before sunrise fall outside that range and get -1, which
                // hides the icon.
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.HOUR, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                val nextDaySunrise = calendar.timeInMillis
                if (now in sunset + 1 until nextDaySunrise) {
                    sunPosition = maxAngle
                } else {
                    sunPosition = -1
                }
                isNightTime = true
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
            sunPosition = -1
            isNightTime = false
        } finally {
            // There are no animators below API 28, so the final angle is set directly and onDraw
            // shows it at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                progressAngle = sunPosition.toFloat()
            }
            invalidate()
        }
        return isNightTime
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 일출, 일몰 시간이 없으면 스킵
        if ((sunriseTime == null) || sunriseTime!!.isEmpty() || sunsetTime == null || sunsetTime!!.isEmpty()) {
            return
        }

        // Canvas angles run clockwise from 3 o'clock, so 190 to 350 degrees is an arch over the
        // top that starts just above the left horizontal.
        val startAngle = 190f

        val width = width.toFloat()
        // Doubling the height puts the oval's center iconSize/4 - margin/2 below the bottom edge
        // (10 - 6 = 4 dp), so only the oval's upper half falls in view.
        val height = (height * 2 - margin).toFloat()

        // Insetting the sides and top by half the icon size keeps the icon, which is centered on
        // the arch, inside the view.
        arcBounds!![iconSize / 2f, iconSize / 2f, width - iconSize / 2f] = height

        canvas.drawArc(arcBounds!!, startAngle, arcSweep.toFloat(), false, arcPaint!!)

        // 진행 중인 호 그리기 (그라데이션 적용)
        val cx = arcBounds!!.centerX()
        val cy = arcBounds!!.centerY()

        // Built once from the first draw's center and then reused. With positions 0.5 and 1, the
        // color shifts from the first to the second between 180 and 360 degrees, which covers the
        // arch.
        if (sweepGradient == null) {
            sweepGradient = SweepGradient(
                cx,
                cy,
                gradientColors,
                gradientPositions
            )
        }

        // Hidden or out-of-range positions leave just the dashed track.
        if (sunPosition < 0 || sunPosition > maxAngle) {
            return
        }

        var currentProgressAngle = progressAngle
        val endAngle =
            startAngle + currentProgressAngle

        // 현재 위치 계산
        val rad = Math.toRadians(endAngle.toDouble())
        // Point on the oval at endAngle; for example, progressAngle 80 gives 270 degrees, with cos
        // 0 and sin -1, which is the top center of the arch.
        val iconX = arcBounds!!.centerX() + cos(rad) * (arcBounds!!.width() / 2)
        val iconY = arcBounds!!.centerY() + sin(rad) * (arcBounds!!.height() / 2)

        if (sunPosition > 0) {

            progressPaint!!.shader = sweepGradient

            // At night progress runs to maxAngle, past the arch's end, so the drawn arc stops at
            // arcSweep while the icon keeps moving.
            if (currentProgressAngle > arcSweep) {
                currentProgressAngle = arcSweep.toFloat()
            }

            canvas.drawArc(
                arcBounds!!,
                startAngle,
                currentProgressAngle, // 현재 진행된 호만 그리기
                false,
                progressPaint!!
            )

            // The icon's tint switches at the gradient's midpoint: below 160 * 0.5 = 80 degrees it
            // takes the first color, and from 80 on the second.
            if (currentProgressAngle < arcSweep * gradientPositions[0]) {
                iconPaint!!.colorFilter = colorFilters[0]
            } else {
                iconPaint!!.colorFilter = colorFilters[1]
            }
        }
        if (isNightTime) {
            // Fades over the last 30 degrees before maxAngle, where 30 * 8.5 = 255 joins the fully
            // opaque range. At progressAngle 160 the alpha is 10 * 8.5 = 85, and at 170 it is 0.
            val alpha = (maxAngle - progressAngle).toInt()
            iconPaint!!.alpha = if (alpha < 30) {
                max(0, (alpha * 8.5f).toInt())
            } else {
                255
            }
        }
        sunMatrix!!.setRotate((rotationAngle.toFloat()))
        // A new rotated bitmap is made each frame. Its bounds grow with rotation, so it is placed
        // by its own half-size to stay centered on the point.
        val rotatedSun = Bitmap.createBitmap(sunBitmap!!, 0, 0, sunBitmap!!.width, sunBitmap!!.height, sunMatrix, true)

        // Once progress reaches maxAngle, the circle and icon are no longer drawn.
        if (progressAngle < maxAngle) {
            canvas.drawCircle(iconX.toFloat(), iconY.toFloat(), iconRadius, circlePaint!!)
            canvas.drawBitmap(
                rotatedSun,
                (iconX - rotatedSun.width / 2).toFloat(),
                (iconY - rotatedSun.height / 2).toFloat(),
                iconPaint
            )
        }
    }


    /**
     * Runs only on API 28 and later. Each call builds a new set from the current sunPosition and
     * isNightTime.
     */
    fun startAnimation() {
        // 애니메이션 시작
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                animatorSet = AnimatorSet()

                // 회전 애니메이션 설정
                rotateAnimator = ValueAnimator.ofInt(0, 360).apply {
                    addUpdateListener { onRotateUpdate(it) }
                }

                // 진행바 애니메이션 설정 (progressAngle 값을 업데이트)
                progressAnimator = ValueAnimator.ofInt(0, sunPosition).apply {
                    addUpdateListener { onProgressUpdate(it) }
                }

                progressAnimator?.interpolator = LinearInterpolator() // 진행바 속도를 일정하게 유지

                // At night the sun spins once and is made fully opaque before the fade in onDraw
                // takes over. By day the spin repeats 10 more times, giving 11 turns of 4000 ms
                // each.
                if (isNightTime) {
                    rotateAnimator?.repeatCount = 0
                    iconPaint!!.alpha = 255
                } else {
                    rotateAnimator?.repeatCount = 10
                }

                // 진행 시간 백분율에 따른 속도 계산
                val progressPercentage = (sunPosition * 100f) / arcSweep
                // Longer paths animate longer: sunPosition 80 is 50% and takes 2000 ms, while
                // maxAngle 170 is over 100% and takes 4000 ms.
                val duration = when {
                    progressPercentage <= 25f -> 1000
                    progressPercentage <= 50f -> 2000
                    progressPercentage <= 75f -> 3000
                    else -> 4000
                }

                rotateAnimator?.duration = 4000
                progressAnimator?.duration = duration.toLong()

                // 회전 및 진행바 애니메이션 동시 실행
                animatorSet?.playTogether(rotateAnimator, progressAnimator)
                animatorSet?.start()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
