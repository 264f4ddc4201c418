/*
 * Reads the app's version name, checks a version string against optional lower and upper bounds,
 * and opens a Uri through an ACTION_VIEW intent. isContainVersion relies on compareVersion, which
 * splits on dots and compares each part as a number through parsePart.
 */
package com.lantatix.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Core helpers: app version, version range check and opening a landing link.
 */
public class CommonUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        // null when the package info cannot be read.
        return null;
    }

    /**
     * True when version lies within [minVersion, maxVersion]; an empty bound is open.
     * Versions are compared part by part as numbers ("1.10.0" > "1.9.3").
     */
    public static boolean isContainVersion(String version, String minVersion, String maxVersion) {
        // An empty version never lies in any range, even when both bounds are empty.
        if (TextUtils.isEmpty(version)) return false;
        if (!TextUtils.isEmpty(minVersion) && compareVersion(version, minVersion) < 0) return false;
        if (!TextUtils.isEmpty(maxVersion) && compareVersion(version, maxVersion) > 0) return false;
        return true;
    }

    private static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        // Missing parts count as 0, so "2.0" equals "2.0.0". Comparing "1.10.0" with "1.9.3" is
        // decided at the second part: 10 > 9 gives 1.
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? parsePart(pa[i]) : 0;
            long vb = i < pb.length ? parsePart(pb[i]) : 0;
            // Only -1, 0 or 1 is ever returned.
            if (va != vb) return va < vb ? -1 : 1;
        }
        return 0;
    }

    private static long parsePart(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.toCharArray()) {
            // Only the leading digits count: "3-beta" reads as 3 and "rc1" as 0.
            if (Character.isDigit(c)) digits.append(c); else break;
        }
        if (digits.length() == 0) return 0;
        try {
            return Long.parseLong(digits.toString());
        } catch (NumberFormatException e) {
            // A run of digits too long for a long also reads as 0.
            return 0;
        }
    }

    /** Opens the link (web page, market://, app scheme) in the app that handles it. */
    public static void goLandingURL(Context context, Uri uri) {
        if (context == null || uri == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Needed when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
