// View binding for res/layout/activity_weather_contents.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds typed references to every view in activity_weather_contents: background layers, a title
 * bar, scrolling content with current-weather, menu and detail sections, an error panel, an
 * overlay and a progress view. bind fills every field before the constructor runs, so a binding
 * only exists if all 38 child views were found.
 */
public final class ActivityWeatherContentsBinding {
    /**
     * The FrameLayout that bind received, returned by getRoot().
     */
    private final android.widget.FrameLayout rootView;
    /**
     * The same object as rootView. bind takes it by casting the root itself, not through
     * findViewById, so getRoot() and this field always refer to one instance.
     */
    public final android.widget.FrameLayout flWeatherRoot;
    /**
     * The background and filter entries are plain Views, so any view class satisfies their casts
     * in bind.
     */
    public final android.view.View viewWeatherBackBg;
    public final android.view.View viewWeatherFrontBg;
    /**
     * Library view types. The layout must declare weather_animation_view as this class or a
     * subclass, or the assignment in bind throws ClassCastException.
     */
    public final com.valdavia.weatherlibrary.view.WeatherAnimationView weatherAnimationView;
    public final android.view.View viewWeatherFilter;
    public final com.valdavia.weatherlibrary.view.WeatherDetailTitleBarView titleBarView;
    /**
     * TextViews act as buttons here; no click listeners are set in this binding, so callers must
     * attach them.
     */
    public final android.widget.TextView btnPlaceManage;
    public final android.widget.TextView tvUpdateInfo;
    /**
     * Typed as the library's ObservableScrollView, so callers get that subclass directly; the
     * element with id sv_weather_contents must match it.
     */
    public final com.valdavia.weatherlibrary.view.ObservableScrollView svWeatherContents;
    public final android.widget.LinearLayout llWeatherContents;
    /**
     * The current-weather block: a container, an icon and four TextViews. This binding puts no
     * content into any of them.
     */
    public final android.widget.LinearLayout llCurrentWeather;
    public final android.widget.ImageView ivCurrentWeatherIcon;
    public final android.widget.TextView tvCurrentTemp;
    public final android.widget.TextView tvCurrentSky;
    public final android.widget.TextView tvCurrentMinMax;
    public final android.widget.TextView tvCurrentSensible;
    /**
     * Only the view reference is kept. A RecyclerView shows no items until a caller sets a layout
     * manager and an adapter on it.
     */
    public final androidx.recyclerview.widget.RecyclerView rvCurrentDetails;
    /**
     * The menu row container and its seven TextView buttons, unit through notify, each looked up
     * by its own id.
     */
    public final android.widget.LinearLayout llMenuContainer;
    public final android.widget.TextView btnMenuUnit;
    public final android.widget.TextView btnMenuIndices;
    public final android.widget.TextView btnMenuMap;
    public final android.widget.TextView btnMenuClothing;
    public final android.widget.TextView btnMenuAirQuality;
    public final android.widget.TextView btnMenuPollen;
    public final android.widget.TextView btnMenuNotify;
    /**
     * Four detail views of library types, each checked for null and cast on assignment in bind.
     */
    public final com.valdavia.weatherlibrary.view.WeatherDetailShortForecastView shortForecastView;
    public final com.valdavia.weatherlibrary.view.WeatherDetailMiddleForecastView middleForecastView;
    public final com.valdavia.weatherlibrary.view.WeatherDetailFineDustView fineDustView;
    public final com.valdavia.weatherlibrary.view.WeatherDetailAirQualityView airQualityView;
    /**
     * A CardView with a TextView and a SunTimeView, kept as three separate fields and looked up
     * one after another.
     */
    public final androidx.cardview.widget.CardView cardSunTime;
    public final android.widget.TextView tvSunTime;
    public final com.valdavia.weatherlibrary.view.SunTimeView sunTimeView;
    public final com.valdavia.weatherlibrary.view.PastWeatherView pastWeatherView;
    /**
     * The error panel: a container, a message TextView and a retry TextView. The binding sets
     * neither visibility nor text on them.
     */
    public final android.widget.LinearLayout llWeatherError;
    public final android.widget.TextView tvWeatherError;
    public final android.widget.TextView btnWeatherRetry;
    /**
     * Library overlay and progress views, the last two lookups in bind.
     */
    public final com.valdavia.weatherlibrary.view.OverlayHighlightLayout overlayHighlight;
    public final com.valdavia.weatherlibrary.view.WeatherProgress weatherProgress;

