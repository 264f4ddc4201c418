/*
 * Stand-in for the AdColony SDK (not available here): only the members the app calls. It fills an ad
 * request with an ad built from the request itself (app id, zone id, size) when AdColony was configured
 * with an app id and the zone id is not empty, and otherwise answers "not filled", so both paths run.
 * No ad network is contacted.
 */
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {
    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyAdView ad) {
    }

    public void onClosed(AdColonyAdView ad) {
    }

    public void onClicked(AdColonyAdView ad) {
    }

    public void onLeftApplication(AdColonyAdView ad) {
    }
}
