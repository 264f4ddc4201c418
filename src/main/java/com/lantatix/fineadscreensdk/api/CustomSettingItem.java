/*
 * Holds the data for one extra row in the settings screen: texts, an icon resource, a checked
 * state, click and change listeners, an option string, a custom view and its height. The four
 * constructors that take arguments all go through initFields, which sets only the title, summary,
 * icon, listeners, checked state and category. The other fields are set directly, through the
 * setters, or by Builder. Builder collects values with chained with… calls, and build creates the
 * item through the six-argument constructor, so the category stays 0. It then copies the option,
 * isNew, the view and the height.
 */
package com.lantatix.fineadscreensdk.api;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 설정화면에 아이템 추가
 */
public class CustomSettingItem {
    public String title;
    public String summary;
    public OnCustomSettingClickListener clickListner;
    public OnCustomSettingChangeListener changeListner;
    public boolean isChecked;
    public String option;
    /**
     * Drawable resource id; the constructors without an icon parameter store 0 here.
     */
    public int iconRcsID;
    /**
     * Category the row belongs to; it is 0 unless a constructor taking categoryID is used.
     */
    public int categoryID;
    public boolean isNew;
    public View mCustomSettingView;
    /**
     * Height for mCustomSettingView; it starts at 0, and build copies it from Builder through
     * assignViewHeight.
     */
    public int viewHeight = 0;

    public CustomSettingItem() {
    }

    /**
     * Short form with no icon and category 0; like the other constructors that take arguments, it
     * delegates to initFields.
     */
    public CustomSettingItem(@Nullable String title, @Nullable String summary, @Nullable OnCustomSettingClickListener clickListner, @Nullable OnCustomSettingChangeListener changeListner, boolean isChecked) {
        initFields(title, summary, 0, clickListner, changeListner, isChecked, 0);
    }

    public CustomSettingItem(@Nullable String title, @Nullable String summary, @Nullable OnCustomSettingClickListener clickListner, @Nullable OnCustomSettingChangeListener changeListner, boolean isChecked, int categoryID) {
        initFields(title, summary, 0, clickListner, changeListner, isChecked, categoryID);
    }

    public CustomSettingItem(@Nullable String title, @Nullable String summary, @DrawableRes int iconRcsID, @Nullable OnCustomSettingClickListener clickListner, @Nullable OnCustomSettingChangeListener changeListner, boolean isChecked) {
        initFields(title, summary, iconRcsID, clickListner, changeListner, isChecked, 0);
    }

    public CustomSettingItem(@Nullable String title, @Nullable String summary, @DrawableRes int iconRcsID, @Nullable OnCustomSettingClickListener clickListner, @Nullable OnCustomSettingChangeListener changeListner, boolean isChecked, int categoryID) {
        initFields(title, summary, iconRcsID, clickListner, changeListner, isChecked, categoryID);
    }

    /**
     * Final, so a subclass cannot change what the constructors run. It overwrites only the seven
     * given fields, so option, isNew, mCustomSettingView and viewHeight keep their current values
     * when it is called again on an existing item.
     */
    public final void initFields(@Nullable String title, @Nullable String summary, @DrawableRes int iconRcsID, @Nullable OnCustomSettingClickListener clickListner, @Nullable OnCustomSettingChangeListener changeListner, boolean isChecked, int categoryID) {
        this.title = title;
        this.summary = summary;
        this.clickListner = clickListner;
        this.changeListner = changeListner;
        this.isChecked = isChecked;
        this.iconRcsID = iconRcsID;
        this.categoryID = categoryID;
    }

    public static final class Builder {
        public String title;
        public String summary;
        public OnCustomSettingClickListener clickListner;
        public OnCustomSettingChangeListener changeListner;
        public boolean isChecked;
        public String option;
        public int iconRcsID;
        public boolean isNew;
        public View mCustomSettingView;
        public int viewHeight = 0;

        public Builder() {
        }

        /**
         * Static factory equal to new Builder(); each call returns a fresh builder, so separate
         * calls do not share values.
         */
        public static Builder aCustomSettingItem() {
            return new Builder();
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder withClickListner(OnCustomSettingClickListener clickListner) {
            this.clickListner = clickListner;
            return this;
        }

        public Builder withChangeListner(OnCustomSettingChangeListener changeListner) {
            this.changeListner = changeListner;
            return this;
        }

        public Builder withIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
            return this;
        }

        public Builder withOption(String option) {
            this.option = option;
            return this;
        }

        public Builder withIconRcsID(int iconRcsID) {
            this.iconRcsID = iconRcsID;
            return this;
        }

        public Builder withIsNew(boolean isNew) {
            this.isNew = isNew;
            return this;
        }

        public Builder withMCustomSettingView(View mCustomSettingView) {
            this.mCustomSettingView = mCustomSettingView;
            return this;
        }

        public Builder withView_height(int view_height) {
            this.viewHeight = view_height;
            return this;
        }


        /**
         * Creates a new item on every call, so one builder can produce several items with the same
         * values; the builder keeps its fields afterwards.
         */
        public CustomSettingItem build() {
            CustomSettingItem customSettingItem = new CustomSettingItem(title, summary, iconRcsID, clickListner, changeListner, isChecked);
            customSettingItem.mCustomSettingView = mCustomSettingView;
            customSettingItem.option = option;
            customSettingItem.isNew = isNew;
            assignViewHeight(customSettingItem, viewHeight);
            return customSettingItem;
        }
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * Static helper used by build; it has the same effect as setViewHeight on cs and throws
     * NullPointerException if cs is null.
     */
    public static void assignViewHeight(CustomSettingItem cs, int viewHeight) {
        cs.viewHeight = viewHeight;
    }

    /**
     * Ignores null or empty input, since TextUtils.isEmpty covers both, so the previous option
     * stays; for example, calling setOptionValue("") when option is "A" leaves "A".
     */
    public void setOptionValue(@NonNull String option) {
        if (!TextUtils.isEmpty(option)) {
            this.option = option;
        }
    }

    /**
     * Replaces the custom view without touching viewHeight, which keeps its previous value.
     */
    public void setOptionView(View view) {
        mCustomSettingView = view;
    }
}
