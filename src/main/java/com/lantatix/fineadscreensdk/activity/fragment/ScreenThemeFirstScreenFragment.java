/*
 * Builds the lock screen theme tab in code, with no layout file: a theme name label, a wallpaper
 * button, a row of colour buttons, an opacity slider and a settings button, stacked in one
 * vertical column. Both kinds of theme button go through applyTheme, which stores a new
 * ScreenThemeDescript through ThemeUtil and then rewrites the label. onDataChanged also rewrites
 * the label when the base fragment reports a change. The slider writes its value straight to
 * ThemeUtil, and mThemeName is the only state kept between calls.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.data.ScreenThemeDescript;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.fineadscreensdk.util.ThemeUtil;
import com.themesdk.feature.activity.ThemeSelectActivityV2;
import com.themesdk.feature.fragment.ThemeBaseFragment;

/**
 * The lock screen's own tab: the current theme's name, the basic themes (the device wallpaper or a
 * plain colour), the theme opacity and a way to the lock screen settings.
 */
public class ScreenThemeFirstScreenFragment extends ThemeBaseFragment {
    /** Plain colour themes offered here. */
    public static final String[] COLOR_THEMES = {"#FF263238", "#FF1E6FD9", "#FF2E7D32", "#FFC62828"};

    /**
     * Set in onCreateView and null before that; updateThemeName checks for null, so an
     * onDataChanged that arrives before the view exists does nothing.
     */
    private TextView mThemeName;

    public ScreenThemeFirstScreenFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ResourceLoader finds strings and ids by name, so this tab uses no compiled resource ids
        // of its own.
        final ResourceLoader res = ResourceLoader.createInstance(inflater.getContext());
        // Converts 12dp to pixels using the screen density; for example, density 2.0 gives 24px of
        // padding, and the colour buttons use a quarter of that (6px) as their margins.
        int pad = Math.round(getResources().getDisplayMetrics().density * 12);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        mThemeName = new TextView(inflater.getContext());
        root.addView(mThemeName);

        Button wallpaper = new Button(inflater.getContext());
        wallpaper.setText(res.getString("fassdk_screen_theme_wallpaper"));
        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null imageUri is the device wallpaper case of applyTheme.
                applyTheme(null);
            }
        });
        root.addView(wallpaper);

        LinearLayout colors = new LinearLayout(inflater.getContext());
        colors.setOrientation(LinearLayout.HORIZONTAL);
        // Adds one button per entry; color is final so that each listener keeps its own value.
        for (final String color : COLOR_THEMES) {
            Button b = new Button(inflater.getContext());
            b.setText(res.getString("fassdk_screen_theme_color"));
            b.setTextColor(Color.WHITE);
            // parseColor reads the "#AARRGGBB" form used in COLOR_THEMES; an entry it cannot parse
            // throws IllegalArgumentException here, and the whole view then fails to build.
            b.setBackgroundColor(Color.parseColor(color));
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyTheme(color);
                }
            });
            // A width of 0 with weight 1 gives every colour button an equal share of the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            lp.setMargins(pad / 4, pad / 4, pad / 4, pad / 4);
            colors.addView(b, lp);
        }
        root.addView(colors);

        TextView opacityLabel = new TextView(inflater.getContext());
        opacityLabel.setText(res.getString("fassdk_photo_edit_opacity"));
        root.addView(opacityLabel);
        SeekBar opacity = new SeekBar(inflater.getContext());
        // The slider runs from 0 to 100, and its progress is passed to setThemeOpacity unchanged;
        // a stored value outside that range is clamped when it is shown.
        opacity.setMax(100);
        opacity.setProgress(ThemeUtil.getInstance(inflater.getContext()).getThemeOpacity());
        opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved, so progress changes made in code are never written
                // back.
                if (fromUser) {
                    ThemeUtil.getInstance(seekBar.getContext()).setThemeOpacity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(opacity);

        Button setting = new Button(inflater.getContext());
        // Views built in code have no id, so the id is looked up by name to let this button be
        // found like one from a layout.
        setting.setId(res.id.get("btn_theme_go_setting"));
        setting.setText(res.getString("libthm_go_setting"));
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goToSetting exists only on ThemeSelectActivityV2; under any other host activity
                // the button does nothing.
                if (getActivity() instanceof ThemeSelectActivityV2) {
                    ((ThemeSelectActivityV2) getActivity()).goToSetting();
                }
            }
        });
        root.addView(setting);
        // Fills the label once when the view is built; applyTheme and onDataChanged keep it
        // current after that.
        updateThemeName();
        return root;
    }

    /**
     * @param imageUri a colour ("#aarrggbb") or null for the device wallpaper
     */
    private void applyTheme(String imageUri) {
        // A tap can arrive after the fragment is detached; without a context ThemeUtil cannot be
        // reached, so the tap is dropped.
        if (getContext() == null) {
            return;
        }
        // Only imageUri is set, so every other field keeps the default of a new
        // ScreenThemeDescript.
        ScreenThemeDescript descript = new ScreenThemeDescript();
        descript.imageUri = imageUri;
        ThemeUtil.getInstance(getContext()).setCurrentThemeInfo(descript);
        // Reads the name back from ThemeUtil rather than deriving it here, so the label shows
        // whatever name the stored theme reports.
        updateThemeName();
    }

    private void updateThemeName() {
        // Before onCreateView, or while the fragment is detached, this does nothing.
        if (mThemeName != null && getContext() != null) {
            mThemeName.setText(ThemeUtil.getInstance(getContext()).getThemeName());
        }
    }

    /**
     * Re-reads the theme name whenever ThemeBaseFragment reports a data change, including changes
     * not made through this tab.
     */
    @Override
    public void onDataChanged() {
        updateThemeName();
    }
}
