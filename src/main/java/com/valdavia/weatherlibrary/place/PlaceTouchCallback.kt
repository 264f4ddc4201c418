/*
 * Connects ItemTouchHelper to PlaceRecyclerAdapter: the adapter decides per position whether a row
 * moves, performs each drag step, and persists the order when the drag ends.
 */
package com.valdavia.weatherlibrary.place

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag reordering of the saved places (long press, up and down). The current location and search
 * results don't move; there is no swipe.
 */
class PlaceTouchCallback(private val adapter: PlaceRecyclerAdapter) : ItemTouchHelper.Callback() {

    /**
     * Flags of 0 stop ItemTouchHelper from starting a drag on rows that isMovable rejects.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (adapter.isMovable(viewHolder.adapterPosition)) makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) else 0

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false

    /**
     * moveItem's result tells ItemTouchHelper whether this step was taken.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        adapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    /**
     * clearView runs once when the dragged row is released, so saveOrder writes the order once per
     * drag rather than at every step.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        adapter.saveOrder()
    }
}
