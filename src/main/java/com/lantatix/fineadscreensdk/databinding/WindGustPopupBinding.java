// View binding for res/layout/wind_gust_popup.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the wind_gust_popup layout: two required TextViews under a LinearLayout root.
 */
public final class WindGustPopupBinding {
    private final android.widget.LinearLayout rootView;
    /**
     * Both fields are non-null once an instance exists, because bind throws before construction if
     * either id is missing.
     */
    public final android.widget.TextView tvWindGustPopup;
    public final android.widget.TextView tvUpdateUserMore;

    private WindGustPopupBinding(android.widget.LinearLayout rootView, android.widget.TextView tvWindGustPopup, android.widget.TextView tvUpdateUserMore) {
        this.rootView = rootView;
        this.tvWindGustPopup = tvWindGustPopup;
        this.tvUpdateUserMore = tvUpdateUserMore;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    public static WindGustPopupBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * attachToRoot is always false in the inflater call, so the new root, not parent, is returned
     * and bound. addView attaches it afterwards and needs a non-null parent.
     */
    public static WindGustPopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wind_gust_popup, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Checks tv_wind_gust_popup first, so if both ids are missing the exception names that one.
     * The LinearLayout cast runs last.
     */
    public static WindGustPopupBinding bind(View rootView) {
        android.widget.TextView tvWindGustPopup = rootView.findViewById(R.id.tv_wind_gust_popup);
        if (tvWindGustPopup == null) throw new NullPointerException("Missing required view with ID: tv_wind_gust_popup");
        android.widget.TextView tvUpdateUserMore = rootView.findViewById(R.id.tv_update_user_more);
        if (tvUpdateUserMore == null) throw new NullPointerException("Missing required view with ID: tv_update_user_more");
        return new WindGustPopupBinding((android.widget.LinearLayout) rootView, tvWindGustPopup, tvUpdateUserMore);
    }
}
