/*
 * A FrameLayout that adds only access to WeatherUtil. Its two constructors match the XML inflation
 * signatures, with and without a default style attribute, so subclasses can be declared in
 * layouts.
 */
package com.valdavia.weatherlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valdavia.weatherlibrary.util.WeatherUtil;

/** Base of the weather views that hold child views (animated background, map markers). */
public class BaseWeatherView extends FrameLayout {
    /**
     * Fetched once per view, at construction.
     */
    private final WeatherUtil weatherUtil = WeatherUtil.getInstance();

    public BaseWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeatherUtil getWeatherUtil() {
        return weatherUtil;
    }
}
