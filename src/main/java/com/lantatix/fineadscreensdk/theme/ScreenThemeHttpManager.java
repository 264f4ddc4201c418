/*
 * Sends theme-server requests through Volley. Each public method builds a JSON body holding the
 * app key and device language plus its own fields, then POSTs it through FineAppJsonRequest to a
 * path under getBaseUrl. The reply is parsed with Gson and either saved in ThemeDataStore or
 * handed to a listener. FineAppJsonRequest turns every Volley outcome into a single
 * FineAppClientListener call. If building a request throws, nothing is queued; the listener gets
 * false, or an error for searches, at once, except that reloadRecommendTheme with an empty type
 * never calls it. The app key lives in a static cache shared by all instances.
 */
package com.lantatix.fineadscreensdk.theme;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.LogUtil;
import com.lantatix.util.VolleyHelper;
import com.google.gson.Gson;
import com.themesdk.feature.network.data.FineAppImageSearchResult;
import com.themesdk.feature.network.data.FineAppRankKeywordResult;
import com.themesdk.feature.network.data.FineAppRecommendThemeResult;
import com.themesdk.feature.network.data.FineAppThemePhotoInfoResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenThemeHttpManager {
    /**
     * getInstance passes the application context, so the singleton does not hold on to an
     * activity.
     */
    public Context context;
    public static ScreenThemeHttpManager instance;

    public static final   String TYPE_THEME = "screenTheme"; // 요청의 option 값
    public static final   String TYPE_GIF = "gif";

    /**
     * The same instance is handed out as the default search result every time, so listeners must
     * not modify it.
     */
    public static final ArrayList<FineAppImageSearchResult.ImageObject> emptyImageList = new ArrayList<>();

    /**
     * Also fills the static app key cache if it is empty, so the first buildBaseParams can skip
     * the config lookup.
     */
    public ScreenThemeHttpManager(Context context) {
        this.context = context;
        if ( cachedAppKey == null ) {
            cachedAppKey = ConfigManager.getInstance(context).getAppKey();
        }
    }

    /**
     * Synchronized on the class so that concurrent first calls create one instance. After that,
     * the context passed in is ignored.
     */
    public static ScreenThemeHttpManager getInstance(Context context) {
        synchronized (ScreenThemeHttpManager.class) {
            if (instance == null) {
                instance = new ScreenThemeHttpManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Filled from ConfigManager on first use and never reread once non-null, so a later key change
     * is not picked up. A null result is looked up again on the next call.
     */
    public static String cachedAppKey = null;


    public interface FineAppClientListener {
        /**
         * Exactly one argument is non-null: FineAppJsonRequest passes (body, null) on success and
         * (null, error) on failure.
         */
        void onFineAppClientResponse(String response, VolleyError errorData);
    }

    public interface OnSearchListener {
        void onSearchDone(List<FineAppImageSearchResult.ImageObject> imageList, List<FineAppImageSearchResult.ImageObject>  recommendImageList,
                             FineAppImageSearchResult searchGSONData, Throwable e);
    }

    /**
     * 추천 photo, 추천 gif, 배너 정보를 가져 오는 요청
     */
    public void reloadPhotoThemeInfo(final SimpleServerListener listener) {
        Request<String> request = null;
        try {

            final JSONObject object = buildBaseParams(context);
            object.put("option", TYPE_THEME);

            request = new FineAppJsonRequest(getBaseUrl(context) + "keyboard/photoThemeImage/main", object, new FineAppClientListener() {
                @Override
                public void onFineAppClientResponse(String response, VolleyError errorData) {
                    boolean bSuccess = false;
                    try {
                        FineAppThemePhotoInfoResult data = new Gson().fromJson(response, FineAppThemePhotoInfoResult.class);
                        if (data != null) {
                            //추천 그림 string json array 저장
                            final JSONArray jsonArrayStill = new JSONArray();
                            // Null items are skipped. An empty array still overwrites the stored
                            // list.
                            for (FineAppImageSearchResult.ImageObject item : data.getData().getRecommendedImages().getStill()) {
                                if (item != null)
                                    jsonArrayStill.put(item);
                            }

                            ThemeDataStore.getInstance(context).saveRecommendPhotoStringJsonArray(jsonArrayStill);

                            //추천 gif string json array 저장
                            final JSONArray jsonArrayGif = new JSONArray();
                            for (FineAppImageSearchResult.ImageObject item : data.getData().getRecommendedImages().getGif()) {
                                if (item != null)
                                    jsonArrayGif.put(item);
                            }

                            ThemeDataStore.getInstance(context).saveRecommendGifStringJsonArray(jsonArrayGif);


                            final JSONArray jsonArrayBanner = new JSONArray();
                            List<FineAppThemePhotoInfoResult.Banner> bannerList = data.getData().getBanners();
                            for (FineAppThemePhotoInfoResult.Banner item : bannerList) {
                                if (item != null)
                                    jsonArrayBanner.put(item);

                            }
                            ThemeDataStore.getInstance(context).savePromotionStringJsonArray(jsonArrayBanner);

                            bSuccess = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onSendToServerDone(bSuccess);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // request is null only when building the params or the request threw. The listener then
        // hears false immediately instead of waiting on the network.
        if (request != null) {
            VolleyHelper.getInstace(context).addRequest(request);
        } else {
            if (listener != null) {
                listener.onSendToServerDone(false);
            }
        }
    }




    /**
     * 추천 photo 혹은 추천 gif를 가져 오는 요청
     */
    public void reloadRecommendTheme(final String type, final int start, final int perPage, final SimpleServerListener listener) {
        Request<String> request = null;
        try {
            if (TextUtils.isEmpty(type)) {
                return;
            }
            final JSONObject object = buildBaseParams(context);
            object.put("option", TYPE_THEME);
            //still or gif
            object.put("imageCategory", type);
            object.put("start", start);
            object.put("count", perPage);



            request = new FineAppJsonRequest(getBaseUrl(context) + "keyboard/photoThemeImage/recommend/get", object, new FineAppClientListener() {
                @Override
                public void onFineAppClientResponse(String response, VolleyError errorData) {
                    boolean bSuccess = false;
                    try {
                        FineAppRecommendThemeResult data = new Gson().fromJson(response, FineAppRecommendThemeResult.class);
                        if (data != null) {
                            final JSONArray jsonSearchArray = new JSONArray();
                            List<FineAppImageSearchResult.ImageObject> recommendlist = data.getData().getImages();

                            for (FineAppImageSearchResult.ImageObject item : recommendlist) {
                                if (item != null)
                                    jsonSearchArray.put(item);
                            }
                            // Success needs at least one non-null item, so an empty page leaves
                            // the stored list untouched and reports false.
                            bSuccess = jsonSearchArray.length() > 0;

                            if(bSuccess){
                                // Only "still" goes to the photo list. Any other type, such as
                                // "gif", is saved as the gif list.
                                if(type.equals("still")){
                                    ThemeDataStore.getInstance(context).saveRecommendPhotoStringJsonArray(jsonSearchArray);
                                }else{
                                    ThemeDataStore.getInstance(context).saveRecommendGifStringJsonArray(jsonSearchArray);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (listener != null) {
                        listener.onSendToServerDone(bSuccess);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (request != null) {
            VolleyHelper.getInstace(context).addRequest(request);
        } else {
            if (listener != null) {
                listener.onSendToServerDone(false);
            }
        }
    }


    /**
     * 검색용 추천 목록을 가져와 저장한다.
     */
    public void reloadRecommendThemeForSearch(final SimpleServerListener listener) {
        Request<String> request = null;
        try {

            final JSONObject object = buildBaseParams(context);
            object.put("option", TYPE_THEME);

            request = new FineAppJsonRequest(getBaseUrl(context) + "keyboard/photoThemeImage/recommend/mix", object, new FineAppClientListener() {
                @Override
                public void onFineAppClientResponse(String response, VolleyError errorData) {
                    boolean bSuccess = false;
                    try {

                        if ( !TextUtils.isEmpty(response) ) {
                            FineAppImageSearchResult data = new Gson().fromJson(response, FineAppImageSearchResult.class);

                            // What is stored is FineAppImageSearchResult.toString, not the raw
                            // response text.
                            ThemeDataStore.getInstance(context).saveRecommendListForSearch(data.toString());

                            bSuccess = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (listener != null) {
                        listener.onSendToServerDone(bSuccess);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (request != null) {
            VolleyHelper.getInstace(context).addRequest(request);
        } else {
            if ( listener != null ){
                listener.onSendToServerDone(false);
            }
        }

    }

    /**
     * 테마 키워드 순위 목록을 가져와 저장한다.
     */
    public void reloadThemeKeywordRankList(final SimpleServerListener listener) {
        Request<String> request = null;
        try {

            final JSONObject object = buildBaseParams(context);
            object.put("option", TYPE_THEME);

            request = new FineAppJsonRequest(getBaseUrl(context) + "keyboard/themeKeyword/get", object, new FineAppClientListener() {
                @Override
                public void onFineAppClientResponse(String response, VolleyError errorData) {
                    boolean bSuccess = false;
                    try {

                        FineAppRankKeywordResult data = new Gson().fromJson(response, FineAppRankKeywordResult.class);
                        if (data != null) {

                            final JSONArray jsonArray = new JSONArray();
                            for (FineAppRankKeywordResult.KeywordItem item : data.themeKeywordRank) {
                                // Each kept entry is rebuilt with only keyword and rankChange, so
                                // other server fields are dropped. Entries with an empty keyword
                                // are skipped.
                                FineAppRankKeywordResult.KeywordItem keywordItem = new FineAppRankKeywordResult.KeywordItem();
                                if (!TextUtils.isEmpty(item.keyword)) {
                                    keywordItem.setKeyword(item.keyword);
                                    keywordItem.setRankChange(item.rankChange);
                                    jsonArray.put(keywordItem);
                                }
                            }

                            bSuccess = jsonArray.length() > 0;

                            if (bSuccess) {
                                ThemeDataStore.getInstance(context).saveThemeKeywordStringJsonArray(jsonArray);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (listener != null) {
                        listener.onSendToServerDone(bSuccess);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (request != null) {
            VolleyHelper.getInstace(context).addRequest(request);
        } else {
            if (listener != null) {
                listener.onSendToServerDone(false);
            }
        }
    }


    /**
     * 테마를 검색한다.
     */
    public void searchForTheme(String keyword, boolean bSearhPhoto, boolean bGif, final OnSearchListener listener) {
        // Requests page one with up to 100 rows.
        searchImages(TYPE_THEME, keyword, 100, bSearhPhoto, bGif, listener);
    }

    /**
     * Searches stills, gifs or both for the keyword. The listener always receives two non-null
     * lists: the server's images and recommendedImages when present, otherwise the shared empty
     * list. It also receives the parsed result, which is null on error or bad JSON, and the Volley
     * error as the Throwable.
     */
    public final void searchImages(String theme, String keyword, int rowPerPage, boolean bSearhPhoto, boolean bGif, final OnSearchListener listener) {
        Request<String> request = null;
        try {
            final JSONObject object = buildBaseParams(context);
            object.put("keyword", keyword);
            object.put("option", theme);
            object.put("rowPerPage", rowPerPage);
            object.put("page", 1); // 1페이지만 요청
            object.put("includeGif", bGif);
            object.put("includeStill", bSearhPhoto);

            request = new FineAppJsonRequest(getBaseUrl(context) + "keyboard/photoThemeImage/search/1.1", object, new FineAppClientListener() {
                @Override
                public void onFineAppClientResponse(String response, VolleyError errorData) {
                    ArrayList<FineAppImageSearchResult.ImageObject> list = getEmptyImageList();
                    ArrayList<FineAppImageSearchResult.ImageObject> recommendlist = getEmptyImageList();
                    FineAppImageSearchResult data = null;
                    if (response != null) {
                        try {
                            data = new Gson().fromJson(response, FineAppImageSearchResult.class);
                            if (data != null) {
                                // Copied into fresh ArrayLists so callers can change them without
                                // touching the parsed object.
                                if (data.images != null) list = new ArrayList<>(data.images);
                                if (data.recommendedImages != null) recommendlist = new ArrayList<>(data.recommendedImages);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (listener != null) {
                        listener.onSearchDone(list, recommendlist, data, errorData);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (request != null) {
            // A 5000 ms timeout with 0 retries: a slow search fails after one attempt instead of
            // being resent.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleyHelper.getInstace(context).addRequest(request);
        } else {
            if ( listener != null ) {
                // Without a request the listener gets the empty lists and a plain Exception in
                // place of a VolleyError.
                listener.onSearchDone(emptyImageList, emptyImageList, null, new Exception("Request is null"));
            }
        }
    }

    public interface SimpleServerListener{
        void onSendToServerDone(boolean bSuccess);
    }


    /**
     * img 신고하기
     */
    public void sendImageReport(String img, String type, String email, String category, String comment, final SimpleServerListener listener) {
        Request<String> request = null;
        try {

            final JSONObject object = buildBaseParams(context);
            object.put("imageUrl", img);
            object.put("emailAddress", email);
            object.put("reportCategory", category);
            object.put("reportComment", comment);
            object.put("option", type);

            request = new FineAppJsonRequest(getBaseUrl(context) + "keyboard/photoThemeImage/report", object, new FineAppClientListener() {
                @Override
                public void onFineAppClientResponse(String response, VolleyError errorData) {
                    boolean bSuccess = false;
                    try {
                        JSONObject resultObj = new JSONObject(response);
                        int resultCode = resultObj.getInt("resultCode");
                        if (resultCode == 200) {
                            bSuccess = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onSendToServerDone(bSuccess);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (request != null) {
            VolleyHelper.getInstace(context).addRequest(request);
        } else {
            if (listener != null) {
                listener.onSendToServerDone(false);
            }
        }
    }

    /**
     * Base URL of the theme server (string resource theme_api_base_url, ending in '/').
     */
    public static String getBaseUrl(Context context) {
        return context.getString(com.lantatix.fineadscreensdk.R.string.theme_api_base_url);
    }

    /**
     * Common request body: appKey from the static cache and langCode as the lowercased
     * default-locale language, for example "ko" for Locale.KOREA. Callers catch its exceptions and
     * skip the request.
     */
    public static JSONObject buildBaseParams(Context context) throws Exception {
        if ( cachedAppKey == null ) {
            cachedAppKey = ConfigManager.getInstance(context).getAppKey();
        }
        final JSONObject object = new JSONObject();
        object.put("appKey", cachedAppKey);
        object.put("langCode", Locale.getDefault().getLanguage().toLowerCase());

        return object;
    }

    /**
     * The raw return type lets callers assign it to typed lists. It returns the shared instance,
     * not a copy.
     */
    public static ArrayList getEmptyImageList() {
        return emptyImageList;
    }

    /**
     * A StringRequest that POSTs a JSON body (method 1 is Volley's POST) and forwards both
     * outcomes to one FineAppClientListener.
     */
    public static class FineAppJsonRequest extends StringRequest {
        public static final String logTag = "ScreenThemeHttpManager$g";
        public final byte[] body;
        public final String dataStr;

        public FineAppJsonRequest(final String url, final JSONObject data, final FineAppClientListener listener) throws Exception {
            super(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.e(getLogTag(), "RES :" + response);
                    if (listener != null) {
                        listener.onFineAppClientResponse(response, null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(getLogTag(), "ERROR :" + error.toString());
                    if (listener != null) {
                        listener.onFineAppClientResponse(null, error);
                    }
                }
            });
            // The body is encoded to UTF-8 once here. getBody returns the same array every time
            // Volley asks for it.
            this.dataStr = data.toString();
            this.body = data.toString().getBytes("UTF-8");
        }

        /**
         * Static because the listeners passed to super cannot use the instance before it exists.
         */
        public static String getLogTag() {
            return logTag;
        }

        @Override
        public String getBodyContentType() {
            return "application/json";
        }

        @Override
        public byte[] getBody() {
            // Logs the URL and the full body, app key included, each time Volley reads the body.
            LogUtil.e(logTag, "SEND URL :" + getUrl());
            LogUtil.e(logTag, "SEND DATA :" + dataStr);
            return body;
        }
    }


}
