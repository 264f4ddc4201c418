/*
 * Keeps the context passed at construction and the WeatherUtil from getInstance(), and hands both
 * to subclasses through the two getters. It inflates and draws nothing itself.
 */
package com.valdavia.weatherlibrary.view;

import android.content.Context;

import com.valdavia.weatherlibrary.util.WeatherUtil;

/** Base of the helpers that fill one item layout of a weather list (not a View itself). */
public class BaseWeatherItemView {
    private final Context context;
    private final WeatherUtil weatherUtil = WeatherUtil.getInstance();

    public BaseWeatherItemView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public WeatherUtil getWeatherUtil() {
        return weatherUtil;
    }
}
