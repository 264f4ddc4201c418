/*
 * Host contract for settings fragments: access to the activity and a themed context, hiding the
 * banner ad, reporting a setting change, replacing fragments by position with an optional
 * animation and tag, and posting delayed runnables.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.app.Activity;
import android.content.Context;

public interface SettingFragmentOwner {
    Activity getActivity();
    void hideBannerAD();
    void onSettingChanged();
    void replaceFragment(int position);
    void replaceFragment(int position, int reverseAnimId);
    void replaceFragment(int position, int reverseAnimId, String fragmentTag);
    Context getThemedContext();
    void postDelayed(Runnable r, long t);
}
