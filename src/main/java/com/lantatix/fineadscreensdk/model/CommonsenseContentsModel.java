package com.lantatix.fineadscreensdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *
 * 상식 데이터 모델 클래스
 */
public class CommonsenseContentsModel {

    /**
     * Gets category.
     *
     * @return the category
     */
    public List<CommonCategoryModel> getCategory() {
        return category;
    }

    /**
     * Gets contents.
     *
     * @return the contents
     */
    public Contents getContents() {
        return contents;
    }

    /**
     * Get result code integer.
     *
     * @return the integer
     */
    public Integer getResultCode() {
        return resultCode;
    }

    /**
     * Sets category.
     *
     * @param category the category
     */
    public void setCategory(List<CommonCategoryModel> category) {
        this.category = category;
    }

    /**
     * Sets contents.
     *
     * @param contents the contents
     */
    public void setContents(Contents contents) {
        this.contents = contents;
    }

    /**
     * Sets result code.
     *
     * @param resultCode the result code
     */
    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    @SerializedName("category")
    @Expose
    private List<CommonCategoryModel> category = null;
    @SerializedName("contents")
    @Expose
    private Contents contents;
    @SerializedName("resultCode")
    @Expose
    private Integer resultCode;

    /**
     * This is an inner, non-static class. Gson can still build it, but Java code needs an outer
     * instance to create one.
     */
    public class Contents {

        /**
         * Items to add; missing in the JSON means null rather than an empty list.
         */
        @SerializedName("insert")
        @Expose
        private List<CommonsenseModel> insert = null;

        /**
         * Ids of items to remove; null when the key is missing.
         */
        @SerializedName("remove")
        @Expose
        private List<Integer> remove = null;

        /**
         * Gets insert.
         *
         * @return the insert
         */
        public List<CommonsenseModel> getInsert() {
            return insert;
        }


        /**
         * Gets remove.
         *
         * @return the remove
         */
        public List<Integer> getRemove() {
            return remove;
        }


        /**
         * Sets insert.
         *
         * @param insert the insert
         */
        public void setInsert(List<CommonsenseModel> insert) {
            this.insert = insert;
        }


        /**
         * Sets remove.
         *
         * @param remove the remove
         */
        public void setRemove(List<Integer> remove) {
            this.remove = remove;
        }

        @Override
        public String toString() {
            return "Contents{" +
                    "insert=" + insert +
                    ", remove=" + remove +
                    '}';
        }
    }
}
