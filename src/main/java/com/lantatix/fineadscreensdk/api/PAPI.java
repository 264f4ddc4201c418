/*
 * Holds one lazily created, synchronized singleton that writes the full-version flag to
 * ScreenPreference. It keeps the application context when there is one, so the singleton does not
 * hold on to an activity.
 */
package com.lantatix.fineadscreensdk.api;

import android.content.Context;

import com.ralvarel.english.util.ScreenPreference;

/**
 * Purchase state of the SDK: the full-version flag that ScreenAPI.isFullVersion reads back.
 */
public class PAPI
{
	private static PAPI mInstance = null;

	private final Context mContext;

	private PAPI(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PAPI getInstance(Context context) {
		// Only the first caller's context is used; later calls return the same instance whatever
		// context they pass.
		if (mInstance == null) mInstance = new PAPI(context);
		return mInstance;
	}

	public void setFullVersion(boolean isFullVersion) {
		ScreenPreference.getInstance(mContext).setFullVersion(isFullVersion);
	}
}
