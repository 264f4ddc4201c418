// View binding for res/layout/weather_indices_item.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds one indices item: a move-button image, name, desc and grade texts, a grade image, a
 * ConstraintLayout Group and a favorites image, all under a ConstraintLayout root. Every field is
 * non-null once bind returns.
 */
public final class WeatherIndicesItemBinding {
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    public final android.widget.ImageView ivIndicesMoveBtn;
    public final android.widget.TextView tvIndicesName;
    public final android.widget.TextView tvIndicesDesc;
    public final android.widget.TextView tvIndicesGrade;
    public final android.widget.ImageView ivIndicesGrade;
    /**
     * A ConstraintLayout Group is a helper, not a container, and has no children of its own. It
     * applies its visibility and elevation to the views it references by ID, so hiding groupIcon
     * hides those referenced views. Which views it references is set in the layout.
     */
    public final androidx.constraintlayout.widget.Group groupIcon;
    public final android.widget.ImageView ivIndicesFavorites;

    /**
     * Only stores its arguments, spread over several lines. The non-null guarantee comes from
     * bind, its only caller.
     */
    private WeatherIndicesItemBinding(androidx.constraintlayout.widget.ConstraintLayout rootView, android.widget.ImageView ivIndicesMoveBtn,
                                      android.widget.TextView tvIndicesName, android.widget.TextView tvIndicesDesc, android.widget.TextView tvIndicesGrade,
                                      android.widget.ImageView ivIndicesGrade, androidx.constraintlayout.widget.Group groupIcon, android.widget.ImageView ivIndicesFavorites) {
        this.rootView = rootView;
        this.ivIndicesMoveBtn = ivIndicesMoveBtn;
        this.tvIndicesName = tvIndicesName;
        this.tvIndicesDesc = tvIndicesDesc;
        this.tvIndicesGrade = tvIndicesGrade;
        this.ivIndicesGrade = ivIndicesGrade;
        this.groupIcon = groupIcon;
        this.ivIndicesFavorites = ivIndicesFavorites;
    }

    /**
     * Returns the ConstraintLayout passed to bind, which is the item view to place in a list or
     * container.
     */
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() { return rootView; }

    public static WeatherIndicesItemBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    /**
     * The inflater never attaches. parent only supplies layout params, and the root is added to
     * parent only when attachToParent is true, which requires parent to be non-null.
     */
    public static WeatherIndicesItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.weather_indices_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Looks up seven IDs in field order and throws NullPointerException for the first one absent.
     * With both group_icon and iv_indices_favorites missing, the message names group_icon.
     */
    public static WeatherIndicesItemBinding bind(View rootView) {
        android.widget.ImageView ivIndicesMoveBtn = rootView.findViewById(R.id.iv_indices_move_btn);
        if (ivIndicesMoveBtn == null) throw new NullPointerException("Missing required view with ID: iv_indices_move_btn");
        android.widget.TextView tvIndicesName = rootView.findViewById(R.id.tv_indices_name);
        if (tvIndicesName == null) throw new NullPointerException("Missing required view with ID: tv_indices_name");
        android.widget.TextView tvIndicesDesc = rootView.findViewById(R.id.tv_indices_desc);
        if (tvIndicesDesc == null) throw new NullPointerException("Missing required view with ID: tv_indices_desc");
        android.widget.TextView tvIndicesGrade = rootView.findViewById(R.id.tv_indices_grade);
        if (tvIndicesGrade == null) throw new NullPointerException("Missing required view with ID: tv_indices_grade");
        android.widget.ImageView ivIndicesGrade = rootView.findViewById(R.id.iv_indices_grade);
        if (ivIndicesGrade == null) throw new NullPointerException("Missing required view with ID: iv_indices_grade");
        androidx.constraintlayout.widget.Group groupIcon = rootView.findViewById(R.id.group_icon);
        if (groupIcon == null) throw new NullPointerException("Missing required view with ID: group_icon");
        android.widget.ImageView ivIndicesFavorites = rootView.findViewById(R.id.iv_indices_favorites);
        if (ivIndicesFavorites == null) throw new NullPointerException("Missing required view with ID: iv_indices_favorites");
        // The root is cast to ConstraintLayout only after all seven lookups succeed, so a root of
        // another type surfaces as ClassCastException at this last step.
        return new WeatherIndicesItemBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, ivIndicesMoveBtn, tvIndicesName,
                tvIndicesDesc, tvIndicesGrade, ivIndicesGrade, groupIcon, ivIndicesFavorites);
    }
}
