/*
 * Source-retained int constants naming screen theme modes; the values run 0 to 3 but are not
 * declared in numeric order.
 */
package com.lantatix.fineadscreensdk.theme;

import android.annotation.SuppressLint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Theme mode define
 */
@Retention(RetentionPolicy.SOURCE)
@SuppressLint("UniqueConstants")
public @interface ScreenThemeMode {
	int BASE = 0;

    int RECOMMEND_GIF_THEME = 2;
	int RECOMMEND_PHOTO_THEME = 1;
	int SEARCH_THEME = 3;
}
