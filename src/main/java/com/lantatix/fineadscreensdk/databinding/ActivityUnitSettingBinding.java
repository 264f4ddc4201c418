// View binding for res/layout/activity_unit_setting.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds typed references to the views of activity_unit_setting, resolved once in bind and kept in
 * final fields for the life of the binding. The constructor is private, so instances come only
 * from inflate or bind, and bind checks every lookup first: a binding either has all of its views
 * or is never created.
 */
public final class ActivityUnitSettingBinding {
    /**
     * Private, and read through getRoot(); it is the same object that was handed to bind, cast to
     * LinearLayout there.
     */
    private final android.widget.LinearLayout rootView;
    /**
     * Public final fields let callers reach views directly, with no findViewById of their own; the
     * references never change once the binding exists.
     */
    public final android.widget.TextView btnBack;
    /**
     * These three are typed as the library's CustomRadioButton rather than the platform
     * RadioButton. Callers get that subclass without casting, but the layout must declare them
     * with that class (or a subclass), or the assignment in bind throws ClassCastException.
     */
    public final com.valdavia.weatherlibrary.view.CustomRadioButton radioUnitMetric;
    public final com.valdavia.weatherlibrary.view.CustomRadioButton radioUnitYardPound;
    public final com.valdavia.weatherlibrary.view.CustomRadioButton radioUnitCustom;
    /**
     * Typed as LinearLayout, so the XML element for card_unit_item_selected_container must be a
     * LinearLayout or a subclass, or bind fails when it casts the lookup result.
     */
    public final android.widget.LinearLayout cardUnitItemSelectedContainer;
    /**
     * The per-category buttons are numbered from 1 after their id suffixes: temperature 2, speed
     * 4, precipitation 2, visibility 2, atmospheric pressure 5, so 15 plain RadioButtons in all.
     */
    public final android.widget.RadioButton radioUnitTemperatureItem1;
    public final android.widget.RadioButton radioUnitTemperatureItem2;
    public final android.widget.RadioButton radioUnitSpeedItem1;
    public final android.widget.RadioButton radioUnitSpeedItem2;
    public final android.widget.RadioButton radioUnitSpeedItem3;
    public final android.widget.RadioButton radioUnitSpeedItem4;
    public final android.widget.RadioButton radioUnitPrecipitationItem1;
    public final android.widget.RadioButton radioUnitPrecipitationItem2;
    public final android.widget.RadioButton radioUnitVisibilityItem1;
    public final android.widget.RadioButton radioUnitVisibilityItem2;
    public final android.widget.RadioButton radioUnitAtmosphericPressureItem1;
    public final android.widget.RadioButton radioUnitAtmosphericPressureItem2;
    public final android.widget.RadioButton radioUnitAtmosphericPressureItem3;
    public final android.widget.RadioButton radioUnitAtmosphericPressureItem4;
    public final android.widget.RadioButton radioUnitAtmosphericPressureItem5;
    /**
     * Only a plain View is needed here, so any view class in the layout passes the cast.
     */
    public final android.view.View divAtmosphericPressure;
    /**
     * A nested binding for the view with id finish_btn, built through
     * WeatherlibFinishButtonBinding.bind instead of a direct lookup.
     */
    public final WeatherlibFinishButtonBinding finishBtn;

