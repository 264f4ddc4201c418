// View binding for res/layout/nationwide_weather_item.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * A binding for one area tile in a nationwide weather view: a weather icon over a text block with
 * the area name and temperature.
 */
public final class NationwideWeatherItemBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.ImageView ivWeatherIcon;
    /**
     * The text container is bound as well as its two text views, so the caller can change the
     * block as a whole.
     */
    public final android.widget.LinearLayout llTextContainer;
    public final android.widget.TextView tvAreaName;
    public final android.widget.TextView tvTemperature;

    private NationwideWeatherItemBinding(android.widget.FrameLayout rootView, android.widget.ImageView ivWeatherIcon, android.widget.LinearLayout llTextContainer, android.widget.TextView tvAreaName, android.widget.TextView tvTemperature) {
        this.rootView = rootView;
        this.ivWeatherIcon = ivWeatherIcon;
        this.llTextContainer = llTextContainer;
        this.tvAreaName = tvAreaName;
        this.tvTemperature = tvTemperature;
    }

    public android.widget.FrameLayout getRoot() { return rootView; }

    public static NationwideWeatherItemBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static NationwideWeatherItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent, if given, only supplies layout params; the next line attaches the root when
        // asked, and needs a non-null parent then.
        View root = inflater.inflate(R.layout.nationwide_weather_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Lookups run in order icon, container, area name, temperature. Each is checked at once, and
     * the first missing ID ends bind with a NullPointerException.
     */
    public static NationwideWeatherItemBinding bind(View rootView) {
        // iv_weather_icon and tv_temperature share their IDs with other item layouts; each search
        // covers only this rootView's subtree.
        android.widget.ImageView ivWeatherIcon = rootView.findViewById(R.id.iv_weather_icon);
        if (ivWeatherIcon == null) throw new NullPointerException("Missing required view with ID: iv_weather_icon");
        android.widget.LinearLayout llTextContainer = rootView.findViewById(R.id.ll_text_container);
        if (llTextContainer == null) throw new NullPointerException("Missing required view with ID: ll_text_container");
        android.widget.TextView tvAreaName = rootView.findViewById(R.id.tv_area_name);
        if (tvAreaName == null) throw new NullPointerException("Missing required view with ID: tv_area_name");
        android.widget.TextView tvTemperature = rootView.findViewById(R.id.tv_temperature);
        if (tvTemperature == null) throw new NullPointerException("Missing required view with ID: tv_temperature");
        // A root that is not a FrameLayout throws ClassCastException here, after all the children
        // have been found.
        return new NationwideWeatherItemBinding((android.widget.FrameLayout) rootView, ivWeatherIcon, llTextContainer, tvAreaName, tvTemperature);
    }
}
