/*
 * Stand-in for the Unity Ads SDK (not available here): only the members the app calls. Initialisation
 * succeeds for a non-empty game id, a load succeeds for a non-empty placement once initialised, and a
 * show plays (start, complete) an ad built from the request; anything else fails through the
 * listener, so both paths run. No ad network is contacted.
 */
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
