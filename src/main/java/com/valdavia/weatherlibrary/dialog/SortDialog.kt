package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.util.PreferenceStore

/**
 * Sort order of the lifestyle indices: the chosen item (1..3) is stored under "lifestyleIndexSort"
 * and the dialog closes; the indices screen reads it again when the dialog is dismissed.
 */
class SortDialog(context: Context) : AppCompatDialog(context, R.style.WeatherTheme_DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ctx = context
        val store = PreferenceStore.getInstance(ctx)
        val current = store.preferences.getInt("lifestyleIndexSort", 1)
        val items = listOf(R.string.weatherlib_life_sort_item1, R.string.weatherlib_life_sort_item2, R.string.weatherlib_life_sort_item3)
        val rows = items.mapIndexed { i, res ->
            Triple("", (if (current == i + 1) "✓ " else "   ") + ctx.getString(res), null)
        }
        val view = InfoDialogBuilder.build(ctx, ctx.getString(R.string.weatherlib_life_sort_title), rows) { dismiss() }
        // The rows sit in the scroll view's list: a tap on row i stores sort type i + 1.
        val list = ((view as android.view.ViewGroup).getChildAt(1) as android.widget.ScrollView).getChildAt(0) as android.view.ViewGroup
        for (i in 0 until list.childCount) {
            list.getChildAt(i).setOnClickListener {
                store.preferencesEditor.putInt("lifestyleIndexSort", i + 1).apply()
                dismiss()
            }
        }
        setContentView(view)
    }
}
