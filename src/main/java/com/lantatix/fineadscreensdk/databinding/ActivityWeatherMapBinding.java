// View binding for res/layout/activity_weather_map.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Wraps one inflated activity_weather_map tree: a nested banner binding, a divider, a content
 * frame, a tab strip and six tab groups of container, icon and label. inflate builds the tree and
 * hands it to bind. bind resolves all twenty-two members in declaration order and throws a
 * NullPointerException naming the first one that cannot be found. Only after every lookup succeeds
 * does the private constructor store them with the root. Callers therefore never see a binding
 * with a null field.
 */
public final class ActivityWeatherMapBinding {
    /**
     * Returned by getRoot; it comes from an unchecked cast in bind, so the layout's top element
     * must be a LinearLayout or bind fails with a ClassCastException.
     */
    private final android.widget.LinearLayout rootView;
    /**
     * Unlike the other fields this is a binding object rather than a view, so the banner's own
     * children are reached through it instead of through this class.
     */
    public final WeatherlibBannerAdBinding bannerAdContainer;
    /**
     * Typed as plain View, so bind accepts whatever widget carries the div_banner ID.
     */
    public final android.view.View divBanner;
    public final android.widget.FrameLayout weatherMapContentContainer;
    public final android.widget.LinearLayout llTabContainer;
    /**
     * Six tab groups follow, each a LinearLayout, an ImageView and a TextView named after the same
     * tab. Fields, constructor parameters, bind lookups and the final constructor call all keep
     * one order, so adding or removing a tab means changing all four places together.
     */
    public final android.widget.LinearLayout llTabDust;
    public final android.widget.ImageView ivIconDust;
    public final android.widget.TextView tvDust;
    public final android.widget.LinearLayout llTabNationwide;
    public final android.widget.ImageView ivIconNationwide;
    public final android.widget.TextView tvNationwide;
    public final android.widget.LinearLayout llTabPollen;
    public final android.widget.ImageView ivIconPollen;
    public final android.widget.TextView tvPollen;
    public final android.widget.LinearLayout llTabRain;
    public final android.widget.ImageView ivIconRain;
    public final android.widget.TextView tvRain;
    public final android.widget.LinearLayout llTabWind;
    public final android.widget.ImageView ivIconWind;
    public final android.widget.TextView tvWind;
    public final android.widget.LinearLayout llTabStorm;
    public final android.widget.ImageView ivIconStorm;
    public final android.widget.TextView tvStorm;

