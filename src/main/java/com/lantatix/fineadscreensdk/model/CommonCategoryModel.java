/*
 * Describes one category entry that can be passed through Android Parcels: a number, id, title,
 * checked state, count, and flags for a divider or a new entry. The constructors build partial
 * entries and leave any unset field at its default of -1, null, false or 0. Two copy constructors
 * duplicate an existing entry while replacing either its checked state or its count. writeToParcel
 * and the Parcel constructor share one field order, and the three booleans travel as single bytes.
 */
package com.lantatix.fineadscreensdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantatix.fineadscreensdk.common.HasId;

public class CommonCategoryModel implements Parcelable, HasId {

    /**
     * Defaults used by any constructor that does not set a field: no and id -1, title null, count
     * 0, all flags false.
     */
    int no = -1;
    int id = -1;
    String title = null;
    boolean isChecked = false;
    int count = 0;
    boolean isDivider = false;
    boolean isNew = false;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNo() {
        return no;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public void setDivider(boolean divider) {
        isDivider = divider;
    }

    public boolean isDivider() {
        return isDivider;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isNew() {
        return isNew;
    }

    @Override
    public String toString() {
        // isDivider and isNew are not included in the printed text.
        return "CommonCategoryModel{" +
                "no=" + no +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", isChecked=" + isChecked +
                ", count=" + count +
                '}';
    }


    public static final Parcelable.Creator<CommonCategoryModel> CREATOR = new Parcelable.Creator<CommonCategoryModel>() {
        public CommonCategoryModel createFromParcel(Parcel source) {
            return new CommonCategoryModel(source);
        }// 외부에서 Parcel을 전달받을 때 데이터를 할당하는 구문

        public CommonCategoryModel[] newArray(int size) {
            return new CommonCategoryModel[size];
        }
    };


    /**
     * Sets only no and title, so id stays -1 and count stays 0.
     */
    public CommonCategoryModel(int no, String title) {
        this.no = no;
        this.title = title;
    }

    public CommonCategoryModel(int no, int id, String title, int count, boolean isChecked) {
        this.no = no;
        this.id = id;
        this.title = title;
        this.count = count;
        this.isChecked = isChecked;
    }

    /**
     * Sets only id and the checked state; no stays -1 and title stays null.
     */
    public CommonCategoryModel(int id, boolean isChecked) {
        this.id = id;
        this.isChecked = isChecked;
    }

    /**
     * no stays -1 here, and the checked, divider and new flags stay false.
     */
    public CommonCategoryModel(int id, String title, int count) {
        this.id = id;
        this.title = title;
        this.count = count;
    }//탭 Divider

    /**
     * Sets only the divider flag, so a divider entry has id -1, a null title and count 0.
     */
    public CommonCategoryModel(boolean isDivider) {
        this.isDivider = isDivider;
    }

    /**
     * Copies the entry but takes isChecked from the argument, for example an unchecked twin of a
     * checked entry with the same id, title, count and isNew. isDivider is not copied and stays
     * false.
     */
    public CommonCategoryModel(CommonCategoryModel data, boolean isChecked) {
        this.no = data.getNo();
        this.id = data.getId();
        this.title = data.getTitle();
        this.isChecked = isChecked;
        this.count = data.getCount();
        this.isNew = data.isNew();
    }

    public CommonCategoryModel() {
    }

    /**
     * Copies the entry but replaces count; isChecked comes straight from the source's field, and
     * isDivider again stays false.
     */
    public CommonCategoryModel(CommonCategoryModel data, int count) {
        this.no = data.getNo();
        this.id = data.getId();
        this.title = data.getTitle();
        this.isChecked = data.isChecked;
        this.count = count;
        this.isNew = data.isNew();
    }

    /**
     * Mirrors writeToParcel; each flag byte reads as true for any non-zero value.
     */
    public CommonCategoryModel(Parcel src) {
        this.no = src.readInt();
        this.id = src.readInt();
        this.title = src.readString();
        this.isChecked = src.readByte() != 0;
        this.count = src.readInt();
        this.isDivider = src.readByte() != 0;
        this.isNew = src.readByte() != 0;
    }// 순서대로 전달된 데이터를 할당한다.

    @Override
    public int describeContents() {
        return 0;
    }// 특별한 직렬화 객체를 지정하지 않으면 기본값 '0'을 설정.

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(no);
        dest.writeInt(id);
        dest.writeString(title);
        // Booleans are written as byte 1 or 0, in the order isChecked, count as an int, isDivider,
        // isNew, matching the reads in the Parcel constructor.
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeInt(count);
        dest.writeByte((byte) (isDivider ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
    }// 순서대로 데이터를 전달한다.

}
