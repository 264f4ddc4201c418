// View binding for res/layout/air_quality_weekly_item.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Wraps an inflated air_quality_weekly_item tree, holding three text views for day of week, date
 * and level plus a View named div. inflate builds the tree and passes it to bind. bind resolves
 * all four members by ID, failing on the first missing one, and only then constructs the binding.
 */
public final class AirQualityWeeklyItemBinding {
    /**
     * Comes from an unchecked cast in bind, so a root that is not a LinearLayout raises a
     * ClassCastException.
     */
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView tvDayOfWeek;
    public final android.widget.TextView tvDate;
    public final android.widget.TextView tvAirQualityLevel;
    /**
     * Declared as plain View, so bind accepts any widget type carrying this ID.
     */
    public final android.view.View div;

    private AirQualityWeeklyItemBinding(android.widget.LinearLayout rootView, android.widget.TextView tvDayOfWeek, android.widget.TextView tvDate, android.widget.TextView tvAirQualityLevel, android.view.View div) {
        this.rootView = rootView;
        this.tvDayOfWeek = tvDayOfWeek;
        this.tvDate = tvDate;
        this.tvAirQualityLevel = tvAirQualityLevel;
        this.div = div;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * With a null parent the root is neither attached nor given parent-derived layout parameters.
     */
    public static AirQualityWeeklyItemBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static AirQualityWeeklyItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is not forwarded to the inflater; the addView below does the attaching
        // and throws a NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.air_quality_weekly_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static AirQualityWeeklyItemBinding bind(View rootView) {
        // findViewById walks rootView and all descendants in order, so the thrown message names
        // the first ID in this sequence that is absent.
        android.widget.TextView tvDayOfWeek = rootView.findViewById(R.id.tv_day_of_week);
        if (tvDayOfWeek == null) throw new NullPointerException("Missing required view with ID: tv_day_of_week");
        android.widget.TextView tvDate = rootView.findViewById(R.id.tv_date);
        if (tvDate == null) throw new NullPointerException("Missing required view with ID: tv_date");
        android.widget.TextView tvAirQualityLevel = rootView.findViewById(R.id.tv_air_quality_level);
        if (tvAirQualityLevel == null) throw new NullPointerException("Missing required view with ID: tv_air_quality_level");
        android.view.View div = rootView.findViewById(R.id.div);
        if (div == null) throw new NullPointerException("Missing required view with ID: div");
        return new AirQualityWeeklyItemBinding((android.widget.LinearLayout) rootView, tvDayOfWeek, tvDate, tvAirQualityLevel, div);
    }
}
