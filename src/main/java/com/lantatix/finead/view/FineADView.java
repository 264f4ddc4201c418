/*
 * Hosts at most one ad view at a time. Each setAdView call clears the container, detaches the new
 * view from any old parent, adds it and makes the container visible.
 */
package com.lantatix.finead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The place an ad is shown in: a loader puts its ad view here, replacing the one before.
 */
public class FineADView extends LinearLayout {

    public FineADView(Context context) {
        this(context, null);
    }

    public FineADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Shows adView centred, at the size its own layout params give (full width when it has none).
     */
    public void setAdView(View adView) {
        if (adView == null) return;
        ViewGroup.LayoutParams lp = adView.getLayoutParams();
        // The view's own params may belong to another ViewGroup type, so only their width and
        // height are copied into new LinearLayout params. A null adView leaves the current ad in
        // place.
        setAdView(adView, new LinearLayout.LayoutParams(lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT), true);
    }

    /**
     * Shows adView with the given layout params; centred horizontally when center.
     */
    public void setAdView(View adView, LinearLayout.LayoutParams params, boolean center) {
        if (adView == null) return;
        removeAllViews();
        // addView throws while the child still has a parent, so a view moved over from another
        // container is removed from it first.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // This sets gravity on the caller's own params object.
        if (center) params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(adView, params);
        // The container may have been hidden earlier, so it is shown again with each new ad.
        setVisibility(VISIBLE);
    }
}
