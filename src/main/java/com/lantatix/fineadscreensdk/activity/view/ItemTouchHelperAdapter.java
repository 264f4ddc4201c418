/*
 * Callbacks for moving an item between positions and for dismissing the item at a position.
 */
package com.lantatix.fineadscreensdk.activity.view;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