    private ActivityWeatherContentsBinding(android.widget.FrameLayout rootView, android.widget.FrameLayout flWeatherRoot, android.view.View viewWeatherBackBg, android.view.View viewWeatherFrontBg, com.valdavia.weatherlibrary.view.WeatherAnimationView weatherAnimationView, android.view.View viewWeatherFilter, com.valdavia.weatherlibrary.view.WeatherDetailTitleBarView titleBarView, android.widget.TextView btnPlaceManage, android.widget.TextView tvUpdateInfo, com.valdavia.weatherlibrary.view.ObservableScrollView svWeatherContents, android.widget.LinearLayout llWeatherContents, android.widget.LinearLayout llCurrentWeather, android.widget.ImageView ivCurrentWeatherIcon, android.widget.TextView tvCurrentTemp, android.widget.TextView tvCurrentSky, android.widget.TextView tvCurrentMinMax, android.widget.TextView tvCurrentSensible, androidx.recyclerview.widget.RecyclerView rvCurrentDetails, android.widget.LinearLayout llMenuContainer, android.widget.TextView btnMenuUnit, android.widget.TextView btnMenuIndices, android.widget.TextView btnMenuMap, android.widget.TextView btnMenuClothing, android.widget.TextView btnMenuAirQuality, android.widget.TextView btnMenuPollen, android.widget.TextView btnMenuNotify, com.valdavia.weatherlibrary.view.WeatherDetailShortForecastView shortForecastView, com.valdavia.weatherlibrary.view.WeatherDetailMiddleForecastView middleForecastView, com.valdavia.weatherlibrary.view.WeatherDetailFineDustView fineDustView, com.valdavia.weatherlibrary.view.WeatherDetailAirQualityView airQualityView, androidx.cardview.widget.CardView cardSunTime, android.widget.TextView tvSunTime, com.valdavia.weatherlibrary.view.SunTimeView sunTimeView, com.valdavia.weatherlibrary.view.PastWeatherView pastWeatherView, android.widget.LinearLayout llWeatherError, android.widget.TextView tvWeatherError, android.widget.TextView btnWeatherRetry, com.valdavia.weatherlibrary.view.OverlayHighlightLayout overlayHighlight, com.valdavia.weatherlibrary.view.WeatherProgress weatherProgress) {
        this.rootView = rootView;
        this.flWeatherRoot = flWeatherRoot;
        this.viewWeatherBackBg = viewWeatherBackBg;
        this.viewWeatherFrontBg = viewWeatherFrontBg;
        this.weatherAnimationView = weatherAnimationView;
        this.viewWeatherFilter = viewWeatherFilter;
        this.titleBarView = titleBarView;
        this.btnPlaceManage = btnPlaceManage;
        this.tvUpdateInfo = tvUpdateInfo;
        this.svWeatherContents = svWeatherContents;
        this.llWeatherContents = llWeatherContents;
        this.llCurrentWeather = llCurrentWeather;
        this.ivCurrentWeatherIcon = ivCurrentWeatherIcon;
        this.tvCurrentTemp = tvCurrentTemp;
        this.tvCurrentSky = tvCurrentSky;
        this.tvCurrentMinMax = tvCurrentMinMax;
        this.tvCurrentSensible = tvCurrentSensible;
        this.rvCurrentDetails = rvCurrentDetails;
        this.llMenuContainer = llMenuContainer;
        this.btnMenuUnit = btnMenuUnit;
        this.btnMenuIndices = btnMenuIndices;
        this.btnMenuMap = btnMenuMap;
        this.btnMenuClothing = btnMenuClothing;
        this.btnMenuAirQuality = btnMenuAirQuality;
        this.btnMenuPollen = btnMenuPollen;
        this.btnMenuNotify = btnMenuNotify;
        this.shortForecastView = shortForecastView;
        this.middleForecastView = middleForecastView;
        this.fineDustView = fineDustView;
        this.airQualityView = airQualityView;
        this.cardSunTime = cardSunTime;
        this.tvSunTime = tvSunTime;
        this.sunTimeView = sunTimeView;
        this.pastWeatherView = pastWeatherView;
        this.llWeatherError = llWeatherError;
        this.tvWeatherError = tvWeatherError;
        this.btnWeatherRetry = btnWeatherRetry;
        this.overlayHighlight = overlayHighlight;
        this.weatherProgress = weatherProgress;
    }

