/*
 * Builds one IndicesItemView per index at construction, in the order chosen by sortType, and keeps
 * the rows in itemViews so later calls can reach each one. Edit mode swaps the grade group for the
 * bookmark toggle and, if asked, shows the drag handle; endEditMode swaps them back.
 * checkedFavorites and setOnFavoritesAddListener update rows in place without rebuilding them.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.data.IndexFavorite
import com.valdavia.weatherlibrary.data.IndicesData
import com.valdavia.weatherlibrary.interfaces.OnFavoritesListener
import java.text.Collator

/**
 * All lifestyle indices in the order of sortType (1 = server order, 2 = by name, 3 = by grade,
 * best first). In edit mode every row shows its bookmark toggle, through which indices are added
 * to or removed from the bookmarks.
 */
class IndicesListView(
    context: Context,
    attrs: AttributeSet?,
    indices: ArrayList<IndicesData>,
    favorites: ArrayList<IndexFavorite>?,
    sortType: Int,
    private var favoritesListener: OnFavoritesListener,
) : LinearLayout(context, attrs) {

    private val itemViews = ArrayList<IndicesItemView>()

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.weather_indices_list, this, true)
        // Rows go into ll_indices_items inside the inflated layout, not directly into this
        // LinearLayout.
        val container = findViewById<ViewGroup>(R.id.ll_indices_items)
        for (data in sort(indices, sortType)) {
            val itemView = IndicesItemView(context)
            itemView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // Ids are compared ignoring case. When no favorites list is given, the index's own
            // favorites flag decides the toggle.
            val isFavorite = favorites?.any { it.indexId.equals(data.id, ignoreCase = true) } ?: data.favorites
            itemView.setIndexData(data, isFavorite, favoritesListener)
            itemView.itemBinding.ivIndicesMoveBtn.visibility = View.GONE
            container.addView(itemView)
            itemViews.add(itemView)
        }
    }

    fun setOnFavoritesAddListener(listener: OnFavoritesListener) {
        favoritesListener = listener
        for (itemView in itemViews) {
            val data = itemView.indexData ?: continue
            // Re-binding passes each row's current toggle state, so changing the listener keeps
            // the bookmarks as shown.
            itemView.setIndexData(data, itemView.itemBinding.ivIndicesFavorites.isSelected, listener)
        }
    }

    /** Shows the bookmark toggles, selected for the given favorites, in place of the grades. */
    fun startEditMode(favorites: ArrayList<IndexFavorite>, showMoveButton: Boolean) {
        for (itemView in itemViews) {
            val id = itemView.indexData?.id
            with(itemView.itemBinding) {
                groupIcon.visibility = View.GONE
                ivIndicesFavorites.visibility = View.VISIBLE
                // A row without data has a null id, which never equals a favorite id, so its
                // toggle is cleared.
                ivIndicesFavorites.isSelected = favorites.any { it.indexId.equals(id, ignoreCase = true) }
                ivIndicesMoveBtn.visibility = if (showMoveButton) View.VISIBLE else View.GONE
            }
        }
    }

    fun endEditMode() {
        for (itemView in itemViews) {
            with(itemView.itemBinding) {
                groupIcon.visibility = View.VISIBLE
                ivIndicesFavorites.visibility = View.GONE
                ivIndicesMoveBtn.visibility = View.GONE
            }
        }
    }

    /** Sets the bookmark toggle (and the favorites flag) of the index with this id. */
    fun checkedFavorites(id: String, isChecked: Boolean) {
        for (itemView in itemViews) {
            val data = itemView.indexData ?: continue
            if (data.id.equals(id, ignoreCase = true)) {
                // Every row whose id matches is updated, not only the first. The IndicesData
                // object itself is changed too.
                data.favorites = isChecked
                itemView.itemBinding.ivIndicesFavorites.isSelected = isChecked
            }
        }
    }

    private fun sort(indices: ArrayList<IndicesData>, sortType: Int): List<IndicesData> {
        // Collator follows the default locale's rules, so names sort in that language's order
        // rather than by raw character codes.
        val collator = Collator.getInstance()
        return when (sortType) {
            2 -> indices.sortedWith { a, b -> collator.compare(a.name ?: "", b.name ?: "") }
            // Sorts by grade rank first, best first with unknown grades last, and breaks ties by
            // collated name. Any sortType other than 2 or 3 keeps the given order.
            3 -> indices.sortedWith(compareBy<IndicesData> { IndicesItemView.gradeRank(it.grade) }
                .thenComparator { a, b -> collator.compare(a.name ?: "", b.name ?: "") })
            else -> indices
        }
    }
}
