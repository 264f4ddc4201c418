package com.lantatix.fineadscreensdk.service;

import android.content.Context;
import android.content.Intent;

import com.lantatix.finead.activity.FineADGameActivity;
import com.lantatix.fineadscreensdk.activity.RemoteClickActivity;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.CamManager;
import com.ralvarel.english.util.TNotificationManager;

/**
 * Acts on a notification or widget button click that came as a broadcast. The flashlight button
 * toggles the torch in place, the game button opens the mini-game list; any other action opens
 * RemoteClickActivity with the same action and data.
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
            } else {
                Intent activityIntent = RemoteClickActivity.getPendingIntent(context, action, intent.getStringExtra("extra_data"));
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
