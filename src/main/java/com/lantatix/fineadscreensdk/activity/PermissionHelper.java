/*
 * Each static call builds a new PermissionChecker on the context that ResourceLoader.getInstance()
 * holds and forwards the call to it. No checker is kept between calls, so the results come from
 * whatever context the loader holds at that moment.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.Context;

import com.lantatix.fineadscreensdk.PermissionChecker;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * Static shortcuts to PermissionChecker for callers without a Context at hand; they use the
 * context of the last created ResourceLoader.
 */
public class PermissionHelper {

    private static PermissionChecker getChecker() {
        Context context = ResourceLoader.getInstance().getContext();
        return new PermissionChecker(context);
    }

    public static boolean isDefinedPermission(String permission) {
        return getChecker().isDefinedPermission(permission);
    }

    public static String[] getNeedToCheckPerms(boolean includeGranted) {
        return getChecker().getNeedToCheckPerms(includeGranted);
    }
}
