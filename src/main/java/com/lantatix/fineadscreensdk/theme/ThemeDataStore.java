package com.lantatix.fineadscreensdk.theme;

import android.content.Context;

import com.themesdk.feature.data.ThemeImageStore;

import org.json.JSONArray;

/**
 * Keeps what the theme server sent (recommended photos and gifs, promotion banners, search
 * recommendations, keyword ranking) where the theme screens read it.
 */
public class ThemeDataStore {
    private static ThemeDataStore instance;
    private final Context mContext;

    private ThemeDataStore(Context context) {
        mContext = context;
    }

    public static ThemeDataStore getInstance(Context context) {
        synchronized (ThemeDataStore.class) {
            if (instance == null) {
                instance = new ThemeDataStore(context.getApplicationContext());
            }
            return instance;
        }
    }

    public void saveRecommendPhotoStringJsonArray(JSONArray array) {
        ThemeImageStore.save(mContext, ThemeImageStore.KEY_RECOMMEND_PHOTO, array.toString());
    }

    public void saveRecommendGifStringJsonArray(JSONArray array) {
        ThemeImageStore.save(mContext, ThemeImageStore.KEY_RECOMMEND_GIF, array.toString());
    }

    public void savePromotionStringJsonArray(JSONArray array) {
        ThemeImageStore.save(mContext, ThemeImageStore.KEY_PROMOTION, array.toString());
    }

    public void saveRecommendListForSearch(String json) {
        ThemeImageStore.save(mContext, ThemeImageStore.KEY_RECOMMEND_FOR_SEARCH, json);
    }

    public void saveThemeKeywordStringJsonArray(JSONArray array) {
        ThemeImageStore.save(mContext, ThemeImageStore.KEY_KEYWORD_RANK, array.toString());
    }
}
