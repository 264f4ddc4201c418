/*
 * Gives one shared reader for Gson trees. Every getter goes through member, which turns a null
 * object, a null key, an absent key or JSON null into a plain null. Each getter then returns the
 * value only when its type matches. Defaults can't be told apart from real values, so 0 may mean
 * either.
 */
package com.valdavia.weatherlibrary.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantatix.util.LogUtil;

/**
 * Null-safe reads from Gson trees: a missing, null or mistyped member gives the default (null, 0
 * or 0f) and never throws.
 */
public class JsonConverter {

    /**
     * Created once when the class loads; the private constructor keeps this the only instance.
     */
    public static final JsonConverter instance = new JsonConverter();

    public static JsonConverter getInstance() {
        return instance;
    }

    private JsonConverter() {}

    /** Parses a JSON text into a JsonObject; null when the text is not a JSON object. */
    public JsonObject getStringFromJsonObject(String json) {
        try {
            // Invalid JSON is caught and gives null, and so does valid JSON that isn't an object,
            // such as "[1,2]".
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return null;
        }
    }

    private JsonElement member(JsonObject obj, String key) {
        // A null object or key is treated like an absent member, so callers can chain getters
        // without checking each level.
        if (obj == null || key == null || !obj.has(key)) return null;
        JsonElement e = obj.get(key);
        return (e == null || e.isJsonNull()) ? null : e;
    }

    public JsonObject getAsJsonObject(JsonObject obj, String key) {
        JsonElement e = member(obj, key);
        return (e != null && e.isJsonObject()) ? e.getAsJsonObject() : null;
    }

    public JsonArray getAsJsonArray(JsonObject obj, String key) {
        JsonElement e = member(obj, key);
        return (e != null && e.isJsonArray()) ? e.getAsJsonArray() : null;
    }

    public String getAsString(JsonObject obj, String key) {
        JsonElement e = member(obj, key);
        try {
            // Numbers and booleans come back as text, e.g. 12.5 gives "12.5"; objects and arrays
            // give null.
            return (e != null && e.isJsonPrimitive()) ? e.getAsString() : null;
        } catch (Exception ex) {
            return null;
        }
    }

    public int getAsInt(JsonObject obj, String key) {
        JsonElement e = member(obj, key);
        try {
            // Rounds half up through Math.round, so 2.5 gives 3 and -2.5 gives -2. A non-numeric
            // string throws inside getAsDouble and gives 0.
            return (e != null && e.isJsonPrimitive()) ? (int) Math.round(e.getAsDouble()) : 0;
        } catch (Exception ex) {
            return 0;
        }
    }

    public float getAsFloat(JsonObject obj, String key) {
        JsonElement e = member(obj, key);
        try {
            // Numeric strings parse too, e.g. "1.5" gives 1.5f; anything else that fails gives 0f.
            return (e != null && e.isJsonPrimitive()) ? e.getAsFloat() : 0f;
        } catch (Exception ex) {
            return 0f;
        }
    }

    /** True for null, JsonNull, an empty object or an empty array. */
    public boolean isJsonEmpty(JsonElement element) {
        if (element == null || element.isJsonNull()) return true;
        if (element.isJsonObject()) return element.getAsJsonObject().size() == 0;
        if (element.isJsonArray()) return element.getAsJsonArray().size() == 0;
        // Any primitive, even false or 0, counts as not empty.
        return false;
    }
}
