// View binding for res/layout/activity_clothing.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Keeps the root LinearLayout of activity_clothing and final references to its ten required
 * children, resolved once by bind.
 */
public final class ActivityClothingBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView ivBackBtn;
    public final com.valdavia.weatherlibrary.view.ObservableScrollView scrollView;
    public final android.widget.FrameLayout wideAdContainer;
    /**
     * wideAd and wideBottomAd are two separate nested bindings of the same wide ad layout type,
     * told apart only by their ids wide_ad and wide_bottom_ad.
     */
    public final WeatherlibWideAdBinding wideAd;
    public final android.widget.LinearLayout llContentContainer;
    public final android.widget.HorizontalScrollView tabScroll;
    public final android.widget.LinearLayout llTabContainer;
    /**
     * A ViewPager2; no adapter is set here, so it shows nothing until screen code gives it one.
     */
    public final androidx.viewpager2.widget.ViewPager2 pagerClothing;
    public final android.widget.LinearLayout llClothingItemContainer;
    public final WeatherlibWideAdBinding wideBottomAd;

    /**
     * Private: instances come only from bind, which passes every argument non-null.
     */
    private ActivityClothingBinding(android.widget.LinearLayout rootView, android.widget.TextView ivBackBtn, com.valdavia.weatherlibrary.view.ObservableScrollView scrollView, android.widget.FrameLayout wideAdContainer, WeatherlibWideAdBinding wideAd, android.widget.LinearLayout llContentContainer, android.widget.HorizontalScrollView tabScroll, android.widget.LinearLayout llTabContainer, androidx.viewpager2.widget.ViewPager2 pagerClothing, android.widget.LinearLayout llClothingItemContainer, WeatherlibWideAdBinding wideBottomAd) {
        this.rootView = rootView;
        this.ivBackBtn = ivBackBtn;
        this.scrollView = scrollView;
        this.wideAdContainer = wideAdContainer;
        this.wideAd = wideAd;
        this.llContentContainer = llContentContainer;
        this.tabScroll = tabScroll;
        this.llTabContainer = llTabContainer;
        this.pagerClothing = pagerClothing;
        this.llClothingItemContainer = llClothingItemContainer;
        this.wideBottomAd = wideBottomAd;
    }

    /**
     * Root typed LinearLayout, matching the cast in bind.
     */
    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent and no attach; the root then gets no layout params from its XML
     * until it is added somewhere.
     */
    public static ActivityClothingBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityClothingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attach is false even when attachToParent is true, so the method can return the layout's
        // root and add it itself on the next line.
        View root = inflater.inflate(R.layout.activity_clothing, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Works on any view tree whose root is a LinearLayout holding these ids, such as one an
     * Activity already inflated; a missing id throws NullPointerException naming it, and a root of
     * another type throws ClassCastException.
     */
    public static ActivityClothingBinding bind(View rootView) {
        android.widget.TextView ivBackBtn = rootView.findViewById(R.id.iv_back_btn);
        if (ivBackBtn == null) throw new NullPointerException("Missing required view with ID: iv_back_btn");
        com.valdavia.weatherlibrary.view.ObservableScrollView scrollView = rootView.findViewById(R.id.scroll_view);
        if (scrollView == null) throw new NullPointerException("Missing required view with ID: scroll_view");
        android.widget.FrameLayout wideAdContainer = rootView.findViewById(R.id.wide_ad_container);
        if (wideAdContainer == null) throw new NullPointerException("Missing required view with ID: wide_ad_container");
        // The view with id wide_ad is passed to WeatherlibWideAdBinding.bind, and the null check
        // applies to the binding returned.
        WeatherlibWideAdBinding wideAd = WeatherlibWideAdBinding.bind(rootView.findViewById(R.id.wide_ad));
        if (wideAd == null) throw new NullPointerException("Missing required view with ID: wide_ad");
        android.widget.LinearLayout llContentContainer = rootView.findViewById(R.id.ll_content_container);
        if (llContentContainer == null) throw new NullPointerException("Missing required view with ID: ll_content_container");
        android.widget.HorizontalScrollView tabScroll = rootView.findViewById(R.id.tab_scroll);
        if (tabScroll == null) throw new NullPointerException("Missing required view with ID: tab_scroll");
        android.widget.LinearLayout llTabContainer = rootView.findViewById(R.id.ll_tab_container);
        if (llTabContainer == null) throw new NullPointerException("Missing required view with ID: ll_tab_container");
        androidx.viewpager2.widget.ViewPager2 pagerClothing = rootView.findViewById(R.id.pager_clothing);
        if (pagerClothing == null) throw new NullPointerException("Missing required view with ID: pager_clothing");
        android.widget.LinearLayout llClothingItemContainer = rootView.findViewById(R.id.ll_clothing_item_container);
        if (llClothingItemContainer == null) throw new NullPointerException("Missing required view with ID: ll_clothing_item_container");
        // Same as wideAd, but bound from wide_bottom_ad, so the two ad bindings hold different
        // views.
        WeatherlibWideAdBinding wideBottomAd = WeatherlibWideAdBinding.bind(rootView.findViewById(R.id.wide_bottom_ad));
        if (wideBottomAd == null) throw new NullPointerException("Missing required view with ID: wide_bottom_ad");
        // Arguments follow the constructor's order; swapping two of the same type, such as the two
        // ad bindings, would still compile but give each field the other's views.
        return new ActivityClothingBinding((android.widget.LinearLayout) rootView, ivBackBtn, scrollView, wideAdContainer, wideAd, llContentContainer, tabScroll, llTabContainer, pagerClothing, llClothingItemContainer, wideBottomAd);
    }
}
