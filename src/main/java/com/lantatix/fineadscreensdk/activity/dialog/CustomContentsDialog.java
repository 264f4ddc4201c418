/*
 * Builds a dialog with no title from a layout looked up by resource name, and exposes its icon,
 * contents area and two buttons as public fields. The constructor hides both buttons and makes the
 * window background transparent, so only the layout's own background shows. Callers fill the
 * contents with setCustomContentsView and reveal buttons through the two setters.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;

/**
 * Dialog with an icon, a contents layout chosen by name and up to two buttons. A button is shown
 * only once its text and listener are set.
 */
public class CustomContentsDialog extends Dialog {

    public ResourceLoader resourceLoader;
    public View rootView;
    public ImageView iconView;
    public ViewGroup contentsContainer;
    public TextView positiveButton;
    public TextView negativeButton;

    public CustomContentsDialog(@NonNull Context context) {
        super(context);
        // Must come before setContentView, because Android requires window features to be
        // requested first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        resourceLoader = ResourceLoader.createInstance(context);
        rootView = resourceLoader.inflateLayout(context, "fassdk_dlg_custom_contents");
        iconView = rootView.findViewById(resourceLoader.id.get("iv_icon"));
        contentsContainer = rootView.findViewById(resourceLoader.id.get("ll_contents"));
        positiveButton = rootView.findViewById(resourceLoader.id.get("bt_ok"));
        negativeButton = rootView.findViewById(resourceLoader.id.get("bt_cancel"));
        // The buttons start hidden, and each setter shows only its own button.
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        setContentView(rootView);
        try {
            // The window may be null. Any failure here is only logged, and the default background
            // stays.
            if (getWindow() != null)
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Puts the layout with this name in the contents area.
     */
    public void setCustomContentsView(String layoutName) {
        // Old contents are cleared first, so each call replaces them. A layout that inflates to
        // null leaves the area empty.
        contentsContainer.removeAllViews();
        View contents = resourceLoader.inflateLayout(getContext(), layoutName);
        if (contents != null)
            contentsContainer.addView(contents);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        // A null icon hides the view so it takes no space.
        iconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // A tap does not dismiss the dialog by itself, so the listener must do that. A null
        // listener still shows the button, but tapping it does nothing.
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }
}
