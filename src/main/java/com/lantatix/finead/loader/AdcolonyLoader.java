/*
 * Wraps the AdColony SDK behind the FineADLoader callbacks. Each load method configures AdColony
 * with the app id from the settings and requests an ad for the zone id. A listener then stores the
 * filled ad in a field and reports success or failure to the base class. The matching show method
 * later reads that field, so showing fails with an error code until its load has filled it.
 * Banner, close and wide formats share one banner request, while interstitial and reward each keep
 * their own object, and the static helpers read or write these fields on a given loader.
 */
package com.lantatix.finead.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineAD;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AdcolonyLoader extends FineADLoader {
	public static final String TAG = "AdcolonyLoader";

	/**
	 * Set by the banner listener's onRequestFilled or by setBannerView; read by both showBanner
	 * and showClose, and destroyed in onDestroy.
	 */
	public AdColonyAdView bannerView = null;
	public AdColonyInterstitial interstitialAd = null;
	/**
	 * Filled by the reward listener and read by showReward, which checks expiry before showing it.
	 */
	public AdColonyInterstitial rewardAd = null;

	/**
	 * Both are assigned in loadReward and stay null until it runs; showReward and the onExpiring
	 * callback reuse them to request again with the same listener and options.
	 */
	public AdColonyInterstitialListener rewardListener;
	public AdColonyAdOptions adOptions;


	public AdcolonyLoader(Context context, JsonObject jsonObject, String key) {
		super(context, jsonObject, key);
	}

	/**
	 * Reads app_id from the settings. Only when it is empty and the app is a tester project does
	 * it fall back to a fixed test id chosen by format: 4 or 2 take the first, 0 or 1 the second,
	 * and any other format keeps the empty value. For example, format 1 with no setting in a
	 * tester project returns the second test id.
	 */
	public final String getAppId(){
		String appId = getSettingValue("app_id");

		// 테스터 프로젝트인 경우 테스트 appId 설정
		if(TextUtils.isEmpty(appId) && FineAD.isADTesterProject(getContext())){
			if(mADFormat == 4 || mADFormat == 2) appId = "YOUR_ADCOLONY_APP_ID_1";
			else if(mADFormat == 0 || mADFormat == 1) appId = "YOUR_ADCOLONY_APP_ID_2";
		}

		log("app_id : " + appId);
		return appId;
	}

	/**
	 * Same fallback rule as getAppId, applied to zone_id and the test zone ids.
	 */
	public final String getZoneId(){
		String zoneId = getSettingValue("zone_id");

		// 테스터 프로젝트인 경우 테스트 zoneId 설정
		if(TextUtils.isEmpty(zoneId) && FineAD.isADTesterProject(getContext())){
			if(mADFormat == 4 || mADFormat == 2) zoneId = "YOUR_ADCOLONY_ZONE_ID_1";
			else if(mADFormat == 0 || mADFormat == 1) zoneId = "YOUR_ADCOLONY_ZONE_ID_2";
		}

		log("zone_id : " + zoneId);
		return zoneId;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
		// Releases the banner view and the interstitial if they were filled.
		if(bannerView != null) bannerView.destroy();
		if(interstitialAd != null) interstitialAd.destroy();
	}

	@Override
	public void loadBanner() {
		// AdColony is configured with an Activity, so a plain Context fails at once with code 3
		// and no request is sent.
		if(getContext() instanceof Activity) {
			AdColony.configure((Activity)getContext(), getAppId());

			// Set up listener for banner ad
			AdColonyAdViewListener adListener = new AdColonyAdViewListener() {

				@Override
				public void onClicked(AdColonyAdView ad) {
					super.onClicked(ad);
					log("onClicked");
					notifyADClick();
				}

				@Override
				public void onClosed(AdColonyAdView ad) {
					super.onClosed(ad);
					log("notifyAdClosed");
					notifyAdClosed();
				}

				@Override
				public void onLeftApplication(AdColonyAdView ad) {
					super.onLeftApplication(ad);
					log("onLeftApplication");
					// Leaving the application is reported to the base class as a close.
					notifyAdClosed();
				}

				@Override
				public void onOpened(AdColonyAdView ad) {
					super.onOpened(ad);
					log("onOpened");
					notifyAdOpened();
				}

				@Override
				public void onRequestFilled(AdColonyAdView ad) {
					log("onRequestFilled");
					// The filled view is kept for showBanner and showClose before success is
					// reported, so a show triggered by the success callback finds it.
					bannerView = ad;
					notifyResultSuccess();
				}

				@Override
				public void onRequestNotFilled(AdColonyZone zone) {
					super.onRequestNotFilled(zone);
					log("onRequestNotFilled");
					notifyResultFailed(1);
				}
			};

			// Request appropriate size ad
			AdColony.requestAdView(getZoneId(), adListener, mADSize == 0 ? AdColonyAdSize.BANNER : AdColonyAdSize.MEDIUM_RECTANGLE);
		}
		else notifyResultFailed(3);
	}

	@Override
	public void loadInterstitial() {
		if(getContext() instanceof Activity) {
			AdColony.configure((Activity)getContext(), getAppId());

			// Set up listener for interstitial ad
			AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
				@Override
				public void onClicked(AdColonyInterstitial ad) {
					super.onClicked(ad);
					notifyADClick();
					log("onClicked");
				}

				@Override
				public void onClosed(AdColonyInterstitial ad) {
					super.onClosed(ad);
					notifyAdClosed();
					log("onClosed");
				}

				@Override
				public void onExpiring(AdColonyInterstitial ad) {
					super.onExpiring(ad);
					// On expiry the stored interstitial is destroyed and cleared, so a later
					// showInterstitial reports failure instead of showing it. No new request is
					// made here.
					if (interstitialAd != null) {
						interstitialAd.destroy();
						interstitialAd = null;
					}
					log("onExpiring");
				}

				@Override
				public void onLeftApplication(AdColonyInterstitial ad) {
					super.onLeftApplication(ad);
					notifyAdClosed();
					log("onLeftApplication");
				}

				@Override
				public void onOpened(AdColonyInterstitial ad) {
					super.onOpened(ad);
					notifyAdOpened();
					log("onOpened");
				}

				@Override
				public void onRequestFilled(AdColonyInterstitial ad) {
					// Stored for showInterstitial, which still checks isExpired before showing.
					interstitialAd = ad;
					notifyResultSuccess();
					log("onRequestFilled");
				}

				@Override
				public void onRequestNotFilled(AdColonyZone zone) {
					super.onRequestNotFilled(zone);
					notifyResultFailed(1);
					log("onRequestNotFilled");
				}
			};

			// Request an interstitial ad from the configured zone
			AdColony.requestInterstitial(getZoneId(), interstitialListener);
		}
		else notifyResultFailed(3);
	}

	/**
	 * Close and wide formats reuse the banner request; showClose then places the same bannerView
	 * in a dialog.
	 */
	@Override
	public void loadClose() {
		loadBanner();
	}

	@Override
	public void loadWide() {
		loadBanner();
	}

	@Override
	public void loadReward() {
		try{
			log("loadReward");
			if(getContext() instanceof Activity) {
				// Existing global app options are reused so only the user id changes; newly
				// created options also keep the screen on. Either way configure is called with
				// them on every reward load.
				AdColonyAppOptions options = AdColony.getAppOptions();
				if (options != null) {
					options.setUserID(getUserIdForReward());
				} else {
					options = new AdColonyAppOptions().setUserID(getUserIdForReward())
							.setKeepScreenOn(true);
				}
				AdColony.configure((Activity) getContext(), options, getAppId());

				// A fresh options object is stored in a field so the re-requests in onExpiring and
				// showReward pass the same object.
				adOptions = new AdColonyAdOptions();

				rewardListener = new AdColonyInterstitialListener(){

					@Override
					public void onClicked(AdColonyInterstitial ad) {
						log("onClicked");
						notifyADClick();
					}

					@Override
					public void onClosed(AdColonyInterstitial ad) {
						log("onClosed");
						notifyAdClosed();
					}

					@Override
					public void onExpiring(AdColonyInterstitial ad) {
						log("onExpiring");
						// An expiring reward ad triggers a new request with this loader's zone,
						// listener and options, and its fill replaces rewardAd.
						AdColony.requestInterstitial(zoneIdOf(AdcolonyLoader.this), getRewardListener(AdcolonyLoader.this), getAdOptions(AdcolonyLoader.this));
					}

					@Override
					public void onOpened(AdColonyInterstitial ad) {
						log("onOpened");
						notifyAdOpened();
					}

					@Override
					public void onRequestFilled(AdColonyInterstitial ad) {
						log("onRequestFilled");
						rewardAd = ad;
						notifyResultSuccess();
					}

					@Override
					public void onRequestNotFilled(AdColonyZone zone) {
						log("onRequestNotFilled");
						notifyResultFailed(1);
					}
				};

				// Reward ads are requested with the configured zone Id
				AdColony.requestInterstitial(getZoneId(), rewardListener, adOptions);

			}else notifyResultFailed(10);
		}catch (Exception e){
			// Any exception while configuring or requesting is logged and reported as code 0.
			Logger.printStackTrace(e);
			notifyResultFailed(0);
		}
	}

	@Override
	public void showBanner() {
		super.showBanner();
		// Fails with code 1 if no banner has been filled yet; otherwise hands the view to the
		// shared fineADView.
		if(bannerView == null) notifyResultFailed(1);
		else fineADView.setAdView(bannerView);
	}


	@Override
	public void showClose() {
		if(bannerView == null) notifyResultFailed(1);
		else{
			// The close format shows the banner view in a dialog and reports the show itself.
			showCloseDialog(bannerView);
			notifyADShow();
		}
	}

	@Override
	public void showInterstitial() {
		// A null or expired interstitial reports failure 1 and no new request is made.
		if(interstitialAd == null || interstitialAd.isExpired()) notifyResultFailed(1);
		else interstitialAd.show();
	}

	@Override
	public void showReward() {
		try{
			// The global reward listener is installed on each show, before the ad plays, and
			// forwards the reward event serialized to JSON by Gson.
			AdColony.setRewardListener(new AdColonyRewardListener() {
				@Override
				public void onReward(AdColonyReward rewardEvent) {
					log("onReward");
					notifyUserEarnedReward(new Gson().toJson(rewardEvent));
				}
			});

			if(rewardAd != null) {

				// An expired ad triggers a new request, but this show still fails with code 4, so
				// the caller must call showReward again once the new ad fills.
				if (rewardAd.isExpired()) {
					// Request new ad
					AdColony.requestInterstitial(getZoneId(), rewardListener, adOptions);
					notifyResultFailed(4);
				} else {
					rewardAd.show();
				}
			}else{
				notifyResultFailed(4);
			}

		}catch (Exception e){
			Logger.printStackTrace(e);
			notifyResultFailed(0);
		}
	}

	/**
	 * Static accessors that let the reward listener's onExpiring reach this loader's current zone
	 * id, listener and options.
	 */
	public static String zoneIdOf(AdcolonyLoader adcolonyLoader) {
		return adcolonyLoader.getZoneId();
	}

	public static AdColonyInterstitialListener getRewardListener(AdcolonyLoader adcolonyLoader) {
		return adcolonyLoader.rewardListener;
	}

	public static AdColonyAdOptions getAdOptions(AdcolonyLoader adcolonyLoader) {
		return adcolonyLoader.adOptions;
	}

	public static AdColonyInterstitial setRewardAd(AdcolonyLoader adcolonyLoader, AdColonyInterstitial ad) {
		return adcolonyLoader.rewardAd = ad;
	}

	public static AdColonyAdView setBannerView(AdcolonyLoader adcolonyLoader, AdColonyAdView ad) {
		return adcolonyLoader.bannerView = ad;
	}

	public static AdColonyInterstitial setInterstitialAd(AdcolonyLoader adcolonyLoader, AdColonyInterstitial ad) {
		return adcolonyLoader.interstitialAd = ad;
	}

	public static AdColonyInterstitial getInterstitialAd(AdcolonyLoader adcolonyLoader) {
		return adcolonyLoader.interstitialAd;
	}
}
