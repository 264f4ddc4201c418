// View binding for res/layout/dialog_weather_report_bottom.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Wraps an inflated dialog_weather_report_bottom tree, exposing a web container frame and a
 * progress bar. inflate builds the tree; bind resolves both views by ID and then casts the root,
 * so a missing ID is reported before a root of the wrong type.
 */
public final class DialogWeatherReportBottomBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.FrameLayout flWebContainer;
    public final android.widget.ProgressBar progress;

    private DialogWeatherReportBottomBinding(android.widget.FrameLayout rootView, android.widget.FrameLayout flWebContainer, android.widget.ProgressBar progress) {
        this.rootView = rootView;
        this.flWebContainer = flWebContainer;
        this.progress = progress;
    }

    public android.widget.FrameLayout getRoot() { return rootView; }

    /**
     * The null parent means nothing is attached and the root gets no parent-derived layout
     * parameters.
     */
    public static DialogWeatherReportBottomBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static DialogWeatherReportBottomBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent never reaches the inflater; the explicit addView below attaches and
        // throws a NullPointerException when parent is null.
        View root = inflater.inflate(R.layout.dialog_weather_report_bottom, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static DialogWeatherReportBottomBinding bind(View rootView) {
        android.widget.FrameLayout flWebContainer = rootView.findViewById(R.id.fl_web_container);
        if (flWebContainer == null) throw new NullPointerException("Missing required view with ID: fl_web_container");
        android.widget.ProgressBar progress = rootView.findViewById(R.id.progress);
        if (progress == null) throw new NullPointerException("Missing required view with ID: progress");
        // The root must be a FrameLayout, otherwise this cast throws a ClassCastException after
        // both lookups have succeeded.
        return new DialogWeatherReportBottomBinding((android.widget.FrameLayout) rootView, flWebContainer, progress);
    }
}
