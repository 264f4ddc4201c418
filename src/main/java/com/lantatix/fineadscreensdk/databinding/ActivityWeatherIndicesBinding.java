// View binding for res/layout/activity_weather_indices.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Wraps one inflated activity_weather_indices tree. The static inflate methods build the tree,
 * bind finds six descendants by ID, and the private constructor stores them together with the
 * root. Every lookup finishes before the constructor runs. A caller therefore gets either a
 * binding whose fields are all non-null or a NullPointerException naming the first ID that was not
 * found, never a partly filled binding.
 */
public final class ActivityWeatherIndicesBinding {
    /**
     * Held privately and returned by getRoot; bind casts the inflated root to LinearLayout, so a
     * layout whose top element is another type fails there with a ClassCastException.
     */
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView btnBack;
    public final android.widget.TextView tvSortBtn;
    public final android.widget.TextView tvEditBtn;
    public final androidx.core.widget.NestedScrollView svIndicesContainer;
    public final androidx.recyclerview.widget.RecyclerView rvBookmark;
    public final android.widget.LinearLayout llAllContainer;

    private ActivityWeatherIndicesBinding(android.widget.LinearLayout rootView, android.widget.TextView btnBack, android.widget.TextView tvSortBtn, android.widget.TextView tvEditBtn, androidx.core.widget.NestedScrollView svIndicesContainer, androidx.recyclerview.widget.RecyclerView rvBookmark, android.widget.LinearLayout llAllContainer) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.tvSortBtn = tvSortBtn;
        this.tvEditBtn = tvEditBtn;
        this.svIndicesContainer = svIndicesContainer;
        this.rvBookmark = rvBookmark;
        this.llAllContainer = llAllContainer;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * Passes a null parent, so the inflater has no parent to resolve the root's layout parameters
     * against and nothing is attached.
     */
    public static ActivityWeatherIndicesBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityWeatherIndicesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false, so a non-null parent is used only to derive the root's
        // layout parameters and attaching is done by the explicit addView below; with
        // attachToParent true and parent null, that addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_weather_indices, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityWeatherIndicesBinding bind(View rootView) {
        // findViewById searches rootView and all its descendants, so these views need not be
        // direct children; the checks run in field order, so the error names the first missing ID.
        android.widget.TextView btnBack = rootView.findViewById(R.id.btn_back);
        if (btnBack == null) throw new NullPointerException("Missing required view with ID: btn_back");
        android.widget.TextView tvSortBtn = rootView.findViewById(R.id.tv_sort_btn);
        if (tvSortBtn == null) throw new NullPointerException("Missing required view with ID: tv_sort_btn");
        android.widget.TextView tvEditBtn = rootView.findViewById(R.id.tv_edit_btn);
        if (tvEditBtn == null) throw new NullPointerException("Missing required view with ID: tv_edit_btn");
        androidx.core.widget.NestedScrollView svIndicesContainer = rootView.findViewById(R.id.sv_indices_container);
        if (svIndicesContainer == null) throw new NullPointerException("Missing required view with ID: sv_indices_container");
        androidx.recyclerview.widget.RecyclerView rvBookmark = rootView.findViewById(R.id.rv_bookmark);
        if (rvBookmark == null) throw new NullPointerException("Missing required view with ID: rv_bookmark");
        android.widget.LinearLayout llAllContainer = rootView.findViewById(R.id.ll_all_container);
        if (llAllContainer == null) throw new NullPointerException("Missing required view with ID: ll_all_container");
        return new ActivityWeatherIndicesBinding((android.widget.LinearLayout) rootView, btnBack, tvSortBtn, tvEditBtn, svIndicesContainer, rvBookmark, llAllContainer);
    }
}
