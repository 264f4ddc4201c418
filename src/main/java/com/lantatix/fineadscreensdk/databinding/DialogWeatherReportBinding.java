// View binding for res/layout/dialog_weather_report.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Wraps an inflated dialog_weather_report tree: a web container frame, a progress bar and a close
 * text view, plus dialogContents. bind fills every field before the constructor runs, and any
 * missing ID throws a NullPointerException naming it. No lookup is done for dialogContents; it is
 * the root frame itself.
 */
public final class DialogWeatherReportBinding {
    private final android.widget.FrameLayout rootView;
    /**
     * Refers to the same object as rootView and getRoot, so changes made through either name
     * affect one view.
     */
    public final android.widget.FrameLayout dialogContents;
    public final android.widget.FrameLayout flWebContainer;
    public final android.widget.ProgressBar progress;
    public final android.widget.TextView btnWeatherReportClose;

    private DialogWeatherReportBinding(android.widget.FrameLayout rootView, android.widget.FrameLayout dialogContents, android.widget.FrameLayout flWebContainer, android.widget.ProgressBar progress, android.widget.TextView btnWeatherReportClose) {
        this.rootView = rootView;
        this.dialogContents = dialogContents;
        this.flWebContainer = flWebContainer;
        this.progress = progress;
        this.btnWeatherReportClose = btnWeatherReportClose;
    }

    public android.widget.FrameLayout getRoot() { return rootView; }

    /**
     * With no parent, the root keeps no parent-derived layout parameters and stays unattached.
     */
    public static DialogWeatherReportBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static DialogWeatherReportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always given false; addView below does the attaching and throws a
        // NullPointerException if attachToParent is true with a null parent.
        View root = inflater.inflate(R.layout.dialog_weather_report, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static DialogWeatherReportBinding bind(View rootView) {
        // The root is cast twice, here and in the constructor call, so a root that is not a
        // FrameLayout fails at this line before any lookup runs.
        android.widget.FrameLayout dialogContents = (android.widget.FrameLayout) rootView;
        // findViewById searches the whole subtree, and the checks run in order, so the first
        // absent ID is the one reported.
        android.widget.FrameLayout flWebContainer = rootView.findViewById(R.id.fl_web_container);
        if (flWebContainer == null) throw new NullPointerException("Missing required view with ID: fl_web_container");
        android.widget.ProgressBar progress = rootView.findViewById(R.id.progress);
        if (progress == null) throw new NullPointerException("Missing required view with ID: progress");
        android.widget.TextView btnWeatherReportClose = rootView.findViewById(R.id.btn_weather_report_close);
        if (btnWeatherReportClose == null) throw new NullPointerException("Missing required view with ID: btn_weather_report_close");
        return new DialogWeatherReportBinding((android.widget.FrameLayout) rootView, dialogContents, flWebContainer, progress, btnWeatherReportClose);
    }
}
