/*
 * Callback that reports a delete click on an item, passing its name.
 */
package com.lantatix.fineadscreensdk.common.adapter;

public interface CommonRecentListAdapter$OnClickListener {
        void onClickDelete(String pName);
    }
