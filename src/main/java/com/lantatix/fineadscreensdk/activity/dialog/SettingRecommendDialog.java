/*
 * Shows apps from a list of ResolveInfo as a scrolling column of rows, each with the app's icon
 * and label loaded through PackageManager. Tapping a row passes its ResolveInfo to the listener,
 * if there is one, and then dismisses the dialog. All rows are built once in the constructor, so
 * later changes to items do not show.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.util.GraphicsUtil;

import java.util.List;

/**
 * Lists apps (ResolveInfo) to pick from; the pick goes to the OnItemClickListener and closes the
 * dialog.
 */
public class SettingRecommendDialog extends Dialog {

    /**
     * Receives the ResolveInfo of the entry the user picked.
     */
    public interface OnItemClickListener {
		public void onItemClick(ResolveInfo item);
	}

    /**
     * Kept as passed. A null list gives an empty dialog.
     */
    public final List<ResolveInfo> items;
    public final OnItemClickListener listener;

    public SettingRecommendDialog(@NonNull Context context, List<ResolveInfo> items, OnItemClickListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        PackageManager pm = context.getPackageManager();
        // 16 dp of side padding, halved above and below each row.
        int pad = GraphicsUtil.dpToPixel(context, 16);
        ScrollView scrollView = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        if (items != null) {
            // final so each row's click listener captures its own entry.
            for (final ResolveInfo info : items) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad / 2, pad, pad / 2);
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(info.loadIcon(pm));
                // Icons are 40 dp squares.
                int size = GraphicsUtil.dpToPixel(context, 40);
                row.addView(icon, new LinearLayout.LayoutParams(size, size));
                TextView label = new TextView(context);
                label.setText(info.loadLabel(pm));
                label.setPadding(pad, 0, 0, 0);
                row.addView(label);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener is allowed, and the tap then only closes the dialog.
                        if (SettingRecommendDialog.this.listener != null)
                            SettingRecommendDialog.this.listener.onItemClick(info);
                        dismiss();
                    }
                });
                list.addView(row);
            }
        }
        setContentView(scrollView);
    }
}
