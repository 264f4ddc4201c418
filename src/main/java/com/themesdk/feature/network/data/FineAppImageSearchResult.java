/*
 * Data holder that Gson fills from the search answer, with one ImageObject per image. toString
 * serialises it back with a new Gson each call.
 */
package com.themesdk.feature.network.data;

import com.google.gson.Gson;

import java.util.List;

/**
 * Theme server answer of an image search (and of the search recommendations): matching images and
 * recommended images. toString gives the Gson JSON of the object.
 */
public class FineAppImageSearchResult {
    /**
     * Stays null when the answer has no such array. The getters return it as it is, whereas the
     * other result classes substitute empty lists.
     */
    public List<ImageObject> images;
    public List<ImageObject> recommendedImages;

    public List<ImageObject> getImages() {
        return images;
    }

    public List<ImageObject> getRecommendedImages() {
        return recommendedImages;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * One theme image: imageCategory is "still" or "gif".
     */
    public static class ImageObject {
        public String id;
        public String imageUrl;
        public String thumbnailUrl;
        public String imageCategory;
        public String keyword;

        /**
         * The check ignores case, so "GIF" counts. A missing category is null and gives false.
         */
        public boolean isGif() {
            return "gif".equalsIgnoreCase(imageCategory);
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
