// View binding for res/layout/weather_detail_title_bar_view.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds a title bar with a LinearLayout root. It holds a clock TextView inside its own
 * LinearLayout container and a WeatherAddressSpinner from the weather library.
 */
public final class WeatherDetailTitleBarViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.LinearLayout llTitleClockContainer;
    public final android.widget.TextView tvTitleClock;
    /**
     * Typed with the library's WeatherAddressSpinner, so the element under spinner_address must be
     * that class or a subclass, or the assignment in bind throws ClassCastException.
     */
    public final com.valdavia.weatherlibrary.view.WeatherAddressSpinner spinnerAddress;

    private WeatherDetailTitleBarViewBinding(android.widget.LinearLayout rootView, android.widget.LinearLayout llTitleClockContainer, android.widget.TextView tvTitleClock, com.valdavia.weatherlibrary.view.WeatherAddressSpinner spinnerAddress) {
        this.rootView = rootView;
        this.llTitleClockContainer = llTitleClockContainer;
        this.tvTitleClock = tvTitleClock;
        this.spinnerAddress = spinnerAddress;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    public static WeatherDetailTitleBarViewBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * The root is inflated unattached, with parent used only for layout params, and added to
     * parent only when attachToParent is true, which then requires a non-null parent.
     */
    public static WeatherDetailTitleBarViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weather_detail_title_bar_view, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Resolves ll_title_clock_container, tv_title_clock and spinner_address in that order and
     * stops at the first missing one with a NullPointerException naming it. A layout missing both
     * the clock and the spinner reports tv_title_clock.
     */
    public static WeatherDetailTitleBarViewBinding bind(View rootView) {
        android.widget.LinearLayout llTitleClockContainer = rootView.findViewById(R.id.ll_title_clock_container);
        if (llTitleClockContainer == null) throw new NullPointerException("Missing required view with ID: ll_title_clock_container");
        android.widget.TextView tvTitleClock = rootView.findViewById(R.id.tv_title_clock);
        if (tvTitleClock == null) throw new NullPointerException("Missing required view with ID: tv_title_clock");
        com.valdavia.weatherlibrary.view.WeatherAddressSpinner spinnerAddress = rootView.findViewById(R.id.spinner_address);
        if (spinnerAddress == null) throw new NullPointerException("Missing required view with ID: spinner_address");
        // The LinearLayout cast runs after the three lookups, so a root of another type fails only
        // once they all succeed.
        return new WeatherDetailTitleBarViewBinding((android.widget.LinearLayout) rootView, llTitleClockContainer, tvTitleClock, spinnerAddress);
    }
}
