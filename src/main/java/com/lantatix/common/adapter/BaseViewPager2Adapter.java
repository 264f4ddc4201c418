package com.lantatix.common.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters given to a ViewPager2 (pages are RecyclerView items).
 */
public abstract class BaseViewPager2Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
