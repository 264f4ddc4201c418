/*
 * Inflates one lifestyle-index row into itself and fills it from an IndicesData: name, optional
 * description, grade text and a grade icon picked by the grade's rank. The bookmark toggle's
 * selected state tells whether the index is bookmarked. Its click listener reads that state at tap
 * time to choose between onRemove and onAdd for the index id. The list's sort also uses gradeRank,
 * so unknown grades sort last there too.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lantatix.fineadscreensdk.databinding.WeatherIndicesItemBinding
import com.valdavia.weatherlibrary.data.IndicesData
import com.valdavia.weatherlibrary.interfaces.OnFavoritesListener
import com.valdavia.weatherlibrary.util.WeatherUtil

/**
 * One lifestyle index row: name, description, grade with its icon (groupIcon), the bookmark toggle
 * (ivIndicesFavorites, selected = bookmarked) and the drag handle (ivIndicesMoveBtn).
 */
class IndicesItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val itemBinding: WeatherIndicesItemBinding = WeatherIndicesItemBinding.inflate(LayoutInflater.from(context), this, true)

    /** The index shown, or null before setIndexData. */
    var indexData: IndicesData? = null
        private set

    /**
     * Shows the index. A tap on the bookmark toggle asks the listener to remove a bookmarked index
     * or to add one that is not.
     */
    fun setIndexData(data: IndicesData, isFavorite: Boolean, listener: OnFavoritesListener) {
        indexData = data
        with(itemBinding) {
            tvIndicesName.text = data.name ?: ""
            tvIndicesDesc.text = data.desc ?: ""
            tvIndicesDesc.visibility = if (data.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Falls back to the raw value when there is no grade, and to empty text when both are
            // null.
            tvIndicesGrade.text = data.grade ?: data.value ?: ""
            val rank = gradeRank(data.grade)
            // Only known grades, ranks 0 to 3, get an icon. The Int.MAX_VALUE of an unknown grade
            // clears any icon left from earlier data.
            if (rank in 0..5) {
                ivIndicesGrade.setImageResource(WeatherUtil.getInstance().getDustGradeDrawableId(rank))
            } else {
                ivIndicesGrade.setImageDrawable(null)
            }
            ivIndicesFavorites.isSelected = isFavorite
            ivIndicesFavorites.setOnClickListener { v ->
                if (v.isSelected) listener.onRemove(v, data.id) else listener.onAdd(v, data.id)
            }
        }
    }

    companion object {
        /** Grades from best to worst, as the server words them. */
        private val GRADES = listOf("좋음", "보통", "나쁨", "매우나쁨")

        /** Position of the grade from best (0) to worst, or Int.MAX_VALUE for an unknown grade. */
        @JvmStatic
        fun gradeRank(grade: String?): Int {
            // Spaces are removed first, so "매우 나쁨" matches "매우나쁨". A null grade makes indexOf
            // return -1.
            val i = GRADES.indexOf(grade?.replace(" ", ""))
            return if (i < 0) Int.MAX_VALUE else i
        }
    }
}
