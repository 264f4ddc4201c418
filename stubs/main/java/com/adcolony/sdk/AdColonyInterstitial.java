/*
 * Stand-in for the AdColony SDK (not available here): only the members the app calls. It fills an ad
 * request with an ad built from the request itself (app id, zone id, size) when AdColony was configured
 * with an app id and the zone id is not empty, and otherwise answers "not filled", so both paths run.
 * No ad network is contacted.
 */
package com.adcolony.sdk;

/**
 * A filled full-screen ad. Showing it reports opened, then (the user closing it) closed; an ad
 * requested with ad options (a reward request) also grants the reward to the reward listener.
 */
public class AdColonyInterstitial {
    /** How long a filled ad stays showable. */
    static final long EXPIRE_MILLIS = 60 * 60 * 1000L;

    private final String zoneID;
    private final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    private final long filledAt = System.currentTimeMillis();
    private boolean destroyed;
    private boolean shown;

    AdColonyInterstitial(String zoneID, AdColonyInterstitialListener listener, boolean rewarded) {
        this.zoneID = zoneID;
        this.listener = listener;
        this.rewarded = rewarded;
    }

    public String getZoneID() {
        return zoneID;
    }

    public boolean isExpired() {
        return destroyed || shown || System.currentTimeMillis() - filledAt > EXPIRE_MILLIS;
    }

    public boolean show() {
        if (isExpired()) return false;
        shown = true;
        // Opened, the reward (fixed at 1 "reward") and closed all run in one posted task with
        // nothing on screen, while AdColony calls onClosed after the user closes the ad.
        AdColony.post(() -> {
            if (listener != null) listener.onOpened(this);
            if (rewarded && AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(1, "reward", true, zoneID));
            }
            if (listener != null) listener.onClosed(this);
        });
        return true;
    }

    public boolean destroy() {
        destroyed = true;
        return true;
    }
}
