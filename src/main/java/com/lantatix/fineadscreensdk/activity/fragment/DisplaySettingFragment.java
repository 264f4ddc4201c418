/*
 * Builds the display page: a dark theme switch, a row that opens the theme selection screen, and
 * an optional section of display settings supplied by the loader of the contents category
 * currently shown. Toggling dark theme stores the flag, applies it, rebuilds the notification,
 * notifies the owner and recreates the activity.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.view.View;
import android.widget.CompoundButton;

import com.lantatix.fineadscreensdk.activity.ScreenThemeSelectActivityV2;
import com.lantatix.fineadscreensdk.screen.ScreenContentsLoaderProvider;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.util.DarkThemeUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;

/**
 * Display page: dark theme, lock screen theme and the display settings of the current contents.
 */
public class DisplaySettingFragment extends SettingFragmentBase {

    @Override
    public String getTitle() {
        return getString("fassdk_setting_display");
    }

    @Override
    public void onCreateItems() {
        addSwitchItem(getString("fassdk_setting_dark_theme"), getString("fassdk_setting_dark_theme_summary"),
                database.isDarkTheme(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The flag is stored before DarkThemeUtil and the notification update run,
                        // and recreate comes last, after the owner has been told.
                        database.setDarkTheme(isChecked);
                        DarkThemeUtil.apply(requireContext());
                        TNotificationManager.updateNotification(requireContext());
                        if (owner != null) owner.onSettingChanged();
                        // The screens read the theme when they are created.
                        if (getActivity() != null) getActivity().recreate();
                    }
                });

        // The theme screen is only started; no result comes back to this page.
        addItem(getString("fassdk_setting_theme"), getString("fassdk_setting_theme_summary"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenThemeSelectActivityV2.startActivity(requireContext());
            }
        });

        try {
            // The display section follows the single category the notification manager reports,
            // not the whole selection made on the contents page.
            String current = TNotificationManager.getContentsCategory(requireContext());
            ScreenContentsLoader loader = new ScreenContentsLoaderProvider(requireContext()).getScreenContentsLoader(current);
            // A missing loader or a null or empty display list leaves out both the title and the
            // section.
            if (loader != null && loader.getContenstSettingForDisplay() != null && !loader.getContenstSettingForDisplay().isEmpty()) {
                addCategoryTitle(getString("fassdk_setting_contents_display"));
                addCustomSettingItems(loader.getContenstSettingForDisplay());
            }
        } catch (Exception e) {
            // A failure here is logged and drops only the display section; the rows above it are
            // already added.
            LogUtil.printStackTrace(e);
        }
    }
}
