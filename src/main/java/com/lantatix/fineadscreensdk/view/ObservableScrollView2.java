package com.lantatix.fineadscreensdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lantatix.fineadscreensdk.common.listener.ScrollViewListener;

/**
 * ScrollView that reports its scrolling to a ScrollViewListener.
 */
public class ObservableScrollView2 extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public ObservableScrollView2(Context context) {
        super(context);
    }

    public ObservableScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
