/*
 * A FrameLayout base whose hooks onResume, onPageScrolled and onPageSelected do nothing, so a
 * subclass overrides only the ones it needs. setRequest only stores the request in the public
 * request field, which stays null until it is called.
 */
package com.lantatix.fineadscreensdk.common.fragment;

import android.content.Context;
import android.widget.FrameLayout;

import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoaderRequest;

/**
 * One page of the paged lock screen contents (CommonContentsLoader). A page is a view tagged with
 * its position in the pager; the loader tells it of the pager's events and hands it the lock
 * screen's request.
 */
public class CommonFragment extends FrameLayout {

    public ScreenContentsLoaderRequest request;

    public CommonFragment(Context context) {
        super(context);
    }

    public void onResume() {
    }

    public void setRequest(ScreenContentsLoaderRequest request) {
        this.request = request;
    }

    public void onPageScrolled() {
    }

    public void onPageSelected() {
    }

    /**
     * A page that shows a wide banner of its own hides the lock screen's banner ad.
     */
    public boolean isShowWideBanner() {
        // Default false leaves the lock screen banner ad visible.
        return false;
    }
}
