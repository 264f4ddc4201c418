/*
 * Answers two network questions. getExternalIP asks an echo service for the device's external IP,
 * using a url read through ResourceLoader and the shared OkHttp client, and hands the answer to
 * the listener on the main thread through deliver; every failure path reports an empty string.
 * getNetworkClass maps the active connection's type and mobile subtype to a connection class
 * number.
 */
package com.lantatix.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lantatix.finead.util.OkHttpClientHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network facts: the device's external IP (asked of the IP echo service named by the string resource
 * "finead_external_ip_url") and the connection class.
 */
public class NetworkUtil {

    /**
     * Callback for getExternalIP; onLoad always runs on the main thread.
     */
    public interface ExternalIPListener {
        void onLoad(String externalIP);
    }

    /**
     * Answers on the main thread; an empty string when the lookup fails.
     */
    public static void getExternalIP(Context context, final ExternalIPListener listener) {
        // Created on the caller's thread but bound to the main looper, so deliver posts there even
        // though the OkHttp callbacks run on a worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            // When the resource is missing, getString throws and the outer catch reports an empty
            // string.
            String url = ResourceLoader.createInstance(context).getString("finead_external_ip_url");
            Request request = new Request.Builder().url(url).build();
            OkHttpClientHelper.getCommonOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures, timeouts and cancellation all end here with an empty
                    // answer.
                    deliver(handler, listener, "");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String ip = "";
                    try {
                        // Only a 2xx response with a body yields an IP, and trim drops surrounding
                        // whitespace such as a trailing newline. Any other status leaves the empty
                        // string.
                        if (response.isSuccessful() && response.body() != null) ip = response.body().string().trim();
                    } finally {
                        // Closing in finally frees the connection even when reading the body
                        // throws.
                        response.close();
                    }
                    deliver(handler, listener, ip);
                }
            });
        } catch (Exception e) {
            Logger.printStackTrace(e);
            // Also covers a url that Request.Builder rejects.
            deliver(handler, listener, "");
        }
    }

    private static void deliver(Handler handler, final ExternalIPListener listener, final String ip) {
        // With a null listener the answer is dropped without posting anything.
        if (listener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoad(ip);
            }
        });
    }

    /**
     * OpenRTB connection type: 0 unknown, 2 wifi, 3 cellular (unknown generation), 4 2G, 5 3G, 6 4G, 7 5G.
     */
    public static int getNetworkClass(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, is class 0.
            if (info == null || !info.isConnected()) return 0;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return 2;
            // Connections that are neither wifi nor mobile, such as ethernet, count as unknown.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) return 0;
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 4;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 5;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 6;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return 7;
                default:
                    // Any mobile subtype not listed above, including an unknown one, is cellular
                    // of unknown generation. For example, HSPA gives 5 and LTE gives 6.
                    return 3;
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when the network-state permission is
            // missing, falls through to 0.
            Logger.printStackTrace(e);
        }
        return 0;
    }
}
