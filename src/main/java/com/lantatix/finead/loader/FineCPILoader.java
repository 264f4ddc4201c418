/*
 * Loads a list of app-install ads from a server or from a per-placement cache, filters them by
 * whether each app's package is installed, and renders them either as one banner item or as
 * several items in a titled container. loadCPI and loadBanner go through loadCachedADData, which
 * hands back a cached FineCPIResponse or calls loadADData; loadADData requests over Retrofit,
 * caches the parsed response under getCacheKey with an expiry, and returns it. The kept result
 * sits in the response field read by showBanner and showCPI, so a load must finish before a show.
 * Each item view sends its exposure once, on a draw while it is visible, and opens its link on
 * click. Request extras can override the item count and the exposure rule, and can turn on a
 * fade-in.
 */
package com.lantatix.finead.loader;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantatix.common.util.CommonUtil;
import com.lantatix.common.util.Logger;
import com.lantatix.common.util.ResourceLoader;
import com.lantatix.common.util.RetrofitHelper;
import com.lantatix.finead.FineAD;
import com.lantatix.finead.config.FineADCacheManager;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finead.data.FineADCache;
import com.lantatix.finead.loader.data.FineCPIAD;
import com.lantatix.finead.loader.data.FineCPIResponse;
import com.lantatix.finead.util.OkHttpClientHelper;
import com.lantatix.finead.view.FineADNativeBinder;
import com.lantatix.finead.view.style.FineADCPIStyle;
import com.lantatix.finead.view.style.FineADNativeStyle;
import com.lantatix.finead.view.style.FineADTextStyle;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class FineCPILoader extends FineADLoader {

    public final static String LOG_TAG = "FineCPILoader";

    /**
     * CPI 에 표시되는 최대 AD 갯수
     */
    public final static String KEY_CPI_CNT = "KEY_CPI_CNT";

    /**
     * CPI 애니메이션 설정 값
     */
    public final static String KEY_CPI_ANIMATION = "KEY_CPI_ANIMATION";

    /**
     * CPI 컨텐츠 노출 설정값 (AD 제공값을 대체)
     * 2: 설치된 앱만 노출
     * 3: 모든 AD 노출
     * 그 외: 미설치 앱만 노출
     */
    public final static String KEY_CPI_EXPOSURE_TYPE = "KEY_CPI_EXPOSURE_TYPE";

    /**
     * Set by loadCPI's callback and read by both show methods; null means nothing loaded or no
     * item passed shouldShowAD, and each show method then reports failure at once.
     */
    public FineCPIResponse response;

    public FineCPILoader(Context context, JsonObject settingElement, String placementID) {
        super(context, settingElement, placementID);
    }

    @Override
    public void loadBanner() {
        // Banner mode reuses the same cached load as container mode; only the show step differs.
        loadCPI();
    }

    /**
     * cache 를 사용하여 데이터를 불러온다.
     */
    @Override
    public void loadCPI() {

        // The callback may run at once on a cache hit or later from the network callback. A
        // response is kept only if at least one item passes shouldShowAD. For example, under the
        // default exposure rule with every listed package already installed, no item qualifies,
        // response becomes null and failure is reported instead of success.
        loadCachedADData(new LoadADDataListener() {
            @Override
            public void onLoaded(FineCPIResponse response) {
                FineCPILoader.this.response = response;
                if (FineCPILoader.this.response != null) {
                    boolean hasValidAD = false;
                    for (FineCPIAD item : response.ads) {
                        if (shouldShowAD(item)) {
                            hasValidAD = true;
                            break;
                        }
                    }
                    //유효한 AD 가 없는 경우 null 처리
                    if (hasValidAD == false) {
                        FineCPILoader.this.response = null;
                    }
                }
                if (FineCPILoader.this.response == null) {
                    notifyResultFailed(1);
                } else {
                    notifyResultSuccess();
                }
            }
        });
    }

    @Override
    public void showBanner() {
        if (response == null) {
            notifyResultFailed(1);
            return;
        }

        // Unlike showCPI, only the first item that passes shouldShowAD and builds a view is shown;
        // items whose view comes back null are skipped rather than ending the loop.
        View cpiView = null;
        FineADCPIStyle adStyle = null;
        // The cast is guarded because the style may be another FineADNativeStyle type; a failed
        // cast leaves adStyle null and the item is shown without a style.
        try {
            FineADNativeStyle style = getFineADNativeStyle();
            if (style != null) {
                adStyle = (FineADCPIStyle) style;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        for (FineCPIAD cpiAd : response.ads) {
            if (shouldShowAD(cpiAd) == false) {
                log(cpiAd.getAppPackageName() + " is isInvalidAD ::: continue");
                continue;
            }
            cpiView = createADView(cpiAd);
            if (cpiView == null) continue;
            if (adStyle != null) {
                adStyle.applyStyle(cpiView);
            }
            break;
        }

        // The response was non-null above, so a null view here means every item was filtered out
        // or failed to build.
        if (cpiView == null) {
            notifyResultFailed(12);
            return;
        }

        fineADView.setAdView(cpiView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT), false);
        notifyADShow();

        //애니메이션이 있는 경우 애니메이션 실행
        playShowAnimation();
    }

    /**
     * CPI 를 화면에 보여준다.
     */
    @Override
    public void showCPI() {
        if (response == null) {
            notifyResultFailed(1);
            return;
        }

        // createCPIView returns null both on an exception and when no item was added, so both
        // cases surface as the same failure.
        View cpiView = createCPIView();
        if (cpiView == null) {
            notifyResultFailed(12);
            return;
        }

        fineADView.setAdView(cpiView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT), false);
        notifyADShow();

        //애니메이션이 있는 경우 애니메이션 실행
        playShowAnimation();
    }

    @Override
    public void onResume() {
        //Nothing to do
    }

    @Override
    public void onPause() {
        //Nothing to do
    }

    @Override
    public void onDestroy() {
        //Nothing to do
    }

    /**
     * AD 에 대한 유효성 여부
     */
    public final boolean shouldShowAD(FineCPIAD cpiAd) {

        try {
            // The item's own exposure type is the default. A non-empty KEY_CPI_EXPOSURE_TYPE extra
            // replaces it for every item; if the extra is not an integer, the parse error is
            // logged and the item's value stays.
            int exposureType = cpiAd.getExposureType();

            String cpiExposureType = fineADRequest.getExtraData(KEY_CPI_EXPOSURE_TYPE);
            if (TextUtils.isEmpty(cpiExposureType) == false) {
                try {
                    exposureType = Integer.valueOf(cpiExposureType);
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }

            // Type 3 returns before the install check, so no package lookup is done.
            if (exposureType == 3) {
                return true;
            }
            boolean isAppInstalled = isAppInstalled(cpiAd.getAppPackageName());
            // Example: with the extra "2", an installed package returns true; with any other value
            // except 3, such as 0 or 1, only packages that are not installed pass.
            if (exposureType == 2) {
                return isAppInstalled;
            }

            //나머지인 경우 아직 설치되지 않은 application 만 유효한걸로 처리
            if (isAppInstalled == false) {
                return true;
            }
        } catch (Exception e) {
            // Any exception, such as a failed package lookup, falls through to false, which hides
            // the item.
            Logger.printStackTrace(e);
        }
        return false;
    }


    /**
     * AD TITLE 제목을 반환
     */
    public final String getAdTitle() {

        try {
            ResourceLoader loader = ResourceLoader.createInstance(mContext);
            String appLabelName = FineAD.getAppName(mContext);
            String[] titles = loader.getStringArray("finead_cpi_ads_title");
            // Picks one entry of the string array at random, seeded from the current time, and
            // formats it with the app name, so each entry takes a single string argument. With
            // three entries, nextInt(3) gives an index from 0 to 2.
            return String.format(titles[(new Random(System.currentTimeMillis()).nextInt(titles.length))], appLabelName);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        // Returned when the array is missing or empty (nextInt(0) throws) or when formatting
        // fails.
        return "";
    }

    /**
     * AD 에 표시되는 count
     */
    public final int getAdCount() {

        try {
            // A missing or non-numeric extra makes Integer.valueOf throw, so 2 is used; a parsed
            // value is returned as given.
            return Integer.valueOf(fineADRequest.getExtraData(KEY_CPI_CNT));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        return 2;
    }

    /**
     * AD 에 Animation 이 실행된다.
     */
    public final void playShowAnimation() {

        //애니메이션이 있는 경우 애니메이션 실행
        if (TextUtils.isEmpty(fineADRequest.getExtraData(KEY_CPI_ANIMATION)) == false) {
            // Runs whenever the extra is non-empty, whatever its value. Alpha is set to 0 and the
            // view made visible before it animates to 1 over 500 ms; setListener(null) drops any
            // listener left on this view's animator.
            try {
                fineADView.setAlpha(0f);
                fineADView.setVisibility(View.VISIBLE);
                fineADView.animate().alpha(1.0f).setDuration(500).setListener(null);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }

    }

    /**
     * cache key 값을 구한다.
     */
    public final String getCacheKey() {
        // One cache entry per placement; loadADData writes and loadCachedADData reads under this
        // same key.
        return LOG_TAG + "_" + getFineADPlacement();
    }

    /**
     * CPI Container view 로 만들고 view container 를 반환
     */
    public final View createCPIView() {
        View cpiView = null;
        try {
            // The style is not guarded here, so a missing or non-CPI style ends in the catch below
            // and the method returns null.
            FineADCPIStyle adStyle = (FineADCPIStyle) getFineADNativeStyle();

            cpiView = NR.inflateLayout("finead_view_ad_cpi");

            //Title 처리
            TextView adTitleTextView = (TextView) NR.findViewById(cpiView, "tv_ad_title");
            adTitleTextView.setText(getAdTitle());

            // The title color is forced only when dark mode is not supported, from the category
            // title style or else a fixed color resource; otherwise the layout's color stays.
            if (adStyle.isSupportDarkMode() == false) {
                //dark mode 를 support 하지 않는 경우에만 강제로 설정
                FineADTextStyle titleStyleInfo = adStyle.getCategoryTitle();
                if (titleStyleInfo != null) {
                    adTitleTextView.setTextColor(titleStyleInfo.getTextColor());
                } else {
                    adTitleTextView.setTextColor(NR.getColor("finead_cpi_ad_title_light"));
                }
            }
            // Styles the container; each item view is styled on its own below.
            adStyle.applyStyle(cpiView);

            LinearLayout adContainerLayout = (LinearLayout) NR.findViewById(cpiView, "ll_ad_container");
            // Clearing first makes the child count start at zero, since that count is what limits
            // the number of items.
            adContainerLayout.removeAllViews();

            LinearLayout.LayoutParams adContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 splits the container's space evenly among the items; this one params object
            // is passed for every child.
            adContainerParams.weight = 1;

            int adCount = getAdCount();
            for (FineCPIAD cpiAd : response.ads) {
                if (shouldShowAD(cpiAd) == false) {
                    log(cpiAd.getAppPackageName() + " is isInvalidAD ::: continue");
                    continue;
                }

                View itemView = createADView(cpiAd);
                if (itemView == null) continue;
                adStyle.applyStyle(itemView);
                adContainerLayout.addView(itemView, adContainerParams);

                //광고 갯수를 초과하는 경우 초과한 이후 항목은 없다.
                if (adContainerLayout.getChildCount() >= adCount) {
                    log("Cpi AD counts are over " + adCount);
                    break;
                }
            }

            //AD 내용이 없는 경우 null 처리
            if (adContainerLayout.getChildCount() == 0) {
                return null;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }

        return cpiView;
    }

    /**
     * 각 항목을 구성한다.
     */
    public final View createADView(FineCPIAD cpiAd) {
        try {
            // A fresh template view is built per item; the binder supplies the icon and title view
            // ids, and Glide loads the icon asynchronously.
            final View adView = getNativeADTemplateLayout();

            FineADNativeBinder binder = getFineADNativeBinder();

            ImageView ivAdIcon = (ImageView) adView.findViewById(binder.getADIconRcsID());
            Glide.with(mContext).load(cpiAd.getIconUrl()).into(ivAdIcon);

            TextView tvAdTitle = (TextView) adView.findViewById(binder.getADTitleRcsID());
            tvAdTitle.setText(cpiAd.getAdTitle());

            final Rect visibleRect = new Rect();
            // Runs on every draw of the tree while registered; getGlobalVisibleRect is true when
            // any part of the view is on screen. sendExposure checks the item's flag, so only the
            // first visible draw sends a request.
            final ViewTreeObserver.OnDrawListener listener = new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    if (adView.getGlobalVisibleRect(visibleRect)) {
                        sendExposure(cpiAd);
                    }
                }
            };

            // The draw listener is added on attach and removed on detach, so it is tied to the
            // window the view is in and stops running once the view leaves it.
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    try {
                        log("onViewAttachedToWindow : " + cpiAd.getAppPackageName());
                        adView.getViewTreeObserver().addOnDrawListener(listener);
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    try {
                        log("onViewDetachedFromWindow : " + cpiAd.getAppPackageName());
                        adView.getViewTreeObserver().removeOnDrawListener(listener);
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                }
            });

            // Opens the ad link, then reports the click.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.goLandingURL(mContext, cpiAd.getAdLinkUrl());
                    notifyADClick();
                }
            });

            return adView;
        } catch (Exception e) {
            Logger.printStackTrace(e);
            // Callers treat null as an item to skip.
            return null;
        }
    }

    /**
     * 노출 정보를 보낸다.
     */
    public final void sendExposure(final FineCPIAD cpiAd) {
        if (cpiAd == null) {
            return;
        }

        if (cpiAd.isSendExposure()) {
            return;
        }
        // The flag is set before the URL check and the request, so an item with an empty URL or a
        // failed request is not sent again.
        cpiAd.setSendExposure();

        String url = cpiAd.getExposureUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        log("doSendExposure : " + url);
        // The full exposure URL serves both as the Retrofit base and as the @Url target; the
        // response is only logged.
        RetrofitHelper.getRetrofit(getContext(), url).create(FineCPIService.class).doSendExposure(url)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            log("response.isSuccessful() : " + response.isSuccessful());
                            log("response.toString() : " + response.toString());
                        } catch (Exception e) {
                            Logger.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        log("doSendExposure onFailure");
                        Logger.printStackTrace(t);
                    }
                });
    }

    public final Map<String, String> createRequestParams() {
        try {
            FineADConfig config = FineADConfig.getInstance(getContext());
            Map<String, String> params = new HashMap<String, String>();
            params.put("media_id", getMediaId());
            params.put("zone_id", getFineADPlacement());
            // Asks for twice the display count, e.g. the default 2 becomes "4", which leaves extra
            // items for shouldShowAD to reject.
            params.put("count", Integer.toString(getAdCount() * 2));
            params.put("device_id", config.getGoogleADID());
            return params;
        } catch (Exception e) {
            log("getRequestParam Exception : " + e.getMessage());
            Logger.printStackTrace(e);
        }

        // Null here makes loadADData report a null result.
        return null;
    }

    public final String getMediaId() {
        // The placement's appKey setting wins; the config app key is used only when the setting is
        // empty.
        String mediaID = getSettingValue("appKey");
        if (TextUtils.isEmpty(mediaID)) {
            FineADConfig config = FineADConfig.getInstance(getContext());
            mediaID = config.getAppKey();
        }
        return mediaID;
    }

    /**
     * AD 데이터를 불러온다.
     */
    public final void loadADData(final LoadADDataListener loadADDataListener) {
        try {
            // Once loading is stopped, the listener gets null at once without a request.
            if (isStopLoading) {
                log("isAlready destroyed ::: return");
                loadADDataListener.onLoaded(null);
                return;
            }

            Map<String, String> params = createRequestParams();
            if (params == null) {
                log("loadADData : params == null");
                loadADDataListener.onLoaded(null);
                return;
            }
            log("loadADData SEND : " + params);

            // Lenient Gson accepts JSON that strict parsing would reject.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NR.getString("finead_cpi_base_url"))
                    .client(OkHttpClientHelper.getCommonOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            retrofit.create(FineCPIService.class).doLoadAD(params)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {
                                JsonObject responseJsonObject = response.body();

                                if (responseJsonObject == null) {
                                    log("RES Org : responseJsonObject is null : " + response.code());
                                } else {
                                    log("RES Org : " + responseJsonObject.toString());
                                    log("resultCode : " + responseJsonObject.get("resultCode").getAsInt());
                                    // Success needs both an HTTP success and a body resultCode of
                                    // 200. If resultCode is absent, get returns null, getAsInt
                                    // throws, and the outer catch leads to the null callback.
                                    if (response.isSuccessful() && responseJsonObject.get("resultCode").getAsInt() == 200) {
                                        try {
                                            FineCPIResponse cpiResponse = new Gson().fromJson(responseJsonObject.getAsJsonObject("data"), FineCPIResponse.class);
                                            // Expiry is absolute: a maxAgeSec of 600 gives now
                                            // plus 600000 ms. The cache stores the parsed response
                                            // re-serialized, not the raw body.
                                            long maxAgeTimeMillis = System.currentTimeMillis() + cpiResponse.maxAgeSec * 1000L;
                                            FineADCacheManager.getInstance(getContext()).setADCacheData(getCacheKey(), new Gson().toJson(cpiResponse), maxAgeTimeMillis);
                                            if (loadADDataListener != null) {
                                                loadADDataListener.onLoaded(cpiResponse);
                                            }
                                            // This return skips the null callback below. Any
                                            // failure in parsing or caching falls through to it,
                                            // so the listener is called once per response.
                                            return;
                                        } catch (Exception e) {
                                            Logger.printStackTrace(e);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.printStackTrace(e);
                            }

                            if (loadADDataListener != null) {
                                loadADDataListener.onLoaded(null);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            if (loadADDataListener != null) {
                                loadADDataListener.onLoaded(null);
                            }
                            log("onErrorResponse : " + t.getMessage());
                        }
                    });
        } catch (Exception e) {
            Logger.printStackTrace(e);
            loadADDataListener.onLoaded(null);
        }
    }

    /**
     * 앱이 설치 상태인지 확인
     */
    public final boolean isAppInstalled(String name) {
        // True when the lookup returns at least one entry for this package name.
        return CommonUtil.getLoadedApplication(mContext, new String[]{name}).size() > 0;
    }

    /**
     * 캐시된 데이터를 불러오고 cache 된 데이터가 없는 경우 서버로 부터 불러온다.
     */
    public final void loadCachedADData(final LoadADDataListener loadADDataListener) {

        try {
            // A cache hit calls back at once with no network request; an exception while reading
            // or parsing the cache falls through to a server load.
            FineADCache cachedData = FineADCacheManager.getInstance(getContext()).getADCacheData(getCacheKey());
            if (cachedData != null) {
                loadADDataListener.onLoaded(new Gson().fromJson(cachedData.getValue(), FineCPIResponse.class));
                log("use cache");
                return;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        loadADData(loadADDataListener);
    }

    public interface FineCPIService {
        /**
         * Relative to the base URL set in loadADData, with every entry of the map sent as a query
         * parameter.
         */
        @GET("get")
        Call<JsonObject> doLoadAD(@QueryMap Map<String, String> params);

        @GET()
        Call<String> doSendExposure(@Url String url);
    }

    public interface LoadADDataListener {
        /**
         * Receives null on every failure path, including a stopped loader.
         */
        void onLoaded(FineCPIResponse cpiResponse);
    }

}
