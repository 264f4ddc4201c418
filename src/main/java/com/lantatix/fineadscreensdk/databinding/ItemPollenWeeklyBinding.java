// View binding for res/layout/item_pollen_weekly.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * A binding for one row of a weekly pollen list, holding the day, date, pollen type, grade icon
 * and grade text views found in bind.
 */
public final class ItemPollenWeeklyBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView tvDayOfWeek;
    public final android.widget.TextView tvDate;
    public final android.widget.TextView tvPollenType;
    /**
     * The only field whose name lacks the view-type prefix the other fields use; it is still a
     * required ImageView, looked up by pollen_grade_icon.
     */
    public final android.widget.ImageView pollenGradeIcon;
    public final android.widget.TextView tvPollenGrade;

    private ItemPollenWeeklyBinding(android.widget.LinearLayout rootView, android.widget.TextView tvDayOfWeek, android.widget.TextView tvDate, android.widget.TextView tvPollenType, android.widget.ImageView pollenGradeIcon, android.widget.TextView tvPollenGrade) {
        this.rootView = rootView;
        this.tvDayOfWeek = tvDayOfWeek;
        this.tvDate = tvDate;
        this.tvPollenType = tvPollenType;
        this.pollenGradeIcon = pollenGradeIcon;
        this.tvPollenGrade = tvPollenGrade;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    public static ItemPollenWeeklyBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ItemPollenWeeklyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches. The parent, when given, only sets up the root's layout
        // params, and the next line attaches it if requested.
        View root = inflater.inflate(R.layout.item_pollen_weekly, parent, false);
        // A null parent together with attachToParent true throws NullPointerException here.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Fails on the first absent ID, checked in the order day, date, type, icon, grade. The error
     * message carries the ID's resource name, so a renamed layout ID shows up at once.
     */
    public static ItemPollenWeeklyBinding bind(View rootView) {
        android.widget.TextView tvDayOfWeek = rootView.findViewById(R.id.tv_day_of_week);
        if (tvDayOfWeek == null) throw new NullPointerException("Missing required view with ID: tv_day_of_week");
        android.widget.TextView tvDate = rootView.findViewById(R.id.tv_date);
        if (tvDate == null) throw new NullPointerException("Missing required view with ID: tv_date");
        android.widget.TextView tvPollenType = rootView.findViewById(R.id.tv_pollen_type);
        if (tvPollenType == null) throw new NullPointerException("Missing required view with ID: tv_pollen_type");
        android.widget.ImageView pollenGradeIcon = rootView.findViewById(R.id.pollen_grade_icon);
        if (pollenGradeIcon == null) throw new NullPointerException("Missing required view with ID: pollen_grade_icon");
        android.widget.TextView tvPollenGrade = rootView.findViewById(R.id.tv_pollen_grade);
        if (tvPollenGrade == null) throw new NullPointerException("Missing required view with ID: tv_pollen_grade");
        // All five lookups must pass before the root is cast; a root that is not a LinearLayout
        // then throws ClassCastException.
        return new ItemPollenWeeklyBinding((android.widget.LinearLayout) rootView, tvDayOfWeek, tvDate, tvPollenType, pollenGradeIcon, tvPollenGrade);
    }
}
