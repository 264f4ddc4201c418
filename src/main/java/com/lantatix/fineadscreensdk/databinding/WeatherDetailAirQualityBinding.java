// View binding for res/layout/weather_detail_air_quality.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds a LinearLayout root, a CircularSeekBar from me.tankery.lib and three TextViews for the air
 * quality detail layout. After bind returns, all four child fields are non-null.
 */
public final class WeatherDetailAirQualityBinding {
    private final android.widget.LinearLayout rootView;
    /**
     * Typed as the library's CircularSeekBar, so the element under seekbar_aqi must be that class
     * or a subclass, or the assignment in bind throws ClassCastException.
     */
    public final me.tankery.lib.circularseekbar.CircularSeekBar seekbarAqi;
    public final android.widget.TextView tvAqiValue;
    public final android.widget.TextView tvAqiGrade;
    public final android.widget.TextView tvAqiInfo;

    private WeatherDetailAirQualityBinding(android.widget.LinearLayout rootView, me.tankery.lib.circularseekbar.CircularSeekBar seekbarAqi, android.widget.TextView tvAqiValue, android.widget.TextView tvAqiGrade, android.widget.TextView tvAqiInfo) {
        this.rootView = rootView;
        this.seekbarAqi = seekbarAqi;
        this.tvAqiValue = tvAqiValue;
        this.tvAqiGrade = tvAqiGrade;
        this.tvAqiInfo = tvAqiInfo;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    public static WeatherDetailAirQualityBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * parent is passed only so the inflater can build layout params. Adding to parent happens
     * separately, only when attachToParent is true, and then needs a non-null parent.
     */
    public static WeatherDetailAirQualityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weather_detail_air_quality, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Resolves seekbar_aqi, tv_aqi_value, tv_aqi_grade and tv_aqi_info in that order. It throws
     * NullPointerException naming the first ID not found, so a layout missing both tv_aqi_grade
     * and tv_aqi_info reports tv_aqi_grade.
     */
    public static WeatherDetailAirQualityBinding bind(View rootView) {
        me.tankery.lib.circularseekbar.CircularSeekBar seekbarAqi = rootView.findViewById(R.id.seekbar_aqi);
        if (seekbarAqi == null) throw new NullPointerException("Missing required view with ID: seekbar_aqi");
        android.widget.TextView tvAqiValue = rootView.findViewById(R.id.tv_aqi_value);
        if (tvAqiValue == null) throw new NullPointerException("Missing required view with ID: tv_aqi_value");
        android.widget.TextView tvAqiGrade = rootView.findViewById(R.id.tv_aqi_grade);
        if (tvAqiGrade == null) throw new NullPointerException("Missing required view with ID: tv_aqi_grade");
        android.widget.TextView tvAqiInfo = rootView.findViewById(R.id.tv_aqi_info);
        if (tvAqiInfo == null) throw new NullPointerException("Missing required view with ID: tv_aqi_info");
        // The root cast comes after the lookups, so a root that is not a LinearLayout fails only
        // once all four IDs resolve.
        return new WeatherDetailAirQualityBinding((android.widget.LinearLayout) rootView, seekbarAqi, tvAqiValue, tvAqiGrade, tvAqiInfo);
    }
}
