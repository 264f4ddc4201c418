/*
 * A drawer menu entry that is either a titled item with an icon or a divider row, depending on
 * which constructor builds it, and that can be sent through a Parcel. Parcelling carries only the
 * title and the divider flag.
 */
package com.lantatix.fineadscreensdk.common.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class DrawerMenuModel implements Parcelable {
    public String title;              // 메뉴 제목
    public Drawable drawable;         // image
    public boolean divider = false;   // 디바이더 여부

    public DrawerMenuModel(String title, Drawable drawable){
        this.title = title;
        this.drawable = drawable;
    }
    /**
     * Divider rows leave title and drawable null, so code that draws an entry should check
     * isDivider first.
     */
    public DrawerMenuModel(boolean divider){
        this.divider = divider;
    }
    public Drawable getDrawable() {
        return drawable;
    }
    public String getTitle() {
        return title;
    }
    public boolean isDivider() {
        return divider;
    }
    public void setDivider(boolean divider) {
        this.divider = divider;
    }
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    @Override
    public boolean equals(Object o) {

        return super.equals(o);
    }
    /**
     * Reads must follow writeToParcel's order: the string first, then one byte where any nonzero
     * value means divider.
     */
    public DrawerMenuModel(Parcel in) {
        title = in.readString();
        divider = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The drawable is not written, so a copy rebuilt by CREATOR comes back with a null drawable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeByte((byte) (divider ? 1 : 0));
    }

    public static final Creator<DrawerMenuModel> CREATOR = new Creator<DrawerMenuModel>() {
        @Override
        public DrawerMenuModel createFromParcel(Parcel in) {
            return new DrawerMenuModel(in);
        }

        @Override
        public DrawerMenuModel[] newArray(int size) {
            return new DrawerMenuModel[size];
        }
    };
}
