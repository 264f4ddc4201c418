package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatDialog
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.ralvarel.english.db.AppDatabase

/**
 * The weather screens' confirm dialog: a message (or a custom body), a negative and a positive
 * button. isCancelable says whether back and an outside tap close it.
 */
class CustomAlertDialog(context: Context, isCancelable: Boolean) : AppCompatDialog(context, R.style.WeatherTheme_DialogTheme) {
    private var message: String? = null
    private var contentView: View? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var positiveListener: View.OnClickListener? = null
    private var negativeListener: View.OnClickListener? = null
    @ColorRes
    private var positiveColorRes = 0
    private var fontEnable = true

    init {
        setCancelable(isCancelable)
        setCanceledOnTouchOutside(isCancelable)
    }

    fun setFontEnable(enable: Boolean) { fontEnable = enable }

    fun setMessage(message: String) { this.message = message }

    fun setAlertContentView(view: View) { contentView = view }

    fun setPositiveButton(text: String, listener: View.OnClickListener) {
        positiveText = text
        positiveListener = listener
    }

    fun setNegativeButton(text: String, listener: View.OnClickListener) {
        negativeText = text
        negativeListener = listener
    }

    fun setPositiveButtonTextColor(@ColorRes colorRes: Int) { positiveColorRes = colorRes }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = context
        val dark = try { AppDatabase.getDatabase(ctx).isDarkTheme() } catch (e: Exception) { false }
        val textColor = if (dark) Color.parseColor("#EEEEEE") else Color.parseColor("#222222")
        val density = ctx.resources.displayMetrics.density
        fun dp(v: Int) = (v * density).toInt()

        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(24), dp(20), dp(8))
            background = GradientDrawable().apply {
                setColor(if (dark) Color.parseColor("#2C2C2C") else Color.WHITE)
                cornerRadius = dp(16).toFloat()
            }
            minimumWidth = dp(280)
        }
        val body = contentView ?: TextView(ctx).apply {
            text = message
            textSize = 15f
            setTextColor(textColor)
        }
        (body.parent as? FrameLayout)?.removeView(body)
        root.addView(body)
        val buttons = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            setPadding(0, dp(16), 0, 0)
        }
        negativeText?.let { text ->
            buttons.addView(button(text, textColor) { v -> negativeListener?.onClick(v) ?: dismiss() })
        }
        positiveText?.let { text ->
            val color = if (positiveColorRes != 0) ctx.getColor(positiveColorRes) else ctx.getColor(R.color.apps_theme_color)
            buttons.addView(button(text, color) { v -> positiveListener?.onClick(v) ?: dismiss() })
        }
        root.addView(buttons)
        if (fontEnable) {
            try { GraphicsUtil.setTypepace(root, FineFontManager.getInstance(ctx).currentTypface) } catch (e: Exception) { }
        }
        setContentView(root)
    }

    private fun button(text: String, color: Int, onClick: (View) -> Unit): TextView {
        val density = context.resources.displayMetrics.density
        return TextView(context).apply {
            this.text = text
            textSize = 15f
            setTextColor(color)
            val p = (12 * density).toInt()
            setPadding(p, p, p, p)
            setOnClickListener { onClick(it) }
        }
    }
}
