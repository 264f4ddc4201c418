/*
 * Adapts the Unity Ads SDK to the FineADLoader callbacks for banner, interstitial and rewarded
 * formats. Every load goes through initializeAndLoad, which initializes the SDK if needed and then
 * loads the placement, reporting success or failure. Showing either builds a BannerView placed in
 * fineADView or calls UnityAds.show with a listener that turns SDK events into open, click, reward
 * and close notifications. Placement and game ids come from the setting element, with fixed
 * fallbacks only in test mode. The banner view is kept in a field so onDestroy can release it.
 */
package com.lantatix.finead.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineAD;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.PlayerMetaData;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityADSLoader extends FineADLoader {

    public final static String TAG = "UnityADSLoader";

    public BannerView bannerView;

    public UnityADSLoader(Context context, JsonObject settingElement, String placementID) {
        super(context, settingElement, placementID);
    }

    @Override
    public void loadBanner() {

        initializeAndLoad();

    }

    @Override
    public void loadInterstitial() {

        initializeAndLoad();

    }

    @Override
    public void loadReward() {

        initializeAndLoad();
    }

    @Override
    public void showBanner() {
        // A banner is built only once the SDK is initialized; otherwise failure is reported.
        super.showBanner();

        if (isSdkInitialized()) {
            createBannerView();
        } else {
            notifyResultFailed(1);
        }
    }

    @Override
    public void showInterstitial() {

        if (isSdkInitialized()) {
            // Shows the placement that an earlier loadInterstitial loaded; the listener reports
            // the outcome.
            UnityAds.show(getActivity(), getPlacementID(), createShowListener());
        } else {
            notifyResultFailed(1);
        }
    }

    @Override
    public void showReward() {
        try {
            log("showReward");
            // The reward user id is committed as player metadata before the show call.
            PlayerMetaData mydata = new PlayerMetaData(getContext());
            mydata.setServerId(getUserIdForReward());
            mydata.commit();

            // Unlike showInterstitial, the context itself must be an Activity, and the show is
            // reported right after the call instead of waiting for the listener's start event.
            if (getContext() instanceof Activity) {
                UnityAds.show((Activity) getContext(), getPlacementID(), createShowListener());
                notifyADShow();
            } else {
                notifyResultFailed(10);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            notifyResultFailed(0);
        }
    }

    /**
     * SDK 초기화 후 데이터를 불러온다.
     */
    public final void initializeAndLoad() {
        // An Activity is required before any work, although initialize is given the context.
        if (getActivity() == null) {
            notifyResultFailed(3);
            return;
        }

        final String gameId = getGameId();
        log("checkInitialized(" + getPlacementID() + ") : " + isSdkInitialized());
        // Initialization is asynchronous, so in that branch the load runs only from the completion
        // callback; when already initialized, it loads directly.
        if (isSdkInitialized() == false) {
            log("checkInitialized");
            UnityAds.initialize(getContext(), gameId, isTestModeEnabled(), new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    log("onInitializationComplete");
                    loadAD();
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                    log("onInitializationFailed : " + s);
                    notifyResultFailed(1, s);
                }
            });
        } else {
            loadAD();
        }
    }

    private String getPlacementID() {
        String placementID = getSettingValue("placement_id");

        // The fallback applies only to an empty setting in test mode; any format other than 4, 0
        // or 2 keeps the empty value.
        if (TextUtils.isEmpty(placementID) && FineAD.isTestMode()) {
            if(mADFormat == 4){
                placementID = "rewardedVideo";
            }else if(mADFormat == 0){
                placementID = "TEST_BANNER";
            }else if(mADFormat == 2){
                placementID = "TEST_INTERSTITIAL";
            }
        }

        return placementID;
    }

    public final String getGameId() {
        String gameId = getSettingValue("game_id");
        // In test mode the reward format gets its own fallback game id, and every other format
        // shares one.
        if (TextUtils.isEmpty(gameId) && FineAD.isTestMode()) {
            if(mADFormat == 4){
                gameId = "YOUR_UNITY_REWARD_GAME_ID";
            }else{
                gameId = "YOUR_UNITY_GAME_ID";
            }
        }

        log("game_id : " + gameId);
        return gameId;
    }

    public final boolean isTestModeEnabled() {
        return FineAD.isTestMode();
    }

    public final boolean isSdkInitialized() {
        return UnityAds.isInitialized();
    }

    /**
     * AD 를 불러온다.
     */
    private void loadAD() {
        String placementId = getPlacementID();
        log("loadAD");
        // Success here only means the placement is ready; a separate show call must follow.
        UnityAds.load(placementId, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                log("onUnityAdsAdLoaded >>> placementId : " + s);
                notifyResultSuccess();
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                log("onUnityAdsFailedToLoad : " + s1);
                notifyResultFailed(1, s1);
            }
        });
    }

    /**
     * show 리스너를 생성후 리턴
     */
    public final IUnityAdsShowListener createShowListener() {
        return new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                notifyResultFailed(1, s1);
            }

            @Override
            public void onUnityAdsShowStart(String s) {
                log("onUnityAdsShowStart : " + s);
                notifyAdOpened();
            }

            @Override
            public void onUnityAdsShowClick(String s) {
                log("onUnityAdsShowClick : " + s);
                notifyADClick();
            }

            @Override
            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                log("onUnityAdsShowComplete : " + s + "  " + unityAdsShowCompletionState.name());

                // A reward is granted only for COMPLETED, with Gson writing the enum as its quoted
                // name; any other state skips it, and close is reported in every case.
                if(unityAdsShowCompletionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)){
                    notifyUserEarnedReward(new Gson().toJson(unityAdsShowCompletionState));
                }

                notifyAdClosed();
            }
        };
    }

    /**
     * 배너 view 를 생성
     */
    public final void createBannerView() {

        // Only format 0 builds a banner; any other format returns with no notification.
        if(mADFormat != 0) return;

        // Fixed 320 by 50 size.
        bannerView = new BannerView(getActivity(), getPlacementID(), new UnityBannerSize(320, 50));

        bannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                log("onBannerLoaded");
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                notifyADClick();
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                log("onBannerFailedToLoad");
                notifyResultFailed(1, bannerErrorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
            }

            @Override
            public void onBannerShown(BannerView bannerView) {
                log("onBannerShown");
                notifyADShow();
            }
        });

        // Placed in fineADView right after the load starts; notifyADShow comes from onBannerShown,
        // not from here.
        bannerView.load();
        fineADView.setAdView(bannerView);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Releases the banner built by createBannerView, if one was created.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
