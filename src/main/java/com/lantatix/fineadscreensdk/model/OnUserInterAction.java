package com.lantatix.fineadscreensdk.model;

/**
 * 사용자가 View 터치 동작 감지 인터페이스
 */
public interface OnUserInterAction {

    /**
     * Called when the user touches the view.
     */
    void onTouch();
}
