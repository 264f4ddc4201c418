// View binding for res/layout/entry_inducement.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Wraps an entry_inducement layout whose root is a single TextView; bind only casts, so there are
 * no child IDs to check.
 */
public final class EntryInducementBinding {
    private final android.widget.TextView rootView;

    private EntryInducementBinding(android.widget.TextView rootView) {
        this.rootView = rootView;
    }

    public android.widget.TextView getRoot() { return rootView; }

    public static EntryInducementBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static EntryInducementBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.entry_inducement, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EntryInducementBinding bind(View rootView) {
        // Any root that is not a TextView throws a ClassCastException here; a null rootView casts
        // cleanly and gives a binding with a null root.
        return new EntryInducementBinding((android.widget.TextView) rootView);
    }
}
