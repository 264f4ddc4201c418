/*
 * Gives every settings page a default back handler that declines the key, leaving back handling to
 * whoever offered it.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of a settings page hosted by a BaseSettingActivity.
 */
public class BaseSettingFragment extends Fragment {

    /**
     * Back is offered to the page first; true means the page consumed it.
     */
    public boolean onBackButtonClick() {
        return false;
    }
}
