/*
 * Builds the shared OkHttpClient lazily on the first call and hands that same instance to every
 * later caller.
 */
package com.lantatix.finead.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient the ad library's requests share (one connection pool and dispatcher).
 */
public class OkHttpClientHelper {
    private static OkHttpClient client;

    /**
     * Synchronized so that two threads making the first call together cannot each build a client.
     * Connections time out after 10 s, and reads and writes after 15 s.
     */
    public static synchronized OkHttpClient getCommonOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
