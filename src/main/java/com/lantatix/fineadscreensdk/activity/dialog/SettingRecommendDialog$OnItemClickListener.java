package com.lantatix.fineadscreensdk.activity.dialog;

import android.content.pm.ResolveInfo;

/**
 * Receives the ResolveInfo of the entry the user picked.
 */
public interface SettingRecommendDialog$OnItemClickListener {
		public void onItemClick(ResolveInfo item);
	}
