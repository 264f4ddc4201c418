/*
 * Static lookups that turn a resource type and name into an id via getIdentifier, then load text
 * or inflate a layout from it. Every path reports a missing resource as 0 or null rather than
 * throwing.
 */
package com.lantatix.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks resources up by name at run time in the app's own resource table (context.getPackageName()).
 */
public class RManager {

    public static int r(Context context, String type, String name) {
        // 0 is also what getIdentifier returns for an unknown name, so callers test for 0.
        if (context == null || name == null) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getID(Context context, String name) {
        return r(context, "id", name);
    }

    public static int getLayoutID(Context context, String name) {
        return r(context, "layout", name);
    }

    public static int getDrawableID(Context context, String name) {
        return r(context, "drawable", name);
    }

    public static int getStringID(Context context, String name) {
        return r(context, "string", name);
    }

    public static int getColorID(Context context, String name) {
        return r(context, "color", name);
    }

    public static int getDimenID(Context context, String name) {
        return r(context, "dimen", name);
    }

    public static String getText(Context context, String name) {
        int resId = getStringID(context, name);
        if (resId == 0) return null;
        return context.getString(resId);
    }

    public static View getLayout(Context context, String name) {
        int resId = getLayoutID(context, name);
        if (resId == 0) return null;
        // Inflated without a parent, so the root's XML layout parameters are not applied until the
        // view is added to one.
        return LayoutInflater.from(context).inflate(resId, null);
    }
}