    /**
     * Returns the FrameLayout bind received; it is also the value of flWeatherRoot.
     */
    public android.widget.FrameLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent and no attach, so the root gets no LayoutParams from a parent.
     */
    public static ActivityWeatherContentsBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityWeatherContentsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false, so the inflater returns the layout's own root rather than
        // parent. bind then gets the FrameLayout it expects.
        View root = inflater.inflate(R.layout.activity_weather_contents, parent, false);
        // The root is added before bind runs; if bind then throws, the partial screen stays in
        // parent.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Works on any tree inflated from this layout. Each lookup throws NullPointerException naming
     * the XML id at the first absent view, and no binding is returned. For example, a layout
     * without sun_time_view passes the checks through card_sun_time and tv_sun_time, then throws
     * "Missing required view with ID: sun_time_view".
     */
    public static ActivityWeatherContentsBinding bind(View rootView) {
        // This cast runs before any lookup, so a root that is not a FrameLayout fails at once with
        // ClassCastException. The document's other bind casts its root only after all its lookups.
        android.widget.FrameLayout flWeatherRoot = (android.widget.FrameLayout) rootView;
        // findViewById searches the subtree under rootView, the root included. The generic result
        // is cast to the declared local type, so a view of the wrong class throws
        // ClassCastException here rather than the NullPointerException below.
        android.view.View viewWeatherBackBg = rootView.findViewById(R.id.view_weather_back_bg);
        if (viewWeatherBackBg == null) throw new NullPointerException("Missing required view with ID: view_weather_back_bg");
        android.view.View viewWeatherFrontBg = rootView.findViewById(R.id.view_weather_front_bg);
        if (viewWeatherFrontBg == null) throw new NullPointerException("Missing required view with ID: view_weather_front_bg");
        com.valdavia.weatherlibrary.view.WeatherAnimationView weatherAnimationView = rootView.findViewById(R.id.weather_animation_view);
        if (weatherAnimationView == null) throw new NullPointerException("Missing required view with ID: weather_animation_view");
        android.view.View viewWeatherFilter = rootView.findViewById(R.id.view_weather_filter);
        if (viewWeatherFilter == null) throw new NullPointerException("Missing required view with ID: view_weather_filter");
        com.valdavia.weatherlibrary.view.WeatherDetailTitleBarView titleBarView = rootView.findViewById(R.id.title_bar_view);
        if (titleBarView == null) throw new NullPointerException("Missing required view with ID: title_bar_view");
        android.widget.TextView btnPlaceManage = rootView.findViewById(R.id.btn_place_manage);
        if (btnPlaceManage == null) throw new NullPointerException("Missing required view with ID: btn_place_manage");
        android.widget.TextView tvUpdateInfo = rootView.findViewById(R.id.tv_update_info);
        if (tvUpdateInfo == null) throw new NullPointerException("Missing required view with ID: tv_update_info");
        com.valdavia.weatherlibrary.view.ObservableScrollView svWeatherContents = rootView.findViewById(R.id.sv_weather_contents);
        if (svWeatherContents == null) throw new NullPointerException("Missing required view with ID: sv_weather_contents");
        android.widget.LinearLayout llWeatherContents = rootView.findViewById(R.id.ll_weather_contents);
        if (llWeatherContents == null) throw new NullPointerException("Missing required view with ID: ll_weather_contents");
        android.widget.LinearLayout llCurrentWeather = rootView.findViewById(R.id.ll_current_weather);
        if (llCurrentWeather == null) throw new NullPointerException("Missing required view with ID: ll_current_weather");
        android.widget.ImageView ivCurrentWeatherIcon = rootView.findViewById(R.id.iv_current_weather_icon);
        if (ivCurrentWeatherIcon == null) throw new NullPointerException("Missing required view with ID: iv_current_weather_icon");
        android.widget.TextView tvCurrentTemp = rootView.findViewById(R.id.tv_current_temp);
        if (tvCurrentTemp == null) throw new NullPointerException("Missing required view with ID: tv_current_temp");
        android.widget.TextView tvCurrentSky = rootView.findViewById(R.id.tv_current_sky);
        if (tvCurrentSky == null) throw new NullPointerException("Missing required view with ID: tv_current_sky");
        android.widget.TextView tvCurrentMinMax = rootView.findViewById(R.id.tv_current_min_max);
        if (tvCurrentMinMax == null) throw new NullPointerException("Missing required view with ID: tv_current_min_max");
        android.widget.TextView tvCurrentSensible = rootView.findViewById(R.id.tv_current_sensible);
        if (tvCurrentSensible == null) throw new NullPointerException("Missing required view with ID: tv_current_sensible");
        // The lookup succeeds only if rv_current_details is declared as this RecyclerView class or
        // a subclass.
        androidx.recyclerview.widget.RecyclerView rvCurrentDetails = rootView.findViewById(R.id.rv_current_details);
        if (rvCurrentDetails == null) throw new NullPointerException("Missing required view with ID: rv_current_details");
        android.widget.LinearLayout llMenuContainer = rootView.findViewById(R.id.ll_menu_container);
        if (llMenuContainer == null) throw new NullPointerException("Missing required view with ID: ll_menu_container");
        android.widget.TextView btnMenuUnit = rootView.findViewById(R.id.btn_menu_unit);
        if (btnMenuUnit == null) throw new NullPointerException("Missing required view with ID: btn_menu_unit");
        android.widget.TextView btnMenuIndices = rootView.findViewById(R.id.btn_menu_indices);
        if (btnMenuIndices == null) throw new NullPointerException("Missing required view with ID: btn_menu_indices");
        android.widget.TextView btnMenuMap = rootView.findViewById(R.id.btn_menu_map);
        if (btnMenuMap == null) throw new NullPointerException("Missing required view with ID: btn_menu_map");
        android.widget.TextView btnMenuClothing = rootView.findViewById(R.id.btn_menu_clothing);
        if (btnMenuClothing == null) throw new NullPointerException("Missing required view with ID: btn_menu_clothing");
        android.widget.TextView btnMenuAirQuality = rootView.findViewById(R.id.btn_menu_air_quality);
        if (btnMenuAirQuality == null) throw new NullPointerException("Missing required view with ID: btn_menu_air_quality");
        android.widget.TextView btnMenuPollen = rootView.findViewById(R.id.btn_menu_pollen);
        if (btnMenuPollen == null) throw new NullPointerException("Missing required view with ID: btn_menu_pollen");
        android.widget.TextView btnMenuNotify = rootView.findViewById(R.id.btn_menu_notify);
        if (btnMenuNotify == null) throw new NullPointerException("Missing required view with ID: btn_menu_notify");
        // The four detail views are cast to distinct library types, so swapping their ids in the
        // layout would fail here with ClassCastException.
        com.valdavia.weatherlibrary.view.WeatherDetailShortForecastView shortForecastView = rootView.findViewById(R.id.short_forecast_view);
        if (shortForecastView == null) throw new NullPointerException("Missing required view with ID: short_forecast_view");
        com.valdavia.weatherlibrary.view.WeatherDetailMiddleForecastView middleForecastView = rootView.findViewById(R.id.middle_forecast_view);
        if (middleForecastView == null) throw new NullPointerException("Missing required view with ID: middle_forecast_view");
        com.valdavia.weatherlibrary.view.WeatherDetailFineDustView fineDustView = rootView.findViewById(R.id.fine_dust_view);
        if (fineDustView == null) throw new NullPointerException("Missing required view with ID: fine_dust_view");
        com.valdavia.weatherlibrary.view.WeatherDetailAirQualityView airQualityView = rootView.findViewById(R.id.air_quality_view);
        if (airQualityView == null) throw new NullPointerException("Missing required view with ID: air_quality_view");
        // Requires card_sun_time to be a CardView or a subclass.
        androidx.cardview.widget.CardView cardSunTime = rootView.findViewById(R.id.card_sun_time);
        if (cardSunTime == null) throw new NullPointerException("Missing required view with ID: card_sun_time");
        android.widget.TextView tvSunTime = rootView.findViewById(R.id.tv_sun_time);
        if (tvSunTime == null) throw new NullPointerException("Missing required view with ID: tv_sun_time");
        com.valdavia.weatherlibrary.view.SunTimeView sunTimeView = rootView.findViewById(R.id.sun_time_view);
        if (sunTimeView == null) throw new NullPointerException("Missing required view with ID: sun_time_view");
        com.valdavia.weatherlibrary.view.PastWeatherView pastWeatherView = rootView.findViewById(R.id.past_weather_view);
        if (pastWeatherView == null) throw new NullPointerException("Missing required view with ID: past_weather_view");
        android.widget.LinearLayout llWeatherError = rootView.findViewById(R.id.ll_weather_error);
        if (llWeatherError == null) throw new NullPointerException("Missing required view with ID: ll_weather_error");
        android.widget.TextView tvWeatherError = rootView.findViewById(R.id.tv_weather_error);
        if (tvWeatherError == null) throw new NullPointerException("Missing required view with ID: tv_weather_error");
        android.widget.TextView btnWeatherRetry = rootView.findViewById(R.id.btn_weather_retry);
        if (btnWeatherRetry == null) throw new NullPointerException("Missing required view with ID: btn_weather_retry");
        com.valdavia.weatherlibrary.view.OverlayHighlightLayout overlayHighlight = rootView.findViewById(R.id.overlay_highlight);
        if (overlayHighlight == null) throw new NullPointerException("Missing required view with ID: overlay_highlight");
        // The last of the 38 child lookups. Reaching the constructor means every named view was
        // found and had the right class.
        com.valdavia.weatherlibrary.view.WeatherProgress weatherProgress = rootView.findViewById(R.id.weather_progress);
        if (weatherProgress == null) throw new NullPointerException("Missing required view with ID: weather_progress");
        return new ActivityWeatherContentsBinding((android.widget.FrameLayout) rootView, flWeatherRoot, viewWeatherBackBg, viewWeatherFrontBg, weatherAnimationView, viewWeatherFilter, titleBarView, btnPlaceManage, tvUpdateInfo, svWeatherContents, llWeatherContents, llCurrentWeather, ivCurrentWeatherIcon, tvCurrentTemp, tvCurrentSky, tvCurrentMinMax, tvCurrentSensible, rvCurrentDetails, llMenuContainer, btnMenuUnit, btnMenuIndices, btnMenuMap, btnMenuClothing, btnMenuAirQuality, btnMenuPollen, btnMenuNotify, shortForecastView, middleForecastView, fineDustView, airQualityView, cardSunTime, tvSunTime, sunTimeView, pastWeatherView, llWeatherError, tvWeatherError, btnWeatherRetry, overlayHighlight, weatherProgress);
    }
}
