// View binding for res/layout/fine_dust_forecast.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Wraps an inflated fine_dust_forecast tree holding two day blocks, tomorrow and the day after.
 * Each block has a date text view and, for PM10 and PM2.5, a container, an image and a text view.
 * inflate builds the tree and bind resolves all fourteen members by ID. The first missing ID
 * throws a NullPointerException before the private constructor stores the views with the root, so
 * callers never receive a partly bound instance.
 */
public final class FineDustForecastBinding {
    /**
     * Comes from an unchecked cast in bind, so the layout's top element must be a LinearLayout or
     * bind throws a ClassCastException after all lookups.
     */
    private final android.widget.LinearLayout rootView;
    /**
     * Fields are grouped by day: a date first, then the PM10 trio, then the PM2.5 trio. The second
     * day repeats that exact sequence, which the constructor, bind and the final call all rely on.
     */
    public final android.widget.TextView tvDustTomorrowDate;
    public final android.widget.LinearLayout llDustTomorrowContainerPm10;
    public final android.widget.ImageView ivDustTomorrowPm10;
    public final android.widget.TextView tvDustTomorrowPm10;
    public final android.widget.LinearLayout llDustTomorrowContainerPm25;
    public final android.widget.ImageView ivDustTomorrowPm25;
    public final android.widget.TextView tvDustTomorrowPm25;
    /**
     * Begins the second day block, which mirrors the first field for field, so any change to one
     * block's members usually needs the same change in the other.
     */
    public final android.widget.TextView tvDustAfterTomorrowDate;
    public final android.widget.LinearLayout llDustAfterTomorrowContainerPm10;
    public final android.widget.ImageView ivDustAfterTomorrowPm10;
    public final android.widget.TextView tvDustAfterTomorrowPm10;
    public final android.widget.LinearLayout llDustAfterTomorrowContainerPm25;
    public final android.widget.ImageView ivDustAfterTomorrowPm25;
    public final android.widget.TextView tvDustAfterTomorrowPm25;

