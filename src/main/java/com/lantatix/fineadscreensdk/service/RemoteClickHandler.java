package com.lantatix.fineadscreensdk.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lantatix.finead.activity.FineADGameActivity;
import com.lantatix.finechubsdk.util.LandingUtil;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.data.ConfigNotibarShopping;
import com.valdavia.weatherlibrary.MainActivityLauncher;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.CamManager;
import com.ralvarel.english.util.TNotificationManager;

/**
 * Acts on a notification or widget button click (from RemoteClickReceiver or RemoteClickActivity).
 * The flashlight button toggles the torch in place, the game button opens the mini-game list, the
 * weather button the weather screen, the setting button the lock-screen settings, the shopping
 * button the configured shopping page; the app button and any other action open the app.
 */
public class RemoteClickHandler {

    private static final String TAG = "RemoteClickHandler";

    public static void handleIntent(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        String action = intent.getAction();
        LogUtil.e(TAG, "handleIntent : " + action + " isWidget : " + intent.getBooleanExtra("isWidget", false));
        try {
            if (TNotificationManager.ACTION_TAB_FLASH.equalsIgnoreCase(action)) {
                CamManager camManager = CamManager.getInstance(context);
                camManager.turnFlash(!camManager.isFlashOn());
            } else if (TNotificationManager.ACTION_TAB_GAME.equalsIgnoreCase(action)) {
                FineADGameActivity.startActivity(context);
            } else if (TNotificationManager.ACTION_TAB_WEATHER.equalsIgnoreCase(action)) {
                MainActivityLauncher.날씨_알림_에서_실행(context);
            } else if (TNotificationManager.ACTION_SETTING_NOTIFICATION.equalsIgnoreCase(action)) {
                ScreenSettingActivity.startActivity(context);
            } else if (TNotificationManager.ACTION_TAB_SHOPPING.equalsIgnoreCase(action)) {
                ConfigNotibarShopping shopping = ConfigManager.getInstance(context).getConfigNotibarShopping();
                if (shopping != null && !TextUtils.isEmpty(shopping.link)) {
                    LandingUtil.goLandingURL(context, shopping.link);
                }
            } else {
                // The app button and every other tab open the app itself.
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launch);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
