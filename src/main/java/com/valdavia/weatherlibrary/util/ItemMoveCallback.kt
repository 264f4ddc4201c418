/*
 * Forwards each step of a vertical drag to the ItemTouchHelperListener, which must move the item
 * in its own data and notify the list.
 */
package com.valdavia.weatherlibrary.util

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.valdavia.weatherlibrary.interfaces.ItemTouchHelperListener

/**
 * Vertical drag reordering for a list whose adapter is an ItemTouchHelperListener. Dragging starts
 * from the item's handle (ItemTouchHelper.startDrag), not by long press; there is no swipe.
 */
class ItemMoveCallback(private val listener: ItemTouchHelperListener) : ItemTouchHelper.Callback() {

    /**
     * Every row may move up or down; none is held back, unlike lists that check positions.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    /**
     * With long press off, a drag starts only when the view calls ItemTouchHelper.startDrag.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        listener.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        // Always true, so ItemTouchHelper treats every step as done, whatever onItemMove did.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
