// View binding for res/layout/air_quality_pollutant_card.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Wraps an inflated air_quality_pollutant_card tree, exposing three text views for the pollutant's
 * name, level and value. inflate builds the tree and bind resolves the views; the first missing ID
 * throws a NullPointerException before any binding is created.
 */
public final class AirQualityPollutantCardBinding {
    /**
     * Set from an unchecked cast in bind, so the layout's top element must be a LinearLayout.
     */
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView tvPollutantName;
    public final android.widget.TextView tvPollutantLevel;
    public final android.widget.TextView tvPollutantValue;

    private AirQualityPollutantCardBinding(android.widget.LinearLayout rootView, android.widget.TextView tvPollutantName, android.widget.TextView tvPollutantLevel, android.widget.TextView tvPollutantValue) {
        this.rootView = rootView;
        this.tvPollutantName = tvPollutantName;
        this.tvPollutantLevel = tvPollutantLevel;
        this.tvPollutantValue = tvPollutantValue;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * A null parent means the root keeps no parent-derived layout parameters and is not attached
     * anywhere.
     */
    public static AirQualityPollutantCardBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static AirQualityPollutantCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false and attaching is done by the addView below;
        // attachToParent true with a null parent throws a NullPointerException there.
        View root = inflater.inflate(R.layout.air_quality_pollutant_card, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static AirQualityPollutantCardBinding bind(View rootView) {
        // Lookups search the whole subtree under rootView and run in field order, so the exception
        // names the earliest missing ID.
        android.widget.TextView tvPollutantName = rootView.findViewById(R.id.tv_pollutant_name);
        if (tvPollutantName == null) throw new NullPointerException("Missing required view with ID: tv_pollutant_name");
        android.widget.TextView tvPollutantLevel = rootView.findViewById(R.id.tv_pollutant_level);
        if (tvPollutantLevel == null) throw new NullPointerException("Missing required view with ID: tv_pollutant_level");
        android.widget.TextView tvPollutantValue = rootView.findViewById(R.id.tv_pollutant_value);
        if (tvPollutantValue == null) throw new NullPointerException("Missing required view with ID: tv_pollutant_value");
        return new AirQualityPollutantCardBinding((android.widget.LinearLayout) rootView, tvPollutantName, tvPollutantLevel, tvPollutantValue);
    }
}
