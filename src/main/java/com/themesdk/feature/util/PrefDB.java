/*
 * A single process-wide instance over a private SharedPreferences file. Every value is written as
 * a string, and getValue wraps it in a PrefItem. getInt parses the text back, so integers
 * round-trip through their decimal form.
 */
package com.themesdk.feature.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the theme SDK (one SharedPreferences file). Values are kept as text.
 */
public class PrefDB {
    private static final String PREF_NAME = "themesdk_pref_db";

    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static PrefDB singleton = null;

    private final SharedPreferences mPref;

    public static class PrefItem {
        public String key;
        public String value;

        public PrefItem(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    private PrefDB(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefDB getInstance(Context context) {
        // The lock on the class makes concurrent first calls build a single instance. The static
        // field stores the application context, so it holds no Activity.
        synchronized (PrefDB.class) {
            if (singleton == null) {
                singleton = new PrefDB(context.getApplicationContext());
            }
            return singleton;
        }
    }

    /**
     * Returns null when the key has no entry.
     */
    public PrefItem getValue(String key) {
        // contains tells a missing key, which gives null, apart from a stored value. A null key
        // also gives null.
        if (key == null || !mPref.contains(key)) {
            return null;
        }
        return new PrefItem(key, mPref.getString(key, null));
    }

    public void setValue(String key, String value) {
        if (key == null) {
            return;
        }
        // A null value deletes the entry, so getValue then returns null rather than an item with a
        // null value.
        if (value == null) {
            // apply updates the in-memory values at once and writes the file in the background.
            mPref.edit().remove(key).apply();
        } else {
            mPref.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key, int defVal) {
        PrefItem item = getValue(key);
        // Missing keys and text that is not a whole number fall back to defVal. For example, "12"
        // gives 12, while "abc" or "1.5" gives defVal.
        if (item == null || item.value == null) {
            return defVal;
        }
        try {
            return Integer.parseInt(item.value);
        } catch (NumberFormatException e) {
            return defVal;
        }
    }

    public void setInt(String key, int value) {
        // Stored as decimal text, for example 42 as "42", so that getInt can parse it.
        setValue(key, String.valueOf(value));
    }
}
