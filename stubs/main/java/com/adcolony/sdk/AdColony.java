/*
 * Stand-in for the AdColony SDK (not available here): only the members the app calls. It fills an ad
 * request with an ad built from the request itself (app id, zone id, size) when AdColony was configured
 * with an app id and the zone id is not empty, and otherwise answers "not filled", so both paths run.
 * No ad network is contacted.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdColony {
    private static Activity activity;
    private static String appID;
    private static AdColonyAppOptions appOptions;
    static AdColonyRewardListener rewardListener;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static void post(Runnable r) {
        handler.post(r);
    }

    public static boolean configure(Activity activity, String appID) {
        return configure(activity, appOptions, appID);
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appID) {
        if (activity == null || TextUtils.isEmpty(appID)) {
            AdColony.appID = null;
            return false;
        }
        AdColony.activity = activity;
        AdColony.appID = appID;
        if (options != null) appOptions = options;
        return true;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    private static boolean canFill(String zoneID) {
        return activity != null && !TextUtils.isEmpty(appID) && !TextUtils.isEmpty(zoneID);
    }

    public static boolean requestAdView(final String zoneID, final AdColonyAdViewListener listener, final AdColonyAdSize size) {
        final Activity a = activity;
        post(() -> {
            if (canFill(zoneID)) listener.onRequestFilled(new AdColonyAdView(a, zoneID, size, listener));
            else listener.onRequestNotFilled(new AdColonyZone(zoneID));
        });
        return true;
    }

    public static boolean requestInterstitial(String zoneID, AdColonyInterstitialListener listener) {
        return request(zoneID, listener, false);
    }

    public static boolean requestInterstitial(String zoneID, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        // Any non-null options make the ad rewarded in this stub, while in AdColony whether an ad
        // grants a reward is set per zone, not by the options object.
        return request(zoneID, listener, options != null);
    }

    private static boolean request(final String zoneID, final AdColonyInterstitialListener listener, final boolean rewarded) {
        if (listener == null) return false;
        post(() -> {
            if (canFill(zoneID)) listener.onRequestFilled(new AdColonyInterstitial(zoneID, listener, rewarded));
            else listener.onRequestNotFilled(new AdColonyZone(zoneID));
        });
        return true;
    }
}
