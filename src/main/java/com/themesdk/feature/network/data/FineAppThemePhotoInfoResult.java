/*
 * Gson data holder for the photo theme main info. Every getter below data substitutes an empty
 * object or list for a missing field. Once data itself is present, callers can therefore chain
 * getData().getRecommendedImages().getGif() without a null check.
 */
package com.themesdk.feature.network.data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme server answer of the photo theme main info:
 * {data:{recommendedImages:{still:[...], gif:[...]}, banners:[...]}}.
 */
public class FineAppThemePhotoInfoResult {
    public Data data;

    /**
     * Returned as it is and may be null; the guards against missing values start one level down.
     */
    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Data {
        public RecommendedImages recommendedImages;
        public List<Banner> banners;

        public RecommendedImages getRecommendedImages() {
            // When the field is absent, each call gives a new RecommendedImages that is not
            // stored. Its own getters then return empty lists, and any changes made to it are
            // lost.
            return recommendedImages == null ? new RecommendedImages() : recommendedImages;
        }

        public List<Banner> getBanners() {
            // When the field is absent, a fresh empty list is returned and not stored back into
            // the field.
            return banners == null ? new ArrayList<Banner>() : banners;
        }
    }

    public static class RecommendedImages {
        public List<FineAppImageSearchResult.ImageObject> still;
        public List<FineAppImageSearchResult.ImageObject> gif;

        /**
         * Both getters follow the same rule. A missing array becomes a new empty list. A present
         * one is returned itself, so changes made to it reach this object.
         */
        public List<FineAppImageSearchResult.ImageObject> getStill() {
            return still == null ? new ArrayList<FineAppImageSearchResult.ImageObject>() : still;
        }

        public List<FineAppImageSearchResult.ImageObject> getGif() {
            return gif == null ? new ArrayList<FineAppImageSearchResult.ImageObject>() : gif;
        }
    }

    /**
     * A promotion banner: its image and the keyword it searches for when tapped.
     */
    public static class Banner {
        public String imageUrl;
        public String keyword;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
