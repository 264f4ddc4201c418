/*
 * Holds one character entry, with its number, id, meaning, sound and an example phrase with that
 * phrase's sound and meaning. The entry can be passed through Android Parcels and placed in a
 * FlexibleAdapter list. The Parcel constructor must read the fields in the same order
 * writeToParcel writes them: two ints, then six strings. The IFlexible methods return fixed values
 * and their setters do nothing, so the item stays enabled, visible, selectable, not draggable and
 * not swipeable, and builds no view holder of its own.
 */
package com.lantatix.fineadscreensdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.common.HasId;
import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;
import com.lantatix.fineadscreensdk.view.flexibleadapter.items.IFlexible;

import java.util.List;

/**
 * 천자문 데이터 클래스
 */

public class ChunjamunModel implements Parcelable, HasId, IFlexible {

    /**
     * no and id start at -1 and keep that value until setNo, setId, a copy or a Parcel read
     * replaces it.
     */
    int no = -1;            // 번호
    int id = -1;            // 아이디
    String hanja;           // 한자
    String means;           // 뜻
    String sound;           // 음
    String example;         // 예문
    String example_sound;   // 예문 발음
    String example_means;   // 예문 뜻

    public ChunjamunModel() {
    }

    public String getHanja() {
        return hanja;
    }

    public int getNo() {
        return no;
    }

    public void setHanja(String hanja) {
        this.hanja = hanja;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getMeans() {
        return means;
    }

    public void setMeans(String means) {
        this.means = means;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getExample_sound() {
        return example_sound;
    }

    public void setExample_sound(String example_sound) {
        this.example_sound = example_sound;
    }

    public String getExample_means() {
        return example_means;
    }

    public void setExample_means(String example_means) {
        this.example_means = example_means;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public void setHidden(boolean hidden) {

    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public void setDraggable(boolean draggable) {

    }

    @Override
    public boolean isSwipeable() {
        return false;
    }

    @Override
    public void setSwipeable(boolean swipeable) {

    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Every entry reports view type 0, and getLayoutRes below reports layout resource 0.
     */
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    /**
     * Returning spanCount makes the item fill a whole grid row; with spanCount 3 it spans all 3
     * columns.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    /**
     * Returns null, so no view holder is created from this item.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return null;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {

    }

    @Override
    public void unbindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onViewAttached(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onViewDetached(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Always true, so any replacement item is treated as changed.
     */
    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        return true;
    }

    @Override
    public String getBubbleText(int position) {
        return null;
    }

    /**
     * Only id and sound are printed; hanja, meanings and example fields are left out.
     */
    @Override
    public String toString() {
        return "ChunjamunModel{" +
                "id=" + id +
                ", sound='" + sound + '\'' +
                '}';
    }

    /**
     * createFromParcel hands the Parcel to the Parcel constructor, and newArray returns an array
     * of the requested size holding nulls.
     */
    public static final Parcelable.Creator<ChunjamunModel> CREATOR = new Parcelable.Creator<ChunjamunModel>() {
        public ChunjamunModel createFromParcel(Parcel source) {
            return new ChunjamunModel(source);
        }// 외부에서 Parcel을 전달받을 때 데이터를 할당하는 구문

        public ChunjamunModel[] newArray(int size) {
            return new ChunjamunModel[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }// 특별한 직렬화 객체를 지정하지 않으면 기본값 '0'을 설정.

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // no and id go first as ints, matching the first two readInt calls in the Parcel
        // constructor; reordering these writes without changing the reads puts values into the
        // wrong fields. Null strings pass through writeString and readString as null.
        dest.writeInt(no);
        dest.writeInt(id);
        dest.writeString(hanja);
        dest.writeString(means);
        dest.writeString(sound);
        dest.writeString(example);
        dest.writeString(example_sound);
        dest.writeString(example_means);
    }// 순서대로 데이터를 전달한다.

    /**
     * Copies each field through the source's getters. data must not be null, and the strings are
     * shared with the source rather than duplicated.
     */
    public ChunjamunModel(ChunjamunModel data) {
        this.no = data.getNo();
        this.id = data.getId();
        this.hanja = data.getHanja();
        this.means = data.getMeans();
        this.sound = data.getSound();
        this.example = data.getExample();
        this.example_sound = data.getExample_sound();
        this.example_means = data.getExample_means();
    }

    /**
     * Reads back in exactly the order writeToParcel writes: no, id, then hanja, means, sound,
     * example, example_sound and example_means.
     */
    public ChunjamunModel(Parcel src) {
        this.no = src.readInt();
        this.id = src.readInt();
        this.hanja = src.readString();
        this.means = src.readString();
        this.sound = src.readString();
        this.example = src.readString();
        this.example_sound = src.readString();
        this.example_means = src.readString();
    }// 순서대로 전달된 데이터를 할당한다.
}
