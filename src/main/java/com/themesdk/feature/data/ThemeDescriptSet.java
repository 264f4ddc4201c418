/*
 * Turns a colour string from a theme description into an ARGB int: "@color/" names resolve against
 * the app's resources, "#" hex is parsed directly, and every unusable input gives 0.
 */
package com.themesdk.feature.data;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.themesdk.feature.util.LogUtil;

/**
 * Reads colour values written in theme descriptions.
 */
public class ThemeDescriptSet {
    private static final String COLOR_PREFIX = "@color/";

    /**
     * "@color/name" gives the app colour of that name, "#rrggbb" / "#aarrggbb" the literal colour;
     * anything unknown gives 0 (transparent).
     */
    public static int parseColor(Context context, String value) {
        if (value == null) {
            return 0;
        }
        // Surrounding spaces are dropped, so " #FF0000 " still parses as red.
        String v = value.trim();
        try {
            if (v.startsWith(COLOR_PREFIX)) {
                int id = context.getResources().getIdentifier(v.substring(COLOR_PREFIX.length()), "color", context.getPackageName());
                if (id != 0) {
                    return ContextCompat.getColor(context, id);
                }
                // A name with no matching resource, e.g. "@color/missing", returns 0 without
                // logging.
                return 0;
            }
            if (v.startsWith("#")) {
                // Malformed hex such as "#12" makes Color.parseColor throw; the catch logs it and
                // returns 0. Any value without "@color/" or "#" also falls through to 0.
                return Color.parseColor(v);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return 0;
    }
}