    /**
     * Fifteen positional parameters, with many of the same type next to each other. Swapping two
     * TextView or ImageView arguments in bind's constructor call compiles without error but binds
     * the wrong views, so keep the argument order identical to the field order.
     */
    private FineDustForecastBinding(android.widget.LinearLayout rootView, android.widget.TextView tvDustTomorrowDate, android.widget.LinearLayout llDustTomorrowContainerPm10, android.widget.ImageView ivDustTomorrowPm10, android.widget.TextView tvDustTomorrowPm10, android.widget.LinearLayout llDustTomorrowContainerPm25, android.widget.ImageView ivDustTomorrowPm25, android.widget.TextView tvDustTomorrowPm25, android.widget.TextView tvDustAfterTomorrowDate, android.widget.LinearLayout llDustAfterTomorrowContainerPm10, android.widget.ImageView ivDustAfterTomorrowPm10, android.widget.TextView tvDustAfterTomorrowPm10, android.widget.LinearLayout llDustAfterTomorrowContainerPm25, android.widget.ImageView ivDustAfterTomorrowPm25, android.widget.TextView tvDustAfterTomorrowPm25) {
        this.rootView = rootView;
        this.tvDustTomorrowDate = tvDustTomorrowDate;
        this.llDustTomorrowContainerPm10 = llDustTomorrowContainerPm10;
        this.ivDustTomorrowPm10 = ivDustTomorrowPm10;
        this.tvDustTomorrowPm10 = tvDustTomorrowPm10;
        this.llDustTomorrowContainerPm25 = llDustTomorrowContainerPm25;
        this.ivDustTomorrowPm25 = ivDustTomorrowPm25;
        this.tvDustTomorrowPm25 = tvDustTomorrowPm25;
        this.tvDustAfterTomorrowDate = tvDustAfterTomorrowDate;
        this.llDustAfterTomorrowContainerPm10 = llDustAfterTomorrowContainerPm10;
        this.ivDustAfterTomorrowPm10 = ivDustAfterTomorrowPm10;
        this.tvDustAfterTomorrowPm10 = tvDustAfterTomorrowPm10;
        this.llDustAfterTomorrowContainerPm25 = llDustAfterTomorrowContainerPm25;
        this.ivDustAfterTomorrowPm25 = ivDustAfterTomorrowPm25;
        this.tvDustAfterTomorrowPm25 = tvDustAfterTomorrowPm25;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * Passing a null parent leaves the root unattached and without layout parameters derived from
     * a parent.
     */
    public static FineDustForecastBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FineDustForecastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false, so a non-null parent only supplies layout parameters.
        // The addView below does the attaching and throws a NullPointerException if attachToParent
        // is true with a null parent.
        View root = inflater.inflate(R.layout.fine_dust_forecast, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static FineDustForecastBinding bind(View rootView) {
        // findViewById searches rootView and every descendant, so a date, container, image or text
        // may sit at any depth; if two views share an ID, the first one reached wins.
        android.widget.TextView tvDustTomorrowDate = rootView.findViewById(R.id.tv_dust_tomorrow_date);
        if (tvDustTomorrowDate == null) throw new NullPointerException("Missing required view with ID: tv_dust_tomorrow_date");
        android.widget.LinearLayout llDustTomorrowContainerPm10 = rootView.findViewById(R.id.ll_dust_tomorrow_container_pm10);
        if (llDustTomorrowContainerPm10 == null) throw new NullPointerException("Missing required view with ID: ll_dust_tomorrow_container_pm10");
        // The image and text are looked up from the root rather than from their container, so the
        // code does not depend on them being nested inside it.
        android.widget.ImageView ivDustTomorrowPm10 = rootView.findViewById(R.id.iv_dust_tomorrow_pm10);
        if (ivDustTomorrowPm10 == null) throw new NullPointerException("Missing required view with ID: iv_dust_tomorrow_pm10");
        android.widget.TextView tvDustTomorrowPm10 = rootView.findViewById(R.id.tv_dust_tomorrow_pm10);
        if (tvDustTomorrowPm10 == null) throw new NullPointerException("Missing required view with ID: tv_dust_tomorrow_pm10");
        android.widget.LinearLayout llDustTomorrowContainerPm25 = rootView.findViewById(R.id.ll_dust_tomorrow_container_pm25);
        if (llDustTomorrowContainerPm25 == null) throw new NullPointerException("Missing required view with ID: ll_dust_tomorrow_container_pm25");
        android.widget.ImageView ivDustTomorrowPm25 = rootView.findViewById(R.id.iv_dust_tomorrow_pm25);
        if (ivDustTomorrowPm25 == null) throw new NullPointerException("Missing required view with ID: iv_dust_tomorrow_pm25");
        android.widget.TextView tvDustTomorrowPm25 = rootView.findViewById(R.id.tv_dust_tomorrow_pm25);
        if (tvDustTomorrowPm25 == null) throw new NullPointerException("Missing required view with ID: tv_dust_tomorrow_pm25");
        // Lookups for the second day start here and run only if every view of the first day was
        // found, so with several IDs missing only the earliest is reported.
        android.widget.TextView tvDustAfterTomorrowDate = rootView.findViewById(R.id.tv_dust_after_tomorrow_date);
        if (tvDustAfterTomorrowDate == null) throw new NullPointerException("Missing required view with ID: tv_dust_after_tomorrow_date");
        android.widget.LinearLayout llDustAfterTomorrowContainerPm10 = rootView.findViewById(R.id.ll_dust_after_tomorrow_container_pm10);
        if (llDustAfterTomorrowContainerPm10 == null) throw new NullPointerException("Missing required view with ID: ll_dust_after_tomorrow_container_pm10");
        android.widget.ImageView ivDustAfterTomorrowPm10 = rootView.findViewById(R.id.iv_dust_after_tomorrow_pm10);
        if (ivDustAfterTomorrowPm10 == null) throw new NullPointerException("Missing required view with ID: iv_dust_after_tomorrow_pm10");
        android.widget.TextView tvDustAfterTomorrowPm10 = rootView.findViewById(R.id.tv_dust_after_tomorrow_pm10);
        if (tvDustAfterTomorrowPm10 == null) throw new NullPointerException("Missing required view with ID: tv_dust_after_tomorrow_pm10");
        android.widget.LinearLayout llDustAfterTomorrowContainerPm25 = rootView.findViewById(R.id.ll_dust_after_tomorrow_container_pm25);
        if (llDustAfterTomorrowContainerPm25 == null) throw new NullPointerException("Missing required view with ID: ll_dust_after_tomorrow_container_pm25");
        android.widget.ImageView ivDustAfterTomorrowPm25 = rootView.findViewById(R.id.iv_dust_after_tomorrow_pm25);
        if (ivDustAfterTomorrowPm25 == null) throw new NullPointerException("Missing required view with ID: iv_dust_after_tomorrow_pm25");
        android.widget.TextView tvDustAfterTomorrowPm25 = rootView.findViewById(R.id.tv_dust_after_tomorrow_pm25);
        if (tvDustAfterTomorrowPm25 == null) throw new NullPointerException("Missing required view with ID: tv_dust_after_tomorrow_pm25");
        // Construction happens only after all fourteen lookups pass, and the root cast here is the
        // last check that can fail.
        return new FineDustForecastBinding((android.widget.LinearLayout) rootView, tvDustTomorrowDate, llDustTomorrowContainerPm10, ivDustTomorrowPm10, tvDustTomorrowPm10, llDustTomorrowContainerPm25, ivDustTomorrowPm25, tvDustTomorrowPm25, tvDustAfterTomorrowDate, llDustAfterTomorrowContainerPm10, ivDustAfterTomorrowPm10, tvDustAfterTomorrowPm10, llDustAfterTomorrowContainerPm25, ivDustAfterTomorrowPm25, tvDustAfterTomorrowPm25);
    }
}
