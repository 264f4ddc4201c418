/*
 * Callback through which something reports that its loading has finished.
 */
package com.lantatix.fineadscreensdk.common.activity;

public interface CommonDetailsActivity$FragmentListener {
        void onLoadFinished();
    }
