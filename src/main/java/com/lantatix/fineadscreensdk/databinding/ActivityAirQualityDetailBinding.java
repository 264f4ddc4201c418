// View binding for res/layout/activity_air_quality_detail.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds the root LinearLayout and one reference per child view of activity_air_quality_detail,
 * looked up once in bind, so screen code reads fields instead of searching the tree again. Every
 * field is final and set in the private constructor, so a binding never changes after bind.
 */
public final class ActivityAirQualityDetailBinding {
    /**
     * Private; callers reach the root through getRoot, typed LinearLayout because bind casts the
     * root to that type.
     */
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView btnBack;
    public final android.widget.TextView ivInfoBtn;
    public final com.valdavia.weatherlibrary.view.ObservableScrollView svAirQuality;
    public final android.widget.TextView tvAqiLevelName;
    public final android.widget.TextView tvAqiLevelDesc;
    public final com.valdavia.weatherlibrary.view.chart.WeatherBarChart bcAqiValue;
    /**
     * The six pollutant cards are nested bindings, each bound from the included view with its own
     * id, card_pollutants1 to card_pollutants6; cardPollutants3, for example, holds the third
     * card.
     */
    public final AirQualityPollutantCardBinding cardPollutants1;
    public final AirQualityPollutantCardBinding cardPollutants2;
    public final AirQualityPollutantCardBinding cardPollutants3;
    public final AirQualityPollutantCardBinding cardPollutants4;
    public final AirQualityPollutantCardBinding cardPollutants5;
    public final AirQualityPollutantCardBinding cardPollutants6;
    public final android.widget.LinearLayout llWeeklyContainer;
    public final android.widget.FrameLayout wideAdContainer;
    /**
     * A nested binding for the included wide ad layout, not a View; wideAdContainer is the
     * separate FrameLayout with id wide_ad_container.
     */
    public final WeatherlibWideAdBinding wideAd;

