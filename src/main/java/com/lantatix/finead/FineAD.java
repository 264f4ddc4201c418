/*
 * Holds the ad library's global test-mode flag and fetches the ad configuration from the server.
 * updateConfig builds a request from the base url resource, the manifest app key and the package
 * name, then sends it on the shared OkHttp client. When a response carries resultCode 200, its
 * data object is stored through FineADConfig.setConfig, which also resets test mode from that
 * data. Every path ends in exactly one deliver call that reports success or failure to the
 * listener on the main thread.
 */
package com.lantatix.finead;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantatix.common.util.Logger;
import com.lantatix.common.util.ResourceLoader;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finead.util.OkHttpClientHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry of the ad library: the ad configuration (fetched from the ad server named by the string
 * resource "finead_api_base_url"), test mode and the host app's facts.
 */
public class FineAD {

    /**
     * Hears whether the ad configuration was updated.
     */
    public interface OnConfigUpdateListener {
        void onUpdated(boolean isSuccess);
    }

    /**
     * volatile because setConfig writes the flag on the OkHttp callback thread while other threads
     * read it. It stays false until FineADConfig.getInstance first runs and restores the stored
     * configuration.
     */
    private static volatile boolean testMode = false;

    /**
     * Test mode as the ad configuration sets it ("testMode"): platforms then use their test ids.
     */
    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean isTestMode) {
        // The next setConfig, or the first creation of FineADConfig, replaces the value set here.
        testMode = isTestMode;
    }

    /**
     * Whether this app is the ad tester app the configuration names ("ad_tester_package").
     */
    public static boolean isADTesterProject(Context context) {
        String testerPackage = FineADConfig.getInstance(context).getVariable("ad_tester_package");
        // getVariable gives "" for an absent variable, so having no configured tester package
        // means false.
        return !TextUtils.isEmpty(testerPackage) && testerPackage.equals(context.getPackageName());
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Fetches the ad configuration for this app (app key, package) and keeps it. The listener (may
     * be null) hears on the main thread.
     */
    public static void updateConfig(Context context, final OnConfigUpdateListener listener) {
        // The callback keeps only the application context, so a pending call does not hold on to a
        // caller's Activity.
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            FineADConfig config = FineADConfig.getInstance(appContext);
            // The path segment "config" is appended to the base url, followed by the app_key and
            // package query parameters. An absent app key is sent as an empty value.
            String url = Uri.parse(ResourceLoader.createInstance(appContext).getString("finead_api_base_url"))
                    .buildUpon()
                    .appendEncodedPath("config")
                    .appendQueryParameter("app_key", config.getAppKey())
                    .appendQueryParameter("package", appContext.getPackageName())
                    .build().toString();
            Request request = new Request.Builder().url(url).build();
            OkHttpClientHelper.getCommonOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.printStackTrace(e);
                    deliver(handler, listener, false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    boolean ok = false;
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                            // The body must be a JSON object with resultCode 200 and a data
                            // member; any other shape leaves ok false. A parse error or a
                            // non-numeric resultCode is caught below.
                            if (json.has("resultCode") && json.get("resultCode").getAsInt() == 200 && json.has("data")) {
                                FineADConfig.getInstance(appContext).setConfig(json.getAsJsonObject("data"));
                                ok = true;
                            }
                        }
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    } finally {
                        // Closed before deliver, so the connection is freed whatever the outcome.
                        response.close();
                    }
                    deliver(handler, listener, ok);
                }
            });
        } catch (Exception e) {
            // Reached when the url resource is missing or Request.Builder rejects the built url.
            Logger.printStackTrace(e);
            deliver(handler, listener, false);
        }
    }

    private static void deliver(Handler handler, final OnConfigUpdateListener listener, final boolean ok) {
        if (listener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdated(ok);
            }
        });
    }
}
