/*
 * Lazily created singleton holding one Volley RequestQueue; every added request joins that queue.
 */
package com.lantatix.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app.
 */
public class VolleyHelper {

    private static VolleyHelper singletone;

    private final RequestQueue mRequestQueue;

    private VolleyHelper(Context context) {
        // The application context keeps the singleton from holding an Activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyHelper getInstace(Context context) {
        // Only the first caller's context is used; later ones are ignored.
        if (singletone == null)
            singletone = new VolleyHelper(context);
        return singletone;
    }

    public <T> void addRequest(Request<T> request) {
        mRequestQueue.add(request);
    }
}
