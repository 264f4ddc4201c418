/*
 * Extends the native style with an optional title text style and an optional background colour,
 * which applyStyle paints onto a given view.
 */
package com.lantatix.finead.view.style;

import android.view.View;

/**
 * The look of the cross-promotion (CPI) block: its category title text and the background of its
 * views (none given: the layouts' own look is kept).
 */
public class FineADCPIStyle extends FineADNativeStyle {
    private FineADTextStyle categoryTitle;
    private Integer backgroundColor;

    public FineADTextStyle getCategoryTitle() {
        return categoryTitle;
    }

    public void applyStyle(View view) {
        if (view == null) return;
        // A null backgroundColor means it is unset, so the view's own background stays.
        if (backgroundColor != null) view.setBackgroundColor(backgroundColor);
    }
}
