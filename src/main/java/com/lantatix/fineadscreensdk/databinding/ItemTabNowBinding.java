// View binding for res/layout/item_tab_now.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * The root is held as a plain View and no children are looked up. Only getRoot gives anything
 * back, and the layout's inner structure is left to the caller.
 */
public final class ItemTabNowBinding {
    private final android.view.View rootView;

    private ItemTabNowBinding(android.view.View rootView) {
        this.rootView = rootView;
    }

    public android.view.View getRoot() { return rootView; }

    public static ItemTabNowBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ItemTabNowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_tab_now, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ItemTabNowBinding bind(View rootView) {
        // A cast to View always succeeds, so bind never throws and wraps whatever view it is
        // given, even one not inflated from item_tab_now.
        return new ItemTabNowBinding((android.view.View) rootView);
    }
}
