// View binding for res/layout/weatherlib_finish_button.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the weatherlib_finish_button layout, whose root is itself a TextView with no children to
 * look up.
 */
public final class WeatherlibFinishButtonBinding {
    private final android.widget.TextView rootView;

    private WeatherlibFinishButtonBinding(android.widget.TextView rootView) {
        this.rootView = rootView;
    }

    /**
     * The returned TextView is the whole layout, so there is no child field to reach instead.
     */
    public android.widget.TextView getRoot() { return rootView; }

    public static WeatherlibFinishButtonBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * attachToParent true needs a non-null parent, because addView is called on it.
     */
    public static WeatherlibFinishButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weatherlib_finish_button, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Only casts the root. A layout whose root is not a TextView fails here with
     * ClassCastException.
     */
    public static WeatherlibFinishButtonBinding bind(View rootView) {
        return new WeatherlibFinishButtonBinding((android.widget.TextView) rootView);
    }
}
