/*
 * Reads the default locale's country and language, opens a url through an ACTION_VIEW intent, and
 * filters package names down to the apps installed on the device. Each method is static and stands
 * alone, and none keeps state.
 */
package com.lantatix.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Locale, landing and installed-application helpers of the common library.
 */
public class CommonUtil {

    public static String getCountryCode() {
        // Follows the default locale, so a locale that has no country gives an empty string.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Opens the url (market://, http(s)://, ...) in the app that handles it.
     */
    public static void goLandingURL(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed when context is not an Activity, because starting an activity from another
            // kind of context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // An ActivityNotFoundException, raised when no installed app handles the url, ends
            // here and nothing opens.
            Logger.printStackTrace(e);
        }
    }

    /**
     * The installed applications among the given package names.
     */
    public static List<ApplicationInfo> getLoadedApplication(Context context, String[] packageNames) {
        List<ApplicationInfo> list = new ArrayList<>();
        if (context == null || packageNames == null) return list;
        PackageManager pm = context.getPackageManager();
        // The result keeps the order of packageNames. An empty or uninstalled name is skipped, and
        // a name given twice appears twice.
        for (String name : packageNames) {
            if (TextUtils.isEmpty(name)) continue;
            try {
                list.add(pm.getApplicationInfo(name, 0));
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return list;
    }
}
