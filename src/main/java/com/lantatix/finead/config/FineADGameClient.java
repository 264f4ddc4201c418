/*
 * Builds the game-list request URL from the base URL resource, the app key, the package name and
 * the optional user id and types, then sends it asynchronously through the shared OkHttp client
 * and parses the list out of the JSON answer. Every path ends in one deliver call, including a
 * failure while the request is still being built, and deliver posts the result to the main thread.
 * Values set through setUserID and addGameTypes are read only when doLoadList runs, so they must
 * be set before it is called.
 */
package com.lantatix.finead.config;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lantatix.common.util.Logger;
import com.lantatix.common.util.ResourceLoader;
import com.lantatix.finead.data.FineADGame;
import com.lantatix.finead.util.OkHttpClientHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the mini-game list from the ad server ("finead_api_base_url" + "game/list"), for a user and
 * the game types asked for (all types when none).
 */
public class FineADGameClient {
    private final Context mContext;
    private String userID;
    private final List<String> gameTypes = new ArrayList<>();

    public FineADGameClient(Context context) {
        // The application context is kept, so the client never holds on to an Activity passed in.
        mContext = context.getApplicationContext();
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void addGameTypes(List<String> types) {
        // Types add up across calls and duplicates are kept; a null list is ignored.
        if (types != null) gameTypes.addAll(types);
    }

    /**
     * The listener hears on the main thread.
     */
    public void doLoadList(final FineADGameListener listener) {
        // The handler can be created on any thread but is bound to the main looper, so results
        // posted from OkHttp's callback thread run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            Uri.Builder ub = Uri.parse(ResourceLoader.createInstance(mContext).getString("finead_api_base_url"))
                    .buildUpon()
                    .appendEncodedPath("game/list")
                    .appendQueryParameter("app_key", FineADConfig.getInstance(mContext).getAppKey())
                    .appendQueryParameter("package", mContext.getPackageName());
            // A null or empty user id and an empty type list leave their parameters out; types
            // ["a", "b"] go out as the single value "a,b".
            if (!TextUtils.isEmpty(userID)) ub.appendQueryParameter("user_id", userID);
            if (!gameTypes.isEmpty()) ub.appendQueryParameter("types", TextUtils.join(",", gameTypes));
            Request request = new Request.Builder().url(ub.build().toString()).build();
            OkHttpClientHelper.getCommonOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.printStackTrace(e);
                    deliver(handler, listener, false, null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ArrayList<FineADGame> games = null;
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                            // A missing resultCode or data object throws, the catch below logs it,
                            // and games stays null.
                            if (json.get("resultCode").getAsInt() == 200) {
                                // A missing "games" member makes Gson return null, so even an
                                // answer with resultCode 200 is then reported as a failure.
                                games = new Gson().fromJson(json.getAsJsonObject("data").get("games"),
                                        new TypeToken<ArrayList<FineADGame>>() {}.getType());
                            }
                        }
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    } finally {
                        // Closed in finally, so the body is released even when parsing throws.
                        response.close();
                    }
                    // Success means a list was parsed; an empty JSON array still counts as
                    // success, with an empty list.
                    deliver(handler, listener, games != null, games);
                }
            });
        } catch (Exception e) {
            Logger.printStackTrace(e);
            deliver(handler, listener, false, null);
        }
    }

    private static void deliver(Handler handler, final FineADGameListener listener, final boolean ok, final ArrayList<FineADGame> games) {
        // With no listener nothing is posted, although the request was still sent.
        if (listener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded(ok, games);
            }
        });
    }
}
