/*
 * Builds Retrofit once, lazily, and hands out the generated WeatherRetrofitService, on which
 * callers make their calls. OkHttp waits 10 s to connect and 15 s for each read, and Gson parses
 * the responses.
 */
package com.valdavia.weatherlibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.interfaces.WeatherRetrofitService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the weather server. The base URL is the string resource
 * weather_api_base_url. Answers of enqueued calls reach their callbacks on the main thread, as
 * Retrofit does on a device (the screens touch their views in them).
 */
public class WeatherApiClient {

    /**
     * Volatile, so that the double-checked locking in getInstance publishes a fully built client
     * to other threads.
     */
    private static volatile WeatherApiClient sInstance;

    private final WeatherRetrofitService service;

    private WeatherApiClient(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.weather_api_base_url))
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(WeatherRetrofitService.class);
    }

    public static WeatherApiClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WeatherApiClient.class) {
                // Only the application context reaches the constructor, so the shared instance
                // holds no activity.
                if (sInstance == null) sInstance = new WeatherApiClient(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    public WeatherRetrofitService getService() {
        return service;
    }
}
