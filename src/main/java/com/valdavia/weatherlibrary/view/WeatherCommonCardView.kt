/*
 * Base card for weather panels. It sets a mode-dependent background, 16 dp rounded corners and an
 * elevation that is flat under the dark theme, picks a typeface from the hosting context, and
 * applies it once the view is posted.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.cardview.widget.CardView

import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.ralvarel.english.db.AppDatabase
import com.valdavia.weatherlibrary.activity.BaseActivity
import com.valdavia.weatherlibrary.util.ModeColorManager
import com.valdavia.weatherlibrary.util.WeatherUtil

open class WeatherCommonCardView(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
    var colorUtil = ModeColorManager.getInstance(context)
    var weatherUtil = WeatherUtil.getInstance()
    open var typeface: Typeface? = null

    init {
        setCardBackgroundColor(colorUtil.getModeColor("weatherlib_box_bg"))
        // 둥근 모서리
        radius = weatherUtil.convertDpToPx(context, 16f).toFloat()
        // 그림자
        cardElevation = (if (AppDatabase.getDatabase(context).isDarkTheme()) {
            0f
        } else {
            weatherUtil.convertDpToPx(context, 1f).toFloat()
        })

        // A BaseActivity host supplies its custom typeface, falling back to the default; any other
        // context uses the font manager's current one.
        typeface = if (context is BaseActivity) {
            context.customTypeface ?: Typeface.DEFAULT
        } else {
            FineFontManager.getInstance(context).currentTypface
        }

        // 기본 폰트 적용
        post {
            applyTypeface()
        }
    }

    private fun applyTypeface() {
        try {
            GraphicsUtil.setTypepace(this, typeface)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
