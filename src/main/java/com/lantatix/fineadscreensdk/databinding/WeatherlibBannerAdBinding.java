// View binding for res/layout/weatherlib_banner_ad.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the weatherlib_banner_ad layout, which has no child views to look up, so the binding holds
 * only its FrameLayout root.
 */
public final class WeatherlibBannerAdBinding {
    private final android.widget.FrameLayout rootView;

    private WeatherlibBannerAdBinding(android.widget.FrameLayout rootView) {
        this.rootView = rootView;
    }

    public android.widget.FrameLayout getRoot() { return rootView; }

    public static WeatherlibBannerAdBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * Inflated detached and then added, so bind receives the new root rather than parent. parent
     * must be non-null when attaching.
     */
    public static WeatherlibBannerAdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weatherlib_banner_ad, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Does no id lookups, so it never throws NullPointerException. A root that is not a
     * FrameLayout fails the cast with ClassCastException.
     */
    public static WeatherlibBannerAdBinding bind(View rootView) {
        return new WeatherlibBannerAdBinding((android.widget.FrameLayout) rootView);
    }
}
