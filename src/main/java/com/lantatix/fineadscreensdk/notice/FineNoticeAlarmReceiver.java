/*
 * Answers a broadcast by asking ConfigManager to check for an app notice event, logging and
 * swallowing any exception so the receiver itself never throws.
 */
package com.lantatix.fineadscreensdk.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.LogUtil;

/**
 * Alarm set by the notice manager for a pushed notice while the lock-screen service was not
 * running: shows the due notice.
 */
public class FineNoticeAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		// Logs at error level on every broadcast. The intent's contents are never read.
		LogUtil.e("FineNoticeAlarmReceiver", "onReceive");
		try {
			ConfigManager.getInstance(context).doCheckAppNotiEvent();
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
	}
}
