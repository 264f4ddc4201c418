/*
 * Opens a URL with an ACTION_VIEW intent and lets the system choose the app that handles its
 * scheme.
 */
package com.lantatix.finechubsdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lantatix.util.LogUtil;

/**
 * 뉴스/마켓 링크 열기
 */
public class LandingUtil {

    /**
     * url(market://, http(s)://, ...) 을 여는 Intent
     */
    public static Intent getLandingURLIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * url 로 이동
     */
    public static void goLandingURL(Context context, String url) {
        try {
            context.startActivity(getLandingURLIntent(context, url));
        } catch (ActivityNotFoundException e) {
            LogUtil.printStackTrace(e);
        }
    }
}
