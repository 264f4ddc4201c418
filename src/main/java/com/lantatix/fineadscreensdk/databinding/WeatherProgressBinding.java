// View binding for res/layout/weather_progress.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the weather_progress layout: a Lottie animation view and a ProgressBar under a FrameLayout
 * root.
 */
public final class WeatherProgressBinding {
    private final android.widget.FrameLayout rootView;
    public final com.airbnb.lottie.LottieAnimationView weatherProgressLottie;
    public final android.widget.ProgressBar progress;

    private WeatherProgressBinding(android.widget.FrameLayout rootView, com.airbnb.lottie.LottieAnimationView weatherProgressLottie, android.widget.ProgressBar progress) {
        this.rootView = rootView;
        this.weatherProgressLottie = weatherProgressLottie;
        this.progress = progress;
    }

    public android.widget.FrameLayout getRoot() { return rootView; }

    /**
     * No parent is given, so nothing is attached.
     */
    public static WeatherProgressBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * The layout is inflated detached and then added, so the returned root is the new view and not
     * parent. parent must be non-null when attachToParent is true.
     */
    public static WeatherProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weather_progress, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Both children are required: a missing one throws NullPointerException with its id. A root
     * that is not a FrameLayout fails the cast with ClassCastException.
     */
    public static WeatherProgressBinding bind(View rootView) {
        com.airbnb.lottie.LottieAnimationView weatherProgressLottie = rootView.findViewById(R.id.weather_progress_lottie);
        if (weatherProgressLottie == null) throw new NullPointerException("Missing required view with ID: weather_progress_lottie");
        android.widget.ProgressBar progress = rootView.findViewById(R.id.progress);
        if (progress == null) throw new NullPointerException("Missing required view with ID: progress");
        return new WeatherProgressBinding((android.widget.FrameLayout) rootView, weatherProgressLottie, progress);
    }
}
