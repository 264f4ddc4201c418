/*
 * Gson data holder for recommended theme pages. The nested Data guards its image list against a
 * missing array.
 */
package com.themesdk.feature.network.data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme server answer of a recommended theme page: {data:{images:[...]}}.
 */
public class FineAppRecommendThemeResult {
    /**
     * Null if the answer lacks data; getData does not substitute anything.
     */
    public Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Data {
        public List<FineAppImageSearchResult.ImageObject> images;

        public List<FineAppImageSearchResult.ImageObject> getImages() {
            // When the array is absent, each call returns a fresh empty list, so items added to it
            // are not kept.
            return images == null ? new ArrayList<FineAppImageSearchResult.ImageObject>() : images;
        }
    }
}
