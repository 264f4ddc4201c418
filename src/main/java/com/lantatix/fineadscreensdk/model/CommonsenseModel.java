/*
 * Carries one content item for FlexibleAdapter lists and Android Parcels: title, subtitle,
 * explanation, source text, category name and id, date, reporter name, video url, channel name and
 * capital. The flag and view-holder methods return fixed values and the flag setters ignore their
 * input, so the item never renders itself. writeToParcel and the Parcel constructor share one
 * fixed field order, and any new field must be added to both in the same place. equals matches
 * other items by id, and matches a CommonsenseCorrectModel only when the ids agree and that answer
 * is marked correct.
 */
package com.lantatix.fineadscreensdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.common.HasId;
import com.lantatix.fineadscreensdk.view.flexibleadapter.FlexibleAdapter;
import com.lantatix.fineadscreensdk.view.flexibleadapter.items.IFlexible;
import com.lantatix.fineadscreensdk.view.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/**
 * item 데이터 클래스 (FlexibleAdapter-IFlexible Interface 사용)
 */
public class CommonsenseModel extends AbstractFlexibleItem implements Parcelable, HasId {

    /**
     * no, id and categoryId start at -1. The strings start as null, including channel_name and
     * capital through Java's default.
     */
    int no = -1;            // 번호
    int id = -1;            // 아이디
    String title = null;      // 제목
    String subTitle = null;      // 부제목
    String explain = null;    // 설명
    String origin = null;      // 원문
    String category = null;    // 카테고리
    String sound_means = null; // 음과 뜻
    String date = null;        // 날짜
    boolean isNew = false;
    String reportUserName = null;
    String url = null;
    int categoryId = -1;
    String channel_name;
    String capital;


    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSound_means() {
        return sound_means;
    }

