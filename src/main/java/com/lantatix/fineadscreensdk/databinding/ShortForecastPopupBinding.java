// View binding for res/layout/short_forecast_popup.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Wraps a layout whose root is a single TextView, so there are no child fields and getRoot is the
 * only access to the view. bind does no lookup and no null check. A null argument yields a binding
 * whose getRoot returns null, and any view that is not a TextView throws ClassCastException.
 */
public final class ShortForecastPopupBinding {
    private final android.widget.TextView rootView;

    private ShortForecastPopupBinding(android.widget.TextView rootView) {
        this.rootView = rootView;
    }

    public android.widget.TextView getRoot() { return rootView; }

    public static ShortForecastPopupBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ShortForecastPopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.short_forecast_popup, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ShortForecastPopupBinding bind(View rootView) {
        return new ShortForecastPopupBinding((android.widget.TextView) rootView);
    }
}
