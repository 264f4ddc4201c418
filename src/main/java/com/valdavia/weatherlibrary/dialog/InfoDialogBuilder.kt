package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.lantatix.fineadscreensdk.R
import com.ralvarel.english.db.AppDatabase

/**
 * Builds the body shared by the weather info dialogs: a title, rows of (label, text) with an
 * optional colour mark, and a close button that dismisses the dialog.
 */
object InfoDialogBuilder {
    fun build(
        context: Context,
        title: String,
        rows: List<Triple<String, String, Int?>>,
        onClose: () -> Unit
    ): View {
        val dark = try { AppDatabase.getDatabase(context).isDarkTheme() } catch (e: Exception) { false }
        val textColor = if (dark) Color.parseColor("#EEEEEE") else Color.parseColor("#222222")
        val density = context.resources.displayMetrics.density
        fun dp(v: Int) = (v * density).toInt()

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(20), dp(20), dp(12))
            background = GradientDrawable().apply {
                setColor(if (dark) Color.parseColor("#2C2C2C") else Color.WHITE)
                cornerRadius = dp(16).toFloat()
            }
        }
        root.addView(TextView(context).apply {
            text = title
            textSize = 18f
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(textColor)
        })
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for ((label, desc, color) in rows) {
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, dp(10), 0, 0)
            }
            if (color != null) {
                row.addView(View(context).apply {
                    background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(color) }
                    layoutParams = LinearLayout.LayoutParams(dp(12), dp(12)).apply { marginEnd = dp(8) }
                })
            }
            row.addView(TextView(context).apply {
                text = if (label.isEmpty()) desc else "$label  $desc"
                textSize = 14f
                setTextColor(textColor)
            })
            list.addView(row)
        }
        root.addView(ScrollView(context).apply { addView(list) },
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(TextView(context).apply {
            setText(R.string.weatherlib_close_text)
            textSize = 15f
            gravity = Gravity.CENTER
            setTextColor(context.getColor(R.color.apps_theme_color))
            setPadding(0, dp(14), 0, dp(6))
            setOnClickListener { onClose() }
        })
        return root
    }
}
