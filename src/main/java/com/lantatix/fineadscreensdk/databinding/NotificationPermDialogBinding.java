// View binding for res/layout/notification_perm_dialog.xml, written by hand (this build generates no view bindings).
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantatix.fineadscreensdk.R;

/**
 * A binding for the notification-permission dialog's content: an icon area, a title, two lines of
 * secondary text and one action button.
 */
public final class NotificationPermDialogBinding {
    private final android.widget.LinearLayout rootView;
    /**
     * Always the root itself: bind assigns the cast root here, so dlgBG and getRoot() return the
     * same LinearLayout.
     */
    public final android.widget.LinearLayout dlgBG;
    public final android.widget.LinearLayout llIcon;
    public final android.widget.ImageView ivIcon;
    public final android.widget.TextView tvTitle;
    public final android.widget.TextView tvSubTitle;
    public final android.widget.TextView tvSubDesc;
    /**
     * The one required button; bind fails if bt_action is absent or is not a Button.
     */
    public final android.widget.Button btAction;

    private NotificationPermDialogBinding(android.widget.LinearLayout rootView, android.widget.LinearLayout dlgBG, android.widget.LinearLayout llIcon, android.widget.ImageView ivIcon, android.widget.TextView tvTitle, android.widget.TextView tvSubTitle, android.widget.TextView tvSubDesc, android.widget.Button btAction) {
        this.rootView = rootView;
        this.dlgBG = dlgBG;
        this.llIcon = llIcon;
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
        this.tvSubTitle = tvSubTitle;
        this.tvSubDesc = tvSubDesc;
        this.btAction = btAction;
    }

    public android.widget.LinearLayout getRoot() { return rootView; }

    public static NotificationPermDialogBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static NotificationPermDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root, whether or not a parent is given.
        View root = inflater.inflate(R.layout.notification_perm_dialog, parent, false);
        // Attaches only on request, and then the parent must be non-null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * The root is cast before any lookup, so a wrong root type throws ClassCastException before
     * any missing child could be reported.
     */
    public static NotificationPermDialogBinding bind(View rootView) {
        // Any cast failure stops bind here; after this point only missing IDs can end it.
        android.widget.LinearLayout dlgBG = (android.widget.LinearLayout) rootView;
        android.widget.LinearLayout llIcon = rootView.findViewById(R.id.ll_icon);
        if (llIcon == null) throw new NullPointerException("Missing required view with ID: ll_icon");
        android.widget.ImageView ivIcon = rootView.findViewById(R.id.iv_icon);
        if (ivIcon == null) throw new NullPointerException("Missing required view with ID: iv_icon");
        android.widget.TextView tvTitle = rootView.findViewById(R.id.tv_title);
        if (tvTitle == null) throw new NullPointerException("Missing required view with ID: tv_title");
        android.widget.TextView tvSubTitle = rootView.findViewById(R.id.tv_sub_title);
        if (tvSubTitle == null) throw new NullPointerException("Missing required view with ID: tv_sub_title");
        android.widget.TextView tvSubDesc = rootView.findViewById(R.id.tv_sub_desc);
        if (tvSubDesc == null) throw new NullPointerException("Missing required view with ID: tv_sub_desc");
        android.widget.Button btAction = rootView.findViewById(R.id.bt_action);
        if (btAction == null) throw new NullPointerException("Missing required view with ID: bt_action");
        // The root appears twice, as rootView and as dlgBG, so either field may be used to style
        // the dialog's outer layout.
        return new NotificationPermDialogBinding((android.widget.LinearLayout) rootView, dlgBG, llIcon, ivIcon, tvTitle, tvSubTitle, tvSubDesc, btAction);
    }
}
