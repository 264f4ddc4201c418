/*
 * Reads the host app's target SDK level from its application info.
 */
package com.lantatix.fineadscreensdk;

import android.content.Context;

/**
 * Small SDK helpers about the host app.
 */
public class ScreenSdkUtil
{
	public static int getTargetSdkVersion(Context context) {
		return context.getApplicationInfo().targetSdkVersion;
	}
}
