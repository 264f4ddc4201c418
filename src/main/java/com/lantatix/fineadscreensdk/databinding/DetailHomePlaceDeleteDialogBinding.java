// View binding for res/layout/detail_home_place_delete_dialog.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Wraps an inflated detail_home_place_delete_dialog tree and exposes one message text view.
 * inflate builds the tree, and bind finds the message by ID, throwing a NullPointerException
 * naming it if it is absent, before casting the root.
 */
public final class DetailHomePlaceDeleteDialogBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView tvWeatherDialogDeleteMsg;

    private DetailHomePlaceDeleteDialogBinding(android.widget.LinearLayout rootView, android.widget.TextView tvWeatherDialogDeleteMsg) {
        this.rootView = rootView;
        this.tvWeatherDialogDeleteMsg = tvWeatherDialogDeleteMsg;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * The null parent leaves the root unattached and without parent-derived layout parameters.
     */
    public static DetailHomePlaceDeleteDialogBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static DetailHomePlaceDeleteDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false is always passed to the inflater; attaching happens via addView below, which
        // throws a NullPointerException when attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.detail_home_place_delete_dialog, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static DetailHomePlaceDeleteDialogBinding bind(View rootView) {
        android.widget.TextView tvWeatherDialogDeleteMsg = rootView.findViewById(R.id.tv_weather_dialog_delete_msg);
        if (tvWeatherDialogDeleteMsg == null) throw new NullPointerException("Missing required view with ID: tv_weather_dialog_delete_msg");
        // The root must be a LinearLayout or this cast throws a ClassCastException.
        return new DetailHomePlaceDeleteDialogBinding((android.widget.LinearLayout) rootView, tvWeatherDialogDeleteMsg);
    }
}
