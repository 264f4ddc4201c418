// View binding for res/layout/past_weather_calendar_item.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * A binding for one day cell of the past-weather calendar: the day text, a weather icon, the
 * maximum and minimum temperatures and the precipitation.
 */
public final class PastWeatherCalendarItemBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView tvDay;
    /**
     * Uses the same iv_weather_icon ID as NationwideWeatherItemBinding; lookups stay inside this
     * root, so they do not clash.
     */
    public final android.widget.ImageView ivWeatherIcon;
    public final android.widget.TextView tvMaxTemperature;
    public final android.widget.TextView tvMinTemperature;
    /**
     * Required like the other four views; a cell layout without tv_precipitation cannot be bound.
     */
    public final android.widget.TextView tvPrecipitation;

    private PastWeatherCalendarItemBinding(android.widget.LinearLayout rootView, android.widget.TextView tvDay, android.widget.ImageView ivWeatherIcon, android.widget.TextView tvMaxTemperature, android.widget.TextView tvMinTemperature, android.widget.TextView tvPrecipitation) {
        this.rootView = rootView;
        this.tvDay = tvDay;
        this.ivWeatherIcon = ivWeatherIcon;
        this.tvMaxTemperature = tvMaxTemperature;
        this.tvMinTemperature = tvMinTemperature;
        this.tvPrecipitation = tvPrecipitation;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    public static PastWeatherCalendarItemBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static PastWeatherCalendarItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params; attaching happens on the next line, and needs
        // a non-null parent if attachToParent is true.
        View root = inflater.inflate(R.layout.past_weather_calendar_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Checks the five IDs in order day, icon, max, min, precipitation, and throws a
     * NullPointerException naming the first one missing.
     */
    public static PastWeatherCalendarItemBinding bind(View rootView) {
        android.widget.TextView tvDay = rootView.findViewById(R.id.tv_day);
        if (tvDay == null) throw new NullPointerException("Missing required view with ID: tv_day");
        android.widget.ImageView ivWeatherIcon = rootView.findViewById(R.id.iv_weather_icon);
        if (ivWeatherIcon == null) throw new NullPointerException("Missing required view with ID: iv_weather_icon");
        android.widget.TextView tvMaxTemperature = rootView.findViewById(R.id.tv_max_temperature);
        if (tvMaxTemperature == null) throw new NullPointerException("Missing required view with ID: tv_max_temperature");
        android.widget.TextView tvMinTemperature = rootView.findViewById(R.id.tv_min_temperature);
        if (tvMinTemperature == null) throw new NullPointerException("Missing required view with ID: tv_min_temperature");
        android.widget.TextView tvPrecipitation = rootView.findViewById(R.id.tv_precipitation);
        if (tvPrecipitation == null) throw new NullPointerException("Missing required view with ID: tv_precipitation");
        // Casts the root to LinearLayout only after all five children are found; any other root
        // type throws ClassCastException.
        return new PastWeatherCalendarItemBinding((android.widget.LinearLayout) rootView, tvDay, ivWeatherIcon, tvMaxTemperature, tvMinTemperature, tvPrecipitation);
    }
}