    public void setSound_means(String sound_means) {
        this.sound_means = sound_means;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public String getUrl(){
        return this.url;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    /**
     * categoryId is what isWiseSaying checks.
     */
    public void setCategoryId(int id){this.categoryId = id;}
    public int getCategoryId(){return categoryId;}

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


    /**
     * View type 0, layout resource 0 and, below, a span equal to spanCount, so the item fills a
     * full grid row.
     */
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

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
     * Always true, so any replacement item counts as changed.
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
     * createFromParcel hands the Parcel to the Parcel constructor, and newArray returns an array
     * of nulls of the requested size.
     */
    public static final Parcelable.Creator<CommonsenseModel> CREATOR = new Parcelable.Creator<CommonsenseModel>() {
        public CommonsenseModel createFromParcel(Parcel source) {
            return new CommonsenseModel(source);
        }// 외부에서 Parcel을 전달받을 때 데이터를 할당하는 구문

        public CommonsenseModel[] newArray(int size) {
            return new CommonsenseModel[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }// 특별한 직렬화 객체를 지정하지 않으면 기본값 '0'을 설정.

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: two ints, seven strings from title to date, isNew as a byte, four strings
        // from reportUserName to capital, then categoryId as the last int. The Parcel constructor
        // reads this same sequence.
        dest.writeInt(no);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(explain);
        dest.writeString(origin);
        dest.writeString(category);
        dest.writeString(sound_means);
        dest.writeString(date);
        // isNew becomes byte 1 or 0; on reading, any non-zero byte means true.
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeString(reportUserName);
        dest.writeString(url);
        dest.writeString(channel_name);
        dest.writeString(capital);
        dest.writeInt(categoryId);
    }// 순서대로 데이터를 전달한다.


    /**
     * Copies every field of the given item, origin included.
     */
    public CommonsenseModel(CommonsenseModel data) {
        this.no = data.getNo();
        this.id = data.getId();
        this.title = data.getTitle();
        this.subTitle = data.getSubTitle();
        this.explain = data.getExplain();
        this.origin = data.getOrigin();
        this.category = data.getCategory();
        this.sound_means = data.getSound_means();
        this.date = data.getDate();
        this.isNew = data.isNew();
        this.reportUserName = data.getReportUserName();
        this.url = data.getUrl();
        this.channel_name = data.getChannel_name();
        this.capital = data.getCapital();
        this.categoryId = data.getCategoryId();
    }

    /**
     * Reads in exactly the order writeToParcel writes; categoryId is the final int.
     */
    public CommonsenseModel(Parcel src) {
        this.no = src.readInt();
        this.id = src.readInt();
        this.title = src.readString();
        this.subTitle = src.readString();
        this.explain = src.readString();
        this.origin = src.readString();
        this.category = src.readString();
        this.sound_means = src.readString();
        this.date = src.readString();
        this.isNew = src.readByte() != 0;
        this.reportUserName = src.readString();
        this.url = src.readString();
        this.channel_name = src.readString();
        this.capital = src.readString();
        this.categoryId = src.readInt();
    }// 순서대로 전달된 데이터를 할당한다.

    /**
     * Leaves origin, sound_means, date, reportUserName, url, channel_name and capital null, isNew
     * false and categoryId -1.
     */
    public CommonsenseModel(int no, int id, String title, String subTitle, String explain, String category) {
        this.no = no;
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.explain = explain;
        this.category = category;
    }

    public CommonsenseModel() {

    }

    /**
     * Exact match on categoryId 17; an item whose categoryId was never set (-1) returns false.
     */
    public boolean isWiseSaying(){
        return getCategoryId() == 17;
    }

    /**
     * A non-empty url marks video content; a null or empty url gives false.
     */
    public boolean isVideoContents(){
        return !TextUtils.isEmpty(this.url);
    }

    public String getReportUserName() {
        return reportUserName;
    }

    public void setReportUserName(String reportUserName) {
        this.reportUserName = reportUserName;
    }

    /**
     * No id is set, so no and id stay -1. Two items built this way are equal under equals because
     * both ids are -1.
     */
    public CommonsenseModel(String title, @Nullable String subTitle, String explain, @Nullable String category) {
        this.title = title;
        this.subTitle = subTitle;
        this.explain = explain;
        this.category = category;
    }

    /**
     * no stays -1 and categoryId stays -1, so isWiseSaying returns false for such an item.
     */
    public CommonsenseModel(int id, String title, @Nullable String subTitle, String explain, String category) {
        this.id = id;
        this.title = title;
        this.subTitle = subTitle;
        this.explain = explain;
        this.category = category;
    }

    @Override
    public String toString() {
        // Prints only no, id, title, category and date.
        return "CommonsenseModel{" +
                "no=" + no +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", category='" + category + '\'' +
                ", date='" + date + '\'' +
                '}';
    }

    /**
     * True only when the ids match and the recorded answer is correct. A null isCorrect counts as
     * not correct.
     */
    private boolean equalQuizData(CommonsenseModel data1, CommonsenseCorrectModel data2){

        boolean result = false;
        if(data1 != null && data2!= null) {

            //상식 퀴즈 정답 체크를 위함 ..
            if (data1.getId() == data2.getId()) {
                // Boolean.TRUE.equals compares without unboxing, so a null isCorrect yields false
                // instead of throwing.
                result = Boolean.TRUE.equals(data2.getCorrect());
            }
        }
        return result;
    }

    /**
     * Items match on id alone: ids 5 and 5 are equal whatever their titles. Against a
     * CommonsenseCorrectModel with id 5, the result is true only if its isCorrect is TRUE. Null or
     * any other type gives false.
     */
    @Override
    public boolean equals(Object obj){

       boolean result = false;
       if(obj != null){
            if(obj instanceof CommonsenseModel) {
                result = this.id == ((CommonsenseModel) obj).getId();
            }else if(obj instanceof CommonsenseCorrectModel){
                result = equalQuizData(this, (CommonsenseCorrectModel) obj);
            }
        }
        return result;
    }
}
