/*
 * Stand-in for the Unity Ads SDK (not available here): only the members the app calls. Initialisation
 * succeeds for a non-empty game id, a load succeeds for a non-empty placement once initialised, and a
 * show plays (start, complete) an ad built from the request; anything else fails through the
 * listener, so both paths run. No ad network is contacted.
 */
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowClick(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);
}
