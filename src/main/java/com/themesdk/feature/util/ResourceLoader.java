/*
 * Keeps one loader of the parent type for the whole process. It is created with the application
 * context on the first createInstance call.
 */
package com.themesdk.feature.util;

import android.content.Context;

/**
 * The theme SDK's by-name resource loader; it looks names up in the app's one resource table, like
 * the lock screen's loader.
 */
public class ResourceLoader extends com.lantatix.fineadscreensdk.util.ResourceLoader {
    private static ResourceLoader singleton;

    /**
     * The constructor is public, so further instances can be built alongside the shared one.
     */
    public ResourceLoader(Context context) {
        super(context);
    }

    public static ResourceLoader createInstance(Context context) {
        synchronized (ResourceLoader.class) {
            // Later calls return the first instance, and the context they pass is not used.
            if (singleton == null) {
                singleton = new ResourceLoader(context.getApplicationContext());
            }
            return singleton;
        }
    }
}
