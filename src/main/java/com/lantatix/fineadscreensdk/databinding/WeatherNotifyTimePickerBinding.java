// View binding for res/layout/weather_notify_time_picker.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds the views of the weather_notify_time_picker layout, found once in bind, so callers reach
 * them as final fields. Instances come only from the static factories, because the constructor is
 * private.
 */
public final class WeatherNotifyTimePickerBinding {
    /**
     * bind casts the given root to LinearLayout, so a layout whose root is another type fails
     * there with ClassCastException.
     */
    private final android.widget.LinearLayout rootView;
    /**
     * Hour and minute each have both a WheelPicker and an EditText, with tvColons between them in
     * field order. bind requires all six.
     */
    public final com.valdavia.weatherlibrary.view.WheelPicker wpAmPm;
    public final com.valdavia.weatherlibrary.view.WheelPicker wpHour;
    public final android.widget.EditText etHour;
    public final android.widget.TextView tvColons;
    public final com.valdavia.weatherlibrary.view.WheelPicker wpMinute;
    public final android.widget.EditText etMinute;

    private WeatherNotifyTimePickerBinding(android.widget.LinearLayout rootView, com.valdavia.weatherlibrary.view.WheelPicker wpAmPm, com.valdavia.weatherlibrary.view.WheelPicker wpHour, android.widget.EditText etHour, android.widget.TextView tvColons, com.valdavia.weatherlibrary.view.WheelPicker wpMinute, android.widget.EditText etMinute) {
        this.rootView = rootView;
        this.wpAmPm = wpAmPm;
        this.wpHour = wpHour;
        this.etHour = etHour;
        this.tvColons = tvColons;
        this.wpMinute = wpMinute;
        this.etMinute = etMinute;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent, so the root gets no parent layout params and is never attached.
     */
    public static WeatherNotifyTimePickerBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * attachToRoot is passed as false even when attaching, because the inflater would otherwise
     * return the parent instead of the new root. Passing parent still lets its layout params
     * apply. When attachToParent is true, parent must not be null.
     */
    public static WeatherNotifyTimePickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weather_notify_time_picker, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Looks up each child by id in field order and throws NullPointerException naming the first
     * missing id, so a built binding never holds a null view.
     */
    public static WeatherNotifyTimePickerBinding bind(View rootView) {
        com.valdavia.weatherlibrary.view.WheelPicker wpAmPm = rootView.findViewById(R.id.wp_am_pm);
        if (wpAmPm == null) throw new NullPointerException("Missing required view with ID: wp_am_pm");
        com.valdavia.weatherlibrary.view.WheelPicker wpHour = rootView.findViewById(R.id.wp_hour);
        if (wpHour == null) throw new NullPointerException("Missing required view with ID: wp_hour");
        android.widget.EditText etHour = rootView.findViewById(R.id.et_hour);
        if (etHour == null) throw new NullPointerException("Missing required view with ID: et_hour");
        android.widget.TextView tvColons = rootView.findViewById(R.id.tv_colons);
        if (tvColons == null) throw new NullPointerException("Missing required view with ID: tv_colons");
        com.valdavia.weatherlibrary.view.WheelPicker wpMinute = rootView.findViewById(R.id.wp_minute);
        if (wpMinute == null) throw new NullPointerException("Missing required view with ID: wp_minute");
        android.widget.EditText etMinute = rootView.findViewById(R.id.et_minute);
        if (etMinute == null) throw new NullPointerException("Missing required view with ID: et_minute");
        return new WeatherNotifyTimePickerBinding((android.widget.LinearLayout) rootView, wpAmPm, wpHour, etHour, tvColons, wpMinute, etMinute);
    }
}
