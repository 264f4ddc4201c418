// View binding for res/layout/item_clothing.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * A binding for a clothing row: a divider, two text views and three icon slots, each found once in
 * bind and held in a final field.
 */
public final class ItemClothingBinding {
    private final android.widget.LinearLayout rootView;
    /**
     * Typed as a plain View, so the layout may use any view class for div_temperature; only its
     * presence is checked.
     */
    public final android.view.View divTemperature;
    public final android.widget.TextView tvTemperature;
    public final android.widget.TextView tvClothing;
    /**
     * The three icons are separate fields, not a list, and bind requires all three to exist in the
     * layout.
     */
    public final android.widget.ImageView ivClothingIcon1;
    public final android.widget.ImageView ivClothingIcon2;
    public final android.widget.ImageView ivClothingIcon3;

    private ItemClothingBinding(android.widget.LinearLayout rootView, android.view.View divTemperature, android.widget.TextView tvTemperature, android.widget.TextView tvClothing, android.widget.ImageView ivClothingIcon1, android.widget.ImageView ivClothingIcon2, android.widget.ImageView ivClothingIcon3) {
        this.rootView = rootView;
        this.divTemperature = divTemperature;
        this.tvTemperature = tvTemperature;
        this.tvClothing = tvClothing;
        this.ivClothingIcon1 = ivClothingIcon1;
        this.ivClothingIcon2 = ivClothingIcon2;
        this.ivClothingIcon3 = ivClothingIcon3;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    public static ItemClothingBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ItemClothingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is never handed to the inflater for attaching; it is used only to shape the
        // root's layout params, and attaching happens on the next line when asked.
        View root = inflater.inflate(R.layout.item_clothing, parent, false);
        // Requires a non-null parent whenever attachToParent is true; otherwise addView is called
        // on null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Each lookup is checked as soon as it is made, so an item_clothing layout that lacks any of
     * these six IDs fails with a NullPointerException naming the first one missing, in the order
     * below.
     */
    public static ItemClothingBinding bind(View rootView) {
        android.view.View divTemperature = rootView.findViewById(R.id.div_temperature);
        if (divTemperature == null) throw new NullPointerException("Missing required view with ID: div_temperature");
        // The tv_temperature ID also appears in NationwideWeatherItemBinding. The search is
        // limited to this rootView, so the two layouts do not clash.
        android.widget.TextView tvTemperature = rootView.findViewById(R.id.tv_temperature);
        if (tvTemperature == null) throw new NullPointerException("Missing required view with ID: tv_temperature");
        android.widget.TextView tvClothing = rootView.findViewById(R.id.tv_clothing);
        if (tvClothing == null) throw new NullPointerException("Missing required view with ID: tv_clothing");
        android.widget.ImageView ivClothingIcon1 = rootView.findViewById(R.id.iv_clothing_icon1);
        if (ivClothingIcon1 == null) throw new NullPointerException("Missing required view with ID: iv_clothing_icon1");
        android.widget.ImageView ivClothingIcon2 = rootView.findViewById(R.id.iv_clothing_icon2);
        if (ivClothingIcon2 == null) throw new NullPointerException("Missing required view with ID: iv_clothing_icon2");
        android.widget.ImageView ivClothingIcon3 = rootView.findViewById(R.id.iv_clothing_icon3);
        if (ivClothingIcon3 == null) throw new NullPointerException("Missing required view with ID: iv_clothing_icon3");
        // The root must be a LinearLayout; any other type throws ClassCastException, but only
        // after all six children have been found.
        return new ItemClothingBinding((android.widget.LinearLayout) rootView, divTemperature, tvTemperature, tvClothing, ivClothingIcon1, ivClothingIcon2, ivClothingIcon3);
    }
}
