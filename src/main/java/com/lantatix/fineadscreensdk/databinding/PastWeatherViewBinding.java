// View binding for res/layout/past_weather_view.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * A binding for the past-weather screen: year and month headers, each with previous and next image
 * controls, an info text and the calendar RecyclerView.
 */
public final class PastWeatherViewBinding {
    private final android.widget.LinearLayout rootView;
    /**
     * The previous and next controls are ImageViews, not buttons; they respond to taps only after
     * the caller sets listeners.
     */
    public final android.widget.ImageView ivYearPrevBtn;
    public final android.widget.TextView tvYear;
    public final android.widget.ImageView ivYearNextBtn;
    /**
     * The month controls mirror the year controls; all six header views are required by bind.
     */
    public final android.widget.ImageView ivMonthPrevBtn;
    public final android.widget.TextView tvMonth;
    public final android.widget.ImageView ivMonthNextBtn;
    /**
     * A required text view between the headers and the calendar; bind only checks that it exists
     * and sets no text.
     */
    public final android.widget.TextView tvCalendarInfo;
    /**
     * Held as looked up, with no adapter or layout manager set by this binding; both must come
     * from the caller before any items show.
     */
    public final androidx.recyclerview.widget.RecyclerView rvWeatherCalendar;

    private PastWeatherViewBinding(android.widget.LinearLayout rootView, android.widget.ImageView ivYearPrevBtn, android.widget.TextView tvYear, android.widget.ImageView ivYearNextBtn, android.widget.ImageView ivMonthPrevBtn, android.widget.TextView tvMonth, android.widget.ImageView ivMonthNextBtn, android.widget.TextView tvCalendarInfo, androidx.recyclerview.widget.RecyclerView rvWeatherCalendar) {
        this.rootView = rootView;
        this.ivYearPrevBtn = ivYearPrevBtn;
        this.tvYear = tvYear;
        this.ivYearNextBtn = ivYearNextBtn;
        this.ivMonthPrevBtn = ivMonthPrevBtn;
        this.tvMonth = tvMonth;
        this.ivMonthNextBtn = ivMonthNextBtn;
        this.tvCalendarInfo = tvCalendarInfo;
        this.rvWeatherCalendar = rvWeatherCalendar;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    public static PastWeatherViewBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static PastWeatherViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only for layout params; the next line attaches the root
        // when asked.
        View root = inflater.inflate(R.layout.past_weather_view, parent, false);
        // A null parent with attachToParent true throws NullPointerException from addView.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Checks all eight required views in order, first the year row, then the month row, the info
     * text and the calendar. The first missing ID stops bind with a NullPointerException naming
     * it.
     */
    public static PastWeatherViewBinding bind(View rootView) {
        android.widget.ImageView ivYearPrevBtn = rootView.findViewById(R.id.iv_year_prev_btn);
        if (ivYearPrevBtn == null) throw new NullPointerException("Missing required view with ID: iv_year_prev_btn");
        android.widget.TextView tvYear = rootView.findViewById(R.id.tv_year);
        if (tvYear == null) throw new NullPointerException("Missing required view with ID: tv_year");
        android.widget.ImageView ivYearNextBtn = rootView.findViewById(R.id.iv_year_next_btn);
        if (ivYearNextBtn == null) throw new NullPointerException("Missing required view with ID: iv_year_next_btn");
        android.widget.ImageView ivMonthPrevBtn = rootView.findViewById(R.id.iv_month_prev_btn);
        if (ivMonthPrevBtn == null) throw new NullPointerException("Missing required view with ID: iv_month_prev_btn");
        android.widget.TextView tvMonth = rootView.findViewById(R.id.tv_month);
        if (tvMonth == null) throw new NullPointerException("Missing required view with ID: tv_month");
        android.widget.ImageView ivMonthNextBtn = rootView.findViewById(R.id.iv_month_next_btn);
        if (ivMonthNextBtn == null) throw new NullPointerException("Missing required view with ID: iv_month_next_btn");
        android.widget.TextView tvCalendarInfo = rootView.findViewById(R.id.tv_calendar_info);
        if (tvCalendarInfo == null) throw new NullPointerException("Missing required view with ID: tv_calendar_info");
        // The layout must use the androidx RecyclerView class for rv_weather_calendar, or this
        // assignment throws ClassCastException.
        androidx.recyclerview.widget.RecyclerView rvWeatherCalendar = rootView.findViewById(R.id.rv_weather_calendar);
        if (rvWeatherCalendar == null) throw new NullPointerException("Missing required view with ID: rv_weather_calendar");
        // All eight lookups must pass before the root is cast to LinearLayout; any other root type
        // throws ClassCastException here.
        return new PastWeatherViewBinding((android.widget.LinearLayout) rootView, ivYearPrevBtn, tvYear, ivYearNextBtn, ivMonthPrevBtn, tvMonth, ivMonthNextBtn, tvCalendarInfo, rvWeatherCalendar);
    }
}
