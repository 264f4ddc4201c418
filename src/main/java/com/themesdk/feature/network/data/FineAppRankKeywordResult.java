/*
 * Data holder that Gson fills with the ranked keywords; toString serialises it back to JSON.
 */
package com.themesdk.feature.network.data;

import com.google.gson.Gson;

import java.util.List;

/**
 * Theme server answer of the popular keyword ranking.
 */
public class FineAppRankKeywordResult {
    /**
     * Null when the answer has no ranking array.
     */
    public List<KeywordItem> themeKeywordRank;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * rankChange: how many places the keyword moved up (negative: down) since the last ranking.
     */
    public static class KeywordItem {
        public String keyword;
        /**
         * A missing value stays 0, which reads as no move.
         */
        public int rankChange;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setRankChange(int rankChange) {
            this.rankChange = rankChange;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
