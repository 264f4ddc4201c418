/*
 * A process-wide store for ad responses in SharedPreferences. Each entry is a string value under
 * its key plus an expiry time under the same key with "__expire" appended. Reads check the expiry
 * and delete stale pairs, so getADCacheData returns only entries still in date. Both methods are
 * synchronized, so a read's expiry check and removal cannot interleave with a write.
 */
package com.lantatix.finead.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lantatix.finead.data.FineADCache;

/**
 * Ad responses kept until their expiry time (millis), by key.
 */
public class FineADCacheManager {
    private static final String PREF_NAME = "finead_cache";
    private static final String SUFFIX_EXPIRE = "__expire";

    private static FineADCacheManager instance;
    private final SharedPreferences prefs;

    public static synchronized FineADCacheManager getInstance(Context context) {
        if (instance == null) instance = new FineADCacheManager(context.getApplicationContext());
        return instance;
    }

    private FineADCacheManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void setADCacheData(String key, String value, long expireTime) {
        // Both values go in one edit and are written together. Writing the same key again
        // overwrites the earlier value and expiry.
        prefs.edit().putString(key, value).putLong(key + SUFFIX_EXPIRE, expireTime).apply();
    }

    /**
     * null when nothing is kept under the key or it has expired (an expired entry is removed).
     */
    public synchronized FineADCache getADCacheData(String key) {
        String value = prefs.getString(key, null);
        if (value == null) return null;
        long expireTime = prefs.getLong(key + SUFFIX_EXPIRE, 0);
        // A missing expiry reads as 0 and counts as expired. An entry stored with expireTime equal
        // to now + 60000 is returned for one minute, then removed on the next read.
        if (expireTime <= System.currentTimeMillis()) {
            prefs.edit().remove(key).remove(key + SUFFIX_EXPIRE).apply();
            return null;
        }
        return new FineADCache(key, value, expireTime);
    }
}
