/*
 * A FrameLayout that adds only the code and XML-inflation constructors. It also declares
 * OnContentsHubOpenListener, whose onOpen receives a boolean open flag.
 */
package com.lantatix.finechubsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 콘텐츠 허브(뉴스) 화면을 담는 레이아웃.
 */
public class CHubLayout extends FrameLayout {

    /**
     * It has one abstract method, so a lambda can implement it.
     */
    public interface OnContentsHubOpenListener {
        void onOpen(boolean isOpen);
    }

    public CHubLayout(Context context) {
        super(context);
    }

    public CHubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
