// View binding for res/layout/unlock_button.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds a layout whose only view is its TextView root, so there are no child IDs to look up or
 * verify.
 */
public final class UnlockButtonBinding {
    private final android.widget.TextView rootView;

    private UnlockButtonBinding(android.widget.TextView rootView) {
        this.rootView = rootView;
    }

    public android.widget.TextView getRoot() { return rootView; }

    public static UnlockButtonBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * As in the other bindings, the root is inflated unattached and added to parent only when
     * attachToParent is true, which then requires a non-null parent.
     */
    public static UnlockButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.unlock_button, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Casts without checking. null produces a binding that holds null, and a root that is not a
     * TextView throws ClassCastException.
     */
    public static UnlockButtonBinding bind(View rootView) {
        return new UnlockButtonBinding((android.widget.TextView) rootView);
    }
}
