package com.lantatix.fineadscreensdk.view.flexibleadapter.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * An item that FlexibleAdapter shows: it gives its own layout and view holder and binds itself.
 */
public interface IFlexible<VH extends RecyclerView.ViewHolder> {

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isHidden();

    void setHidden(boolean hidden);

    boolean isSelectable();

    void setSelectable(boolean selectable);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    boolean isSwipeable();

    void setSwipeable(boolean swipeable);

    int getItemViewType();

    int getLayoutRes();

    int getSpanSize(int spanCount, int position);

    VH createViewHolder(View view, FlexibleAdapter adapter);

    void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads);

    void unbindViewHolder(FlexibleAdapter adapter, VH holder, int position);

    void onViewAttached(FlexibleAdapter adapter, VH holder, int position);

    void onViewDetached(FlexibleAdapter adapter, VH holder, int position);

    boolean shouldNotifyChange(IFlexible newItem);

    String getBubbleText(int position);
}
