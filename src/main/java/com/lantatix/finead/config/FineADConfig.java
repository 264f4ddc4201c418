/*
 * Process-wide store of the ad library's settings in SharedPreferences. The server configuration
 * is kept both as a parsed JsonObject and as its JSON text; it is restored on the first
 * getInstance and replaced by setConfig, and both steps push its testMode flag into FineAD.
 * getPlacementPlatforms and getVariable read that object's "placements" and "variables" members.
 * The advertising id and game clicks live in the same preferences file, while the user agent is
 * worked out once and held in memory.
 */
package com.lantatix.finead.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineAD;
import com.lantatix.finead.data.FineADGame;

import java.util.UUID;

/**
 * The ad library's stored settings: the ad configuration from the ad server (variables such as
 * "criteo_request_url", the platforms of each placement, test mode), the device's advertising id,
 * the user agent, the app key (manifest meta-data "com.lantatix.finesdk.AppKey") and which mini
 * games the user has clicked.
 */
public class FineADConfig {
    private static final String PREF_NAME = "finead_config";
    private static final String KEY_CONFIG = "KEY_AD_CONFIG";
    private static final String KEY_ADID = "KEY_ADID";
    /**
     * A prefix with the game's id appended, so id 7 is stored under "KEY_GAME_CLICK_7".
     */
    private static final String KEY_GAME_CLICK = "KEY_GAME_CLICK_";
    public static final String META_APP_KEY = "com.lantatix.finesdk.AppKey";

    private static FineADConfig instance;

    private final Context mContext;
    private final SharedPreferences prefs;
    /**
     * null until a configuration is stored or restored. Every method that reads or writes it holds
     * this object's lock.
     */
    private JsonObject config;
    private String userAgent;

    public static synchronized FineADConfig getInstance(Context context) {
        if (instance == null) instance = new FineADConfig(context.getApplicationContext());
        return instance;
    }

    private FineADConfig(Context context) {
        mContext = context;
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Unreadable stored JSON is logged and treated as having no configuration.
        config = parse(prefs.getString(KEY_CONFIG, null));
        // Restores test mode from the stored configuration, so the flag holds across restarts
        // before any new fetch.
        FineAD.setTestMode(readTestMode());
    }

    private static JsonObject parse(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    private boolean readTestMode() {
        if (config == null) return false;
        JsonElement e = config.get("testMode");
        // A missing or JSON-null testMode means false.
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /**
     * Keeps the ad configuration the ad server sent.
     */
    public synchronized void setConfig(JsonObject newConfig) {
        config = newConfig;
        // A null newConfig stores null, which SharedPreferences treats as removing the key, so the
        // next start has no configuration.
        prefs.edit().putString(KEY_CONFIG, newConfig == null ? null : newConfig.toString()).apply();
        FineAD.setTestMode(readTestMode());
    }

    public synchronized boolean hasConfig() {
        return config != null;
    }

    /**
     * The platforms to try, in order, for the placement ([{"platform":..., "setting":{...}}]); null
     * when the placement is not configured.
     */
    public synchronized JsonArray getPlacementPlatforms(String placement) {
        if (config == null || !config.has("placements")) return null;
        JsonElement e = config.getAsJsonObject("placements").get(placement);
        // A placement that is present but not an array is treated as unconfigured.
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /**
     * A server variable of the ad configuration; "" when absent.
     */
    public synchronized String getVariable(String key) {
        if (config == null || !config.has("variables")) return "";
        JsonElement e = config.getAsJsonObject("variables").get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public void setGameClick(FineADGame game) {
        if (game == null) return;
        // The flag is set permanently; nothing in this class clears it.
        prefs.edit().putBoolean(KEY_GAME_CLICK + game.getId(), true).apply();
    }

    public boolean isGameClick(FineADGame game) {
        return game != null && prefs.getBoolean(KEY_GAME_CLICK + game.getId(), false);
    }

    public synchronized String getUserAgent() {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(mContext);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
            // Falls back to the JVM's http.agent property, and to "" when that is unset. Whatever
            // results is held for the rest of the process, even an empty string.
            if (TextUtils.isEmpty(userAgent)) userAgent = System.getProperty("http.agent", "");
        }
        return userAgent;
    }

    /**
     * The device's advertising id. Without Google Play services on hand, a random id made once and
     * kept for this install stands for it.
     */
    public synchronized String getGoogleADID() {
        String id = prefs.getString(KEY_ADID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // apply updates the in-memory preferences at once, so later calls in the same process
            // read this same id even before the write reaches disk.
            prefs.edit().putString(KEY_ADID, id).apply();
        }
        return id;
    }

    /**
     * The app key given in the manifest meta-data; "" when absent.
     */
    public String getAppKey() {
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            // A numeric meta-data value comes back as a non-string object, and String.valueOf
            // turns it into text. The manifest is read again on every call.
            if (meta != null && meta.get(META_APP_KEY) != null) return String.valueOf(meta.get(META_APP_KEY));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }
}
