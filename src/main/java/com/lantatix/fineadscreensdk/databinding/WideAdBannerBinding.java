// View binding for res/layout/wide_ad_banner.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the wide_ad_banner layout: a default ImageView, a LinearLayout container and a close
 * TextView under a FrameLayout root.
 */
public final class WideAdBannerBinding {
    private final FrameLayout rootView;
    /**
     * These three may be null. bind stores whatever findViewById returns without checking, so
     * callers must test them before use if the layout can lack an id.
     */
    public final ImageView ivWideAdDefault;
    public final LinearLayout llWideAdContainer;
    public final TextView tvWideAdClose;

    private WideAdBannerBinding(FrameLayout rootView, ImageView ivWideAdDefault, LinearLayout llWideAdContainer, TextView tvWideAdClose) {
        this.rootView = rootView;
        this.ivWideAdDefault = ivWideAdDefault;
        this.llWideAdContainer = llWideAdContainer;
        this.tvWideAdClose = tvWideAdClose;
    }

    public FrameLayout getRoot() { return rootView; }

    public static WideAdBannerBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * Detached inflation keeps the inflated root as the return value. parent is used only for
     * layout params and for addView when attaching.
     */
    public static WideAdBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wide_ad_banner, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Unlike the other bindings, no lookup here throws on a missing id; only the root cast can
     * fail, with ClassCastException. The three lookups fill the constructor parameters in field
     * order.
     */
    public static WideAdBannerBinding bind(View rootView) {
        return new WideAdBannerBinding((FrameLayout) rootView,
                rootView.findViewById(R.id.iv_wide_ad_default),
                rootView.findViewById(R.id.ll_wide_ad_container),
                rootView.findViewById(R.id.tv_wide_ad_close));
    }
}
