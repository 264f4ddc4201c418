/*
 * Keeps the context it was built with. On each request it makes a new PermissionChecker from that
 * context and passes the activity on to requestNotificationPermission.
 */
package com.lantatix.fineadscreensdk;

import android.app.Activity;
import android.content.Context;

/**
 * Asks for the notification permission (or opens the notification settings) for an activity.
 */
public class NotificationPermissionHelper
{
	private final Context mContext;

	public NotificationPermissionHelper(Context context) {
		mContext = context;
	}

	public void requestNotificationPermission(Activity activity) {
		new PermissionChecker(mContext).requestNotificationPermission(activity);
	}
}
