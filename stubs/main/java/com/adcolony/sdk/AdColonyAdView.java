/*
 * Stand-in for the AdColony SDK (not available here): only the members the app calls. It fills an ad
 * request with an ad built from the request itself (app id, zone id, size) when AdColony was configured
 * with an app id and the zone id is not empty, and otherwise answers "not filled", so both paths run.
 * No ad network is contacted.
 */
package com.adcolony.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The banner: a plain box of the requested size naming the zone; a tap counts as a click.
 */
public class AdColonyAdView extends FrameLayout {
    private final String zoneID;
    private boolean destroyed;

    AdColonyAdView(Context context, String zoneID, AdColonyAdSize size, final AdColonyAdViewListener listener) {
        super(context);
        this.zoneID = zoneID;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams((int) (size.width * density), (int) (size.height * density)));
        setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText("AdColony AD " + size.width + "x" + size.height + " · " + zoneID);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (!destroyed && listener != null) listener.onClicked(AdColonyAdView.this);
        });
    }

    public String getZoneID() {
        return zoneID;
    }

    public boolean destroy() {
        // Only a flag is set, which silences later click callbacks; the view stays attached,
        // unlike AdColony's destroy, which disposes of the ad.
        destroyed = true;
        return true;
    }
}
