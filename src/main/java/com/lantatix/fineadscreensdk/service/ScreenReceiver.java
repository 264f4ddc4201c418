package com.lantatix.fineadscreensdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.util.AndroidUtils;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;
import com.ralvarel.english.util.ScreenPreference;
import com.valdavia.weatherlibrary.util.WeatherNotiManager;

/**
 * Listens, while EnglishScreenService runs, for the screen going off and on. Screen off brings up
 * the lock screen when it is enabled (not during a call) and updates the weather of the
 * notification bar and widgets when it is due; screen on runs the config manager's screen-on work.
 */
public class ScreenReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenReceiver";

    public static ScreenReceiver registerReceiver(Context context) {
        ScreenReceiver receiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        try {
            CommonUtil.registerReceiver(context, receiver, filter);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return receiver;
    }

    public static void unRegisterReceiver(Context context, ScreenReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.e(TAG, "onReceive : " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (isLockScreenOn(context) && !AndroidUtils.INSTANCE.isInCall(context)) {
                ScreenActivity.startActivity(context);
            }
            // The notification bar and the widgets get fresh weather while the screen is off.
            WeatherNotiManager.getInstance().updateWeatherDataScreenDisabled(context,
                    AppDatabase.getDatabase(context).isNotificationEnabled());
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            try {
                ConfigManager.getInstance(context).onScreenOn();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    private static boolean isLockScreenOn(Context context) {
        try {
            return ScreenPreference.getInstance(context).isScreen()
                    && AppDatabase.getDatabase(context).isLockScreenEnabled();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }
}
