// View binding for res/layout/layout_weather_map_radar.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * A binding for the radar map screen: a FrameLayout container plus a back control, both required
 * by bind.
 */
public final class LayoutWeatherMapRadarBinding {
    private final android.widget.FrameLayout rootView;
    /**
     * A container with no content of its own in this binding; any view placed into it must be
     * added by the caller.
     */
    public final android.widget.FrameLayout flWebContainer;
    /**
     * A TextView rather than a Button; it works as a back control only if the caller gives it a
     * click listener.
     */
    public final android.widget.TextView weatherMapRadarBackBtn;

    private LayoutWeatherMapRadarBinding(android.widget.FrameLayout rootView, android.widget.FrameLayout flWebContainer, android.widget.TextView weatherMapRadarBackBtn) {
        this.rootView = rootView;
        this.flWebContainer = flWebContainer;
        this.weatherMapRadarBackBtn = weatherMapRadarBackBtn;
    }

    public android.widget.FrameLayout getRoot() { return rootView; }

    public static LayoutWeatherMapRadarBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static LayoutWeatherMapRadarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent shapes layout params only; attaching is done on the next line, and only with
        // a non-null parent.
        View root = inflater.inflate(R.layout.layout_weather_map_radar, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Checks fl_web_container first, then weather_map_radar_back_btn, and names the first missing
     * one in a NullPointerException.
     */
    public static LayoutWeatherMapRadarBinding bind(View rootView) {
        android.widget.FrameLayout flWebContainer = rootView.findViewById(R.id.fl_web_container);
        if (flWebContainer == null) throw new NullPointerException("Missing required view with ID: fl_web_container");
        android.widget.TextView weatherMapRadarBackBtn = rootView.findViewById(R.id.weather_map_radar_back_btn);
        if (weatherMapRadarBackBtn == null) throw new NullPointerException("Missing required view with ID: weather_map_radar_back_btn");
        // Casts the root to FrameLayout last, so a missing child is reported before a wrong root
        // type.
        return new LayoutWeatherMapRadarBinding((android.widget.FrameLayout) rootView, flWebContainer, weatherMapRadarBackBtn);
    }
}
