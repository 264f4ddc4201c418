/*
 * Saves theme lists to PrefDB as raw text under fixed keys and reads them back. getImageList and
 * getKeywordList parse the stored text as a JSON array and map each entry with Gson.
 * getRecommendListForSearch instead parses one whole search-result object and joins its two image
 * lists. The readers never return null: missing, empty or unparsable data gives an empty list.
 */
package com.themesdk.feature.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.themesdk.feature.network.data.FineAppImageSearchResult;
import com.themesdk.feature.network.data.FineAppRankKeywordResult;
import com.themesdk.feature.util.LogUtil;
import com.themesdk.feature.util.PrefDB;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme lists the app keeps for the theme screens, in the SDK's PrefDB: each value is the text
 * of a JSON array whose entries are JSON objects (or their JSON text).
 */
public class ThemeImageStore {
    public static final String KEY_RECOMMEND_PHOTO = "KEY_THEME_RECOMMEND_PHOTO";
    public static final String KEY_RECOMMEND_GIF = "KEY_THEME_RECOMMEND_GIF";
    public static final String KEY_PROMOTION = "KEY_THEME_PROMOTION";
    public static final String KEY_RECOMMEND_FOR_SEARCH = "KEY_THEME_RECOMMEND_FOR_SEARCH";
    public static final String KEY_KEYWORD_RANK = "KEY_THEME_KEYWORD_RANK";

    /**
     * Overwrites whatever is stored under key; each reader expects the text shape its key uses.
     */
    public static void save(Context context, String key, String value) {
        PrefDB.getInstance(context).setValue(key, value);
    }

    public static List<FineAppImageSearchResult.ImageObject> getImageList(Context context, String key) {
        return readArray(context, key, FineAppImageSearchResult.ImageObject.class);
    }

    public static List<FineAppRankKeywordResult.KeywordItem> getKeywordList(Context context) {
        return readArray(context, KEY_KEYWORD_RANK, FineAppRankKeywordResult.KeywordItem.class);
    }

    /**
     * The stored search recommendations (images first, then recommended images).
     */
    public static List<FineAppImageSearchResult.ImageObject> getRecommendListForSearch(Context context) {
        List<FineAppImageSearchResult.ImageObject> list = new ArrayList<>();
        PrefDB.PrefItem item = PrefDB.getInstance(context).getValue(KEY_RECOMMEND_FOR_SEARCH);
        // Unlike the other keys, this value holds a single result object, not an array.
        if (item == null || TextUtils.isEmpty(item.value)) {
            return list;
        }
        try {
            FineAppImageSearchResult result = new Gson().fromJson(item.value, FineAppImageSearchResult.class);
            if (result != null) {
                if (result.images != null) list.addAll(result.images);
                if (result.recommendedImages != null) list.addAll(result.recommendedImages);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return list;
    }

    private static <T> List<T> readArray(Context context, String key, Class<T> type) {
        List<T> list = new ArrayList<>();
        PrefDB.PrefItem item = PrefDB.getInstance(context).getValue(key);
        // A missing key or empty text returns the empty list without parsing.
        if (item == null || TextUtils.isEmpty(item.value)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(item.value);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                // Each entry is turned back into JSON text first, so entries stored as JSON
                // objects and entries stored as strings of JSON parse alike.
                T t = gson.fromJson(array.get(i).toString(), type);
                // Entries that Gson maps to null, such as a JSON null, are skipped.
                if (t != null) list.add(t);
            }
        } catch (Exception e) {
            // A bad entry ends the loop here, but earlier entries are kept: a failure at index 3
            // returns entries 0 to 2.
            LogUtil.printStackTrace(e);
        }
        return list;
    }
}
