/*
 * Stand-in for the Unity Ads SDK (not available here): only the members the app calls. Initialisation
 * succeeds for a non-empty game id, a load succeeds for a non-empty placement once initialised, and a
 * show plays (start, complete) an ad built from the request; anything else fails through the
 * listener, so both paths run. No ad network is contacted.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

/**
 * The banner: once loaded, a plain box of the requested size naming the placement; a tap counts as a
 * click.
 */
public class BannerView extends FrameLayout {

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);

        void onBannerShown(BannerView bannerAdView);
    }

    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;
    private boolean destroyed;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Unity's banner fetches a real ad, while this only checks initialisation and placement, draws
     * a labelled box, and never calls onBannerLeftApplication.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (!UnityAds.isInitialized() || TextUtils.isEmpty(placementId)) {
                if (listener != null) listener.onBannerFailedToLoad(this, new BannerErrorInfo(
                        UnityAds.isInitialized() ? "placement id is empty" : "not initialized"));
                return;
            }
            setBackgroundColor(Color.rgb(0x2E, 0x4A, 0x1F));
            TextView text = new TextView(getContext());
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setText("Unity AD " + size.getWidth() + "x" + size.getHeight() + " · " + placementId);
            removeAllViews();
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOnClickListener(v -> {
                if (listener != null) listener.onBannerClick(this);
            });
            if (listener != null) {
                listener.onBannerLoaded(this);
                listener.onBannerShown(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
