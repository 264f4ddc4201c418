// View binding for res/layout/short_forecast.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds direct references to the views of one inflated short_forecast layout, so callers reach
 * them through fields instead of repeated findViewById calls. The constructor is private, so
 * instances come only from the static bind or inflate methods. Every public field is final and is
 * filled only after bind has found its view, because bind throws before constructing when a lookup
 * fails.
 */
public final class ShortForecastBinding {
    /**
     * Kept private and exposed only through getRoot. bind casts the view it receives to
     * ConstraintLayout, so the root element of short_forecast must be one, or bind throws
     * ClassCastException.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    /**
     * The declared field types must match the view classes in the layout. findViewById returns a
     * generic view that is assigned to these types, so a mismatch shows up as a ClassCastException
     * inside bind rather than at compile time.
     */
    public final android.widget.LinearLayout llShortForecastTabs;
    /**
     * The btn fields for weather, wind and humidity are typed LinearLayout, while
     * btnShortForecastWindIndex is a TextView. Code that attaches handlers or changes these types
     * has to respect the declared classes.
     */
    public final android.widget.LinearLayout btnShortForecastWeather;
    public final android.widget.TextView tvShortForecastWeather;
    public final android.view.View divShortForecastWeather;
    public final android.widget.LinearLayout btnShortForecastWind;
    public final android.widget.TextView tvShortForecastWind;
    public final android.view.View divShortForecastWind;
    public final android.widget.LinearLayout btnShortForecastHumidity;
    public final android.widget.TextView tvShortForecastHumidity;
    public final android.view.View divShortForecastHumidity;
    public final android.widget.LinearLayout llShortForecastMinutecast;
    public final android.widget.TextView tvShortForecastMinutecast;
    public final android.widget.TextView btnShortForecastWindIndex;
    public final android.widget.TextView tvShortForecastWindUnit;
    /**
     * Typed with the weather library's ObservableHorizontalScrollView, so the element under
     * hsv_short_forecast_container must be that class or a subclass.
     */
    public final com.valdavia.weatherlibrary.view.ObservableHorizontalScrollView hsvShortForecastContainer;
    /**
     * Likewise typed with the library's WeatherShortForecastGraphView. A plain View under
     * view_short_forecast_graph would fail the assignment in bind.
     */
    public final com.valdavia.weatherlibrary.view.WeatherShortForecastGraphView viewShortForecastGraph;
    public final android.widget.TextView tvShortForecastDate;
    /**
     * The two popup fields are nested bindings, not raw views. bind finds the views under
     * popup_short_forecast and popup_wind_gust and hands each one to that binding class's own bind
     * method.
     */
    public final ShortForecastPopupBinding popupShortForecast;
    public final WindGustPopupBinding popupWindGust;

