// View binding for res/layout/item_tab_clothing.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * The whole layout is one TextView. The binding holds only that root, and bind makes no child
 * lookups and no null checks.
 */
public final class ItemTabClothingBinding {
    private final android.widget.TextView rootView;

    private ItemTabClothingBinding(android.widget.TextView rootView) {
        this.rootView = rootView;
    }

    public android.widget.TextView getRoot() { return rootView; }

    public static ItemTabClothingBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ItemTabClothingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_tab_clothing, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ItemTabClothingBinding bind(View rootView) {
        // A view that is not a TextView throws ClassCastException, which is the only way this bind
        // can fail.
        return new ItemTabClothingBinding((android.widget.TextView) rootView);
    }
}
