/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which cannot be had
 * here. Only the members the app calls. Events are kept in memory (see getLoggedEvents) and
 * written to the log; nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalyticsStub";

    private static FirebaseAnalytics sInstance;

    /** One logged event: its name and a copy of its parameters (may be null). */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private final List<LoggedEvent> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();
    private String userId;
    private Bundle defaultParams;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    /**
     * Any name is kept as given here, while Firebase Analytics checks event names and rejects
     * invalid ones.
     */
    public void logEvent(String name, Bundle params) {
        Bundle merged = null;
        if (defaultParams != null || params != null) {
            merged = new Bundle();
            if (defaultParams != null) merged.putAll(defaultParams);
            if (params != null) merged.putAll(params);
        }
        synchronized (events) {
            events.add(new LoggedEvent(name, merged));
        }
        Log.d(TAG, "logEvent " + name + " " + merged);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        if (value == null) userProperties.remove(name);
        else userProperties.put(name, value);
    }

    public void setDefaultEventParameters(Bundle params) {
        defaultParams = params == null ? null : new Bundle(params);
    }

    /** Events logged so far, oldest first (for tests). */
    public List<LoggedEvent> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /**
     * Firebase Analytics has no getter for the user id or user properties; this and
     * getUserProperty let tests read what was set.
     */
    public String getUserId() {
        return userId;
    }

    public String getUserProperty(String name) {
        return userProperties.get(name);
    }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String VALUE = "value";
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String QUANTITY = "quantity";
        public static final String PRICE = "price";
        public static final String DISCOUNT = "discount";
        public static final String TAX = "tax";
        public static final String SHIPPING = "shipping";
        public static final String ITEMS = "items";
    }
}
