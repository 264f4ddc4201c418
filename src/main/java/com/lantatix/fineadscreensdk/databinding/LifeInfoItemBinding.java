// View binding for res/layout/life_info_item.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * A binding for one life-info card. The CardView root holds a ConstraintLayout with a name, an
 * icon, a value and a separate wind-icon group.
 */
public final class LifeInfoItemBinding {
    private final androidx.cardview.widget.CardView rootView;
    /**
     * The same object as rootView: bind stores the cast root here as well, so this field and
     * getRoot() return one CardView.
     */
    public final androidx.cardview.widget.CardView cardLifeInfoContainer;
    public final androidx.constraintlayout.widget.ConstraintLayout clLifeInfoItem;
    public final android.widget.TextView tvLifeInfoName;
    public final android.widget.ImageView ivLifeInfoIcon;
    /**
     * Groups the two wind icons, so the group can be handled as one view while each icon stays
     * reachable through its own field.
     */
    public final android.widget.FrameLayout flLifeWindIconContainer;
    /**
     * The bottom and center wind icons are bound separately, so each can be changed on its own;
     * both must exist.
     */
    public final android.widget.ImageView ivLifeInfoWindBottomIcon;
    public final android.widget.ImageView ivLifeInfoWindCenterIcon;
    public final android.widget.TextView tvLifeInfoValue;

    private LifeInfoItemBinding(androidx.cardview.widget.CardView rootView, androidx.cardview.widget.CardView cardLifeInfoContainer, androidx.constraintlayout.widget.ConstraintLayout clLifeInfoItem, android.widget.TextView tvLifeInfoName, android.widget.ImageView ivLifeInfoIcon, android.widget.FrameLayout flLifeWindIconContainer, android.widget.ImageView ivLifeInfoWindBottomIcon, android.widget.ImageView ivLifeInfoWindCenterIcon, android.widget.TextView tvLifeInfoValue) {
        this.rootView = rootView;
        this.cardLifeInfoContainer = cardLifeInfoContainer;
        this.clLifeInfoItem = clLifeInfoItem;
        this.tvLifeInfoName = tvLifeInfoName;
        this.ivLifeInfoIcon = ivLifeInfoIcon;
        this.flLifeWindIconContainer = flLifeWindIconContainer;
        this.ivLifeInfoWindBottomIcon = ivLifeInfoWindBottomIcon;
        this.ivLifeInfoWindCenterIcon = ivLifeInfoWindCenterIcon;
        this.tvLifeInfoValue = tvLifeInfoValue;
    }

    public androidx.cardview.widget.CardView getRoot() { return rootView; }

    public static LifeInfoItemBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static LifeInfoItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself; with attachToParent true the parent must be non-null
        // for addView on the next line.
        View root = inflater.inflate(R.layout.life_info_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Unlike most bindings here, the root is cast before any lookup. A root that is not a CardView
     * throws ClassCastException even when every child is present.
     */
    public static LifeInfoItemBinding bind(View rootView) {
        // A view of the wrong type fails at this cast rather than at the final constructor call,
        // which casts again.
        androidx.cardview.widget.CardView cardLifeInfoContainer = (androidx.cardview.widget.CardView) rootView;
        // The layout must use the androidx ConstraintLayout class for cl_life_info_item, or the
        // assignment throws ClassCastException.
        androidx.constraintlayout.widget.ConstraintLayout clLifeInfoItem = rootView.findViewById(R.id.cl_life_info_item);
        if (clLifeInfoItem == null) throw new NullPointerException("Missing required view with ID: cl_life_info_item");
        android.widget.TextView tvLifeInfoName = rootView.findViewById(R.id.tv_life_info_name);
        if (tvLifeInfoName == null) throw new NullPointerException("Missing required view with ID: tv_life_info_name");
        android.widget.ImageView ivLifeInfoIcon = rootView.findViewById(R.id.iv_life_info_icon);
        if (ivLifeInfoIcon == null) throw new NullPointerException("Missing required view with ID: iv_life_info_icon");
        android.widget.FrameLayout flLifeWindIconContainer = rootView.findViewById(R.id.fl_life_wind_icon_container);
        if (flLifeWindIconContainer == null) throw new NullPointerException("Missing required view with ID: fl_life_wind_icon_container");
        android.widget.ImageView ivLifeInfoWindBottomIcon = rootView.findViewById(R.id.iv_life_info_wind_bottom_icon);
        if (ivLifeInfoWindBottomIcon == null) throw new NullPointerException("Missing required view with ID: iv_life_info_wind_bottom_icon");
        android.widget.ImageView ivLifeInfoWindCenterIcon = rootView.findViewById(R.id.iv_life_info_wind_center_icon);
        if (ivLifeInfoWindCenterIcon == null) throw new NullPointerException("Missing required view with ID: iv_life_info_wind_center_icon");
        android.widget.TextView tvLifeInfoValue = rootView.findViewById(R.id.tv_life_info_value);
        if (tvLifeInfoValue == null) throw new NullPointerException("Missing required view with ID: tv_life_info_value");
        // Passes the root twice, once as rootView and once as cardLifeInfoContainer, so both
        // fields refer to one object.
        return new LifeInfoItemBinding((androidx.cardview.widget.CardView) rootView, cardLifeInfoContainer, clLifeInfoItem, tvLifeInfoName, ivLifeInfoIcon, flLifeWindIconContainer, ivLifeInfoWindBottomIcon, ivLifeInfoWindCenterIcon, tvLifeInfoValue);
    }
}
