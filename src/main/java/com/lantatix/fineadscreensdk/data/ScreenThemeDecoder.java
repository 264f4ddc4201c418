/*
 * A lazily created singleton that keeps the first caller's application context, or that caller's
 * context when it has none, and passes it to every ScreenThemeDrawable it builds. Each decode
 * makes a new ScreenTheme; nothing is cached.
 */
package com.lantatix.fineadscreensdk.data;

import android.content.Context;

import com.lantatix.fineadscreensdk.config.theme.ScreenTheme;
import com.lantatix.fineadscreensdk.config.theme.ScreenThemeDrawable;
import com.lantatix.util.LogUtil;

/**
 * Turns a stored theme description into a ScreenTheme with its background drawable; null when the
 * background cannot be made (e.g. out of memory).
 */
public class ScreenThemeDecoder
{
	private static ScreenThemeDecoder mInstance = null;

	private final Context mContext;

	private ScreenThemeDecoder(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * synchronized so concurrent first calls create one instance; contexts passed on later calls
	 * are ignored.
	 */
	public static synchronized ScreenThemeDecoder getInstace(Context context) {
		if (mInstance == null) mInstance = new ScreenThemeDecoder(context);
		return mInstance;
	}

	public ScreenTheme decodeThemeDescript(ScreenThemeDescript descript) {
		// A null descript gives null, as does any failure below, so callers must check the result.
		if (descript == null) return null;
		try {
			ScreenTheme theme = new ScreenTheme(descript);
			theme.backgroundDrawable = new ScreenThemeDrawable(mContext, descript);
			return theme;
		} catch (OutOfMemoryError e) {
			LogUtil.printStackTrace(e);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return null;
	}
}