    /**
     * Stores each argument as given and checks nothing; it relies on bind having already rejected
     * every null.
     */
    private ActivityUnitSettingBinding(android.widget.LinearLayout rootView, android.widget.TextView btnBack, com.valdavia.weatherlibrary.view.CustomRadioButton radioUnitMetric, com.valdavia.weatherlibrary.view.CustomRadioButton radioUnitYardPound, com.valdavia.weatherlibrary.view.CustomRadioButton radioUnitCustom, android.widget.LinearLayout cardUnitItemSelectedContainer, android.widget.RadioButton radioUnitTemperatureItem1, android.widget.RadioButton radioUnitTemperatureItem2, android.widget.RadioButton radioUnitSpeedItem1, android.widget.RadioButton radioUnitSpeedItem2, android.widget.RadioButton radioUnitSpeedItem3, android.widget.RadioButton radioUnitSpeedItem4, android.widget.RadioButton radioUnitPrecipitationItem1, android.widget.RadioButton radioUnitPrecipitationItem2, android.widget.RadioButton radioUnitVisibilityItem1, android.widget.RadioButton radioUnitVisibilityItem2, android.widget.RadioButton radioUnitAtmosphericPressureItem1, android.widget.RadioButton radioUnitAtmosphericPressureItem2, android.widget.RadioButton radioUnitAtmosphericPressureItem3, android.widget.RadioButton radioUnitAtmosphericPressureItem4, android.widget.RadioButton radioUnitAtmosphericPressureItem5, android.view.View divAtmosphericPressure, WeatherlibFinishButtonBinding finishBtn) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.radioUnitMetric = radioUnitMetric;
        this.radioUnitYardPound = radioUnitYardPound;
        this.radioUnitCustom = radioUnitCustom;
        this.cardUnitItemSelectedContainer = cardUnitItemSelectedContainer;
        this.radioUnitTemperatureItem1 = radioUnitTemperatureItem1;
        this.radioUnitTemperatureItem2 = radioUnitTemperatureItem2;
        this.radioUnitSpeedItem1 = radioUnitSpeedItem1;
        this.radioUnitSpeedItem2 = radioUnitSpeedItem2;
        this.radioUnitSpeedItem3 = radioUnitSpeedItem3;
        this.radioUnitSpeedItem4 = radioUnitSpeedItem4;
        this.radioUnitPrecipitationItem1 = radioUnitPrecipitationItem1;
        this.radioUnitPrecipitationItem2 = radioUnitPrecipitationItem2;
        this.radioUnitVisibilityItem1 = radioUnitVisibilityItem1;
        this.radioUnitVisibilityItem2 = radioUnitVisibilityItem2;
        this.radioUnitAtmosphericPressureItem1 = radioUnitAtmosphericPressureItem1;
        this.radioUnitAtmosphericPressureItem2 = radioUnitAtmosphericPressureItem2;
        this.radioUnitAtmosphericPressureItem3 = radioUnitAtmosphericPressureItem3;
        this.radioUnitAtmosphericPressureItem4 = radioUnitAtmosphericPressureItem4;
        this.radioUnitAtmosphericPressureItem5 = radioUnitAtmosphericPressureItem5;
        this.divAtmosphericPressure = divAtmosphericPressure;
        this.finishBtn = finishBtn;
    }

    /**
     * Returns the LinearLayout that bind received. Caller code that attaches the screen to a
     * window or parent uses this view, not a child field.
     */
    public android.widget.LinearLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent and no attach, so the root gets no LayoutParams from a parent.
     */
    public static ActivityUnitSettingBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ActivityUnitSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false for attach, even when the caller asked to attach. Then the inflater
        // returns the layout's own root rather than the parent, and bind can search and cast that
        // root.
        View root = inflater.inflate(R.layout.activity_unit_setting, parent, false);
        // Attaching happens by hand, after inflation and before bind. A failing bind therefore
        // leaves the new root already added to parent.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Usable on any view tree inflated from this layout, not only one from inflate. Lookups run in
     * field order and stop at the first id that is absent, throwing a NullPointerException that
     * names the XML id. For example, a layout without radio_unit_speed_item3 passes the first
     * eight checks and then throws "Missing required view with ID: radio_unit_speed_item3".
     */
    public static ActivityUnitSettingBinding bind(View rootView) {
        // findViewById searches the whole subtree under rootView, the root included. The generic
        // result is cast to the declared local type, so a view of the wrong class throws
        // ClassCastException here, not NullPointerException.
        android.widget.TextView btnBack = rootView.findViewById(R.id.btn_back);
        if (btnBack == null) throw new NullPointerException("Missing required view with ID: btn_back");
        com.valdavia.weatherlibrary.view.CustomRadioButton radioUnitMetric = rootView.findViewById(R.id.radio_unit_metric);
        if (radioUnitMetric == null) throw new NullPointerException("Missing required view with ID: radio_unit_metric");
        com.valdavia.weatherlibrary.view.CustomRadioButton radioUnitYardPound = rootView.findViewById(R.id.radio_unit_yard_pound);
        if (radioUnitYardPound == null) throw new NullPointerException("Missing required view with ID: radio_unit_yard_pound");
        com.valdavia.weatherlibrary.view.CustomRadioButton radioUnitCustom = rootView.findViewById(R.id.radio_unit_custom);
        if (radioUnitCustom == null) throw new NullPointerException("Missing required view with ID: radio_unit_custom");
        android.widget.LinearLayout cardUnitItemSelectedContainer = rootView.findViewById(R.id.card_unit_item_selected_container);
        if (cardUnitItemSelectedContainer == null) throw new NullPointerException("Missing required view with ID: card_unit_item_selected_container");
        android.widget.RadioButton radioUnitTemperatureItem1 = rootView.findViewById(R.id.radio_unit_temperature_item1);
        if (radioUnitTemperatureItem1 == null) throw new NullPointerException("Missing required view with ID: radio_unit_temperature_item1");
        android.widget.RadioButton radioUnitTemperatureItem2 = rootView.findViewById(R.id.radio_unit_temperature_item2);
        if (radioUnitTemperatureItem2 == null) throw new NullPointerException("Missing required view with ID: radio_unit_temperature_item2");
        android.widget.RadioButton radioUnitSpeedItem1 = rootView.findViewById(R.id.radio_unit_speed_item1);
        if (radioUnitSpeedItem1 == null) throw new NullPointerException("Missing required view with ID: radio_unit_speed_item1");
        android.widget.RadioButton radioUnitSpeedItem2 = rootView.findViewById(R.id.radio_unit_speed_item2);
        if (radioUnitSpeedItem2 == null) throw new NullPointerException("Missing required view with ID: radio_unit_speed_item2");
        android.widget.RadioButton radioUnitSpeedItem3 = rootView.findViewById(R.id.radio_unit_speed_item3);
        if (radioUnitSpeedItem3 == null) throw new NullPointerException("Missing required view with ID: radio_unit_speed_item3");
        android.widget.RadioButton radioUnitSpeedItem4 = rootView.findViewById(R.id.radio_unit_speed_item4);
        if (radioUnitSpeedItem4 == null) throw new NullPointerException("Missing required view with ID: radio_unit_speed_item4");
        android.widget.RadioButton radioUnitPrecipitationItem1 = rootView.findViewById(R.id.radio_unit_precipitation_item1);
        if (radioUnitPrecipitationItem1 == null) throw new NullPointerException("Missing required view with ID: radio_unit_precipitation_item1");
        android.widget.RadioButton radioUnitPrecipitationItem2 = rootView.findViewById(R.id.radio_unit_precipitation_item2);
        if (radioUnitPrecipitationItem2 == null) throw new NullPointerException("Missing required view with ID: radio_unit_precipitation_item2");
        android.widget.RadioButton radioUnitVisibilityItem1 = rootView.findViewById(R.id.radio_unit_visibility_item1);
        if (radioUnitVisibilityItem1 == null) throw new NullPointerException("Missing required view with ID: radio_unit_visibility_item1");
        android.widget.RadioButton radioUnitVisibilityItem2 = rootView.findViewById(R.id.radio_unit_visibility_item2);
        if (radioUnitVisibilityItem2 == null) throw new NullPointerException("Missing required view with ID: radio_unit_visibility_item2");
        android.widget.RadioButton radioUnitAtmosphericPressureItem1 = rootView.findViewById(R.id.radio_unit_atmospheric_pressure_item1);
        if (radioUnitAtmosphericPressureItem1 == null) throw new NullPointerException("Missing required view with ID: radio_unit_atmospheric_pressure_item1");
        android.widget.RadioButton radioUnitAtmosphericPressureItem2 = rootView.findViewById(R.id.radio_unit_atmospheric_pressure_item2);
        if (radioUnitAtmosphericPressureItem2 == null) throw new NullPointerException("Missing required view with ID: radio_unit_atmospheric_pressure_item2");
        android.widget.RadioButton radioUnitAtmosphericPressureItem3 = rootView.findViewById(R.id.radio_unit_atmospheric_pressure_item3);
        if (radioUnitAtmosphericPressureItem3 == null) throw new NullPointerException("Missing required view with ID: radio_unit_atmospheric_pressure_item3");
        android.widget.RadioButton radioUnitAtmosphericPressureItem4 = rootView.findViewById(R.id.radio_unit_atmospheric_pressure_item4);
        if (radioUnitAtmosphericPressureItem4 == null) throw new NullPointerException("Missing required view with ID: radio_unit_atmospheric_pressure_item4");
        android.widget.RadioButton radioUnitAtmosphericPressureItem5 = rootView.findViewById(R.id.radio_unit_atmospheric_pressure_item5);
        if (radioUnitAtmosphericPressureItem5 == null) throw new NullPointerException("Missing required view with ID: radio_unit_atmospheric_pressure_item5");
        android.view.View divAtmosphericPressure = rootView.findViewById(R.id.div_atmospheric_pressure);
        if (divAtmosphericPressure == null) throw new NullPointerException("Missing required view with ID: div_atmospheric_pressure");
        // The found view goes straight to the nested bind without a null check of its own, so what
        // happens when finish_btn is missing depends on that bind.
        WeatherlibFinishButtonBinding finishBtn = WeatherlibFinishButtonBinding.bind(rootView.findViewById(R.id.finish_btn));
        // This tests the object that WeatherlibFinishButtonBinding.bind returned, not the view
        // found by id.
        if (finishBtn == null) throw new NullPointerException("Missing required view with ID: finish_btn");
        // The root is cast to LinearLayout only here, after all 23 lookups have passed. A root of
        // another class fails last, with ClassCastException.
        return new ActivityUnitSettingBinding((android.widget.LinearLayout) rootView, btnBack, radioUnitMetric, radioUnitYardPound, radioUnitCustom, cardUnitItemSelectedContainer, radioUnitTemperatureItem1, radioUnitTemperatureItem2, radioUnitSpeedItem1, radioUnitSpeedItem2, radioUnitSpeedItem3, radioUnitSpeedItem4, radioUnitPrecipitationItem1, radioUnitPrecipitationItem2, radioUnitVisibilityItem1, radioUnitVisibilityItem2, radioUnitAtmosphericPressureItem1, radioUnitAtmosphericPressureItem2, radioUnitAtmosphericPressureItem3, radioUnitAtmosphericPressureItem4, radioUnitAtmosphericPressureItem5, divAtmosphericPressure, finishBtn);
    }
}
