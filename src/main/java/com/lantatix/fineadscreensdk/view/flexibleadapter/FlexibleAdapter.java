package com.lantatix.fineadscreensdk.view.flexibleadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.view.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter over IFlexible items: each item inflates its own layout, makes and binds its
 * own view holder. Hidden items are left out.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items = new ArrayList<>();

    public FlexibleAdapter(List<T> newItems) {
        if (newItems != null) {
            for (T item : newItems) {
                if (!item.isHidden()) items.add(item);
            }
        }
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        int type = item.getItemViewType();
        return type != 0 ? type : item.getLayoutRes();
    }

    private T getItemForViewType(int viewType) {
        for (T item : items) {
            int type = item.getItemViewType() != 0 ? item.getItemViewType() : item.getLayoutRes();
            if (type == viewType) return item;
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        T item = getItemForViewType(viewType);
        if (item == null || item.getLayoutRes() == 0) {
            throw new IllegalStateException("No layout for view type " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutRes(), parent, false);
        return item.createViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        T item = getItem(position);
        if (item == null) return;
        holder.itemView.setEnabled(item.isEnabled());
        item.bindViewHolder(this, holder, position, payloads);
    }
}
