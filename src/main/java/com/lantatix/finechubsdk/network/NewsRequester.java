/*
 * Fetches line news for a given type on a new background thread and parses the JSON with Gson. The
 * list and updateTerm go to NewsDbManager.saveLineNews, which replaces the stored line news. The
 * outcome is then posted to the main looper, where the listener given to setOnCHubResponseListener
 * hears onSuccess or onFailure.
 */
package com.lantatix.finechubsdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantatix.finechubsdk.data.NewsContent;
import com.lantatix.finechubsdk.interfaces.OnCHubResponseListener;
import com.lantatix.finechubsdk.util.NewsDbManager;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 뉴스 서버에서 뉴스를 받아 뉴스 DB 에 넣는다. 서버 주소는 문자열 리소스 news_api_base_url.
 */
public class NewsRequester {
    private static final String TAG = "NewsRequester";

    private final Context mContext;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread ran
     * the request.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnCHubResponseListener mListener;

    public NewsRequester(Context context) {
        // The application context is kept, so a slow request does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    public void setOnCHubResponseListener(OnCHubResponseListener listener) {
        mListener = listener;
    }

    /**
     * 한 줄 뉴스 요청: 응답 {updateTerm, items:[{id, title, category, categoryName}]} 를 저장한다.
     */
    public void requestLineNews(final String type) {
        new Thread() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // A new client with 10 second connect and read timeouts is built for each
                    // request; a timeout throws and ends as onFailure.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
                    // The type string is appended to the base URL resource with no separator
                    // added.
                    Request request = new Request.Builder()
                            .url(mContext.getString(com.lantatix.fineadscreensdk.R.string.news_api_base_url) + type).build();
                    try (Response response = client.newCall(request).execute()) {
                        if (response.isSuccessful() && response.body() != null) {
                            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
                            List<NewsContent> items = new ArrayList<>();
                            JsonArray array = body.getAsJsonArray("items");
                            for (JsonElement element : array) {
                                JsonObject o = element.getAsJsonObject();
                                // id, title and category are required. If one is missing, get
                                // returns null and the chained call throws, so the request fails
                                // and nothing is saved, because saving only happens after every
                                // item has parsed. categoryName may be absent or JSON null, and
                                // then it becomes null.
                                items.add(new NewsContent(o.get("id").getAsLong(), o.get("title").getAsString(),
                                        o.get("category").getAsString(),
                                        o.has("categoryName") && !o.get("categoryName").isJsonNull()
                                                ? o.get("categoryName").getAsString() : null));
                            }
                            // NewsDbManager adds updateTerm to the save time to find the next
                            // update, so it is treated as milliseconds.
                            NewsDbManager.getInstance(mContext).saveLineNews(items, body.get("updateTerm").getAsLong());
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                LogUtil.e(TAG, "requestLineNews " + type + " : " + success);
                final boolean result = success;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when this task runs, not when the request started.
                        if (mListener == null) return;
                        if (result) mListener.onSuccess();
                        else mListener.onFailure();
                    }
                });
            }
        }.start();
    }
}
