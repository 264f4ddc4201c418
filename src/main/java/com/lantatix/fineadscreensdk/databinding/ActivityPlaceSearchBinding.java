// View binding for res/layout/activity_place_search.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds activity_place_search: a LinearLayout root holding the search field, its buttons, the
 * result list and a nested finish button binding, all found once in bind.
 */
public final class ActivityPlaceSearchBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView ivPlaceBackBtn;
    public final android.widget.EditText editPlaceSearch;
    public final android.widget.TextView ivPlaceSearchDeleteBtn;
    public final android.widget.TextView placeSearchBtn;
    /**
     * A RecyclerView with no adapter or layout manager set here; screen code must supply both
     * before any results show.
     */
    public final androidx.recyclerview.widget.RecyclerView placeListView;
    /**
     * Nested binding of the view with id finish_btn, not a View itself.
     */
    public final WeatherlibFinishButtonBinding finishBtn;

    private ActivityPlaceSearchBinding(android.widget.LinearLayout rootView, android.widget.TextView ivPlaceBackBtn, android.widget.EditText editPlaceSearch, android.widget.TextView ivPlaceSearchDeleteBtn, android.widget.TextView placeSearchBtn, androidx.recyclerview.widget.RecyclerView placeListView, WeatherlibFinishButtonBinding finishBtn) {
        this.rootView = rootView;
        this.ivPlaceBackBtn = ivPlaceBackBtn;
        this.editPlaceSearch = editPlaceSearch;
        this.ivPlaceSearchDeleteBtn = ivPlaceSearchDeleteBtn;
        this.placeSearchBtn = placeSearchBtn;
        this.placeListView = placeListView;
        this.finishBtn = finishBtn;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * No parent and no attach: the caller places the returned root itself.
     */
    public static ActivityPlaceSearchBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityPlaceSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned root is the layout's root even when it is then added
        // to parent.
        View root = inflater.inflate(R.layout.activity_place_search, parent, false);
        // A null parent with attachToParent true throws NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Lookups run in field order, so when several ids are missing the message names only the
     * first; the root must be a LinearLayout for the final cast.
     */
    public static ActivityPlaceSearchBinding bind(View rootView) {
        android.widget.TextView ivPlaceBackBtn = rootView.findViewById(R.id.iv_place_back_btn);
        if (ivPlaceBackBtn == null) throw new NullPointerException("Missing required view with ID: iv_place_back_btn");
        android.widget.EditText editPlaceSearch = rootView.findViewById(R.id.edit_place_search);
        if (editPlaceSearch == null) throw new NullPointerException("Missing required view with ID: edit_place_search");
        android.widget.TextView ivPlaceSearchDeleteBtn = rootView.findViewById(R.id.iv_place_search_delete_btn);
        if (ivPlaceSearchDeleteBtn == null) throw new NullPointerException("Missing required view with ID: iv_place_search_delete_btn");
        android.widget.TextView placeSearchBtn = rootView.findViewById(R.id.place_search_btn);
        if (placeSearchBtn == null) throw new NullPointerException("Missing required view with ID: place_search_btn");
        androidx.recyclerview.widget.RecyclerView placeListView = rootView.findViewById(R.id.place_list_view);
        if (placeListView == null) throw new NullPointerException("Missing required view with ID: place_list_view");
        // The null check applies to the nested binding returned by
        // WeatherlibFinishButtonBinding.bind.
        WeatherlibFinishButtonBinding finishBtn = WeatherlibFinishButtonBinding.bind(rootView.findViewById(R.id.finish_btn));
        if (finishBtn == null) throw new NullPointerException("Missing required view with ID: finish_btn");
        // Every argument has passed its null check, so all fields of the new binding are non-null.
        return new ActivityPlaceSearchBinding((android.widget.LinearLayout) rootView, ivPlaceBackBtn, editPlaceSearch, ivPlaceSearchDeleteBtn, placeSearchBtn, placeListView, finishBtn);
    }
}
