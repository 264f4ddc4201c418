// View binding for res/layout/weather_detail_middle_forecast.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Exposes the base time TextView and a LinearLayout container of the middle forecast layout. The
 * binding only locates the container and adds no children to it.
 */
public final class WeatherDetailMiddleForecastBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView tvMiddleForecastBaseTime;
    /**
     * Declared as LinearLayout, so any children added to it are laid out in the order they are
     * added.
     */
    public final android.widget.LinearLayout llMiddleForecastContainer;

    private WeatherDetailMiddleForecastBinding(android.widget.LinearLayout rootView, android.widget.TextView tvMiddleForecastBaseTime, android.widget.LinearLayout llMiddleForecastContainer) {
        this.rootView = rootView;
        this.tvMiddleForecastBaseTime = tvMiddleForecastBaseTime;
        this.llMiddleForecastContainer = llMiddleForecastContainer;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    public static WeatherDetailMiddleForecastBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * The root is inflated unattached and added to parent only when attachToParent is true, in
     * which case parent must be non-null.
     */
    public static WeatherDetailMiddleForecastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weather_detail_middle_forecast, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Looks up tv_middle_forecast_base_time and then ll_middle_forecast_container, throwing
     * NullPointerException for the first ID that is absent. The root is cast to LinearLayout only
     * after both are found.
     */
    public static WeatherDetailMiddleForecastBinding bind(View rootView) {
        android.widget.TextView tvMiddleForecastBaseTime = rootView.findViewById(R.id.tv_middle_forecast_base_time);
        if (tvMiddleForecastBaseTime == null) throw new NullPointerException("Missing required view with ID: tv_middle_forecast_base_time");
        android.widget.LinearLayout llMiddleForecastContainer = rootView.findViewById(R.id.ll_middle_forecast_container);
        if (llMiddleForecastContainer == null) throw new NullPointerException("Missing required view with ID: ll_middle_forecast_container");
        return new WeatherDetailMiddleForecastBinding((android.widget.LinearLayout) rootView, tvMiddleForecastBaseTime, llMiddleForecastContainer);
    }
}
