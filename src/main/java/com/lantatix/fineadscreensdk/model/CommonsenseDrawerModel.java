/*
 * Groups a drawer menu entry with a list of category entries; the list starts empty in the
 * constructor. equals lets the group be matched against a menu title string as well as by
 * identity.
 */
package com.lantatix.fineadscreensdk.model;

import android.text.TextUtils;

import com.lantatix.fineadscreensdk.common.model.DrawerMenuModel;

import java.util.ArrayList;

public class CommonsenseDrawerModel {

    DrawerMenuModel menuModel;

    public DrawerMenuModel getMenuModel() {
        return menuModel;
    }

    ArrayList<CommonCategoryModel> categoryModels;

    public ArrayList<CommonCategoryModel> getCategoryModels() {
        return categoryModels;
    }

    public void setCategoryModels(ArrayList<CommonCategoryModel> categoryModels) {
        this.categoryModels = categoryModels;
    }

    public void setMenuModel(DrawerMenuModel menuModel) {
        this.menuModel = menuModel;
    }

    public CommonsenseDrawerModel(DrawerMenuModel menuModel) {
        this.menuModel = menuModel;
        this.categoryModels = new ArrayList<>();
    }


    @Override
    public boolean equals(Object obj) {
        // A non-empty String equals this object only when it matches the menu title exactly, e.g.
        // equals("Quiz") is true only if the title is "Quiz". An empty string, an empty title or
        // any other object falls back to identity.
        if(obj instanceof String && !TextUtils.isEmpty(menuModel.getTitle()) && !TextUtils.isEmpty(((String) obj))){
            return menuModel.getTitle().equals((String)obj);
        }
        return super.equals(obj);
    }
}
