/*
 * Builds the intents that notification buttons fire, and handles each click when it arrives. A
 * click is handled once and the activity finishes at once: in onCreate for a new instance, and in
 * onNewIntent when an instance is reused. The action set by getPendingIntent is what handleClick
 * later reads to choose between the app-notice path and RemoteClickHandler.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.fineadscreensdk.service.RemoteClickHandler;
import com.lantatix.util.LogUtil;

/**
 * Invisible screen behind the notification buttons that open a screen: an app-notice click goes to
 * AppNoticeManager's click routing, any other click to RemoteClickHandler (the same handler as
 * RemoteClickReceiver); then it closes.
 */
public class RemoteClickActivity extends Activity {

    /**
     * Action that marks an app-notice click. handleClick compares it against intent.getAction(),
     * so a notification that wants the notice path must be built with this exact action.
     */
    private static final String ACTION_APP_NOTICE = "APP_NOTICE_ACTION";

    /**
     * Intent for a notification PendingIntent. The action names the click; "extra_data" is added
     * only when non-empty.
     */
    public static Intent getPendingIntent(Context context, String actionName, String extraData) {
        Intent i = new Intent(context, RemoteClickActivity.class);
        i.putExtra("package_name", context.getPackageName());
        i.putExtra("isWidget", false); // noti, widget을 구분하기 위한 값
        i.setAction(actionName);
        // NEW_TASK lets the intent be started from outside an activity, as happens when a
        // notification's PendingIntent fires.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(extraData)) {
            i.putExtra("extra_data", extraData);
        }
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleClick(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is passed on directly, because getIntent() still returns the one the
        // activity was first started with.
        handleClick(intent);
        finish();
    }

    private void handleClick(Intent intent) {
        try {
            // A null intent is dropped. Any exception from either handler is logged, so the caller
            // still reaches finish().
            if (intent == null) return;
            if (ACTION_APP_NOTICE.equals(intent.getAction())) {
                // The app-notice notification (ConfigManager.doCheckAppNotiEvent) carries the
                // notice's link, which opens the screen it names.
                AppNoticeManager.getInstance(this).handleClickAction(intent.getStringExtra("extra_data"));
                return;
            }
            RemoteClickHandler.handleIntent(this, intent);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
