/*
 * Declares the contract for third-party ad demand in web-view units. Callers register Audience
 * Network placement IDs per Integer unit tag and one application ID, check whether a web view's
 * placement uses such demand, then load and attach ads to units. It also supplies string maps and
 * yes-or-no checks that decide what extra keys a fetch request carries, plus debug-mode switches
 * and supply-feature events.
 */
package com.cyratra.android;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.global_components.monitor.FetchRequestEvent;
import com.cyratra.android.tblweb.TBLWebViewManager;
import com.cyratra.android.utils.AdAttachmentMode;
import com.cyratra.android.utils.AdType;
import com.cyratra.android.utils.style_properties.StyleProperty;

import java.util.HashMap;

public interface ITBLDemand {

    /**
     * Pairs with getAudienceNetworkPlacementId, which reads a placement ID back by an Integer tag.
     */
    void setAudienceNetworkPlacementId(Integer unitId, @NonNull String audienceNetworkPlacementId);

    void setAudienceNetworkApplicationId(@NonNull String audienceNetworkApplicationId);

    void removeUnitFromDemandManager(Integer unitTag);

    boolean isThirdPartyDemandEnabledForPlacement(WebView webView);

    /**
     * Loads a third-party demand ad for the given web view.
     *
     * @param adView the adview from where the command was created
     * @param adUnitWebViewManager the tblWebViewManager
     * @param url the url in case needed
     */
    void loadAd(WebView adView, TBLWebViewManager adUnitWebViewManager, String url);

    void attachDemandAdToUnit(TBLUnit unit, Integer unitTag, Context context, AdAttachmentMode adAttachmentMode, boolean forceRefresh);

    /**
     * The RTB tag key and the debug parameters are both derived from an ad URL, while the match
     * key takes no input.
     */
    HashMap<String, String> getThirdPartyDemandRtbTagKey(String adUrl);

    HashMap<String, String> getThirdPartyDemandDebugParameters(String adUrl);

    HashMap<String, String> getThirdPartyDemandRtbMatchKey();

    void removeMetaLayout(TBLUnit unit);

    /**
     * Unlike the two checks below, this one takes no FetchRequestEvent, so it cannot vary by
     * request.
     */
    boolean shouldAddDebugParametersToFetchRequest();

    boolean shouldAddMeteTrcDebugParametersToFetchRequest(FetchRequestEvent fetchRequestEvent);

    boolean shouldAddRtbTagKeyToFetchRequest(FetchRequestEvent fetchRequestEvent);

    void enableThirdPartyDemandDebugMode();

    void toggleFeedVisibility(boolean visibility);

    /**
     * Returns an Audience Network bidding token.
     *
     * @param context         Application context
     */
    String getAudienceNetworkBiddingToken(Context context);

    /**
     * Shorter overloads omit unitType and message, which are both nullable in the longest form.
     */
    void sendSupplyFeatureEvent(TBLWebViewManager webViewManager, String featureName);

    void sendSupplyFeatureEvent(TBLWebViewManager webViewManager, String featureName, @Nullable String unitType);
    void sendSupplyFeatureEvent(TBLWebViewManager webViewManager, String featureName, @Nullable String unitType, @Nullable String message);

    String getAudienceNetworkPlacementId(Integer unitTag);

    String getAudienceNetworkApplicationId();

    boolean isThirdPartyDemandDebugModeEnabled();

    /**
     * Listeners and style properties are set per unit tag, but ad type is set once for the whole
     * demand object.
     */
    void setTBLDemandAdLoadedListener(Integer unitTag, TBLDemandViewCallback listener);

    void setUiStyleProperties(Integer unitTag, StyleProperty... uiStyleProperties) ;

    void setAdType(AdType adType);
}
