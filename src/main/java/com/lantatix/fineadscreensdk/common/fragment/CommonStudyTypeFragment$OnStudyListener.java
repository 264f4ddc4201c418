/*
 * Callback that reports a chosen study type as an int code.
 */
package com.lantatix.fineadscreensdk.common.fragment;

public interface CommonStudyTypeFragment$OnStudyListener {
        public void onClickStudyType(int type);
    }