    /**
     * Only stores its arguments and runs no checks of its own. The lookups and null checks in
     * bind, its only caller, are what fill these fields.
     */
    private ShortForecastBinding(androidx.constraintlayout.widget.ConstraintLayout rootView, android.widget.LinearLayout llShortForecastTabs, android.widget.LinearLayout btnShortForecastWeather, android.widget.TextView tvShortForecastWeather, android.view.View divShortForecastWeather, android.widget.LinearLayout btnShortForecastWind, android.widget.TextView tvShortForecastWind, android.view.View divShortForecastWind, android.widget.LinearLayout btnShortForecastHumidity, android.widget.TextView tvShortForecastHumidity, android.view.View divShortForecastHumidity, android.widget.LinearLayout llShortForecastMinutecast, android.widget.TextView tvShortForecastMinutecast, android.widget.TextView btnShortForecastWindIndex, android.widget.TextView tvShortForecastWindUnit, com.valdavia.weatherlibrary.view.ObservableHorizontalScrollView hsvShortForecastContainer, com.valdavia.weatherlibrary.view.WeatherShortForecastGraphView viewShortForecastGraph, android.widget.TextView tvShortForecastDate, ShortForecastPopupBinding popupShortForecast, WindGustPopupBinding popupWindGust) {
        this.rootView = rootView;
        this.llShortForecastTabs = llShortForecastTabs;
        this.btnShortForecastWeather = btnShortForecastWeather;
        this.tvShortForecastWeather = tvShortForecastWeather;
        this.divShortForecastWeather = divShortForecastWeather;
        this.btnShortForecastWind = btnShortForecastWind;
        this.tvShortForecastWind = tvShortForecastWind;
        this.divShortForecastWind = divShortForecastWind;
        this.btnShortForecastHumidity = btnShortForecastHumidity;
        this.tvShortForecastHumidity = tvShortForecastHumidity;
        this.divShortForecastHumidity = divShortForecastHumidity;
        this.llShortForecastMinutecast = llShortForecastMinutecast;
        this.tvShortForecastMinutecast = tvShortForecastMinutecast;
        this.btnShortForecastWindIndex = btnShortForecastWindIndex;
        this.tvShortForecastWindUnit = tvShortForecastWindUnit;
        this.hsvShortForecastContainer = hsvShortForecastContainer;
        this.viewShortForecastGraph = viewShortForecastGraph;
        this.tvShortForecastDate = tvShortForecastDate;
        this.popupShortForecast = popupShortForecast;
        this.popupWindGust = popupWindGust;
    }

