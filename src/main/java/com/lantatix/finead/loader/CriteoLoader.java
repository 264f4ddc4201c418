/*
 * Fetches a banner ad by posting an auction-style JSON request to a bid server whose URL comes
 * from FineADConfig, then renders the winning bid's markup in a web view. loadBanner inflates a
 * layout and calls delegateRequest. delegateRequest first resolves the external IP if none is
 * held, then sendRequest builds the body with buildRequestJson and sends it through Retrofit. The
 * first bid of the first seatbid is parsed into ADSlotV2 and handed back through OnLoadAD, where
 * buildAdHtml wraps its markup into adHtml. showBanner later loads adHtml into the web view and
 * attaches the layout, so it depends on a completed load.
 */
package com.lantatix.finead.loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lantatix.common.util.CommonUtil;
import com.lantatix.common.util.DeviceInfo;
import com.lantatix.common.util.Logger;
import com.lantatix.common.util.NetworkUtil;
import com.lantatix.common.util.RetrofitHelper;
import com.lantatix.finead.FineAD;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finead.view.FineADWebview;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class CriteoLoader extends FineADLoader {

    /**
     * Impression id counter. It starts at 1 and is incremented for each built request, so one
     * loader sends ids 1, 2, 3 and so on.
     */
    public int requestCount = 1;

    /**
     * Callback from sendRequest: success carries the parsed bid, and failure passes null.
     */
    public interface OnLoadAD{
        void onLoadADV2(boolean isSuccess, ADSlotV2 adSlot);
    }

    /**
     * The configured URL's path is passed as an encoded path value so its slashes are kept as they
     * are, and its profile parameter is added back as a query.
     */
    public interface RequestADServiceV2 {
        @POST("{path}")
        Call<JsonObject> doLoad(@Body JsonObject requestData, @Path(value = "path", encoded = true) String path, @Query("profile") String profile);
    }

    /**
     * Gson target for one bid object, with fields matched by name; adm holds the markup that
     * buildAdHtml inserts.
     */
    public class ADSlotV2 {
        public String adm;
        public String payload;
        public float bidprice;
        public String adomain;
        public String crid;
        public String impid;
        public String traceid;
        public int w;
        public int h;
        public String currency;
    }

    public CriteoLoader(Context context, JsonObject jsonObject, String baseUrl){
        super(context, jsonObject, baseUrl);
    }

    /**
     * Defaults to 50 when the floorprice setting is empty or cannot be parsed. For example, "1200"
     * gives 1200.0, while "abc" logs the exception and returns 50.
     */
    public final float getFloorPrice(){
        float price = 50;
        try{
            String priceStr = getSettingValue("floorprice");
            if(TextUtils.isEmpty(priceStr)) priceStr = "50";
            price = Float.valueOf(priceStr);
        }catch (Exception e){
            Logger.printStackTrace(e);
        }
        return price;
    }

    /**
     * Reads zoneid. For a tester project with no setting, only format 0 gets a fixed test zone:
     * size 0 picks by isLargeSizeBanner, size 1 takes the third id, and any other case keeps the
     * empty value.
     */
    public final String getZoneId(){

        String zoneId = getSettingValue("zoneid");

        // 테스터 프로젝트인 경우 테스트 zoneId 설정
        if(TextUtils.isEmpty(zoneId) && FineAD.isADTesterProject(getContext())){

            if(mADFormat == 0){

                if(mADSize == 0){
                    if(isLargeSizeBanner()){
                        zoneId = "YOUR_CRITEO_ZONE_ID_1";
                    }else{
                        zoneId = "YOUR_CRITEO_ZONE_ID_2";
                    }
                }else if(mADSize == 1){
                    zoneId = "YOUR_CRITEO_ZONE_ID_3";
                }
            }
        }

        return zoneId;
    }

    public View bannerLayout;

    public FineADWebview webView;

    public String adHtml;

    @Override
    public void loadBanner() {
        log("loadBanner");

        // Size 0 uses the large or normal banner layout depending on isLargeSizeBanner; any other
        // size uses the wide layout.
        String layoutName = mADSize == 0 ?
                (isLargeSizeBanner() ? "finead_banner_100_layout" : "finead_banner_layout") : "finead_wide_banner_layout" ;

        // Inflated before the request so the callback can look up the web view inside it.
        bannerLayout = NR.inflateLayout(layoutName);

        delegateRequest(getZoneId(), "TYPE_BANNER", new OnLoadAD() {
            @Override
            public void onLoadADV2(boolean isSuccess, ADSlotV2 adSlot) {

                try{
                    if(isSuccess){
                        // 성공시
                        webView = (FineADWebview) bannerLayout.findViewById(NR.id.get("wv_ad"));

                        // Markup that cannot be wrapped reports code 9 instead of success.
                        if(buildAdHtml(adSlot)){
                            notifyResultSuccess();
                        }else{
                            notifyResultFailed(9);
                        }

                        return;
                    }
                }catch (Exception e){
                    Logger.printStackTrace(e);
                }

                // Reached when isSuccess is false or when the success branch throws, for example
                // when the found view is not a FineADWebview.
                notifyResultFailed(1);
            }
        });
    }

    @Override
    public void loadWide() {
        loadBanner();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        if(webView != null) webView.destroy();
    }

    /**
     * The %1 placeholder is replaced by the bid's adm. A null adm or null slot makes this throw,
     * and the caught exception turns into false.
     */
    public final boolean buildAdHtml(ADSlotV2 adSlot){
        try{

            String template = "<body align='center'" +
                    "style=\"margin:0\">" +
                    "%1" +
                    "</script></body>";

            adHtml = template.replace("%1", adSlot.adm);

            return true;
        }catch (Exception e){
            Logger.printStackTrace(e);
        }
        return false;
    }

    @Override
    public void showBanner() {

        // Nothing is attached when no markup was built, but super.showBanner still runs in both
        // cases.
        if(!TextUtils.isEmpty(adHtml)){
            webView.loadAD(this, adHtml, getFineADListener());
            fineADView.setAdView(bannerLayout);
        }

        super.showBanner();
    }

    public final void delegateRequest(final String zoneId, final String tagId, final OnLoadAD onLoadAD){

        log("doRequestADV2");

        // The external IP goes into the request body, so when externalIP is empty it is looked up
        // and stored with setExternalIP first. When it is already set, the request goes out at
        // once.
        if(TextUtils.isEmpty(externalIP)) {
            NetworkUtil.getExternalIP(mContext, new NetworkUtil.ExternalIPListener() {
                @Override
                public void onLoad(String externalIP) {
                    log("getExternalIP : " + externalIP);
                    setExternalIP(externalIP);

                    sendRequest(zoneId, tagId, onLoadAD);
                }
            });
        }else{
            sendRequest(zoneId, tagId, onLoadAD);
        }
    }
    public final void sendRequest(String zoneId, String tagId, final OnLoadAD onLoadAD){
        log("requestADV2");

        JsonObject jsonObject = buildRequestJson(zoneId, tagId);
        // A null body means buildRequestJson threw, and the callback gets a failure without any
        // network call.
        if(jsonObject == null){
            log("doRequestAD : jsonObject == null");
            if(onLoadAD != null) onLoadAD.onLoadADV2(false, null);
            return;
        }
        log(jsonObject.toString());

        FineADConfig config = FineADConfig.getInstance(mContext);
        String request_url = config.getVariable("criteo_request_url");


        // Without a configured criteo_request_url nothing is sent, and the callback reports
        // failure.
        if(TextUtils.isEmpty(request_url)){
            log("doRequestAD : request_url is empty");
            if(onLoadAD != null) onLoadAD.onLoadADV2(false, null);
            return;
        }


        try{
            Uri uri = Uri.parse(request_url);
            String baseUrl = uri.getScheme() + "://" + uri.getEncodedAuthority();
            String servicePath = uri.getPath();
            String profile = uri.getQueryParameter("profile");

            log(baseUrl);
            log(servicePath);
            log(profile);

            RequestADServiceV2 service = RetrofitHelper.getRetrofit(
                    getContext(), baseUrl
            ).create(RequestADServiceV2.class);

            service.doLoad(jsonObject, servicePath, profile).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try{

                        log("response.isSuccessful() : " + response.isSuccessful());
                        log("response.toString() : " + response.toString());

                        if (response.isSuccessful()) {
                            JsonObject jsonObject = response.body();

                            if(jsonObject != null){
                                // Responses that arrive after loading was stopped are dropped
                                // without any callback.
                                if(isStopLoading) {
                                    log(" isAlready destroyed ::: return");
                                    return;
                                }

                                log("jsonObject.toString() : " + jsonObject.toString());

                                try{
                                    // Only the first bid of the first seatbid is used. A missing
                                    // or empty array throws, is logged, and falls through to
                                    // failure code 1.
                                    JsonArray jsonArray = jsonObject.getAsJsonArray("seatbid").get(0).getAsJsonObject().getAsJsonArray("bid");
                                    if(jsonArray != null){
                                        Gson gson = new Gson();
                                        ADSlotV2 adSlot = gson.fromJson(jsonArray.get(0).toString(), ADSlotV2.class);
                                        if(onLoadAD != null) onLoadAD.onLoadADV2(true, adSlot);
                                        log("CriteoLoader > doRequestAD > load success");
                                        return;
                                    }
                                }catch (Exception e){
                                    Logger.printStackTrace(e);
                                }
                            }
                        }

                        // Reached for an unsuccessful HTTP status, an empty body or an unparseable
                        // bid; this reports straight to the base class, not through onLoadAD.
                        notifyResultFailed(1);
                    }catch (Exception e){
                        Logger.printStackTrace(e);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if(isStopLoading) {
                        log("isAlready destroyed ::: return");
                        return;
                    }

                    // Transport failures report code 7 with the throwable's message, unless
                    // loading was stopped.
                    notifyResultFailed(7, t.getMessage());
                }
            });

        }catch (Exception e){
            // Errors while building the Retrofit service or parsing the URL report code 7 before
            // any request is sent.
            notifyResultFailed(7);
            Logger.printStackTrace(e);
        }
    }

    public final JsonObject buildRequestJson(String zoneId, String tagId){
        try{

            String appPkg = getContext().getPackageName();
            // Tester projects report a fixed package name in place of the app's own, and it is
            // reused for publisher, bundle and store URL.
            if(FineAD.isADTesterProject(getContext())) appPkg =  "com.designkeyboard.keyboard";

            JsonObject jsonObject = new JsonObject();
            // The request id is the package name followed by the current time in milliseconds.
            jsonObject.addProperty("requestid", appPkg + System.currentTimeMillis());


            JsonObject jsonObjectAuction = new JsonObject();
            jsonObjectAuction.addProperty("currency", "KRW");
            jsonObject.add("auction", jsonObjectAuction);


            JsonObject jsonObjectUser = new JsonObject();

            FineADConfig config = FineADConfig.getInstance(getContext());
            String userAgent = config.getUserAgent();
            if(!TextUtils.isEmpty(userAgent)){
                jsonObjectUser.addProperty("useragent", userAgent);
            }

            jsonObjectUser.addProperty("dnt", 0);
            jsonObjectUser.addProperty("coppa", 0);
            jsonObjectUser.addProperty("country", CommonUtil.getCountryCode());
            jsonObjectUser.addProperty("language", CommonUtil.getLanguageCode());
            jsonObjectUser.addProperty("gdpr", 0);
            jsonObject.add("user", jsonObjectUser);


            JsonObject jsonObjectDevice = new JsonObject();
            DeviceInfo deviceInfo = DeviceInfo.getInstance(getContext());

            jsonObjectDevice.addProperty("id", config.getGoogleADID());
            // Uses the IP that delegateRequest stored before calling sendRequest.
            jsonObjectDevice.addProperty("ip", externalIP);
            jsonObjectDevice.addProperty("category", "GAID");
            jsonObjectDevice.addProperty("system", "android");
            jsonObjectDevice.addProperty("environment", "inapp");

            if(!TextUtils.isEmpty(deviceInfo.operatorName)){
                jsonObjectDevice.addProperty("carrier", deviceInfo.operatorName);
            }

            jsonObjectDevice.addProperty("connectiontype", NetworkUtil.getNetworkClass(getContext()));
            jsonObjectDevice.addProperty("lmt", 0);
            jsonObject.add("device", jsonObjectDevice);


            JsonObject jsonObjectPublisher = new JsonObject();
            jsonObjectPublisher.addProperty("id", appPkg);
            jsonObject.add("publisher", jsonObjectPublisher);


            JsonObject jsonObjectApp = new JsonObject();
            jsonObjectApp.addProperty("id", "app" + System.currentTimeMillis());
            jsonObjectApp.addProperty("name", NR.getApplicationName());
            jsonObjectApp.addProperty("bundle", appPkg);
            jsonObjectApp.addProperty("storeurl", "https://play.google.com/store/apps/details?id=" + appPkg);
            jsonObject.add("app", jsonObjectApp);



            JsonObject jsonObjectImpression = new JsonObject();
            // The id is taken from requestCount before the increment, so the first request sends
            // "1".
            jsonObjectImpression.addProperty("id", String.valueOf(requestCount));
            requestCount ++;

            jsonObjectImpression.addProperty("zoneid", zoneId);

            jsonObjectImpression.addProperty("tid", "tid" + System.currentTimeMillis());


            jsonObjectImpression.addProperty("tagid", tagId);
            jsonObjectImpression.addProperty("sourcetype", 2);
            // mADType 0 asks for banner creatives and any other value asks for native; format 0 is
            // sent as instl 0, and other formats as 1.
            jsonObjectImpression.addProperty("creativetype", mADType == 0 ? "banner" : "native");
            jsonObjectImpression.addProperty("displaytype", "Javascript");
            jsonObjectImpression.addProperty("instl", mADFormat == 0 ? 0 : 1);
            jsonObjectImpression.addProperty("secure", 1);
            jsonObjectImpression.addProperty("visibility", 1);
            jsonObjectImpression.addProperty("viewability", 1);
            jsonObjectImpression.addProperty("floorprice", getFloorPrice());


            // Sizes are listed only for format 0: size 0 requests 320x50, and any other size
            // requests 300x250.
            if(mADFormat == 0) {
                JsonArray jsonArray = new JsonArray();
                JsonObject jsonObjectSize = new JsonObject();
                jsonObjectSize.addProperty("w", mADSize == 0 ? 320 : 300);
                jsonObjectSize.addProperty("h", mADSize == 0 ? 50 : 250);
                jsonArray.add(jsonObjectSize);

                jsonObjectImpression.add("sizes", jsonArray);
            }
            jsonObjectImpression.addProperty("clickbrowser", 1);

            // impressions is sent as a single object holding this one impression.
            jsonObject.add("impressions", jsonObjectImpression);

            return jsonObject;
        }catch (Exception e){
            Logger.printStackTrace(e);
        }

        return null;
    }
}
