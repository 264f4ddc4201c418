/*
 * Static toast factories that always build the toast with the application context rather than the
 * caller's, so the toast holds no Activity.
 */
package com.themesdk.feature.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast of the theme SDK: like Toast.makeText, the caller shows the returned toast.
 */
public class CustomToast {
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }
}