    /**
     * All parameters are positional, and many neighbours share a type. Swapping two ImageView or
     * TextView arguments in bind's constructor call still compiles and silently binds the wrong
     * views, so the argument order must mirror the field order exactly.
     */
    private ActivityWeatherMapBinding(android.widget.LinearLayout rootView, WeatherlibBannerAdBinding bannerAdContainer, android.view.View divBanner, android.widget.FrameLayout weatherMapContentContainer, android.widget.LinearLayout llTabContainer, android.widget.LinearLayout llTabDust, android.widget.ImageView ivIconDust, android.widget.TextView tvDust, android.widget.LinearLayout llTabNationwide, android.widget.ImageView ivIconNationwide, android.widget.TextView tvNationwide, android.widget.LinearLayout llTabPollen, android.widget.ImageView ivIconPollen, android.widget.TextView tvPollen, android.widget.LinearLayout llTabRain, android.widget.ImageView ivIconRain, android.widget.TextView tvRain, android.widget.LinearLayout llTabWind, android.widget.ImageView ivIconWind, android.widget.TextView tvWind, android.widget.LinearLayout llTabStorm, android.widget.ImageView ivIconStorm, android.widget.TextView tvStorm) {
        this.rootView = rootView;
        this.bannerAdContainer = bannerAdContainer;
        this.divBanner = divBanner;
        this.weatherMapContentContainer = weatherMapContentContainer;
        this.llTabContainer = llTabContainer;
        this.llTabDust = llTabDust;
        this.ivIconDust = ivIconDust;
        this.tvDust = tvDust;
        this.llTabNationwide = llTabNationwide;
        this.ivIconNationwide = ivIconNationwide;
        this.tvNationwide = tvNationwide;
        this.llTabPollen = llTabPollen;
        this.ivIconPollen = ivIconPollen;
        this.tvPollen = tvPollen;
        this.llTabRain = llTabRain;
        this.ivIconRain = ivIconRain;
        this.tvRain = tvRain;
        this.llTabWind = llTabWind;
        this.ivIconWind = ivIconWind;
        this.tvWind = tvWind;
        this.llTabStorm = llTabStorm;
        this.ivIconStorm = ivIconStorm;
        this.tvStorm = tvStorm;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * Passes a null parent, so no parent is used to resolve the root's layout parameters and
     * nothing is attached.
     */
    public static ActivityWeatherMapBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityWeatherMapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater always receives false; a non-null parent only supplies layout parameters,
        // and attaching happens through the explicit addView below. Passing attachToParent true
        // with a null parent makes that addView throw a NullPointerException.
        View root = inflater.inflate(R.layout.activity_weather_map, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityWeatherMapBinding bind(View rootView) {
        // The banner is found by ID and then bound as its own layout, so its internal view checks
        // belong to WeatherlibBannerAdBinding rather than to this method.
        WeatherlibBannerAdBinding bannerAdContainer = WeatherlibBannerAdBinding.bind(rootView.findViewById(R.id.banner_ad_container));
        // The null test applies to the binding object returned by bind, not to the view found for
        // banner_ad_container.
        if (bannerAdContainer == null) throw new NullPointerException("Missing required view with ID: banner_ad_container");
        // findViewById walks rootView and every descendant, so each view may sit at any depth; if
        // two views share an ID, the first one reached is taken.
        android.view.View divBanner = rootView.findViewById(R.id.div_banner);
        if (divBanner == null) throw new NullPointerException("Missing required view with ID: div_banner");
        android.widget.FrameLayout weatherMapContentContainer = rootView.findViewById(R.id.weather_map_content_container);
        if (weatherMapContentContainer == null) throw new NullPointerException("Missing required view with ID: weather_map_content_container");
        android.widget.LinearLayout llTabContainer = rootView.findViewById(R.id.ll_tab_container);
        if (llTabContainer == null) throw new NullPointerException("Missing required view with ID: ll_tab_container");
        // Each tab's container, icon and label are looked up separately from the root, so the code
        // does not rely on the icon and label being nested inside their container.
        android.widget.LinearLayout llTabDust = rootView.findViewById(R.id.ll_tab_dust);
        if (llTabDust == null) throw new NullPointerException("Missing required view with ID: ll_tab_dust");
        android.widget.ImageView ivIconDust = rootView.findViewById(R.id.iv_icon_dust);
        if (ivIconDust == null) throw new NullPointerException("Missing required view with ID: iv_icon_dust");
        android.widget.TextView tvDust = rootView.findViewById(R.id.tv_dust);
        if (tvDust == null) throw new NullPointerException("Missing required view with ID: tv_dust");
        android.widget.LinearLayout llTabNationwide = rootView.findViewById(R.id.ll_tab_nationwide);
        if (llTabNationwide == null) throw new NullPointerException("Missing required view with ID: ll_tab_nationwide");
        android.widget.ImageView ivIconNationwide = rootView.findViewById(R.id.iv_icon_nationwide);
        if (ivIconNationwide == null) throw new NullPointerException("Missing required view with ID: iv_icon_nationwide");
        android.widget.TextView tvNationwide = rootView.findViewById(R.id.tv_nationwide);
        if (tvNationwide == null) throw new NullPointerException("Missing required view with ID: tv_nationwide");
        android.widget.LinearLayout llTabPollen = rootView.findViewById(R.id.ll_tab_pollen);
        if (llTabPollen == null) throw new NullPointerException("Missing required view with ID: ll_tab_pollen");
        android.widget.ImageView ivIconPollen = rootView.findViewById(R.id.iv_icon_pollen);
        if (ivIconPollen == null) throw new NullPointerException("Missing required view with ID: iv_icon_pollen");
        android.widget.TextView tvPollen = rootView.findViewById(R.id.tv_pollen);
        if (tvPollen == null) throw new NullPointerException("Missing required view with ID: tv_pollen");
        android.widget.LinearLayout llTabRain = rootView.findViewById(R.id.ll_tab_rain);
        if (llTabRain == null) throw new NullPointerException("Missing required view with ID: ll_tab_rain");
        android.widget.ImageView ivIconRain = rootView.findViewById(R.id.iv_icon_rain);
        if (ivIconRain == null) throw new NullPointerException("Missing required view with ID: iv_icon_rain");
        android.widget.TextView tvRain = rootView.findViewById(R.id.tv_rain);
        if (tvRain == null) throw new NullPointerException("Missing required view with ID: tv_rain");
        android.widget.LinearLayout llTabWind = rootView.findViewById(R.id.ll_tab_wind);
        if (llTabWind == null) throw new NullPointerException("Missing required view with ID: ll_tab_wind");
        android.widget.ImageView ivIconWind = rootView.findViewById(R.id.iv_icon_wind);
        if (ivIconWind == null) throw new NullPointerException("Missing required view with ID: iv_icon_wind");
        android.widget.TextView tvWind = rootView.findViewById(R.id.tv_wind);
        if (tvWind == null) throw new NullPointerException("Missing required view with ID: tv_wind");
        // The storm group is checked last, so a layout missing several IDs reports only the
        // earliest one in this sequence.
        android.widget.LinearLayout llTabStorm = rootView.findViewById(R.id.ll_tab_storm);
        if (llTabStorm == null) throw new NullPointerException("Missing required view with ID: ll_tab_storm");
        android.widget.ImageView ivIconStorm = rootView.findViewById(R.id.iv_icon_storm);
        if (ivIconStorm == null) throw new NullPointerException("Missing required view with ID: iv_icon_storm");
        android.widget.TextView tvStorm = rootView.findViewById(R.id.tv_storm);
        if (tvStorm == null) throw new NullPointerException("Missing required view with ID: tv_storm");
        // The root cast happens only here, after all lookups; a root of the wrong type is
        // therefore reported after any missing-ID error.
        return new ActivityWeatherMapBinding((android.widget.LinearLayout) rootView, bannerAdContainer, divBanner, weatherMapContentContainer, llTabContainer, llTabDust, ivIconDust, tvDust, llTabNationwide, ivIconNationwide, tvNationwide, llTabPollen, ivIconPollen, tvPollen, llTabRain, ivIconRain, tvRain, llTabWind, ivIconWind, tvWind, llTabStorm, ivIconStorm, tvStorm);
    }
}
