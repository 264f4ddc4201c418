/*
 * Declares a single no-argument callback, onSettingChanged, for an owner to implement.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

public interface CommonDialogOwner {
	public void onSettingChanged();
}
