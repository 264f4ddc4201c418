/*
 * Builds the explicit intents that notification and widget clicks send back to this receiver, and
 * passes every received intent to RemoteClickHandler. Each intent carries the action, the caller's
 * package name, an isWidget flag that tells notification clicks from widget clicks, and optional
 * extra data.
 */
package com.lantatix.fineadscreensdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class RemoteClickReceiver extends BroadcastReceiver {
    /**
     * The result is createIntent with isWidget false, which marks a notification click.
     */
    public static Intent getPendingIntent(Context context, String actionName, String extraData) {
        Intent i = new Intent(context, RemoteClickReceiver.class);
        i.putExtra("package_name", context.getPackageName());
        i.putExtra("isWidget", true); // noti, widget을 구분하기 위한 값
        i.setAction(actionName);
        if (!TextUtils.isEmpty(extraData)) {
            i.putExtra("extra_data", extraData);
        }
        return createIntent(context, actionName, extraData, false);
    }

    public static Intent getPendingIntentFromWidget(Context context, String actionName, String extraData) {
        return createIntent(context, actionName, extraData, true);
    }

    /**
     * Targets this receiver class explicitly. extra_data is added only when non-empty, so the
     * handler must treat a missing extra as no data.
     */
    public static Intent createIntent(Context context, String action, String extraData, boolean isWidget) {
        Intent i = new Intent(context, RemoteClickReceiver.class);
        i.putExtra("package_name", context.getPackageName());
        i.putExtra("isWidget", isWidget); // noti, widget을 구분하기 위한 값
        i.setAction(action);
        if (!TextUtils.isEmpty(extraData)) {
            i.putExtra("extra_data", extraData);
        }
        return i;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // All click logic lives in RemoteClickHandler; this receiver only forwards the context and
        // intent.
        RemoteClickHandler.handleIntent(context,intent);    // 원격 클릭 처리
    }
}
