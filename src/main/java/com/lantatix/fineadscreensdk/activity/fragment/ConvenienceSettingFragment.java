/*
 * Builds four independent switches, each starting from a flag read from the settings database and
 * writing its new value back as soon as it is toggled. After each write the owning screen is told
 * that a setting changed. The page is never rebuilt, because no row depends on another.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.widget.CompoundButton;

/**
 * Convenience page: back key to home, unlock button on the left, hot news curtain and one line
 * news on the lock screen.
 */
public class ConvenienceSettingFragment extends SettingFragmentBase {

    @Override
    public String getTitle() {
        return getString("fassdk_setting_convenience");
    }

    @Override
    public void onCreateItems() {
        // Every row follows the same order: the value is stored first and then the owner is
        // notified, so anything the owner does in response reads the new value.
        addSwitchItem(getString("fassdk_setting_backkey"), getString("fassdk_setting_backkey_summary"),
                database.isBackkeyEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        database.enableBackkey(isChecked);
                        // With no owner the value is still stored; only the notification is
                        // skipped.
                        if (owner != null) owner.onSettingChanged();
                    }
                });
        addSwitchItem(getString("fassdk_setting_btn_left"), getString("fassdk_setting_btn_left_summary"),
                database.isLockScreenBtnLeft(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        database.setLockScreenBtnLeft(isChecked);
                        if (owner != null) owner.onSettingChanged();
                    }
                });
        // The curtain and one-line news switches are independent of each other; turning one on
        // does not change the other's stored flag.
        addSwitchItem(getString("fassdk_setting_curtain_news"), getString("fassdk_setting_curtain_news_summary"),
                database.isCurtainNewsEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        database.enableCurtainNews(isChecked);
                        if (owner != null) owner.onSettingChanged();
                    }
                });
        addSwitchItem(getString("fassdk_setting_one_news"), getString("fassdk_setting_one_news_summary"),
                database.isOneNewsEnabled(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        database.enableOneNews(isChecked);
                        if (owner != null) owner.onSettingChanged();
                    }
                });
    }
}
