/*
 * Builds the lock page from the settings database. Turning the lock off is stored at once, but
 * turning it on only launches the lock setup screen; the flag is saved in onActivityResult, and
 * only if setup returns RESULT_OK. The method row exists only while the lock is enabled, and every
 * returning result rebuilds the page so the switch and the method name match the database.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.lantatix.fineadscreensdk.activity.ScreenSetLockActivity2;

/**
 * Lock page: lock on/off, lock method (password, pattern, none), system lock first and smart
 * lock. Turning the lock on and changing the method go through ScreenSetLockActivity2.
 */
public class LockSettingFragment extends SettingFragmentBase {

    /**
     * The request codes tell onActivityResult whether setup ran to enable the lock or to change
     * its method.
     */
    public static final int REQ_LOCK_ENABLE = 13430;
    public static final int REQ_LOCK_METHOD = 13431;

    @Override
    public String getTitle() {
        return getString("fassdk_setting_lock");
    }

    @Override
    public void onCreateItems() {
        // Read once per build; the method row appears or disappears only when the page is rebuilt.
        final boolean lockEnable = database.isLockEnable();
        addSwitchItem(getString("fassdk_setting_lock_enable"), getString("fassdk_setting_lock_enable_summary"),
                lockEnable, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // The setup screen is started from the owner's activity when there is
                            // one, otherwise from this fragment's activity.
                            Activity activity = owner != null ? owner.getActivity() : getActivity();
                            // The switch now shows on while the database still says off; the
                            // refresh after the result brings them back in line.
                            ScreenSetLockActivity2.startAcitvityForResult(activity, REQ_LOCK_ENABLE, ScreenSetLockActivity2.SETUP_MODE_INIT, false);
                        } else {
                            database.setLockEnableSetting(false);
                            if (owner != null) owner.onSettingChanged();
                            // The refresh removes the method row now that the lock is off.
                            refresh();
                        }
                    }
                });

        if (lockEnable) {
            addItem(getString("fassdk_setting_lock_method"), database.getLockMethodName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = owner != null ? owner.getActivity() : getActivity();
                    // A method change is not stored here; the refresh on return re-reads the
                    // method name into the row summary.
                    ScreenSetLockActivity2.startAcitvityForResult(activity, REQ_LOCK_METHOD, ScreenSetLockActivity2.SETUP_MODE_UPDATE, false);
                }
            });
        }

        addSwitchItem(getString("fassdk_setting_system_lock_first"), getString("fassdk_setting_system_lock_first_summary"),
                database.isSystemLockFirst(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        database.setSystemLockFirst(isChecked);
                        if (owner != null) owner.onSettingChanged();
                    }
                });

        addSwitchItem(getString("fassdk_setting_smart_lock"), getString("fassdk_setting_smart_lock_summary"),
                database.isSmartLockMode(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        database.setSmartLockMode(isChecked);
                        if (owner != null) owner.onSettingChanged();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed enable stores nothing, so the lock stays off.
        if (requestCode == REQ_LOCK_ENABLE && resultCode == Activity.RESULT_OK) {
            database.setLockEnableSetting(true);
            if (owner != null) owner.onSettingChanged();
        }
        // Every result rebuilds the page, so a switch left on by a cancelled setup goes back to
        // off.
        refresh();
    }
}