    /**
     * Returns the same ConstraintLayout that bind received. This is the view to add to a hierarchy
     * or to set as a content view.
     */
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent and no attachment. The root element's layout_ attributes therefore
     * produce no layout params, and the caller must add the returned root itself.
     */
    public static ShortForecastBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * The inflater is always told not to attach, and the root is added by hand when attachToParent
     * is true. Passing parent still lets the inflater build layout params from the root's layout_
     * attributes. When attachToParent is true, parent must be non-null, or addView throws
     * NullPointerException.
     */
    public static ShortForecastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.short_forecast, parent, false);
        // The add happens before bind. If a lookup then throws, the root stays inside parent even
        // though no binding is returned.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Looks up each required ID under rootView, since findViewById checks the view itself and its
     * descendants, and throws a NullPointerException naming the first ID not found. Checks run in
     * field order, so a layout missing both ll_short_forecast_tabs and tv_short_forecast_date
     * reports ll_short_forecast_tabs. rootView itself must be non-null.
     */
    public static ShortForecastBinding bind(View rootView) {
        android.widget.LinearLayout llShortForecastTabs = rootView.findViewById(R.id.ll_short_forecast_tabs);
        if (llShortForecastTabs == null) throw new NullPointerException("Missing required view with ID: ll_short_forecast_tabs");
        android.widget.LinearLayout btnShortForecastWeather = rootView.findViewById(R.id.btn_short_forecast_weather);
        if (btnShortForecastWeather == null) throw new NullPointerException("Missing required view with ID: btn_short_forecast_weather");
        android.widget.TextView tvShortForecastWeather = rootView.findViewById(R.id.tv_short_forecast_weather);
        if (tvShortForecastWeather == null) throw new NullPointerException("Missing required view with ID: tv_short_forecast_weather");
        android.view.View divShortForecastWeather = rootView.findViewById(R.id.div_short_forecast_weather);
        if (divShortForecastWeather == null) throw new NullPointerException("Missing required view with ID: div_short_forecast_weather");
        android.widget.LinearLayout btnShortForecastWind = rootView.findViewById(R.id.btn_short_forecast_wind);
        if (btnShortForecastWind == null) throw new NullPointerException("Missing required view with ID: btn_short_forecast_wind");
        android.widget.TextView tvShortForecastWind = rootView.findViewById(R.id.tv_short_forecast_wind);
        if (tvShortForecastWind == null) throw new NullPointerException("Missing required view with ID: tv_short_forecast_wind");
        android.view.View divShortForecastWind = rootView.findViewById(R.id.div_short_forecast_wind);
        if (divShortForecastWind == null) throw new NullPointerException("Missing required view with ID: div_short_forecast_wind");
        android.widget.LinearLayout btnShortForecastHumidity = rootView.findViewById(R.id.btn_short_forecast_humidity);
        if (btnShortForecastHumidity == null) throw new NullPointerException("Missing required view with ID: btn_short_forecast_humidity");
        android.widget.TextView tvShortForecastHumidity = rootView.findViewById(R.id.tv_short_forecast_humidity);
        if (tvShortForecastHumidity == null) throw new NullPointerException("Missing required view with ID: tv_short_forecast_humidity");
        android.view.View divShortForecastHumidity = rootView.findViewById(R.id.div_short_forecast_humidity);
        if (divShortForecastHumidity == null) throw new NullPointerException("Missing required view with ID: div_short_forecast_humidity");
        android.widget.LinearLayout llShortForecastMinutecast = rootView.findViewById(R.id.ll_short_forecast_minutecast);
        if (llShortForecastMinutecast == null) throw new NullPointerException("Missing required view with ID: ll_short_forecast_minutecast");
        android.widget.TextView tvShortForecastMinutecast = rootView.findViewById(R.id.tv_short_forecast_minutecast);
        if (tvShortForecastMinutecast == null) throw new NullPointerException("Missing required view with ID: tv_short_forecast_minutecast");
        android.widget.TextView btnShortForecastWindIndex = rootView.findViewById(R.id.btn_short_forecast_wind_index);
        if (btnShortForecastWindIndex == null) throw new NullPointerException("Missing required view with ID: btn_short_forecast_wind_index");
        android.widget.TextView tvShortForecastWindUnit = rootView.findViewById(R.id.tv_short_forecast_wind_unit);
        if (tvShortForecastWindUnit == null) throw new NullPointerException("Missing required view with ID: tv_short_forecast_wind_unit");
        com.valdavia.weatherlibrary.view.ObservableHorizontalScrollView hsvShortForecastContainer = rootView.findViewById(R.id.hsv_short_forecast_container);
        if (hsvShortForecastContainer == null) throw new NullPointerException("Missing required view with ID: hsv_short_forecast_container");
        com.valdavia.weatherlibrary.view.WeatherShortForecastGraphView viewShortForecastGraph = rootView.findViewById(R.id.view_short_forecast_graph);
        if (viewShortForecastGraph == null) throw new NullPointerException("Missing required view with ID: view_short_forecast_graph");
        android.widget.TextView tvShortForecastDate = rootView.findViewById(R.id.tv_short_forecast_date);
        if (tvShortForecastDate == null) throw new NullPointerException("Missing required view with ID: tv_short_forecast_date");
        // The included popup view is found by ID and passed straight to
        // ShortForecastPopupBinding.bind. That method only casts to TextView, so the element under
        // popup_short_forecast must be a TextView.
        ShortForecastPopupBinding popupShortForecast = ShortForecastPopupBinding.bind(rootView.findViewById(R.id.popup_short_forecast));
        if (popupShortForecast == null) throw new NullPointerException("Missing required view with ID: popup_short_forecast");
        WindGustPopupBinding popupWindGust = WindGustPopupBinding.bind(rootView.findViewById(R.id.popup_wind_gust));
        if (popupWindGust == null) throw new NullPointerException("Missing required view with ID: popup_wind_gust");
        // The root cast runs last, after every lookup has succeeded. A root of the wrong type
        // therefore fails with ClassCastException only once all child IDs exist.
        return new ShortForecastBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, llShortForecastTabs, btnShortForecastWeather, tvShortForecastWeather, divShortForecastWeather, btnShortForecastWind, tvShortForecastWind, divShortForecastWind, btnShortForecastHumidity, tvShortForecastHumidity, divShortForecastHumidity, llShortForecastMinutecast, tvShortForecastMinutecast, btnShortForecastWindIndex, tvShortForecastWindUnit, hsvShortForecastContainer, viewShortForecastGraph, tvShortForecastDate, popupShortForecast, popupWindGust);
    }
}
