// View binding for res/layout/close_button.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Wraps a close_button layout whose root is itself a TextView, so the binding holds only that root
 * and bind does no lookups, only a cast.
 */
public final class CloseButtonBinding {
    private final android.widget.TextView rootView;

    private CloseButtonBinding(android.widget.TextView rootView) {
        this.rootView = rootView;
    }

    public android.widget.TextView getRoot() { return rootView; }

    public static CloseButtonBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static CloseButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.close_button, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static CloseButtonBinding bind(View rootView) {
        // A root that is not a TextView fails here with a ClassCastException; a null rootView
        // passes the cast and yields a binding whose getRoot returns null.
        return new CloseButtonBinding((android.widget.TextView) rootView);
    }
}