    /**
     * Private, so the only way to get an instance is bind, called directly or through inflate.
     */
    private ActivityAirQualityDetailBinding(android.widget.LinearLayout rootView, android.widget.TextView btnBack, android.widget.TextView ivInfoBtn, com.valdavia.weatherlibrary.view.ObservableScrollView svAirQuality, android.widget.TextView tvAqiLevelName, android.widget.TextView tvAqiLevelDesc, com.valdavia.weatherlibrary.view.chart.WeatherBarChart bcAqiValue, AirQualityPollutantCardBinding cardPollutants1, AirQualityPollutantCardBinding cardPollutants2, AirQualityPollutantCardBinding cardPollutants3, AirQualityPollutantCardBinding cardPollutants4, AirQualityPollutantCardBinding cardPollutants5, AirQualityPollutantCardBinding cardPollutants6, android.widget.LinearLayout llWeeklyContainer, android.widget.FrameLayout wideAdContainer, WeatherlibWideAdBinding wideAd) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.ivInfoBtn = ivInfoBtn;
        this.svAirQuality = svAirQuality;
        this.tvAqiLevelName = tvAqiLevelName;
        this.tvAqiLevelDesc = tvAqiLevelDesc;
        this.bcAqiValue = bcAqiValue;
        this.cardPollutants1 = cardPollutants1;
        this.cardPollutants2 = cardPollutants2;
        this.cardPollutants3 = cardPollutants3;
        this.cardPollutants4 = cardPollutants4;
        this.cardPollutants5 = cardPollutants5;
        this.cardPollutants6 = cardPollutants6;
        this.llWeeklyContainer = llWeeklyContainer;
        this.wideAdContainer = wideAdContainer;
        this.wideAd = wideAd;
    }

    /**
     * Returns the same root that was inflated or passed to bind.
     */
    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * Passes no parent, so the root's layout_ attributes are not turned into layout params and the
     * caller must attach the root itself, for example with setContentView(getRoot()).
     */
    public static ActivityAirQualityDetailBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityAirQualityDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false, so LayoutInflater returns the layout's own root
        // rather than parent; a parent, when given, only supplies layout params.
        View root = inflater.inflate(R.layout.activity_air_quality_detail, parent, false);
        // attachToParent true with a null parent throws NullPointerException here.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * rootView must be the layout's root: findViewById searches it and its descendants, and the
     * final cast throws ClassCastException when it is not a LinearLayout.
     */
    public static ActivityAirQualityDetailBinding bind(View rootView) {
        android.widget.TextView btnBack = rootView.findViewById(R.id.btn_back);
        // Views are checked in declaration order and the first missing one stops binding with its
        // id in the message, so a layout that drops or renames a view fails here rather than later
        // on use.
        if (btnBack == null) throw new NullPointerException("Missing required view with ID: btn_back");
        android.widget.TextView ivInfoBtn = rootView.findViewById(R.id.iv_info_btn);
        if (ivInfoBtn == null) throw new NullPointerException("Missing required view with ID: iv_info_btn");
        com.valdavia.weatherlibrary.view.ObservableScrollView svAirQuality = rootView.findViewById(R.id.sv_air_quality);
        if (svAirQuality == null) throw new NullPointerException("Missing required view with ID: sv_air_quality");
        android.widget.TextView tvAqiLevelName = rootView.findViewById(R.id.tv_aqi_level_name);
        if (tvAqiLevelName == null) throw new NullPointerException("Missing required view with ID: tv_aqi_level_name");
        android.widget.TextView tvAqiLevelDesc = rootView.findViewById(R.id.tv_aqi_level_desc);
        if (tvAqiLevelDesc == null) throw new NullPointerException("Missing required view with ID: tv_aqi_level_desc");
        com.valdavia.weatherlibrary.view.chart.WeatherBarChart bcAqiValue = rootView.findViewById(R.id.bc_aqi_value);
        if (bcAqiValue == null) throw new NullPointerException("Missing required view with ID: bc_aqi_value");
        // The card's root view is found by id and handed to AirQualityPollutantCardBinding.bind;
        // the null check then applies to the binding it returns.
        AirQualityPollutantCardBinding cardPollutants1 = AirQualityPollutantCardBinding.bind(rootView.findViewById(R.id.card_pollutants1));
        if (cardPollutants1 == null) throw new NullPointerException("Missing required view with ID: card_pollutants1");
        AirQualityPollutantCardBinding cardPollutants2 = AirQualityPollutantCardBinding.bind(rootView.findViewById(R.id.card_pollutants2));
        if (cardPollutants2 == null) throw new NullPointerException("Missing required view with ID: card_pollutants2");
        AirQualityPollutantCardBinding cardPollutants3 = AirQualityPollutantCardBinding.bind(rootView.findViewById(R.id.card_pollutants3));
        if (cardPollutants3 == null) throw new NullPointerException("Missing required view with ID: card_pollutants3");
        AirQualityPollutantCardBinding cardPollutants4 = AirQualityPollutantCardBinding.bind(rootView.findViewById(R.id.card_pollutants4));
        if (cardPollutants4 == null) throw new NullPointerException("Missing required view with ID: card_pollutants4");
        AirQualityPollutantCardBinding cardPollutants5 = AirQualityPollutantCardBinding.bind(rootView.findViewById(R.id.card_pollutants5));
        if (cardPollutants5 == null) throw new NullPointerException("Missing required view with ID: card_pollutants5");
        AirQualityPollutantCardBinding cardPollutants6 = AirQualityPollutantCardBinding.bind(rootView.findViewById(R.id.card_pollutants6));
        if (cardPollutants6 == null) throw new NullPointerException("Missing required view with ID: card_pollutants6");
        android.widget.LinearLayout llWeeklyContainer = rootView.findViewById(R.id.ll_weekly_container);
        if (llWeeklyContainer == null) throw new NullPointerException("Missing required view with ID: ll_weekly_container");
        android.widget.FrameLayout wideAdContainer = rootView.findViewById(R.id.wide_ad_container);
        if (wideAdContainer == null) throw new NullPointerException("Missing required view with ID: wide_ad_container");
        WeatherlibWideAdBinding wideAd = WeatherlibWideAdBinding.bind(rootView.findViewById(R.id.wide_ad));
        if (wideAd == null) throw new NullPointerException("Missing required view with ID: wide_ad");
        // Only reached when all fifteen lookups succeeded, so no field of the result is null.
        return new ActivityAirQualityDetailBinding((android.widget.LinearLayout) rootView, btnBack, ivInfoBtn, svAirQuality, tvAqiLevelName, tvAqiLevelDesc, bcAqiValue, cardPollutants1, cardPollutants2, cardPollutants3, cardPollutants4, cardPollutants5, cardPollutants6, llWeeklyContainer, wideAdContainer, wideAd);
    }
}
