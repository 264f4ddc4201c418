/*
 * Gives RecyclerView adapters a refresh method that rebinds all rows through notifyDataSetChanged.
 */
package com.lantatix.fineadscreensdk.activity.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the lock screen's RecyclerView adapters.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Redraws every row.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
