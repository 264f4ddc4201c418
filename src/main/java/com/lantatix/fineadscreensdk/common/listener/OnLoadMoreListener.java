package com.lantatix.fineadscreensdk.common.listener;

/**
 * Single callback asking the implementer to request the next batch of list results.
 */
public interface OnLoadMoreListener {

    /**
     * more list search
     */
    public void onLoadMore();
}
