package com.lantatix.fineadscreensdk.view.flexibleadapter.items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of flexible items: subclasses give the IFlexible members and their own equality.
 */
public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {

    public AbstractFlexibleItem() {
    }

    @Override
    public abstract boolean equals(Object o);
}
