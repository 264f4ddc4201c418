/*
 * Builds the first settings page: optional header rows from the host app's configurator, the lock
 * screen and notification switches, one row per detail page, and the host's extra rows. Page rows
 * ask the owning activity to switch to another page by id. The font row summary shows the current
 * font name plus a new-font mark, and update rebuilds the page when the font list arrives so that
 * summary is current.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.view.View;
import android.widget.CompoundButton;

import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.util.LogUtil;

/**
 * First settings page: lock screen and notification switches, links to the other pages and the
 * host app's own rows.
 */
public class MainSettingFragment extends SettingFragmentBase {

    @Override
    public String getTitle() {
        return getString("fassdk_setting_title");
    }

    /**
     * Called when the font list arrives, so the font row shows the current font and new fonts.
     */
    public void update() {
        refresh();
    }

    @Override
    public void onCreateItems() {
        FineScreenConfigurator configurator = FineScreenConfigurator.getConfigurator(requireContext());
        // With no configurator there are no header rows, and the extra section at the end is left
        // out as well.
        if (configurator != null)
            addCustomSettingItems(configurator.getHeaderSettingItem());

        addCategoryTitle(getString("fassdk_setting_category_basic"));
        // The lock screen switch reads and writes through ScreenAPI, not through the database
        // field.
        addSwitchItem(getString("fassdk_setting_lock_screen"), getString("fassdk_setting_lock_screen_summary"),
                ScreenAPI.getInstance(requireContext()).isEnabledFirstScreen(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ScreenAPI.getInstance(requireContext()).setFirstScreenEnable(isChecked);
                        if (owner != null) owner.onSettingChanged();
                    }
                });
        // The initial state is read from the database, but changes go through ScreenAPI's
        // doEnableNotification.
        addSwitchItem(getString("fassdk_setting_notification"), getString("fassdk_setting_notification_summary"),
                database.isNotificationEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ScreenAPI.getInstance(requireContext()).doEnableNotification(isChecked);
                        if (owner != null) owner.onSettingChanged();
                    }
                });

        addCategoryTitle(getString("fassdk_setting_category_detail"));
        // The contents row is shown only when that page would have something in it.
        if (ContentsSettingFragment.hasItems(requireContext()))
            addPageItem(getString("fassdk_setting_contents"), null, ScreenSettingActivity.SETTING_ID_CONTENTS);

        // Example: current font "Gothic" with new fonts available gives "Gothic · " followed by
        // the new-font text; with no current font it is the new-font text alone; any error leaves
        // the row with no summary.
        String fontSummary = null;
        try {
            FineFontManager fontManager = FineFontManager.getInstance(requireContext());
            FineFont font = fontManager.getCurrentFont();
            if (font != null)
                fontSummary = font.name;
            if (fontManager.hasNewFont())
                fontSummary = (fontSummary == null ? "" : fontSummary + " · ") + getString("fassdk_setting_new_font");
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        addPageItem(getString("fassdk_setting_font"), fontSummary, ScreenSettingActivity.SETTING_ID_FONT);
        addPageItem(getString("fassdk_setting_display"), null, ScreenSettingActivity.SETTING_ID_DISPLAY);
        // The lock row shows the method name only while the lock is enabled.
        addPageItem(getString("fassdk_setting_lock"), database.isLockEnable() ? database.getLockMethodName() : null, ScreenSettingActivity.SETTING_ID_LOCK);
        addPageItem(getString("fassdk_setting_convenience"), null, ScreenSettingActivity.SETTING_ID_CONVENIENCE);
        addPageItem(getString("fassdk_setting_notibar_edit"), null, ScreenSettingActivity.SETTING_ID_NOTIBAR_EDIT);

        if (configurator != null) {
            addCategoryTitle(getString("fassdk_setting_category_etc"));
            addCustomSettingItems(configurator.getNormalSettingItem());
        }
    }

    /**
     * Tapping asks the owner to show the page with settingId, passing SETTING_ID_MAIN as the
     * second argument; without an owner the tap does nothing.
     */
    public void addPageItem(String title, String summary, final int settingId) {
        addItem(title, summary, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner != null)
                    owner.replaceFragment(settingId, ScreenSettingActivity.SETTING_ID_MAIN);
            }
        });
    }
}
