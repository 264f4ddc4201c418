/*
 * Callback that reports an item click by its list position.
 */
package com.lantatix.fineadscreensdk.common.adapter;

public interface CommonStudyTypeListAdapter$OnClickListener {
        void onClickItem(int position);
    }
