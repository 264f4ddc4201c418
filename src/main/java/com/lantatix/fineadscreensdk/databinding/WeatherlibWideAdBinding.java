// View binding for res/layout/weatherlib_wide_ad.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the weatherlib_wide_ad layout as just its FrameLayout root, with no child views looked up.
 */
public final class WeatherlibWideAdBinding {
    private final android.widget.FrameLayout rootView;

    private WeatherlibWideAdBinding(android.widget.FrameLayout rootView) {
        this.rootView = rootView;
    }

    public android.widget.FrameLayout getRoot() { return rootView; }

    public static WeatherlibWideAdBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * Inflated detached so the inflater returns the new root, not parent. It is added only when
     * attachToParent is true, and parent must then be non-null.
     */
    public static WeatherlibWideAdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weatherlib_wide_ad, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Only the cast can fail: a root that is not a FrameLayout throws ClassCastException.
     */
    public static WeatherlibWideAdBinding bind(View rootView) {
        return new WeatherlibWideAdBinding((android.widget.FrameLayout) rootView);
    }
}
