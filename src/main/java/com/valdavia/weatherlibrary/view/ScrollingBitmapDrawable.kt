/*
 * Alpha and the colour filter go to the one Paint shared by both copies, and each change calls
 * invalidateSelf so the host redraws. The intrinsic size is that of a single bitmap, though
 * drawing covers twice its width. Drawing ignores the bounds and starts at the canvas origin.
 */
package com.valdavia.weatherlibrary.view

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Background for the scrolling weather image: draws the bitmap twice side by side, so a shift of
 * up to one intrinsic width to the left still covers the view and the loop has no seam.
 */
class ScrollingBitmapDrawable(private val bitmap: Bitmap, resources: Resources) : Drawable() {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val density = resources.displayMetrics.densityDpi

    override fun draw(canvas: Canvas) {
        val w = bitmap.width.toFloat()
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        canvas.drawBitmap(bitmap, w, 0f, paint)
    }

    override fun getIntrinsicWidth(): Int = bitmap.width

    override fun getIntrinsicHeight(): Int = bitmap.height

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Always reported as translucent, whatever the bitmap holds, so the framework does not treat
     * the area behind it as hidden.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
