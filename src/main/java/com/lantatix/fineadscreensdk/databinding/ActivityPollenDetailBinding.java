// View binding for res/layout/activity_pollen_detail.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds the LinearLayout root of activity_pollen_detail and final references to its thirteen
 * required children, so screen code reaches them through fields.
 */
public final class ActivityPollenDetailBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView btnBack;
    public final android.widget.TextView ivInfoBtn;
    /**
     * A plain ScrollView, where the air quality screen binds an ObservableScrollView; code shared
     * between the two screens must not assume the observable type.
     */
    public final android.widget.ScrollView svPollen;
    public final android.widget.TextView tvPlaceName;
    public final android.widget.ImageView ivWeatherIcon;
    public final android.widget.TextView tvTemperature;
    /**
     * A WebView; nothing here loads a page or changes its settings, so it stays blank until screen
     * code does.
     */
    public final android.webkit.WebView webMap;
    public final android.widget.LinearLayout llMoreBtn;
    /**
     * The field is named cvPollenMiddleAD while its id is cv_pollen_middle_a_d; fineAdMiddle is
     * the FrameLayout with id fine_ad_middle.
     */
    public final androidx.cardview.widget.CardView cvPollenMiddleAD;
    public final android.widget.FrameLayout fineAdMiddle;
    public final android.widget.LinearLayout llWeeklyContainer;
    public final android.widget.FrameLayout wideAdContainer;
    /**
     * The only nested binding in this class; every other field is a View.
     */
    public final WeatherlibWideAdBinding wideAd;

    /**
     * Private; bind is the single source of instances.
     */
    private ActivityPollenDetailBinding(android.widget.LinearLayout rootView, android.widget.TextView btnBack, android.widget.TextView ivInfoBtn, android.widget.ScrollView svPollen, android.widget.TextView tvPlaceName, android.widget.ImageView ivWeatherIcon, android.widget.TextView tvTemperature, android.webkit.WebView webMap, android.widget.LinearLayout llMoreBtn, androidx.cardview.widget.CardView cvPollenMiddleAD, android.widget.FrameLayout fineAdMiddle, android.widget.LinearLayout llWeeklyContainer, android.widget.FrameLayout wideAdContainer, WeatherlibWideAdBinding wideAd) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.ivInfoBtn = ivInfoBtn;
        this.svPollen = svPollen;
        this.tvPlaceName = tvPlaceName;
        this.ivWeatherIcon = ivWeatherIcon;
        this.tvTemperature = tvTemperature;
        this.webMap = webMap;
        this.llMoreBtn = llMoreBtn;
        this.cvPollenMiddleAD = cvPollenMiddleAD;
        this.fineAdMiddle = fineAdMiddle;
        this.llWeeklyContainer = llWeeklyContainer;
        this.wideAdContainer = wideAdContainer;
        this.wideAd = wideAd;
    }

    /**
     * Returns the root given to bind, as a LinearLayout.
     */
    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent, so the root's layout_ attributes from the XML are not turned into
     * layout params.
     */
    public static ActivityPollenDetailBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityPollenDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attach stays false so inflate returns the layout root, which the next line adds to
        // parent when asked.
        View root = inflater.inflate(R.layout.activity_pollen_detail, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * rootView must contain all thirteen ids and itself be a LinearLayout; the first missing id
     * throws NullPointerException with that id, and a wrong root type throws ClassCastException at
     * the end.
     */
    public static ActivityPollenDetailBinding bind(View rootView) {
        android.widget.TextView btnBack = rootView.findViewById(R.id.btn_back);
        if (btnBack == null) throw new NullPointerException("Missing required view with ID: btn_back");
        android.widget.TextView ivInfoBtn = rootView.findViewById(R.id.iv_info_btn);
        if (ivInfoBtn == null) throw new NullPointerException("Missing required view with ID: iv_info_btn");
        android.widget.ScrollView svPollen = rootView.findViewById(R.id.sv_pollen);
        if (svPollen == null) throw new NullPointerException("Missing required view with ID: sv_pollen");
        android.widget.TextView tvPlaceName = rootView.findViewById(R.id.tv_place_name);
        if (tvPlaceName == null) throw new NullPointerException("Missing required view with ID: tv_place_name");
        android.widget.ImageView ivWeatherIcon = rootView.findViewById(R.id.iv_weather_icon);
        if (ivWeatherIcon == null) throw new NullPointerException("Missing required view with ID: iv_weather_icon");
        android.widget.TextView tvTemperature = rootView.findViewById(R.id.tv_temperature);
        if (tvTemperature == null) throw new NullPointerException("Missing required view with ID: tv_temperature");
        android.webkit.WebView webMap = rootView.findViewById(R.id.web_map);
        if (webMap == null) throw new NullPointerException("Missing required view with ID: web_map");
        android.widget.LinearLayout llMoreBtn = rootView.findViewById(R.id.ll_more_btn);
        if (llMoreBtn == null) throw new NullPointerException("Missing required view with ID: ll_more_btn");
        // The id is cv_pollen_middle_a_d, so a missing card is reported under that spelling.
        androidx.cardview.widget.CardView cvPollenMiddleAD = rootView.findViewById(R.id.cv_pollen_middle_a_d);
        if (cvPollenMiddleAD == null) throw new NullPointerException("Missing required view with ID: cv_pollen_middle_a_d");
        android.widget.FrameLayout fineAdMiddle = rootView.findViewById(R.id.fine_ad_middle);
        if (fineAdMiddle == null) throw new NullPointerException("Missing required view with ID: fine_ad_middle");
        android.widget.LinearLayout llWeeklyContainer = rootView.findViewById(R.id.ll_weekly_container);
        if (llWeeklyContainer == null) throw new NullPointerException("Missing required view with ID: ll_weekly_container");
        android.widget.FrameLayout wideAdContainer = rootView.findViewById(R.id.wide_ad_container);
        if (wideAdContainer == null) throw new NullPointerException("Missing required view with ID: wide_ad_container");
        // The wide_ad view goes to WeatherlibWideAdBinding.bind, and the check is on the binding
        // it returns.
        WeatherlibWideAdBinding wideAd = WeatherlibWideAdBinding.bind(rootView.findViewById(R.id.wide_ad));
        if (wideAd == null) throw new NullPointerException("Missing required view with ID: wide_ad");
        // Reached only after every check passed, so the binding never holds a null field.
        return new ActivityPollenDetailBinding((android.widget.LinearLayout) rootView, btnBack, ivInfoBtn, svPollen, tvPlaceName, ivWeatherIcon, tvTemperature, webMap, llMoreBtn, cvPollenMiddleAD, fineAdMiddle, llWeeklyContainer, wideAdContainer, wideAd);
    }
}
